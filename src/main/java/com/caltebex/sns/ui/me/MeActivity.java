/*
 * Lays out the profile screen from fragment_me2 and binds its views by id through ButterKnife. Its
 * only behavior is a long toast when the certification row is tapped. No data is loaded and no
 * bound view's content is set here, so the screen shows whatever the layout itself defines.
 */
package com.caltebex.sns.ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltebex.sns.R;
import com.caltebex.sns.ui.BaseActivity;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import me.goldze.mvvmhabit.utils.ToastUtils;

public class MeActivity extends BaseActivity {

    /**
     * The view with id smart_refresh is bound as a NestedScrollView, and iv_mine_edit_btn as a
     * TextView. The layout's views must have these types, or binding fails.
     */
    @BindView(R.id.smart_refresh)
    NestedScrollView smartRefresh;
    @BindView(R.id.iv_mine_edit_btn)
    TextView ivMineEditBtn;
    @BindView(R.id.iv_avatar)
    QMUIRadiusImageView ivAvatar;
    @BindView(R.id.iv_me_avatar_item)
    ImageView ivMeAvatarItem;
    @BindView(R.id.iv_level)
    ImageView ivLevel;
    @BindView(R.id.iv_level_num_2)
    ImageView ivLevelNum2;
    @BindView(R.id.iv_level_num_1)
    ImageView ivLevelNum1;
    @BindView(R.id.llLevel)
    LinearLayout llLevel;
    @BindView(R.id.iv_me_avatar_statue)
    TextView ivMeAvatarStatue;
    @BindView(R.id.layout_avatar)
    RelativeLayout layoutAvatar;
    @BindView(R.id.tv_user_nickname)
    TextView tvUserNickname;
    @BindView(R.id.tv_user_img)
    ImageView tvUserImg;
    @BindView(R.id.tv_personalized_signature)
    TextView tvPersonalizedSignature;
    @BindView(R.id.tv_user_id)
    TextView tvUserId;
    @BindView(R.id.ll_username)
    LinearLayout llUsername;
    @BindView(R.id.ll_user_id)
    RelativeLayout llUserId;
    /**
     * tv_user_lv is bound as a FrameLayout, so the layout must declare that id on a FrameLayout or
     * a subclass.
     */
    @BindView(R.id.tv_user_lv)
    FrameLayout tvUserLv;
    @BindView(R.id.tv_user_age)
    TextView tvUserAge;
    @BindView(R.id.iv_user_sex)
    ImageView ivUserSex;
    @BindView(R.id.tv_level)
    TextView tvLevel;
    @BindView(R.id.tv_mine_attention_count)
    TextView tvMineAttentionCount;
    @BindView(R.id.tv_mine_attention_count_label)
    TextView tvMineAttentionCountLabel;
    @BindView(R.id.tv_mine_fans_count)
    TextView tvMineFansCount;
    @BindView(R.id.tv_mine_fans_count_label)
    TextView tvMineFansCountLabel;
    @BindView(R.id.tv_mine_friend_count_label)
    TextView tvMineFriendCountLabel;
    @BindView(R.id.tv_mine_visit_count)
    TextView tvMineVisitCount;
    @BindView(R.id.tv_user_diamond)
    TextView tvUserDiamond;
    @BindView(R.id.iv_user_diamond)
    ImageView ivUserDiamond;
    @BindView(R.id.rl_diamond)
    RelativeLayout rlDiamond;
    @BindView(R.id.tv_user_recharge)
    TextView tvUserRecharge;
    @BindView(R.id.rl_recharge)
    RelativeLayout rlRecharge;
    @BindView(R.id.tv_user_diamond_green)
    TextView tvUserDiamondGreen;
    @BindView(R.id.iv_user_diamond_green)
    ImageView ivUserDiamondGreen;
    @BindView(R.id.rl_diamond_green)
    RelativeLayout rlDiamondGreen;
    @BindView(R.id.tv_user_diamond_green_tip)
    TextView tvUserDiamondGreenTip;
    @BindView(R.id.view_line_guild)
    View viewLineGuild;
    @BindView(R.id.ll_certification)
    LinearLayout llCertification;
    @BindView(R.id.ll_invite_friends)
    LinearLayout llInviteFriends;
    @BindView(R.id.ll_charges_setting)
    LinearLayout llChargesSetting;
    @BindView(R.id.ll_beauty_setting)
    LinearLayout llBeautySetting;
    @BindView(R.id.ll_task)
    LinearLayout llTask;
    @BindView(R.id.ll_call_manager)
    LinearLayout llCallManager;
    @BindView(R.id.ll_income)
    LinearLayout llIncome;
    @BindView(R.id.ll_my_dynamic)
    LinearLayout llMyDynamic;
    @BindView(R.id.ll_setting)
    LinearLayout llSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_me2);
        // bind must follow setContentView, because it looks up every @BindView id in the inflated
        // content. A required id missing from fragment_me2 makes bind throw.
        ButterKnife.bind(this);
    }

    /**
     * bind attaches this handler to ll_certification. No other bound view gets a listener in this
     * class.
     */
    @OnClick(R.id.ll_certification)
    public void onViewClicked() {
        ToastUtils.showLong("点击");
    }
}
