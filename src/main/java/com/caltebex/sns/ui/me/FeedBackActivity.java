/*
 * Collects feedback text from a single input and sends it when the submit view is tapped. The text
 * is trimmed first, and empty input is rejected with a toast. Otherwise the text goes through the
 * user service's save call, and a success reply thanks the user and closes the screen.
 */
package com.caltebex.sns.ui.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.caltebex.sns.R;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpSuccessCallBack;

import me.goldze.mvvmhabit.utils.ToastUtils;

/**
 * 投诉与建议：填写内容后提交到 feedback/save。
 */
public class FeedBackActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        EditText etContent = findViewById(R.id.et_suggestion);
        findViewById(R.id.tv_suggestion_submit).setOnClickListener(v -> {
            String content = etContent.getText().toString().trim();
            // Because the text is trimmed before this check, input made only of whitespace counts
            // as empty, and no request is sent.
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showShort("请输入投诉或建议的内容");
                return;
            }
            SnsRepository.getInstance().execute(SnsRepository.getInstance().getUserService().save(content), this,
                    new HttpSuccessCallBack<Boolean>() {
                        @Override
                        public void onSuccess(Boolean saved) {
                            ToastUtils.showShort("提交成功，感谢您的反馈");
                            // finish() is reached only from the success callback, so the screen
                            // stays open until the server confirms the save.
                            finish();
                        }
                    });
        });
    }
}
