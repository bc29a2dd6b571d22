/*
 * Shows the signed-in user's own profile page: nickname, levels, follow and visit counts, age, id,
 * avatar, signature, diamond balances, and a settings list whose rows open other screens.
 * onCreateView binds the views and starts two requests through SnsRepository, one for the profile
 * and one for the balance, and their callbacks fill the views. The first profile response also
 * builds the settings list, and setLIVDetailText can only run after that. Later resumes repeat
 * both requests. Tapping the avatar opens a picture selector; the picked image is previewed,
 * uploaded with a fetched storage credential, and once the upload state is COMPLETED the server is
 * told the new file name.
 */
package com.caltebex.sns.ui.me;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.caltebex.sns.R;
import com.caltebex.sns.app.SnsApplication;
import com.caltebex.sns.common.LogTag;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.cos.CosUploadUtils;
import com.caltebex.sns.data.http.HttpCallBack;
import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.CosCredential;
import com.caltebex.sns.data.http.model.MyUserInfo;
import com.caltebex.sns.data.http.model.UserBalance;
import com.caltebex.sns.data.http.service.CosService;
import com.caltebex.sns.data.http.service.UserService;
import com.caltebex.sns.ui.UserInfo.MyDynamicsListActivity;
import com.caltebex.sns.ui.View.dialog.task.TaskMainDialog;
import com.caltebex.sns.ui.WebViewActivity;
import com.caltebex.sns.ui.me.faceunit.activity.FUBeautyActivity;
import com.caltebex.sns.ui.recharge.RechargeActivity;
import com.caltebex.sns.ui.social.SocialTabLayoutActivity;
import com.caltebex.sns.ui.utils.GlideUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.TransferState;
import com.wildma.pictureselector.PictureBean;
import com.wildma.pictureselector.PictureSelector;

import java.util.Objects;

import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.ToastUtils;

import retrofit2.Call;

public class MeFragment extends Fragment {
  @BindView(R.id.iv_avatar)
  QMUIRadiusImageView ivAvatar;
  @BindView(R.id.iv_me_avatar_item)
  ImageView ivMeAvatarItem;
  @BindView(R.id.iv_me_avatar_statue)
  TextView ivMeAvatarStatue;
  /**
   * These two have no binding annotation, so onCreateView sets them with findViewById and unbind
   * leaves them alone.
   */
  TextView tv_level;
  ImageView iv_level;
  @BindView(R.id.iv_mine_edit_btn)
  TextView ivMineEditBtn;
  @BindView(R.id.iv_user_sex)
  ImageView ivUserSex;
  @BindView(R.id.iv_user_diamond_green)
  ImageView ivUserDiamondGreen;
  @BindView(R.id.tv_user_nickname)
  TextView tvUserNickname;
  @BindView(R.id.tv_user_age)
  TextView tvUserAge;
  @BindView(R.id.tv_user_id)
  TextView tvUserId;
  @BindView(R.id.tv_personalized_signature)
  TextView tvPersonalizedSignature;
  @BindView(R.id.tv_user_diamond)
  TextView tvUserDiamond;
  @BindView(R.id.tv_user_diamond_green)
  TextView tvUserDiamondGreen;
  @BindView(R.id.tv_user_diamond_green_tip)
  TextView tvUserDiamondGreenTip;
  @BindView(R.id.tv_mine_attention_count)
  TextView mineAttentionCount;
  @BindView(R.id.tv_mine_fans_count)
  TextView mineFansCount;
  @BindView(R.id.tv_mine_visit_count)
  TextView mineVisitCount;
  @BindView(R.id.glv_setting)
  QMUIGroupListView glvSetting;
  @BindView(R.id.tv_user_recharge)
  TextView tvUserRecharge;
  @BindView(R.id.rl_diamond_green)
  RelativeLayout rl_diamond_green;
  @BindView(R.id.rl_recharge)
  RelativeLayout rl_recharge;
  QMUITipDialog tipDialog;
  private QMUICommonListItemView mineTask;
  private QMUICommonListItemView mineShare;
  private QMUICommonListItemView minePoints;
  private QMUICommonListItemView minePrice;
  private QMUICommonListItemView faceSetting;
  private QMUICommonListItemView mineAccountSecurity;
  private QMUICommonListItemView mineDynamics;
  private QMUICommonListItemView mineCallManagement;
  private QMUICommonListItemView mineSetting;
  private QMUICommonListItemView mineHelp;
  private QMUICommonListItemView feedback;
  private int mCurrentDialogStyle = R.style.QMUI_Dialog;
  private Unbinder unbinder;
  /**
   * 男1
   */
  int myUserSex;
  /**
   * Start at 1 and are overwritten by each profile response.
   */
  int isVoice = 1, isVideo = 1;
  /**
   * Per-minute prices shown in the price row's detail text. They are only stored when the
   * profile's sex is not 1, so otherwise they stay 0.
   */
  private int priceVideoInt, priceVoiceInt;

