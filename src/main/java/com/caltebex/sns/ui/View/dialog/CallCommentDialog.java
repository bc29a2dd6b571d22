/*
 * Builds the post-call rating dialog. Five star views are created in code, and each tap goes
 * through setStar, which records the rating, clears any chosen tag and rebuilds the tag row from
 * the tags whose start equals the rating minus one. A tapped tag is kept in the tag field and
 * highlighted. Submit sends the current star, the tag and both checkbox states as 1 or 0 to the
 * call comment endpoint, then shows a toast and closes on success.
 */
package com.caltebex.sns.ui.View.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltebex.sns.R;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.model.CallCommentTag;
import com.caltebex.sns.ui.utils.Flow.FlowLayout;
import com.caltebex.sns.ui.utils.GlideUtils;

import java.util.List;

import me.goldze.mvvmhabit.utils.ToastUtils;

/**
 * 通话评价：对方的头像和昵称，1~5 星（默认 5 星），所选星数的评价标签（标签的 start 为 0~4，对应 1~5 星）选一个，
 * 可勾选"关注TA"（isFollow 为已关注时预先勾上）和"匿名评价"，"提交评价"发给服务端（call/callComment）。
 */
public class CallCommentDialog extends Dialog {
    private final List<CallCommentTag> tags;
    private final LinearLayout llStars;
    private final FlowLayout flTags;
    /**
     * Current rating, 1 to 5, written only by setStar.
     */
    private int star;
    /**
     * Text of the chosen tag, or null when no tag has been tapped since the last star change; it
     * is sent as is on submit.
     */
    private String tag;

    public CallCommentDialog(Context context, int callId, int isFollow, String headImgUrl, String nickName, List<CallCommentTag> tags) {
        super(context, R.style.DialogTheme);
        setContentView(R.layout.dialog_call_comment);
        this.tags = tags;
        GlideUtils.loadRounded(context, headImgUrl, findViewById(R.id.iv_head));
        ((TextView) findViewById(R.id.tv_name)).setText(nickName);
        CheckBox follow = findViewById(R.id.cb_follow);
        follow.setChecked(isFollow == 1);
        CheckBox anonymous = findViewById(R.id.cb_anonymous);
        llStars = findViewById(R.id.ll_stars);
        flTags = findViewById(R.id.fl_tags);
        for (int i = 1; i <= 5; i++) {
            TextView starView = new TextView(context);
            starView.setText("★");
            starView.setTextSize(30);
            // Copy of the loop counter, so each lambda captures its own value from 1 to 5.
            int stars = i;
            starView.setOnClickListener(v -> setStar(stars));
            llStars.addView(starView);
        }
        // Starts at five stars; this call also fills the tag row, so it must run after llStars and
        // flTags are assigned.
        setStar(5);
        // The star and tag values are read when submit is tapped, not when this listener is built,
        // so later star or tag taps are included.
        findViewById(R.id.tv_submit).setOnClickListener(v -> SnsRepository.getInstance().execute(SnsRepository.getInstance()
                        .getCallService().callComment(callId, star, tag, follow.isChecked() ? 1 : 0, anonymous.isChecked() ? 1 : 0),
                data -> {
                    ToastUtils.showShort("评价成功");
                    dismiss();
                }));
    }

    /** 点亮前 n 颗星，标签换成 n 星的 */
    private void setStar(int n) {
        star = n;
        // A tag belongs to one rating, so changing the rating drops the earlier choice.
        tag = null;
        // Children with an index below n get the lit colour; for n = 3, indexes 0, 1 and 2 turn
        // amber and 3 and 4 turn grey.
        for (int i = 0; i < llStars.getChildCount(); i++) {
            ((TextView) llStars.getChildAt(i)).setTextColor(i < n ? 0xFFFFB300 : 0xFFCCCCCC);
        }
        flTags.removeAllViews();
        for (CallCommentTag commentTag : tags) {
            // Tag start is zero-based: a rating of 3 shows the tags with start 2.
            if (commentTag.getStart() != n - 1) {
                continue;
            }
            TextView label = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_flow, flTags, false);
            label.setText(commentTag.getTag());
            label.setOnClickListener(v -> {
                tag = commentTag.getTag();
                // Only the tapped label turns pink; every other label in the row goes back to dark
                // grey.
                for (int i = 0; i < flTags.getChildCount(); i++) {
                    ((TextView) flTags.getChildAt(i)).setTextColor(flTags.getChildAt(i) == v ? 0xFFE0457B : 0xFF333333);
                }
            });
            flTags.addView(label);
        }
    }
}
