/*
 * Turns a list of dynamics into rows showing time, text and an image grid. When a row or any of
 * its images is tapped, it passes that dynamic's id to the callback. The list is stored as given
 * and read at bind time, so its owner must notify the adapter after changing it.
 */
package com.caltebex.sns.ui.UserInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.sns.R;
import com.caltebex.sns.data.http.model.DynamicBean;
import com.caltebex.sns.ui.View.NineGrid.NineGridLayout;
import com.caltebex.sns.ui.View.NineGrid.NineGridTestLayout;

import java.util.List;

/**
 * 个人主页上的动态预览：时间、内容、图片；点击一条（或其中的图片）打开动态详情。
 */
public class UserInfoDynamicsAdapter extends RecyclerView.Adapter<UserInfoDynamicsAdapter.ViewHolder> {
    private Context context;
    /**
     * May be null, in which case getItemCount reports zero.
     */
    private List<DynamicBean.ListEntity> userDynamics;
    private OnClickDynamicsDetail onClickDynamicsDetail;

    public UserInfoDynamicsAdapter(Context context, List<DynamicBean.ListEntity> userDynamics, OnClickDynamicsDetail onClickDynamicsDetail) {
        this.context = context;
        this.userDynamics = userDynamics;
        this.onClickDynamicsDetail = onClickDynamicsDetail;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false, so the row gets the parent's layout params while RecyclerView
        // does the attaching.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_user_info_dynamics, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DynamicBean.ListEntity dynamic = userDynamics.get(position);
        holder.tv_dynamics_time.setText(dynamic.getCtime());
        holder.tv_dynamics_content.setText(dynamic.getContent());
        // Show-all makes the grid display every image url of the dynamic, with no cap at nine.
        holder.layout_nine_grid.setIsShowAll(true);
        // Listeners are replaced on each bind, so a recycled holder reports the dynamic currently
        // bound. The tapped image's position and urls are ignored.
        holder.layout_nine_grid.setUrlList(dynamic.getImgUrls(), new NineGridLayout.onClickSelectPosition() {
            @Override
            public void onPosition(int position, String url, List<String> urls) {
                onClickDynamicsDetail.onDynamicClick(dynamic.getId());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDynamicsDetail.onDynamicClick(dynamic.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The null-safe count lets the adapter exist before any data arrives.
        return userDynamics == null ? 0 : userDynamics.size();
    }

    /**
     * Each row's views are looked up once when it is inflated and reused across binds.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_dynamics_time;
        TextView tv_dynamics_content;
        NineGridTestLayout layout_nine_grid;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_dynamics_time = itemView.findViewById(R.id.tv_dynamics_time);
            tv_dynamics_content = itemView.findViewById(R.id.tv_dynamics_content);
            layout_nine_grid = itemView.findViewById(R.id.layout_nine_grid);
        }
    }

    /**
     * 回传动态的 id（udid），不是行号
     */
    public interface OnClickDynamicsDetail {
        void onDynamicClick(int udid);
    }
}
