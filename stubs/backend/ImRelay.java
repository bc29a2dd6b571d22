/* Stand-in for the app's server (not to be had): the IM relay, playing RongCloud's IM server for the RongCloud
 * stand-in (stubs/io/rong/imlib/RongIMClient). A user is known by the rongToken login gave; messages are kept in
 * memory and fetched by their receiver.
 *   rong/connect  rongToken                                                -> {userId, after}
 *   rong/send     rongToken, targetId, conversationType (int), objectName,
 *                 content (the content's JSON)                             -> {messageId, sentTime}
 *   rong/upload   rongToken, data (a media message's file in Base64)       -> the URL it is kept under (an object
 *                                                                              in the COS stand-in's folder, rong/)
 *   rong/poll     rongToken, after (last messageId fetched)                -> [{messageId, senderUserId, targetId,
 *                                                                              conversationType, objectName, content,
 *                                                                              sentTime}] with messageId > after
 * The relay marks what a poll returns as fetched and connect answers that mark, so a new connection gets only what was
 * not fetched before (messages sent while offline included). The receiver sees targetId = sender.
 * The server itself sends command messages (RC:CmdMsg {name, data}) from "system" to a user with command(); an
 * operator does it with
 *   rong/command  userId, name, data                                       -> {messageId, sentTime}
 * A login sends online notices (TT:OnlineNoticeMsg from "online_notice") to the user's followers.
 * Errors: 31004 unknown rongToken, 30001 unknown rongToken on send, 33003 missing param. */
package backend;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ImRelay {
    private final Store store;
    private final List<Relayed> messages = new ArrayList<>();
    /** userId -> last messageId the user has fetched */
    private final Map<String, Long> fetched = new HashMap<>();
    private long nextId = 1;

    /** One message as the receiver gets it. */
    static final class Relayed {
        long messageId;
        String senderUserId;
        String targetId;
        int conversationType;
        String objectName;
        String content;
        long sentTime;
        transient String receiver;
    }

    private ImRelay(Store store) {
        this.store = store;
    }

    static void register(BackendServer server) {
        ImRelay relay = new ImRelay(server.store);
        server.relay = relay;
        server.route("rong/connect", relay::connect);
        server.route("rong/send", relay::send);
        server.route("rong/upload", r -> relay.upload(r, server.baseUrl()));
        server.route("rong/poll", relay::poll);
        server.route("rong/command", r -> relay.command(required(r, "userId"), required(r, "name"), r.param("data")));
    }

    private User user(Request r, int code) throws ApiError {
        String token = r.param("rongToken");
        User user = token == null ? null : store.userByRongToken(token);
        if (user == null) {
            throw new ApiError(code, "rong token incorrect");
        }
        return user;
    }

    private static String required(Request r, String name) throws ApiError {
        String value = r.param(name);
        if (value == null || value.isEmpty()) {
            throw new ApiError(33003, "missing " + name);
        }
        return value;
    }

    private synchronized Object connect(Request r) throws ApiError {
        User user = user(r, 31004);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", user.userId);
        data.put("after", fetched.getOrDefault(user.userId, 0L));
        return data;
    }

    /** A message from the user; the first between two users is followed by a FirstMesg command to its sender. */
    private synchronized Object send(Request r) throws ApiError {
        User sender = user(r, 30001);
        String receiver = required(r, "targetId");
        boolean first = !talked(sender.userId, receiver);
        Map<String, Object> sent = add(sender.userId, receiver, r.intParam("conversationType", 1), required(r, "objectName"),
                required(r, "content"));
        if (first) {
            JsonObject data = new JsonObject();
            data.addProperty("fromUserId", sender.userId);
            data.addProperty("toUserId", receiver);
            command(sender.userId, "FirstMesg", data.toString());
        }
        return sent;
    }

    private Object upload(Request r, String baseUrl) throws ApiError {
        User user = user(r, 30001);
        String data = r.param("data");
        if (data == null) {
            throw new ApiError(33003, "missing data");
        }
        try {
            Path folder = Files.createDirectories(BackendServer.cosRoot().resolve("rong"));
            Path file = Files.createTempFile(folder, user.userId + "_", ".media");
            Files.write(file, Base64.getDecoder().decode(data));
            return baseUrl + "cos/rong/" + file.getFileName();
        } catch (IllegalArgumentException e) {
            throw new ApiError(33003, "data is not Base64");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Whether a message (not a command) has gone between the two users, either way. */
    synchronized boolean talked(String a, String b) {
        for (Relayed m : messages) {
            if (!m.objectName.equals("RC:CmdMsg") && (m.senderUserId.equals(a) && m.receiver.equals(b)
                    || m.senderUserId.equals(b) && m.receiver.equals(a))) {
                return true;
            }
        }
        return false;
    }

    /** Sends a command message from "system" to the user (data may be null). */
    synchronized Map<String, Object> command(String userId, String name, String data) {
        JsonObject content = new JsonObject();
        content.addProperty("name", name);
        content.addProperty("data", data);
        return add("system", userId, 1, "RC:CmdMsg", content.toString());
    }

    /** Tells the users who follow this one and keep online notices on (isOnlineRemind) that it came online: a
     * TT:OnlineNoticeMsg from "online_notice". */
    synchronized void onlineNotice(User user) {
        JsonObject content = new JsonObject();
        content.addProperty("content", user.nickName + " 上线了");
        for (User follower : store.users()) {
            if (follower.following.contains(user.id) && !Integer.valueOf(0).equals(follower.own.get("isOnlineRemind"))) {
                add("online_notice", follower.userId, 1, "TT:OnlineNoticeMsg", content.toString());
            }
        }
    }

    private synchronized Map<String, Object> add(String senderUserId, String receiver, int conversationType, String objectName,
                                                 String content) {
        Relayed m = new Relayed();
        m.receiver = receiver;
        m.conversationType = conversationType;
        m.objectName = objectName;
        m.content = content;
        m.senderUserId = senderUserId;
        m.targetId = senderUserId;
        m.messageId = nextId++;
        m.sentTime = System.currentTimeMillis();
        messages.add(m);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("messageId", m.messageId);
        data.put("sentTime", m.sentTime);
        return data;
    }

    private synchronized Object poll(Request r) throws ApiError {
        User user = user(r, 31004);
        long after;
        try {
            after = Long.parseLong(required(r, "after"));
        } catch (NumberFormatException e) {
            throw new ApiError(33003, "after is not a number");
        }
        List<Relayed> list = new ArrayList<>();
        for (Relayed m : messages) {
            if (m.messageId > after && user.userId.equals(m.receiver)) {
                list.add(m);
                after = m.messageId;
            }
        }
        fetched.merge(user.userId, after, Math::max);
        return list;
    }
}
