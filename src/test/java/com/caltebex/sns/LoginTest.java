/*
 * Drives each way into the app from the login screen, using Robolectric against the in-process
 * test server: SMS code, account registration and password login, one-tap login with the device
 * number, WeChat authorisation, and the protocol links. Each test starts a screen and taps views
 * by id or text. It then follows the intent that screen started, through next or nextStarted, and
 * idles until the server store or a toast shows the outcome. Success is checked on both sides: the
 * server store holds the user, and SnsRepository holds the same token, IM token and user id.
 * Entries behind the consent gate go through agreeThenTap, which must run before the started
 * intent is read.
 */
package com.caltebex.sns;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.ui.LoginActivity;
import com.caltebex.sns.ui.LoginSmsActivity;
import com.caltebex.sns.ui.MainActivity;
import com.caltebex.sns.ui.WebViewActivity;
import com.caltebex.sns.ui.init.CompletionActivity;
import com.caltebex.sns.ui.login.AccountLoginActivity;
import com.caltebex.sns.ui.login.RegisterAccountActivity;
import com.caltebex.sns.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ways in from the login screen. */
public class LoginTest extends AppTestBase {
    /**
     * Eleven digits; the number-check test drops the last one to get a number the app refuses.
     */
    private static final String MOBILE = "13812345678";

    /**
     * Calls loadOptions before the launch; every test that starts from the login screen goes
     * through here.
     */
    private LoginActivity login() throws Exception {
        loadOptions();
        return launch(LoginActivity.class);
    }

    /**
     * Fails unless the started intent names the expected class, then starts that screen with the
     * same intent so its extras reach it; a null intent ends in a NullPointerException rather than
     * an assertion.
     */
    private <T extends android.app.Activity> T next(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return launch(screen, intent);
    }

    /**
     * setText runs the field's text watchers as typing would, without key events.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps an entry behind the consent gate: the protocol dialog comes first, "sure" records consent. */
    private static void agreeThenTap(LoginActivity login, Runnable tap) throws InterruptedException {
        // The first tap must not navigate: it only shows the protocol dialog, which the next
        // asserts check before consent is given.
        tap.run();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No screen may start before consent.
        assertNull(shadowOf(login).getNextStartedActivity());
        // The sleep holds the test thread for real time and runs no queued main-looper work
        // meanwhile.
        Thread.sleep(1000); // the user reads the protocol
        dialog.findViewById(R.id.tvSure).performClick();
        // This second tap, after tvSure, is the one expected to start the next screen or action.
        tap.run();
    }

    @Test
    public void smsLoginCreatesTheUserAndOpensTheProfile() throws Exception {
        LoginActivity login = login();
        login.findViewById(R.id.sms_login).performClick();
        // SMS login is tapped directly, without agreeThenTap: it opens its screen with no consent
        // dialog.
        LoginSmsActivity sms = next(LoginSmsActivity.class, shadowOf(login).getNextStartedActivity());
        type(sms, R.id.et_phone, MOBILE);
        sms.findViewById(R.id.tv_get_code).performClick();
        // Waits first for the server to have issued a code to this number, then for the button
        // label to reach its sent state, so the request has finished on the app side before the
        // code is typed.
        idleUntil(() -> server.store.lastSmsCode(MOBILE) != null);
        idleUntil(() -> ((TextView) sms.findViewById(R.id.tv_get_code)).getText().toString().startsWith("已发送"));
        // The code is read back from the server store, the only place the test can get it.
        type(sms, R.id.et_code, server.store.lastSmsCode(MOBILE));
        sms.findViewById(R.id.bt_commit).performClick();
        // A new SMS user lands on CompletionActivity, the profile step, rather than MainActivity.
        assertEquals(CompletionActivity.class.getName(), nextStarted(sms).getComponent().getClassName());
        backend.User user = server.store.userByMobile(MOBILE);
        assertEquals(user.token, SnsRepository.getInstance().getUserToken());
        assertEquals(user.rongToken, SnsRepository.getInstance().getRongToken());
        assertEquals(user.userId, SnsRepository.getInstance().getUserId());
        // The IM client reports this user id only once the app has connected with the IM token it
        // received.
        idleUntil(() -> user.userId.equals(io.rong.imlib.RongIMClient.getInstance().getCurrentUserId())); // IM connected
    }

