/*
 * Reuses CallActivity's screen, timer and hang-up flow for random-chat rooms, changing only how a
 * room is obtained and how it ends. call picks the role from the extra and sends publish or accept
 * for the same roomId. hangUp cancels a published room itself and leaves a joined call to
 * CallActivity.hangUp.
 */
package com.caltebex.sns.ui.SnsCallKit;

import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpCallBack;

import java.util.UUID;

import me.goldze.mvvmhabit.utils.ToastUtils;

/**
 * 随聊房间。带 extra "room_id" 时接受这个房间的邀请（call/suiliao_accept）并开始通话；
 * 不带时发布一个新房间（call/suiliao_publish）等人接听，"挂断"即下线这个房间（call/suiliao_cancel）。
 */
public class RtcCallActivity extends CallActivity {
    private boolean publisher;

    @Override
    protected void call() {
        String room = getIntent().getStringExtra("room_id");
        publisher = room == null;
        // The publisher creates the room id on the client with a random UUID and sends it with the
        // publish request.
        roomId = publisher ? UUID.randomUUID().toString() : room;
        show("随聊", null, publisher ? "正在发布随聊…" : "正在接通…");
        SnsRepository.getInstance().execute(publisher ? SnsRepository.getInstance().getCallService().suiliao_publish(roomId)
                : SnsRepository.getInstance().getCallService().suiliao_accept(roomId), new HttpCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                if (publisher) {
                    show("随聊", null, "随聊已上线，等待接听");
                } else {
                    talking();
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.showShort(msg);
                finish();
            }
        });
    }

    @Override
    protected void hangUp() {
        // A publisher never reached talking, so no timer is running and callHandUp is not sent;
        // the room is cancelled instead.
        if (publisher) {
            SnsRepository.getInstance().execute(SnsRepository.getInstance().getCallService().suiliao_cancel(roomId),
                    data -> {
                    });
            finish();
        } else {
            super.hangUp();
        }
    }
}
