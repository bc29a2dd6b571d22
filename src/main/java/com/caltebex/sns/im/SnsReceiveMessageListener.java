/*
 * COMMANDS is built once at class load from seventeen event classes, keyed by each class's simple
 * name with a trailing "Event" removed. onReceived returns true for every "RC:CmdMsg" message,
 * whether it was dispatched, too old, unknown or not a CommandMessage, and false for every other
 * message after posting it. Command data is parsed with a new Gson each time into the class the
 * name selects.
 */
package com.caltebex.sns.im;

import android.content.Context;
import android.text.TextUtils;

import com.caltebex.sns.data.http.model.CMDUserChatUpMessageEvent;
import com.caltebex.sns.event.AppUpgradeEvent;
import com.caltebex.sns.event.Balance2NoticeEvent;
import com.caltebex.sns.event.BalanceNoticeEvent;
import com.caltebex.sns.event.CallCommentEvent;
import com.caltebex.sns.event.CertificationEvent;
import com.caltebex.sns.event.Dialog2Event;
import com.caltebex.sns.event.DialogEvent;
import com.caltebex.sns.event.FirstMesgEvent;
import com.caltebex.sns.event.InvitationCallEvent;
import com.caltebex.sns.event.OpenUrlEvent;
import com.caltebex.sns.event.PaySuccessEvent;
import com.caltebex.sns.event.RechargeCallInEvent;
import com.caltebex.sns.event.RechargeCallOutEvent;
import com.caltebex.sns.event.RechargeMessageEvent;
import com.caltebex.sns.event.RedDialogEvent;
import com.caltebex.sns.event.SuiLiaoInviEvent;
import com.google.gson.Gson;

import io.rong.eventbus.EventBus;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.CommandMessage;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.goldze.mvvmhabit.utils.KLog;

/**
 * Command messages are consumed here: a fresh one becomes the event its name selects (COMMANDS),
 * filled from its data (the event's JSON), and is posted where its subscribers listen — sticky on
 * the greenrobot bus, or on the Rong bus for the events only handled by name there (RONG_BUS).
 * All other messages go to the Rong EventBus, not the greenrobot one, so subscribers must register
 * there.
 */
public class SnsReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
    public static String TAG = "SNS---SnsReceiveMessageListener";
    /**
     * Keys must match command names exactly. For example, DialogEvent becomes "Dialog" and
     * CMDUserChatUpMessageEvent becomes "CMDUserChatUpMessage"; the "$" anchor removes only a
     * final "Event".
     */
    static final Map<String, Class<?>> COMMANDS = new HashMap<>();
    /**
     * Membership is checked against the parsed object's exact class; every other command event
     * goes sticky on the greenrobot bus.
     */
    private static final List<Class<?>> RONG_BUS = Arrays.asList(BalanceNoticeEvent.class, Balance2NoticeEvent.class,
            FirstMesgEvent.class, PaySuccessEvent.class);

    static {
        for (Class<?> event : new Class<?>[]{DialogEvent.class, Dialog2Event.class, RedDialogEvent.class, AppUpgradeEvent.class,
                SuiLiaoInviEvent.class, RechargeCallInEvent.class, InvitationCallEvent.class, CertificationEvent.class,
                OpenUrlEvent.class, CallCommentEvent.class, RechargeMessageEvent.class, RechargeCallOutEvent.class,
                PaySuccessEvent.class, BalanceNoticeEvent.class, Balance2NoticeEvent.class, FirstMesgEvent.class,
                CMDUserChatUpMessageEvent.class}) {
            COMMANDS.put(event.getSimpleName().replaceFirst("Event$", ""), event);
        }
    }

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
            // Content that is not a CommandMessage is neither parsed nor posted, and still returns
            // true.
            if (content instanceof CommandMessage) {
                CommandMessage cmdMsg = (CommandMessage) content;
                KLog.i(TAG, "IMManager = " + "收到一个消息:" + message.getSenderUserId()+",getObjectName="+message.getObjectName() + ",name=" + cmdMsg.getName() + ",data=" + cmdMsg.getData());

                long sentTime = message.getSentTime();
                // Age is the local clock minus the sender's sent time. A message sent 61 seconds
                // ago exceeds 60,000 ms and is only logged; names missing from COMMANDS are
                // dropped silently.
                if (System.currentTimeMillis() - sentTime > 1 * 60 * 1000) {
                    //超过一分钟的离线讯息
                    KLog.i(TAG ,"meeasg time out " +  message.getObjectName() + ",name=" + cmdMsg.getName() + ",data=" + cmdMsg.getData());
                } else if (COMMANDS.containsKey(cmdMsg.getName())) {
                    // Empty data is parsed as "{}", giving an event with default field values.
                    // Malformed JSON makes Gson throw JsonSyntaxException out of this method.
                    Object event = new Gson().fromJson(TextUtils.isEmpty(cmdMsg.getData()) ? "{}" : cmdMsg.getData(), COMMANDS.get(cmdMsg.getName()));
                    if (RONG_BUS.contains(event.getClass())) {
                        EventBus.getDefault().post(event);
                    } else {
                        // Sticky posting keeps the last event of each type, so subscribers that
                        // register later still receive it.
                        org.greenrobot.eventbus.EventBus.getDefault().postSticky(event);
                    }
                }
            }

            return true;
        }
        // Call invite and hang-up messages are only logged here, then posted on the Rong bus like
        // every other non-command message.
        if ("RC:VCInvite".equals(message.getObjectName())) {

            KLog.i(TAG,message.getSenderUserId()+"来电了");

        }

        if ("RC:VCHangup".equals(message.getObjectName())) {

            KLog.i(TAG,message.getSenderUserId()+"挂断了");

        }

        EventBus.getDefault().post(message);




        // Returning false for every non-command message.
        return false;
    }
}
