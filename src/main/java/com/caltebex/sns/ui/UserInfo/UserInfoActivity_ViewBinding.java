/*
 * Resolves every profile view by id under a root and writes each into the activity's fields. For
 * six clickable views it also keeps the view in a private field and installs a
 * DebouncingOnClickListener that calls the matching activity method. unbind first nulls all the
 * activity's fields, then detaches the six listeners through the private references and drops
 * those too. Construction must follow layout inflation, and unbind may run only once.
 */
package com.caltebex.sns.ui.UserInfo;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.caltebex.sns.R;
import com.caltebex.sns.ui.utils.Flow.FlowLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * Binds the profile screen's views and routes the clicks of the follow, gift, voice, video, chat
 * and "more dynamics" views.
 */
public class UserInfoActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null to mark the binding as already
     * cleared.
     */
    private UserInfoActivity target;

    /**
     * Clickable views are kept here as well as in the activity, because unbind nulls the
     * activity's fields first and still needs these views to remove their listeners.
     */
    private View tvFollowView;
    private View llGiftView;
    private View llVoiceView;
    private View llVideoView;
    private View llTalkView;
    private View tv_more_dynamicView;

    public UserInfoActivity_ViewBinding(UserInfoActivity target) {
        // Without an explicit root, the decor view is searched, so the content view must be set
        // before this runs.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The listeners capture target, so each clickable view references the activity until unbind
     * detaches them.
     */
    public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
        this.target = target;

        // A scratch reference reused for each clickable view: it is found once, cast into the
        // field, remembered, and then given its listener.
        View view;
        // Plain views use the typed lookup, which throws on a missing id or a class mismatch and
        // names the field in the message.
        target.bannerGuideContent = Utils.findRequiredViewAsType(source, R.id.banner_guide_content, "field 'bannerGuideContent'", BGABanner.class);
        target.flLabel = Utils.findRequiredViewAsType(source, R.id.fl_Label, "field 'flLabel'", FlowLayout.class);
        target.llStatus = Utils.findRequiredViewAsType(source, R.id.llStatus, "field 'llStatus'", LinearLayout.class);
        target.tvNick = Utils.findRequiredViewAsType(source, R.id.tvNick, "field 'tvNick'", TextView.class);
        // The untyped lookup is used because the same view is needed both for the field and as the
        // click source. A missing id produces a message naming both the field and the method.
        view = Utils.findRequiredView(source, R.id.tvFollow, "field 'tvFollow' and method 'requestFollow'");
        // castView throws if the view under tvFollow is not a TextView.
        target.tvFollow = Utils.castView(view, R.id.tvFollow, "field 'tvFollow'", TextView.class);
        tvFollowView = view;
        // The debouncing listener drops a rapid repeat, so a quick double tap calls requestFollow
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.requestFollow();
            }
        });
        // These labels only receive text and get no listeners.
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
        target.tvFollower = Utils.findRequiredViewAsType(source, R.id.tvFollower, "field 'tvFollower'", TextView.class);
        target.tvSignature = Utils.findRequiredViewAsType(source, R.id.tvSignature, "field 'tvSignature'", TextView.class);
        target.tvUid = Utils.findRequiredViewAsType(source, R.id.tvUid, "field 'tvUid'", TextView.class);
        target.tvGift = Utils.findRequiredViewAsType(source, R.id.tvGift, "field 'tvGift'", TextView.class);
        target.tvVoice = Utils.findRequiredViewAsType(source, R.id.tvVoice, "field 'tvVoice'", TextView.class);
        target.tvVideo = Utils.findRequiredViewAsType(source, R.id.tvVideo, "field 'tvVideo'", TextView.class);
        target.tvTalk = Utils.findRequiredViewAsType(source, R.id.tvTalk, "field 'tvTalk'", TextView.class);
        target.tvFollowerTip = Utils.findRequiredViewAsType(source, R.id.tvFollowerTip, "field 'tvFollowerTip'", TextView.class);
        target.tvSignatureTip = Utils.findRequiredViewAsType(source, R.id.tvSignatureTip, "field 'tvSignatureTip'", TextView.class);
        target.tvInfoTitle = Utils.findRequiredViewAsType(source, R.id.tvInfoTitle, "field 'tvInfoTitle'", TextView.class);
        target.tvConnectRate = Utils.findRequiredViewAsType(source, R.id.tvConnectRate, "field 'tvConnectRate'", TextView.class);
        // tvGift was bound above without a listener; gift clicks are handled on the llGift layout
        // instead.
        view = Utils.findRequiredView(source, R.id.llGift, "field 'llGift' and method 'openShowGiftDialog'");
        target.llGift = Utils.castView(view, R.id.llGift, "field 'llGift'", LinearLayout.class);
        llGiftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openShowGiftDialog();
            }
        });
        target.llInfo = Utils.findRequiredViewAsType(source, R.id.llInfo, "field 'llInfo'", LinearLayout.class);
        target.tvLastLogin = Utils.findRequiredViewAsType(source, R.id.tvLastLogin, "field 'tvLastLogin'", TextView.class);
        // Typed as View, so any view class under this id passes the cast.
        target.vStatus = Utils.findRequiredViewAsType(source, R.id.vStatus, "field 'vStatus'", View.class);
        // The voice, video and chat layouts each get their own listener. tvVoice, tvVideo and
        // tvTalk themselves stay unclickable.
        view = Utils.findRequiredView(source, R.id.llVoice, "field 'llVoice' and method 'openRongCallKitAudio'");
        target.llVoice = Utils.castView(view, R.id.llVoice, "field 'llVoice'", LinearLayout.class);
        llVoiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openRongCallKitAudio();
            }
        });
        // Same find, cast, remember and listen sequence as for llVoice, routed to the video call
        // method.
        view = Utils.findRequiredView(source, R.id.llVideo, "field 'llVideo' and method 'openRongCallKitVideo'");
        target.llVideo = Utils.castView(view, R.id.llVideo, "field 'llVideo'", LinearLayout.class);
        llVideoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openRongCallKitVideo();
            }
        });
        // Same sequence again for the chat layout.
        view = Utils.findRequiredView(source, R.id.llTalk, "field 'llTalk' and method 'openRongCallKitIm'");
        target.llTalk = Utils.castView(view, R.id.llTalk, "field 'llTalk'", LinearLayout.class);
        llTalkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openRongCallKitIm();
            }
        });
        // The top bar, call area, price labels and dynamics list are bound without listeners.
        target.userInfoTopBar = Utils.findRequiredViewAsType(source, R.id.user_info_top_bar, "field 'userInfoTopBar'", QMUITopBarLayout.class);
        target.callLayout = Utils.findRequiredViewAsType(source, R.id.callLayout, "field 'callLayout'", LinearLayout.class);
        target.tvVoicePrice = Utils.findRequiredViewAsType(source, R.id.tvVoicePrice, "field 'tvVoicePrice'", TextView.class);
        target.tvVideoPrice = Utils.findRequiredViewAsType(source, R.id.tvVideoPrice, "field 'tvVideoPrice'", TextView.class);
        target.rv_dynamic_list = Utils.findRequiredViewAsType(source, R.id.rv_dynamic_list, "field 'rv_dynamic_list'", RecyclerView.class);
        // The last clickable view: tapping the more-dynamics text calls openDynamicsList.
        view = Utils.findRequiredView(source, R.id.tv_more_dynamic, "field 'tv_more_dynamic' and method 'openDynamicsList'");
        target.tv_more_dynamic = Utils.castView(view, R.id.tv_more_dynamic, "field 'tv_more_dynamic'", TextView.class);
        tv_more_dynamicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openDynamicsList();
            }
        });
        // rlContainer is the final field bound; unbind clears it along with the rest.
        target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rlContainer, "field 'rlContainer'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        UserInfoActivity target = this.target;
        // Reading and nulling this.target before any other step makes a repeated unbind throw
        // rather than run twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled here, which drops the activity's references
        // to its views.
        target.bannerGuideContent = null;
        target.flLabel = null;
        target.llStatus = null;
        target.tvNick = null;
        target.tvFollow = null;
        target.tvStatus = null;
        target.tvFollower = null;
        target.tvSignature = null;
        target.tvUid = null;
        target.tvGift = null;
        target.tvVoice = null;
        target.tvVideo = null;
        target.tvTalk = null;
        target.tvFollowerTip = null;
        target.tvSignatureTip = null;
        target.tvInfoTitle = null;
        target.tvConnectRate = null;
        target.llGift = null;
        target.llInfo = null;
        target.tvLastLogin = null;
        target.vStatus = null;
        target.llVoice = null;
        target.llVideo = null;
        target.llTalk = null;
        target.userInfoTopBar = null;
        target.callLayout = null;
        target.tvVoicePrice = null;
        target.tvVideoPrice = null;
        target.rv_dynamic_list = null;
        target.tv_more_dynamic = null;
        target.rlContainer = null;

        // The kept views stay reachable after the activity's fields are nulled. Removing their
        // listeners breaks each view's link back to the activity.
        tvFollowView.setOnClickListener(null);
        tvFollowView = null;
        llGiftView.setOnClickListener(null);
        llGiftView = null;
        llVoiceView.setOnClickListener(null);
        llVoiceView = null;
        llVideoView.setOnClickListener(null);
        llVideoView = null;
        llTalkView.setOnClickListener(null);
        llTalkView = null;
        tv_more_dynamicView.setOnClickListener(null);
        tv_more_dynamicView = null;
    }
}
