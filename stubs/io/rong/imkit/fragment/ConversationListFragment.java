/* Stand-in for RongCloud IMKit (not served): the conversation list. It shows the conversations RongIMClient keeps,
 * the latest first, each with the other side's portrait and name (RongIM's user info), a summary of its latest
 * message (custom contents through their registered templates) and its unread count; a row opens the conversation
 * with RongIM.startConversation. New messages and names (io.rong EventBus) refresh it. */
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.caltebex.sns.R;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.HQVoiceMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment {
    private final Adapter adapter = new Adapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setId(R.id.rc_list);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(Message message) {
        refresh();
    }

    public void onEventMainThread(UserInfo userInfo) {
        adapter.notifyDataSetChanged();
    }

    private void refresh() {
        adapter.conversations = RongIMClient.getInstance().getConversationList();
        adapter.notifyDataSetChanged();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static CharSequence summary(MessageContent content) {
        IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(content.getClass());
        if (provider != null) {
            return provider.getContentSummary(content);
        }
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        }
        if (content instanceof ImageMessage) {
            return "[图片]";
        }
        return content instanceof HQVoiceMessage ? "[语音]" : "";
    }

    private static final class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<Conversation> conversations = new ArrayList<>();

        @Override
        public int getItemCount() {
            return conversations.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rc_item_conversation, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Conversation conversation = conversations.get(position);
            View row = holder.itemView;
            UserInfo info = RongIM.getInstance().getUserInfo(conversation.getTargetId());
            String title = info != null && info.getName() != null ? info.getName() : conversation.getTargetId();
            ImageView portrait = row.findViewById(R.id.rc_conversation_portrait);
            if (info != null && info.getPortraitUri() != null) {
                Glide.with(portrait).load(info.getPortraitUri()).placeholder(R.drawable.rc_default_portrait).into(portrait);
            } else {
                portrait.setImageResource(R.drawable.rc_default_portrait);
            }
            ((TextView) row.findViewById(R.id.rc_conversation_title)).setText(title);
            ((TextView) row.findViewById(R.id.rc_conversation_content)).setText(summary(conversation.getLatestMessage().getContent()));
            TextView unread = row.findViewById(R.id.rc_unread_count);
            unread.setText(String.valueOf(conversation.getUnreadMessageCount()));
            unread.setVisibility(conversation.getUnreadMessageCount() > 0 ? View.VISIBLE : View.GONE);
            row.setOnClickListener(v -> RongIM.getInstance().startConversation(v.getContext(),
                    conversation.getConversationType(), conversation.getTargetId(), title));
        }
    }
}
