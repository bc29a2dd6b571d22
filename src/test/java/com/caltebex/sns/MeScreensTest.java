/*
 * Covers the screens reached from the Me tab: the verification centre and its checks, and
 * identity-card verification by name and number and by photos. It also covers feedback and help,
 * invitations with WeChat sharing and paging, beauty settings kept between launches, and
 * MeActivity's layout. Each test signs in a user with a set nickname through user() and opens a
 * screen, either directly with launch or through the Me tab. It then acts on views by id or text
 * and waits for a toast, a finishing screen or the server's user record. Screens the Me tab hides
 * are launched directly, as their rows would start them.
 */
package com.caltebex.sns;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.sns.app.SnsApplication;
import com.caltebex.sns.ui.MainActivity;
import com.caltebex.sns.ui.WebViewActivity;
import com.caltebex.sns.ui.init.SMSAuthentication;
import com.caltebex.sns.ui.me.FeedBackActivity;
import com.caltebex.sns.ui.me.InviteRewardActivity;
import com.caltebex.sns.ui.me.MeAccountSecurityActivity;
import com.caltebex.sns.ui.me.MeActivity;
import com.caltebex.sns.ui.me.MeAuthenticationActivity;
import com.caltebex.sns.ui.me.Authentication.IdCardAuthenticationOldActivity;
import com.caltebex.sns.ui.me.faceunit.activity.FUBeautyActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import me.goldze.mvvmhabit.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Verification centre, feedback and help, invitations, beauty settings, MeActivity. */
public class MeScreensTest extends AppTestBase {

    /**
     * The nickname is set on the server record after sign-in, before any screen loads it.
     */
    private backend.User user() throws Exception {
        backend.User user = signedIn(1);
        user.nickName = "小明";
        return user;
    }

    /**
     * True only for an exact text on a view that is shown; views in the tree but hidden do not
     * count.
     */
    private static boolean showsText(android.app.Activity screen, String text) {
        return !findViews(screen.getWindow().getDecorView(),
                v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()).isEmpty();
    }

    @Test
    public void verificationCentreOpensEachCheck() throws Exception {
        backend.User user = user();
        // fromMeTab opens the centre from its Me tab row and keeps the controller, which is needed
        // later to hand it a new intent.
        ActivityController<MeAccountSecurityActivity> controller = fromMeTab(R.id.ll_certification, MeAccountSecurityActivity.class);
        MeAccountSecurityActivity centre = controller.get();
        View root = centre.getWindow().getDecorView();
        // Waits for both status rows, so the taps below act on a loaded screen.
        idleUntil(() -> "未补充".equals(detail(centre, "补充身份证信息")));
        idleUntil(() -> "未认证".equals(detail(centre, "手机绑定"))); // the two answers come in either order
        clickText(root, "手机绑定");
        assertEquals(SMSAuthentication.class.getName(), nextStarted(centre).getComponent().getClassName());
        clickText(root, "身份证验证");
        assertEquals(MeAuthenticationActivity.class.getName(), nextStarted(centre).getComponent().getClassName());
        clickText(root, "补充身份证信息");
        assertEquals(IdCardAuthenticationOldActivity.class.getName(), nextStarted(centre).getComponent().getClassName());
        // Without the other app installed, the video check only toasts.
        clickText(root, "视频验证");
        assertEquals("请先安装支付宝", toast());

        installAlipay();
        clickText(root, "视频验证");
        Intent back = nextStarted(centre);
        assertEquals("xinpan://usercertify", back.getDataString());
        // Delivering that link to the live activity through newIntent is how the return reaches
        // it; the server then marks the user certified.
        controller.newIntent(back);
        idleUntil(() -> "认证成功".equals(toast()));
        assertEquals(1, user.userCertify);
        idleUntil(() -> "已认证".equals(detail(centre, "视频验证")));
    }

    @Test
    public void idCardIsVerifiedWithAOneTimeToken() throws Exception {
        backend.User user = user();
        MeAuthenticationActivity check = launch(MeAuthenticationActivity.class);
        ((EditText) check.findViewById(R.id.et_real_name)).setText("张三");
        ((EditText) check.findViewById(R.id.et_id_card)).setText("11010519491231002X");
        // Submitting name and number checks them with the server, then finishes the screen.
        check.findViewById(R.id.bt_submit).performClick();
        idleUntil(check::isFinishing);
        assertEquals("实名认证成功", toast());
        assertEquals(1, user.verifyIdcard);
        // The real name lands in the user's own fields on the server.
        assertEquals("张三", user.own.get("realName"));
    }

