package com.caltebex.sns.ui.im;

import android.os.Bundle;

import com.caltebex.sns.R;
import com.caltebex.sns.ui.BaseActivity;

/**
 * 通话结算页：通话结束后打开（extra "even" 为 CallCommentEvent）。事件还不带通话信息，
 * 所以只告知通话已结束，"完成"关闭。
 */
public class CallSettlementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_settlement);
        initTitle("通话结算");
        findViewById(R.id.tv_ok).setOnClickListener(v -> finish());
    }
}
