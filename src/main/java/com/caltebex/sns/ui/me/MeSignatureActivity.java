/*
 * Lets the user edit their personal signature. On open it loads the user's info and fills the
 * field with a pending signature marked as under review, or else the approved one. The title-bar
 * save button posts the text without the review marker. On success the activity returns the text
 * to its caller under "signatureText" and closes.
 */
package com.caltebex.sns.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.caltebex.sns.R;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.MyUserInfo;
import com.caltebex.sns.ui.BaseActivity;

import me.goldze.mvvmhabit.utils.ToastUtils;

import retrofit2.Call;

// 个性签名
public class MeSignatureActivity extends BaseActivity {

    static private String titleLine = "个性签名";

    /**
     * Not bound by ButterKnife; it is assigned with findViewById in onCreate before initData runs.
     */
    EditText signatureEdit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_signature);
        ButterKnife.bind(this);
        getIntent().getExtras().getString("meSignature");

        // 设置标题栏
        initTitle(titleLine);
        signatureEdit = findViewById(R.id.signature_edit);
        initData();

        // The right title-bar button labelled "保存" is the only path to save().
        setTitleRight("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();

            }
        });
    }

    private void initData() {
        Call<ApiBean<MyUserInfo>> call = SnsRepository.getInstance().getUserService().myUserInfo();
        SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<MyUserInfo>() {
            @Override
            public void onSuccess(@NonNull MyUserInfo myUserInfo) {
                // A pending modified signature takes priority and is shown with the "审核中--"
                // prefix. If both values are empty, the field keeps whatever it had.
                if (!TextUtils.isEmpty(myUserInfo.getModifySignature())) {
                    signatureEdit.setText("审核中--" + myUserInfo.getModifySignature());
                } else if(!TextUtils.isEmpty(myUserInfo.getSignature())){
                    signatureEdit.setText(myUserInfo.getSignature());
                }
            }
        });
    }

    /**
     * 保存
     */
    private void save() {

        // A pending text is shown with the "审核中--" prefix, which is not part of the signature.
        final String signatureEditText = signatureEdit.getText().toString().replaceFirst("^审核中--", "");

        // The regex is anchored at the start, so "审核中--hello" is sent as "hello", while the same
        // marker in mid-text stays.
        Call<ApiBean<Object>> call = SnsRepository.getInstance().getUserService().modifySignature(signatureEditText);
        SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<Object>() {
            @Override
            public void onSuccess(@Nullable Object o) {
                Intent intent = new Intent();
                // The caller receives the text as sent, under the "signatureText" key with
                // RESULT_OK, even though the toast says it takes effect only after review.
                intent.putExtra("signatureText", signatureEditText);
                setResult(RESULT_OK, intent);
                ToastUtils.showShort("修改签名成功，审核通过后生效");
                finish();
            }
        });


    }
}
