/*
 * Lets the user record a voice greeting, or pick a saved one, and send it as a high-quality voice
 * message to every user in a list fetched from the server. onCreate requests that list, configures
 * the shared recorder for WAV and wires the click handlers. A finished recording or a chosen saved
 * file sets strFilePath and intTime, which playback, the progress ring and sending all read.
 * Submit starts a background thread that sends one message per user, one second apart. The send
 * callbacks count successes and failures, and once every user has answered they post a batch
 * report and close the dialog.
 */
package com.caltebex.sns.ui.View.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltebex.sns.R;
import com.caltebex.sns.app.SnsApplication;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpCallBack;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.UserInfo;
import com.caltebex.sns.data.model.RecordBean;
import com.caltebex.sns.event.SelectRecordEvent;
import com.caltebex.sns.ui.View.CircularProgressView;
import com.caltebex.sns.ui.View.dialog.selectRecord.SelectRecordDialog;
import com.caltebex.sns.ui.me.record.MyRecordActivity;
import com.caltebex.sns.ui.utils.LogUtils;
import com.caltebex.sns.utils.MD5Util;
import com.google.gson.JsonObject;
import com.luck.picture.lib.thread.PictureThreadUtils;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.HQVoiceMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Serves as the click listener for its own views, and onClick dispatches by view id.
 */
