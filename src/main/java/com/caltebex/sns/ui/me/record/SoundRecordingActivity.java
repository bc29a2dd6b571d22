/*
 * Records a single WAV clip of 5 to 45 seconds into a per-user folder and lets the user listen to
 * it, rename it, delete it or keep it. The target path is chosen up front as the first unused
 * "我的录音", "我的录音1", ... name, and the recorder's output file is moved onto that path when recording
 * ends. A Chronometer tick parses the elapsed seconds into intTime, which drives the progress
 * ring, the minimum-length check and the automatic stop at 45 seconds. Renaming is committed when
 * a touch lands outside the name field, moving the file and updating strRecordFilePath. Leaving by
 * back or the title button deletes the file; the save button finishes without deleting it.
 */
package com.caltebex.sns.ui.me.record;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltebex.sns.R;
import com.caltebex.sns.app.SnsApplication;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.ui.BaseActivity;
import com.caltebex.sns.ui.View.CircularProgressView;
import com.caltebex.sns.ui.View.dialog.CommonDialog;
import com.caltebex.sns.ui.utils.LogUtils;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.ToastUtils;

public class SoundRecordingActivity extends BaseActivity {
    private final String TAG = "--SoundRecordingActivity";
    @BindView(R.id.et_record_name)
    EditText et_record_name;
    @BindView(R.id.cpv_voice_progress)
    CircularProgressView cpvVoiceProgress;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.tv_audition)
    TextView tvAudition;
    @BindView(R.id.tv_rename)
    TextView tvRename;
    @BindView(R.id.tv_upload)
    TextView tvUpload;
    @BindView(R.id.tv_delete)
    TextView tv_delete;
    @BindView(R.id.c_timer)
    Chronometer cTimer;

    /**
     * Shared recorder whose state is changed only through init, start and stop calls made from
     * this activity.
     */
    final RecordManager recordManager = RecordManager.getInstance();
    private MediaPlayer mediaPlayer;
    /**
     * Full path of the current clip; each later step (listen, rename, delete, leave) acts on this
     * path.
     */
    private String strRecordFilePath;
    private int uid;
    private String filePath;
    /**
     * Elapsed recording seconds as parsed from the chronometer text.
     */
    private int intTime = 0;
    /**
     * True while no recording is running; false from start until a stop is accepted.
     */
    private boolean isPlay = true;
    /**
     * Suffix of the default name found by firstFreeRecordPath; 0 means no suffix.
     */
    private int recordNamenum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_recording);
        ButterKnife.bind(this);
        initTitle("录制音频");
        setTitleLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving is blocked while recording; otherwise the clip is stopped and its file
                // deleted, so an unsaved take never stays on disk.
                if (!isPlay) {
                    ToastUtils.showLong("请先停止录音");
                } else {
                    isPlay = true;
                    cpvVoiceProgress.setMaxProgress(intTime);
                    cTimer.stop();
                    recordManager.stop();
                    new File(strRecordFilePath).delete();
                    finish();
                }
            }
        });
        initData();
    }


    /**
     * 初始化数据
     */
    private void initData() {
        //获取用户id
        uid = SnsRepository.getInstance().getId();
        //录音文件路径
        filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/XinPan/Record/" + uid + "/";
        //音频文件路径
        strRecordFilePath = firstFreeRecordPath();
        //设置默认录音文件名
        et_record_name.setText(recordNamenum == 0 ? "我的录音" : "我的录音" + recordNamenum);
        //音频播放器
        mediaPlayer = new MediaPlayer();

        /*
         * 音频工具初始化
         * */
        recordManager.init(SnsApplication.getInstance(), false);
        recordManager.changeFormat(RecordConfig.RecordFormat.WAV);
        // Same per-user folder with a trailing slash, used as the recorder's output directory.
        String filePath = String.format(Locale.getDefault(), "%s/", this.filePath);
        // 更改存放的文件夹
        recordManager.changeRecordDir(filePath);
        /*
         * 音频录制文件回调
         * */
        recordManager.setRecordResultListener(new RecordResultListener() {
            @Override
            public void onResult(File result) {
                // 录音完成后执行
                ivPlay.setImageResource(R.mipmap.icon_restart);
                File f = new File(result.getAbsolutePath());
                LogUtils.Logi("录音文件地址最新：" + strRecordFilePath);
                // The recorder picks its own output name; moving the result onto strRecordFilePath
                // makes the clip carry the chosen or renamed name.
                f.renameTo(new File(strRecordFilePath));//音频文件重新命名
                LogUtils.Logi("录音文件地址：" + result.getAbsolutePath());
            }
        });
        //录制时间监听
        cTimer.setOnChronometerTickListener(chronometerTickListener);
    }

    @OnClick({R.id.tv_audition, R.id.iv_play, R.id.tv_delete, R.id.tv_upload, R.id.tv_rename})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            /*
             * 试听
             * */
            case R.id.tv_audition:
                //音频播放
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
                try {
                    if (strRecordFilePath != null) {
                        mediaPlayer.setDataSource(strRecordFilePath);
                    }
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            /*
             * 开始录音
             * */
            case R.id.iv_play:
                // Any audition in progress is stopped before recording starts or stops.
                if (mediaPlayer != null)
                    mediaPlayer.stop();
                if (isPlay) {
                    //开始录制
                    if (!TextUtils.isEmpty(strRecordFilePath)) {
                        // Removing the old take at the same path lets a new recording replace it
                        // instead of clashing with the rename in onResult.
                        File f = new File(strRecordFilePath);
                        if (f.exists()) {
                            f.delete();
                        }
                    }
                    isPlay = false;
                    clearVoice();
                    recordManager.start();
                    cTimer.start();
                    ivPlay.setImageResource(R.mipmap.icon_stop);
                    tvAudition.setVisibility(View.INVISIBLE);
                    tvRename.setVisibility(View.INVISIBLE);
                    tv_delete.setVisibility(View.INVISIBLE);
                    tvUpload.setVisibility(View.INVISIBLE);
                } else {
                    //停止录制
                    if (intTime < 5) {
                        ToastUtils.showLong("录制长度为5-45秒");
                    } else {
                        isPlay = true;
                        // Shrinking the ring's maximum to the recorded length shows the ring as
                        // full for the finished clip.
                        cpvVoiceProgress.setMaxProgress(intTime);
                        cTimer.stop();
                        recordManager.stop();
                        tvAudition.setVisibility(View.VISIBLE);
                        tvRename.setVisibility(View.VISIBLE);
                        tv_delete.setVisibility(View.VISIBLE);
                        tvUpload.setVisibility(View.VISIBLE);
                        ivPlay.setImageResource(R.mipmap.icon_restart);
                    }
                }
                break;
            /*
             * 重命名
             * */
            case R.id.tv_rename:
                //可编辑
                et_record_name.setEnabled(true);
                et_record_name.setFocusable(true);
                et_record_name.setFocusableInTouchMode(true);
                et_record_name.requestFocus();
                et_record_name.findFocus();
                et_record_name.selectAll();
                showInput(et_record_name);
                break;
            /*
             * 删除文件
             * */
            case R.id.tv_delete:
                final CommonDialog dialog = new CommonDialog(this, "删除录音", "是否删除该录音");
                dialog.showCancel();
                dialog.setOnClickOk(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The name field is reset to the default text, but strRecordFilePath keeps
                        // its last value and the next recording reuses that path.
                        File f = new File(strRecordFilePath);
                        f.delete();
                        //清空播放界面
                        clearVoice();
                        et_record_name.setText("我的录音");
                        isPlay = true;
                        ivPlay.setImageResource(R.mipmap.icon_recording);
                        mediaPlayer.stop();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cpvVoiceProgress.setProgress(0);
                            }
                        });
                        tvAudition.setVisibility(View.INVISIBLE);
                        tvRename.setVisibility(View.INVISIBLE);
                        tv_delete.setVisibility(View.INVISIBLE);
                        tvUpload.setVisibility(View.INVISIBLE);
                        ToastUtils.showLong("删除成功");
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            /*
             * 保存文件
             * */
            case R.id.tv_upload:
                // Finishing here skips the delete done by back and the title button, which is what
                // keeps the recorded file.
                finish();
                break;
        }
    }

    /**
     * 清空录音数据
     */
    private void clearVoice() {
        // Resets the ring to its 45-second scale and the chronometer base to now so the next tick
        // counts from zero.
        intTime = 0;
        cpvVoiceProgress.setMaxProgress(45);
        cpvVoiceProgress.setProgress(0);
        cTimer.setBase(SystemClock.elapsedRealtime());
    }

    Chronometer.OnChronometerTickListener chronometerTickListener = new Chronometer.OnChronometerTickListener() {
        @Override
        public void onChronometerTick(Chronometer chronometer) {
            // The chronometer text is "MM:SS", and only the part after the colon is used; for
            // example "00:07" gives 7 seconds.
            String[] strings = chronometer.getText().toString().split(":");
            intTime = Integer.parseInt(strings[1]);
            cpvVoiceProgress.setProgress(intTime);
            // Red marks a clip still too short to stop, green one that may be stopped.
            if (intTime < 5) {
                cpvVoiceProgress.setProgColor(R.color.red);
            } else {
                cpvVoiceProgress.setProgColor(R.color.color_5AC391);
            }
            // Reaching 45 seconds stops recording automatically with the same steps as a manual
            // stop, so the seconds field never has to pass a minute.
            if (intTime >= 45) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ivPlay.setImageResource(R.mipmap.icon_recording);
                    }
                });
                isPlay = true;
                cpvVoiceProgress.setMaxProgress(intTime);
                cTimer.stop();
                recordManager.stop();
                tvAudition.setVisibility(View.VISIBLE);
                tvRename.setVisibility(View.VISIBLE);
                tv_delete.setVisibility(View.VISIBLE);
                tvUpload.setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * 删除单个文件
     *
     * @param filePath 被删除文件的文件名
     * @return 文件删除成功返回true, 否则返回false
     */
    @Override
    public boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // Returns false when the path is missing or names a directory, and otherwise the result of
        // the delete.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 点击空白关闭软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Multi-finger gestures are consumed here and never reach any view.
        if (ev.getPointerCount() >= 2) {
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            String newName = et_record_name.getText().toString();
            // A touch outside the focused name field commits the edit: empty text restores the
            // default name without moving anything, a name already used by another file keeps the
            // field open, and any other name moves the clip and updates strRecordFilePath.
            if (isShouldHideInput(v, ev)) {
                if (TextUtils.isEmpty(newName)) {
                    et_record_name.setText("我的录音");
                    et_record_name.setEnabled(false);
                } else if (!(filePath + newName + ".wav").equals(strRecordFilePath) && new File(filePath + newName + ".wav").exists()) {
                    ToastUtils.showShort("该名称已存在");
                } else {
                    hideInput();
                    et_record_name.setEnabled(false);
                    File f = new File(strRecordFilePath);
                    strRecordFilePath = filePath + newName + ".wav";
                    f.renameTo(new File(strRecordFilePath));//音频文件重新命名
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 获取焦点
     */
    public void showInput(EditText et) {
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 隐藏键盘
     */
    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * 判断点击区域
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Computes the focused EditText's rectangle in window coordinates and reports true for a
        // touch outside it or exactly on its edge; any other focus returns false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * 录音命名
     *
     * @return filepath
     */
    private String firstFreeRecordPath() {
        // Tries "我的录音.wav", then "我的录音1.wav", "我的录音2.wav" and so on, returning the first path that
        // does not exist; for example if the first two exist, it returns the "2" path and leaves
        // recordNamenum at 2.
        String filepath = "";
        boolean searching = true;
        while (searching) {
            filepath = filePath + "我的录音" + recordNamenum + ".wav";
            if (recordNamenum == 0) {
                filepath = filePath + "我的录音" + ".wav";
            }
            KLog.i(TAG,"录音文件名字数："+recordNamenum);
            try {
                File f = new File(filepath);
                if (f.exists()) {
                    recordNamenum++;
                } else {
                    searching = false;
                }
            } catch (Exception e) {
                searching = false;
            }
        }
        return filepath;
    }

    /**
     * 监听返回
     */
    @Override
    public void onBackPressed() {
        // Same leave logic as the title button: blocked while recording, otherwise the clip is
        // stopped and deleted before closing.
        if (!isPlay) {
            ToastUtils.showLong("请先停止录音");
        } else {
            isPlay = true;
            cpvVoiceProgress.setMaxProgress(intTime);
            cTimer.stop();
            recordManager.stop();
            File f = new File(strRecordFilePath);
            f.delete();
            finish();
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any audition still playing when the activity is torn down.
        if (mediaPlayer != null)
            mediaPlayer.stop();
    }
}
