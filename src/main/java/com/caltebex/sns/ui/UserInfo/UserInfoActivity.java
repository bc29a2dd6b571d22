/*
 * Shows another user's profile. onCreate reads the target id from the intent extras, binds the
 * views, then asks the repository for that profile and for the signed-in user's balance. When the
 * profile arrives, its callback stores it in userInfo and fills the header, labels, dynamics list
 * and photo banner, then starts a second request for the guardian list. The later actions (the
 * top-bar sheet for report, block and hide, plus follow, chat, voice and video calls) read and
 * update that shared userInfo, and several return early while it is still null. EventBus delivers
 * call-comment events, which open a settlement screen.
 */
package com.caltebex.sns.ui.UserInfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.caltebex.sns.R;
import com.caltebex.sns.app.SnsApplication;
import com.caltebex.sns.common.LogTag;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpCallBack;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.ShouHuList;
import com.caltebex.sns.data.http.model.UserBalance;
import com.caltebex.sns.data.http.model.UserInfo;
import com.caltebex.sns.data.http.model.UserPhoto;
import com.caltebex.sns.event.CallCommentEvent;
import com.caltebex.sns.event.RechargeCallOutEvent;
import com.caltebex.sns.ui.BaseActivity;
import com.caltebex.sns.ui.ShowGiftDialog;
import com.caltebex.sns.ui.View.dialog.CommonDialog;
import com.caltebex.sns.ui.im.CallSettlementActivity;
import com.caltebex.sns.ui.me.ReportUserActivity;
import com.caltebex.sns.ui.utils.Flow.FlowLayout;
import com.caltebex.sns.ui.utils.GlideUtils;
import com.caltebex.sns.ui.utils.LogUtils;
import com.caltebex.sns.ui.utils.NewPicturePreviewActivity;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import io.rong.callkit.RongCallKit;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.StringUtils;
import me.goldze.mvvmhabit.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class UserInfoActivity extends BaseActivity {

    private final String TAG = "--UserInfoActivity";

    private int mCurrentDialogStyle = com.qmuiteam.qmui.R.style.QMUI_Dialog;
    @BindView(R.id.banner_guide_content)
    BGABanner bannerGuideContent;
    @BindView(R.id.fl_Label)
    FlowLayout flLabel;

    /**
     * These views are looked up with findViewById in initShouhuView rather than bound by
     * ButterKnife, so they stay null until that call in onCreate.
     */
    RelativeLayout layoutDaemon;
    ConstraintLayout cl_Daemon;
    TextView tvDaemon;
    RelativeLayout shouhuframe;
    QMUIRadiusImageView pirctureShouhu;
    QMUIRadiusImageView ivDaemon1;
    QMUIRadiusImageView ivDaemon2;
    QMUIRadiusImageView ivDaemon3;

    @BindView(R.id.llStatus)
    LinearLayout llStatus;
    @BindView(R.id.tvNick)
    TextView tvNick;
    @BindView(R.id.tvFollow)
    TextView tvFollow;
    @BindView(R.id.tvStatus)
    TextView tvStatus;
    @BindView(R.id.tvFollower)
    TextView tvFollower;
    @BindView(R.id.tvSignature)
    TextView tvSignature;
    @BindView(R.id.tvUid)
    TextView tvUid;
    @BindView(R.id.tvGift)
    TextView tvGift;
    @BindView(R.id.tvVoice)
    TextView tvVoice;
    @BindView(R.id.tvVideo)
    TextView tvVideo;
    @BindView(R.id.tvTalk)
    TextView tvTalk;
    @BindView(R.id.tvFollowerTip)
    TextView tvFollowerTip;
    @BindView(R.id.tvSignatureTip)
    TextView tvSignatureTip;
    @BindView(R.id.tvInfoTitle)
    TextView tvInfoTitle;
    @BindView(R.id.tvConnectRate)
    TextView tvConnectRate;
    @BindView(R.id.llGift)
    LinearLayout llGift;
    @BindView(R.id.llInfo)
    LinearLayout llInfo;
    @BindView(R.id.tvLastLogin)
    TextView tvLastLogin;
    @BindView(R.id.vStatus)
    View vStatus;
    @BindView(R.id.llVoice)
    LinearLayout llVoice;
    @BindView(R.id.llVideo)
    LinearLayout llVideo;
    @BindView(R.id.llTalk)
    LinearLayout llTalk;
    @BindView(R.id.user_info_top_bar)
    QMUITopBarLayout userInfoTopBar;
    @BindView(R.id.callLayout)
    LinearLayout callLayout;
    @BindView(R.id.tvVoicePrice)
    TextView tvVoicePrice;
    @BindView(R.id.tvVideoPrice)
    TextView tvVideoPrice;
    @BindView(R.id.rv_dynamic_list)
    RecyclerView rv_dynamic_list;
    /**
     * Created anew inside the successful profile response and attached to rv_dynamic_list there.
     */
    private UserInfoDynamicsAdapter adapter;
    @BindView(R.id.tv_more_dynamic)
    TextView tv_more_dynamic;
    @BindView(R.id.rlContainer)
    RelativeLayout rlContainer;
    /**
     * 用户信息
     */
    private UserInfo userInfo;
    /**
     * Diamond balance of the signed-in user, filled asynchronously by getBalance; it stays 0 until
     * that response succeeds.
     */
    private int intDiamonds;
    private List<UserPhoto> mUserPhotoList;
    /**
     * 相册照片列表
     */
    private List<UserPhoto> photoList;

    Context mContext;
    ImageView iv_level;
    TextView tv_level;
    ImageView ivUserSex;

    /**
     * Target id from the launching intent's "userId" extra. It is compared with the signed-in id
     * to hide the call area, and it is sent to the profile, gift and report requests.
     */
    private String userId;
    /**
     * Set to false in onResume and to true in onStop, so it reflects whether the screen is
     * currently stopped.
     */
    private boolean isStop;
    private int actionWhere;
    private String strNickName;
    private String strHeadUrl;
    private ArrayList<String> newList;
    /**
     * Time in milliseconds of the last accepted follow tap, used by requestFollow to reject taps
     * that come within 1000 ms of it.
     */
    private long firstTime = 0;
    /**
     * Time of the last accepted call tap, shared by the voice and video handlers. A voice tap at
     * 10,000 ms therefore blocks a video tap at 10,400 ms, because the 400 ms gap is not over 500.
     */
    private long firstCallTime = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_info_main);
        // Binding must come before anything that touches the @BindView fields, including initData
        // and initTopBar below.
        ButterKnife.bind(this);
        // Registering here keeps the subscription until onDestroy. Because the
        // RechargeCallOutEvent handler is sticky, it can run right away if such an event was
        // posted earlier.
        EventBus.getDefault().register(this);
        isNotTitle(true); //隐藏标题栏
        // requireNonNull throws a NullPointerException when the activity is started with no extras
        // at all. If extras exist but lack the key, userId is null and the equals call in initData
        // fails instead.
        userId = Objects.requireNonNull(getIntent().getExtras()).getString("userId");

        // The views found here are used by the profile and guardian callbacks, so this lookup has
        // to run before initData starts the request.
        initShouhuView();

        initData();
        initTopBar();

        getBalance();
    }

    private void initShouhuView() {
        layoutDaemon = findViewById(R.id.layoutDaemon);
        cl_Daemon = findViewById(R.id.cl_Daemon);
        tvDaemon = findViewById(R.id.tvDaemon);
        shouhuframe = findViewById(R.id.shouhuframe);
        pirctureShouhu = findViewById(R.id.pirctureShouhu);


        ivDaemon1 = findViewById(R.id.ivDaemon1);

        ivDaemon2 = findViewById(R.id.ivDaemon2);

        ivDaemon3 = findViewById(R.id.ivDaemon3);

        iv_level = findViewById(R.id.iv_level);
        tv_level = findViewById(R.id.tv_level);
        ivUserSex = findViewById(R.id.iv_user_sex);
    }

    private void getBalance() {
        // Only the success path is handled; on any other outcome intDiamonds keeps its previous
        // value.
        Call<ApiBean<UserBalance>> call = SnsRepository.getInstance().getUserService().balance();
        SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<UserBalance>() {
            @Override
            public void onSuccess(UserBalance userBalance) {
                intDiamonds = userBalance.getDiamonds();
            }
        });
    }

    private void initTopBar() {
        userInfoTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Title and subtitle start empty in white text. The profile response later sets the
        // nickname as the title and the age as the subtitle.
        userInfoTopBar.setSubTitle("").setTextColor(Color.parseColor("#ffffff"));
        userInfoTopBar.setTitle("").setTextColor(Color.parseColor("#ffffff"));
        userInfoTopBar.setTitleGravity(Gravity.CENTER_HORIZONTAL);

        // Zero alpha on both the background and the divider leaves the bar fully transparent.
        userInfoTopBar.setBackgroundAlpha(0);
        userInfoTopBar.setBottomDividerAlpha(0);
        // The right-hand button opens the report, block and hide sheet built in showBottomSheet.
        userInfoTopBar.addRightImageButton(R.drawable.detail_top_more_white, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomSheet();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        isStop = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStop = true;
    }

    private void showBottomSheet() {
        // Taps made before the profile response arrives, or after it failed, are ignored.
        if (userInfo == null) {
            return;
        }
        String strBlack = "拉黑";
        String strHideTa = "对TA隐身";

        // Item labels follow the current flags: isBlack 0 offers blocking and any other value
        // offers unblocking; invisible works the same way for hiding.
        if (userInfo.getIsBlack() == 0) {
            strBlack = "拉黑";
        } else {
            strBlack = "取消拉黑";
        }

        if (userInfo.getInvisible() == 0) {
            strHideTa = "对TA隐身";
        } else {
            strHideTa = "取消对TA隐身";
        }

        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this);

        builder.addItem("举报")
                .addItem(strBlack);
        // The hide item is added only when isShowInvisible is 1. Without it the sheet has two
        // items, and position 2 cannot occur.
        if (userInfo.getIsShowInvisible() == 1) {
            builder.addItem(strHideTa);
        }
        builder.setSkinManager(QMUISkinManager.defaultInstance(this))
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet sheet, View itemView, int position, String tag) {
                        // Positions follow the order of the addItem calls: 0 is report, 1 is the
                        // block toggle and 2 is the hide toggle.
                        switch (position) {
                            case 0:
                                // The report screen opens with type 0 and callId 0 alongside the
                                // target's userId.
                                Intent intent = new Intent(UserInfoActivity.this, ReportUserActivity.class);
                                intent.putExtra("userId", userId);
                                intent.putExtra("type", 0);
                                intent.putExtra("callId", 0);
                                startActivity(intent);
                                break;
                            case 1:
                                if (userInfo.getIsBlack() == 0) {
                                    // Blocking needs confirmation, and the request runs only after
                                    // OK. The confirm dialog is dismissed only when the server
                                    // call succeeds; on error it stays open.
                                    CommonDialog dialog = new CommonDialog(UserInfoActivity.this, "拉黑", "是否确定拉黑该用户");
                                    dialog.setOnClickOk(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Call<ApiBean<Object>> call = SnsRepository.getInstance().getUserBlackService().black(userInfo.getId());
                                            SnsRepository.getInstance().execute(call, new HttpCallBack<Object>() {

                                                @Override
                                                public void onSuccess(Object object) {
                                                    // Updating the local flag makes the next opening of
                                                    // the sheet show the unblock label without
                                                    // refetching the profile.
                                                    userInfo.setIsBlack(1);
                                                    ToastUtils.showShort("您已拉黑" + userInfo.getNickName());
                                                    dialog.dismiss();
                                                }

                                                @Override
                                                public void onError(int code, String msg) {
                                                }
                                            });
                                        }
                                    });
                                    dialog.showCancel();
                                    dialog.show();
                                } else {
                                    // Unblocking is sent at once, with no confirmation dialog.
                                    Call<ApiBean<Object>> call = SnsRepository.getInstance().getUserBlackService().unblack(userInfo.getId());
                                    SnsRepository.getInstance().execute(call, new HttpCallBack<Object>() {

                                        @Override
                                        public void onSuccess(Object object) {
                                            userInfo.setIsBlack(0);
                                            ToastUtils.showShort("您已取消拉黑" + userInfo.getNickName());
                                        }

                                        @Override
                                        public void onError(int code, String msg) {
                                        }
                                    });
                                }
                                break;
                            case 2:
                                if (userInfo.getInvisible() == 0) {
                                    // Hiding asks for confirmation and then sends userInvisible
                                    // with 1; the else branch sends 0 straight away to reveal.
                                    CommonDialog dialog = new CommonDialog(UserInfoActivity.this, "隐身", "确认对该用户隐身，隐身后该用户将无法看到您在线");
                                    dialog.setOnClickOk(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Call<ApiBean<Boolean>> call = SnsRepository.getInstance().getUserListService().userInvisible(userInfo.getId(), 1);
                                            SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<Boolean>() {

                                                @Override
                                                public void onSuccess(Boolean result) {
                                                    // The local flag change flips the sheet label the
                                                    // next time it opens.
                                                    userInfo.setInvisible(1);
                                                    dialog.dismiss();
                                                }
                                            });
                                        }
                                    });
                                    dialog.showCancel();
                                    dialog.show();
                                } else {
                                    Call<ApiBean<Boolean>> call = SnsRepository.getInstance().getUserListService().userInvisible(userInfo.getId(), 0);
                                    SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<Boolean>() {

                                        @Override
                                        public void onSuccess(Boolean result) {
                                            userInfo.setInvisible(0);

                                            ToastUtils.showShort("您取消对该该用户隐身");
                                        }
                                    });
                                }
                                break;
                            default:
                                break;
                        }

                        // The sheet closes right after any item is tapped, while the requests and
                        // confirm dialogs it started carry on independently.
                        sheet.dismiss();
                    }
                })
                .build()
                .show();
    }

    private void initShouHuData(int infoId) {
        // Loads the guardian list for the profile's numeric id; an empty list leaves every view
        // unchanged.
        Call<ApiBean<List<ShouHuList>>> call = SnsRepository.getInstance().getUserService().getShouHuList(infoId);
        SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<List<ShouHuList>>() {
            @Override
            public void onSuccess(List<ShouHuList> shouHuList) {
                if (shouHuList.size() > 0) {
                    layoutDaemon.setVisibility(View.VISIBLE);
                    cl_Daemon.setVisibility(View.VISIBLE);
                    shouhuframe.setVisibility(View.VISIBLE);
                    // The count label is the list size followed by a unit character, so five
                    // entries give "5人".
                    tvDaemon.setText(shouHuList.size() + "人");
                    // The first entry's avatar goes to the main guardian image, and entries 1 to 3
                    // fill the three smaller avatars.
                    GlideUtils.load(SnsApplication.getContext(), shouHuList.get(0).getFromHeadImgUrl(), pirctureShouhu);
                    layoutDaemon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(UserInfoActivity.this, DaemonListActivity.class);
                            // The click handler reads userInfo at tap time. It is only installed
                            // from within the profile response, after that field was set.
                            intent.putExtra("id", userInfo.getId());
                            intent.putExtra("uid", userInfo.getUserId());
                            startActivity(intent);
                        }
                    });
                    // Each small avatar is loaded only when the list reaches its index and is
                    // hidden otherwise. With 2 entries, ivDaemon1 gets entry 1 while ivDaemon2 and
                    // ivDaemon3 become GONE.
                    if (shouHuList.size() > 3 && shouHuList.get(3) != null) {
                        GlideUtils.load(SnsApplication.getContext(), shouHuList.get(3).getFromHeadImgUrl(), ivDaemon3);
                    } else {
                        ivDaemon3.setVisibility(View.GONE);
                    }
                    if (shouHuList.size() > 2 && shouHuList.get(2) != null) {
                        GlideUtils.load(SnsApplication.getContext(), shouHuList.get(2).getFromHeadImgUrl(), ivDaemon2);
                    } else {
                        ivDaemon2.setVisibility(View.GONE);
                    }
                    if (shouHuList.size() > 1 && shouHuList.get(1) != null) {
                        GlideUtils.load(SnsApplication.getContext(), shouHuList.get(1).getFromHeadImgUrl(), ivDaemon1);
                    } else {
                        ivDaemon1.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void initData() {


        // Comparing the target id with the signed-in id hides the call area on one's own profile;
        // a null userId throws here.
        if (userId.equals(SnsRepository.getInstance().getUserId())) {
            callLayout.setVisibility(View.GONE);
        }


        Call<ApiBean<UserInfo>> call = SnsRepository.getInstance().getUserListService().zuboDetail(userId);
        // The activity is passed to this execute overload along with the callback, and every UI
        // update below runs inside the success callback.
        SnsRepository.getInstance().execute(call, UserInfoActivity.this, new HttpCallBack<UserInfo>() {

            @Override
            public void onSuccess(UserInfo user) {
                // Stored first because the guardian click handler, the sheet and the tap handlers
                // all read this field.
                userInfo = user;
                KLog.i(LogTag.COMMON, "我的融云ID：" + SnsRepository.getInstance().getUserId() + "对方融云ID:" + userInfo.getUserId());
                // A non-empty album is used as is. Otherwise a one-item list is built from the
                // head image URL, with id -666 and an empty name, so the banner still has one
                // picture.
                if (userInfo.getPhotoList() != null && userInfo.getPhotoList().size() > 0) {
                    photoList = user.getPhotoList();
                } else {
                    photoList = new ArrayList<UserPhoto>();
                    UserPhoto userPhoto = new UserPhoto();
                    userPhoto.setId(-666);
                    userPhoto.setName("");
                    strHeadUrl = user.getHeadImgUrl();
                    userPhoto.setImgUrl(strHeadUrl);
                    photoList.add(userPhoto);
                }


                // The tuhao icon is picked by range: below 10 gives the first icon, 10 to 19 the
                // second, and 20 or more the third. For example, 15 picks ms_level_icon2.
                if (user.getTuhaoLevel() != 0){
                    KLog.i(LogTag.COMMON, "有土豪等级");
                    iv_level.setVisibility(View.VISIBLE);
                    if (user.getTuhaoLevel() < 10){
                        iv_level.setBackgroundResource(R.drawable.ms_level_icon);
                    } else if (user.getTuhaoLevel() < 20){
                        iv_level.setBackgroundResource(R.drawable.ms_level_icon2);
                    } else {
                        iv_level.setBackgroundResource(R.drawable.ms_level_icon3);
                    }
                    tv_level.setVisibility(View.VISIBLE);
                    tv_level.setText(user.getTuhaoLevel() + "");
                }
                //如果有魅力等级的话 优先显示魅力等级
                if (user.getMeiliLevel() != 0){
                    KLog.i(LogTag.COMMON, "有魅力等级");
                    // A non-zero meili level overwrites only the number text. The icon background
                    // stays whatever the tuhao branch set, and with tuhao 0 no background is set
                    // at all.
                    iv_level.setVisibility(View.VISIBLE);
                    tv_level.setVisibility(View.VISIBLE);
                    tv_level.setText(user.getMeiliLevel()+"");
                }
                // Guardian loading and the banner start only now, because they need the profile id
                // and the photoList prepared above.
                initShouHuData(user.getId());
                initBanner(user);
                if (user.getSex() == 1) {
                    ivUserSex.setImageResource(R.drawable.ic_sex_man);
                } else {
                    ivUserSex.setImageResource(R.drawable.ic_sex_woman);
                }
                // Only the followed case relabels the button; otherwise its text is left
                // unchanged.
                if(user.getIsFollow() == 1){
                    tvFollow.setText("取消喜欢");
                }
                if (user.getOnlineStatus() == 1) {
                    llStatus.setBackground(getDrawable(R.drawable.bg_status_layout_online));
                    tvStatus.setText("在线");
                    tvStatus.setTextColor(Color.parseColor("#000000"));
                } else {
                    llStatus.setBackground(getDrawable(R.drawable.bg_status_layout_offline));
                    tvStatus.setText("不在线");
                    tvStatus.setTextColor(Color.parseColor("#000000"));
                }

                // The branch depends on the signed-in user's sex, not the viewed profile's. Value
                // 2 hides both price labels; any other value makes the gift, voice and video
                // entries visible.
                if (SnsRepository.getInstance().getUserSex() == 2) {
                    tvVoicePrice.setVisibility(View.GONE);
                    tvVideoPrice.setVisibility(View.GONE);
                } else {
                    llGift.setVisibility(View.VISIBLE);
                    llVoice.setVisibility(View.VISIBLE);
                    llVideo.setVisibility(View.VISIBLE);
                }

                // The UID text uses the profile's numeric id, not the string userId from the
                // intent.
                tvUid.setText("UID:" + userInfo.getId());

                strNickName = userInfo.getNickName();
                userInfoTopBar.setTitle(strNickName);
                tvNick.setText(strNickName);
                tvFollower.setText(userInfo.getFollower() + "");
                // The age is shown as the top-bar subtitle with a unit suffix.
                userInfoTopBar.setSubTitle(userInfo.getAge() + "岁");
                if(!StringUtils.isEmpty(user.getSignature())){
                    tvSignature.setText(user.getSignature());
                }

                // Tapping a dynamic opens its detail with the profile's numeric id, the dynamic's
                // udid, and the stored nickname and head URL.
                adapter = new UserInfoDynamicsAdapter(UserInfoActivity.this, userInfo.getUserDynamics(), new UserInfoDynamicsAdapter.OnClickDynamicsDetail() {
                    @Override
                    public void onDynamicClick(int udid) {
                        Intent intent = new Intent(UserInfoActivity.this, DynamicsDetailActivity.class);
                        intent.putExtra("uid", userInfo.getId());
                        intent.putExtra("udid", udid);
                        intent.putExtra("NickName", strNickName);
                        intent.putExtra("headImgUrl", userInfo.getHeadImgUrl());
                        startActivity(intent);
                    }
                });
                rv_dynamic_list.setLayoutManager(new LinearLayoutManager(UserInfoActivity.this));
                rv_dynamic_list.setAdapter(adapter);

                // The more link appears when the profile carries three or more dynamics; with
                // fewer, its visibility is not touched.
                if (user.getUserDynamics().size() >= 3) {
                    tv_more_dynamic.setVisibility(View.VISIBLE);
                }

                //标签获取开始///////////////////////////////////////////////////
                List<String> lables = new ArrayList<>();
                //居住地
                if (!TextUtils.isEmpty(user.getProv())) {
                    KLog.i(TAG, "省：" + user.getProv() + ":市：" + user.getCity());
                    // Province and city are joined with no separator, so "A" and "B" give "AB". A
                    // null city becomes the text null through string concatenation.
                    lables.add(user.getProv() + user.getCity());
                }
                //行业
                if (user.getIndustry() != null) {
                    // This and the following fields are added whenever they are non-null, so an
                    // empty string still yields an empty label.
                    lables.add(user.getIndustry());
                }
                //从业现状
                if (user.getOccupation() != null) {
                    lables.add(user.getOccupation());
                }
                //学历
                if (user.getEducation() != null) {
                    lables.add(user.getEducation());
                }
                //收入情况
                if (user.getIncome() != null) {
                    lables.add(user.getIncome());
                }
                //身高
                if (user.getHeight() != null) {
                    lables.add(user.getHeight());
                }
                //体重
                if (user.getWeight() != null) {
                    lables.add(user.getWeight());
                }
                //婚况
                if (user.getMarital_status() != null) {
                    lables.add(user.getMarital_status());
                }
                //婚前同居
                if (user.getAccept_live() != null) {
                    // Only these last three fields get a fixed prefix before the value.
                    lables.add("婚前同居：" + user.getAccept_live());
                }
                //婚前约会
                if (user.getAccept_tryst() != null) {
                    lables.add("婚前约会：" + user.getAccept_tryst());
                }
                //交友目的
                if (user.getMake_friends() != null) {
                    lables.add("交友目的：" + user.getMake_friends());
                }
                //标签展示
                for (int i = 0; i < lables.size(); i++) {
                    // Inflating with flLabel as parent but attachToRoot false applies its layout
                    // params; addView then appends the label in list order.
                    TextView label = (TextView) LayoutInflater.from(UserInfoActivity.this).inflate(R.layout.item_flow, flLabel, false);
                    label.setText(lables.get(i));
                    flLabel.addView(label);
                }
                //标签获取结束///////////////////////////////////////////////////

                if (user.getOnlineDesc() != null) {
                    // onlineDesc replaces the last-login text only when present.
                    tvLastLogin.setText(user.getOnlineDesc());
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Failures are only logged. userInfo stays null, so the guarded handlers keep
                // returning early.
                Log.i(LogTag.COMMON, "code=" + code + ",msg=" + msg);
            }
        });
    }

    private void initBanner(UserInfo userInfo) {
        bannerGuideContent.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                // Each banner page loads its URL through GlideUtils.load750X.
                GlideUtils.load750X(UserInfoActivity.this, model, itemView);
            }
        });

        // Reads the activity's photoList rather than the parameter, so it relies on initData
        // having filled it first, including the one-item head-image case.
        List<String> photos = new ArrayList<>();
        for (UserPhoto photo : photoList){
            KLog.i(LogTag.COMMON, "收到的相册");
            photos.add(photo.getImgUrl());
        }
        KLog.i(LogTag.COMMON, "收到的相册的列表数量为" + photos.size());
        for (String s : photos) {
            KLog.i(LogTag.COMMON, "收到的相册的列表为" + s);
        }
        // The tips are three empty strings, whatever the number of photos.
        bannerGuideContent.setData(photos, Arrays.asList("", "", ""));
        // Without a real album the method stops here, so the head image is shown but tapping it
        // opens nothing.
        if (userInfo.getPhotoList() == null || userInfo.getPhotoList().size() <= 0){
            return;
        }

        bannerGuideContent.setDelegate(new BGABanner.Delegate() {
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
                // URLs are rebuilt from the profile's photo list on each tap, in the same order
                // the banner received them.
                List<String> newImages = new ArrayList<String>();

                for (int i = 0; i < userInfo.getPhotoList().size(); i++) {
                    UserPhoto userPhoto = userInfo.getPhotoList().get(i);
                    newImages.add(userPhoto.getImgUrl());
                }
                Intent intent = new Intent(UserInfoActivity.this, NewPicturePreviewActivity.class);
                // The URL list becomes the single element of the outer list passed under
                // "photoList", and the tapped position goes under "selectPosition".
                ArrayList photoListExtra = new ArrayList();
                photoListExtra.add(newImages);
                intent.putExtra("selectPosition", position);
                intent.putCharSequenceArrayListExtra("photoList", photoListExtra);
                startActivity(intent);
            }
        });
    }

    @OnClick(R.id.tv_more_dynamic)
    public void openDynamicsList() {
        // userInfo is read with no null check. The link is made visible only inside the profile
        // response, after that field is set.
        Intent intent = new Intent(this, DynamicsListActivity.class);
        intent.putExtra("uid", userInfo.getId());
        intent.putExtra("NickName", userInfo.getNickName());
        intent.putExtra("headImgUrl", userInfo.getHeadImgUrl());
        startActivity(intent);
    }

    /**
     * 打开礼物框
     */
    @OnClick(R.id.llGift)
    public void openShowGiftDialog(){
        // The gift dialog uses the intent's userId and a private conversation type, so it does not
        // need a loaded profile.
        new ShowGiftDialog().BottomDialog(this, userId, Conversation.ConversationType.PRIVATE);
    }

    /**
     * 语音聊天打开页面
     */
    @OnClick(R.id.llVoice)
    public void openRongCallKitAudio() {
        if (userInfo == null) {
            return;
        }
        // The tap proceeds only if more than 500 ms have passed since the last accepted voice or
        // video tap. firstCallTime starts at 0, so the first tap always passes.
        long secondTime = System.currentTimeMillis();
        if (secondTime - firstCallTime > 500) {//两次点击间隔大于500毫秒才处理
            firstCallTime = secondTime;//更新firstCallTime
        }else{
            return;
        }
        // Audio calls start without checking the IM connection state, unlike the video handler.
        RongCallKit.startSingleCall(UserInfoActivity.this, userInfo.getUserId(), RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
    }

    /**
     * 视频聊天打开页面
     */
    @OnClick(R.id.llVideo)
    public void openRongCallKitVideo() {

        if (userInfo == null) {
            return;
        }
        long secondTime = System.currentTimeMillis();
        if (secondTime - firstCallTime > 500) {//两次点击间隔大于500毫秒才处理
            firstCallTime = secondTime;//更新firstCallTime
        }else{
            return;
        }
        //仅在融云已连接时发起通话
        if (RongIMClient.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
            // When the IM client is not connected, the tap is dropped without feedback.
            // firstCallTime was already updated, so another tap is blocked for 500 ms.
            RongCallKit.startSingleCall(UserInfoActivity.this, userInfo.getUserId(), RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO);
        }
    }

    /**
     * 聊天打开聊天页面
     */
    @OnClick(R.id.llTalk)
    public void openRongCallKitIm() {
        if (userInfo == null) {
            return;
        }
        // Opens a private chat keyed by the profile's IM user id, with the nickname as the title.
        RongIM.getInstance().startConversation(UserInfoActivity.this, Conversation.ConversationType.PRIVATE, userInfo.getUserId(), userInfo.getNickName());
    }
    /**
     * 喜欢 对方
     */
    @OnClick(R.id.tvFollow)
    public void requestFollow() {
        // Unlike the other guards, this one shows a toast when the profile has not loaded.
        if (userInfo == null) {
            ToastUtils.showShort("数据出错");
            return;
        }


        // A tap within 1000 ms of the last accepted one is refused with a toast. Taps at 5,000 and
        // 5,800 ms leave the second refused.
        long secondTime = System.currentTimeMillis();
        if (secondTime - firstTime > 1000) {//两次点击间隔大于1000毫秒才处理
            firstTime = secondTime;//更新firstTime
        }else{
            ToastUtils.showLong("操作太频繁");
            return;
        }

        // isFollow 0 sends follow and any other value sends unfollow. The label, count and flag
        // change only in the success callback, so a failed request leaves all three as they were.
        if (userInfo.getIsFollow() == 0) {
            Call<ApiBean<Object>> call = SnsRepository.getInstance().getUserFollowService().follow(userInfo.getId());
            SnsRepository.getInstance().execute(call, new HttpCallBack<Object>() {
                @Override
                public void onSuccess(Object object) {
                    tvFollow.setText("取消喜欢");
                    // The follower count is adjusted locally by one rather than refetched, so 12
                    // becomes 13 here and returns to 12 after unfollow.
                    userInfo.setFollower(userInfo.getFollower() + 1);
                    tvFollower.setText(userInfo.getFollower() + "");
                    userInfo.setIsFollow(1);
                }

                @Override
                public void onError(int code, String msg) {
                }
            });
        } else {
            Call<ApiBean<Object>> call = SnsRepository.getInstance().getUserFollowService().unfollow(userInfo.getId());
            SnsRepository.getInstance().execute(call, new HttpCallBack<Object>() {
                @Override
                public void onSuccess(Object object) {
                    tvFollow.setText("喜欢");
                    userInfo.setFollower(userInfo.getFollower() - 1);
                    tvFollower.setText(userInfo.getFollower() + "");
                    userInfo.setIsFollow(0);
                }

                @Override
                public void onError(int code, String msg) {
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guarded unregister pairs with the registration in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * As a sticky subscription, it receives the most recently posted RechargeCallOutEvent right
     * after registration, and it only logs it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RechargeCallOutEvent event) {
        KLog.i(LogTag.COMMON, "ConversationActivity,RechargeCallOutEvent=" + event);
    }


    /**
     * 通话评价
     * @param event
     */
    @Subscribe(
            priority = 99,
            threadMode = ThreadMode.MAIN)
    public void onCallCommentEvent(CallCommentEvent event) {
        LogUtils.Logi("通话评价UserInfo");
        // Priority 99 puts this subscriber ahead of lower-priority main-thread subscribers for the
        // same event. isProcess is set to 1 on the shared event object after handling, so a repeat
        // delivery of that object returns here without opening a second settlement screen.
        if (event.getIsProcess() == 1) {
            return;
        }
        Intent intent = new Intent(this, CallSettlementActivity.class);
        intent.putExtra("even", event);
        startActivity(intent);
        event.setIsProcess(1);
    }

}
