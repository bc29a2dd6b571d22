/*
 * Binds each nearby user to a grid row showing name, age, city, avatar, video and voice badges,
 * online status, an optional tag image and a chat-up button. The button either opens a private
 * RongIM conversation or runs a chain of three calls: fetch chat-up texts, check the diamond
 * balance, then send one random text. Only after that send succeeds are the row and its UserInfo
 * switched to the private-chat state. Tapping a row is ignored if it comes within one second of
 * the last accepted tap on that holder; otherwise it reports the click to the server, opens
 * UserInfoActivity and posts a click log.
 */
package com.caltebex.sns.ui.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.sns.R;
import com.caltebex.sns.app.SnsApplication;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.ChatUpText;
import com.caltebex.sns.data.http.model.UserBalance;
import com.caltebex.sns.data.http.model.UserInfo;
import com.caltebex.sns.ui.UserInfo.UserInfoActivity;
import com.caltebex.sns.ui.utils.GlideUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.goldze.mvvmhabit.utils.ToastUtils;

import retrofit2.Call;

public class HomeUserNearbyListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The empty list is replaced in the constructor by the caller's own list, not a copy, so
     * getItemCount and every bind see whatever the caller has put in it.
     */
    List<UserInfo> mDataSet = new ArrayList<>();
    private Context mContext;

    public HomeUserNearbyListItemAdapter(Context context, List<UserInfo> list) {
        mContext = context;
        mDataSet = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params without adding it to the parent here, since RecyclerView attaches rows itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_user_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder mHolder = (MyViewHolder) holder;

        // itemBean is captured by the click callbacks below, so they act on the user bound at this
        // moment.
        final UserInfo itemBean = mDataSet.get(position);
        mHolder.tvName.setText(itemBean.getNickName());
        // The age number gets a unit suffix, so an age of 23 shows as "23岁".
        mHolder.tvAge.setText(itemBean.getAge() + "岁");
        // A null status clears the text a previous user left in a recycled row.
        if (itemBean.getOnlineDesc() != null) {
            mHolder.tvStatus.setText(itemBean.getOnlineDesc());
        } else {
            mHolder.tvStatus.setText("");
        }
        // A missing city uses INVISIBLE rather than GONE, so the city view still takes its space
        // and the row layout stays the same.
        if (itemBean.getCity() != null) {
            mHolder.tvCity.setVisibility(View.VISIBLE);
            mHolder.tvCity.setText(itemBean.getCity());
        } else {
            mHolder.tvCity.setVisibility(View.INVISIBLE);
        }

        GlideUtils.load750X(mContext, itemBean.getHeadImgUrl(), mHolder.ivHeader);
        // Each badge shows only when its flag is exactly 1; any other value hides it but keeps its
        // space.
        if (itemBean.getIsVideo() == 1) {
            mHolder.ivVideo.setVisibility(View.VISIBLE);
        } else {
            mHolder.ivVideo.setVisibility(View.INVISIBLE);
        }

        if (itemBean.getIsVoice() == 1) {
            mHolder.ivVoice.setVisibility(View.VISIBLE);
        } else {
            mHolder.ivVoice.setVisibility(View.INVISIBLE);
        }
        // Visibility is decided by the status flag, separately from the status text set above.
        if (itemBean.getOnlineStatus() == 1) {
            mHolder.tvStatus.setVisibility(View.VISIBLE);
        } else {
            mHolder.tvStatus.setVisibility(View.INVISIBLE);
        }
        if (SnsRepository.getInstance().getUserSex() == 1) {   //用户是男的时候可以搭讪
            mHolder.tvAccost.setVisibility(View.VISIBLE);
        }
        // Whichever branch runs, the listener attached right after is the one the button keeps.
        if (itemBean.getIsChatUp() == 1) {
            mHolder.tvAccost.setBackgroundResource(R.drawable.bg_status_layout_offline);
            mHolder.tvAccost.setText("私聊");
            mHolder.tvAccost.setOnClickListener(null);
        } else {
            mHolder.tvAccost.setBackgroundResource(R.drawable.bg_auto_chat_close);
            mHolder.tvAccost.setText("搭讪");
        }
        mHolder.tvAccost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先判断是否已经聊过天
                if (itemBean.getIsChatUp() == 1) {
                    RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.PRIVATE, itemBean.getUserId(), itemBean.getNickName());
                } else {
                    // v is tvAccost, which is a TextView, so the cast holds.
                    TextView textView = (TextView) v;
                    //判断自己的余额是否有两个钻石
                    Call<ApiBean<List<ChatUpText>>> listCall = SnsRepository.getInstance().getUserListService().chatUpTextList();
                    SnsRepository.getInstance().execute(listCall, new HttpSuccessCallBack<List<ChatUpText>>() {
                        @Override
                        public void onSuccess(List<ChatUpText> chatUpTexts) {
                            // A null or empty list ends the flow before any balance request is
                            // made.
                            if (chatUpTexts == null || chatUpTexts.size() <= 0) {
                                return;
                            }
                            //将items列表中的文本数据作为聊天内容
                            int chatNum = new Random().nextInt(chatUpTexts.size());
                            String chatText = chatUpTexts.get(chatNum).getText();
                            Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
                            Call<ApiBean<UserBalance>> balance = SnsRepository.getInstance().getUserService().balance();

                            SnsRepository.getInstance().execute(balance, new HttpSuccessCallBack<UserBalance>() {
                                @Override
                                public void onSuccess(UserBalance userBalance) {
                                    // The send is blocked only when both counts are below 2; for
                                    // example, diamonds 1 and diamonds2 5 lets it go ahead.
                                    if (userBalance.getDiamonds() < 2 && userBalance.getDiamonds2() < 2) {
                                        ToastUtils.showLong("钻石余额不足，请充值");
                                        return;
                                    }
                                    TextMessage textMessage = TextMessage.obtain(chatText);
                                    Message msg = Message.obtain(itemBean.getUserId(), conversationType, textMessage);
                                    // The message is sent with null push content and null push
                                    // data.
                                    RongIMClient.getInstance().sendMessage(msg, null, null, new IRongCallback.ISendMessageCallback() {
                                        @Override
                                        public void onAttached(Message message) {
                                            //消息成功存到本地数据库的回调
                                        }

                                        @Override
                                        public void onSuccess(Message message) {
                                            //消息发送成功的回调
                                            ToastUtils.showLong("搭讪成功");
                                            // itemBean's chat-up flag is set too, so a later bind
                                            // of this row shows "私聊" as well.
                                            itemBean.setIsChatUp(1);
                                            // The button is updated in place to match what the
                                            // bind shows for a chatted-up user, and its listener
                                            // is replaced with one that only opens the private
                                            // conversation.
                                            v.setBackgroundResource(R.drawable.bg_status_layout_offline);
                                            textView.setText("私聊");
                                            mHolder.tvAccost.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.PRIVATE, itemBean.getUserId(), itemBean.getNickName());
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                            //消息发送失败的回调
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            }
        });
        // When isFollow is 1, iv_tag is not touched in this bind.
        if (itemBean.getIsFollow() != 1) {
            // A null or empty URL hides the tag with GONE, removing its space from the row.
            if (!TextUtils.isEmpty(itemBean.getTagImgUrl())) {
                GlideUtils.loadView(mContext, itemBean.getTagImgUrl(), mHolder.iv_tag);
                mHolder.iv_tag.setVisibility(View.VISIBLE);
            } else {
                mHolder.iv_tag.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list's current size.
        return mDataSet.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivHeader;
        TextView tvAge;
        TextView tvCity;
        ImageView ivVideo;
        ImageView ivVoice;
        TextView tvStatus;
        TextView tvAccost;
        ImageView iv_tag;
        /**
         * lastTime is kept per holder and records the last tap that was acted on.
         */
        long lastTime = 0;
        public MyViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            ivHeader = itemView.findViewById(R.id.ivHeader);
            tvAge = itemView.findViewById(R.id.tvAge);
            tvCity = itemView.findViewById(R.id.tvCity);
            ivVideo = itemView.findViewById(R.id.ivVideo);
            ivVoice = itemView.findViewById(R.id.ivVoice);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvAccost = itemView.findViewById(R.id.tv_accost);
            iv_tag = itemView.findViewById(R.id.iv_tag);

            itemView.setOnClickListener(v -> {
                long currentTimeMillis = System.currentTimeMillis();
                // With an accepted tap at 1000 ms, a tap at 1500 ms (gap 500) is dropped and a tap
                // at 2100 ms (gap 1100) is accepted.
                if(currentTimeMillis-lastTime<1000){
                    return;
                }
                lastTime = currentTimeMillis;
                // getLayoutPosition gives the holder's current place in the layout, so the lookup
                // follows the list at tap time.
                UserInfo userInfo = mDataSet.get(getLayoutPosition());
                String tapCode = "";
                // Only users with sex code 2 get a named tap code.
                if(userInfo.getSex()==2){
                    tapCode = "near_girl";
                }
                Call<ApiBean<Boolean>> clickResult =  SnsRepository.getInstance().getUserListService().click(tapCode,userInfo.getId(),userInfo.getTuiJianId());
                // The click report's result is ignored, and the profile opens without waiting for
                // it.
                SnsRepository.getInstance().execute(clickResult, new HttpSuccessCallBack<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {

                    }
                });
                Intent intent = new Intent();
                // NEW_TASK is needed because the activity is started from the application context
                // rather than an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("userId", userInfo.getUserId());
                intent.setClass(mContext, UserInfoActivity.class);
                SnsApplication.getContext().startActivity(intent);
                SnsRepository.getInstance().postClickLog("action_index_userinfo_click",userInfo.getUserId());
            });
        }

    }

}
