/*
 * Shows the account verification screen: a grouped list of phone, ID card, video and ID-supplement
 * rows. getData fills their detail text from two server calls, and clicking a row opens the
 * matching screen. The video row runs through the Alipay verification SDK. AliAuthentication gets
 * a certify id and URL from the pay service, and verify starts the SDK with them and the bizCode.
 * The return Intent's data URI is checked by queryCertifyResult and confirmed by alipay_notify.
 * bizCode, certifyId, certifyUrl and waitForResult carry state between these steps.
 * initGroupListView must run before getData, because the callbacks write to the item views it
 * creates.
 */
package com.caltebex.sns.ui.me;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;
import com.caltebex.sns.R;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpCallBack;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.AliPayInfo;
import com.caltebex.sns.data.http.model.UserInfo;
import com.caltebex.sns.ui.BaseActivity;
import com.caltebex.sns.ui.init.SMSAuthentication;
import com.caltebex.sns.ui.me.Authentication.IdCardAuthenticationOldActivity;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import java.util.Map;

import me.goldze.mvvmhabit.utils.ToastUtils;

import retrofit2.Call;

public class MeAccountSecurityActivity extends BaseActivity {
    @BindView(R.id.qmui_glv_account_security)
    QMUIGroupListView qmuiGlvAccountSecurity;

