/*
 * Lets the user report another user. onCreate starts two requests: one turns the 'userId' extra
 * into a numeric id, the other lists report reasons as radio buttons. submit needs both a chosen
 * reason and that id, sends them with the 'type' and 'callId' extras and the optional text, and
 * closes the page once the report is accepted. The two requests may finish in either order; submit
 * checks their results only when the button is tapped.
 */
package com.caltebex.sns.ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.caltebex.sns.R;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.ReportTypeBean;
import com.caltebex.sns.data.http.model.UserInfo;
import com.caltebex.sns.ui.BaseActivity;

import java.util.List;

import me.goldze.mvvmhabit.utils.ToastUtils;

/**
 * 举报用户：额外数据 "userId"（被举报人的融云 id）、"type"、"callId"。
 * 举报原因由服务端给出，选一个、可填说明后提交。
 */
public class ReportUserActivity extends BaseActivity {
    private RadioGroup rgReportType;
    private EditText etReportDesc;
    /**
     * 被举报人的数字 id，由 userId 查得；查到之前不能提交
     */
    private int uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_user);
        initTitle("举报");
        rgReportType = findViewById(R.id.rg_report_type);
        etReportDesc = findViewById(R.id.et_report_desc);
        findViewById(R.id.btn_report_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // The string extra goes straight to the lookup; uid stays 0 until this returns.
        SnsRepository.getInstance().execute(SnsRepository.getInstance().getUserListService().userDetail(getIntent().getStringExtra("userId")),
                new HttpSuccessCallBack<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        uid = userInfo.getId();
                    }
                });
        SnsRepository.getInstance().execute(SnsRepository.getInstance().getUserService().typeList(),
                new HttpSuccessCallBack<List<ReportTypeBean>>() {
                    @Override
                    public void onSuccess(List<ReportTypeBean> types) {
                        for (ReportTypeBean type : types) {
                            RadioButton button = new RadioButton(ReportUserActivity.this);
                            button.setText(type.getName());
                            // The reason id is kept as a String tag because addNew takes it as
                            // text. The buttons get no explicit id; RadioGroup generates one for
                            // each child added without an id, so the checked button can be found.
                            button.setTag(String.valueOf(type.getId()));
                            rgReportType.addView(button);
                        }
                    }
                });
    }

    private void submit() {
        // With nothing checked the id is -1 (View.NO_ID), and findViewById then returns null.
        View checked = rgReportType.findViewById(rgReportType.getCheckedRadioButtonId());
        if (checked == null) {
            ToastUtils.showShort("请选择举报原因");
            return;
        }
        // Tapping before the user lookup has returned lands here.
        if (uid == 0) {
            ToastUtils.showShort("用户信息加载中，请稍后");
            return;
        }
        // Missing 'type' or 'callId' extras are sent as 0, and the description may be empty.
        SnsRepository.getInstance().execute(SnsRepository.getInstance().getUserService().addNew(uid, (String) checked.getTag(),
                        getIntent().getIntExtra("type", 0), getIntent().getIntExtra("callId", 0), etReportDesc.getText().toString()),
                new HttpSuccessCallBack<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        ToastUtils.showShort("举报成功");
                        finish();
                    }
                });
    }
}
