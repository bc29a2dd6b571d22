/*
 * Drives the start screen against the in-process backend. Each test first sets up server or
 * session state: it seeds a user, changes `server.options`, replaces a route with `server.route`,
 * or stops the server. It then launches `StartPageActivity` and idles the main looper until the
 * expected next screen, dialog or toast appears. The last two tests skip the screen and call
 * `SnsRepository.execute` directly. They check how a response envelope is split between
 * `onSuccess` and `onError`, and how a session taken over on the server becomes a
 * `LogoutMessageEvent` plus a toast.
 */
package com.caltebex.sns;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.caltebex.sns.app.SnsApplication;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpCallBack;
import com.caltebex.sns.data.http.model.LoginToken;
import com.caltebex.sns.data.http.model.UserInfo;
import com.caltebex.sns.data.utils.RetrofitClient;
import com.caltebex.sns.event.LogoutMessageEvent;
import com.caltebex.sns.ui.LoginActivity;
import com.caltebex.sns.ui.MainActivity;
import com.caltebex.sns.ui.StartPageActivity;
import com.caltebex.sns.ui.StartPageProbe;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.rong.eventbus.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start screen probes the server, registers the device, loads the options and routes. */
public class StartTest extends AppTestBase {

    @Test
    public void newUserReachesLogin() {
        // The permissions are granted before launch; nothing in these tests answers a runtime
        // permission request.
        grantStartPermissions();
        StartPageActivity start = launch(StartPageActivity.class);
        // `nextStarted` gives the intent the start screen fired after probing, registering the
        // device and loading the options. With no stored session the route is the login screen.
        Intent next = nextStarted(start);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The loaded options are kept in the static `SnsApplication.sysOption`, and the service
        // page is expected at `baseUrl` plus "page/fuwu".
        assertEquals(baseUrl + "page/fuwu", SnsApplication.sysOption.getFuwuUrl());
        // Registering the device must leave a non-empty device id in the repository.
        assertFalse(SnsRepository.getInstance().getDevId().isEmpty());
        // After routing, the start screen finishes itself.
        assertTrue(start.isFinishing());
    }

    @Test
    public void returningUserReachesMain() {
        // `loggedInUser` gives the app a stored session, so the same launch routes to
        // `MainActivity` instead of login.
        loggedInUser();
        grantStartPermissions();
        StartPageActivity start = launch(StartPageActivity.class);
        assertEquals(MainActivity.class.getName(), nextStarted(start).getComponent().getClassName());
    }

    @Test
    public void returningUserIsReconnectedToIm() {
        backend.User user = loggedInUser();
        // The IM token is cleared from the repository and kept only in `SPUtils` under
        // `RONG_TOKEN_NAME`. The reconnect after `onCreate` therefore has to read it from stored
        // preferences.
        SnsRepository.getInstance().setRongToken(null);
        me.goldze.mvvmhabit.utils.SPUtils.getInstance().put(SnsApplication.RONG_TOKEN_NAME, user.rongToken);
        ((SnsApplication) app()).onCreate(); // the app starts again with the stored session
        // The test passes once the IM client reports the seeded user's id as its current user,
        // which shows it connected with that user's token.
        idleUntil(() -> user.userId.equals(io.rong.imlib.RongIMClient.getInstance().getCurrentUserId()));
    }

