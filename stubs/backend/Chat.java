/* Stand-in for the app's server (not to be had): the chat area — names and portraits for the IM
 * (user_list/userDetailSimpleByUserId), what a conversation may do (im/chat, computed from both users' state: blocks,
 * invisibility, balance, whether they have talked yet, the options' chat tip) and gifts (system/giftList,
 * im/canGiveGift: the price comes off the sender's diamonds, given ones first, and 10 diamonds credit the receiver
 * 1 yuan of earnings and count toward the sender's standing as the receiver's guardian, User.giftsFrom). */
package backend;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.Period;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Chat {
    /** the code of a refusal for want of diamonds */
    static final int NO_BALANCE = 1777;
    /** IM ids of the server's own accounts, which have no profile */
    private static final List<String> SERVICE_ACCOUNTS = List.of("system", "online_notice", "kefu");
    private static final List<Map<String, Object>> GIFTS = List.of(gift(1, "玫瑰", 10), gift(2, "棒棒糖", 20),
            gift(3, "香水", 99), gift(4, "跑车", 520));

    private final BackendServer server;

    private Chat(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer server) {
        Chat c = new Chat(server);
        server.options.putIfAbsent("chatTopTip", "平台严禁发布违规内容，点此查看平台规则");
        server.options.putIfAbsent("chatTopTipUrl", server.options.get("fuwuUrl"));
        server.route("user_list/userDetailSimpleByUserId", c::userSimple);
        server.route("im/chat", c::chat);
        server.route("system/giftList", r -> GIFTS);
        server.route("im/canGiveGift", c::giveGift);
    }

    private static Map<String, Object> gift(int id, String name, int price) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("name", name);
        m.put("imgUrl", "");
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
        m.put("targetAge", age(other.birthday));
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

    private static int age(String birthday) {
        try {
            return Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private Object giveGift(Request r) throws ApiError {
        User me = r.user();
        User other = target(r, "toUserId");
        int giftId = r.intParam("giftId", 0);
        Map<String, Object> gift = GIFTS.stream().filter(g -> g.get("id").equals(giftId)).findFirst()
                .orElseThrow(() -> new ApiError(1, "礼物不存在"));
        int price = (Integer) gift.get("price");
        synchronized (server.store) {
            if (me.diamonds + me.diamonds2 < price) {
                throw new ApiError(NO_BALANCE, "钻石不足，请充值");
            }
            int fromGiven = Math.min(price, me.diamonds2);
            me.diamonds2 -= fromGiven;
            me.diamonds -= price - fromGiven;
            other.earnings = other.earnings.add(BigDecimal.valueOf(price).divide(BigDecimal.TEN));
            other.giftsFrom.merge(me.id, price, Integer::sum);
        }
        return true;
    }
}
