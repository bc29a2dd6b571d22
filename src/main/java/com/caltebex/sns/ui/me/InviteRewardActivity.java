/*
 * Shows the user's invite code, lists invited users in an embedded fragment, and shares an invite
 * link to a WeChat chat or timeline. onCreate starts two independent requests: one fills the code
 * text, and the other caches the first share template in the share field. Each share button calls
 * share with its scene. share creates and registers the WeChat API handle in Constants on first
 * use, checks that WeChat is installed and that a template has loaded, then requests that
 * template's link and sends it as a web page message.
 */
package com.caltebex.sns.ui.me;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.TextView;

import com.caltebex.sns.R;
import com.caltebex.sns.app.Constants;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.ShareBean;
import com.caltebex.sns.data.http.model.ShareCodeModel;
import com.caltebex.sns.ui.BaseActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import me.goldze.mvvmhabit.utils.ToastUtils;

/**
 * 邀请有奖：我的邀请码，把邀请链接分享到微信（好友或朋友圈），下方是我邀请注册的用户（InviterListFragment）。
 */
public class InviteRewardActivity extends BaseActivity {
    /**
     * Holds the first template from shareUrlList. It is null until that reply arrives, and stays
     * null if the list is empty; share() shows a toast and stops while it is null.
     */
    private ShareBean share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_reward);
        initTitle("邀请有奖");
        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, and adding another here would put a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_inviter_list, new InviterListFragment()).commit();
        }
        TextView tvCode = findViewById(R.id.tv_invite_code);
        SnsRepository.getInstance().execute(SnsRepository.getInstance().getShareService().mySharCode(),
                (HttpSuccessCallBack<ShareCodeModel>) code -> tvCode.setText("我的邀请码：" + code.getCode()));
        SnsRepository.getInstance().execute(SnsRepository.getInstance().getShareService().shareUrlList(),
                (HttpSuccessCallBack<List<ShareBean>>) list -> share = list.isEmpty() ? null : list.get(0));
        findViewById(R.id.tv_share_friend).setOnClickListener(v -> share(SendMessageToWX.Req.WXSceneSession));
        findViewById(R.id.tv_share_moments).setOnClickListener(v -> share(SendMessageToWX.Req.WXSceneTimeline));
    }

    /** The share link of the first template (share/shareUrl), sent to WeChat as a web page. */
    private void share(int scene) {
        // Constants.wx_api holds the handle across calls, so registration runs only while that
        // field is still null.
        IWXAPI wxApi = Constants.wx_api;
        if (wxApi == null) {
            // The new handle is registered and stored back in Constants.wx_api, so later shares
            // reuse it.
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
            Constants.wx_api = wxApi;
        }
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showShort("请先安装微信");
            return;
        }
        if (share == null) {
            ToastUtils.showShort("暂无可分享的内容");
            return;
        }
        // A final copy lets the lambda below capture the handle; wxApi is reassigned above and so
        // cannot be captured directly.
        IWXAPI api = wxApi;
        // The link is fetched per share by the cached template's tid, so each send uses the
        // server's current URL, title and description.
        SnsRepository.getInstance().execute(SnsRepository.getInstance().getShareService().shareUrl(share.getTid()), this,
                (HttpSuccessCallBack<ShareBean>) bean -> {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = bean.getUrl();
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = bean.getTitle();
                    msg.description = bean.getDesc();
                    // The launcher icon is decoded again on every share and used as the message
                    // thumbnail.
                    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                    msg.setThumbImage(thumb);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The millisecond timestamp suffix gives each request its own transaction
                    // string.
                    req.transaction = "webpage" + System.currentTimeMillis();
                    req.message = msg;
                    // scene comes from the tapped button: WXSceneSession for a chat,
                    // WXSceneTimeline for the timeline.
                    req.scene = scene;
                    api.sendReq(req);
                });
    }
}