    @Test
    public void idCardPhotosAreReadAndReported() throws Exception {
        backend.User user = user();
        // The name and number the server holds for the user.
        user.own.put("realName", "张三");
        user.own.put("idCardNum", "11010519491231002X");
        IdCardAuthenticationOldActivity supplement = launch(IdCardAuthenticationOldActivity.class);
        // Submitting with no photos is refused before any request.
        supplement.findViewById(R.id.bt_id_submit).performClick();
        assertEquals("请上传身份证正反面照片", toast());
        supplement.findViewById(R.id.iv_id_front).performClick();
        // pickPhoto supplies a photo for the side just tapped.
        pickPhoto(supplement);
        supplement.findViewById(R.id.iv_id_back).performClick();
        pickPhoto(supplement);
        EditText number = supplement.findViewById(R.id.et_id_number);
        // Reading the photos fills in the number; the name field shows the held name.
        idleUntil(() -> number.length() > 0);
        assertEquals("张三", ((EditText) supplement.findViewById(R.id.et_id_name)).getText().toString());
        // This number differs from the held one only in its last character, so the server's check
        // fails and the screen stays open.
        number.setText("110105194912310021");
        supplement.findViewById(R.id.bt_id_submit).performClick();
        idleUntil(() -> toast().contains("校验失败"));
        number.setText("11010519491231002X");
        supplement.findViewById(R.id.bt_id_submit).performClick();
        idleUntil(supplement::isFinishing);
        // The stored front photo key is under idCard/.
        assertTrue(String.valueOf(user.own.get("idCardPositive")).startsWith("idCard/"));
    }

    @Test
    public void feedbackIsSentAndHelpOpens() throws Exception {
        backend.User user = user();
        MainActivity main = openMeTab().get();
        main.findViewById(R.id.ll_help).performClick();
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        // Help is a WebViewActivity on the server's help page.
        assertEquals(baseUrl + "page/help", help.getStringExtra(WebViewActivity.EXTRA_URL));
        main.findViewById(R.id.ll_feedback).performClick();
        Intent feedbackIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), feedbackIntent.getComponent().getClassName());

        FeedBackActivity feedback = launch(FeedBackActivity.class, feedbackIntent);
        // An empty suggestion is refused before any request.
        feedback.findViewById(R.id.tv_suggestion_submit).performClick();
        assertEquals("请输入投诉或建议的内容", toast());
        ((EditText) feedback.findViewById(R.id.et_suggestion)).setText("希望增加夜间模式");
        feedback.findViewById(R.id.tv_suggestion_submit).performClick();
        idleUntil(feedback::isFinishing);
        // The server keeps each feedback text in order; this is the first.
        assertEquals("希望增加夜间模式", user.feedback.get(0));
    }

    @Test
    public void invitationsListInviteesAndShareToWeChat() throws Exception {
        backend.User user = user();
        // Twenty plain invitees plus one named one make 21, all expected once the second page is
        // loaded.
        for (int i = 0; i < 20; i++) server.store.newUser().inviterId = user.id;
        backend.User invitee = server.store.newUser();
        invitee.nickName = "新朋友";
        invitee.inviterId = user.id;
        installWeChat();
        // the Me tab hides its row (ll_invite_friends) whatever the user: opened as that row opens it
        InviteRewardActivity invite = launch(InviteRewardActivity.class);
        // Waits for the list to show the named invitee; the invitation code shown is the user's
        // id.
        idleUntil(() -> showsText(invite, "新朋友"));
        assertTrue(showsText(invite, "我的邀请码：" + user.id));
        settle(); // the share templates too
        // Sharing starts WeChat with the invite page link, coded with the user's id, among the
        // extras.
        invite.findViewById(R.id.tv_share_friend).performClick();
        Intent toWeChat = nextStarted(invite);
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // Extras are searched by value, whatever key carries the link.
        assertTrue(toWeChat.getExtras().keySet().stream().anyMatch(key -> String.valueOf(toWeChat.getExtras().get(key))
                .equals(baseUrl + "page/invite?code=" + user.id)));

        // the next page fails (the session is over for a moment): shown, and asked for again
        server.store.logout(user);
        // Logging out on the server makes the next page request fail with the session-expired
        // toast.
        SmartRefreshLayout more = invite.findViewById(R.id.smrl_rank_list);
        more.autoLoadMore();
        idleUntil(() -> toast().equals("登录已失效，请重新登录"));
        // A fresh token is stored under SnsApplication.USER_TOKEN_NAME so the retry is accepted.
        SPUtils.getInstance().put(SnsApplication.USER_TOKEN_NAME, server.store.login(user));
        // Two seconds of looper time pass before asking again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        more.autoLoadMore();
        // 20 + 1 invitees = 21 rows once the failed page has been fetched again.
        idleUntil(() -> ((RecyclerView) invite.findViewById(R.id.rv_rank_list)).getAdapter().getItemCount() == 21);
    }

    @Test
    public void beautySettingsKeep() throws Exception {
        user();
        // the Me tab hides its row (ll_beauty_setting) whatever the user: opened as that row opens it
        FUBeautyActivity beauty = launch(FUBeautyActivity.class);
        // The first SeekBar in the tree starts at 70.
        SeekBar blur = (SeekBar) findViews(beauty.getWindow().getDecorView(), v -> v instanceof SeekBar).get(0);
        assertEquals(70, blur.getProgress());
        blur.setProgress(25);
        // A new instance shows 25, so the value set on the bar is kept between launches.
        FUBeautyActivity again = launch(FUBeautyActivity.class);
        assertEquals(25, ((SeekBar) findViews(again.getWindow().getDecorView(), v -> v instanceof SeekBar).get(0)).getProgress());
    }

    /** Nothing in the app starts MeActivity. */
    @Test
    public void meActivityShowsTheMeLayout() throws Exception {
        user();
        MeActivity me = launch(MeActivity.class);
        assertTrue(showsText(me, "编辑资料"));
        // The certification row here only toasts.
        me.findViewById(R.id.ll_certification).performClick();
        assertEquals("点击", toast());
    }
}
