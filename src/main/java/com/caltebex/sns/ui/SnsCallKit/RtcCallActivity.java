package com.caltebex.sns.ui.SnsCallKit;

import android.os.Bundle;
import android.widget.TextView;

import com.caltebex.sns.R;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.ui.BaseActivity;

/**
 * 随聊房间。不带 room_id 时发布一个新的随聊房间（call/suiliao_publish）等待对方接听，
 * “挂断”下线这个房间（call/suiliao_cancel）并关闭；带 room_id 时进入该房间。
 */
public class RtcCallActivity extends BaseActivity {
    private String roomId;
    private boolean published;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rtc_call);
        initTitle("随聊");
        TextView tvState = findViewById(R.id.tv_call_state);
        roomId = getIntent().getStringExtra("room_id");
        if (roomId == null) {
            roomId = SnsRepository.getInstance().getUserId() + "_" + System.currentTimeMillis();
            SnsRepository.getInstance().execute(SnsRepository.getInstance().getCallService().suiliao_publish(roomId),
                    new HttpSuccessCallBack<Boolean>() {
                        @Override
                        public void onSuccess(Boolean data) {
                            published = true;
                            tvState.setText("随聊已发布，等待对方接听…");
                        }
                    });
        } else {
            tvState.setText("房间：" + roomId);
        }
        findViewById(R.id.tv_hang_up).setOnClickListener(v -> {
            if (published) {
                SnsRepository.getInstance().execute(SnsRepository.getInstance().getCallService().suiliao_cancel(roomId),
                        new HttpSuccessCallBack<Boolean>() {
                            @Override
                            public void onSuccess(Boolean data) {
                            }
                        });
            }
            finish();
        });
    }
}
