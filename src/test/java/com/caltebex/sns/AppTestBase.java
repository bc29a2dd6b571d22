package com.caltebex.sns;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.caltebex.sns.app.Constants;
import com.caltebex.sns.app.SnsApplication;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.utils.RetrofitClient;
import com.caltebex.sns.im.SnsAutoHelloService;
import com.caltebex.sns.ui.MainActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.netease.nis.quicklogin.QuickLogin;
import com.soundcloud.android.crop.CropImageActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.wildma.pictureselector.PictureSelectActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backend.BackendServer;
import butterknife.internal.DebouncingOnClickListener;
import io.rong.imkit.RongIM;
import me.goldze.mvvmhabit.utils.SPUtils;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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
        resetStatic(SnsRepository.class, "INSTANCE");
        resetStatic(RetrofitClient.class, "INSTANCE");
        resetStatic(QuickLogin.class, "instance");
        resetStatic(EventBus.class, "defaultInstance");
        Field users = SnsRepository.class.getDeclaredField("userCache");
        users.setAccessible(true);
        ((LruCache<?, ?>) users.get(null)).evictAll();
        resetStatic(SnsAutoHelloService.class, "INSTANCE");
        // ButterKnife takes clicks again after a post to the main looper, which a test may leave unrun
        setStatic(DebouncingOnClickListener.class, "enabled", true);
    }

    private static void resetStatic(Class<?> c, String name) throws Exception {
        setStatic(c, name, null);
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @After
    public void stopServer() throws Exception {
        settle(); // answers still on their way arrive in this test, while its screens are open
        for (ActivityController<?> screen : screens) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed by the app
            }
        }
        RongIM.getInstance().logout(); // ends the IM connection and its polling
        SnsAutoHelloService.getInstance().stopAutoHello();
        server.stop();
    }

    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Opens a screen as the system would (created, started, resumed); it is closed after the test. */
    protected <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller;
    }

    protected <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return open(screen, intent).get();
    }

    protected <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent(app(), screen));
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

    /** The device's part of locating: GPS on, with a fix here. */
    static void locatedAt(Application app, double longitude, double latitude) {
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(longitude);
        fix.setLatitude(latitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
    }

    /** Where the device's GPS fix puts it. */
    protected static final double LONGITUDE = 113.2644;
    protected static final double LATITUDE = 23.1291;

    /** A user of this sex with a profile, stored on the device as a login stores it, after the start screen's steps. */
    protected backend.User signedIn(int sex) throws IOException {
        loadOptions();
        backend.User user = loggedInUser();
        user.sex = sex;
        user.isInit = 1;
        user.nickName = "用户" + user.id;
        SnsRepository.getInstance().setId(user.id);
        SnsRepository.getInstance().setUserId(user.userId);
        SnsRepository.getInstance().setUserSex(sex);
        return user;
    }

    /** Opens the main screen on a device that allows location and has a GPS fix. */
    protected ActivityController<MainActivity> openMainScreen() {
        grantStartPermissions();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        locatedAt(app(), LONGITUDE, LATITUDE);
        return open(MainActivity.class, new Intent(app(), MainActivity.class));
    }

    protected MainActivity openMain() {
        return openMainScreen().get();
    }

    /** The main screen showing its first tab, home, with no start-up prompt over it. Located: the device has a GPS fix,
     * which the server knows from an earlier start; else its location is off. */
    protected MainActivity openHomeTab(backend.User user, boolean located) {
        noStartUpPrompt();
        if (located) {
            user.longitude = LONGITUDE;
            user.latitude = LATITUDE;
            return openMain();
        }
        grantStartPermissions();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        return launch(MainActivity.class);
    }

    /** The fragment the main screen's tab area shows. */
    protected static Fragment shownTab(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The device lets the app draw over other apps and has had today's sign-in prompt, so no start-up prompt covers the
     * main screen's tabs. */
    private static void noStartUpPrompt() {
        ShadowSettings.setCanDrawOverlays(true);
        Calendar today = Calendar.getInstance();
        SnsRepository.getInstance().setSignTime((today.get(Calendar.MONTH) + 1) + "" + today.get(Calendar.DAY_OF_MONTH));
    }

    /** The main screen with the Me tab chosen in its bottom bar, once the tab shows the profile, with no start-up
     * prompt over it. */
    protected ActivityController<MainActivity> openMeTab() {
        noStartUpPrompt();
        ActivityController<MainActivity> main = openMainScreen();
        main.get().findViewById(R.id.navigation_me).performClick();
        View tab = shownTab(main.get()).requireView();
        idleUntil(() -> ((TextView) tab.findViewById(R.id.tv_user_id)).length() > 0);
        return main;
    }

    /** The screen that this row of the Me tab opens, as the row opens it. */
    protected <T extends Activity> ActivityController<T> fromMeTab(int row, Class<T> screen) {
        MainActivity main = openMeTab().get();
        main.findViewById(row).performClick();
        return open(screen, nextStarted(main));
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

    /** Calls the backend stand-in directly (as WeChat's or the carrier's side would) and returns "data". */
    protected JsonElement post(String path, String... nameValues) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < nameValues.length; i += 2) form.add(nameValues[i], nameValues[i + 1]);
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(baseUrl + path)
                .post(form.build()).build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("data");
        }
    }

    /** Loads the system options as the start screen does. */
    protected void loadOptions() throws IOException {
        useServer();
        SnsApplication.sysOption = SnsRepository.getInstance().getSystemService().option(System.currentTimeMillis())
                .execute().body().getData();
    }

    /** The IM kit's notification quiet hours ("<start time>+<minutes>"), or null for none. */
    protected static String quietHours() throws Exception {
        Field field = RongIM.class.getDeclaredField("quietHours");
        field.setAccessible(true);
        return (String) field.get(RongIM.getInstance());
    }

    /** Taps the shown view with this text (a button or a dialog action). */
    protected static void clickText(View root, String text) {
        List<View> found = findViews(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown());
        if (found.isEmpty()) fail("no view shows " + text);
        View view = found.get(0);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    /** The views of a tree that match, in drawing order. */
    protected static List<View> findViews(View root, Predicate<View> match) {
        List<View> found = new ArrayList<>();
        if (match.test(root)) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findViews(((ViewGroup) root).getChildAt(i), match));
            }
        }
        return found;
    }

    /** The detail text of the screen's list row with this title ("" when there is no such row). */
    protected static String detail(Activity screen, String title) {
        for (View row : findViews(screen.getWindow().getDecorView(), v -> v instanceof QMUICommonListItemView)) {
            if (title.contentEquals(((QMUICommonListItemView) row).getText())) {
                return String.valueOf(((QMUICommonListItemView) row).getDetailText());
            }
        }
        return "";
    }

    protected static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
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

    /** The picker the screen started: the user picks a photo (600x400) from the system's picker. */
    protected void pickPhoto(Activity screen) throws IOException {
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        Activity picker = launch(PictureSelectActivity.class, pick.intent);
        File photo = new File(app().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ShadowActivity.IntentForResult getContent = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(getContent.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(screen).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The crop screen the screen started: the user taps "done" once the crop box shows. */
    protected void cropPhoto(Activity screen) {
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        Activity cropper = launch(CropImageActivity.class, crop.intent);
        idleUntil(() -> {
            cropper.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
            return cropper.isFinishing();
        });
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** WeChat as a user's phone has it installed (its certificate and its pay screen); the app's WeChat API is made
     * anew. */
    protected void installWeChat() throws IOException {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet.pay.ui.PayUI");
        try (InputStream cert = getClass().getResourceAsStream("/wechat-cert.hex")) {
            weChat.signatures = new Signature[]{new Signature(new String(cert.readAllBytes(), StandardCharsets.US_ASCII).trim())};
        }
        shadowOf(app().getPackageManager()).installPackage(weChat);
        Constants.wx_api = null;
    }

    /** Alipay as a user's phone has it installed (what answers its scheme). */
    protected void installAlipay() {
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "com.alipay.mobile.quinox.SchemeLauncherActivity";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay);
    }

    /** WeChat answers the app: its answer (command type) to the app's entry activity, as WeChat delivers it. */
    protected void weChatAnswers(Class<? extends Activity> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp";
        launch(entry, new Intent(app(), entry).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x27000D00)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000D00, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", resp.getType()));
    }

    /** Waits until the app's calls to the server have been answered and the answers handled. */
    protected static void settle() throws Exception {
        Field client = RetrofitClient.class.getDeclaredField("okHttpClient");
        client.setAccessible(true);
        OkHttpClient http = (OkHttpClient) client.get(null);
        idleUntil(() -> http == null || http.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next activity the given one starts. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
