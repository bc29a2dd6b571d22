/*
 * Shows a user's voice recordings as a grid of at most nine cells, with a trailing "+" cell that
 * opens the recorder while fewer than nine exist. Binding picks per position whether a cell shows
 * a record or the "+" button, and wires taps on the cell to play/stop through PlayClickListener,
 * long presses to delete through LongDeleteClickListener, and taps on the name to a rename flow
 * that moves the .wav file and posts RecordRenameEvent. One play icon at a time is tracked across
 * all cells through selectImgView, so starting another cell resets the previous icon. Both
 * listeners must be set by the host before the first tap or long press.
 */
package com.caltebex.sns.ui.me.record;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.sns.R;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.model.RecordBean;
import com.caltebex.sns.event.AutoChatEvent;
import com.caltebex.sns.event.RecordRenameEvent;
import com.caltebex.sns.im.SnsAutoHelloService;
import com.caltebex.sns.ui.View.dialog.CommonDialog;
import com.caltebex.sns.ui.View.dialog.EditTextDialog;

import java.io.File;
import java.util.List;

import me.goldze.mvvmhabit.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class MyRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<RecordBean> recordList;
    private EditTextDialog dialog;
    private MediaPlayer mediaPlayer;
    private View.OnLongClickListener longClickListener;
    private boolean isDelete;
    private ViewHolder viewHolder;
    private PlayClickListener playClickListener;
    private LongDeleteClickListener longDeleteClickListener;
    /**
     * Play icon of the cell tapped last, shared across all holders so that only one cell shows the
     * pause icon at a time.
     */
    private ImageView selectImgView;

    public MyRecordAdapter(Context context, List<RecordBean> recordList) {
        this.context = context;
        this.recordList = recordList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_record, parent, false);
        viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The size check below must agree with getItemCount: with nine or more records every
        // position is a record, otherwise the index equal to the list size is the "+" cell.
        viewHolder = (ViewHolder) holder;
       
        //显示录音文件
        if (recordList != null && recordList.size() >= 9) {
        	//录音集合已满9条
        	//隐藏"+"号，显示录音界面
            viewHolder.iv_add.setVisibility(View.GONE);
            viewHolder.cv_record.setVisibility(View.VISIBLE);
            viewHolder.tv_file_name.setText(recordList.get(position).getRecordName());
            viewHolder.tv_record_duration.setText(recordList.get(position).getRecordDuration() + "'");
        } else {
        	//录音集合不为空 并且 不是最后一项的显示录音界面
            if (recordList != null && position != recordList.size()) {
                viewHolder.iv_add.setVisibility(View.GONE);
                viewHolder.cv_record.setVisibility(View.VISIBLE);
                viewHolder.tv_file_name.setText(recordList.get(position).getRecordName());
                viewHolder.tv_record_duration.setText(recordList.get(position).getRecordDuration() + "'");
            } else {
            	//当集合为空 或者 为集合最后一项时
                viewHolder.iv_add.setVisibility(View.VISIBLE);
                viewHolder.cv_record.setVisibility(View.GONE);
            }
        }

        /**
         * 点击播放
         * */
        viewHolder.cl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView playImgView = view.findViewById(R.id.iv_play);
                // Switching to a different cell first resets the old cell's icon, so the earlier
                // row never stays stuck on the pause image.
                if (selectImgView != null && selectImgView != playImgView) {
                    selectImgView.setImageResource(R.mipmap.ic_play);
                    selectImgView.setSelected(false);
                }
                selectImgView = playImgView;
                // The selected flag of the icon is the toggle state: selected means playing, so
                // this tap stops and the else branch starts playback of this position.
                if (playImgView.isSelected()) {
                    playImgView.setImageResource(R.mipmap.ic_play);
                    playImgView.setSelected(false);
                    playClickListener.stopPosition(position);
                } else {
                    playImgView.setImageResource(R.mipmap.icon_pause);
                    playImgView.setSelected(true);
                    playClickListener.playPosition(position);
                }
            }
        });

        /**
         * 长按删除
         * */
        viewHolder.cl_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Without this guard a long press on the "+" cell would pass an index one past the
                // list end to the listener.
                if (position < recordList.size()) { // "+" 格没有可删的录音
                    longDeleteClickListener.deletePosition(position);
                }
                return true;
            }
        });

        /**
         * 点击添加 跳转到录音界面
         * */
        viewHolder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, SoundRecordingActivity.class));
            }
        });

        /**
         * 文件重命名
         * */
        viewHolder.tv_file_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uid = SnsRepository.getInstance().getId() + "";
                // Folder holding this user's recordings; a new name is checked and moved into it
                // as name + ".wav".
                String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/XinPan/Record/" + uid + "/";
                dialog = new EditTextDialog(context, "重命名", recordList.get(position).getRecordName(), new EditTextDialog.RenameListener() {
                    @Override
                    public void onRename(String name) {
                        // Duplicate names are refused before any dialog appears, so an existing
                        // file is never overwritten by the move.
                        if (new File(filePath + name + ".wav").exists()) {
                            ToastUtils.showShort("该名称已存在");
                            return;
                        }
                        // While the auto-hello service is running, the rename only happens after
                        // the user agrees to stop it; the stop event is posted before the file is
                        // moved.
                        if (!SnsAutoHelloService.getInstance().isStop()) {
                            final CommonDialog builder = new CommonDialog(context, "提醒", "执行该操作需要先关闭自动打招呼，是否关闭自动打招呼？");
                            builder.showCancel();
                            builder.setOnClickOk(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //先关闭自动打招呼
                                    EventBus.getDefault().post(new AutoChatEvent(0, true));
                                    // 记录音频重新命名
                                    File f = new File(recordList.get(position).getRecordPath());
                                    // On a failed move the confirm dialog closes but the rename
                                    // dialog stays open so the user can try another name.
                                    if (!f.renameTo(new File(filePath + name + ".wav"))) {
                                        ToastUtils.showShort("重命名失败");
                                        builder.dismiss();
                                        return;
                                    }
                                    // Listeners of RecordRenameEvent are expected to reload the
                                    // list; this adapter does not update recordList itself.
                                    EventBus.getDefault().post(new RecordRenameEvent());
                                    dialog.dismiss();
                                    builder.dismiss();
                                }
                            });
                            builder.show();
                        } else {
                            // 记录音频重新命名
                            File f = new File(recordList.get(position).getRecordPath());
                            if (!f.renameTo(new File(filePath + name + ".wav"))) {
                                ToastUtils.showShort("重命名失败");
                                return;
                            }
                            EventBus.getDefault().post(new RecordRenameEvent());
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        });

    }

    public void setPlayClickListener(PlayClickListener playClickListener) {
        this.playClickListener = playClickListener;
    }

    public void setLongDeleteClickListener(LongDeleteClickListener longDeleteClickListener) {
        this.longDeleteClickListener = longDeleteClickListener;
    }

    @Override
    public int getItemCount() {
        // Count is never zero: an empty or null list yields the lone "+" cell, nine or more
        // records cap the grid at nine with no "+" cell, and for example 4 records give 5 cells.
        if (recordList == null || recordList.size() == 0) {
            return 1;
        } else if (recordList.size() >= 9) {
            return 9;
        } else {
            return recordList.size() + 1;
        }
    }

    /**
     * Caches the cell's views once at creation so binding only updates their state and listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout cl_layout;
        CardView cv_record;
        TextView tv_file_name;
        TextView tv_record_duration;
        ImageView iv_play;
        ImageView iv_add;
        CheckBox cb_delete;

        public ViewHolder(View v) {
            super(v);
            cl_layout = v.findViewById(R.id.cl_layout);
            cv_record = v.findViewById(R.id.cv_record);
            tv_file_name = v.findViewById(R.id.tv_file_name);
            tv_record_duration = v.findViewById(R.id.tv_record_duration);
            iv_add = v.findViewById(R.id.iv_add);
            iv_play = v.findViewById(R.id.iv_play);
            cb_delete = v.findViewById(R.id.cb_delete);
        }
    }

    /**
     * Stores the flag and rebinds every row.
     */
    public void IsDelete(boolean bool) {
        isDelete = bool;
        notifyDataSetChanged();
    }

    public interface PlayClickListener {
        void playPosition(int position);

        void stopPosition(int position);
    }

    public interface LongDeleteClickListener {
        void deletePosition(int position);
    }

    /**
     * Converts density-independent pixels to whole pixels, rounding to nearest; for example 10 dp
     * at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context ctx, float dpValue) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
