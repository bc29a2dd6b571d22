/* Stand-in for the app's server (not to be had): one account of its in-memory store. */
package backend;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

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
    public String username;
    public String passwordHash;
    /** diamonds paid in (diamonds) and given (diamonds2), both spent; earnings in yuan that may be withdrawn */
    public volatile int diamonds;
    public volatile int diamonds2;
    public volatile BigDecimal earnings = BigDecimal.ZERO;
    /** ids (User.id) of the users this user follows, and of those it has blocked */
    public final Set<Integer> following = ConcurrentHashMap.newKeySet();
    public final Set<Integer> blocked = ConcurrentHashMap.newKeySet();
    /** more profile fields other areas keep (JSON name -> value); sent with info() */
    public final Map<String, Object> extra = new ConcurrentHashMap<>();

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
        return m;
    }
}