    @Test
    public void smsLoginChecksNumberAndCode() throws Exception {
        useServer();
        // Starts straight on the SMS screen, skipping the login screen.
        LoginSmsActivity sms = launch(LoginSmsActivity.class);
        // Ten digits: refused with a toast before any request is made.
        type(sms, R.id.et_phone, "1381234567");
        sms.findViewById(R.id.tv_get_code).performClick();
        assertEquals("手机格式有误，请重新输入 ", toast());
        type(sms, R.id.et_phone, MOBILE);
        // Valid number, empty code field: the code is checked before anything is sent.
        sms.findViewById(R.id.bt_commit).performClick();
        assertEquals("请输入验证码", toast());
        // Five digits fails the six-digit rule.
        type(sms, R.id.et_code, "12345");
        sms.findViewById(R.id.bt_commit).performClick();
        assertEquals("请输入六位验证码", toast());
        // None of the attempts so far reached the server's code sender; each was rejected in the
        // app.
        assertNull(server.store.lastSmsCode(MOBILE));
        // Six digits passes the local checks, so this one goes to the server, which rejects it and
        // creates no user.
        type(sms, R.id.et_code, "000000");
        sms.findViewById(R.id.bt_commit).performClick();
        idleUntil(() -> "验证码错误".equals(toast()));
        assertNull(server.store.userByMobile(MOBILE));
    }

