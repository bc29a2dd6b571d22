/*
 * Connects WithdrawActivity's annotated fields and click handler to the inflated views by resource
 * id. The one-argument constructor uses the window's decor view as the search root. Each required
 * lookup fails with the quoted field description if an id is missing or has the wrong type. Five
 * clickable views forward their clicks to onViewClicked through DebouncingOnClickListener, which
 * collapses rapid repeated taps. unbind reverses all of this once, clearing every field and
 * listener.
 */
package com.caltebex.sns.ui.recharge;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltebex.sns.R;

public class WithdrawActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. unbind sets it to null and uses that null as its "already cleared"
     * check.
     */
    private WithdrawActivity target;

    /**
     * These references are kept only so unbind can remove the click listeners it attached.
     */
    private View viewFastWithdrawals;
    private View viewOrdinaryWithdrawals;
    private View viewExchange;
    private View viewGoBindingAli;

    private View viewService;

    /**
     * Uses the decor view so lookups cover the whole window content set by setContentView.
     */
    public WithdrawActivity_ViewBinding(WithdrawActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WithdrawActivity_ViewBinding(final WithdrawActivity target, View source) {
        this.target = target;
        // The quoted description appears only in the exception raised when this view is missing or
        // has the wrong type.
        target.rv_withdrawal_channel = Utils.findRequiredViewAsType(source, R.id.rv_withdrawal_channel, "field 'rv_withdrawal_channel'", RecyclerView.class);
        // Finding the view first and casting it separately lets the same reference serve both as
        // the typed field and as the listener holder.
        View view = Utils.findRequiredView(source, R.id.tv_fast_withdrawals, "field 'tvFastWithdrawals' and method 'onViewClicked'");
        target.tvFastWithdrawals = Utils.castView(view, R.id.tv_fast_withdrawals, "field 'tvFastWithdrawals'", TextView.class);
        viewFastWithdrawals = view;
        // The clicked view is passed on unchanged, so onViewClicked can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_ordinary_withdrawals, "field 'tvOrdinaryWithdrawals' and method 'onViewClicked'");
        target.tvOrdinaryWithdrawals = Utils.castView(view, R.id.tv_ordinary_withdrawals, "field 'tvOrdinaryWithdrawals'", TextView.class);
        viewOrdinaryWithdrawals = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // These views have no click handler and are only looked up and cast.
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
        target.etExchange2 = Utils.findRequiredViewAsType(source, R.id.et_exchange_2, "field 'etExchange2'", EditText.class);
        target.tv_Balance = Utils.findRequiredViewAsType(source, R.id.tv_Balance, "field 'tv_Balance'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_exchange_1, "field 'btnExchange1' and method 'onViewClicked'");
        target.btnExchange1 = Utils.castView(view, R.id.btn_exchange_1, "field 'btnExchange1'", Button.class);
        viewExchange = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_go_binding_ali, "field 'tv_go_binding_ali' and method 'onViewClicked'");
        target.tv_go_binding_ali = Utils.castView(view, R.id.tv_go_binding_ali, "field 'tv_go_binding_ali'", TextView.class);
        viewGoBindingAli = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_service, "field 'tv_service' and method 'onViewClicked'");
        target.tv_service = Utils.castView(view, R.id.tv_service, "field 'tv_service'", TextView.class);
        viewService = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        // Bound last and without a listener; the activity toggles its visibility.
        target.ll_ali_info = Utils.findRequiredViewAsType(source, R.id.ll_ali_info, "field 'll_ali_info'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Copying to a local before clearing the field lets the rest of the method reach the
        // activity.
        WithdrawActivity target = this.target;
        // A second unbind call throws instead of failing on the already-nulled views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv_withdrawal_channel = null;
        target.tvFastWithdrawals = null;
        target.tvOrdinaryWithdrawals = null;
        target.tvTip = null;
        target.etExchange2 = null;
        target.tv_Balance = null;
        target.btnExchange1 = null;
        target.tv_service = null;
        target.tv_go_binding_ali = null;
        target.ll_ali_info = null;

        // Removing each listener drops the view's reference to the listener that points back at
        // the activity.
        viewFastWithdrawals.setOnClickListener(null);
        viewFastWithdrawals = null;
        viewOrdinaryWithdrawals.setOnClickListener(null);
        viewOrdinaryWithdrawals = null;
        viewExchange.setOnClickListener(null);
        viewExchange = null;
        viewGoBindingAli.setOnClickListener(null);
        viewGoBindingAli = null;
        viewService.setOnClickListener(null);
        viewService = null;
    }
}
