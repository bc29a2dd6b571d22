/*
 * Exercises a woman's voice greetings against the local file system, the media player shadow and
 * the server. Recordings are written as WAV files into a folder for each user; the recordings
 * grid, the recorder screen and the one-key greeting dialog each read and write that folder. Most
 * timing is driven by moving the main looper's virtual clock, and because Robolectric never marks
 * windows visible, windows are made visible by hand so chronometers tick. Private state such as
 * players, paints and progress values is read through reflection. The one-key greeting sends a
 * chosen or freshly recorded clip to the newest men she has not greeted, and the test then checks
 * their relay inboxes and her greeted set.
 */
package com.caltebex.sns;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.sns.data.AutoRecordDao;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.event.AutoChatEvent;
import com.caltebex.sns.event.SelectRecordEvent;
import com.caltebex.sns.im.SnsAutoHelloService;
import com.caltebex.sns.ui.View.dialog.RecordVoiceDialog;
import com.caltebex.sns.ui.me.SayHelloTextSettingActivity;
import com.caltebex.sns.ui.me.record.MyRecordActivity;
import com.caltebex.sns.ui.me.record.SoundRecordingActivity;
import com.caltebex.sns.utils.MD5Util;
import com.google.gson.JsonElement;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import io.rong.imlib.RongIMClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My recordings, recording a greeting, greeting texts and the one-key voice greeting. */
public class GreetingTest extends AppTestBase {
    /**
     * The signed-in woman; her id names the recordings folder, and the server updates her greeted
     * set.
     */
    private backend.User me;
    /**
     * Set by signedInWoman, which must run before recording or any check on files.
     */
    private File folder;

    /** A woman with a profile, logged in as login leaves her. */
    private void signedInWoman() throws IOException {
        me = signedIn(2);
        // The recordings folder is per user under external storage; tests assert on file names in
        // it.
        folder = new File(Environment.getExternalStorageDirectory(), "XinPan/Record/" + me.id);
    }

    /** A saved recording of so many seconds (8000 bytes a second). */
    private File recording(String name, int seconds) throws IOException {
        // Fails if the folder is neither present nor creatable.
        assertTrue(folder.isDirectory() || folder.mkdirs());
        File file = new File(folder, name + ".wav");
        try (RandomAccessFile wav = new RandomAccessFile(file, "rw")) {
            // A 44-byte WAV header plus 8000 bytes a second: 6 seconds gives 44 + 48000 = 48044
            // bytes.
            wav.setLength(44 + 8000L * seconds);
            wav.seek(28);
            // Offset 28 of a WAV header holds the byte rate in little-endian order, while
            // RandomAccessFile writes big-endian, so the value is byte-reversed first.
            wav.writeInt(Integer.reverseBytes(8000));
        }
        // The shadow player can only prepare a path with media info registered; the duration in ms
        // matches the seconds written.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        return file;
    }

