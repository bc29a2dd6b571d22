/*
 * Fragment that shows the signed-in user's profile page. On view creation and on every resume it
 * requests the profile and the balance from the repository and fills the bound views in the
 * callbacks; some rows are also shown or hidden by sex. Taps on counters, menu rows and the
 * recharge link open other activities with extras. Tapping the avatar starts a chain that runs
 * through onActivityResult: picture selection (request code 21), a square crop to a cache file,
 * then UploadHead. UploadHead fetches an upload credential, uploads the file to COS and, once the
 * transfer reports COMPLETED, sends the uploaded file name to the user service; tipDialog carries
 * the loading dialog across these steps.
 */
package com.caltebex.sns.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chaychan.viewlib.NumberRunningTextView;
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
import com.caltebex.sns.ui.me.record.MyRecordActivity;
import com.caltebex.sns.ui.recharge.RechargeActivity;
import com.caltebex.sns.ui.social.SocialTabLayoutActivity;
import com.caltebex.sns.ui.utils.GlideUtils;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.soundcloud.android.crop.Crop;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.TransferState;
import com.wildma.pictureselector.PictureBean;
import com.wildma.pictureselector.PictureSelector;

import java.io.File;
import java.util.Objects;

import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.ToastUtils;

import retrofit2.Call;

public class MeFragment2 extends Fragment {
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    private String strNickName;
    /**
     * Read from the repository in onCreateView rather than from the profile response; the value 2
     * hides the task row and shows the record and say-hello rows.
     */
    int myUserSex;
    @BindView(R.id.tv_mine_fans_count)
    TextView mineFansCount;
    @BindView(R.id.iv_user_diamond_green)
    ImageView ivUserDiamondGreen;
    @BindView(R.id.tv_user_diamond_green)
    TextView tvUserDiamondGreen;
    @BindView(R.id.tv_user_diamond_green_tip)
    TextView tvUserDiamondGreenTip;
    @BindView(R.id.tv_user_nickname)
    TextView tvUserNickname;
    @BindView(R.id.tv_user_id)
    TextView tvUserId;
    @BindView(R.id.iv_user_sex)
    ImageView ivUserSex;
    @BindView(R.id.tv_user_age)
    TextView tvUserAge;
    @BindView(R.id.rl_diamond_green)
    RelativeLayout rl_diamond_green;
    @BindView(R.id.ll_say_hello)
    LinearLayout ll_say_hello;
    @BindView(R.id.tv_mine_attention_count)
    TextView mineAttentionCount;
    @BindView(R.id.tv_mine_visit_count)
    TextView mineVisitCount;
    @BindView(R.id.ll_beauty_setting)
    LinearLayout llBeautySetting;
    @BindView(R.id.ll_my_record)
    LinearLayout ll_my_record;
    @BindView(R.id.ll_invite_friends)
    LinearLayout llInviteFriends;
    //头像
    @BindView(R.id.iv_avatar)
    QMUIRadiusImageView ivAvatar;
    @BindView(R.id.ll_income)
    LinearLayout llIncome;
    @BindView(R.id.ll_task)
    LinearLayout llTask;
    @BindView(R.id.ll_charges_setting)
    LinearLayout llChargesSetting;
    private String strHeadUrl;
    @BindView(R.id.iv_me_avatar_statue)
    TextView ivMeAvatarStatue;
    @BindView(R.id.iv_me_avatar_item)
    ImageView ivMeAvatarItem;
    @BindView(R.id.tv_user_diamond)
    TextView tvUserDiamond;
    @BindView(R.id.iv_mine_edit_btn)
    TextView ivMineEditBtn;
    @BindView(R.id.tv_personalized_signature)
    TextView tvPersonalizedSignature;
    @BindView(R.id.rl_recharge)
    RelativeLayout rl_recharge;
    @BindView(R.id.tv_charges)
    TextView tvCharges;
    @BindView(R.id.nrtv_user_diamond)
    NumberRunningTextView nrtvUserDiamond;
    @BindView(R.id.tv_user_recharge)
    TextView tvUserRecharge;
    /**
     * These two level views are looked up with findViewById in onCreateView instead of being bound
     * by ButterKnife.
     */
    ImageView iv_level;
    TextView tv_level;
    /**
     * Assigned only when the profile's sex is not 1, so for sex 1 both keep their previous values
     * (0 at first), and tvCharges shows those values.
     */
    private int priceVideoInt, priceVoiceInt;

