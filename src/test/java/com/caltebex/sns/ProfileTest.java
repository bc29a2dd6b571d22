/*
 * Robolectric tests of the first-run profile completion, SMS phone binding, video certification
 * that returns from Alipay, and logout from the certification screen. Each test switches to the
 * test server with useServer and takes a logged-in backend.User, then drives the screen and checks
 * that record, the local SnsRepository, or the files the fake storage wrote. Native graphics are
 * enabled for the whole class because the profile test decodes and crops a picked photo.
 */
package com.caltebex.sns;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.event.LogoutMessageEvent;
import com.caltebex.sns.ui.MainActivity;
import com.caltebex.sns.ui.init.CompletionActivity;
import com.caltebex.sns.ui.init.InitCertificationActivity;
import com.caltebex.sns.ui.init.SMSAuthentication;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.rong.eventbus.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First-run profile, phone binding, certification and logout. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTestBase {
    /**
     * The same number is used to send the code and to read it back with lastSmsCode.
     */
    private static final String MOBILE = "13912345678";

    @Test
    public void womanCompletesTheProfileWithAHeadImage() throws Exception {
        useServer();
        backend.User user = loggedInUser();
        CompletionActivity profile = launch(CompletionActivity.class);
        profile.findViewById(R.id.ivSexF).performClick();
        // Choosing female opens a confirmation dialog that has to be accepted; the male path has
        // no such dialog.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        profile.findViewById(R.id.tvNext1).performClick();
        ((EditText) profile.findViewById(R.id.etNickName)).setText("小红");
        profile.findViewById(R.id.tvNext2).performClick();

        // the head image: the user picks a photo, then squares it on the crop screen
        profile.findViewById(R.id.ivHead).performClick();
        pickPhoto(profile);
        cropPhoto(profile);

        idleUntil(() -> user.headImgUrl.startsWith(baseUrl + "cos/"));
        while (shadowOf(profile).getNextStartedActivity() != null) ; // the picker and crop screens seen above
        profile.findViewById(R.id.tvNext3).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(profile).getComponent().getClassName());
        assertEquals(2, user.sex);
        assertEquals("小红", user.nickName);
        assertEquals(1, user.isInit);
        // The object key is the part of headImgUrl after cos/; the file stored under that key must
        // be non-empty, which shows that the image bytes were uploaded.
        File stored = new File(System.getProperty("java.io.tmpdir") + "/sns-cos/sns-1250000000/"
                + user.headImgUrl.substring((baseUrl + "cos/").length()));
        assertTrue(stored.length() > 0);
        // The chosen sex is also saved locally in the repository, not only on the server.
        assertEquals(2, SnsRepository.getInstance().getUserSex());
    }

    @Test
    public void manGetsARandomNicknameAndMaySkipTheImage() throws Exception {
        useServer();
        backend.User user = loggedInUser();
        CompletionActivity profile = launch(CompletionActivity.class);
        profile.findViewById(R.id.ivSexM).performClick();
        profile.findViewById(R.id.tvNext1).performClick();
        EditText nickName = profile.findViewById(R.id.etNickName);
        // The random nickname for a man is filled asynchronously, so the test waits until the
        // field has text.
        idleUntil(() -> nickName.length() > 0);
        profile.findViewById(R.id.tvNext2).performClick();
        // The title's right button skips the image step, so headImgUrl stays an empty string.
        profile.findViewById(R.id.tv_TitleRight).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(profile).getComponent().getClassName());
        assertEquals(1, user.sex);
        assertEquals(nickName.getText().toString(), user.nickName);
        assertEquals("", user.headImgUrl);
    }

    @Test
    public void phoneBindingChecksTheCode() throws Exception {
        useServer();
        backend.User user = loggedInUser();
        SMSAuthentication binding = launch(SMSAuthentication.class);
        ((EditText) binding.findViewById(R.id.et_phone)).setText(MOBILE);
        binding.findViewById(R.id.tv_code).performClick();
        idleUntil(() -> toast().contains("发送成功"));
        ((EditText) binding.findViewById(R.id.et_code)).setText("000000");
        binding.findViewById(R.id.bt_enter).performClick();
        idleUntil(() -> toast().contains("验证码错误"));
        assertEquals(0, user.verifyMobile);
        ((EditText) binding.findViewById(R.id.et_code)).setText(server.store.lastSmsCode(MOBILE));
        binding.findViewById(R.id.bt_enter).performClick();
        idleUntil(binding::isFinishing);
        assertEquals("绑定成功", toast());
        assertEquals(MOBILE, user.mobile);
        assertEquals(1, user.verifyMobile);
    }

    @Test
    public void videoCertificationReturnsThroughAlipay() throws Exception {
        useServer();
        backend.User user = loggedInUser();
        // With verifyIdcard set to 1, the real-name row shows 已认证, which tells the test that the
        // screen has loaded.
        user.verifyIdcard = 1;
        installAlipay();
        ActivityController<InitCertificationActivity> controller = open(InitCertificationActivity.class,
                new Intent(app(), InitCertificationActivity.class));
        InitCertificationActivity certification = controller.get();
        idleUntil(() -> "已认证".equals(textOf(certification, "实名认证")));
        clickText(certification.getWindow().getDecorView(), "视频认证");
        Intent back = nextStarted(certification);
        // The started intent carries the app's own return URI; the test appends ?data=done and
        // delivers it through newIntent, as Alipay would when it returns to the app.
        assertEquals("xinpan://usercertify2", back.getDataString());
        controller.newIntent(back.setData(Uri.parse(back.getDataString() + "?data=done")));
        idleUntil(() -> "认证成功".equals(toast()));
        assertEquals(1, user.userCertify);
    }

    @Test
    public void logOutFromCertification() throws Exception {
        useServer();
        backend.User user = loggedInUser();
        List<Object> events = new ArrayList<>();
        Object mainScreen = new Object() {
            public void onEventMainThread(LogoutMessageEvent event) {
                events.add(event);
            }
        };
        EventBus.getDefault().register(mainScreen);
        // The anonymous subscriber registered above must see a LogoutMessageEvent, and both the
        // server and the local token must then be cleared.
        InitCertificationActivity certification = launch(InitCertificationActivity.class);
        clickText(certification.getWindow().getDecorView(), "退出登录");
        idleUntil(() -> !events.isEmpty());
        EventBus.getDefault().unregister(mainScreen);
        assertNull(user.token);
        assertEquals("", SnsRepository.getInstance().getUserToken());
    }

    /** The detail text of a certification row. */
    private static String textOf(Activity activity, String title) {
        // Returns an empty string when no row has that title; String.valueOf turns a null detail
        // text into "null".
        for (View row : findViews(activity.getWindow().getDecorView(), v -> v instanceof QMUICommonListItemView)) {
            if (title.contentEquals(((QMUICommonListItemView) row).getText())) {
                return String.valueOf(((QMUICommonListItemView) row).getDetailText());
            }
        }
        return "";
    }
}
