/*
 * Connects the inflated 'me' page to MeFragment: the constructor looks up twenty views in the
 * given root and stores them in the fragment's fields, then wires nine views so their clicks call
 * fragment methods. Each clickable view is kept in clickViews, the only state the constructor
 * shares with unbind. unbind may run once, after the constructor; it nulls every bound field and
 * detaches the click listeners, so the fragment's fields no longer point into the view tree.
 */
package com.caltebex.sns.ui.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltebex.sns.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds fragment_me's views into MeFragment's fields and their clicks to its methods.
 */
public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared at the start of unbind; null is how unbind recognises a
   * second call.
   */
  private MeFragment target;

  /**
   * Every view that got a click listener in the constructor, kept so unbind can remove each
   * listener; emptied once that is done.
   */
  private final List<View> clickViews = new ArrayList<>();

  /**
   * source is the root of the inflated layout; each lookup is a required one, so the text passed
   * with it names the field in the error raised when the id is missing or the view has another
   * type.
   */
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", QMUIRadiusImageView.class);
    target.ivMeAvatarItem = Utils.findRequiredViewAsType(source, R.id.iv_me_avatar_item, "field 'ivMeAvatarItem'", ImageView.class);
    target.ivMeAvatarStatue = Utils.findRequiredViewAsType(source, R.id.iv_me_avatar_statue, "field 'ivMeAvatarStatue'", TextView.class);
    target.ivMineEditBtn = Utils.findRequiredViewAsType(source, R.id.iv_mine_edit_btn, "field 'ivMineEditBtn'", TextView.class);
    target.ivUserSex = Utils.findRequiredViewAsType(source, R.id.iv_user_sex, "field 'ivUserSex'", ImageView.class);
    target.ivUserDiamondGreen = Utils.findRequiredViewAsType(source, R.id.iv_user_diamond_green, "field 'ivUserDiamondGreen'", ImageView.class);
    target.tvUserNickname = Utils.findRequiredViewAsType(source, R.id.tv_user_nickname, "field 'tvUserNickname'", TextView.class);
    target.tvUserAge = Utils.findRequiredViewAsType(source, R.id.tv_user_age, "field 'tvUserAge'", TextView.class);
    target.tvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tvUserId'", TextView.class);
    target.tvPersonalizedSignature = Utils.findRequiredViewAsType(source, R.id.tv_personalized_signature, "field 'tvPersonalizedSignature'", TextView.class);
    target.tvUserDiamond = Utils.findRequiredViewAsType(source, R.id.tv_user_diamond, "field 'tvUserDiamond'", TextView.class);
    target.tvUserDiamondGreen = Utils.findRequiredViewAsType(source, R.id.tv_user_diamond_green, "field 'tvUserDiamondGreen'", TextView.class);
    target.tvUserDiamondGreenTip = Utils.findRequiredViewAsType(source, R.id.tv_user_diamond_green_tip, "field 'tvUserDiamondGreenTip'", TextView.class);
    target.mineAttentionCount = Utils.findRequiredViewAsType(source, R.id.tv_mine_attention_count, "field 'mineAttentionCount'", TextView.class);
    target.mineFansCount = Utils.findRequiredViewAsType(source, R.id.tv_mine_fans_count, "field 'mineFansCount'", TextView.class);
    target.mineVisitCount = Utils.findRequiredViewAsType(source, R.id.tv_mine_visit_count, "field 'mineVisitCount'", TextView.class);
    target.glvSetting = Utils.findRequiredViewAsType(source, R.id.glv_setting, "field 'glvSetting'", QMUIGroupListView.class);
    target.tvUserRecharge = Utils.findRequiredViewAsType(source, R.id.tv_user_recharge, "field 'tvUserRecharge'", TextView.class);
    target.rl_diamond_green = Utils.findRequiredViewAsType(source, R.id.rl_diamond_green, "field 'rl_diamond_green'", RelativeLayout.class);
    target.rl_recharge = Utils.findRequiredViewAsType(source, R.id.rl_recharge, "field 'rl_recharge'", RelativeLayout.class);

    // Counts and their labels are paired: the fans count and the fans label both open the fans
    // list, and the same holds for follows and visits, so either text can be tapped. Each returned
    // view goes into clickViews for unbind.
    clickViews.add(MeFragment2_ViewBinding.click(source, R.id.tv_mine_fans_count, "jumpFansList", v -> target.jumpFansList()));
    clickViews.add(MeFragment2_ViewBinding.click(source, R.id.tv_mine_fans, "jumpFansList", v -> target.jumpFansList()));
    clickViews.add(MeFragment2_ViewBinding.click(source, R.id.tv_mine_attention_count, "jumpFollowerList", v -> target.jumpFollowerList()));
    clickViews.add(MeFragment2_ViewBinding.click(source, R.id.tv_mine_attention, "jumpFollowerList", v -> target.jumpFollowerList()));
    clickViews.add(MeFragment2_ViewBinding.click(source, R.id.tv_mine_visit, "jumpVisitList", v -> target.jumpVisitList()));
    clickViews.add(MeFragment2_ViewBinding.click(source, R.id.tv_mine_visit_count, "jumpVisitList", v -> target.jumpVisitList()));
    // The edit text, the recharge text and the avatar each have a single binding.
    clickViews.add(MeFragment2_ViewBinding.click(source, R.id.iv_mine_edit_btn, "jumpActivityMeEdit", v -> target.jumpActivityMeEdit()));
    clickViews.add(MeFragment2_ViewBinding.click(source, R.id.tv_user_recharge, "jumpRechargeActivity", v -> target.jumpRechargeActivity()));
    clickViews.add(MeFragment2_ViewBinding.click(source, R.id.iv_avatar, "jump_ImagePlugin", v -> target.jump_ImagePlugin()));
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is cleared, so the rest of the method can still reach the
    // fragment.
    MeFragment target = this.target;
    // A second call finds null and throws, since the first one already cleared everything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.ivMeAvatarItem = null;
    target.ivMeAvatarStatue = null;
    target.ivMineEditBtn = null;
    target.ivUserSex = null;
    target.ivUserDiamondGreen = null;
    target.tvUserNickname = null;
    target.tvUserAge = null;
    target.tvUserId = null;
    target.tvPersonalizedSignature = null;
    target.tvUserDiamond = null;
    target.tvUserDiamondGreen = null;
    target.tvUserDiamondGreenTip = null;
    target.mineAttentionCount = null;
    target.mineFansCount = null;
    target.mineVisitCount = null;
    target.glvSetting = null;
    target.tvUserRecharge = null;
    target.rl_diamond_green = null;
    target.rl_recharge = null;

    // Setting null drops each lambda, and with it the fragment it captures, from the view.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews.clear();
  }
}
