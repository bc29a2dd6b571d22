/*
 * RecyclerView adapter that binds a caller-owned comment list to item_dynamic_comment rows. Each
 * bind fills the avatar, nickname, time and text, and uses myId and ownerUid to decide whether the
 * delete control shows. That control is wired to the callback with the comment's udcid. The
 * adapter never removes items itself, so the caller must change the list and notify.
 */
package com.caltebex.sns.ui.UserInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.sns.R;
import com.caltebex.sns.data.http.model.DynamicDetailBean;
import com.caltebex.sns.ui.utils.GlideUtils;

import java.util.List;

/**
 * 动态评论列表：头像、昵称、时间、内容。自己的评论，或动态的主人，可以删除评论。
 */
public class DynamicCommentAdapter extends RecyclerView.Adapter<DynamicCommentAdapter.ViewHolder> {
    private Context context;
    /**
     * Id of the viewer, compared with each comment's uid and with ownerUid.
     */
    private int myId;
    /**
     * Uid of the dynamic's owner, who may delete any comment.
     */
    private int ownerUid;
    /**
     * Kept by reference, so changes the caller makes to the list appear after a notify call.
     */
    private List<DynamicDetailBean.CommentsEntity> commentList;
    private onDeleteCommentClick onDeleteCommentClick;

    public DynamicCommentAdapter(Context context, int myId, int ownerUid, List<DynamicDetailBean.CommentsEntity> commentList, onDeleteCommentClick onDeleteCommentClick) {
        this.context = context;
        this.myId = myId;
        this.ownerUid = ownerUid;
        this.commentList = commentList;
        this.onDeleteCommentClick = onDeleteCommentClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dynamic_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DynamicDetailBean.CommentsEntity comment = commentList.get(position);
        GlideUtils.loadRounded(context, comment.getHeadImgUrl(), holder.iv_comment_head);
        holder.tv_comment_nickname.setText(comment.getNickName());
        holder.tv_comment_time.setText(comment.getCtime());
        holder.tv_comment_content.setText(comment.getContent());
        // Example: with myId 7, a comment with uid 7 shows delete; when ownerUid is 7, every
        // comment does; otherwise the control is GONE.
        boolean canDelete = comment.getUid() == myId || ownerUid == myId;
        // Visibility is set in both directions on each bind, because a recycled row keeps the
        // previous row's state.
        holder.tv_comment_delete.setVisibility(canDelete ? View.VISIBLE : View.GONE);
        // The listener is set even when the control is hidden. A new one on each bind captures
        // this row's comment, so a recycled view never reports the old row's id.
        holder.tv_comment_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reports the id; the list is left unchanged here.
                onDeleteCommentClick.deleteId(comment.getUdcid());
            }
        });
    }

    @Override
    public int getItemCount() {
        return commentList.size();
    }

    /**
     * Caches the five views so findViewById runs once per inflated row rather than on each bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_comment_head;
        TextView tv_comment_nickname;
        TextView tv_comment_time;
        TextView tv_comment_content;
        TextView tv_comment_delete;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_comment_head = itemView.findViewById(R.id.iv_comment_head);
            tv_comment_nickname = itemView.findViewById(R.id.tv_comment_nickname);
            tv_comment_time = itemView.findViewById(R.id.tv_comment_time);
            tv_comment_content = itemView.findViewById(R.id.tv_comment_content);
            tv_comment_delete = itemView.findViewById(R.id.tv_comment_delete);
        }
    }

    /**
     * 点击删除，回传评论 id（udcid）
     */
    public interface onDeleteCommentClick {
        void deleteId(int udcid);
    }
}
