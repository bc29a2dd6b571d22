/*
 * Repeatedly greets users from a server-supplied list over Rong IM, sending each one a random
 * stored voice clip and then a random greeting text. startAutoHello runs a background loop that
 * calls doAutoHello every 15 seconds, until stopAutoHello clears the flag and interrupts that
 * thread. Each round loads the local recordings and texts, fetches the user list, and then sends
 * from a new thread, pacing with sleeps and stopping when the repository's id changes. A user with
 * a successful send goes into userSet and is skipped later. A successful voice send is also
 * reported to the server, and the growing count is posted as an AutoChatEvent.
 */
package com.caltebex.sns.im;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.caltebex.sns.data.AutoRecordDao;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpCallBack;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.UserInfo;
import com.caltebex.sns.data.model.RecordBean;
import com.caltebex.sns.event.AutoChatEvent;
import com.caltebex.sns.utils.MD5Util;
import com.google.gson.JsonObject;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.HQVoiceMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 自动打招呼服务
 */

public class SnsAutoHelloService {
    private static String TAG = "SNS---AutoHelloService";

    private static SnsAutoHelloService INSTANCE;



    private SnsAutoHelloService() {

    }

    public static SnsAutoHelloService getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SnsAutoHelloService();
        }
        return INSTANCE;
    }


    /**
     * The loop thread started by startAutoHello; set to null by stopAutoHello.
     */
    Thread thread;
    /**
     * Time in milliseconds of the last round that passed the 3-second throttle in doAutoHello.
     */
    private long lastTime = 0;

    /**
     * Synchronized on the instance. If a loop is running, it is stopped first and the method waits
     * one second before starting a new thread, so only the new loop keeps going.
     */
    public synchronized void startAutoHello(Context context) {

        KLog.i(TAG,"开始打招呼,8888");
        if (!isStop()) {
            stopAutoHello();
            try {
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        KLog.i(TAG,"开始打招呼,00000="+Thread.currentThread().getName());

        // The flag is set before the thread starts, so the loop's first check passes.
        isAutoStart = true;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Each pass runs a round, then sleeps 15 seconds. doAutoHello only requests the
                // list and hands sending to its own thread, so passes do not wait for earlier
                // sends to finish.
                while (isAutoStart) {

                    KLog.i(TAG,"开始打招呼,thread="+Thread.currentThread().getName());

                    doAutoHello(context);


                    try {
                        Thread.sleep(15 * 1000);
                    } catch (InterruptedException e) {
                        // stopAutoHello interrupted this loop
                        break;
                    }
                }
                KLog.i(TAG,"结束打招呼,thread="+Thread.currentThread().getName());
            }
        };
        thread = new Thread(runnable);
        thread.start();
    }

    /**
     * False until startAutoHello runs, so isStop() is true before any start.
     */
    private boolean isAutoStart = false;

    /**
     * Resets the success count and interrupts the loop's thread, which ends the loop at once, even
     * while it sleeps, so a start that follows runs the only loop.
     */
    public void stopAutoHello() {
        sendSuccessCount = 0;
        if (thread != null) {
            KLog.i(TAG,"停止打招呼" + thread.getName());
            try {

                thread.interrupt();
            }catch (Exception e){
                KLog.e(TAG,e);
            }
            thread = null;

        }
        isAutoStart = false;

    }

    /**
     * True before the first start and after any stop.
     */
    public  boolean isStop (){
        return !isAutoStart;
    }

    //打招呼录音
    List<RecordBean> sayHelloRecordList;
    //打招呼语
    List<String> sayHelloTxtList;
    /**
     * IDs that had a successful send. Nothing here removes them, so the set grows for the
     * singleton's lifetime. Rounds and send callbacks on other threads share it.
     */
    Set<Integer> userSet = Collections.synchronizedSet(new HashSet<>());

    /**
     * Synchronized on the instance. A call within 3000 ms of the last accepted one returns at
     * once. For example, with lastTime 10,000, a call at 12,500 returns, while one at 13,000 runs
     * and sets lastTime to 13,000. lastTime is updated before the lists are checked, so a round
     * that ends on an empty list still counts.
     */
    public synchronized void doAutoHello(Context context) {

        long now = System.currentTimeMillis();
        if (now - lastTime < 3000) {
            return;
        } else {
            lastTime = now;
        }
        sayHelloRecordList = AutoRecordDao.getInstance().getFilesAllName();
        sayHelloTxtList = AutoRecordDao.getInstance().getHelloTxtList(context);

        // With no recordings or no greeting texts, the round ends before any network request.
        if (sayHelloRecordList == null || sayHelloRecordList.size() == 0) {
            KLog.i(TAG,"录音为空");
            return;
        }
        if (sayHelloTxtList == null || sayHelloTxtList.size() == 0) {
            KLog.i(TAG,"打招呼语为空");
            return;
        }

        // The round works on the lists loaded and found non-empty now; a later round reloading the
        // fields leaves them as they are.
        List<RecordBean> recordList = sayHelloRecordList;
        List<String> txtList = sayHelloTxtList;
        // Shared between the list callback and the sending thread; it is cleared and refilled on
        // each successful response.
        List<UserInfo> userInfos = new ArrayList<>();
        Conversation.ConversationType type = Conversation.ConversationType.PRIVATE;
        Call<ApiBean<List<UserInfo>>> usersCall = SnsRepository.getInstance().getAutoHelloService().userList(System.currentTimeMillis());
        SnsRepository.getInstance().execute(usersCall, new HttpCallBack<List<UserInfo>>() {
            @Override
            public void onSuccess(List<UserInfo> result) {
                KLog.i(TAG,Thread.currentThread().getName()+",用户列表："+(result == null ? 0 : result.size()));
                userInfos.clear();
                // A null or empty list sends nothing. Otherwise sending moves to a new thread,
                // because each user takes at least 2.5 seconds of sleeps.
                if (result != null && result.size() > 0) {
                    userInfos.addAll(result);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Snapshot of the repository id, checked before each user and before
                            // each send. Once getId() returns a different value, the thread
                            // returns and the remaining users are dropped. stopAutoHello does not
                            // interrupt this thread; it ends only through this check or after the
                            // last user.
                            int currId = SnsRepository.getInstance().getId();
                            for (int i = 0; i < userInfos.size(); i++) {
                                if (currId != SnsRepository.getInstance().getId()) {
                                    return;
                                }

                                String userId = userInfos.get(i).getUserId();
                                int uid = userInfos.get(i).getId();
                                // An already-greeted user is skipped; the rest of the round goes on.
                                if (userSet.contains(uid)) {
                                    KLog.w(TAG,uid + "重复发送");
                                    continue;
                                }

                                SnsRepository.getInstance().postLog("一键打招呼ID:" + userId + ",i:" + i);

                                Random random = new Random();
                                // nextInt returns an index from 0 to size minus 1; with 3
                                // recordings, index 0, 1 or 2 is picked.
                                int rn = random.nextInt(recordList.size());
                                RecordBean record = recordList.get(rn);
                                // The stored path becomes a file URI. The extra JSON marks the
                                // message with action "auto" and a Sign taken from the recording's
                                // md5 field.
                                Uri path = Uri.parse("file://" + record.getRecordPath());
                                HQVoiceMessage message = HQVoiceMessage.obtain(path, record.getRecordDuration());
                                JsonObject jsonObject = new JsonObject();
                                jsonObject.addProperty("action", "auto");
                                jsonObject.addProperty("Sign", record.getRecordMd5());
                                message.setExtra(jsonObject.toString());

                                Message recordMessage = Message.obtain(userId, type, message);
                                if (currId != SnsRepository.getInstance().getId()) {
                                    return;
                                }
                                // Sent with no push content or push data. Only onSuccess acts: it
                                // records the user and reports the send to the server.
                                RongIMClient.getInstance().sendMediaMessage(recordMessage, null, null, new IRongCallback.ISendMediaMessageCallback() {
                                    @Override
                                    public void onAttached(Message message) {
                                        //消息保存到本地成功。
                                    }

                                    @Override
                                    public void onSuccess(Message message) {
                                        //消息发送成功。
                                        //通知服务器该用户语音发送成功
                                        //发送成功的用户，不再重复发送
                                        userSet.add(uid);
                                        pushSendSuccessUser(uid);
                                    }

                                    @Override
                                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                        //消息发送失败。
                                    }

                                    @Override
                                    public void onCanceled(Message message) {
                                        //取消。
                                    }

                                    @Override
                                    public void onProgress(Message message, int i) {
                                        //进度回调，会回调多次，直到发送成功或产生错误。
                                    }
                                });
                                try {//发送文本消息
                                    // 1.5 seconds between the voice clip and the text, then 1
                                    // second after the text. An interrupted sleep is only logged
                                    // and the loop goes on.
                                    Thread.sleep(1500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                int rntxt = random.nextInt(txtList.size());
                                TextMessage content_text = TextMessage.obtain(txtList.get(rntxt));
                                Message txtMessage = Message.obtain(userId, type, content_text);
                                JsonObject jsonObject_txt = new JsonObject();
                                jsonObject_txt.addProperty("action", "auto");
                                // The text's Sign is the MD5 of the greeting text itself, while
                                // the voice message's Sign comes from the recording.
                                jsonObject_txt.addProperty("Sign", MD5Util.md5(txtList.get(rntxt)));

                                content_text.setExtra(jsonObject_txt.toString());
                                if (currId != SnsRepository.getInstance().getId()) {
                                    return;
                                }
                                // A successful text send also adds the user to userSet but is not
                                // reported to the server, so it does not raise sendSuccessCount.
                                RongIMClient.getInstance().sendMessage(txtMessage, null, null, new IRongCallback.ISendMessageCallback() {
                                    @Override
                                    public void onAttached(Message message) {
                                        //消息保存到本地。
                                    }

                                    @Override
                                    public void onSuccess(Message message) {
                                        //消息发送成功。
                                        userSet.add(uid);
                                    }

                                    @Override
                                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                        //消息发送失败。
                                    }
                                });
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();

                }

            }

            @Override
            public void onError(int code, String errorStr) {
                // Code 773 posts AutoChatEvent(0, true) and then still falls through to the toast.
                // Code 666 returns with no toast. Any other code shows its message, if there is
                // one.
                if (code == 773) {
                    EventBus.getDefault().post(new AutoChatEvent(0, true));
                }
                if(code==666){
                    //该错误码不弹出提示
                    return;
                }
                if (!TextUtils.isEmpty(errorStr)) {
                    ToastUtils.showLong(errorStr);
                }
            }
        });

    }

    /**
     * Raised only after the server accepts a report. It is reset by stopAutoHello and can be
     * overwritten through the setter.
     */
    private int sendSuccessCount = 0;

    /**
     * Reports one successful voice send. The new count goes out as AutoChatEvent(count, false),
     * unlike the true flag posted on error code 773.
     */
    private void pushSendSuccessUser(int userId) {
        Call<ApiBean<Boolean>> reportCall = SnsRepository.getInstance().getAutoHelloService().sendReport(userId);
        SnsRepository.getInstance().execute(reportCall, new HttpSuccessCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                sendSuccessCount++;
                EventBus.getDefault().post(new AutoChatEvent(sendSuccessCount, false));
            }
        });
    }

    public int getSendSuccessCount() {
        return sendSuccessCount;
    }

    public void setSendSuccessCount(int sendSuccessCount) {
        this.sendSuccessCount = sendSuccessCount;
    }
}
