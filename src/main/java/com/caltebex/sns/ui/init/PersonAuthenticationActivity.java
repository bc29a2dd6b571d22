/*
 * Real-person verification through the Alipay verify SDK. initData fetches the user's info and
 * keeps the certify flag. authenticate stops when that flag is nonzero or Alipay is missing;
 * otherwise it asks the server to start a verification with the SDK's biz code and the return
 * address, keeps the certify id it gets back, and launches the SDK with the URL, the id and the
 * biz code. When Alipay comes back through that address, onNewIntent asks the server for the
 * result by certify id and, on true, reloads the status.
 */
package com.caltebex.sns.ui.init;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.caltebex.sns.R;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.ui.BaseActivity;

import me.goldze.mvvmhabit.utils.ToastUtils;

/**
 * 实人认证：支付宝人脸核验，从支付宝经 xinpan://personcertify 回到本页后向服务器确认结果
 */
public class PersonAuthenticationActivity extends BaseActivity {
    /**
     * The same value is sent to the server as the return address and compared in onNewIntent.
     */
    private static final String RETURN_URL = "xinpan://personcertify";

    private TextView tvStatus;
    /**
     * Zero means not verified; any other value counts as verified.
     */
    private int userCertify;
    /**
     * Null until a verification has been started here, so a return intent before then is ignored.
     */
    private String certifyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_authentication);
        initTitle("实人认证");
        tvStatus = findViewById(R.id.tv_status);
        findViewById(R.id.bt_authentication).setOnClickListener(v -> authenticate());
        initData();
    }

    private void initData() {
        SnsRepository.getInstance().execute(SnsRepository.getInstance().getUserService().myUserInfo(), this,
                data -> {
                    userCertify = data.getUserCertify();
                    tvStatus.setText(userCertify != 0 ? "已认证" : "未认证");
                });
    }

    private void authenticate() {
        if (userCertify != 0) {
            ToastUtils.showLong("已完成认证");
        } else if (!InitCertificationActivity.isAliPayInstalled(this)) {
            ToastUtils.showLong("请先安装支付宝");
        } else {
            String bizCode = ServiceFactory.build().getBizCode(this);
            SnsRepository.getInstance().execute(SnsRepository.getInstance().getPayService().alipay_init(bizCode, RETURN_URL), this,
                    data -> {
                        certifyId = data.getCertifyId();
                        JSONObject params = new JSONObject();
                        params.put("url", data.getCertifyUrl());
                        params.put("certifyId", certifyId);
                        params.put("bizCode", bizCode);
                        // 结果经回跳地址到达 onNewIntent
                        ServiceFactory.build().startService(this, params, result -> {
                        });
                    });
        }
    }

    /** 支付宝认证完成后回跳 */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // All three checks must pass: the intent has data, the data equals the return address
        // exactly, and this activity instance has started a verification.
        if (intent.getData() != null && RETURN_URL.equals(intent.getData().toString()) && certifyId != null) {
            SnsRepository.getInstance().execute(SnsRepository.getInstance().getPayService().alipay_notify(certifyId), this,
                    data -> {
                        // A false result shows nothing and leaves the displayed status unchanged.
                        if (data) {
                            ToastUtils.showLong("认证成功");
                            initData();
                        }
                    });
        }
    }
}
