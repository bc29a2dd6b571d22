package com.caltebex.sns;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.ui.im.ConversationActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.rong.imkit.RongIM;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.IOException;
import java.io.UncheckedIOException;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Two users of the IM: the app's, connected as after a login, and another device talking through the relay. */
public abstract class ImTestBase extends AppTestBase {
    /** the app's user and the one he talks with (another device, through the relay) */
    protected backend.User me;
    protected backend.User her;

    /** A logged-in man with diamonds, connected to IM as after a login, and a woman to talk with. */
    protected void connected() {
        connected(1);
    }

    /** The same with the app's user of this sex (1 a man, 2 a woman). */
    protected void connected(int sex) {
        useServer();
        me = loggedInUser();
        me.nickName = "阿明";
        me.sex = sex;
        me.diamonds = 100;
        me.isInit = 1;
        her = server.store.newUser();
        her.nickName = "小红";
        her.sex = 2;
        SnsRepository.getInstance().setUserId(me.userId);
        SnsRepository.getInstance().setUserSex(sex);
        SnsRepository.getInstance().setRongToken(me.rongToken);
        idleUntil(() -> me.userId.equals(RongIMClient.getInstance().getCurrentUserId()));
    }

    /** Opens the chat with her as RongIM.startConversation does from a profile. */
    protected ConversationActivity openChat() {
        RongIM.getInstance().startConversation(app(), Conversation.ConversationType.PRIVATE, her.userId, her.nickName);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(),
                app().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ConversationActivity chat = launch(ConversationActivity.class, intent);
        TextView name = chat.findViewById(R.id.tv_friend_name);
        idleUntil(() -> "小红".contentEquals(name.getText()));
        return chat;
    }

    /** What the relay has for her (as her device polls). */
    protected String herInbox() {
        try {
            return post("rong/poll", "rongToken", her.rongToken, "after", "0").toString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    protected void herSays(String text) throws Exception {
        herSends("RC:TxtMsg", "{\"content\":\"" + text + "\"}");
    }

    /** She sends him a message (its object name and content JSON) from her device. */
    protected void herSends(String objectName, String content) throws Exception {
        post("rong/send", "rongToken", her.rongToken, "targetId", me.userId, "conversationType", "1",
                "objectName", objectName, "content", content);
    }

    /** Whether a shown view in the tree reads this text. */
    protected static boolean shows(View root, String text) {
        return !findViews(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()).isEmpty();
    }

    /** Calls the backend as the user's device would (with its session) and returns "data". */
    protected JsonElement postAs(backend.User user, String path, String... nameValues) throws Exception {
        if (user.token == null) server.store.login(user);
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < nameValues.length; i += 2) form.add(nameValues[i], nameValues[i + 1]);
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(baseUrl + path)
                .header("xxx-token", user.token).post(form.build()).build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("data");
        }
    }

    /** The server sends the app's user a command message. */
    protected void command(String name, String data) throws Exception {
        post("rong/command", "userId", me.userId, "name", name, "data", data == null ? "" : data);
    }
}
