/* Stand-in for the app's server (not to be had): the chat area — names and portraits for the IM
 * (user_list/userDetailSimpleByUserId), what a conversation may do (im/chat, computed from both users' state: blocks,
 * invisibility, balance, whether they have talked yet, the options' chat tip) and gifts (system/giftList,
 * im/canGiveGift: the price comes off the sender's diamonds, given ones first, and 10 diamonds credit the receiver
 * 1 yuan of earnings and count toward the sender's standing as the receiver's guardian, User.giftsFrom) and calls: a
 * call (call/callOutInfo) needs a man to hold a minute's price, else he is sent RechargeCallOut; hanging up
 * (call/callHandUp) charges each begun minute the same way as gifts and sends the caller a CallComment command with
 * the call and the comment labels; call/callComment records his rating (and a follow). Payments for gifts and calls
 * are kept in both users' wallet records. A casual chat room a woman publishes (Home: User.suiliaoRoom) invites every
 * man (SuiLiaoInvi, invite()); the first to accept (call/suiliao_accept) takes it. */
package backend;

import com.google.gson.Gson;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Chat {
    /** the code of a refusal for want of diamonds */
    static final int NO_BALANCE = 1777;
    /** IM ids of the server's own accounts, which have no profile */
    private static final List<String> SERVICE_ACCOUNTS = List.of("system", "online_notice", "kefu");

    /** diamonds a minute of a voice (1) and a video (2) call */
    private static final int[] PRICE = {0, 10, 20};
    /** comment labels; "start" is the star they go with, 0 (one star) to 4 (five stars) */
    private static final String[][] LABELS = {{"态度冷淡", "不说话"}, {"聊不来"}, {"一般般"}, {"很有耐心", "声音好听"},
            {"温柔体贴", "聊得很开心"}};

    /** A call (Store.calls): who called whom, how, since when (0 once ended); its rating once given. */
    public static final class CallRecord {
        int id;
        String roomId;
        User caller;
        User callee;
        int mediaType;
        long start;
        public int star;
        public String tag;
        public int isAnonymous;
    }

    /** accepted casual chat rooms: room id -> who took it */
    private final Map<String, User> taken = new LinkedHashMap<>();
    private final BackendServer server;
    /** the gifts (GiftList JSON), each with a placeholder picture */
    private final List<Map<String, Object>> gifts;

    private Chat(BackendServer server) {
        this.server = server;
        gifts = List.of(gift(1, "玫瑰", 10, new Color(0xE53935)), gift(2, "棒棒糖", 20, new Color(0xFFB300)),
                gift(3, "香水", 99, new Color(0x8E24AA)), gift(4, "跑车", 520, new Color(0x1E88E5)));
    }

    static void register(BackendServer server) {
        Chat c = new Chat(server);
        server.options.putIfAbsent("chatTopTip", "平台严禁发布违规内容，点此查看平台规则");
        server.options.putIfAbsent("chatTopTipUrl", server.options.get("fuwuUrl"));
        server.route("user_list/userDetailSimpleByUserId", c::userSimple);
        server.route("im/chat", c::chat);
        server.route("system/giftList", r -> c.gifts);
        server.route("im/canGiveGift", c::giveGift);
        server.route("call/callOutInfo", c::callOut);
        server.route("call/callHandUp", c::handUp);
        server.route("call/callComment", c::comment);
        server.route("call/suiliao_accept", c::accept);
    }

    private Map<String, Object> gift(int id, String name, int price, Color color) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("name", name);
        m.put("imgUrl", Home.image("gift" + id + ".png", 96, 96, color, server.baseUrl() + "cos/home/"));
        m.put("svgUrl", "");
        m.put("price", price);
        return m;
    }

    /** The user of the IM id param, else ApiError. */
    private User target(Request r, String param) throws ApiError {
        User user = server.store.userByUserId(r.param(param));
        if (user == null) {
            throw new ApiError(1, "用户不存在");
        }
        return user;
    }

    private Object userSimple(Request r) throws ApiError {
        r.user();
        User user = target(r, "userId");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", user.userId);
        m.put("nickName", user.nickName);
        m.put("headImgUrl", user.headImgUrl);
        return m;
    }

    /** ChatInfo for the caller's conversation with targetUserId. */
    private Object chat(Request r) throws ApiError {
        User me = r.user();
        String targetId = r.param("targetUserId");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("canChat", 1);
        m.put("showExtend", "kefu".equals(targetId) ? 1 : 0);
        if (SERVICE_ACCOUNTS.contains(targetId)) {
            return m;
        }
        User other = target(r, "targetUserId");
        m.put("targetUid", other.id);
        m.put("targetNickName", other.nickName);
        m.put("targetHeadImgUrl", other.headImgUrl);
        m.put("targetAge", other.age());
        m.put("targetAddress", String.valueOf(other.extra.getOrDefault("city", "")));
        m.put("targetSignature", String.valueOf(other.extra.getOrDefault("signature", "")));
        m.put("targetIsPayUser", other.diamonds > 0 ? 1 : 0);
        m.put("showNameCard", 1);
        m.put("showExtend", 1);
        String tip = server.options.getOrDefault("chatTopTip", "");
        m.put("showChatTopTip", tip.isEmpty() ? 0 : 1);
        m.put("chatTopTip", tip);
        m.put("chatTopTipUrl", server.options.get("chatTopTipUrl"));
        m.put("isBlack", me.blocked.contains(other.id) ? 1 : 0);
        // one the other side has blocked may not write to it
        if (other.blocked.contains(me.id)) {
            m.put("isLock", 1);
            m.put("message", "对方已拒收你的消息");
        }
        // a man pays to chat: with no diamonds left he is asked to recharge
        if (me.sex == 1 && me.diamonds + me.diamonds2 <= 0) {
            m.put("canChat", 0);
            m.put("noChatTip", "钻石不足，充值后才能聊天");
        }
        // a woman greets first by voice
        m.put("onlyVoice", me.sex == 2 && !server.relay.talked(me.userId, other.userId) ? 1 : 0);
        m.put("isShowInvisible", me.sex == 2 ? 1 : 0);
        m.put("invisible", me.invisibleTo.contains(other.id) ? 1 : 0);
        return m;
    }

    private Object giveGift(Request r) throws ApiError {
        User me = r.user();
        User other = target(r, "toUserId");
        int giftId = r.intParam("giftId", 0);
        Map<String, Object> gift = gifts.stream().filter(g -> g.get("id").equals(giftId)).findFirst()
                .orElseThrow(() -> new ApiError(1, "礼物不存在"));
        int price = (Integer) gift.get("price");
        if (!pay(me, other, price, "礼物：" + gift.get("name"), "income_gift")) {
            throw new ApiError(NO_BALANCE, "钻石不足，请充值");
        }
        other.giftsFrom.merge(me.id, price, Integer::sum);
        return true;
    }

    /** Moves the price from the payer's diamonds (given ones first) to the receiver's earnings, recorded as what was paid
     * for and the receiver's income of this kind (Wallet.record); false if short. */
    private boolean pay(User payer, User receiver, int price, String what, String kind) {
        synchronized (server.store) {
            if (payer.diamonds + payer.diamonds2 < price) {
                return false;
            }
            int fromGiven = Math.min(price, payer.diamonds2);
            payer.diamonds2 -= fromGiven;
            payer.diamonds -= price - fromGiven;
            BigDecimal income = BigDecimal.valueOf(price).divide(BigDecimal.TEN);
            receiver.earnings = receiver.earnings.add(income);
            Wallet.record(payer, "consume", "desc", receiver.nickName + " " + what, "diamonds", price);
            Wallet.record(receiver, kind, "nickName", payer.nickName, "desc", what, "money", income);
            return true;
        }
    }

    private synchronized Object callOut(Request r) throws ApiError {
        User me = r.user();
        User other = target(r, "targetUserId");
        int mediaType = r.intParam("mediaType", 1) == 2 ? 2 : 1;
        if (other.blocked.contains(me.id)) {
            throw new ApiError(1, "对方拒绝了你的通话");
        }
        if (me.sex == 1 && me.diamonds + me.diamonds2 < PRICE[mediaType]) {
            server.relay.command(me.userId, "RechargeCallOut", null);
            throw new ApiError(NO_BALANCE, "钻石不足，请充值");
        }
        CallRecord call = new CallRecord();
        call.id = server.store.calls.size() + 1;
        call.roomId = server.store.secret();
        call.caller = me;
        call.callee = other;
        call.mediaType = mediaType;
        call.start = System.currentTimeMillis();
        server.store.calls.put(call.id, call);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("roomId", call.roomId);
        m.put("nickName", other.nickName);
        m.put("headImgUrl", other.headImgUrl);
        return m;
    }

    private synchronized Object handUp(Request r) throws ApiError {
        User me = r.user();
        String roomId = r.param("roomId");
        if (taken.remove(roomId) != null) {
            return true;
        }
        CallRecord call = server.store.calls.values().stream().filter(c -> c.roomId.equals(roomId) && c.start > 0
                && (c.caller == me || c.callee == me)).findFirst().orElseThrow(() -> new ApiError(1, "通话不存在"));
        int seconds = (int) ((System.currentTimeMillis() - call.start) / 1000);
        call.start = 0;
        if (call.caller.sex == 1) {
            pay(call.caller, call.callee, Math.min((seconds / 60 + 1) * PRICE[call.mediaType],
                    call.caller.diamonds + call.caller.diamonds2), call.mediaType == 2 ? "视频通话" : "语音通话", "income_call");
        }
        List<Map<String, Object>> tags = new ArrayList<>();
        for (int star = 0; star < LABELS.length; star++) {
            for (String label : LABELS[star]) {
                tags.add(Map.of("start", star, "tag", label));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("callId", call.id);
        data.put("nickName", call.callee.nickName);
        data.put("headImgUrl", call.callee.headImgUrl);
        data.put("mediaType", call.mediaType);
        data.put("duration", seconds);
        data.put("isFollow", call.caller.following.contains(call.callee.id) ? 1 : 0);
        data.put("tags", tags);
        server.relay.command(call.caller.userId, "CallComment", new Gson().toJson(data));
        return true;
    }

    private synchronized Object comment(Request r) throws ApiError {
        User me = r.user();
        CallRecord call = server.store.calls.get(r.intParam("callId", 0));
        if (call == null || call.caller != me) {
            throw new ApiError(1, "通话不存在");
        }
        int star = r.intParam("star", 0);
        if (star < 1 || star > 5) {
            throw new ApiError(1, "请选择评分");
        }
        call.star = star;
        call.tag = r.param("tag");
        call.isAnonymous = r.intParam("isAnonymous", 0);
        if (r.intParam("isFollow", 0) == 1) {
            me.following.add(call.callee.id);
        }
        return true;
    }

    /** Invites every user of the other sex to the publisher's casual chat room. */
    static void invite(BackendServer server, User publisher, String roomId) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("roomId", roomId);
        data.put("nickName", publisher.nickName);
        for (User user : server.store.users()) {
            if (user.sex != publisher.sex && user.sex != 0) {
                server.relay.command(user.userId, "SuiLiaoInvi", new Gson().toJson(data));
            }
        }
    }

    /** The first to accept takes the room: it is no longer open. */
    private synchronized Object accept(Request r) throws ApiError {
        User me = r.user();
        String roomId = r.param("roomId");
        User publisher = server.store.users().stream().filter(u -> roomId != null && roomId.equals(u.suiliaoRoom))
                .findFirst().orElseThrow(() -> new ApiError(1, "随聊已结束"));
        publisher.suiliaoRoom = null;
        taken.put(roomId, me);
        return true;
    }
}
