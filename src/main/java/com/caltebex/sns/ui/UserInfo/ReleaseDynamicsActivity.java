package com.caltebex.sns.ui.UserInfo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.caltebex.sns.R;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.ui.BaseActivity;

import me.goldze.mvvmhabit.utils.ToastUtils;

/**
 * 发布动态（文字），成功后关闭，列表页在 onRestart 中刷新。
 */
public class ReleaseDynamicsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_dynamics);
        EditText etContent = findViewById(R.id.et_dynamics_content);
        initTitle("发布动态");
        setTitleRight("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etContent.getText().toString().trim();
                if (content.isEmpty()) {
                    ToastUtils.showShort("请输入动态内容");
                    return;
                }
                SnsRepository.getInstance().execute(SnsRepository.getInstance().getUserListService().save(content, new String[0]),
                        new HttpSuccessCallBack<Boolean>() {
                            @Override
                            public void onSuccess(Boolean data) {
                                ToastUtils.showShort("发布成功");
                                finish();
                            }
                        });
            }
        });
    }
}
