/*
 * Wires MeFragment2 to its layout in two passes. First, the constructor stores each required view
 * on the target, cast to its field type. Then it attaches debounced click listeners through
 * click(), remembering each clicked view in clickViews. unbind clears the target reference, nulls
 * every stored field and removes every listener, and may run only once. click() is static and
 * package-visible, which lets MeActivity_ViewBinding reuse it for its certification row.
 */
package com.caltebex.sns.ui.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltebex.sns.R;
import com.chaychan.viewlib.NumberRunningTextView;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the Me tab's views (fragment_me2) into MeFragment2's fields, and its views' clicks to its
 * methods; unbind clears both.
 */
public class MeFragment2_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind and null afterwards; unbind uses that to reject a second
   * call.
   */
  private MeFragment2 target;

  /**
   * Each view given a listener, so unbind can detach them all without repeating the ids; unbind
   * empties it.
   */
  private final List<View> clickViews = new ArrayList<>();

  /**
   * Any id below that is missing from source, or whose view has another class than a field
   * expects, makes Utils fail during construction. The quoted field or method name goes into the
   * message.
   */
  public MeFragment2_ViewBinding(final MeFragment2 target, View source) {
    this.target = target;

    // This id is bound both as a field and, further down, as a click source; both lookups return
    // the same view.
    target.mineFansCount = Utils.findRequiredViewAsType(source, R.id.tv_mine_fans_count, "field 'mineFansCount'", TextView.class);
    target.ivUserDiamondGreen = Utils.findRequiredViewAsType(source, R.id.iv_user_diamond_green, "field 'ivUserDiamondGreen'", ImageView.class);
    target.tvUserDiamondGreen = Utils.findRequiredViewAsType(source, R.id.tv_user_diamond_green, "field 'tvUserDiamondGreen'", TextView.class);
    target.tvUserDiamondGreenTip = Utils.findRequiredViewAsType(source, R.id.tv_user_diamond_green_tip, "field 'tvUserDiamondGreenTip'", TextView.class);
    target.tvUserNickname = Utils.findRequiredViewAsType(source, R.id.tv_user_nickname, "field 'tvUserNickname'", TextView.class);
    target.tvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tvUserId'", TextView.class);
    target.ivUserSex = Utils.findRequiredViewAsType(source, R.id.iv_user_sex, "field 'ivUserSex'", ImageView.class);
    target.tvUserAge = Utils.findRequiredViewAsType(source, R.id.tv_user_age, "field 'tvUserAge'", TextView.class);
    target.rl_diamond_green = Utils.findRequiredViewAsType(source, R.id.rl_diamond_green, "field 'rl_diamond_green'", RelativeLayout.class);
    target.ll_say_hello = Utils.findRequiredViewAsType(source, R.id.ll_say_hello, "field 'll_say_hello'", LinearLayout.class);
    target.mineAttentionCount = Utils.findRequiredViewAsType(source, R.id.tv_mine_attention_count, "field 'mineAttentionCount'", TextView.class);
    target.mineVisitCount = Utils.findRequiredViewAsType(source, R.id.tv_mine_visit_count, "field 'mineVisitCount'", TextView.class);
    target.llBeautySetting = Utils.findRequiredViewAsType(source, R.id.ll_beauty_setting, "field 'llBeautySetting'", LinearLayout.class);
    target.ll_my_record = Utils.findRequiredViewAsType(source, R.id.ll_my_record, "field 'll_my_record'", LinearLayout.class);
    target.llInviteFriends = Utils.findRequiredViewAsType(source, R.id.ll_invite_friends, "field 'llInviteFriends'", LinearLayout.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", QMUIRadiusImageView.class);
    target.llIncome = Utils.findRequiredViewAsType(source, R.id.ll_income, "field 'llIncome'", LinearLayout.class);
    target.llTask = Utils.findRequiredViewAsType(source, R.id.ll_task, "field 'llTask'", LinearLayout.class);
    target.llChargesSetting = Utils.findRequiredViewAsType(source, R.id.ll_charges_setting, "field 'llChargesSetting'", LinearLayout.class);
    target.ivMeAvatarStatue = Utils.findRequiredViewAsType(source, R.id.iv_me_avatar_statue, "field 'ivMeAvatarStatue'", TextView.class);
    target.ivMeAvatarItem = Utils.findRequiredViewAsType(source, R.id.iv_me_avatar_item, "field 'ivMeAvatarItem'", ImageView.class);
    target.tvUserDiamond = Utils.findRequiredViewAsType(source, R.id.tv_user_diamond, "field 'tvUserDiamond'", TextView.class);
    // ivMineEditBtn is a TextView in this layout and is cast accordingly.
    target.ivMineEditBtn = Utils.findRequiredViewAsType(source, R.id.iv_mine_edit_btn, "field 'ivMineEditBtn'", TextView.class);
    target.tvPersonalizedSignature = Utils.findRequiredViewAsType(source, R.id.tv_personalized_signature, "field 'tvPersonalizedSignature'", TextView.class);
    target.rl_recharge = Utils.findRequiredViewAsType(source, R.id.rl_recharge, "field 'rl_recharge'", RelativeLayout.class);
    target.tvCharges = Utils.findRequiredViewAsType(source, R.id.tv_charges, "field 'tvCharges'", TextView.class);
    // The layout must use NumberRunningTextView for this id, or the cast check fails at bind time.
    target.nrtvUserDiamond = Utils.findRequiredViewAsType(source, R.id.nrtv_user_diamond, "field 'nrtvUserDiamond'", NumberRunningTextView.class);
    target.tvUserRecharge = Utils.findRequiredViewAsType(source, R.id.tv_user_recharge, "field 'tvUserRecharge'", TextView.class);

    // Each count and its label share a handler, so tapping either the number or its caption opens
    // the same list.
    clickViews.add(click(source, R.id.tv_mine_fans_count, "jumpFansList", v -> target.jumpFansList()));
    clickViews.add(click(source, R.id.tv_mine_fans, "jumpFansList", v -> target.jumpFansList()));
    clickViews.add(click(source, R.id.tv_mine_attention_count, "jumpFollowerList", v -> target.jumpFollowerList()));
    clickViews.add(click(source, R.id.tv_mine_attention, "jumpFollowerList", v -> target.jumpFollowerList()));
    clickViews.add(click(source, R.id.tv_mine_visit_count, "jumpVisitList", v -> target.jumpVisitList()));
    clickViews.add(click(source, R.id.tv_mine_visit, "jumpVisitList", v -> target.jumpVisitList()));
    clickViews.add(click(source, R.id.iv_mine_edit_btn, "jumpActivityMeEdit", v -> target.jumpActivityMeEdit()));
    clickViews.add(click(source, R.id.tv_user_recharge, "jumpRechargeActivity", v -> target.jumpRechargeActivity()));
    // rl_avatar is only a click source; no field holds it.
    clickViews.add(click(source, R.id.rl_avatar, "jump_ImagePlugin", v -> target.jump_ImagePlugin()));
    // All of these rows go to one onViewClicked(View), which receives the tapped view; that method
    // has to tell the rows apart by the view.
    clickViews.add(click(source, R.id.ll_beauty_setting, "onViewClicked", v -> target.onViewClicked(v)));
    clickViews.add(click(source, R.id.ll_call_manager, "onViewClicked", v -> target.onViewClicked(v)));
    clickViews.add(click(source, R.id.ll_certification, "onViewClicked", v -> target.onViewClicked(v)));
    clickViews.add(click(source, R.id.ll_charges_setting, "onViewClicked", v -> target.onViewClicked(v)));
    clickViews.add(click(source, R.id.ll_invite_friends, "onViewClicked", v -> target.onViewClicked(v)));
    clickViews.add(click(source, R.id.ll_my_dynamic, "onViewClicked", v -> target.onViewClicked(v)));
    clickViews.add(click(source, R.id.ll_my_record, "onViewClicked", v -> target.onViewClicked(v)));
    clickViews.add(click(source, R.id.ll_say_hello, "onViewClicked", v -> target.onViewClicked(v)));
    clickViews.add(click(source, R.id.ll_setting, "onViewClicked", v -> target.onViewClicked(v)));
    clickViews.add(click(source, R.id.ll_income, "onViewClicked", v -> target.onViewClicked(v)));
    clickViews.add(click(source, R.id.ll_task, "onViewClicked", v -> target.onViewClicked(v)));
  }

  /**
   * The required view's debounced click runs the handler (the method named in the message).
   */
  static View click(View source, int id, String method, View.OnClickListener handler) {
    // The method name serves as the error context if the view is missing.
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, and doClick
    // forwards to the handler.
    View view = Utils.findRequiredView(source, id, "method '" + method + "'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        handler.onClick(p0);
      }
    });
    // Returned so the caller can keep the view and clear its listener later.
    return view;
  }

  @Override
  public void unbind() {
    MeFragment2 target = this.target;
    // target doubles as the bound flag, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each field that the constructor assigned, in the same order; a new field needs a line
    // in both places.
    target.mineFansCount = null;
    target.ivUserDiamondGreen = null;
    target.tvUserDiamondGreen = null;
    target.tvUserDiamondGreenTip = null;
    target.tvUserNickname = null;
    target.tvUserId = null;
    target.ivUserSex = null;
    target.tvUserAge = null;
    target.rl_diamond_green = null;
    target.ll_say_hello = null;
    target.mineAttentionCount = null;
    target.mineVisitCount = null;
    target.llBeautySetting = null;
    target.ll_my_record = null;
    target.llInviteFriends = null;
    target.ivAvatar = null;
    target.llIncome = null;
    target.llTask = null;
    target.llChargesSetting = null;
    target.ivMeAvatarStatue = null;
    target.ivMeAvatarItem = null;
    target.tvUserDiamond = null;
    target.ivMineEditBtn = null;
    target.tvPersonalizedSignature = null;
    target.rl_recharge = null;
    target.tvCharges = null;
    target.nrtvUserDiamond = null;
    target.tvUserRecharge = null;

    // Removing the listeners releases lambdas that each capture target, so views outliving the
    // fragment no longer keep it reachable.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    // Emptied so the binding holds no views after unbind.
    clickViews.clear();
  }
}