    @Test
    public void noServerShowsErrorWhoseOkCloses() {
        // With the server gone, no candidate URL answers the probe and the start screen ends in
        // its error dialog.
        server.stop();
        grantStartPermissions();
        StartPageActivity start = launch(StartPageActivity.class);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("出错啦", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        // Tapping OK in the error dialog finishes the start screen; nothing is routed.
        dialog.findViewById(R.id.tv_dialog_ok).performClick();
        assertTrue(start.isFinishing());
        // A new server is started on the old port and stored back in the field, because the
        // stopped instance is not restarted.
        server = backend.BackendServer.start(server.port());
    }

    @Test
    public void forcedUpdateStopsTheStart() {
        // A non-empty `forceDialogUrl` in the options makes the start screen show an update dialog
        // and stop there. It starts no next screen and does not finish.
        server.options.put("forceDialogUrl", baseUrl + "page/fuwu");
        server.options.put("forceDialogTitle", "发现新版本");
        grantStartPermissions();
        StartPageActivity start = launch(StartPageActivity.class);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(org.robolectric.Shadows.shadowOf(start).getNextStartedActivity());
        assertFalse(start.isFinishing());
    }

    @Test
    public void optionsRefusedAreShownAndCloseTheStart() {
        // Every call to system/option now throws `ApiError` with code 500 and a message. The
        // screen toasts that message after its own error prefix and a full-width colon, then
        // finishes.
        server.route("system/option", r -> {
            throw new backend.ApiError(500, "系统维护中");
        });
        grantStartPermissions();
        StartPageActivity start = launch(StartPageActivity.class);
        idleUntil(start::isFinishing);
        assertEquals("出错啦：系统维护中", toast());
    }

    @Test
    public void probePicksTheAnsweringServer() {
        // Permissions are not granted here; the launched screen only supplies the context for the
        // probe.
        StartPageActivity start = launch(StartPageActivity.class);
        // Three candidates are passed: port 1 on localhost, a path under the backend, and the
        // backend root. Only the last one is expected to become `RetrofitClient.baseUrl`.
        StartPageProbe.probe(start, "http://127.0.0.1:1/", baseUrl + "missing/", baseUrl);
        idleUntil(() -> baseUrl.equals(RetrofitClient.baseUrl));
    }

    @Test
    public void executeUnwrapsTheEnvelope() {
        useServer();
        backend.User user = loggedInUser();
        List<Object> got = new ArrayList<>();
        HttpCallBack<UserInfo> callBack = new HttpCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                got.add(data.getUserId());
            }

            @Override
            public void onError(int code, String msg) {
                got.add(code);
            }
        };
        // `myUserInfoSimple` answers with an envelope; `execute` hands its data to `onSuccess`, so
        // `got` receives the user id.
        SnsRepository.getInstance().execute(SnsRepository.getInstance().getUserService().myUserInfoSimple(), callBack);
        idleUntil(() -> got.size() == 1);
        assertEquals(user.userId, got.get(0));

        // The backend refuses this code, and `execute` passes the envelope's message (not its
        // code) to `onError`, so `got.get(1)` is that message.
        SnsRepository.getInstance().execute(SnsRepository.getInstance().getLoginService().verifySms(
                "13800000000", "000000", "", "", "", "", "", "", "", "", ""), new HttpCallBack<LoginToken>() {
            @Override
            public void onSuccess(LoginToken data) {
                got.add("success");
            }

            @Override
            public void onError(int code, String msg) {
                got.add(msg);
            }
        });
        idleUntil(() -> got.size() == 2);
        assertEquals("验证码错误", got.get(1));
    }

    @Test
    public void sessionTakenOverLogsOut() {
        useServer();
        loggedInUser();
        // A second server-side login of the app's own user takes the session over. The app's next
        // request still carries the token it stored.
        server.store.login(server.store.userByToken(SnsRepository.getInstance().getUserToken()));
        List<Object> events = new ArrayList<>();
        // The IM library's `EventBus` finds handlers by name. `onEventMainThread` gets each
        // `LogoutMessageEvent` on the main thread.
        Object subscriber = new Object() {
            public void onEventMainThread(LogoutMessageEvent event) {
                events.add(event);
            }
        };
        EventBus.getDefault().register(subscriber);
        // The success callback also adds to `events`. If the request were not refused, the first
        // element would be user data and the `instanceof` check below would fail.
        SnsRepository.getInstance().execute(SnsRepository.getInstance().getUserService().myUserInfoSimple(),
                data -> events.add(data));
        idleUntil(() -> !events.isEmpty());
        // The subscriber is unregistered before the asserts, so a failing assert does not leave it
        // registered.
        EventBus.getDefault().unregister(subscriber);
        assertTrue(events.get(0) instanceof LogoutMessageEvent);
        assertEquals("登录状态超时，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
