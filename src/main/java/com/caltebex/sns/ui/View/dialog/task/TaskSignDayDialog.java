/*
 * Fragment subclass used as a plain dialog: BottomDialog stores the context, inflates and shows a
 * centered, wrap-sized dialog, then calls initView and initData in that order, because initData
 * binds the adapter to the list view that initView looks up. Fetched sign-in lists are handed to
 * the handler as message 1, which copies them into taskMsgList and redraws. Clicking a row with
 * status 2 triggers a sign-in; on success a toast shows the server message and message 0 asks the
 * handler to fetch the list again. Failed sign-ins and clicks on other rows change nothing.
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
import androidx.fragment.app.Fragment;

import com.caltebex.sns.R;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpCallBack;
import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.TaskMsg;
import com.caltebex.sns.ui.task.adapter.TaskSignDayAdapter;
import com.caltebex.sns.ui.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.utils.ToastUtils;

import retrofit2.Call;

public class TaskSignDayDialog extends Fragment {

    private Context context;
    Dialog dialog;
    View view;
    LinearLayout taskLinearLayout;
    ListView lv_layoutTaskSign;
    private List<TaskMsg> taskMsgList;
    private TaskSignDayAdapter adapter;

    Context mContext;

    public void BottomDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        view = View.inflate(context, R.layout.fragment_task_sign_day, null);
        // Context taken from the inflated view, held separately from the context field set from
        // the argument.
        mContext = view.getContext();
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

        initView(view);
        initData();

    }

    /**
     * Every list change happens here, on the looper of the thread that constructs this object:
     * message 0 refetches, message 1 replaces the list contents.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 0:
                    getSignList();
                    break;
                case 1:
                    taskMsgList.clear();
                    // msg.obj holds the List of TaskMsg sent by getSignList, so the unchecked cast
                    // matches what is posted; the list is refilled in place because the adapter
                    // was given this same object.
                    taskMsgList.addAll((List<TaskMsg>) msg.obj);
                    adapter.notifyDataSetChanged();
                    LogUtils.Logi("签到列表3");
                    break;
            }
            return false;
        }
    });

    private void initView(View view) {
        lv_layoutTaskSign = view.findViewById(R.id.lv_layoutTaskSign);
    }

    private void initData() {

        taskMsgList = new ArrayList<>();
        adapter = new TaskSignDayAdapter(context, taskMsgList, new TaskSignDayAdapter.OnClickSignListener() {
            @Override
            public void onClick(int position) {
                // Rows with any other status get no request and no refetch.
                if (taskMsgList.get(position).getStatus() == 2) {
                    Call<ApiBean<TaskMsg>> call = SnsRepository.getInstance().getUserService().triggerSignIn();
                    SnsRepository.getInstance().execute(call, new HttpCallBack<TaskMsg>() {
                        @Override
                        public void onSuccess(TaskMsg data) {
                            ToastUtils.showLong(data.getMsg());
                            Message msg = new Message();
                            // The refetch is routed through the handler as message 0 instead of
                            // calling getSignList directly.
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onError(int code, String msg) {
                        }
                    });
                }
            }
        });
        lv_layoutTaskSign.setAdapter(adapter);
        getSignList();
    }

    private void getSignList() {
        LogUtils.Logi("签到列表");
        //签到列表
        Call<ApiBean<List<TaskMsg>>> listCall = SnsRepository.getInstance().getUserService().signInList();
        SnsRepository.getInstance().execute(listCall, data -> {
            LogUtils.Logi("签到列表2");
            Message msg = new Message();
            // The reply is passed on as is; taskMsgList itself is changed only inside the handler.
            msg.obj = data;
            msg.what = 1;
            handler.sendMessage(msg);
        });
    }
}
