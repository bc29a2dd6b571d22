/* Stand-in for the app's server (not to be had): its in-memory users, sessions and SMS codes. */
package backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Store {
    private final Map<Integer, User> byId = new LinkedHashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    private final Map<String, User> byRongToken = new HashMap<>();
    private final Map<String, User> byUserId = new HashMap<>();
    private final Map<String, User> byMobile = new HashMap<>();
    private final Map<String, User> byUsername = new HashMap<>();
    private final Map<String, User> byOpenid = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** the calls made, by id */
    public final Map<Integer, Chat.CallRecord> calls = new ConcurrentHashMap<>();
    private int nextId = 10001;
    /** posts by id, oldest first, and the reports made (kept by Social) */
    public final Map<Integer, Social.Post> posts = new LinkedHashMap<>();
    public final List<Social.Report> reports = new ArrayList<>();

    public synchronized User userByToken(String token) {
        return byToken.get(token);
    }

    public synchronized User userByRongToken(String rongToken) {
        return byRongToken.get(rongToken);
    }

    public synchronized User userByUserId(String userId) {
        return byUserId.get(userId);
    }

    public synchronized User userById(int id) {
        return byId.get(id);
    }

    /** every account, oldest first */
    public synchronized List<User> users() {
        return new ArrayList<>(byId.values());
    }

    public synchronized User userByMobile(String mobile) {
        return byMobile.get(mobile);
    }

    public synchronized User userByUsername(String username) {
        return byUsername.get(username);
    }

    public synchronized User userByOpenid(String openid) {
        return byOpenid.get(openid);
    }

    /** Deletes the account: it can no longer be found or logged in to; its session ends with logout. */
    public synchronized void delete(User user) {
        byId.remove(user.id);
        byUserId.remove(user.userId);
        byRongToken.remove(user.rongToken);
        byMobile.remove(user.mobile, user);
        byUsername.values().remove(user);
        byOpenid.values().remove(user);
    }

    /** A new account (not initialised, no session yet) with its id, IM id and IM token. */
    public synchronized User newUser() {
        User user = new User();
        user.id = nextId++;
        user.userId = "sns" + user.id;
        user.rongToken = secret();
        byId.put(user.id, user);
        byUserId.put(user.userId, user);
        byRongToken.put(user.rongToken, user);
        return user;
    }

    /** Starts a new session; the user's previous token stops working (777, session taken over). */
    public synchronized String login(User user) {
        byToken.remove(user.token);
        user.token = secret();
        byToken.put(user.token, user);
        return user.token;
    }

    public synchronized void logout(User user) {
        byToken.remove(user.token);
        user.token = null;
    }

    public synchronized void bindMobile(User user, String mobile) {
        byMobile.remove(user.mobile);
        user.mobile = mobile;
        byMobile.put(mobile, user);
    }

    public synchronized void bindUsername(User user, String username) {
        user.username = username;
        byUsername.put(username, user);
    }

    public synchronized void bindOpenid(User user, String openid) {
        byOpenid.put(openid, user);
    }

    /** Sends (logs) a new 6-digit code to the mobile, replacing an earlier one. */
    public synchronized String sendSmsCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[backend] SMS to " + mobile + ": " + code);
        return code;
    }

    /** The code waiting for this mobile, null if none (or used). */
    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** True (and the code is used up) if it is the one sent to this mobile. */
    public synchronized boolean useSmsCode(String mobile, String code) {
        if (code == null || !code.equals(smsCodes.get(mobile))) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    /** A random hex string for tokens and one-time codes. */
    public String secret() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
