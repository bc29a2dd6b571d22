/*
 * Binds a phone number to the account by SMS code: the user enters a number, requests a code, then
 * submits the number and code together. ButterKnife wires the four views and routes both clicks to
 * onViewClicked, which validates the input and calls sendSms or checkCode through the
 * SnsRepository singleton. A successful send starts a 60-second countdown that blocks new requests
 * through the shared isGetCode flag. A successful check closes the screen.
 */
package com.caltebex.sns.ui.init;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltebex.sns.R;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpCallBack;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.ui.BaseActivity;
import com.caltebex.sns.ui.utils.LogUtils;

import java.util.regex.Pattern;

import me.goldze.mvvmhabit.utils.ToastUtils;

import retrofit2.Call;

public class SMSAuthentication extends BaseActivity {

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.bt_enter)
    Button btEnter;
    /**
     * Gates the code-request tap. The countdown clears it on each tick and sets it again when it
     * finishes, so taps during the 60 seconds do nothing.
     */
    private boolean isGetCode = true;
    /**
     * Holds the number last read from etPhone. sendSms and checkCode both send this field, so it
     * must be set before either is called.
     */
    private String strPhone;
    private String strCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_authentication);
        ButterKnife.bind(this);
        initTitle("手机绑定");
    }

    @OnClick({R.id.tv_code, R.id.bt_enter})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_code:
                // While this is false, the tap falls through to break without reading input or
                // sending a request.
                if (isGetCode) {
                    strPhone = etPhone.getText().toString();
                    if (TextUtils.isEmpty(strPhone)) {
                        ToastUtils.showLong("请输入手机号码");
                        return;
                    }
                    if (!isMobileNO(strPhone)) {
                        ToastUtils.showLong("手机格式有误，请重新输入 ");
                        return;
                    } else {
                        sendSms();
                    }


                }
                break;
            case R.id.bt_enter:
                strPhone = etPhone.getText().toString();
                strCode = etCode.getText().toString();
                if (TextUtils.isEmpty(strPhone)) {
                    ToastUtils.showLong("请输入手机号码");
                    return;
                }
                if (!isMobileNO(strPhone)) {
                    ToastUtils.showLong("手机格式有误，请重新输入 ");
                    return;
                }
                if (TextUtils.isEmpty(strCode)) {
                    ToastUtils.showLong("请输入验证码");
                    return;
                }
                // Only codes shorter than six characters are rejected here; longer ones reach
                // checkCode unchanged.
                if (strCode.length()<6) {
                    ToastUtils.showLong("请输入六位验证码");
                    return;
                }
                checkCode();
                break;
        }
    }

    private void sendSms() {
        Call<ApiBean<Boolean>> call = SnsRepository.getInstance().getUserService().sendSms(strPhone);
        // On success this shows a toast and starts the countdown. On error it logs the message and
        // code and toasts the server message; isGetCode stays true, so the user can ask again at
        // once.
        SnsRepository.getInstance().execute(call, SMSAuthentication.this, new HttpCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                ToastUtils.showLong("发送成功，请注意查收");
                countDown();
            }

            @Override
            public void onError(int code, String msg) {
                LogUtils.Logi("短信"+msg+code);
                ToastUtils.showLong(msg);
            }
        });

    }

    private void checkCode() {
        Call<ApiBean<Boolean>> call = SnsRepository.getInstance().getUserService().checkCode(strPhone, strCode);
        // Only a success handler is passed. On success the activity finishes and the previous
        // screen shows again.
        SnsRepository.getInstance().execute(call, SMSAuthentication.this, new HttpSuccessCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                ToastUtils.showLong("绑定成功");
                finish();
            }
        });

    }

    private void countDown() {
        // Runs for 60 seconds with one tick per second. The label shows the whole seconds left,
        // e.g. 42500 ms left gives 42500/1000 = 42.
        new CountDownTimer(60000, 1000){

            @Override
            public void onTick(long millisUntilFinished) {
                isGetCode = false;
                tvCode.setTextColor(getResources().getColor(R.color.gray_4));
                tvCode.setText("已发送(" + millisUntilFinished/1000+")");
            }

            @Override
            public void onFinish() {
                isGetCode = true;
                tvCode.setTextColor(getResources().getColor(R.color.color_0C72E3));
                tvCode.setText("重新获取");
            }
        }.start();
    }

    /**
     * 正则换校验手机号码
     */
    public boolean isMobileNO(String mobiles) {
        // Accepts 11 characters: a listed three-character prefix starting with 1, then exactly
        // eight digits. It is anchored at both ends, so surrounding spaces or a leading +86 fail.
        String telRegex = "^((13[0-9])|(14[0|5|6|7|9])|(15[0-3])|(15[5-9])|(16[6|7])|(17[2|3|5|6|7|8])|(18[0-9])|(19[1|8|9]))\\d{8}$";
        return Pattern.compile(telRegex).matcher(mobiles).matches();
    }

}