    /**
     * Created in initGroupListView and updated by the getData callbacks each time data is
     * reloaded.
     */
    private QMUICommonListItemView mobileItem, idCardItem, videoItem, idCardSupplementItem;
    /**
     * Server flags. A value of 0 shows 未认证. The click handler blocks a new ID-card or video
     * verification only when the value is exactly 1.
     */
    private int verifyMobile, verifyIdcard, userCertify;
    /**
     * True when checkrealName reports that ID information still needs supplementing; only then
     * does the supplement row open its screen.
     */
    private boolean isShowCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_account_security);
        ButterKnife.bind(this);
        initTitle("实名认证");
        initGroupListView();
        getData();
    }

    private void getData() {
        // The two requests run independently and may complete in either order. Each callback
        // writes only its own rows and flags.
        Call callInfo = SnsRepository.getInstance().getUserService().myUserInfoSimple();
        SnsRepository.getInstance().execute(callInfo, new HttpSuccessCallBack<UserInfo>() {

            @Override
            public void onSuccess(UserInfo data) {
                verifyMobile = data.getVerifyMobile();
                // 0 shows 未认证; any other value shows the bound mobile number instead of a fixed
                // label.
                if (verifyMobile == 0) {
                    mobileItem.setDetailText("未认证");
                } else {
                    mobileItem.setDetailText(data.getMobile());
                }

                verifyIdcard = data.getVerifyIdcard();
                Log.i("身份证验证", "" + verifyIdcard);
                if (verifyIdcard == 0) {
                    idCardItem.setDetailText("未认证");
                } else {
                    idCardItem.setDetailText("已认证");
                }

                userCertify = data.getUserCertify();
                if (userCertify == 0) {
                    videoItem.setDetailText("未认证");
                } else {
                    videoItem.setDetailText("已认证");
                }

            }
        });


        // 是否需要补充身份证信息
        Call callCheckrealName = SnsRepository.getInstance().getUserService().checkrealName();
        SnsRepository.getInstance().execute(callCheckrealName, new HttpSuccessCallBack<Boolean>() {

            @Override
            public void onSuccess(Boolean data) {
                // true shows 未补充 and enables the supplement row's click; false shows 已补充.
                if (data) {
                    isShowCard = true;
                    idCardSupplementItem.setDetailText("未补充");
                } else {
                    isShowCard = false;
                    idCardSupplementItem.setDetailText("已补充");
                }
            }
        });
    }

    private void initGroupListView() {
        mobileItem = qmuiGlvAccountSecurity.createItemView(null, "手机绑定", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);

        qmuiGlvAccountSecurity.createItemView(null, "绑定银行卡", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE).setDetailText("未认证");
        idCardItem = qmuiGlvAccountSecurity.createItemView(null, "身份证验证", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        videoItem = qmuiGlvAccountSecurity.createItemView(null, "视频验证", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);

        idCardSupplementItem = qmuiGlvAccountSecurity.createItemView(null, "补充身份证信息", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);

        //设置点击事件
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows are told apart by their title text, so a title changed in createItemView
                // must also be changed in these comparisons.
                if (v instanceof QMUICommonListItemView) {
                    CharSequence text = ((QMUICommonListItemView) v).getText();
                    if ("手机绑定".contentEquals(text)) {
                        startActivity(new Intent(MeAccountSecurityActivity.this, SMSAuthentication.class));
                    } else if ("绑定银行卡".contentEquals(text)) {
                        startActivity(new Intent(getBaseContext(), MeIdentificationActivity.class));
                    } else if ("视频验证".contentEquals(text)) {
                        // userCertify of 1 stops a second verification. Otherwise the Alipay app
                        // must resolve before the SDK is asked for a bizCode, which is stored in
                        // the field that verify reads later.
                        if (userCertify == 1) {
                            ToastUtils.showLong("已完成认证");
                        } else {
                            boolean installed = isAliPayInstalled(MeAccountSecurityActivity.this);
                            if (installed) {
                                //开始认证
                                bizCode = ServiceFactory.build().getBizCode(MeAccountSecurityActivity.this);
                                AliAuthentication(bizCode);
                            } else {
                                ToastUtils.showLong("请先安装支付宝");
                            }

                        }
                    } else if ("身份证验证".contentEquals(text)) {
                        if (verifyIdcard == 1) {
                            ToastUtils.showLong("身份信息已认证");
                        } else {
                            startActivity(new Intent(getBaseContext(), MeAuthenticationActivity.class));
                        }
                    }else if ("补充身份证信息".contentEquals(text)) {
                        // With no pending supplement, tapping this row starts nothing.
                        if (isShowCard) {
                            startActivity(new Intent(getBaseContext(), IdCardAuthenticationOldActivity.class));
                        }
                    }
                }
                QMUICommonListItemView itemView = (QMUICommonListItemView) v;
                if (itemView.getAccessoryType() == QMUICommonListItemView.ACCESSORY_TYPE_SWITCH) {
                    itemView.getSwitch().toggle();
                }
            }
        };

        // These four rows form one section, with a 16dp left inset on the separators between them.
        QMUIGroupListView.newSection(this)
                .addItemView(mobileItem, onClickListener)
                .addItemView(idCardItem, onClickListener)
                .addItemView(videoItem, onClickListener)
                .addItemView(idCardSupplementItem, onClickListener)
                .setMiddleSeparatorInset(QMUIDisplayHelper.dp2px(MeAccountSecurityActivity.this, 16), 0)
                .addTo(qmuiGlvAccountSecurity);
    }

    /**
     * bizCode is set on click, and certifyId and certifyUrl by AliAuthentication's success
     * callback. verify reads all three, and alipay_notify sends certifyId back to the server.
     */
    private String bizCode;
    private String certifyId;
    private String certifyUrl;

    private void AliAuthentication(String bizCode) {
        Call callAliCertifyInit = SnsRepository.getInstance().getPayService().alipay_init(bizCode, "xinpan://usercertify");
        SnsRepository.getInstance().execute(callAliCertifyInit, this, new HttpCallBack<AliPayInfo>() {
            @Override
            public void onSuccess(AliPayInfo aliPayInfo) {
                certifyId = aliPayInfo.getCertifyId();
                certifyUrl = aliPayInfo.getCertifyUrl();
                verify();
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.showLong(msg);
            }
        });
    }

    private void verify() {
        JSONObject params = new JSONObject();
        params.put("url", certifyUrl);
        params.put("certifyId", certifyId);
        params.put("bizCode", bizCode);

        // The SDK gets the URL, certify id and bizCode as one JSON object, and its response
        // reaches the callback below.
        ServiceFactory.build().startService(this, params, new ICallback() {
            @Override
            public void onResponse(Map<String, String> result) {
                String memo = result.get("resultStatus");
                // A resultStatus of "9001" sets waitForResult so that the next onResume skips
                // checking the launch Intent. Any other status leaves the flag unchanged.
                if ("9001".equals(memo)) {
                    waitForResult = true;
                }

            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        queryCertifyResult(intent);
    }

    /**
     * Set by the SDK callback and cleared by the next onResume or by a matching return link.
     */
    private boolean waitForResult = false;

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after a "9001" status only clears the flag. Every other resume checks
        // the launch Intent, which covers an activity opened directly by the return link. The rows
        // are reloaded on every resume.
        if (waitForResult) {
            waitForResult = false;
        } else {
            queryCertifyResult(getIntent());
        }
        getData();
    }

    /**
     * 查询认证结果
     */

    protected void queryCertifyResult(Intent intent) {
        // Nothing happens for a null intent or a missing data URI. The URI's scheme and host must
        // be those of the return link; a query string may follow.
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        uri.getQueryParameter("data");
        final String scheme = uri.getScheme() + "://" + uri.getHost();
        if ("xinpan://usercertify".equals(scheme)) {
            waitForResult = false;
            alipay_notify();
            // Clearing the data stops a later check of the same Intent from sending the notify
            // request again.
            intent.setData(null);
        }
    }

    private void alipay_notify() {
        // Confirms the certifyId stored by the last AliAuthentication. On true a success toast is
        // shown and the rows are reloaded; on false nothing is shown.
        Call callAliCertifyNotify = SnsRepository.getInstance().getPayService().alipay_notify(certifyId);
        SnsRepository.getInstance().execute(callAliCertifyNotify, this, new HttpSuccessCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    ToastUtils.showLong("认证成功");
                    getData();
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the rows when the activity returns from the stopped state, for example after a
        // screen opened from a row is closed.
        getData();
    }

    //检查支付宝app是否安装
    public static boolean isAliPayInstalled(Context context) {
        // Alipay counts as installed when some activity can handle a VIEW intent for this alipays
        // URI; resolveActivity returns null otherwise.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }
}
