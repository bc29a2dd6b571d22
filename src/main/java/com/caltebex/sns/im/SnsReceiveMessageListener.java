package com.caltebex.sns.im;

import android.content.Context;

import io.rong.eventbus.EventBus;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.CommandMessage;

import me.goldze.mvvmhabit.utils.KLog;

/**
 * Command messages are consumed here and not forwarded. All other messages go to the Rong
 * EventBus, not the greenrobot one, so subscribers must register there.
 */
public class SnsReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
    public static String TAG = "SNS---SnsReceiveMessageListener";

    private long firstTime = 0;
    Context context;

    public SnsReceiveMessageListener(Context context) {
        this.context = context;

    }


    @Override
    public boolean onReceived(Message message, int i) {
        KLog.i(TAG, "IMManager = " + "收到一个消息:" + message.getSenderUserId()+",getObjectName="+message.getObjectName());
        if ("RC:CmdMsg".equals(message.getObjectName())) {
            MessageContent content = message.getContent();
            if (content instanceof CommandMessage) {
                CommandMessage cmdMsg = (CommandMessage) content;
                KLog.i(TAG, "IMManager = " + "收到一个消息:" + message.getSenderUserId()+",getObjectName="+message.getObjectName() + ",name=" + cmdMsg.getName() + ",data=" + cmdMsg.getData());

                long sentTime = message.getSentTime();
                // Messages older than 60,000 ms are only logged here and are still consumed.
                if (System.currentTimeMillis() - sentTime > 1 * 60 * 1000) {
                    //超过一分钟的离线讯息
                    KLog.i(TAG ,"meeasg time out " +  message.getObjectName() + ",name=" + cmdMsg.getName() + ",data=" + cmdMsg.getData());
                }
            }

            return true;
        }
        // Call invites and hangups are only logged, then posted like any other message.
        if ("RC:VCInvite".equals(message.getObjectName())) {

            KLog.i(TAG,message.getSenderUserId()+"来电了");

        }

        if ("RC:VCHangup".equals(message.getObjectName())) {

            KLog.i(TAG,message.getSenderUserId()+"挂断了");

        }

        EventBus.getDefault().post(message);




        return false;
    }
}
