package com.caltebex.sns.ui.recharge;

import android.os.Bundle;

import com.caltebex.sns.ui.BaseActivity;

/**
 * 充值明细
 */
public class RechargeDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle("充值明细");
    }
}
