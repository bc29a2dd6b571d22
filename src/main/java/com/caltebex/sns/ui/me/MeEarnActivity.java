package com.caltebex.sns.ui.me;

import android.os.Bundle;
import android.widget.TextView;

import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.UserBalance;
import com.caltebex.sns.ui.BaseActivity;

/**
 * 我的收益：可提现的余额。
 */
public class MeEarnActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tvBalance = new TextView(this);
        setContentView(tvBalance);
        initTitle("我的收益");
        SnsRepository.getInstance().execute(SnsRepository.getInstance().getUserService().balance(),
                (HttpSuccessCallBack<UserBalance>) balance -> tvBalance.setText("可提现：" + balance.getBalance() + "元"));
    }
}
