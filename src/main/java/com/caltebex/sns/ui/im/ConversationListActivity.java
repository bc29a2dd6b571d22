/*
 * Screen that only sets its layout and the title; the conversation list comes from the layout, not
 * from code here.
 */
package com.caltebex.sns.ui.im;

import android.os.Bundle;

import com.caltebex.sns.R;
import com.caltebex.sns.ui.BaseActivity;

/**
 * 会话列表页（rong://com.caltebex.sns/conversationlist），列表为 IMKit 的 ConversationListFragment
 */
public class ConversationListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_list);
        initTitle("消息");
    }
}