  /**
   * Stays true until the first profile response has built the list. The price text waits on it,
   * because the list items are null before then.
   */
  private boolean isCreate = true;
  /**
   * Set by the first resume, which skips the reload.
   */
  private boolean resumedOnce;

  /**
   * These three are cached from the latest profile response and read when the dynamics row is
   * clicked. Before the first response they are null, null and 0.
   */
  private String strNickName;
  private String strHeadUrl;
  private int uid;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_me, container, false);
    unbinder = ButterKnife.bind(this, root);
    tv_level = root.findViewById(R.id.tv_level);
    iv_level = root.findViewById(R.id.iv_level);
    initUserData();
    initBalance();
    // initGroupListView reads this value to decide whether the daily reward row stays in the list.
    myUserSex = SnsRepository.getInstance().getUserSex();

    return root;
  }

  /**
   * Fetches the profile and fills every profile view in the callback. The whole callback sits in a
   * try, so any exception is logged rather than thrown. An example is a NullPointerException when
   * the response arrives after onDestroyView has unbound the views.
   */
  private void initUserData() {
    Call<ApiBean<MyUserInfo>> call = SnsRepository.getInstance().getUserService().myUserInfo();
    SnsRepository.getInstance().execute(call, info -> {
      try {
        strNickName = info.getNickName();
        // A non-empty pending nickname does not replace the shown one. The current nickname stays
        // and gets a review suffix.
        if (TextUtils.isEmpty(info.getModifyNickName())) {
          tvUserNickname.setText(strNickName);
        } else {
          tvUserNickname.setText(strNickName + "（审核中）");
        }
        if (info.getTuhaoLevel() != 0) {
          KLog.i(LogTag.COMMON, "有土豪等级");
          iv_level.setVisibility(View.VISIBLE);
          // The badge background is picked by band. Any non-zero level below 10 gives the first
          // icon, 10 to 19 the second, and 20 or more the third. For example, level 15 gives
          // ms_level_icon2.
          if (info.getTuhaoLevel() < 10) {
            iv_level.setBackgroundResource(R.drawable.ms_level_icon);
          } else if (info.getTuhaoLevel() < 20) {
            iv_level.setBackgroundResource(R.drawable.ms_level_icon2);
          } else {
            iv_level.setBackgroundResource(R.drawable.ms_level_icon3);
          }
          tv_level.setVisibility(View.VISIBLE);
          // Concatenating with "" turns the int into a String. Passing the int itself would select
          // TextView.setText(int), which treats it as a string resource id.
          tv_level.setText(info.getTuhaoLevel() + "");
        }
        // When both levels are non-zero, this number replaces the one written just above. The
        // badge background keeps what the first branch chose, and has none if the first level was
        // 0.
        if (info.getMeiliLevel() != 0) {
          KLog.i(LogTag.COMMON, "有魅力等级");
          iv_level.setVisibility(View.VISIBLE);
          tv_level.setVisibility(View.VISIBLE);
          tv_level.setText(info.getMeiliLevel() + "");
        }

        // Built as strings for the same setText(int) reason as the level text.
        mineFansCount.setText("" + info.getFollower());
        mineAttentionCount.setText("" + info.getFollowing());
        mineVisitCount.setText("" + info.getVisitCount());
        tvUserAge.setText(info.getBirthday());
        // Sex 1 shows the recharge row. Any other value hides it and records the call prices
        // instead.
        if (info.getSex() == 1) {
          rl_recharge.setVisibility(View.VISIBLE);
          //充值
          ivUserSex.setImageResource(R.drawable.ic_sex_man);
        } else {
          rl_recharge.setVisibility(View.GONE); //如果为女性则不显示充值那一栏
          ivUserSex.setImageResource(R.drawable.ic_sex_woman);
          priceVideoInt = info.getPriceVideo();
          priceVoiceInt = info.getPriceVoice();
          // On the first response this is skipped, because the rows do not exist yet.
          // initGroupListView, called below, then writes the text using the prices just stored.
          if (!isCreate) {//不是刚创建的
            setLIVDetailText();
          }
        }
        uid = info.getId();
        tvUserId.setText(info.getId() + "");
        strHeadUrl = info.getHeadImgUrl();
        // A non-empty pending head image is shown instead of the approved one, together with the
        // two marker views. Otherwise the approved image is loaded and the markers are hidden.
        if (TextUtils.isEmpty(info.getModifyHeadImg())) {
          // requireActivity throws if the fragment is no longer attached, and the surrounding
          // catch logs that.
          GlideUtils.load250X(requireActivity(), strHeadUrl, ivAvatar);
          ivMeAvatarItem.setVisibility(View.GONE);
          ivMeAvatarStatue.setVisibility(View.GONE);
        } else {
          GlideUtils.load250X(requireActivity(), info.getModifyHeadImg(), ivAvatar);
          ivMeAvatarItem.setVisibility(View.VISIBLE);
          ivMeAvatarStatue.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(info.getModifySignature())) {
          tvPersonalizedSignature.setText(info.getSignature());
        } else {
          tvPersonalizedSignature.setText("签名审核中");
        }

        isVideo = info.getIsVideo();
        isVoice = info.getIsVoice();

        // The list is built once, on the first response that gets this far. If an exception is
        // thrown earlier in the callback, the list is not built and isCreate stays true for the
        // next reload.
        if (isCreate) {
          initGroupListView();
          isCreate = false;
        }
      } catch (Exception e) {
        KLog.e(LogTag.COMMON, e);
      }
    });

  }

  /**
   * Creates eleven rows, gives each a click handler, and adds them all in one section. It then
   * removes the share, points, price and beauty rows from the list view, and also the daily reward
   * row unless myUserSex is 1. The removed rows still exist, so setLIVDetailText can keep styling
   * them.
   */
  private void initGroupListView() {
    mineTask = glvSetting.createItemView("天天领奖");
    mineTask.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
    mineTask.setDetailText("每日免费领取绿钻");

    mineDynamics = glvSetting.createItemView("我的动态");
    mineDynamics.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

    minePoints = glvSetting.createItemView("我的收益");
    minePoints.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

    mineAccountSecurity = glvSetting.createItemView("我要认证");
    mineAccountSecurity.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

    // Created with an empty title. Its visible text comes from the detail text and icon set in
    // setLIVDetailText.
    mineShare = glvSetting.createItemView("");
    mineShare.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

    mineCallManagement = glvSetting.createItemView("通话管理");
    mineCallManagement.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

    mineSetting = glvSetting.createItemView("设置");
    mineSetting.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

    mineHelp = glvSetting.createItemView("帮助与反馈");
    mineHelp.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

    feedback = glvSetting.createItemView("投诉与建议");
    feedback.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

    minePrice = glvSetting.createItemView("收费设置");
    minePrice.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

    faceSetting = glvSetting.createItemView("美颜设置");
    faceSetting.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

    // Must run after all eleven rows exist, because it dereferences every one of them.
    setLIVDetailText();

    // The 16 dp separator inset is converted to pixels for setMiddleSeparatorInset below.
    int separatorInset = QMUIDisplayHelper.dp2px(requireContext(), 16);

    View.OnClickListener mineSettingOnClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //打开设置
        startActivity(new Intent(getActivity(), MeSetUpActivity.class));
      }
    };
    View.OnClickListener mineCallManagementOnClickListener =
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            //通话管理入口
            callManagement();
          }
        };
    View.OnClickListener mineTaskOnClickListener =
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            new TaskMainDialog().BottomDialog(getContext());
          }
        };

    View.OnClickListener mineShareOnClickListener =
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            //跳转邀请
            startActivity(new Intent(getActivity(), InviteRewardActivity.class));
          }
        };
    View.OnClickListener minePointsOnClickListener =
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            //我的收益跳转
            startActivity(new Intent(getActivity(), MeEarnActivity.class));
          }
        };
    View.OnClickListener minePriceOnClickListener =
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            //跳转收费设置
            startActivity(new Intent(getActivity(), MePriceActivity.class));
          }
        };
    View.OnClickListener faceSettingOnClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startActivity(new Intent(getActivity(), FUBeautyActivity.class));
      }
    };

    View.OnClickListener mineAccountSecurityOnClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        //打开认证
        startActivity(new Intent(getActivity(), MeAccountSecurityActivity.class));
      }
    };

    View.OnClickListener mineDynamicsOnClickListener =
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {

            //跳转到我的动态
            Intent intent = new Intent(getContext(), MyDynamicsListActivity.class);
            // These fields are read at click time, so the extras carry the values from the latest
            // profile response.
            intent.putExtra("uid", uid);
            intent.putExtra("headImgUrl", strHeadUrl);
            intent.putExtra("NickName", strNickName);

            startActivity(intent);
          }
        };
    View.OnClickListener mineHelpOnClickListener =
        view -> {
          //帮助
          String helpPageUrl = SnsApplication.sysOption.getHelpPageUrl();
          // A null or empty help URL shows a toast and opens nothing.
          if (TextUtils.isEmpty(helpPageUrl)) {
            ToastUtils.showShort("未配置帮助信息");
            return;
          }
          Intent intent = new Intent(getActivity(), WebViewActivity.class);
          intent.putExtra(WebViewActivity.EXTRA_URL, helpPageUrl);
          intent.putExtra(WebViewActivity.EXTRA_TITLE, "帮助");
          startActivity(intent);
        };
    View.OnClickListener feedbackOnClickListener =
        view -> {
          //投诉与建议
          startActivity(new Intent(getActivity(), FeedBackActivity.class));
        };

    // The order of addItemView calls sets the order of the rows on screen.
    QMUIGroupListView.newSection(getContext())
        .addItemView(mineTask, mineTaskOnClickListener)
        .addItemView(mineShare, mineShareOnClickListener)
        .addItemView(minePoints, minePointsOnClickListener)
        .addItemView(minePrice, minePriceOnClickListener)
        .addItemView(faceSetting, faceSettingOnClickListener)
        .addItemView(mineDynamics, mineDynamicsOnClickListener)
        .addItemView(mineAccountSecurity, mineAccountSecurityOnClickListener)
        .addItemView(mineCallManagement, mineCallManagementOnClickListener)
        .addItemView(mineHelp, mineHelpOnClickListener)
        .addItemView(feedback, feedbackOnClickListener)
        .addItemView(mineSetting, mineSettingOnClickListener)
        .setMiddleSeparatorInset(separatorInset, 0)
        .addTo(glvSetting);

    // Removed after the section is added, so the click wiring stays in place while the row is
    // hidden.
    glvSetting.removeView(mineShare);

    if (myUserSex != 1) { //不是男性则不显示天天领奖
      glvSetting.removeView(mineTask);
    }

    glvSetting.removeView(minePoints);
    glvSetting.removeView(minePrice);
    glvSetting.removeView(faceSetting);

  }

  /**
   * Sets 18 sp titles on every row, red text and fake bold on the daily reward title, and red
   * detail text on the dynamics row. It also writes the share detail and icon and the price
   * summary. It dereferences all eleven row fields, so it only works after initGroupListView has
   * created them.
   */
  private void setLIVDetailText() {
    mineTask.getTextView().setTextColor(Color.parseColor("#FA4848"));
    mineTask.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    mineTask.getTextView().getPaint().setFakeBoldText(true);
    mineDynamics.setDetailText("发布动态");
    mineDynamics.getDetailTextView().setTextColor(Color.parseColor("#FA4848"));
    mineDynamics.getDetailTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    mineDynamics.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    minePoints.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    mineAccountSecurity.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    mineShare.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    mineShare.getDetailTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    mineShare.setDetailText("邀请有奖");
    mineShare.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.mipmap.icon_invite2));
    mineCallManagement.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    mineSetting.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    mineHelp.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    feedback.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    minePrice.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    // With a video price of 30 and a voice price of 20, this reads "视频：30钻/分钟,语音：20钻/分钟".
    minePrice.setDetailText(
        "视频：" + priceVideoInt + "钻/分钟,语音：" + priceVoiceInt + "钻/分钟");
    faceSetting.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
  }

  /**
   * Fetches the balance and writes it into the views. Each view is checked for null first, because
   * unbind may have cleared it before the response arrives.
   */
  private void initBalance() {
    Call<ApiBean<UserBalance>> call = SnsRepository.getInstance().getUserService().balance();
    SnsRepository.getInstance().execute(call, balance -> {
      if (tvUserDiamond != null) {
        tvUserDiamond.setText("" + balance.getDiamonds());
      }
      // The green row is shown only when its text view exists and diamonds2 is above 0. For
      // example, diamonds2 = 0 hides the row, and so does a null text view.
      boolean isGreenDiamond = tvUserDiamondGreen != null && balance.getDiamonds2() > 0;
      if (isGreenDiamond) {
        if (rl_diamond_green != null) {
          rl_diamond_green.setVisibility(View.VISIBLE);
        }
        tvUserDiamondGreen.setText("" + balance.getDiamonds2());
      } else {
        if (rl_diamond_green != null) {
          rl_diamond_green.setVisibility(View.GONE);
        }
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    // Skipped on the first resume, because onCreateView has just issued both requests. Later
    // resumes reload, also when that first profile request failed.
    if (resumedOnce) {
      initBalance();
      initUserData();
    }
    // Set after the check, so only the first resume is skipped.
    resumedOnce = true;
  }

  private void callManagement() {
    //打开通话设置
    startActivity(new Intent(getContext(), MeCallManagerActivity.class));
  }

  /**
   * This and the next two handlers open the same social screen from either the count or its label.
   * They differ only in the SocialType extra: "fans", "follower" or "visit".
   */
  @OnClick({R.id.tv_mine_fans_count, R.id.tv_mine_fans})
  public void jumpFansList() {
    //粉丝列表
    Intent intent = new Intent(getActivity(), SocialTabLayoutActivity.class);
    intent.putExtra("SocialType", "fans");
    startActivity(intent);
  }

  @OnClick({R.id.tv_mine_attention_count, R.id.tv_mine_attention})
  public void jumpFollowerList() {
    //关注列表
    Intent intent = new Intent(getActivity(), SocialTabLayoutActivity.class);
    intent.putExtra("SocialType", "follower");
    startActivity(intent);
  }

  @OnClick({R.id.tv_mine_visit, R.id.tv_mine_visit_count})
  public void jumpVisitList() {
    //访客列表
    Intent intent = new Intent(getActivity(), SocialTabLayoutActivity.class);
    intent.putExtra("SocialType", "visit");
    startActivity(intent);
  }

  @OnClick(R.id.iv_mine_edit_btn)
  public void jumpActivityMeEdit() {
    //编辑资料
    startActivity(new Intent(getActivity(), MeEditActivity.class));
  }

  @OnClick(R.id.tv_user_recharge)
  public void jumpRechargeActivity() {
    //充值钻石
    startActivity(new Intent(getActivity(), RechargeActivity.class));
  }

  /**
   * Request code 21 is the value onActivityResult checks for to pick up the chosen picture.
   */
  @OnClick(R.id.iv_avatar)
  public void jump_ImagePlugin() {
    //打开图片选择器
    PictureSelector
        .create(this, 21)
        .selectPicture(true, 400, 400, 1, 1);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears the bound views. Callbacks that arrive afterwards therefore see nulls, which
    // initBalance checks for and initUserData catches.
    unbinder.unbind();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 21 is handled. resultCode is not checked, and a null data intent means
    // nothing was picked.
    if (requestCode == 21) {
      if (data != null) {
        PictureBean picture = data.getParcelableExtra(PictureSelector.PICTURE_RESULT);
        final String path;
        // A cropped picture is uploaded from its file path. An uncropped one is uploaded from the
        // path part of its URI.
        if (picture.isCut()) {
          path = picture.getPath();
          Log.i(".....", "图片地址裁剪" + picture.getUri());
        } else {
          Log.i(".....", "图片地址" + picture.getUri());
          path = picture.getUri().getPath();
        }
        // Asks for an upload credential for a header image of type jpeg. The upload starts only in
        // this call's success callback.
        Call credential =
            SnsRepository.getInstance().getCosService().getCredential(CosService.IMGTYPE_HEADERIMG, "jpeg");
        SnsRepository.getInstance().execute(credential, new HttpCallBack<CosCredential>() {
          @Override
          public void onSuccess(CosCredential cosCredential) {
            ToastUtils.showShort("上传头像中");
            // The local image is previewed before the upload finishes, so the avatar changes even
            // if the upload later fails (the failure is then shown).
            if (picture.isCut()) {
              GlideUtils.loadDefault(getActivity(), picture.getPath(), ivAvatar);
            } else {
              GlideUtils.loadDefault(getActivity(), picture.getUri(), ivAvatar);
            }
            try {
              // The upload takes three listeners: progress is only logged, the result listener
              // only reports failure, and the state listener does the server update.
              CosUploadUtils
                  .upload(cosCredential, path,
                      getActivity(), (complete, target) -> {
                        KLog.i(LogTag.COMMON, "CosCredential=" + complete + "," + target);
                      }, new CosXmlResultListener() {
                        @Override
                        public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult cosXmlResult) {

                        }

                        @Override
                        public void onFail(CosXmlRequest cosXmlRequest,
                            CosXmlClientException e,
                            CosXmlServiceException e1) {
                          ToastUtils.showShort("上传头像失败");
                        }
                      }, state -> {
                        // Every state other than COMPLETED is ignored, so the server is updated at
                        // most once, at the end.
                        if (state != TransferState.COMPLETED) {
                          return;
                        }
                        //上传服务器
                        Call call = SnsRepository.getInstance().getUserService().modifyUserInfo(UserService.USER_MODIFY_TYPE_HEADER_IMG, cosCredential.getUploadFileName());
                        SnsRepository.getInstance().execute(call, new HttpCallBack<Object>() {
                          @Override
                          public void onSuccess(Object userInfo) {
                            ToastUtils.showShort("上传照片成功");
                          }

                          @Override
                          public void onError(int errorCode, String errorMsg) {

                          }
                        });
                      });
            } catch (Exception e) {
              // Objects.toString turns a null message into the text "null", because Log needs a
              // non-null message.
              Log.e("test--", Objects.toString(e.getMessage()));
            }
          }

          @Override
          public void onError(int errorCode, String errorMsg) {

          }
        });
      }
    }
  }
}