    @Test
    public void registerThenLogInWithTheAccount() throws Exception {
        LoginActivity login = login();
        // Account login sits behind the consent dialog, unlike SMS login.
        agreeThenTap(login, () -> login.findViewById(R.id.account_login).performClick());
        AccountLoginActivity account = next(AccountLoginActivity.class, shadowOf(login).getNextStartedActivity());
        account.findViewById(R.id.bt_register).performClick();
        RegisterAccountActivity register = next(RegisterAccountActivity.class, shadowOf(account).getNextStartedActivity());
        type(register, R.id.et_account, "alice2024");
        type(register, R.id.et_password, "secret123");
        type(register, R.id.et_password_again, "secret123");
        register.findViewById(R.id.bt_register).performClick();
        // A successful registration finishes the register screen and toasts.
        idleUntil(register::isFinishing);
        assertEquals("注册账号成功", toast());

        // A second register screen with the same account name and another password: the server
        // refuses the duplicate and the screen stays open.
        RegisterAccountActivity again = launch(RegisterAccountActivity.class);
        type(again, R.id.et_account, "alice2024");
        type(again, R.id.et_password, "other1234");
        type(again, R.id.et_password_again, "other1234");
        again.findViewById(R.id.bt_register).performClick();
        idleUntil(() -> toast().contains("该账号已被注册"));
        assertFalse(again.isFinishing());

        // Back on the account login screen, which stayed open under both register screens.
        type(account, R.id.et_account, "alice2024");
        type(account, R.id.et_password, "wrongpass");
        account.findViewById(R.id.bt_enter).performClick();
        // The server refuses a wrong password. The right one then logs in and leads to
        // MainActivity, not to profile completion.
        idleUntil(() -> toast().contains("账号或密码错误"));
        type(account, R.id.et_password, "secret123");
        account.findViewById(R.id.bt_enter).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(account).getComponent().getClassName());
        // The repository token must be the one the server holds for this account.
        assertEquals(server.store.userByUsername("alice2024").token, SnsRepository.getInstance().getUserToken());
    }

    @Test
    public void accountFieldsNeedEightToSixteenCharacters() throws Exception {
        useServer();
        AccountLoginActivity account = launch(AccountLoginActivity.class);
        type(account, R.id.et_account, "alice2024");
        // "short12" is seven characters, one under the minimum of eight.
        type(account, R.id.et_password, "short12");
        account.findViewById(R.id.bt_enter).performClick();
        assertEquals("密码为8-16位英文、数字", toast());
        type(account, R.id.et_password, "secret123");
        // The password is corrected first so that only the account rule can fail; the account name
        // here is eighteen characters, two over sixteen.
        type(account, R.id.et_account, "alice2024alice2024");
        account.findViewById(R.id.bt_enter).performClick();
        assertEquals("账号为8-16位英文、数字，首字符需为英文字符", toast());
        RegisterAccountActivity register = launch(RegisterAccountActivity.class);
        type(register, R.id.et_account, "alice2024");
        // Seventeen characters, one over the maximum.
        type(register, R.id.et_password, "secret1234567890x");
        type(register, R.id.et_password_again, "secret1234567890x");
        register.findViewById(R.id.bt_register).performClick();
        assertEquals("密码为8-16位英文、数字", toast());
        type(register, R.id.et_password, "secret123");
        // Both passwords are valid on their own but differ in the last character.
        type(register, R.id.et_password_again, "secret124");
        register.findViewById(R.id.bt_register).performClick();
        assertEquals("密码和重复密码不相同，请检查！", toast());
        // settle runs any queued work, so the null below means no register request reached the
        // server.
        settle();
        assertNull(server.store.userByUsername("alice2024"));
    }

    @Test
    public void oneTapLogsInWithTheDeviceNumber() throws Exception {
        grantStartPermissions();
        // The shadow TelephonyManager reports this number as the device's line; the server then
        // finds the user under it.
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(MOBILE);
        LoginActivity login = login();
        agreeThenTap(login, () -> login.findViewById(R.id.one_login_ll).performClick());
        assertEquals(CompletionActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals(server.store.userByMobile(MOBILE).token, SnsRepository.getInstance().getUserToken());
    }

    @Test
    public void oneTapComesBackAfterACancelledConsentOrAFailedCheck() throws Exception {
        grantStartPermissions();
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(MOBILE);
        // Replaces the server's one-tap check with one that always fails with code 1 and a
        // message, so the request reaches the server but is refused.
        server.route("loginYDOneKeyPass", r -> {
            throw new backend.ApiError(1, "一键登录校验失败，请使用其他方式登录");
        });
        LoginActivity login = login();
        // The view watched for its enabled state is ll_verify_code_login.
        View oneTap = login.findViewById(R.id.ll_verify_code_login);
        login.findViewById(R.id.one_login_ll).performClick();
        // Cancel records no consent: agreeThenTap below still meets the dialog, and the view must
        // stay enabled.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        assertTrue(oneTap.isEnabled());
        agreeThenTap(login, () -> login.findViewById(R.id.one_login_ll).performClick());
        // After the refusal the toast carries the server's message, and the view is enabled again
        // so another way can be tried.
        idleUntil(() -> toast().startsWith("一键登录校验失败"));
        assertTrue(oneTap.isEnabled());
    }

    @Test
    public void weChatLoginNeedsWeChat() throws Exception {
        // No WeChat app is installed here, so after consent the tap only toasts.
        LoginActivity login = login();
        agreeThenTap(login, () -> clickText(login.getWindow().getDecorView(), "微信登录"));
        assertEquals("请先安装微信", toast());
    }

    @Test
    public void weChatLoginPassesNameAndAvatarToTheProfile() throws Exception {
        installWeChat();
        LoginActivity login = login();
        agreeThenTap(login, () -> clickText(login.getWindow().getDecorView(), "微信登录"));
        // Login hands over to the WeChat package.
        Intent toWeChat = shadowOf(login).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());

        // WeChat authorises the account and answers the app with a code
        String code = post("wechat/authorize", "openid", "wx-openid-1", "nickname", "微信小明",
                "headimgurl", baseUrl + "page/fuwu").getAsString();
        // errCode 0 is the SDK's success code; the code is the one the test server issued for the
        // openid, nickname and avatar posted above.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.errCode = 0;
        // weChatAnswers delivers the response to WXEntryActivity as WeChat would.
        weChatAnswers(WXEntryActivity.class, resp);

        // The profile screen is started from the login activity and receives the WeChat nickname
        // and avatar URL as extras.
        Intent profile = nextStarted(login);
        assertEquals(CompletionActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("微信小明", profile.getStringExtra("wxNickName"));
        assertEquals(baseUrl + "page/fuwu", profile.getStringExtra("wxHeadImgUrl"));
        assertNotNull(server.store.userByOpenid("wx-openid-1").token);
    }

    @Test
    public void protocolLinksOpenTheirPages() throws Exception {
        LoginActivity login = login();
        login.findViewById(R.id.tvProtocol).performClick();
        WebViewActivity page = next(WebViewActivity.class, shadowOf(login).getNextStartedActivity());
        assertEquals("用户服务协议", ((TextView) page.findViewById(R.id.tv_Title)).getText().toString());
        // The WebView is found by type in the page's view tree; its shadow records the URL it last
        // loaded.
        assertEquals(baseUrl + "page/fuwu", shadowOf((android.webkit.WebView) findViews(page.getWindow().getDecorView(),
                v -> v instanceof android.webkit.WebView).get(0)).getLastLoadedUrl());
        // The policy link is checked by its intent extras alone, without launching the page.
        login.findViewById(R.id.tvPolicy).performClick();
        Intent policy = shadowOf(login).getNextStartedActivity();
        assertEquals(baseUrl + "page/yinsi", policy.getStringExtra("EXTRA_URL"));
        assertEquals("用户隐私协议", policy.getStringExtra("EXTRA_TITLE"));
    }
}
