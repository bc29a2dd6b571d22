/*
 * Submits a real-name check. On tap, the name and ID number are read and trimmed, and a temporary
 * token is requested. Only inside that call's success callback is verifyIdcard sent, with both
 * values and the token. A successful verification shows a toast and closes the screen.
 */
package com.caltebex.sns.ui.me;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.caltebex.sns.R;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.UserInfo;
import com.caltebex.sns.ui.BaseActivity;

import me.goldze.mvvmhabit.utils.ToastUtils;

/**
 * 实名认证：姓名 + 身份证号，先取临时 token，再提交验证
 */
public class MeAuthenticationActivity extends BaseActivity {
    /**
     * Both inputs are read only when submit runs, so the values sent are the ones present at tap
     * time.
     */
    private EditText etRealName;
    private EditText etIdCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_authentication);
        initTitle("实名认证");
        etRealName = findViewById(R.id.et_real_name);
        etIdCard = findViewById(R.id.et_id_card);
        Button btSubmit = findViewById(R.id.bt_submit);
        btSubmit.setOnClickListener(v -> submit());
    }

    private void submit() {
        // Both values are captured as effectively final locals so the nested callbacks can use
        // them after the views have changed.
        String realName = etRealName.getText().toString().trim();
        String idCardNum = etIdCard.getText().toString().trim();
        SnsRepository.getInstance().execute(SnsRepository.getInstance().getUserService().getTempToken(), this,
                new HttpSuccessCallBack<String>() {
                    @Override
                    public void onSuccess(String token) {
                        // The call is nested so that the token exists before verification is sent.
                        // MeAuthenticationActivity.this is passed because plain this here refers
                        // to the anonymous callback.
                        SnsRepository.getInstance().execute(SnsRepository.getInstance().getUserService().verifyIdcard(realName, idCardNum, token),
                                MeAuthenticationActivity.this, new HttpSuccessCallBack<UserInfo>() {
                                    @Override
                                    public void onSuccess(UserInfo data) {
                                        // A long toast is shown, then the screen closes; the
                                        // returned UserInfo is not read.
                                        ToastUtils.showLong("实名认证成功");
                                        finish();
                                    }
                                });
                    }
                });
    }
}
