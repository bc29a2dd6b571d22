/*
 * Shows the greeting recordings from AutoRecordDao in a three-column grid and plays them with one
 * MediaPlayer. loadRecords fills recordList, which the adapter reads, on every resume and on each
 * rename event. The player is reset before each play, stop and delete, and is released in
 * onDestroy together with the EventBus unregistration.
 */
package com.caltebex.sns.ui.me.record;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.sns.R;
import com.caltebex.sns.data.AutoRecordDao;
import com.caltebex.sns.data.model.RecordBean;
import com.caltebex.sns.event.RecordRenameEvent;
import com.caltebex.sns.ui.BaseActivity;
import com.caltebex.sns.ui.View.dialog.CommonDialog;
import com.caltebex.sns.ui.View.dialog.RecordVoiceDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的录音：列出自动打招呼用的招呼录音。点一条播放/停止，长按删除，点名称改名，"+"去录音页，
 * 标题栏右侧"一键打招呼"打开语音群发弹窗。
 * 回到本页或录音改名后重新读取列表。
 */
public class MyRecordActivity extends BaseActivity {

    /**
     * Shared with the adapter; loadRecords clears and refills it in place instead of replacing it,
     * so the adapter always holds the same list.
     */
    private final List<RecordBean> recordList = new ArrayList<>();
    private MyRecordAdapter adapter;
    /**
     * One player for the whole page, so starting a recording first resets whatever was playing.
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_record);
        initTitle("我的录音");
        setTitleRight("一键打招呼", v -> new RecordVoiceDialog(this).show());
        RecyclerView rvRecord = findViewById(R.id.rv_record);
        rvRecord.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new MyRecordAdapter(this, recordList);
        adapter.setPlayClickListener(new MyRecordAdapter.PlayClickListener() {
            @Override
            public void playPosition(int position) {
                try {
                    // reset returns the player to its idle state, which setDataSource needs after
                    // an earlier play.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(recordList.get(position).getRecordPath());
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (Exception e) {
                    ToastUtils.showShort("播放失败");
                }
            }

            @Override
            public void stopPosition(int position) {
                mediaPlayer.reset();
            }
        });
        adapter.setLongDeleteClickListener(position -> {
            CommonDialog dialog = new CommonDialog(this, "删除录音", "确定删除“" + recordList.get(position).getRecordName() + "”吗？");
            dialog.showCancel();
            // The player is reset before the file is removed, and the list is then read again so
            // the grid drops the entry.
            dialog.setOnClickOk(v -> {
                mediaPlayer.reset();
                new File(recordList.get(position).getRecordPath()).delete();
                loadRecords();
                dialog.dismiss();
            });
            dialog.show();
        });
        rvRecord.setAdapter(adapter);
        // Registered here and unregistered in onDestroy, so rename events reach the page for its
        // whole life, including while it is in the background.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the list on every resume picks up files added while the page was hidden.
        loadRecords();
    }

    /**
     * Delivered on the main thread, since loadRecords updates the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordRename(RecordRenameEvent event) {
        loadRecords();
    }

    private void loadRecords() {
        recordList.clear();
        recordList.addAll(AutoRecordDao.getInstance().getFilesAllName());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The player is released last; it must not be used after this.
        mediaPlayer.release();
    }
}
