/*
 * Creates an account from an account name and a password entered twice. Three text watchers
 * recolor and reword the tip under each field as the user types, giving live feedback on length,
 * the first character and whether the passwords match; they never block input. The register button
 * runs register, which repeats the checks as hard rules with toasts. It then sends the account and
 * password through the repository's login service and finishes the screen on success.
 */
package com.caltebex.sns.ui.login;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.caltebex.sns.R;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.ui.BaseActivity;

import me.goldze.mvvmhabit.utils.ToastUtils;

import retrofit2.Call;

public class RegisterAccountActivity extends BaseActivity {
    private Button btRegister;
    private EditText etAccount;
    private EditText etPassword;
    private EditText etPasswordAgain;
    private TextView tvAccountTips;
    private TextView tvPasswordTips;
    private TextView tvPasswordAgainTips;
    private boolean isRequirements = false;
    private String properTips = "#FF004A";
    private String errorTips = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_account);
        initTitle("账号注册");
        initView();

    }

    private void initView() {
        tvAccountTips = findViewById(R.id.tv_account_tips);
        tvPasswordTips = findViewById(R.id.tv_password_tips);
        tvPasswordAgainTips = findViewById(R.id.tv_password_again_tips);
        etAccount = findViewById(R.id.et_account);
        etPassword = findViewById(R.id.et_password);
        etPasswordAgain = findViewById(R.id.et_password_again);
        btRegister = findViewById(R.id.bt_register);
        btRegister.setOnClickListener(view -> register());
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The tip turns the warning color when the whole field text is under 8 or over 16
                // characters, e.g. 7 characters, and grey otherwise. The text is reread from the
                // field rather than taken from s.
                if (etAccount.getText().toString().length() < 8 |
                        etAccount.getText().toString().length() > 16) {
                    tvAccountTips.setTextColor(Color.parseColor("#ffff5c8b"));
                } else {
                    tvAccountTips.setTextColor(Color.parseColor("#C8C7C7"));
                }
                // An empty field leaves the previous tip text in place. Otherwise the first
                // character is looked up in the letters string, and any index of 0 or more counts
                // as starting with a letter.
                String firstText = etAccount.getText().toString();
                if (!firstText.isEmpty()) {
                    int letterIndex = "abcdfeghijklmnopqrstuvwxyxzABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(firstText.substring(0, 1));
                    if (letterIndex >= 0)
                        tvAccountTips.setText("账号名为8-16个字符，必须以英文字符开始");
                    else {
                        tvAccountTips.setText("首字母只能使用英文字符");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etPassword.getText().toString().length() < 8 |
                        etPassword.getText().toString().length() > 16) {
                    tvPasswordTips.setTextColor(Color.parseColor("#ffff5c8b"));
                } else {
                    tvPasswordTips.setTextColor(Color.parseColor("#C8C7C7"));
                }
                // Compares against the repeat field as it is now. For example, typing "abc12345"
                // while the repeat is still empty shows the mismatch message.
                if (!etPassword.getText().toString().equals(etPasswordAgain.getText().toString())) {
                    tvPasswordTips.setText("密码和重复密码不相同，请检查！");
                } else {
                    tvPasswordTips.setText("密码为8-16位英文和数字");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etPasswordAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etPasswordAgain.getText().toString().length() < 8 |
                        etPasswordAgain.getText().toString().length() > 16) {
                    tvPasswordAgainTips.setTextColor(Color.parseColor("#ffff5c8b"));
                } else {
                    tvPasswordAgainTips.setTextColor(Color.parseColor("#C8C7C7"));
                }
                // Mirrors the password watcher, but only this field's tip changes. The password
                // tip keeps the text it last showed until that field is edited again.
                if (!etPassword.getText().toString().equals(etPasswordAgain.getText().toString())) {
                    tvPasswordAgainTips.setText("密码和重复密码不相同，请检查！");
                } else {
                    tvPasswordAgainTips.setText("密码为8-16位英文和数字");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * Order: emptiness of password, repeat and account, then the length of each, then that both
     * passwords match. The first failure shows a toast and stops before any request.
     */
    private void register() {
        if (etPassword.getText().toString().isEmpty()) {
            ToastUtils.showLong("密码不能为空");
            return;
        } else if (etPasswordAgain.getText().toString().isEmpty()) {
            ToastUtils.showLong("重复密码不能为空");
            return;
        } else if (etAccount.getText().toString().isEmpty()) {
            ToastUtils.showLong("账号不能为空");
            return;
        }
        // Bounds are inclusive, e.g. a 16-character password passes and a 17-character one fails.
        if (etPassword.getText().toString().length() < 8 |
                etPassword.getText().toString().length() > 16 ) {
            ToastUtils.showLong("密码为8-16位英文、数字");
            return;
        } else if (etPasswordAgain.getText().toString().length() < 8 |
                etPasswordAgain.getText().toString().length() > 16 ) {
            ToastUtils.showLong("密码为8-16位英文、数字");
            return;
        } else if (etAccount.getText().toString().length() < 8 |
                etAccount.getText().toString().length() > 16 ) {
            ToastUtils.showLong("账号为8-16位英文、数字，首字符需为英文字符");
            return;
        } else if (!etPassword.getText().toString().equals(etPasswordAgain.getText().toString())) {
            ToastUtils.showLong("密码和重复密码不相同，请检查！");
            return;
        }
        // Only the account and the first password are sent; the repeat is used just for the local
        // match check.
        Call<ApiBean<String>> call = SnsRepository.getInstance().getLoginService().accountRegister(etAccount.getText().toString(), etPassword.getText().toString());
        // The returned string is ignored. Success shows a toast and closes the screen, returning
        // to the screen that opened it, such as the login screen.
        SnsRepository.getInstance().execute(call, o -> {
            ToastUtils.showLong("注册账号成功");
            finish();
        });
    }
}