    /**
     * Set from the profile response and passed to MyDynamicsListActivity; it stays 0 until the
     * first response arrives.
     */
    private int uid;
    private Unbinder unbinder;
    /**
     * Holds the most recent loading dialog so that dismissLoading can cancel it later.
     */
    QMUITipDialog tipDialog;
    int isVoice = 1;
    int isVideo = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me2, container, false);
        // Binding has to run before any bound field is used, including by the two init calls
        // below.
        unbinder = ButterKnife.bind(this, view);
        tv_level = view.findViewById(R.id.tv_level);
        iv_level = view.findViewById(R.id.iv_level);
        view.findViewById(R.id.ll_help).setOnClickListener(mineHelpOnClickListener);
        view.findViewById(R.id.ll_feedback).setOnClickListener(feedbackOnClickListener);
        myUserSex = SnsRepository.getInstance().getUserSex();
        // Both requests are also issued again from onResume, so on first display each runs twice.
        initBalance();
        initUserData();
        return view;
    }

    /**
     * Requests the profile and fills the header from the callback; the visibility changes after
     * the execute call do not depend on the response.
     */
    private void initUserData() {
        Call<ApiBean<MyUserInfo>> call = SnsRepository.getInstance().getUserService().myUserInfo();
        // The whole callback body is wrapped so that an exception thrown while filling views is
        // logged rather than propagated.
        SnsRepository.getInstance().execute(call, info -> {
            try {
                strNickName = info.getNickName();
                // A non-empty pending nickname means a change is waiting for review, so the
                // current name is shown with an under-review suffix.
                if (TextUtils.isEmpty(info.getModifyNickName())) {
                    tvUserNickname.setText(strNickName);
                } else {
                    tvUserNickname.setText(strNickName + "（审核中）");
                }
                if (info.getTuhaoLevel() != 0) {
                    KLog.i(LogTag.COMMON, "有土豪等级");
                    iv_level.setVisibility(View.VISIBLE);
                    // Picks the badge by level, for example 5 gives ms_level_icon, 15 gives
                    // ms_level_icon2, and 20 or more gives ms_level_icon3.
                    if (info.getTuhaoLevel() < 10) {
                        iv_level.setBackgroundResource(R.drawable.ms_level_icon);
                    } else if (info.getTuhaoLevel() < 20) {
                        iv_level.setBackgroundResource(R.drawable.ms_level_icon2);
                    } else {
                        iv_level.setBackgroundResource(R.drawable.ms_level_icon3);
                    }
                    tv_level.setVisibility(View.VISIBLE);
                    tv_level.setText(info.getTuhaoLevel() + "");
                }
                // When both levels are non-zero, this branch replaces the number text but keeps
                // the badge background chosen above; when both are 0, neither branch touches the
                // views, so they keep their layout visibility.
                if (info.getMeiliLevel() != 0) {
                    KLog.i(LogTag.COMMON, "有魅力等级");
                    iv_level.setVisibility(View.VISIBLE);
                    tv_level.setVisibility(View.VISIBLE);
                    tv_level.setText(info.getMeiliLevel() + "");
                }
                mineFansCount.setText(info.getFollower() + "");
                mineAttentionCount.setText(info.getFollowing() + "");
                mineVisitCount.setText(info.getVisitCount() + "");
                // The birthday string is shown unchanged in the age view.
                tvUserAge.setText(info.getBirthday());

                // Sex 1 shows the recharge row; any other value hides it and stores the call
                // prices.
                if (info.getSex() == 1) {
                    rl_recharge.setVisibility(View.VISIBLE);
                    ivUserSex.setImageResource(R.drawable.ic_sex_man);
                } else {
                    rl_recharge.setVisibility(View.GONE);
                    ivUserSex.setImageResource(R.drawable.ic_sex_woman);
                    priceVideoInt = info.getPriceVideo();
                    priceVoiceInt = info.getPriceVoice();
                }

                // uid, strNickName and strHeadUrl are kept as fields because the my-dynamic row
                // passes them as extras.
                uid = info.getId();
                tvUserId.setText(info.getId() + "");
                strHeadUrl = info.getHeadImgUrl();
                // A pending avatar is displayed in place of the approved one, and the two review
                // markers are shown with it.
                if (TextUtils.isEmpty(info.getModifyHeadImg())) {
                    GlideUtils.load250X(requireActivity(), strHeadUrl, ivAvatar);
                    //隐藏审核
                    ivMeAvatarItem.setVisibility(View.GONE);
                    ivMeAvatarStatue.setVisibility(View.GONE);
                } else {
                    GlideUtils.load250X(requireActivity(), info.getModifyHeadImg(), ivAvatar);
                    ivMeAvatarItem.setVisibility(View.VISIBLE);
                    ivMeAvatarStatue.setVisibility(View.VISIBLE);
                }
                //个性签名
                if (TextUtils.isEmpty(info.getModifySignature())) {
                    tvPersonalizedSignature.setText(info.getSignature());
                } else {
                    tvPersonalizedSignature.setText("签名审核中");
                }

                isVideo = info.getIsVideo();
                isVoice = info.getIsVoice();
                // For example, priceVideoInt 30 and priceVoiceInt 20 give "视频：30钻/分钟,语音：20钻/分钟".
                tvCharges.setText("视频：" + priceVideoInt + "钻/分钟,语音：" + priceVoiceInt + "钻/分钟");

            } catch (Exception e) {
                KLog.e(LogTag.COMMON, e);
            }
        });

        llInviteFriends.setVisibility(View.GONE);
        // Only the value 2 changes these rows; any other value leaves the layout defaults.
        if (myUserSex == 2) {
            llTask.setVisibility(View.GONE);
            ll_my_record.setVisibility(View.VISIBLE);
            ll_say_hello.setVisibility(View.VISIBLE);
        }

        llIncome.setVisibility(View.GONE);
        llChargesSetting.setVisibility(View.GONE);
        llBeautySetting.setVisibility(View.GONE);
    }

    /**
     * Requests the balance; each view is null-checked before use because the callback may run
     * after the views have been unbound.
     */
    private void initBalance() {
        Call<ApiBean<UserBalance>> call = SnsRepository.getInstance().getUserService().balance();
        SnsRepository.getInstance().execute(call, balance -> {
            //钻石
            if (tvUserDiamond != null) {
                    tvUserDiamond.setText("" + balance.getDiamonds());
            }

            if (nrtvUserDiamond != null) {
                    nrtvUserDiamond.setContent("" + balance.getDiamonds());
            }

            //绿色钻石
            if (tvUserDiamondGreen != null & balance.getDiamonds2() > 0) {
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


    /**
     * Refreshes balance and profile on every return to this screen, so edits made in the
     * activities opened from here appear.
     */
    @Override
    public void onResume() {
        super.onResume();
        initBalance();
        initUserData();
    }



    View.OnClickListener mineHelpOnClickListener = view -> {
        // The help URL comes from the app-wide sysOption; TextUtils.isEmpty treats both null and
        // "" as empty, so either case shows a toast and nothing is opened.
        String helpPageUrl = SnsApplication.sysOption.getHelpPageUrl();
        if (TextUtils.isEmpty(helpPageUrl)) {
            ToastUtils.showShort("未配置帮助信息");
            return;
        }

        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_URL, helpPageUrl);
        intent.putExtra(WebViewActivity.EXTRA_TITLE, "帮助");
        startActivity(intent);
    };

    View.OnClickListener feedbackOnClickListener = view -> {
        Intent intent = new Intent(getActivity(), FeedBackActivity.class);
        startActivity(intent);
    };

    private void callManagement() {
        Intent intent = new Intent(getContext(), MeCallManagerActivity.class);
        startActivity(intent);
    }


    /**
     * The three social entries open the same activity and differ only by the SocialType extra:
     * "fans", "follower" (for the attention entry) and "visit".
     */
    @OnClick({R.id.tv_mine_fans_count, R.id.tv_mine_fans})
    public void jumpFansList() {
        Intent intent = new Intent(getActivity(), SocialTabLayoutActivity.class);
        intent.putExtra("SocialType", "fans");
        startActivity(intent);
    }

    @OnClick({R.id.tv_mine_attention_count, R.id.tv_mine_attention})
    public void jumpFollowerList() {
        Intent intent = new Intent(getActivity(), SocialTabLayoutActivity.class);
        intent.putExtra("SocialType", "follower");
        startActivity(intent);
    }


    @OnClick({R.id.tv_mine_visit_count, R.id.tv_mine_visit})
    public void jumpVisitList() {
        Intent intent = new Intent(getActivity(), SocialTabLayoutActivity.class);
        intent.putExtra("SocialType", "visit");
        startActivity(intent);
    }

    @OnClick({R.id.iv_mine_edit_btn})
    public void jumpActivityMeEdit() {
        Intent intent = new Intent(getActivity(), MeEditActivity.class);
        startActivity(intent);
    }

    @OnClick({R.id.tv_user_recharge})
    public void jumpRechargeActivity() {
        Intent intent = new Intent(getActivity(), RechargeActivity.class);
        startActivity(intent);
    }


    @OnClick(R.id.rl_avatar)
    public void jump_ImagePlugin() {
        // Request code 21 must match the check in onActivityResult, which picks up the selected
        // picture.
        PictureSelector.create(this, 21)
                .selectPicture(false, 400, 400, 1, 1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife clears the bound fields here; a response that arrives later relies on the
        // try block or the null checks in the callbacks.
        unbinder.unbind();
    }

    /**
     * Handles two steps of the avatar chain: a picture result starts the crop, and a successful
     * crop result starts the upload; any other result only dismisses the loading dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked for the picker; only a null data intent skips this
        // branch.
        if (requestCode == 21 && data != null) {
            PictureBean pictureBean = data.getParcelableExtra(PictureSelector.PICTURE_RESULT);

            Log.i(".....", "图片地址" + pictureBean.getUri());
            Log.i(".....", "图片地址" + pictureBean.getPath());

            //调用头像剪裁工具类
            pictureBean.getUri().getPath();
            // The crop output always goes to the same cache file name, so each crop overwrites the
            // previous one.
            Uri destinationUri = Uri.fromFile(new File(getContext().getCacheDir(), "cropped"));
            // The dialog shown here is dismissed in either later branch, once the crop result
            // comes back.
            showLoading();
            Crop.of(pictureBean.getUri(), destinationUri).asSquare().start(getContext(), this);
        } else if (requestCode == Crop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            Uri uri = Crop.getOutput(data);
            KLog.i("图片uri路径", uri + "");
            dismissLoading();
            UploadHead(data);
        } else {
            dismissLoading();
        }
    }

    //头像上传腾讯cos
    private void UploadHead(Intent data) {

        String path = Crop.getOutput(data).getPath();
        Call<ApiBean<CosCredential>> call = SnsRepository.getInstance().getCosService().getCredential(CosService.IMGTYPE_HEADERIMG, "jpeg");
        SnsRepository.getInstance().execute(call, new HttpCallBack<CosCredential>() {
            @Override
            public void onSuccess(CosCredential credential) {

                ToastUtils.showShort("上传头像中");
                // Shows the cropped image as the avatar right away, before the upload finishes.
                getActivity().runOnUiThread(() -> {
                    ivAvatar.setImageURI(Crop.getOutput(data));
                });
                try {
                    // The arguments are the credential, the local path, the activity, a progress
                    // listener, a result listener and a state listener, in that order.
                    CosUploadUtils.upload(
                            credential,
                            path,
                            MeFragment2.this.getActivity(),
                            (complete, target) -> {
                                // Progress is only logged.
                                KLog.i(LogTag.COMMON, "CosCredential=" + complete + "," + target);
                            },
                            new CosXmlResultListener() {
                                @Override
                                public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                                }

                                @Override
                                public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                                    // A failed upload only shows a toast; the avatar preview set
                                    // above stays in place.
                                    ToastUtils.showShort("上传头像失败");
                                }
                            },
                            state -> {
                                // Every state other than COMPLETED is ignored; on completion the
                                // file name taken from the credential is sent to modifyUserInfo as
                                // the header-image change.
                                if (state != TransferState.COMPLETED) {
                                    return;
                                }
                                Call<ApiBean<Object>> call2 = SnsRepository.getInstance().getUserService()
                                        .modifyUserInfo(UserService.USER_MODIFY_TYPE_HEADER_IMG, credential.getUploadFileName());
                                SnsRepository.getInstance().execute(call2, new HttpCallBack<Object>() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        ToastUtils.showShort("上传照片成功");
                                    }

                                    @Override
                                    public void onError(int errorCode, String errorMessage) {
                                    }
                                });
                            });
                } catch (Exception e) {
                    // Objects.toString turns a null message into the text "null", so the log call
                    // itself cannot fail.
                    Log.e("test--", Objects.toString(e.getMessage()));
                }
            }

            // A failed credential request is silently ignored, and no upload starts.
            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
    }

    private boolean isCreate = true;

    /**
     * One handler serves all the menu rows by switching on the view id; the intent variable
     * declared in the first case stays in scope for the later cases.
     */
    @OnClick({R.id.ll_beauty_setting, R.id.ll_call_manager, R.id.ll_certification, R.id.ll_charges_setting,
            R.id.ll_invite_friends, R.id.ll_my_dynamic, R.id.ll_my_record, R.id.ll_say_hello, R.id.ll_setting, R.id.ll_income,
            R.id.ll_task})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_beauty_setting:
                Intent intent = new Intent(getActivity(), FUBeautyActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_call_manager:
                callManagement();
                break;
            case R.id.ll_certification:
                intent = new Intent(getActivity(), MeAccountSecurityActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_charges_setting:
                intent = new Intent(getActivity(), MePriceActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_income:
                intent = new Intent(getActivity(), MeEarnActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_invite_friends:
                intent = new Intent(getActivity(), InviteRewardActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_my_dynamic:
                intent = new Intent(getContext(), MyDynamicsListActivity.class);
                // These extras come from the latest profile response; before the first response
                // they are 0, null and null.
                intent.putExtra("uid", uid);
                intent.putExtra("headImgUrl", strHeadUrl);
                intent.putExtra("NickName", strNickName);
                startActivity(intent);
                break;
            case R.id.ll_my_record:
                intent = new Intent(getActivity(), MyRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_say_hello:
                intent = new Intent(getActivity(), SayHelloTextSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_setting:
                intent = new Intent(getActivity(), MeSetUpActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_task:
                // The task row opens a bottom dialog instead of an activity.
                new TaskMainDialog().BottomDialog(getContext());
                break;
            default:
                break;
        }
    }

    /**
     * Each call builds a new dialog and replaces the field reference, so dismissLoading only
     * cancels the most recent one.
     */
    public void showLoading() {
        tipDialog = new QMUITipDialog.Builder(getContext())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("加载中请稍等")
                .create();
        tipDialog.show();
    }

    public void dismissLoading() {
        // Guards against a call made before any showLoading, as in the fallback branch of
        // onActivityResult.
        if (tipDialog != null) {
            tipDialog.cancel();
        }
    }
}
