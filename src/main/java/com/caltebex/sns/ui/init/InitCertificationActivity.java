/*
 * Shows a checklist of phone, real-name and video verification, fills each row from the user's
 * verification flags fetched from the server, and sends taps to the matching flow. The int flags
 * are shared state: the server response writes them, and both the row click handler and the
 * continue button read them, where 0 means not verified and any other value means verified. Video
 * verification runs in a chain: a server init call, then the verify SDK, then a return URI that
 * arrives through onNewIntent or onResume and triggers a server result check. The back key is
 * swallowed, so the continue button is the way forward, and it only opens the main screen once all
 * three flags are nonzero.
 */
package com.caltebex.sns.ui.init;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;
import com.caltebex.sns.R;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.AliPayInfo;
import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.MyUserInfo;
import com.caltebex.sns.ui.BaseActivity;
import com.caltebex.sns.ui.MainActivity;
import com.caltebex.sns.ui.me.MeAuthenticationActivity;
import com.caltebex.sns.ui.utils.LogUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import java.util.Map;

import me.goldze.mvvmhabit.utils.ToastUtils;

import retrofit2.Call;

public class InitCertificationActivity extends BaseActivity {
    private final String TAG = "--InitCertificationActivity";

    @BindView(R.id.glv_init_certification_list)
    QMUIGroupListView glvInitCertificationList;

    /**手机号认证*/
    private QMUICommonListItemView phone_Certification;
    /**身份证认证*/
    private QMUICommonListItemView realNameCertification;
    /**视频认证*/
    private QMUICommonListItemView videoCertification;

    /**
     * All five start at 0 until the first initData response arrives, so a tap before then is
     * treated as unverified; only the ID card, phone and video flags are ever assigned.
     */
    private int isIdCardCertification; //身份证认证
    private int isPhoneCertification; //手机认证
    private int isPhotoCertification; //拍照认证
    private int isRealNameCertification; //实名认证
    private int isVideoCertification; //视频验证

    /**
     * Filled in order by the video-row click (bizCode) and AliAuthentication (certifyId,
     * certifyUrl), then read by verify and alipay_notify, so they only hold values after a video
     * attempt in this activity instance.
     */
    private String bizCode;
    private String certifyId;
    private String certifyUrl;

