/* Stand-in for RongCloud IMLib (not served): the IM client. RongCloud's IM server is played by the backend
 * stand-in's relay (stubs/backend/ImRelay.java): connect asks rong/connect, a send posts to rong/send (a media
 * message's file first to rong/upload), and while connected a thread asks rong/poll every second and hands new
 * messages to the receive listener on the main thread.
 * The relay's address is the system property "rong.server" (default http://127.0.0.1:18080/). Callbacks run on the
 * main thread. The client keeps each conversation's messages (those whose @MessageTag flag persists them) and its
 * unread count in memory for the kit's screens. */
package io.rong.imlib;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.CommandMessage;
import io.rong.message.HQVoiceMessage;
import io.rong.message.ImageMessage;
import io.rong.message.MediaMessageContent;
import io.rong.message.TextMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSource;
import okio.Okio;

public class RongIMClient {
    private static final String TAG = "RongIMClient";
    private static final String DEFAULT_SERVER = "http://127.0.0.1:18080/";
    private static final long POLL_MS = 1000;
    /** the relay's code for an unknown rongToken */
    private static final int TOKEN_UNKNOWN = 31004;

    private static final RongIMClient INSTANCE = new RongIMClient();
    /** object name -> content class */
    private static final Map<String, Class<? extends MessageContent>> TYPES = new ConcurrentHashMap<>();
    private static volatile OnReceiveMessageListener receiveListener;

    static {
        registerMessageType(TextMessage.class);
        registerMessageType(HQVoiceMessage.class);
        registerMessageType(ImageMessage.class);
        registerMessageType(CommandMessage.class);
    }

