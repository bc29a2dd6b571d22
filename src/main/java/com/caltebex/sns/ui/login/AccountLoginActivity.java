/*
 * Logs in with an account and password. The enter button checks both inputs locally, then sends
 * them through the repository's login service. On success the returned tokens and user details are
 * stored in SnsRepository and message warnings are switched on. MainActivity then opens and this
 * screen finishes, so pressing back does not return to it. The register button opens
 * RegisterAccountActivity.
 */
package com.caltebex.sns.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.caltebex.sns.R;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.LoginToken;
import com.caltebex.sns.ui.BaseActivity;
import com.caltebex.sns.ui.MainActivity;

import me.goldze.mvvmhabit.utils.ToastUtils;

import retrofit2.Call;

public class AccountLoginActivity extends BaseActivity {

    private Button btLogin;
    private Button btRegister;

    private EditText etAccount;
    private EditText etPassword;
    private boolean isRequirements = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_login);
        initTitle("账号登录");
        initView();
    }

    private void initView() {
        etAccount = findViewById(R.id.et_account);
        etPassword = findViewById(R.id.et_password);
        btRegister = findViewById(R.id.bt_register);
        btRegister.setOnClickListener(view -> startActivity(new Intent(getApplicationContext(), RegisterAccountActivity.class)));
        btLogin = findViewById(R.id.bt_enter);
        btLogin.setOnClickListener(view -> {
            if (!isRequirementsData()) {
                return;
            }
            //账号登录
            Call<ApiBean<LoginToken>> call = SnsRepository.getInstance().getLoginService().accountLogin(
                    etAccount.getText().toString(), etPassword.getText().toString());
            // Only the success path is handled here. The token, rong token, sex, user id and id
            // are all saved to the repository before MainActivity starts.
            SnsRepository.getInstance().execute(call, userToken -> {
                //获取token和用户信息存到本地
                String token = userToken.getToken();
                String rongToken = userToken.getRongToken();
                SnsRepository.getInstance().setUserToken(token);
                SnsRepository.getInstance().setRongToken(rongToken);
                SnsRepository.getInstance().setUserSex(userToken.getUserInfo().getSex());
                SnsRepository.getInstance().setUserId(userToken.getUserInfo().getUserId());
                SnsRepository.getInstance().setId(userToken.getUserInfo().getId());
                SnsRepository.getInstance().setOpenMessageWarring(true);
                ToastUtils.showShort("登录成功");
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            });
        });
    }

    /**
     * Checks emptiness first, password before account, then length. The first failure shows a
     * toast and returns false. Each bound is inclusive, so 8 and 16 characters pass and 7 or 17
     * fail.
     */
    private boolean isRequirementsData() {
        if (etPassword.getText().toString().isEmpty()) {
            ToastUtils.showLong("密码不能为空");
            return false;
        } else if (etAccount.getText().toString().isEmpty()) {
            ToastUtils.showLong("账号不能为空");
            return false;
        }
        // The single | evaluates both length calls but gives the same result as ||.
        if (etPassword.getText().toString().length() < 8 |
                etPassword.getText().toString().length() > 16) {
            ToastUtils.showLong("密码为8-16位英文、数字");
            return false;
        } else if (etAccount.getText().toString().length() < 8 |
                etAccount.getText().toString().length() > 16) {
            ToastUtils.showLong("账号为8-16位英文、数字，首字符需为英文字符");
            return false;
        }
        return true;
    }
}
