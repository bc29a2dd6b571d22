/*
 * Binds each invited user into the shared social-user row layout. A row shows the nickname, a line
 * with the registration time and the avatar, which is loaded through GlideUtils. The row's unblock
 * control is hidden.
 */
package com.caltebex.sns.ui.me;

import android.content.Context;

import com.caltebex.sns.R;
import com.caltebex.sns.data.http.model.InviterListBean;
import com.caltebex.sns.ui.utils.GlideUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 我邀请注册的用户：头像、昵称、注册时间。
 */
public class InviterListAdapter extends BaseQuickAdapter<InviterListBean.ListEntity, BaseViewHolder> {
    public InviterListAdapter(Context context, List<InviterListBean.ListEntity> list) {
        super(R.layout.item_social_user, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, InviterListBean.ListEntity item) {
        // The detail line is the fixed label followed by getRegTime() exactly as the server sent
        // it.
        holder.setText(R.id.tv_social_name, item.getNickName())
                .setText(R.id.tv_social_detail, "注册时间：" + item.getRegTime())
                .setGone(R.id.tv_social_unblack, true);
        GlideUtils.load250X(getContext(), item.getHeadImgUrl(), holder.getView(R.id.iv_social_avatar));
    }
}
