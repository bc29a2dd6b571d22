/*
 * Reuses RechargeDetailsActivity's tab and paging logic for an earnings page. initTabs shows the
 * earnings header, wires the withdraw button, and asks the server for a menu whose entries become
 * tabs, each paging its own income list. All tabs format rows with the same three-column mapping.
 * onResume refreshes the withdrawable balance, which the withdraw button passes on to
 * WithdrawActivity.
 */
package com.caltebex.sns.ui.me;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.caltebex.sns.R;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.IncomeDetailsMessage;
import com.caltebex.sns.data.http.model.IncomeMenuBean;
import com.caltebex.sns.data.http.model.UserBalance;
import com.caltebex.sns.data.http.service.IncomeDetailsService;
import com.caltebex.sns.ui.recharge.RechargeDetailsActivity;
import com.caltebex.sns.ui.recharge.WithdrawActivity;

import java.util.List;
import java.util.function.Function;

/**
 * 我的收益：可提现余额和提现（收益账户），收入记录按服务端给的标题（消息、通话、礼物收益）分页列出。
 */
public class MeEarnActivity extends RechargeDetailsActivity {
    /**
     * Null until the first balance reply; the withdraw button does nothing while it is null.
     */
    private String balance;

    @Override
    protected void initTabs() {
        initTitle("我的收益");
        findViewById(R.id.ll_earn).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_earn_withdraw).setOnClickListener(v -> {
            if (balance != null) {
                // withDrawType true and the balance string go to WithdrawActivity as extras.
                startActivity(new Intent(this, WithdrawActivity.class).putExtra("withDrawType", true).putExtra("balance", balance));
            }
        });
        IncomeDetailsService service = SnsRepository.getInstance().getIncomeDetailsService();
        // Maps one income record to a row's three strings: nickname and description, time, then
        // the amount with a plus sign and unit. For example, a money value of 12.5 gives "+12.5元".
        Function<IncomeDetailsMessage, String[]> row = income -> new String[]{
                income.getNickName() + " " + income.getDesc(), income.getCtime(), "+" + income.getMoney() + "元"};
        SnsRepository.getInstance().execute(service.cusMenu(), (HttpSuccessCallBack<List<IncomeMenuBean>>) menu -> {
            for (IncomeMenuBean item : menu) {
                // The menu type selects the service call: 1 is message, 2 is call, 3 is gift
                // income. Any other type adds no tab, and tabs follow the order the server sent.
                if (item.getType() == 1) {
                    addTab(item.getName(), page -> service.getIncomeDetailsMessage(page, PAGE_SIZE), row::apply);
                } else if (item.getType() == 2) {
                    addTab(item.getName(), page -> service.getIncomeDetailsCall(page, PAGE_SIZE), row::apply);
                } else if (item.getType() == 3) {
                    addTab(item.getName(), page -> service.getIncomeDetailsGift(page, PAGE_SIZE), row::apply);
                }
            }
        });
    }

    /** The balance is read again on each return, e.g. after a withdrawal. */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after creation.
        SnsRepository.getInstance().execute(SnsRepository.getInstance().getUserService().balance(), (HttpSuccessCallBack<UserBalance>) data -> {
            balance = String.valueOf(data.getBalance());
            ((TextView) findViewById(R.id.tv_earn_balance)).setText("可提现：" + balance + "元");
        });
    }
}
