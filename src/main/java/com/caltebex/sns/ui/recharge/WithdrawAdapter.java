/*
 * Binds withdraw channel configs to TextView rows. Each row shows a channel label and a minimum
 * amount, and the selected row is highlighted. A click moves the selection, redraws every row, and
 * reports the new index to an optional listener.
 */
package com.caltebex.sns.ui.recharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.sns.R;
import com.caltebex.sns.data.http.model.MoneyConfigBean;

import java.util.List;

/**
 * 提现通道：每个通道显示名称（0 普通、1 极速）和最低金额，选中的高亮，默认第一个；点选时告诉页面。
 */
public class WithdrawAdapter extends RecyclerView.Adapter<WithdrawAdapter.Holder> {
    private final Context context;
    private final List<MoneyConfigBean> list;
    /**
     * Index of the highlighted row. It starts at 0, so the first channel is highlighted until the
     * user clicks another.
     */
    private int selected;
    private OnCheckChannelLister lister;

    public WithdrawAdapter(Context context, List<MoneyConfigBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnCheckChannelLister(OnCheckChannelLister lister) {
        this.lister = lister;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder((TextView) LayoutInflater.from(context).inflate(R.layout.item_withdraw_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MoneyConfigBean config = list.get(position);
        TextView view = (TextView) holder.itemView;
        // Aisle 1 gives the fast-channel label, and any other value gives the normal one. For
        // example, aisle 0 with lowest 100 shows "普通提现\n最低100元".
        view.setText((config.getAisle() == 1 ? "极速提现" : "普通提现") + "\n最低" + config.getLowest() + "元");
        view.setBackgroundResource(position == selected ? R.drawable.button_blue2 : R.drawable.button_blue3);
        // Background and text color both switch on the same position == selected test, so one row
        // at most looks selected.
        view.setTextColor(ContextCompat.getColor(context, position == selected ? R.color.white : R.color.color_00C6FF));
        view.setOnClickListener(v -> {
            // Reads the holder's current adapter position at click time, so a row that moved since
            // binding still reports its own index.
            selected = holder.getAdapterPosition();
            // A full rebind is needed so the previously selected row loses its highlight, not just
            // the new one gaining it.
            notifyDataSetChanged();
            // The listener is optional; without one, clicking only moves the highlight.
            if (lister != null) {
                lister.onClick(selected);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView itemView) {
            super(itemView);
        }
    }

    public interface OnCheckChannelLister {
        void onClick(int position);
    }
}
