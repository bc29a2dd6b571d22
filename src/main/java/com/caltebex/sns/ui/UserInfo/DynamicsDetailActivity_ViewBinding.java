/*
 * Connects DynamicsDetailActivity to its layout with ButterKnife. The constructor looks up each
 * annotated view by id, casts it to the field's type and stores it straight into the activity's
 * package-private fields. For the three row layouts and the send button it also keeps the view and
 * attaches a debouncing click listener. The row listeners forward to onViewClicked(View), and the
 * send button forwards to the no-argument onViewClicked. unbind clears the activity's fields and
 * the listeners; a second call throws.
 */
package com.caltebex.sns.ui.UserInfo;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltebex.sns.R;
import com.caltebex.sns.ui.View.NineGrid.NineGridTestLayout;

public class DynamicsDetailActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as already cleared.
     */
    private DynamicsDetailActivity target;

    /**
     * These clickable views are kept so that unbind can remove their listeners.
     */
    private View llUserInfoView;
    private View llPraiseView;
    private View llCommentView;
    private View tvSendCommentView;

    /**
     * Without an explicit root, views are looked up under the window's decor view, so the layout
     * must already be set.
     */
    public DynamicsDetailActivity_ViewBinding(DynamicsDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DynamicsDetailActivity_ViewBinding(final DynamicsDetailActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws when the id is missing from the layout, and the description
        // string names the field in that error.
        target.ivUserHead = Utils.findRequiredViewAsType(source, R.id.iv_user_head, "field 'ivUserHead'", ImageView.class);
        target.tvUserNickname = Utils.findRequiredViewAsType(source, R.id.tv_user_nickname, "field 'tvUserNickname'", TextView.class);
        target.tv_release_time = Utils.findRequiredViewAsType(source, R.id.tv_release_time, "field 'tv_release_time'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_user_info, "field 'llUserInfo' and method 'onViewClicked'");
        target.llUserInfo = Utils.castView(view, R.id.ll_user_info, "field 'llUserInfo'", LinearLayout.class);
        llUserInfoView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap sends one request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvDynamicsContent = Utils.findRequiredViewAsType(source, R.id.tv_dynamics_content, "field 'tvDynamicsContent'", TextView.class);
        target.layoutNineGrid = Utils.findRequiredViewAsType(source, R.id.layout_nine_grid, "field 'layoutNineGrid'", NineGridTestLayout.class);
        target.tvPraiseNum = Utils.findRequiredViewAsType(source, R.id.tv_praise_num, "field 'tvPraiseNum'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_praise, "field 'llPraise' and method 'onViewClicked'");
        target.llPraise = Utils.castView(view, R.id.ll_praise, "field 'llPraise'", LinearLayout.class);
        llPraiseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvCommentNum = Utils.findRequiredViewAsType(source, R.id.tv_comment_num, "field 'tvCommentNum'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_comment, "field 'llComment' and method 'onViewClicked'");
        target.llComment = Utils.castView(view, R.id.ll_comment, "field 'llComment'", LinearLayout.class);
        llCommentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rvComment = Utils.findRequiredViewAsType(source, R.id.rv_comment, "field 'rvComment'", RecyclerView.class);
        target.etComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'etComment'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_send_comment, "field 'tvSendComment' and method 'onViewClicked'");
        target.tvSendComment = Utils.castView(view, R.id.tv_send_comment, "field 'tvSendComment'", TextView.class);
        tvSendCommentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The send button goes to the no-argument overload, which reads the comment box
                // itself.
                target.onViewClicked();
            }
        });
    }

    /**
     * Clears every bound field and click listener so the views no longer point back at the
     * activity.
     */
    @Override
    public void unbind() {
        DynamicsDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivUserHead = null;
        target.tvUserNickname = null;
        target.tv_release_time = null;
        target.llUserInfo = null;
        target.tvDynamicsContent = null;
        target.layoutNineGrid = null;
        target.tvPraiseNum = null;
        target.llPraise = null;
        target.tvCommentNum = null;
        target.llComment = null;
        target.rvComment = null;
        target.etComment = null;
        target.tvSendComment = null;

        llUserInfoView.setOnClickListener(null);
        llUserInfoView = null;
        llPraiseView.setOnClickListener(null);
        llPraiseView = null;
        llCommentView.setOnClickListener(null);
        llCommentView = null;
        tvSendCommentView.setOnClickListener(null);
        tvSendCommentView = null;
    }
}
