/*
 * Single-call screen. onCreate wires hang-up and runs call, which sends callOutInfo with the
 * targetId extra. On success it stores roomId, shows the peer and starts a one-second timer
 * through talking; on error it closes. hangUp stops the timer, reports to the server only when
 * roomId is set, and finishes. RtcCallActivity overrides call and hangUp but reuses show, talking
 * and roomId.
 */
package com.caltebex.sns.ui.SnsCallKit;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.TextView;

import com.caltebex.sns.R;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpCallBack;
import com.caltebex.sns.data.http.model.CallInfo;
import com.caltebex.sns.ui.BaseActivity;
import com.caltebex.sns.ui.utils.GlideUtils;

import java.util.Locale;

import me.goldze.mvvmhabit.utils.ToastUtils;

/**
 * 单人通话页，由 RongCallKit 的通话 intent 打开（action 为 io.rong.intent.action.voip.SINGLEAUDIO / SINGLEVIDEO，
 * extra targetId）：向服务端呼出（call/callOutInfo），显示对方和通话时长；呼出被拒（如钻石不足）时提示并关闭。
 * "挂断"告诉服务端（call/callHandUp）并关闭，服务端随后发来通话评价。
 */
public class CallActivity extends BaseActivity {
    /**
     * Stays null until callOutInfo succeeds; hangUp relies on null to skip the hang-up request.
     */
    protected String roomId;
    private TextView tvState;
    /**
     * elapsedRealtime at connect time, so a user changing the wall clock does not alter the shown
     * duration.
     */
    private long start;
    private final Handler handler = new Handler();
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Example: 125 000 ms elapsed gives 125 seconds, which shows as 02:05 (125 / 60 = 2,
            // 125 % 60 = 5).
            long seconds = (SystemClock.elapsedRealtime() - start) / 1000;
            tvState.setText(String.format(Locale.ROOT, "通话中 %02d:%02d", seconds / 60, seconds % 60));
            // Reschedules itself, so it keeps running until hangUp or onDestroy removes it.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        isNotTitle(true);
        tvState = findViewById(R.id.tv_call_state);
        findViewById(R.id.tv_hang_up).setOnClickListener(v -> hangUp());
        call();
    }

    /** 返回与"挂断"相同：结束通话 */
    @Override
    public void onBackPressed() {
        hangUp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending tick so it stops rescheduling after the screen is gone.
        handler.removeCallbacks(tick);
    }

    protected void call() {
        // Any other action, including a missing one, counts as voice (1).
        int mediaType = "io.rong.intent.action.voip.SINGLEVIDEO".equals(getIntent().getAction()) ? 2 : 1;
        // The raw targetId stands in as the name until the server returns the nickname.
        show(getIntent().getStringExtra("targetId"), null, "正在呼叫…");
        SnsRepository.getInstance().execute(SnsRepository.getInstance().getCallService()
                .callOutInfo(getIntent().getStringExtra("targetId"), mediaType), new HttpCallBack<CallInfo>() {
            @Override
            public void onSuccess(CallInfo info) {
                roomId = info.getRoomId();
                show(info.getNickName(), info.getHeadImgUrl(), null);
                talking();
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.showShort(msg);
                finish();
            }
        });
    }

    protected void show(String name, String headImgUrl, String state) {
        ((TextView) findViewById(R.id.tv_call_name)).setText(name);
        if (headImgUrl != null) {
            GlideUtils.loadRounded(this, headImgUrl, findViewById(R.id.iv_call_head));
        }
        if (state != null) {
            tvState.setText(state);
        }
    }

    /** 接通：开始计时 */
    protected void talking() {
        start = SystemClock.elapsedRealtime();
        // Running it once now shows 00:00 immediately; each run then schedules the next.
        tick.run();
    }

    protected void hangUp() {
        handler.removeCallbacks(tick);
        // Without a roomId, callOutInfo has not succeeded, so there is no server call to end.
        if (roomId != null) {
            SnsRepository.getInstance().execute(SnsRepository.getInstance().getCallService().callHandUp(roomId),
                    data -> {
                    });
        }
        finish();
    }
}