    @BindView(R.id.bt_go_main)
    Button btGoMain;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init_certification);
        ButterKnife.bind(this);
        isNotTitleLeft(true);
        initTitle("实名认证");
        // Must run before initData, because the response callback writes into the row views
        // created here.
        initGroupListView();
        initData();
    }

    /**
     * 从服务器获取数据
     */
    private void initData() {
       Call<ApiBean<MyUserInfo>> call = SnsRepository.getInstance().getUserService().myUserInfo();
       SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<MyUserInfo>() {

           @Override
           public void onSuccess(MyUserInfo data) {
               // Only these three flags are copied; the rows and the continue check depend on no
               // others.
               isPhoneCertification = data.getVerifyMobile();
               isIdCardCertification = data.getVerifyIdcard();
               isVideoCertification = data.getUserCertify();

               LogUtils.Logi("身份证"+isIdCardCertification+"人脸"+isVideoCertification);
               // View updates are posted to the main thread so they happen there whichever thread
               // delivers the callback.
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       // A verified phone row shows the mobile number itself instead of a status
                       // text.
                       if (isPhoneCertification != 0) {
                           phone_Certification.setDetailText(data.getMobile());
                           phone_Certification.showRedDot(false);
                       } else {
                           phone_Certification.setDetailText("未认证");
                           phone_Certification.showRedDot(true);
                       }

                       if (isIdCardCertification != 0) { //已认证
                           realNameCertification.showRedDot(false);
                           realNameCertification.setDetailText("已认证");
                       } else {
                           realNameCertification.setDetailText("未认证");
                           realNameCertification.showRedDot(true);
                       }

                       if (isVideoCertification != 0) { //已认证
                           videoCertification.setDetailText("已认证");
                           videoCertification.showRedDot(false);
                       } else {
                           videoCertification.setDetailText("未认证");
                           videoCertification.showRedDot(true);
                       }
                   }
               });
          }
     });
    }

    /**
     * 页面控件初始化
     */
    private void initGroupListView() {
        // The titles given here are what the click listener matches against, so renaming a row
        // title means changing the same string in the listener too.
        phone_Certification = glvInitCertificationList.createItemView(ContextCompat.getDrawable(this, R.mipmap.icon_my_points),
                "手机绑定", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        realNameCertification = glvInitCertificationList.createItemView(ContextCompat.getDrawable(this, R.mipmap.icon_my_points),
                "实名认证", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        final QMUICommonListItemView identity_Certification = glvInitCertificationList.createItemView(ContextCompat.getDrawable(this, R.mipmap.icon_mine_number),
                "身份证验证", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        identity_Certification.setDetailText("未认证");
        final QMUICommonListItemView photo_Certification = glvInitCertificationList.createItemView(ContextCompat.getDrawable(this, R.mipmap.icon_set_up),
                "拍照验证", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        photo_Certification.setDetailText("未认证");
        videoCertification = glvInitCertificationList.createItemView(ContextCompat.getDrawable(this, R.mipmap.icon_set_up),
                "视频认证", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);

        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows are told apart by their title text rather than by identity, since one
                // listener serves every row.
                if (v instanceof QMUICommonListItemView) {
                    CharSequence text = ((QMUICommonListItemView) v).getText();
                    if ("手机绑定".contentEquals(text)) {
                        if (isPhoneCertification == 0) {
                            startActivity(new Intent(InitCertificationActivity.this, SMSAuthentication.class));
                        } else {
                            ToastUtils.showLong("已绑定手机号码");
                        }
                    } else if ("实名认证".contentEquals(text)) {
                        if (isIdCardCertification == 0) {
                            Context context = InitCertificationActivity.this.getBaseContext();
                            Intent intent = new Intent(context, MeAuthenticationActivity.class);
                            startActivity(intent);
                        } else {
                            ToastUtils.showLong("已进行实名认证");
                        }
                    } else if ("视频认证".contentEquals(text)) {
                        // The video row checks the ID card flag first, so real-name verification
                        // must be done before video verification can start; only then is the video
                        // flag checked.
                        if (isIdCardCertification == 0) {
                            ToastUtils.showLong("请先完成实名认证");
                        } else {
                            if (isVideoCertification == 0) { // 未认证
                                // The SDK supplies bizCode from this activity, and it is stored in
                                // the field so verify can send the same value to the SDK later.
                                if (isAliPayInstalled(InitCertificationActivity.this)) {
                                    bizCode = ServiceFactory.build().getBizCode(InitCertificationActivity.this);
                                    AliAuthentication(bizCode);
                                } else
                                    ToastUtils.showLong("请先安装支付宝");
                            } else {
                                ToastUtils.showLong("已完成认证" );
                            }
                        }
                    }
                }
                if (v instanceof QMUICommonListItemView) {
                    QMUICommonListItemView item = (QMUICommonListItemView) v;
                    if (item.getAccessoryType() == QMUICommonListItemView.ACCESSORY_TYPE_SWITCH) {
                        item.getSwitch().toggle();
                    }
                }
            }
        };

        // Only the phone, real-name and video rows are added to the section; the middle separators
        // are inset 16 dp on the left.
        QMUIGroupListView.newSection(this)
                .addItemView(phone_Certification, mOnClickListener)
                .addItemView(realNameCertification, mOnClickListener)
                .addItemView(videoCertification, mOnClickListener)
                .setMiddleSeparatorInset(QMUIDisplayHelper.dp2px(this, 16), 0)
                .addTo(glvInitCertificationList);
    }

    //支付宝人脸认证
    private void AliAuthentication(String bizcode) {
        // This return URI must equal the scheme and host that queryCertifyResult compares against.
        Call<ApiBean<AliPayInfo>> call = SnsRepository.getInstance().getPayService().alipay_init(bizcode, "xinpan://usercertify2");
        SnsRepository.getInstance().execute(call, this, new HttpSuccessCallBack<AliPayInfo>() {
            @Override
            public void onSuccess(AliPayInfo data) {
                // Both values are kept in fields: certifyUrl is used at once by verify, and
                // certifyId is needed later by alipay_notify when the return URI comes back.
                certifyId = data.getCertifyId();
                certifyUrl = data.getCertifyUrl();
                verify();
            }
        });
    }

    //验证
    private void verify(){
        // The SDK receives the server-issued URL and id together with the same bizCode that was
        // sent to alipay_init.
        JSONObject params = new JSONObject();
        params.put("url", certifyUrl);
        params.put("certifyId", certifyId);
        params.put("bizCode", bizCode);

        ServiceFactory.build().startService(this, params, new ICallback() {
            @Override
            public void onResponse(Map<String, String> resultMap) {
                // Only the status string "9001" sets waitForResult; any other status leaves it
                // false, so the next onResume checks the launch intent as usual.
                if ("9001".equals(resultMap.get("resultStatus"))) {
                    waitForResult = true;
                }
            }
        });
    }


    /**
     * The return URI reaches here when this activity is already running, and is checked straight
     * away.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        queryCertifyResult(intent);
    }


    /**
     * One-shot flag: set by the SDK callback and cleared by the next onResume or by a matching
     * return URI.
     */
    private boolean waitForResult = false;

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after the SDK hand-off only clears the flag and does not inspect
        // getIntent; any later resume inspects it again.
        if (waitForResult) {
            waitForResult = false;
        } else {
            queryCertifyResult(getIntent());
        }
        // Runs on every resume, including the first one after onCreate, so the flags are fetched
        // twice at startup and again after each return from another screen.
        initData(); // 进入初始化页面再次刷新数据
    }

    /**
     * 获取认证结果
     */
    protected void queryCertifyResult(Intent intent) {
        // An intent with no data URI, such as a plain launch, is ignored.
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        String data = uri.getQueryParameter("data");
        // 认证完成后回跳到本应用的 schema
        if ("xinpan://usercertify2".equals(uri.getScheme() + "://" + uri.getHost())) {
            waitForResult = false;
            alipay_notify();
            // Clearing the data means a later check of the same intent finds no URI and does not
            // notify the server a second time.
            intent.setData(null);
        }
    }


    //与商家服务器交互获取商家的认证结果 (alipay_notify)
    private void alipay_notify() {
        // Sends the certifyId saved by AliAuthentication in this instance, so it relies on the
        // video flow having run first.
        Call<ApiBean<Boolean>> call = SnsRepository.getInstance().getPayService().alipay_notify(certifyId);
        SnsRepository.getInstance().execute(call, this, new HttpSuccessCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // On false nothing is shown here; the rows are still refreshed by the initData
                // call in onResume.
                if (data) {
                    ToastUtils.showLong("认证成功");
                    initData();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the screen cannot be left with it; other keys
        // keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @OnClick(R.id.bt_go_main)
    public void onViewClicked() {
        // Any single flag still at 0 blocks the way forward with the same toast.
        if (isIdCardCertification == 0 || isVideoCertification == 0 || isPhoneCertification == 0) {
            ToastUtils.showLong("请完成认证");
        }
        else {
            // The main screen opens after a 500 ms pause on a new thread, and this activity is not
            // finished, so it stays on the back stack.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                        startActivity(new Intent(InitCertificationActivity.this, MainActivity.class));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }
    /**
     * 判断是否安装支付宝
     */
    public static boolean isAliPayInstalled(Context context) {
        // Returns true only if some installed activity resolves a VIEW intent for this URI;
        // nothing is launched.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }
    public void LogOut(View view) {
        SnsRepository.getInstance().logout();
    }
}
