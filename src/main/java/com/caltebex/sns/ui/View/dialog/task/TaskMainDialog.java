/*
 * Shows a centered, wrap-sized dialog that lists sign-in days and keeps the list in step with the
 * server. BottomDialog must run first: it stores the context, inflates and shows the dialog, finds
 * the views, then calls initData, which binds an adapter over taskMsgList and requests the list.
 * Each fetch reply refills taskMsgList in place and posts message 1 to the handler, which tells
 * the adapter to redraw. A row click may trigger a sign-in call, and every path through the click
 * ends by fetching the list again.
 */
package com.caltebex.sns.ui.View.dialog.task;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.sns.R;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpCallBack;
import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.TaskMsg;
import com.caltebex.sns.ui.ShowGiftDialog;
import com.caltebex.sns.ui.task.adapter.TaskSignDayAdapter;
import com.caltebex.sns.ui.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.utils.ToastUtils;

import retrofit2.Call;

public class TaskMainDialog {
    private Context context;
    private Dialog dialog;
    private View view;
    private LinearLayout layoutTabSign;
    private LinearLayout layoutTabDialy;
    private ListView rvTaskSign;
    private ListView rvTaskDialy;
    private List<TaskMsg> taskMsgList;
    private TaskSignDayAdapter adapter;
    private RecyclerView recyclerView;
    private ShowGiftDialog.GiftListAdapter giftListAdapter;


    public void BottomDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        view = View.inflate(context, R.layout.fragment_task_main, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dialog is shown before the views are looked up and the data loaded, so the list
        // stays empty until the first fetch reply arrives.
        dialog.show();

        layoutTabSign = view.findViewById(R.id.layoutTabSign);
        layoutTabDialy = view.findViewById(R.id.layoutTabDialy);

        rvTaskSign = view.findViewById(R.id.rvTaskSign);
        rvTaskDialy = view.findViewById(R.id.rvTaskDialy);
        initData();

    }

    /**
     * Built without an explicit Looper, so it delivers on the looper of the thread that constructs
     * this object; message 1 is the redraw signal posted by getSignList.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 0:
                    getSignList();
                    break;
                case 1:
                    adapter.notifyDataSetChanged();
                    LogUtils.Logi("签到列表3");
                    break;
            }
            return false;
        }
    });

    private void initData() {

        taskMsgList = new ArrayList<>();
        adapter = new TaskSignDayAdapter(context, taskMsgList, new TaskSignDayAdapter.OnClickSignListener() {
            @Override
            public void onClick(int position) {
                // Only status 2 sends a sign-in request; the list is refetched on every click
                // whatever the status, after that reply.
                if (taskMsgList.get(position).getStatus() == 2) {
                    Call<ApiBean<TaskMsg>> call = SnsRepository.getInstance().getUserService().triggerSignIn();
                    SnsRepository.getInstance().execute(call, new HttpCallBack<TaskMsg>() {
                        @Override
                        public void onSuccess(TaskMsg data) {
                            ToastUtils.showLong(data.getMsg());
                            getSignList();
                        }

                        @Override
                        public void onError(int code, String msg) {
                            getSignList();
                        }
                    });
                } else {
                    getSignList();
                }

            }
        });
        // The adapter is attached before the first fetch, so the later redraw signal refreshes
        // rows that are already bound.
        rvTaskSign.setAdapter(adapter);
        getSignList();
    }

    private void getSignList() {
        LogUtils.Logi("签到列表");
        //签到列表
        Call<ApiBean<List<TaskMsg>>> listCall = SnsRepository.getInstance().getUserService().signInList();
        SnsRepository.getInstance().execute(listCall, (List<TaskMsg> data) -> {
            LogUtils.Logi("签到列表2");
            // Clearing and refilling keeps the same list object that was passed to the adapter's
            // constructor; assigning a new list here would leave the adapter holding the old one.
            taskMsgList.clear();
            taskMsgList.addAll(data);
            Message msg = new Message();
            msg.obj = data;
            msg.what = 1;
            // The redraw goes through the handler, so notifyDataSetChanged runs on the handler's
            // looper rather than wherever the repository delivers this callback.
            handler.sendMessage(msg);
        });
    }
}
