/*
 * Post-call summary screen. It reads a CallCommentEvent from the intent extra even and shows the
 * other user's head image and nickname, the call kind (media type 2 is video, anything else is
 * voice) and the duration. The comment button opens a CallCommentDialog built from the same event;
 * the done button finishes the activity.
 */
package com.caltebex.sns.ui.im;

import android.os.Bundle;
import android.widget.TextView;

import com.caltebex.sns.R;
import com.caltebex.sns.event.CallCommentEvent;
import com.caltebex.sns.ui.BaseActivity;
import com.caltebex.sns.ui.View.dialog.CallCommentDialog;
import com.caltebex.sns.ui.utils.GlideUtils;

import java.util.Locale;

/**
 * 通话结算页：通话结束后打开（extra "even" 为 CallCommentEvent），显示对方、通话类型和时长；
 * "评价TA"打开通话评价，"完成"关闭。
 */
public class CallSettlementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_settlement);
        initTitle("通话结算");
        // The event must be present. Its duration is split into duration/60 and duration%60, so
        // 125 shows as 02:05; Locale.ROOT keeps the formatting independent of the device language.
        CallCommentEvent call = (CallCommentEvent) getIntent().getSerializableExtra("even");
        GlideUtils.loadRounded(this, call.getHeadImgUrl(), findViewById(R.id.iv_head));
        ((TextView) findViewById(R.id.tv_name)).setText(call.getNickName());
        ((TextView) findViewById(R.id.tv_call_info)).setText(String.format(Locale.ROOT, "%s通话 %02d:%02d",
                call.getMediaType() == 2 ? "视频" : "语音", call.getDuration() / 60, call.getDuration() % 60));
        findViewById(R.id.tv_comment).setOnClickListener(v -> new CallCommentDialog(this, call.getCallId(), call.getIsFollow(),
                call.getHeadImgUrl(), call.getNickName(), call.getTags()).show());
        findViewById(R.id.tv_ok).setOnClickListener(v -> finish());
    }
}