    /** Lets so many seconds pass (and a little more: the chronometer's tick of the last second is due at its end). */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds).plusMillis(100));
    }

    /** Taps a view; ButterKnife takes the next tap once the main looper has run. */
    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Robolectric never makes a window visible to its app (its chronometers would not tick): the system's part. */
    private static void showWindow(View window) {
        window.dispatchWindowVisibilityChanged(View.VISIBLE);
    }

    /**
     * Reads a private field by reflection, looking only at fields declared on the object's runtime
     * class, and turns any reflection failure into a test failure.
     */
    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The grid's cells once laid out: the names shown, "+" for the add cell. */
    private static List<String> cells(Activity screen) {
        // Looper idling lets the adapter post its items, and the explicit 720×2000 measure and
        // layout make the RecyclerView create its child cells.
        RecyclerView grid = screen.findViewById(R.id.rv_record);
        shadowOf(Looper.getMainLooper()).idle();
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 2000);
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // A cell counts as the add cell when its plus icon is visible; otherwise its label is
            // the file name, a space and the duration text.
            cells.add(cell.findViewById(R.id.iv_add).getVisibility() == View.VISIBLE ? "+"
                    : ((TextView) cell.findViewById(R.id.tv_file_name)).getText() + " " + ((TextView) cell.findViewById(R.id.tv_record_duration)).getText());
        }
        return cells;
    }

    private static View cell(Activity screen, String name, int id) {
        View text = findViews(screen.findViewById(R.id.rv_record), v -> v.getId() == R.id.tv_file_name && name.contentEquals(((TextView) v).getText())).get(0);
        // Climbs three levels from the name text to the cell's root before looking up the other
        // view, so this depends on how deeply the cell layout nests.
        return id == R.id.tv_file_name ? text : ((View) text.getParent().getParent().getParent()).findViewById(id);
    }

    /**
     * Fills the latest dialog's text field and confirms it, whichever dialog opened last.
     */
    private static void rename(String name) {
        ((EditText) dialogView().findViewById(R.id.et_text)).setText(name);
        dialogView().findViewById(R.id.tv_ok).performClick();
    }

    @Test
    public void myRecordingsPlayRenameAndDelete() throws Exception {
        signedInWoman();
        recording("早安", 6);
        recording("晚安", 12);
        MyRecordActivity screen = fromMeTab(R.id.ll_my_record, MyRecordActivity.class).get();
        // Compared as sets because the order in which the two files are listed is not fixed here.
        assertEquals(Set.of("早安 6'", "晚安 12'", "+"), Set.copyOf(cells(screen)));

        cell(screen, "早安", R.id.cl_layout).performClick();
        // The first tap on the cell starts the screen's player and selects the play icon; the
        // second tap stops it.
        assertTrue(((MediaPlayer) field(screen, "mediaPlayer")).isPlaying());
        assertTrue(cell(screen, "早安", R.id.iv_play).isSelected());
        cell(screen, "早安", R.id.cl_layout).performClick();
        assertFalse(((MediaPlayer) field(screen, "mediaPlayer")).isPlaying());

        cell(screen, "早安", R.id.tv_file_name).performClick();
        rename("你好");
        // The rename is checked on disk, and the grid keeps the duration under the new name.
        assertTrue(new File(folder, "你好.wav").isFile());
        assertEquals(Set.of("你好 6'", "晚安 12'", "+"), Set.copyOf(cells(screen)));

        cell(screen, "晚安", R.id.cl_layout).performLongClick();
        clickText(dialogView(), "好的");
        assertFalse(new File(folder, "晚安.wav").exists());
        // After a delete the order is compared as a list, since only one recording and the add
        // cell remain.
        assertEquals(Arrays.asList("你好 6'", "+"), cells(screen));
        ((View) findViews(screen.findViewById(R.id.rv_record), v -> v.getId() == R.id.iv_add && v.getVisibility() == View.VISIBLE)
                .get(0).getParent()).performLongClick(); // the "+" cell: nothing to delete
        assertEquals(Arrays.asList("你好 6'", "+"), cells(screen));
    }

    /** Records what is posted on the bus. */
    public static class AutoChatEvents {
        /**
         * Events are kept in the order they arrive, so index 0 is the first posted.
         */
        final List<AutoChatEvent> events = new ArrayList<>();

        @Subscribe
        public void on(AutoChatEvent event) {
            events.add(event);
        }
    }

    @Test
    public void renamingRefusesATakenNameAndFirstStopsAutoHello() throws Exception {
        signedInWoman();
        recording("早安", 6);
        recording("晚安", 7);
        MyRecordActivity screen = launch(MyRecordActivity.class);
        cells(screen);
        cell(screen, "早安", R.id.tv_file_name).performClick();
        rename("晚安");
        assertEquals("该名称已存在", toast());
        assertTrue(new File(folder, "早安.wav").isFile());
        // The taken name's file still has its original 7-second size, 44 + 56000 = 56044 bytes, so
        // it was not overwritten.
        assertEquals(44 + 8000 * 7, new File(folder, "晚安.wav").length());

        AutoChatEvents bus = new AutoChatEvents();
        EventBus.getDefault().register(bus);
        // With auto-hello running, a rename first asks whether to stop it, and no event is posted
        // before that is confirmed.
        SnsAutoHelloService.getInstance().startAutoHello(app());
        rename("午安");
        assertTrue(bus.events.isEmpty());
        clickText(dialogView(), "好的"); // 执行该操作需要先关闭自动打招呼，是否关闭自动打招呼？
        // Confirming posts a stop event, and only then does the rename to 午安 take place.
        assertTrue(bus.events.get(0).isStop());
        assertTrue(new File(folder, "午安.wav").isFile());
    }

    @Test
    public void gridHoldsNineRecordingsAtMost() throws Exception {
        signedInWoman();
        for (int i = 1; i <= 9; i++) {
            recording("录音" + i, 5);
        }
        MyRecordActivity screen = launch(MyRecordActivity.class);
        // With nine recordings the grid has nine cells and no add cell.
        assertEquals(9, cells(screen).size());
        assertFalse(cells(screen).contains("+"));

        cell(screen, "录音1", R.id.cl_layout).performLongClick();
        clickText(dialogView(), "好的");
        // Deleting one leaves eight recordings plus the add cell, so the count stays at nine.
        assertEquals(9, cells(screen).size());
        assertTrue(cells(screen).contains("+"));
    }

    /** The ring's colour now. */
    private static int ringColor(SoundRecordingActivity recorder) {
        // The ring's colour is read from its private progress paint.
        return ((Paint) field(recorder.findViewById(R.id.cpv_voice_progress), "progPaint")).getColor();
    }

    @Test
    public void recordedGreetingAppearsInMyRecordings() throws Exception {
        signedInWoman();
        ActivityController<MyRecordActivity> gridScreen = open(MyRecordActivity.class, new Intent(app(), MyRecordActivity.class));
        MyRecordActivity grid = gridScreen.get();
        assertEquals(Arrays.asList("+"), cells(grid));
        grid.findViewById(R.id.iv_add).performClick();
        SoundRecordingActivity recorder = launch(SoundRecordingActivity.class, nextStarted(grid));
        // The grid is paused and stopped as it would be under the recorder, so it reloads on
        // restart below.
        gridScreen.pause().stop();
        showWindow(recorder.getWindow().getDecorView());
        assertEquals("我的录音", ((TextView) recorder.findViewById(R.id.et_record_name)).getText().toString());

        tap(recorder, R.id.iv_play);
        // Three seconds is under the 5-to-45 second range, so stopping here gives the range toast
        // and turns the ring red.
        idleFor(3);
        tap(recorder, R.id.iv_play);
        assertEquals("录制长度为5-45秒", toast());
        assertEquals(ContextCompat.getColor(recorder, R.color.red), ringColor(recorder));
        // Four more seconds make seven in all, inside the range, and the ring turns green.
        idleFor(4);
        assertEquals(ContextCompat.getColor(recorder, R.color.color_5AC391), ringColor(recorder));
        tap(recorder, R.id.iv_play);
        File clip = new File(folder, "我的录音.wav");
        idleUntil(clip::isFile);
        // The saved recording is expected to be stored with a duration of 7 seconds.
        assertEquals(7, AutoRecordDao.getInstance().getFilesAllName().get(0).getRecordDuration());
        tap(recorder, R.id.tv_delete);
        clickText(dialogView(), "好的");
        assertFalse(clip.exists());
        // Deleting the clip hides the upload button again.
        assertEquals(View.INVISIBLE, recorder.findViewById(R.id.tv_upload).getVisibility());

        tap(recorder, R.id.iv_play);
        idleFor(6);
        tap(recorder, R.id.iv_play);
        idleUntil(clip::isFile);
        // The new 6-second clip is given media info before audition so the shadow player can play
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(6000, 0));
        tap(recorder, R.id.tv_audition);
        assertTrue(((MediaPlayer) field(recorder, "mediaPlayer")).isPlaying());

        tap(recorder, R.id.tv_rename);
        ((EditText) recorder.findViewById(R.id.et_record_name)).setText("问候");
        // Robolectric does not track focus on its own, so the focused edit text is set as the
        // activity's current focus before the touch.
        shadowOf(recorder).setCurrentFocus(recorder.getWindow().getDecorView().findFocus()); // Robolectric's answer is set by hand
        // A touch far below the name field, at (5,5000), is what commits the rename, checked on
        // disk just after.
        recorder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5000, 0));
        assertTrue(new File(folder, "问候.wav").isFile());
        tap(recorder, R.id.tv_upload);
        assertTrue(recorder.isFinishing());
        // Restarting the grid screen reloads the folder, showing the uploaded clip under its new
        // name with 6 seconds.
        gridScreen.restart().resume();
        assertEquals(Arrays.asList("问候 6'", "+"), cells(grid));
    }

    @Test
    public void recordingStopsItselfAt45SecondsUnderTheNextFreeName() throws Exception {
        signedInWoman();
        recording("我的录音", 5);
        SoundRecordingActivity recorder = launch(SoundRecordingActivity.class);
        showWindow(recorder.getWindow().getDecorView());
        // 我的录音 already exists, so the recorder proposes the next free name by adding 1.
        assertEquals("我的录音1", ((TextView) recorder.findViewById(R.id.et_record_name)).getText().toString());
        tap(recorder, R.id.iv_play);
        idleFor(50);
        File clip = new File(folder, "我的录音1.wav");
        idleUntil(clip::isFile);
        // The clip is checked at 45 seconds of 32000 bytes each plus the header, give or take one
        // second, even though 50 seconds passed.
        assertEquals(44 + 45 * 32000, clip.length(), 32000);
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.tv_upload).getVisibility());
        // Backing out before upload deletes the clip just recorded.
        recorder.onBackPressed(); // leaves, the clip unsaved
        assertTrue(recorder.isFinishing());
        assertFalse(clip.exists());
    }

    @Test
    public void greetingTextsAddEditAndDelete() throws Exception {
        signedInWoman();
        SayHelloTextSettingActivity screen = fromMeTab(R.id.ll_say_hello, SayHelloTextSettingActivity.class).get();
        for (String text : new String[]{"你好呀", "在吗"}) {
            ((EditText) screen.findViewById(R.id.et_hello_txt)).setText(text);
            screen.findViewById(R.id.tv_add).performClick();
        }
        assertEquals(Arrays.asList("你好呀", "在吗"), AutoRecordDao.getInstance().getHelloTxtList(app()));

        ListView list = screen.findViewById(R.id.lv_hello_txt);
        // Tapping item 1 opens the edit dialog for "在吗"; the long press on item 0 then deletes
        // "你好呀".
        list.performItemClick(null, 1, 1);
        rename("在忙吗");
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        clickText(dialogView(), "删除");
        assertEquals(Arrays.asList("在忙吗"), AutoRecordDao.getInstance().getHelloTxtList(app()));
        assertEquals(1, list.getAdapter().getCount());
    }

    /** A man with a profile, online, who last entered at the given time. */
    private backend.User man(long activeTime) {
        // activeTime orders the men: the greeting picks the most recent entrants.
        backend.User man = server.store.newUser();
        man.sex = 1;
        man.isInit = 1;
        man.activeTime = activeTime;
        // Logging the man in makes him online for the server's choice of whom to greet.
        server.store.login(man);
        return man;
    }

    /** The woman connected to IM, the one-key greeting opened from her recordings. */
    private RecordVoiceDialog openOneKeyGreeting(int users) {
        // Setting the IM token makes the app connect, and the wait ends once the connected user is
        // her.
        SnsRepository.getInstance().setRongToken(me.rongToken);
        idleUntil(() -> me.userId.equals(RongIMClient.getInstance().getCurrentUserId()));
        MyRecordActivity screen = launch(MyRecordActivity.class);
        clickText(screen.getWindow().getDecorView(), "一键打招呼");
        RecordVoiceDialog dialog = (RecordVoiceDialog) ShadowDialog.getLatestDialog();
        showWindow(dialogView());
        TextView title = dialog.findViewById(R.id.tvTitle);
        // The title states how many users will be greeted; the wait ends only once the server's
        // count has arrived.
        idleUntil(() -> ("同时向最新进入的" + users + "个用户打招呼\n请录制或选择打招呼语音").contentEquals(title.getText()));
        return dialog;
    }

    /** The voice messages the relay holds for the man. */
    private String inbox(backend.User man) {
        try {
            StringBuilder sb = new StringBuilder();
            // Polls his relay inbox from the start, joining each message's type and content into
            // one string for substring checks.
            for (JsonElement m : post("rong/poll", "rongToken", man.rongToken, "after", "0").getAsJsonArray()) {
                sb.append(m.getAsJsonObject().get("objectName").getAsString()).append(m.getAsJsonObject().get("content").getAsString());
            }
            return sb.toString();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void oneKeyGreetingSendsASavedClipToEachNewUser() throws Exception {
        signedInWoman();
        File clip = recording("早安", 6);
        backend.User first = man(1000);
        backend.User second = man(2000);
        // The man with the latest activeTime is already greeted, so only the other two count, and
        // the title reads 2.
        me.greeted.add(man(3000).id);
        RecordVoiceDialog dialog = openOneKeyGreeting(2);

        dialog.findViewById(R.id.ll_my_record).performClick();
        ListView clips = ShadowDialog.getLatestDialog().findViewById(R.id.lv_record);
        // The chooser lists each clip as its name, two spaces and its duration.
        assertEquals("早安  6'", clips.getAdapter().getItem(0));
        clips.performItemClick(null, 0, 0);
        assertTrue(dialog.findViewById(R.id.layoutInfo).isShown());

        dialog.findViewById(R.id.tvSubmit).performClick();
        idleUntil(() -> "发送完成".equals(toast()));
        assertFalse(dialog.isShowing());
        for (backend.User man : List.of(first, second)) {
            String inbox = inbox(man);
            // Each man's first message must be a high-quality voice message whose content has a
            // mediaUrl and the MD5 of the saved clip.
            assertTrue(inbox, inbox.startsWith("RC:HQVCMsg") && inbox.contains("mediaUrl") && inbox.contains(MD5Util.getFileMD5(clip)));
        }
        // The server adds both men to her greeted set after the send.
        idleUntil(() -> me.greeted.containsAll(Set.of(first.id, second.id)));
    }

    @Test
    public void oneKeyGreetingOpensOnAChosenClipWhoseRingStopsOnCancel() throws Exception {
        signedInWoman();
        recording("早安", 6);
        // A sticky selection posted before the dialog opens makes it open with that clip already
        // chosen.
        EventBus.getDefault().postSticky(new SelectRecordEvent(AutoRecordDao.getInstance().getFilesAllName().get(0)));
        RecordVoiceDialog dialog = openOneKeyGreeting(0);
        assertTrue(dialog.findViewById(R.id.layoutInfo).isShown());
        View ring = dialog.findViewById(R.id.cpv_progress);
        dialog.findViewById(R.id.ivPlay).performClick();
        idleFor(2);
        // After 2 seconds of playback the ring shows 2; after cancel, a further 3 seconds leave it
        // at 0, so the ring was reset and stopped.
        assertEquals(2, field(ring, "progress"));
        dialog.findViewById(R.id.tvCancel).performClick();
        idleFor(3);
        assertEquals(0, field(ring, "progress"));
    }

    @Test
    public void oneKeyGreetingRecordsAClipWhenNoneIsSaved() throws Exception {
        signedInWoman();
        backend.User man = man(1000);
        RecordVoiceDialog dialog = openOneKeyGreeting(1);
        dialog.findViewById(R.id.ll_my_record).performClick();
        clickText(dialogView(), "好的"); // 暂无录音文件，是否前往添加
        // Confirming the empty-list prompt starts the recordings grid from the application.
        Intent offered = shadowOf(app()).getNextStartedActivity();
        assertEquals(MyRecordActivity.class.getName(), offered.getComponent().getClassName());

        dialog.findViewById(R.id.ivRecord).performClick();
        idleFor(3);
        // Stopping at 3 seconds is refused with a range toast, and recording goes on.
        dialog.findViewById(R.id.c_timer).performClick();
        assertEquals("录音时间长度为5秒-45秒", toast());
        idleFor(3);
        // Stopping again at 6 seconds is accepted.
        dialog.findViewById(R.id.c_timer).performClick();
        // EMULATE makes the shadow player fail on a call made in the wrong state, the way a
        // device's player does, so playing too early fails.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE)); // as a device's
        dialog.findViewById(R.id.ivPlay).performClick(); // before the recorder has handed the clip over
        assertEquals("播放失败", toast());
        // Submit is tapped only after the recorder has set the clip's path.
        idleUntil(() -> field(dialog, "strFilePath") != null);
        dialog.findViewById(R.id.tvSubmit).performClick();
        idleUntil(() -> "发送完成".equals(toast()));
        // His inbox holds a 6-second voice message, and she is expected to have greeted exactly
        // him.
        assertTrue(inbox(man).contains("\"duration\":6"));
        assertEquals(Set.of(man.id), me.greeted);
    }
}
