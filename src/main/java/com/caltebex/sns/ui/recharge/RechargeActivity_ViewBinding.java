/*
 * Connects RechargeActivity's annotated fields and its support-text click to views found under a
 * root view, and undoes that in unbind. The constructor fills each field with a required view of
 * the declared type, so a missing id or a wrong type fails at bind time rather than later. unbind
 * clears the fields and removes the one listener it set.
 */
package com.caltebex.sns.ui.recharge;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltebex.sns.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class RechargeActivity_ViewBinding implements Unbinder {
  private RechargeActivity target;

  private View viewService;

  /**
   * Uses the window's decor view as the root, so every id is searched across the whole activity
   * window.
   */
  public RechargeActivity_ViewBinding(RechargeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RechargeActivity_ViewBinding(final RechargeActivity target, View source) {
    this.target = target;

    View view;
    target.fragmentRechargeDiamondSure = Utils.findRequiredViewAsType(source, R.id.fragment_recharge_diamond_sure, "field 'fragmentRechargeDiamondSure'", TextView.class);
    target.rechargeTopBar = Utils.findRequiredViewAsType(source, R.id.recharge_top_bar, "field 'rechargeTopBar'", QMUITopBarLayout.class);
    target.rechargeMyDiamond = Utils.findRequiredViewAsType(source, R.id.recharge_my_diamond, "field 'rechargeMyDiamond'", TextView.class);
    target.rechargeDiamondInfoLayout = Utils.findRequiredViewAsType(source, R.id.recharge_diamond_info_layout, "field 'rechargeDiamondInfoLayout'", ConstraintLayout.class);
    target.rechargeDiamondIco = Utils.findRequiredViewAsType(source, R.id.recharge_diamond_ico, "field 'rechargeDiamondIco'", ImageView.class);
    target.rechargeDiamondUserId = Utils.findRequiredViewAsType(source, R.id.recharge_diamond_userId, "field 'rechargeDiamondUserId'", TextView.class);
    target.rechargeDiamondNickName = Utils.findRequiredViewAsType(source, R.id.recharge_diamond_nickName, "field 'rechargeDiamondNickName'", TextView.class);
    target.rechargeDiamondWechat = Utils.findRequiredViewAsType(source, R.id.recharge_diamond_wechat, "field 'rechargeDiamondWechat'", LinearLayout.class);
    target.rechargeDiamondZfb = Utils.findRequiredViewAsType(source, R.id.recharge_diamond_zfb, "field 'rechargeDiamondZfb'", LinearLayout.class);
    target.rechargeDiamondWechatSelect = Utils.findRequiredViewAsType(source, R.id.recharge_diamond_wechat_select, "field 'rechargeDiamondWechatSelect'", ImageView.class);
    target.rechargeDiamondZfbSelect = Utils.findRequiredViewAsType(source, R.id.recharge_diamond_zfb_select, "field 'rechargeDiamondZfbSelect'", ImageView.class);
    // tv_service is both a field and a click target, so it is found once, cast for the field, and
    // kept in viewService for unbind.
    view = Utils.findRequiredView(source, R.id.tv_service, "field 'tvService' and method 'onViewClicked'");
    target.tvService = Utils.castView(view, R.id.tv_service, "field 'tvService'", TextView.class);
    viewService = view;
    // ButterKnife's debouncing listener drops repeat clicks that arrive before the first one has
    // finished on the main thread, then forwards the accepted click to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    RechargeActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.fragmentRechargeDiamondSure = null;
    target.rechargeTopBar = null;
    target.rechargeMyDiamond = null;
    target.rechargeDiamondInfoLayout = null;
    target.rechargeDiamondIco = null;
    target.rechargeDiamondUserId = null;
    target.rechargeDiamondNickName = null;
    target.rechargeDiamondWechat = null;
    target.rechargeDiamondZfb = null;
    target.rechargeDiamondWechatSelect = null;
    target.rechargeDiamondZfbSelect = null;
    target.tvService = null;

    // Removing the listener releases its reference to the activity.
    viewService.setOnClickListener(null);
    viewService = null;
  }
}
