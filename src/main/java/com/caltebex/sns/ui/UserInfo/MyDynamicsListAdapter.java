/*
 * Binds the current account's posts into rows the way DynamicsListAdapter does, but adds an audit
 * status line. Status 0 shows 等待审核 in grey, 1 shows 审核通过 in green, and any other value shows 审核未通过
 * in red. onBindViewHolder fills each recycled row from the shared list and wires the image grid
 * to the picture preview, the like area to a toggle request, and the row body to the
 * OnClickDynamicsDetail callback with the post id. DrawableIcon paints the like state, and the
 * like handler reads its text colour back to choose between unlike and like. No comment count is
 * written here.
 */
package com.caltebex.sns.ui.UserInfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.sns.R;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.DynamicBean;
import com.caltebex.sns.ui.View.NineGrid.NineGridLayout;
import com.caltebex.sns.ui.View.NineGrid.NineGridTestLayout;
import com.caltebex.sns.ui.utils.LogUtils;
import com.caltebex.sns.ui.utils.NewPicturePreviewActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.goldze.mvvmhabit.utils.ToastUtils;

import retrofit2.Call;

public class MyDynamicsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate rows, load icons and colours, and start the preview activity.
     */
    private Context context;
    private List<DynamicBean.ListEntity> dynamicBeanList;
    /**
     * Holds only the icon from the latest DrawableIcon call; each call replaces it.
     */
    private Drawable drawable;
    /**
     * The account whose likes turn a row red; MyDynamicsListActivity passes myUid. Also sent as
     * the liker in onClickLikes.
     */
    private int uid;
    private List<Boolean> isPraiseList;
    private List<Integer> praiseNumList;
    /**
     * Receives the post id when a row body is tapped.
     */
    private OnClickDynamicsDetail onClickDynamicsDetail;

    public MyDynamicsListAdapter(Context context, List<DynamicBean.ListEntity> dynamicBeanList, int uid, OnClickDynamicsDetail onClickDynamicsDetail) {
        this.context = context;
        this.dynamicBeanList = dynamicBeanList;
        this.uid = uid;
        this.onClickDynamicsDetail = onClickDynamicsDetail;
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself; every row
     * uses the same layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dynamics_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // A local holder, so each bind and its listeners refer only to this row.
        ViewHolder viewHolder = (ViewHolder) holder;
        String ctime = dynamicBeanList.get(position).getCtime();
        // Only the leading year-month-day part of ctime is matched; parse ignores any text after
        // the day.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        List<DynamicBean.ListEntity.LikesList> likes = dynamicBeanList.get(position).getLikes();
        Date date = null;
        try {
            date = fmt.parse(ctime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar.MONTH counts from 0, hence the +1: month index 2 with day 7 shows 3月7日.
        viewHolder.tv_dynamics_time.setText((cal.get(Calendar.MONTH) + 1) + "月" + cal.get(Calendar.DAY_OF_MONTH) + "日");
        viewHolder.tv_dynamics_content.setText(dynamicBeanList.get(position).getContent());
        // Each status branch below also shows ll_Operation, so the operation bar is visible on
        // every row whatever the status.
        viewHolder.tv_audit_status.setVisibility(View.VISIBLE);
        // Values other than 0 and 1 fall to the last branch; for example status 2 shows 审核未通过 in
        // red.
        if (dynamicBeanList.get(position).getStatus() == 0) {
            viewHolder.tv_audit_status.setText("等待审核");
            viewHolder.ll_Operation.setVisibility(View.VISIBLE);
            // The status colour is set on tv_audit_status, a separate view from tv_praise_num, so
            // the red used for rejected posts does not affect the like check.
            viewHolder.tv_audit_status.setTextColor(context.getResources().getColor(R.color.gray));
        } else if (dynamicBeanList.get(position).getStatus() == 1) {
            viewHolder.tv_audit_status.setText("审核通过");
            viewHolder.ll_Operation.setVisibility(View.VISIBLE);
            viewHolder.tv_audit_status.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            viewHolder.tv_audit_status.setText("审核未通过");
            viewHolder.ll_Operation.setVisibility(View.VISIBLE);
            viewHolder.tv_audit_status.setTextColor(context.getResources().getColor(R.color.red));
        }
        viewHolder.layout_nine_grid.setIsShowAll(true);
        // The callback's position parameter shadows the row position and is the index of the
        // tapped image within this post's grid.
        viewHolder.layout_nine_grid.setUrlList(dynamicBeanList.get(position).getImgUrls(), new NineGridLayout.onClickSelectPosition() {
            @Override
            public void onPosition(int position, String currentImgUrl, List<String> pictureList) {
                //点击获取当前所在位置;
                Intent intent = new Intent(context, NewPicturePreviewActivity.class);
                ArrayList arrayList = new ArrayList<>();
                arrayList.add(pictureList);
                // The tapped image index goes under selectPosition and the picture list under
                // photoList for the preview activity.
                intent.putExtra("selectPosition", position);
                intent.putCharSequenceArrayListExtra("photoList", arrayList);
                context.startActivity(intent);
            }
        });
        // Reset to the unliked look first, because a recycled holder may still show the red state
        // of a previous post.
        DrawableIcon(false, viewHolder.tv_praise_num);
        if (likes != null) {
            if (likes.size() > 0) {
                // Any like whose uid matches uid turns the row red; later matches only repaint the
                // same state.
                for (int j = 0; j < likes.size(); j++) {
                    if (uid == likes.get(j).getUid()) {
                        DrawableIcon(true, viewHolder.tv_praise_num);
                    }
                }
            }
        }
        // A null likes list counts as 0, so the text is always a number that the tap handler can
        // parse.
        viewHolder.tv_praise_num.setText((likes == null ? 0 : likes.size()) + "");
        // The listener is replaced on every bind and captures this bind's likes list and position.
        viewHolder.ll_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.Logi("点赞行数" + position);
                // onClickLikes gets the same arguments for like and unlike; the direction is
                // inferred from the row's colour once the server answers true.
                Call<ApiBean<Boolean>> call = SnsRepository.getInstance().getUserListService().onClickLikes(uid, dynamicBeanList.get(position).getId());
                SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        // Only a true result changes the row. The red colour of tv_praise_num
                        // picks the direction. For example, black "0" becomes red "1". The row's
                        // likes change too, so a rebound row shows the same.
                        if (data) {
                            // v is the tapped ll_praise, so the count view is looked up inside
                            // that row.
                            TextView tv = v.findViewById(R.id.tv_praise_num);
                            if (tv.getCurrentTextColor() == context.getResources().getColor(R.color.red)) {
                                DrawableIcon(false, tv);
                                tv.setText(Integer.parseInt(tv.getText().toString()) - 1 + "");
                                if (likes != null) {
                                    // Walks backwards so that removing an entry does not skip the
                                    // next one; every like with this uid is removed.
                                    for (int j = likes.size() - 1; j >= 0; j--) {
                                        if (likes.get(j).getUid() == uid) {
                                            likes.remove(j);
                                        }
                                    }
                                }
                                ToastUtils.showLong("取消点赞");
                            } else {
                                DrawableIcon(true, tv);
                                tv.setText(Integer.parseInt(tv.getText().toString()) + 1 + "");
                                if (likes != null) {
                                    // The new like carries only uid, which is all the bind loop
                                    // compares.
                                    DynamicBean.ListEntity.LikesList like = new DynamicBean.ListEntity.LikesList();
                                    like.setUid(uid);
                                    likes.add(like);
                                }
                                ToastUtils.showLong("已点赞");
                            }
                        }
                    }
                });
            }
        });
        viewHolder.ll_dynamics_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the post id, not the position, to the owner's callback.
                onClickDynamicsDetail.onDynamicClick(dynamicBeanList.get(position).getId());
            }
        });
    }

    //动态点赞设置icon
    private void DrawableIcon(boolean isPraise, TextView textView) {
        if (isPraise) {
            // setBounds is needed because setCompoundDrawables draws with the drawable's own
            // bounds. Red text marks liked and black marks not liked, and the like handler depends
            // on this.
            drawable = context.getResources().getDrawable(R.mipmap.icon_dianzan_select);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
            textView.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            drawable = context.getResources().getDrawable(R.mipmap.icon_dianzan_normal);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
            textView.setTextColor(context.getResources().getColor(R.color.black));
        }
    }


    @Override
    public int getItemCount() {
        // Logs the size on each call before returning it.
        LogUtils.Logi("数据大小:" + dynamicBeanList.size());
        // Counts the list shared with MyDynamicsListActivity, so its changes show after it
        // notifies the adapter.
        return dynamicBeanList.size();
    }

    /**
     * Looks up each child view once per inflated row, so binds do not search the view tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_dynamics_detail;
        TextView tv_dynamics_time;
        TextView tv_dynamics_content;
        NineGridTestLayout layout_nine_grid;
        LinearLayout ll_Operation;
        LinearLayout ll_praise;
        TextView tv_praise_num;
        LinearLayout ll_comment;
        TextView tv_comment_num;
        TextView tv_audit_status;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ll_dynamics_detail = itemView.findViewById(R.id.ll_dynamics_detail);
            tv_dynamics_time = itemView.findViewById(R.id.tv_dynamics_time);
            tv_dynamics_content = itemView.findViewById(R.id.tv_dynamics_content);
            layout_nine_grid = itemView.findViewById(R.id.layout_nine_grid);
            ll_Operation = itemView.findViewById(R.id.ll_Operation);
            ll_praise = itemView.findViewById(R.id.ll_praise);
            tv_praise_num = itemView.findViewById(R.id.tv_praise_num);
            ll_comment = itemView.findViewById(R.id.ll_comment);
            tv_comment_num = itemView.findViewById(R.id.tv_comment_num);
            tv_audit_status = itemView.findViewById(R.id.tv_audit_status);
        }
    }

    /**
     * Implemented by MyDynamicsListActivity, which opens the detail screen for the received post
     * id.
     */
    public interface OnClickDynamicsDetail {
        void onDynamicClick(int udid);
    }
}
