/*
 * Each time the screen resumes, it asks the IM client for up to 50 history messages from the
 * private conversation "online_notice". Only OnlineNoticeMessage contents are kept, and their text
 * fills a plain one-line-per-row list. The list's empty view shows whenever the adapter has no
 * rows.
 */
package com.caltebex.sns.ui.message;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.caltebex.sns.R;
import com.caltebex.sns.im.message.OnlineNoticeMessage;
import com.caltebex.sns.ui.BaseActivity;

import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * 上线通知：online_notice 发来的用户上线通知，最新的在前
 */
public class NewGoOnlineActivity extends BaseActivity {

    /**
     * Holds only the notice strings. The adapter is created in onCreate and refilled by each
     * successful load.
     */
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_go_online);
        initTitle("上线通知");
        ListView lvNotice = findViewById(R.id.lv_notice);
        lvNotice.setEmptyView(findViewById(R.id.tv_empty));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        lvNotice.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The load runs in onResume rather than onCreate, so returning to the screen fetches the
        // notices again.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "online_notice", -1, 50,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        // The list is cleared before adding, so repeated resumes replace the rows
                        // instead of duplicating them. Messages with any other content type are
                        // skipped.
                        adapter.clear();
                        for (Message message : messages) {
                            if (message.getContent() instanceof OnlineNoticeMessage) {
                                adapter.add(((OnlineNoticeMessage) message.getContent()).getContent());
                            }
                        }
                    }

                    // Errors are ignored, so the list keeps whatever it showed before.
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }
}
