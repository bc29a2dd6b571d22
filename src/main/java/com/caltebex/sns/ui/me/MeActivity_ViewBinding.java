/*
 * Wires MeActivity to its inflated layout. The constructor looks up each required view by id,
 * casts it to the field's declared type and stores it on the target. It then attaches a debounced
 * click on the certification row that calls target.onViewClicked(). unbind reverses both steps: it
 * nulls every field and removes the listener, and it may run only once. Between the two calls the
 * binding keeps the target reachable, so unbind has to run before the activity is discarded for
 * the activity to be released.
 */
package com.caltebex.sns.ui.me;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltebex.sns.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

/**
 * Binds fragment_me2's views into MeActivity's fields, and the certification row's click.
 */
public class MeActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind sets it to null and relies on that to detect a
   * second call.
   */
  private MeActivity target;

  /**
   * The view that received the click listener, kept so unbind can detach it. It is found by the
   * same id as llCertification.
   */
  private View viewCertification;

  /**
   * source must contain every id used below. Utils.findRequiredViewAsType fails at bind time if an
   * id is missing or the view has another class, and the quoted field name goes into the error
   * message.
   */
  public MeActivity_ViewBinding(final MeActivity target, View source) {
    this.target = target;

    // The class argument must match the view's class in the layout for this id, here
    // NestedScrollView. A mismatch surfaces only when binding runs, not at compile time.
    target.smartRefresh = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'smartRefresh'", NestedScrollView.class);
    // This view and ivMeAvatarStatue are TextViews in the layout and are cast as such, whatever
    // their prefixes suggest.
    target.ivMineEditBtn = Utils.findRequiredViewAsType(source, R.id.iv_mine_edit_btn, "field 'ivMineEditBtn'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", QMUIRadiusImageView.class);
    target.ivMeAvatarItem = Utils.findRequiredViewAsType(source, R.id.iv_me_avatar_item, "field 'ivMeAvatarItem'", ImageView.class);
    target.ivLevel = Utils.findRequiredViewAsType(source, R.id.iv_level, "field 'ivLevel'", ImageView.class);
    target.ivLevelNum2 = Utils.findRequiredViewAsType(source, R.id.iv_level_num_2, "field 'ivLevelNum2'", ImageView.class);
    target.ivLevelNum1 = Utils.findRequiredViewAsType(source, R.id.iv_level_num_1, "field 'ivLevelNum1'", ImageView.class);
    target.llLevel = Utils.findRequiredViewAsType(source, R.id.llLevel, "field 'llLevel'", LinearLayout.class);
    target.ivMeAvatarStatue = Utils.findRequiredViewAsType(source, R.id.iv_me_avatar_statue, "field 'ivMeAvatarStatue'", TextView.class);
    target.layoutAvatar = Utils.findRequiredViewAsType(source, R.id.layout_avatar, "field 'layoutAvatar'", RelativeLayout.class);
    target.tvUserNickname = Utils.findRequiredViewAsType(source, R.id.tv_user_nickname, "field 'tvUserNickname'", TextView.class);
    target.tvUserImg = Utils.findRequiredViewAsType(source, R.id.tv_user_img, "field 'tvUserImg'", ImageView.class);
    target.tvPersonalizedSignature = Utils.findRequiredViewAsType(source, R.id.tv_personalized_signature, "field 'tvPersonalizedSignature'", TextView.class);
    target.tvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tvUserId'", TextView.class);
    target.llUsername = Utils.findRequiredViewAsType(source, R.id.ll_username, "field 'llUsername'", LinearLayout.class);
    target.llUserId = Utils.findRequiredViewAsType(source, R.id.ll_user_id, "field 'llUserId'", RelativeLayout.class);
    // tvUserLv is bound as a FrameLayout container, so code using it must treat it as a layout,
    // not as text.
    target.tvUserLv = Utils.findRequiredViewAsType(source, R.id.tv_user_lv, "field 'tvUserLv'", FrameLayout.class);
    target.tvUserAge = Utils.findRequiredViewAsType(source, R.id.tv_user_age, "field 'tvUserAge'", TextView.class);
    target.ivUserSex = Utils.findRequiredViewAsType(source, R.id.iv_user_sex, "field 'ivUserSex'", ImageView.class);
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvLevel'", TextView.class);
    target.tvMineAttentionCount = Utils.findRequiredViewAsType(source, R.id.tv_mine_attention_count, "field 'tvMineAttentionCount'", TextView.class);
    target.tvMineAttentionCountLabel = Utils.findRequiredViewAsType(source, R.id.tv_mine_attention_count_label, "field 'tvMineAttentionCountLabel'", TextView.class);
    target.tvMineFansCount = Utils.findRequiredViewAsType(source, R.id.tv_mine_fans_count, "field 'tvMineFansCount'", TextView.class);
    target.tvMineFansCountLabel = Utils.findRequiredViewAsType(source, R.id.tv_mine_fans_count_label, "field 'tvMineFansCountLabel'", TextView.class);
    target.tvMineFriendCountLabel = Utils.findRequiredViewAsType(source, R.id.tv_mine_friend_count_label, "field 'tvMineFriendCountLabel'", TextView.class);
    target.tvMineVisitCount = Utils.findRequiredViewAsType(source, R.id.tv_mine_visit_count, "field 'tvMineVisitCount'", TextView.class);
    target.tvUserDiamond = Utils.findRequiredViewAsType(source, R.id.tv_user_diamond, "field 'tvUserDiamond'", TextView.class);
    target.ivUserDiamond = Utils.findRequiredViewAsType(source, R.id.iv_user_diamond, "field 'ivUserDiamond'", ImageView.class);
    target.rlDiamond = Utils.findRequiredViewAsType(source, R.id.rl_diamond, "field 'rlDiamond'", RelativeLayout.class);
    target.tvUserRecharge = Utils.findRequiredViewAsType(source, R.id.tv_user_recharge, "field 'tvUserRecharge'", TextView.class);
    target.rlRecharge = Utils.findRequiredViewAsType(source, R.id.rl_recharge, "field 'rlRecharge'", RelativeLayout.class);
    target.tvUserDiamondGreen = Utils.findRequiredViewAsType(source, R.id.tv_user_diamond_green, "field 'tvUserDiamondGreen'", TextView.class);
    target.ivUserDiamondGreen = Utils.findRequiredViewAsType(source, R.id.iv_user_diamond_green, "field 'ivUserDiamondGreen'", ImageView.class);
    target.rlDiamondGreen = Utils.findRequiredViewAsType(source, R.id.rl_diamond_green, "field 'rlDiamondGreen'", RelativeLayout.class);
    target.tvUserDiamondGreenTip = Utils.findRequiredViewAsType(source, R.id.tv_user_diamond_green_tip, "field 'tvUserDiamondGreenTip'", TextView.class);
    // viewLineGuild is bound as a plain View, so only View methods are available on it without a
    // further cast.
    target.viewLineGuild = Utils.findRequiredViewAsType(source, R.id.view_line_guild, "field 'viewLineGuild'", View.class);
    // This id is also the click source in the constructor's last step, so the same view is both
    // stored here and given the listener.
    target.llCertification = Utils.findRequiredViewAsType(source, R.id.ll_certification, "field 'llCertification'", LinearLayout.class);
    target.llInviteFriends = Utils.findRequiredViewAsType(source, R.id.ll_invite_friends, "field 'llInviteFriends'", LinearLayout.class);
    target.llChargesSetting = Utils.findRequiredViewAsType(source, R.id.ll_charges_setting, "field 'llChargesSetting'", LinearLayout.class);
    target.llBeautySetting = Utils.findRequiredViewAsType(source, R.id.ll_beauty_setting, "field 'llBeautySetting'", LinearLayout.class);
    target.llTask = Utils.findRequiredViewAsType(source, R.id.ll_task, "field 'llTask'", LinearLayout.class);
    target.llCallManager = Utils.findRequiredViewAsType(source, R.id.ll_call_manager, "field 'llCallManager'", LinearLayout.class);
    target.llIncome = Utils.findRequiredViewAsType(source, R.id.ll_income, "field 'llIncome'", LinearLayout.class);
    target.llMyDynamic = Utils.findRequiredViewAsType(source, R.id.ll_my_dynamic, "field 'llMyDynamic'", LinearLayout.class);
    // The last field lookup; every field set from this list is nulled in the same order in unbind.
    target.llSetting = Utils.findRequiredViewAsType(source, R.id.ll_setting, "field 'llSetting'", LinearLayout.class);
    // Reuses the static click helper from MeFragment2_ViewBinding, so this row gets the same
    // debounced listener. The lambda ignores the tapped view and calls the no-argument
    // onViewClicked.
    viewCertification = MeFragment2_ViewBinding.click(source, R.id.ll_certification, "onViewClicked", v -> target.onViewClicked());
  }

  @Override
  public void unbind() {
    MeActivity target = this.target;
    // The reference doubles as the bound flag, so a second unbind throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the binding itself no longer refers to the activity.
    this.target = null;

    // Nulls each field that the constructor assigned, so the views of the discarded layout are no
    // longer held through the activity. A field added to the constructor needs a matching line
    // here.
    target.smartRefresh = null;
    target.ivMineEditBtn = null;
    target.ivAvatar = null;
    target.ivMeAvatarItem = null;
    target.ivLevel = null;
    target.ivLevelNum2 = null;
    target.ivLevelNum1 = null;
    target.llLevel = null;
    target.ivMeAvatarStatue = null;
    target.layoutAvatar = null;
    target.tvUserNickname = null;
    target.tvUserImg = null;
    target.tvPersonalizedSignature = null;
    target.tvUserId = null;
    target.llUsername = null;
    target.llUserId = null;
    target.tvUserLv = null;
    target.tvUserAge = null;
    target.ivUserSex = null;
    target.tvLevel = null;
    target.tvMineAttentionCount = null;
    target.tvMineAttentionCountLabel = null;
    target.tvMineFansCount = null;
    target.tvMineFansCountLabel = null;
    target.tvMineFriendCountLabel = null;
    target.tvMineVisitCount = null;
    target.tvUserDiamond = null;
    target.ivUserDiamond = null;
    target.rlDiamond = null;
    target.tvUserRecharge = null;
    target.rlRecharge = null;
    target.tvUserDiamondGreen = null;
    target.ivUserDiamondGreen = null;
    target.rlDiamondGreen = null;
    target.tvUserDiamondGreenTip = null;
    target.viewLineGuild = null;
    target.llCertification = null;
    target.llInviteFriends = null;
    target.llChargesSetting = null;
    target.llBeautySetting = null;
    target.llTask = null;
    target.llCallManager = null;
    target.llIncome = null;
    target.llMyDynamic = null;
    // The last field cleared; from here on the target holds no bound views.
    target.llSetting = null;

    // Removing the listener releases the lambda that captured target, so the view no longer keeps
    // the activity reachable.
    viewCertification.setOnClickListener(null);
    // The reference is dropped after detaching, because the listener can only be removed while the
    // view is still known.
    viewCertification = null;
  }
}
