package com.caltebex.sns;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;


import com.caltebex.sns.app.SnsApplication;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.utils.RetrofitClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import me.goldze.mvvmhabit.utils.SPUtils;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in on the port the build setting names, and helps drive the app's screens. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
    protected BackendServer server;
    protected String baseUrl;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(URI.create(BuildConfig.SERVER_URL_LIST[0]).getPort());
        baseUrl = server.baseUrl();
        // each test is a new process: no repository, HTTP client or options yet
        SnsApplication.sysOption = null;
        RetrofitClient.baseUrl = "";
        for (Class<?> c : new Class<?>[]{SnsRepository.class, RetrofitClient.class}) {
            Field instance = c.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** What the user grants when the start screen asks. */
    protected void grantStartPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Points the app at the backend as the start screen does after its probe. */
    protected void useServer() {
        SnsRepository.init(baseUrl);
    }

    /** Stores a session of a new server user, as a login would. */
    protected backend.User loggedInUser() {
        backend.User user = server.store.newUser();
        server.store.login(user);
        SPUtils.getInstance().put(SnsApplication.USER_TOKEN_NAME, user.token);
        return user;
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads). */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the next activity the given one starts. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