    private final OkHttpClient http = new OkHttpClient();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "RongIMClient");
        t.setDaemon(true);
        return t;
    });
    /** received counted messages not read yet, per conversation target */
    private final Map<String, Integer> unread = new ConcurrentHashMap<>();
    /** persisted messages per conversation target, oldest first; conversations in order of their last message */
    private final Map<String, List<Message>> conversations = new LinkedHashMap<>();
    private volatile Session session;
    /** raised by every connect and logout: an answer to an older connect is dropped */
    private volatile int generation;
    private volatile ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.UNCONNECTED;

    /** One connection: the token, the IM user it belongs to and the last message id fetched. */
    private static final class Session {
        final String token;
        final String userId;
        volatile boolean alive = true;
        long after;
        Thread poller;

        Session(String token, String userId, long after) {
            this.token = token;
            this.userId = userId;
            this.after = after;
        }
    }

    /** A business error of the relay (code != 0 in its envelope). */
    private static final class RelayException extends Exception {
        final int code;

        RelayException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
        TYPES.put(tag.value(), type);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    /** Ends any current connection and connects with the token; timeLimit in seconds (0 or less: no limit). */
    public static void connect(String token, int timeLimit, ConnectCallback callback) {
        INSTANCE.open(token, timeLimit, callback);
    }

    private void open(String token, int timeLimit, ConnectCallback callback) {
        int gen = close();
        status = ConnectionStatusListener.ConnectionStatus.CONNECTING;
        worker.execute(() -> {
            Session s = null;
            ConnectionErrorCode error = null;
            try {
                if (token == null || token.isEmpty()) {
                    throw new RelayException(TOKEN_UNKNOWN, "empty token");
                }
                JSONObject data = (JSONObject) call("rong/connect", timeLimit, "rongToken", token);
                s = new Session(token, data.getString("userId"), data.optLong("after"));
            } catch (RelayException e) {
                error = ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT;
            } catch (InterruptedIOException e) {
                error = ConnectionErrorCode.RC_CONNECT_TIMEOUT;
            } catch (IOException | JSONException | ClassCastException e) {
                error = ConnectionErrorCode.RC_NET_UNAVAILABLE;
            }
            synchronized (this) {
                if (gen != generation) {
                    return;
                }
                if (error == null) {
                    session = s;
                    status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
                } else {
                    status = error == ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT
                            ? ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT
                            : ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE;
                }
            }
            if (error != null) {
                ConnectionErrorCode code = error;
                main(() -> {
                    if (callback != null) {
                        callback.onError(code);
                    }
                });
                return;
            }
            String userId = s.userId;
            main(() -> {
                if (callback != null) {
                    // Reported as success on every connect, right before onSuccess, though no
                    // local database is opened: messages and unread counts live only in this
                    // object's memory, unlike IMLib, which keeps them in a database on the device.
                    callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
                    callback.onSuccess(userId);
                }
            });
            poll(s);
        });
    }

    /** Ends the current connection (its poll thread stops); returns the new generation. */
    private synchronized int close() {
        Session s = session;
        if (s != null) {
            s.alive = false;
            if (s.poller != null) {
                s.poller.interrupt();
            }
        }
        session = null;
        return ++generation;
    }

    public synchronized void logout() {
        close();
        unread.clear();
        conversations.clear();
        status = ConnectionStatusListener.ConnectionStatus.SIGN_OUT;
    }

    public String getCurrentUserId() {
        Session s = session;
        return s == null ? null : s.userId;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /**
     * pushContent and pushData are ignored, so no push notification text or payload reaches the
     * relay, unlike IMLib, which hands both to its push service for an offline receiver.
     */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        Session s = session;
        message.setSenderUserId(s == null ? null : s.userId);
        message.setSentTime(System.currentTimeMillis());
        keep(message);
        main(() -> {
            if (callback != null) {
                callback.onAttached(message);
            }
        });
        worker.execute(() -> {
            ErrorCode error = null;
            if (s == null || !s.alive) {
                error = ErrorCode.RC_NET_CHANNEL_INVALID;
            } else if (message.getTargetId() == null || message.getObjectName() == null) {
                error = ErrorCode.PARAMETER_ERROR;
            } else {
                try {
                    if (message.getContent() instanceof MediaMessageContent) {
                        upload(s, (MediaMessageContent) message.getContent());
                    }
                    JSONObject data = (JSONObject) call("rong/send", 0, "rongToken", s.token,
                            "targetId", message.getTargetId(),
                            "conversationType", String.valueOf(message.getConversationType().getValue()),
                            "objectName", message.getObjectName(),
                            "content", new String(message.getContent().encode(), StandardCharsets.UTF_8));
                    message.setSentTime(data.getLong("sentTime"));
                } catch (RelayException e) {
                    error = ErrorCode.of(e.code);
                } catch (FileNotFoundException e) {
                    error = ErrorCode.PARAMETER_ERROR;
                } catch (IOException | JSONException | ClassCastException e) {
                    error = ErrorCode.RC_NET_UNAVAILABLE;
                }
            }
            ErrorCode result = error;
            main(() -> {
                if (callback == null) {
                    return;
                }
                if (result == null) {
                    callback.onSuccess(message);
                } else {
                    callback.onError(message, result);
                }
            });
        });
    }

    /** Sends as sendMessage, its file first uploaded to the relay (see MediaMessageContent). */
    public void sendMediaMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMediaMessageCallback callback) {
        // The media callback is used only as a plain send callback, so no upload progress is ever
        // reported and the send cannot be cancelled, unlike IMLib's sendMediaMessage, which
        // reports progress while the file uploads.
        sendMessage(message, pushContent, pushData, callback);
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        main(() -> {
            int total = 0;
            for (int count : unread.values()) {
                total += count;
            }
            callback.onSuccess(total);
        });
    }

    /**
     * showContent is ignored and success is posted at once with nothing sent to the relay, unlike
     * IMLib, which stores the setting on its server for later push notifications.
     */
    public void setPushContentShowStatus(boolean showContent, OperationCallback callback) {
        main(callback::onSuccess);
    }

    /** The conversation's kept messages, oldest first. */
    public synchronized List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = conversations.get(targetId);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** The conversation's latest count kept messages, the newest first (messages have no ids here: only the first
     * page, oldestMessageId -1, is kept). */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        List<Message> list = getHistoryMessages(type, targetId);
        java.util.Collections.reverse(list);
        List<Message> page = new ArrayList<>(list.subList(0, Math.min(count, list.size())));
        main(() -> callback.onSuccess(page));
    }

    /** The conversations with kept messages, the latest first. */
    public synchronized List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>();
        for (List<Message> messages : conversations.values()) {
            Message last = messages.get(messages.size() - 1);
            list.add(0, new Conversation(last, unread.getOrDefault(last.getTargetId(), 0)));
        }
        return list;
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        unread.remove(targetId);
    }

    public synchronized void removeConversation(Conversation.ConversationType type, String targetId) {
        conversations.remove(targetId);
        unread.remove(targetId);
    }

    private synchronized void keep(Message message) {
        MessageTag tag = message.getContent() == null ? null : message.getContent().getClass().getAnnotation(MessageTag.class);
        if (tag == null || (tag.flag() & MessageTag.ISPERSISTED) == 0 || message.getTargetId() == null) {
            return;
        }
        List<Message> list = conversations.remove(message.getTargetId());
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(message);
        conversations.put(message.getTargetId(), list);
    }

    /** Uploads the content's file to the relay (rong/upload, in Base64), which answers the URL it keeps it under. */
    private void upload(Session s, MediaMessageContent content) throws IOException, RelayException, JSONException {
        byte[] bytes;
        try (BufferedSource file = Okio.buffer(Okio.source(new File(content.getLocalPath().getPath())))) {
            bytes = file.readByteArray();
        }
        content.setMediaUrl(Uri.parse((String) call("rong/upload", 0, "rongToken", s.token,
                "data", Base64.encodeToString(bytes, Base64.NO_WRAP))));
    }

    /** Asks the relay for new messages every second while the session lives. */
    private void poll(Session s) {
        Thread thread = new Thread(() -> {
            // A failed round changes nothing: the status stays CONNECTED while the relay is out of
            // reach, whereas IMLib reports a lost connection as a status change and reconnects.
            // Only an unknown-token answer (31004) ends the session here.
            while (s.alive) {
                try {
                    JSONArray list = (JSONArray) call("rong/poll", 0, "rongToken", s.token, "after", String.valueOf(s.after));
                    List<Message> messages = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject item = list.getJSONObject(i);
                        s.after = Math.max(s.after, item.getLong("messageId"));
                        Message message = decode(item);
                        if (message != null) {
                            messages.add(message);
                        }
                    }
                    for (int i = 0; i < messages.size(); i++) {
                        receive(s, messages.get(i), messages.size() - 1 - i);
                    }
                } catch (RelayException e) {
                    if (e.code == TOKEN_UNKNOWN && s == session) {
                        close();
                        status = ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT;
                    }
                } catch (IOException | JSONException | ClassCastException e) {
                    // the relay is out of reach: asked again next round
                }
                try {
                    Thread.sleep(POLL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "RongIMClient-poll");
        s.poller = thread;
        thread.setDaemon(true);
        thread.start();
    }

    /** A relay message as a Message, or null if its object name is not registered. */
    private static Message decode(JSONObject item) throws JSONException {
        Class<? extends MessageContent> type = TYPES.get(item.getString("objectName"));
        if (type == null) {
            Log.w(TAG, "unregistered message type " + item.getString("objectName"));
            return null;
        }
        MessageContent content;
        try {
            content = type.getConstructor(byte[].class).newInstance(item.getString("content").getBytes(StandardCharsets.UTF_8));
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "cannot decode " + item.getString("objectName"), e);
            return null;
        }
        Message message = Message.obtain(item.getString("targetId"),
                Conversation.ConversationType.setValue(item.getInt("conversationType")), content);
        message.setSenderUserId(item.getString("senderUserId"));
        message.setSentTime(item.getLong("sentTime"));
        return message;
    }

    private void receive(Session s, Message message, int left) {
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        main(() -> {
            if (!s.alive) {
                return;
            }
            if ((tag.flag() & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED) {
                unread.merge(message.getTargetId(), 1, Integer::sum);
            }
            keep(message);
            OnReceiveMessageListener listener = receiveListener;
            if (listener != null) {
                listener.onReceived(message, left);
            }
        });
    }

    /** POSTs the params (name, value, ...) to the relay and returns the envelope's data. */
    private Object call(String path, int timeLimitSeconds, String... params) throws IOException, RelayException, JSONException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        OkHttpClient client = timeLimitSeconds > 0
                ? http.newBuilder().callTimeout(timeLimitSeconds, TimeUnit.SECONDS).build() : http;
        Request request = new Request.Builder().url(System.getProperty("rong.server", DEFAULT_SERVER) + path)
                .post(form.build()).build();
        try (Response response = client.newCall(request).execute()) {
            if (response.code() != 200) {
                throw new IOException("HTTP " + response.code());
            }
            JSONObject body = new JSONObject(response.body().string());
            int code = body.optInt("code", -1);
            if (code != 0) {
                throw new RelayException(code, body.optString("message"));
            }
            return body.opt("data");
        }
    }

    private static void main(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS
    }

    /**
     * Only three of IMLib's connection error codes are defined. Any relay error during connect
     * becomes RC_CONN_TOKEN_INCORRECT, whatever its code.
     */
    public enum ConnectionErrorCode {
        RC_NET_UNAVAILABLE(30002),
        RC_CONN_TOKEN_INCORRECT(31004),
        RC_CONNECT_TIMEOUT(34006);

        private final int value;

        ConnectionErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Only four of IMLib's error codes are defined, so `of` turns any other relay code into
     * UNKNOWN.
     */
    public enum ErrorCode {
        UNKNOWN(-1, "unknown error"),
        RC_NET_CHANNEL_INVALID(30001, "not connected"),
        RC_NET_UNAVAILABLE(30002, "network unavailable"),
        PARAMETER_ERROR(33003, "parameter error");

        private final int code;
        private final String message;

        ErrorCode(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        static ErrorCode of(int code) {
            for (ErrorCode errorCode : values()) {
                if (errorCode.code == code) {
                    return errorCode;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * This interface holds only the status enum and has no callback method, and the client has no
     * setConnectionStatusListener, unlike IMLib. A change made by the poll thread, such as
     * TOKEN_INCORRECT, is seen only by calling getCurrentConnectionStatus.
     */
    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            UNCONNECTED, CONNECTING, CONNECTED, NETWORK_UNAVAILABLE, TOKEN_INCORRECT, SIGN_OUT
        }
    }

    public interface OnReceiveMessageListener {
        /** left: how many messages of the same batch still follow */
        boolean onReceived(Message message, int left);
    }

    public abstract static class ConnectCallback {
        public abstract void onDatabaseOpened(DatabaseOpenStatus status);

        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }
}
