/*
 * Adapts sign-in items to rows for a ListView. Each row shows the item's message and a sign button
 * whose text and enabled state come from the item's status. Clicks on the button pass the row
 * position to the listener given at construction.
 */
package com.caltebex.sns.ui.task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltebex.sns.R;
import com.caltebex.sns.data.http.model.TaskMsg;

import java.util.List;

/**
 * 签到列表：每行显示签到项的说明和状态（1 已签到，2 现在可以签到，其余未签到），只有可以签到的"签到"可点，点击交给监听者。
 */
public class TaskSignDayAdapter extends BaseAdapter {

    private final Context context;
    private final List<TaskMsg> list;
    private final OnClickSignListener listener;

    public TaskSignDayAdapter(Context context, List<TaskMsg> list, OnClickSignListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and only inflated when the list has none to offer.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_task_sign_day, parent, false);
        }
        TaskMsg taskMsg = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_msg)).setText(taskMsg.getMsg());
        TextView tvSign = convertView.findViewById(R.id.tv_sign);
        // Only status 2 enables the button. For example, status 1 shows "已签到" and status 0 shows
        // "未签到", both disabled.
        boolean canSign = taskMsg.getStatus() == 2;
        tvSign.setText(canSign ? "签到" : taskMsg.getStatus() == 1 ? "已签到" : "未签到");
        // A disabled view does not deliver clicks, so the listener attached below fires only on
        // rows whose status is 2.
        tvSign.setEnabled(canSign);
        // The listener is replaced on every bind, so a recycled row reports its current position
        // rather than the one it was created for.
        tvSign.setOnClickListener(v -> listener.onClick(position));
        return convertView;
    }

    public interface OnClickSignListener {
        void onClick(int position);
    }
}