public class RecordVoiceDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "--RecordVoiceDialog";
    private ImageView ivRecord;
    private TextView tvTitle;
    private Context context;
    /**
     * Length in whole seconds of the current audio. It comes from chronometer ticks while
     * recording, or from a chosen RecordBean. It is the playback ring's maximum and the duration
     * sent with each message.
     */
    private int intTime=0;
    private Chronometer c_timer;//录音计时器
    private TextView tvNotice;
    private ImageView ivPlay;
    private TextView tvCancel,tvSubmit;
    private LinearLayout layoutRecord,layoutInfo;
    private CircularProgressView cpv_progress,cpv_voice_progress;
    /**
     * Process-wide recorder singleton. onCreate sets its format, output directory and result
     * listener before any record tap can start it.
     */
    final RecordManager recordManager = RecordManager.getInstance();
    private Timer timer;
    private TimerTask timerTask;
    private LinearLayout ll_my_record;
    /**
     * Refilled from recordPath each time the saved-recordings entry is tapped, so its indexes
     * match the list the selection dialog shows.
     */
    private List<RecordBean> beanList;
    private Handler handler = new Handler();
    /**
     * Playback toggle state for ivPlay. Completion does not reset it, so the tap after playback
     * finishes runs the stop branch.
     */
    private boolean readyToPlay=true;
    /**
     * Both are incremented from send callbacks and then compared with intOnlineNum to detect that
     * every user has answered.
     */
    int intSuccess=0,intError = 0;//发送消息的成功数与失败数
    /**
     * Grows by "uid," per delivered message, so successes for uids 12 and 15 give "12,15,".
     * failUserId below grows the same way for failures.
     */
    private String successUserId = "";
    private String failUserId = "";
    private LinearLayout ll_loading,llSelect;
    /**
     * Number of users added in getUserList, equal to the size of userIDList. The send callbacks
     * use it as the expected total.
     */
    private int intOnlineNum;
    /**
     * userIDList and uidList are parallel: index i of each describes the same user. The send loop
     * reads both by the same index.
     */
    private List<String> userIDList;
    private List<Integer> uidList;
    /**
     * Directory of saved recordings for the current account. For id 42 it is <external
     * storage>/XinPan/Record/42/.
     */
    private String recordPath;
    /**
     * Absolute path of the audio to play and send. Set by the recorder result listener or by
     * picking a saved recording.
     */
    private String strFilePath;

    public RecordVoiceDialog(Context context) {
        super(context);
        // Kept for opening the selection dialog, the confirm dialog and MyRecordActivity.
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_record_voice);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //设置背景为透明

        getWindow().setGravity(Gravity.CENTER); //设置活动窗口显示位置

        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);//设置窗体大小

        setCanceledOnTouchOutside(true); //触摸其他位置消失

        // Views must be bound before getUserList, because its callbacks write to ll_loading and
        // tvTitle.
        initView();
        // The subscription is sticky, so a SelectRecordEvent posted before the dialog opened is
        // delivered here at once. dismiss removes the subscription.
        EventBus.getDefault().register(this);//订阅事件总线
        getUserList();
        mPlayer =new MediaPlayer();
        userIDList = new ArrayList<>();
        beanList = new ArrayList<>();
        uidList = new ArrayList<>();
        recordPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                +"/XinPan/Record/"+ SnsRepository.getInstance().getId()+"/";
        // 初始化录音
        recordManager.init(SnsApplication.getInstance(), false);
        // Saved recordings are listed by trimming ".wav" from file names, so that listing expects
        // this format.
        recordManager.changeFormat(RecordConfig.RecordFormat.WAV);
        ivRecord.setOnClickListener(this);
        c_timer.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        ll_my_record.setOnClickListener(this);
        // Fresh recordings go to this fixed directory, not to recordPath, so they do not appear in
        // the saved-recordings list.
        String rootPath = String.format(Locale.getDefault(), "%s/Record/com.zlw.main/", Environment.getExternalStorageDirectory().getAbsolutePath());
        recordManager.changeRecordDir(rootPath);
        // Called with the finished file after the recorder stops. Playback and sending both read
        // the stored path.
        recordManager.setRecordResultListener(new RecordResultListener() {
            @Override
            public void onResult(File result) {
                strFilePath = result.getAbsolutePath();
                LogUtils.Logi("录音文件地址："+result.getAbsolutePath());
            }
        });
    }
    /**
     * Asks the server for the users to greet. On success it copies each user's userId and id into
     * the parallel lists and shows the count in the title. On error it shows the message and
     * closes the dialog one second later.
     */
    private void getUserList() {

        Call<ApiBean<List<UserInfo>>> call = SnsRepository.getInstance().getUserListService().unSendMesgUserList();
        SnsRepository.getInstance().execute(call, new HttpCallBack<List<UserInfo>>() {
            @Override
            public void onSuccess(List<UserInfo> data) {
                // A null or empty list leaves the loading indicator visible and the title shows 0
                // users.
                if (data != null) {
                    if (data.size() > 0) {
                        ll_loading.setVisibility(View.GONE);
                        int size = data.size();
                        for (int i = 0; i < size; i++) {
                            intOnlineNum++;
                            userIDList.add(data.get(i).getUserId());
                            uidList.add(data.get(i).getId());
                            KLog.i(TAG,"一键打招呼uid:"+data.get(i).getId());
                        }
                    }
                }
                // The title is set on every success, so it reads 0 when no users came back.
                tvTitle.setText("同时向最新进入的"+intOnlineNum+"个用户打招呼\n请录制或选择打招呼语音");
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.showLong(message);
                // Waits one second on a worker thread before dismissing, so the error toast
                // appears before the dialog closes.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        dismiss();
                    }
                }).start();

                LogUtils.Logi(message);
            }
        });
    }
    /**
     * Must run after setContentView, because findViewById searches the layout that call installs.
     */
    private void initView() {
        layoutRecord = findViewById(R.id.layoutRecord);
        layoutInfo = findViewById(R.id.layoutInfo);
        ll_my_record = findViewById(R.id.ll_my_record);
        ivRecord = findViewById(R.id.ivRecord);
        tvTitle = findViewById(R.id.tvTitle);
        c_timer = findViewById(R.id.c_timer);
        tvNotice = findViewById(R.id.tvNotice);
        ivPlay = findViewById(R.id.ivPlay);
        tvCancel = findViewById(R.id.tvCancel);
        tvSubmit = findViewById(R.id.tvSubmit);
        cpv_progress = findViewById(R.id.cpv_progress);
        cpv_voice_progress = findViewById(R.id.cpv_voice_progress);
        ll_loading = findViewById(R.id.ll_loading);
        llSelect = findViewById(R.id.ll_select);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Starts a new recording. The record button and the saved-recordings entry hide, and
            // the chronometer shows from zero.
            case R.id.ivRecord:         //开始录制
                intTime = 0;
                tvNotice.setText("点击图标停止录制");
                recordManager.start();
                ivRecord.setVisibility(View.GONE);
                ll_my_record.setVisibility(View.GONE);
                c_timer.setVisibility(View.VISIBLE);
                c_timer.setBase(SystemClock.elapsedRealtime());//计时器清零
                c_timer.start();
                // Chronometer text such as "00:07" splits on the colon, and the second part gives
                // intTime 7. The ring is red under 5 seconds and green from 5 on. The 5 to 45
                // second limits match the toast shown on the stop tap.
                c_timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    @Override
                    public void onChronometerTick(Chronometer c) {
                        String str = c.getText().toString();
                        String[] split = str.split(":");
                        intTime = Integer.parseInt(split[1]) ;
                        cpv_voice_progress.setProgress(intTime);
                        if(intTime<5){
                            cpv_voice_progress.setProgColor(R.color.red);
                        }else{
                            cpv_voice_progress.setProgColor(R.color.color_5AC391);
                        }
                        // At "00:45" intTime is 45. Recording stops automatically and the info
                        // layout is revealed, as a manual stop does.
                        if(intTime>=45){
                            // The layout change is posted to the main thread, because these views
                            // must be changed there.
                            PictureThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    llSelect.setVisibility(View.GONE);
                                    layoutInfo.setVisibility(View.VISIBLE);
                                }
                            });
                            cpv_progress.setMaxProgress(intTime);
                            c_timer.stop();
                            recordManager.stop();
                        }
                    }
                });
                break;
            // Tapping the chronometer stops recording. With intTime 3 only the 5 to 45 second
            // notice appears and recording continues. With 12 the recorder stops and the playback
            // ring maximum becomes 12.
            case R.id.c_timer: //结束录制
                if(intTime<5){
                    ToastUtils.showLong("录音时间长度为5秒-45秒");
                }else{
                    c_timer.stop();
                    llSelect.setVisibility(View.GONE);
                    layoutInfo.setVisibility(View.VISIBLE);
                    cpv_voice_progress.setProgress(0);
                    tvNotice.setText("点击图标进行录制");
                    cpv_progress.setMaxProgress(intTime);
                    recordManager.stop();
                }
                break;
            case R.id.ivPlay:           //播放
                // readyToPlay true means the next tap starts playback. False means the next tap
                // stops it.
                if (readyToPlay) {
                    readyToPlay = false;
                    ivPlay.setImageResource(R.mipmap.icon_stop);
                    // Each start uses a fresh player built from the current strFilePath.
                    mPlayer = new MediaPlayer();
                    try {
                        if (strFilePath != null) {// 设置要播放的文件
                            mPlayer.setDataSource(strFilePath);
                        }
                        mPlayer.setOnCompletionListener(listener);
                        mPlayer.prepare();
                        mPlayer.start();
                        // Starts the one-second progress ticks. They stop on completion, on the
                        // stop tap or on cancel.
                        handler.postDelayed(runnable, 1000);
                    } catch (IOException | IllegalStateException e) {
                        e.printStackTrace();
                        readyToPlay = true;
                        ivPlay.setImageResource(R.mipmap.ic_play);
                        ToastUtils.showShort("播放失败");
                    }
                } else {
                    // Stop tap: resets the icon and ring, stops the player and ends the tick
                    // chain.
                    ivPlay.setImageResource(R.mipmap.ic_play);
                    intPlayerProgress = 0;
                    cpv_progress.setProgress(intPlayerProgress);
                    readyToPlay = true;
                    mPlayer.stop();
                    handler.removeCallbacks(runnable);
                }
                break;
            case R.id.ll_my_record:
                // The list is rebuilt on each tap. getFilesAllName returns null when the directory
                // is missing, and then the list stays empty.
                if(beanList!=null){
                    beanList.clear();
                }
                // Each call scans the directory again and probes every file with a MediaPlayer.
                if(getFilesAllName(recordPath)!=null){
                    beanList.addAll(getFilesAllName(recordPath));
                }
                if(beanList.size()>0){
                    SelectRecordDialog dialog = new SelectRecordDialog(context,beanList);
                    dialog.setOnSelectRecordPositon(new SelectRecordDialog.OnSelectRecordPositon() {
                        @Override
                        public void selectPosition(int pos) {
                            // Picking a recording sets the duration and path that playback and
                            // sending use, then shows the info layout.
                            intTime = beanList.get(pos).getRecordDuration();
                            strFilePath = beanList.get(pos).getRecordPath();
                            llSelect.setVisibility(View.GONE);
                            layoutInfo.setVisibility(View.VISIBLE);
                            cpv_progress.setMaxProgress(intTime);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }else {
                    // With no saved recordings, asks whether to open MyRecordActivity to make one.
                    CommonDialog commonDialog = new CommonDialog(context,"录音选择","暂无录音文件，是否前往添加");
                    commonDialog.showCancel();
                    commonDialog.setOnClickOk(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, MyRecordActivity.class);
                            context.startActivity(intent);
                            commonDialog.dismiss();
                        }
                    });
                    commonDialog.show();
                }
                break;
            case R.id.tvCancel:         //取消
                // Stops playback, resets the ring and returns to the recording view. intTime and
                // strFilePath stay as they are until a new recording or choice replaces them.
                intPlayerProgress = 0;
                cpv_progress.setProgress(intPlayerProgress);
                readyToPlay = true;
                mPlayer.stop();
                handler.removeCallbacks(runnable);
                ivRecord.setVisibility(View.VISIBLE);
                c_timer.setVisibility(View.GONE);
                llSelect.setVisibility(View.VISIBLE);
                layoutInfo.setVisibility(View.GONE);
                tvTitle.setText("同时向最新进入的"+intOnlineNum+"个用户打招呼\n请录制打招呼语音");
                break;
            case R.id.tvSubmit:         //发送
                // Nothing is sent when the server returned no users.
                if(userIDList.size() <=0){
                    ToastUtils.showLong("暂无用户在线，请稍后重试");
                    return;
                }
                tvSubmit.setText("发送中");
                // Disabling the button keeps further taps from starting another send thread.
                tvSubmit.setEnabled(false);
                Uri audioUri = Uri.parse("file://" + strFilePath);
                // The file is hashed once. The same value goes into every message's extra under
                // "Sign".
                String md5 =  MD5Util.getFileMD5(new File(strFilePath));
                KLog.i(TAG,"录音MD5："+md5);
                // Copied into a local so the worker thread uses the value from the moment of the
                // tap.
                int duration = intTime;
                Conversation.ConversationType type = Conversation.ConversationType.PRIVATE;
                // Sends the messages one after another on a background thread, with a one-second
                // sleep after each send.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0;i < userIDList.size();i++){
                            String targetId = userIDList.get(i);// 不能为null。
                            // The uid at the same index is the server id reported in the success
                            // and failure lists.
                            final int uid = uidList.get(i);
                            KLog.i(TAG,"一键打招呼uid:"+uid);
                            SnsRepository.getInstance().postLog("一键打招呼ID:"+targetId+",i:"+i);
                            HQVoiceMessage msg = HQVoiceMessage.obtain(audioUri, duration);
                            JsonObject jsonObject = new JsonObject();
                            // The extra becomes {"action":"oneKey","Sign":<md5>} on every message.
                            jsonObject.addProperty("action","oneKey");

                            jsonObject.addProperty("Sign",md5);
                            msg.setExtra(jsonObject.toString());
                            final Message rongIMMsg = Message.obtain(targetId, type, msg);

                            // Only the success and error callbacks are acted on. The progress,
                            // cancel and attach callbacks are empty.
                            RongIMClient.getInstance().sendMediaMessage(rongIMMsg, null, null, new IRongCallback.ISendMediaMessageCallback() {
                                @Override
                                public void onProgress(Message message, int i) {

                                }

                                @Override
                                public void onCanceled(Message message) {

                                }

                                @Override
                                public void onAttached(Message message) {

                                }

                                @Override
                                public void onSuccess(Message message) {
                                    // Each delivery adds to the count and appends its uid, then
                                    // updates the title on the main thread. With 3 users and
                                    // results success, error, success, the third callback sees 2 +
                                    // 1 = 3. It then reports "1,3," as successes and "2," as
                                    // failures, and closes the dialog.
                                    intSuccess++;
                                    successUserId = successUserId+uid+",";
                                    PictureThreadUtils.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            tvTitle.setText("消息发送成功:"+intSuccess+",失败:"+intError);
                                            // Only the callback that brings the total up to
                                            // intOnlineNum sends the report.
                                            if(intSuccess + intError == intOnlineNum){
                                                Call<ApiBean<Boolean>> call = SnsRepository.getInstance().getUserListService()
                                                        .batChatReport(successUserId,failUserId);
                                                SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<Boolean>() {
                                                    @Override
                                                    public void onSuccess(Boolean data) {
                                                        KLog.i(TAG,"一键打招呼成功:"+successUserId+
                                                                "一键打招呼失败："+failUserId);
                                                    }
                                                });
                                                ToastUtils.showLong("发送完成");
                                                dismiss();
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                    // Mirrors the success path but counts a failure and appends
                                    // the uid to failUserId. Whichever callback completes the
                                    // total sends the report.
                                    intError++;
                                    failUserId = failUserId+uid+",";
                                    PictureThreadUtils.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            tvTitle.setText("消息发送成功:"+intSuccess+",失败:"+intError);
                                            if(intSuccess + intError == intOnlineNum){
                                                Call<ApiBean<Boolean>> call = SnsRepository.getInstance().getUserListService()
                                                        .batChatReport(successUserId,failUserId);
                                                SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<Boolean>() {
                                                    @Override
                                                    public void onSuccess(Boolean data) {
                                                            KLog.i(TAG,"一键打招呼成功:"+successUserId+
                                                                    "一键打招呼失败："+failUserId);
                                                    }
                                                });
                                                ToastUtils.showLong("发送完成");
                                                dismiss();
                                            }
                                        }
                                    });
                                }
                            });
                            try {
                                //每条消息之间间隔1秒
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }).start();
                break;
        }
    }
    /**
     * Seconds of playback shown on cpv_progress. It is reset to 0 by the stop tap and by cancel.
     */
    private int intPlayerProgress;
    /**
     * Adds one second of progress and schedules itself again. The chain runs until removeCallbacks
     * is called on completion, on the stop tap or on cancel.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            intPlayerProgress = intPlayerProgress+1;
            LogUtils.Logi("TAGrun: " + intPlayerProgress);
            cpv_progress.setProgress(intPlayerProgress);
            handler.postDelayed(this, 1000);
        }
    };
    private MediaPlayer mPlayer;
    /**
     * On completion it ends the progress ticks only. The icon and readyToPlay stay in the playing
     * state until the next tap.
     */
    MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            handler.removeCallbacks(runnable);
            LogUtils.Logi("语音进度："+mp.getDuration());
        }

    };
    @Override
    public void dismiss() {
        // Removes the EventBus subscription that onCreate registered.
        super.dismiss();
        EventBus.getDefault().unregister(this);//解除订阅事件总线
    }

    /**
     * Receives a recording chosen elsewhere, including one posted before this dialog registered.
     * It hides the recording controls and shows the info layout with that recording's length.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectRecordEvent selectRecordEvent) {
        intTime = selectRecordEvent.getRecordBean().getRecordDuration();
        strFilePath = selectRecordEvent.getRecordBean().getRecordPath();
        layoutRecord.setVisibility(View.GONE);
        ll_my_record.setVisibility(View.GONE);
        layoutInfo.setVisibility(View.VISIBLE);
        cpv_progress.setMaxProgress(intTime);
    }
    /**
     * Builds a RecordBean for each file in the directory, with its name, path and length in
     * seconds. It returns null when listFiles gives null, for example when the directory does not
     * exist.
     */
    public static List<RecordBean> getFilesAllName(String path) {
        File file=new File(path);
        File[] files = file.listFiles();
        if (files == null){
            KLog.i(TAG,"空目录");
            return null;
        }
        List<RecordBean> list = new ArrayList<>();
        for(int i =0;i<files.length;i++)
        {
            // A throwaway player is prepared only to read the file's duration. It is released at
            // the end of each iteration.
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(files[i].getAbsolutePath());
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }

            RecordBean recordBean = new RecordBean();
            // File names must contain ".wav". "hello.wav" becomes "hello". Without the extension
            // indexOf returns -1 and substring(0, -1) throws.
            recordBean.setRecordName(files[i].getName().substring(0,
                    files[i].getName().indexOf(".wav")));
            recordBean.setRecordPath(files[i].getAbsolutePath());
            // Milliseconds divided by 1000 truncate, so 12800 ms becomes 12 seconds.
            recordBean.setRecordDuration(mediaPlayer.getDuration()/1000);
            list.add(recordBean);
            KLog.i(TAG,"录音文件名称："+files[i].getName());
            KLog.i(TAG,"录音文件路径："+files[i].getAbsolutePath());
            KLog.i(TAG,"录音文件时长: "+(mediaPlayer.getDuration()/1000));
            // The MD5 is computed only for the log. Sending hashes the chosen file again.
            KLog.i(TAG,"录音文件MD5："+MD5Util.getFileMD5(files[i]));
            mediaPlayer.release();
        }
        return list;
    }
}
