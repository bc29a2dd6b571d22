/*
 * Shows recommended users in a three-column grid with a greeting text. The OK button disables
 * itself and sends the text as a private RongIM text message to every listed user. Each send
 * callback, success or error, goes through onAnswered, which counts replies; once the count
 * reaches the list size, it reports the success count to the server, shows a toast and closes. The
 * answered and succeeded counters are shared by these callbacks and start at zero.
 */
package com.caltebex.sns.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.caltebex.sns.R;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.CMDUserChatUpMessageEvent;
import com.caltebex.sns.data.http.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import me.goldze.mvvmhabit.utils.ToastUtils;

/**
 * 一键搭讪弹窗：显示推荐的用户和搭讪文本。"一键搭讪"把文本作为私聊消息发给每个推荐用户，
 * 全部有结果后上报成功人数（user_list/chatUpSuccess）并关闭。
 */
public class NewRecommendAnchorDialog extends Dialog {

    private final List<UserInfo> userList;
    private final String txt;
    private int answered;
    private int succeeded;

    public NewRecommendAnchorDialog(Context context, CMDUserChatUpMessageEvent event) {
        super(context);
        // A missing list becomes an empty one, so the adapter and chatUp can use size and
        // iteration without null checks.
        this.userList = event.getUserList() == null ? new ArrayList<>() : event.getUserList();
        this.txt = event.getTxt();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_new_recommend_anchor);
        ((TextView) findViewById(R.id.tv_txt)).setText(txt);
        RecyclerView rvUser = findViewById(R.id.rv_user);
        rvUser.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rvUser.setAdapter(new UserAdapter());
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_ok).setOnClickListener(v -> {
            // Disabled so that one tap starts only one round of sends and one count.
            v.setEnabled(false);
            chatUp();
        });
    }

    private void chatUp() {
        // With no users, no send callback would ever arrive to close the dialog, so it closes
        // here.
        if (userList.isEmpty()) {
            dismiss();
            return;
        }
        for (UserInfo user : userList) {
            // Addressed to the user's id as a private conversation; every user gets the same text.
            Message message = Message.obtain(user.getUserId(), Conversation.ConversationType.PRIVATE, TextMessage.obtain(txt));
            RongIMClient.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(Message message) {
                }

                @Override
                public void onSuccess(Message message) {
                    succeeded++;
                    onAnswered();
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    // A failed send still counts as answered, so an error does not hold back the
                    // final report.
                    onAnswered();
                }
            });
        }
    }

    private void onAnswered() {
        answered++;
        // With 3 users and 2 successes, the first two callbacks return here; the third makes
        // answered 3 and reports succeeded as 2.
        if (answered < userList.size()) {
            return;
        }
        // The report's response is not used; the toast and dismiss run without waiting for it.
        SnsRepository.getInstance().execute(SnsRepository.getInstance().getUserListService().chatUpSuccess(succeeded), new HttpSuccessCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
            }
        });
        ToastUtils.showLong("搭讪成功：" + succeeded + "人");
        dismiss();
    }

    /**
     * Binds each user's nickname and head image by position in userList.
     */
    private class UserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_recommend_anchor, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            UserInfo user = userList.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tv_nick)).setText(user.getNickName());
            Glide.with(getContext()).load(user.getHeadImgUrl()).into((ImageView) holder.itemView.findViewById(R.id.iv_head));
        }

        @Override
        public int getItemCount() {
            return userList.size();
        }
    }
}
