/* Stand-in for the app's server (not to be had): one account of its in-memory store. */
package backend;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.Period;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class User {
    public int id;
    /** IM id (a string), as the app's getUserId() */
    public String userId;
    /** session token (xxx-token), null when logged out */
    public String token;
    public String rongToken;
    public String nickName = "";
    public String headImgUrl = "";
    public int sex;
    public int isInit;
    public String birthday = "";
    public String mobile = "";
    public int verifyMobile;
    public int verifyIdcard;
    public int userCertify;
    /** calls allowed (1) or not (0) */
    public volatile int isVoice = 1;
    public volatile int isVideo = 1;
    /** when the account was created (ms), and the User.id of the user who invited it (0: none) */
    public final long created = System.currentTimeMillis();
    public volatile int inviterId;
    public String username;
    public String passwordHash;
    /** diamonds paid in (diamonds) and given (diamonds2), both spent; earnings in yuan that may be withdrawn */
    public volatile int diamonds;
    public volatile int diamonds2;
    public volatile BigDecimal earnings = BigDecimal.ZERO;
    /** what moved the balances, oldest first (Wallet.record): kind "pay" (recharge), "consume" (diamonds spent),
     * "income_gift" / "income_call" / "income_message", "takeMoney" (withdrawal), with the time and its fields */
    public final List<Map<String, Object>> walletRecords = new CopyOnWriteArrayList<>();
    /** ids (User.id) of the users this user follows, and of those it has blocked */
    public final Set<Integer> following = ConcurrentHashMap.newKeySet();
    public final Set<Integer> blocked = ConcurrentHashMap.newKeySet();
    /** what the app reports from its main screen (MainScreen): last user/main time, push id and channel,
     * overlay permission (1/0, -1 not reported), environment warnings (system/log) */
    public volatile long activeTime;
    public volatile String pushId = "";
    public volatile String pushChannel = "";
    public volatile int canDrawOverlays = -1;
    public final List<String> warnings = new CopyOnWriteArrayList<>();
    /** the days this user signed in, and the ids (User.id) its auto hello and one-key
     * greeting greeted (MainScreen, Greetings) */
    public final Set<LocalDate> signInDays = ConcurrentHashMap.newKeySet();
    public final Set<Integer> greeted = ConcurrentHashMap.newKeySet();
    /** ids of the users this user hides its online state from */
    public final Set<Integer> invisibleTo = ConcurrentHashMap.newKeySet();
    /** diamonds given to this user in gifts, by giver id (its guardians are the biggest givers) */
    public final Map<Integer, Integer> giftsFrom = new ConcurrentHashMap<>();
    /** more profile fields other areas keep (JSON name -> value); sent with info() */
    public final Map<String, Object> extra = new ConcurrentHashMap<>();
    /** last location reported (user_area/reportUserArea), null until one is */
    public volatile Double longitude;
    public volatile Double latitude;
    /** the clicks the app reported: "action param" (user/clickLog), "clickType uid" (user_list/click) */
    public final List<String> clicks = new CopyOnWriteArrayList<>();
    /** users reached by this user's one-key chat-ups, as the app reports them (user_list/chatUpSuccess) */
    public volatile int chatUps;
    /** the casual-chat room this user has published, null if none */
    public volatile String suiliaoRoom;
    /** fields only the user itself sees (MyUserInfo JSON name -> value): real name and ID number, changes waiting
     * for audit (modifyNickName, modifySignature), ID card photos, bank account */
    public final Map<String, Object> own = new ConcurrentHashMap<>();
    /** visitors of this user's profile: User.id -> time of the last visit (ms) */
    public final Map<Integer, Long> visitors = new ConcurrentHashMap<>();
    /** what the user sent as feedback (feedback/save) */
    public final List<String> feedback = new CopyOnWriteArrayList<>();

    /** The user as others may see it (UserInfo JSON); a new map each call. */
    public Map<String, Object> info() {
        Map<String, Object> m = new LinkedHashMap<>(extra);
        m.put("id", id);
        m.put("userId", userId);
        m.put("nickName", nickName);
        m.put("headImgUrl", headImgUrl);
        m.put("sex", sex);
        m.put("isInit", isInit);
        m.put("birthday", birthday);
        m.put("verifyMobile", verifyMobile);
        m.put("verifyIdcard", verifyIdcard);
        m.put("userCertify", userCertify);
        m.put("isVoice", isVoice);
        m.put("isVideo", isVideo);
        return m;
    }

    /** online while a session is open */
    public boolean online() {
        return token != null;
    }

    /** years since the birthday, 0 without one */
    public int age() {
        try {
            return Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The user as the viewer sees it in lists and on profiles: info() with age, online state (offline to those it
     * hides from) and the viewer's relations to the user (followed, blocked). */
    public Map<String, Object> infoFor(User viewer) {
        Map<String, Object> m = info();
        boolean online = online() && !invisibleTo.contains(viewer.id);
        m.put("age", age());
        m.put("onlineStatus", online ? 1 : 0);
        m.put("onlineDesc", online ? "在线" : "离线");
        m.put("isFollow", viewer.following.contains(id) ? 1 : 0);
        m.put("isBlack", viewer.blocked.contains(id) ? 1 : 0);
        return m;
    }
}
