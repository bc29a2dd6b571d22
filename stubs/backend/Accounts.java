/* Stand-in for the app's server (not to be had): start and login endpoints — probe, device, system options,
 * SMS / account / one-tap (carrier) / WeChat login, first-run profile, phone binding, certification, logout.
 * The carrier's token service (quicklogin/token) and WeChat's authorisation (wechat/authorize) are played here too. */
package backend;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

final class Accounts {
    static final String BUCKET = "sns-1250000000";
    private static final String MOBILE = "1\\d{10}";
    private static final String[] NICK_A = {"快乐的", "安静的", "勇敢的", "温柔的", "阳光的", "可爱的", "淡定的", "机灵的"};
    private static final String[] NICK_B = {"小猫", "海豚", "星星", "云朵", "松鼠", "月亮", "向日葵", "风铃"};

    private final BackendServer server;
    private final Store store;
    private final Random random = new Random();
    /** carrier ydToken -> {accessCode, mobile} */
    private final Map<String, String[]> ydTokens = new ConcurrentHashMap<>();
    /** WeChat one-time code -> {openid, nickname, headimgurl} */
    private final Map<String, String[]> wechatCodes = new ConcurrentHashMap<>();
    /** COS key -> user it was issued to */
    private final Map<String, User> cosKeys = new ConcurrentHashMap<>();
    /** Alipay certifyId -> user */
    private final Map<String, User> certifyIds = new ConcurrentHashMap<>();
    /** one-time token for the ID card check -> user */
    private final Map<String, User> tempTokens = new ConcurrentHashMap<>();

    private Accounts(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(BackendServer server) {
        Accounts a = new Accounts(server);
        server.route("test", r -> "ok");
        server.route("device/devRegister", r -> a.store.secret());
        server.route("system/option", r -> new HashMap<>(server.options));
        server.route("user/myUserInfoSimple", r -> a.mine(r.user()));
        server.route("sendSms", a::sendSms);
        server.route("verifySms", a::verifySms);
        server.route("login/registerUser", a::registerUser);
        server.route("login/loginUser", a::loginUser);
        server.route("quicklogin/token", a::carrierToken);
        server.route("loginYDOneKeyPass", a::loginOneKey);
        server.route("wechat/authorize", a::wechatAuthorize);
        server.route("loginWeChat", a::loginWeChat);
        server.route("system/randomNickName", r -> NICK_A[a.random.nextInt(NICK_A.length)] + NICK_B[a.random.nextInt(NICK_B.length)]);
        server.route("user/log", a::log);
        server.route("cos/getCredential", a::cosCredential);
        server.route("user/modifyUserInfo", a::modifyUserInfo);
        server.route("user/userInit", a::userInit);
        server.route("user/sendSms", a::bindSendSms);
        server.route("user/checkCode", a::bindCheckCode);
        server.route("user/getTempToken", r -> {
            String token = a.store.secret();
            a.tempTokens.put(token, r.user());
            return token;
        });
        server.route("user/verifyIdcard", a::verifyIdcard);
        server.route("user_certify/alipay_init", a::alipayInit);
        server.route("user_certify/alipay_notify", a::alipayNotify);
        server.route("logout", a::logout);
    }

    static ApiError fail(String message) {
        return new ApiError(1, message);
    }

    static String required(Request r, String name) throws ApiError {
        String value = r.param(name);
        if (value == null || value.trim().isEmpty()) {
            throw fail("缺少参数 " + name);
        }
        return value.trim();
    }

    private static String mobile(Request r) throws ApiError {
        String mobile = required(r, "mobile");
        if (!mobile.matches(MOBILE)) {
            throw fail("手机号格式不正确");
        }
        return mobile;
    }

    /** The own user as UserInfo / MyUserInfo (with the mobile). */
    static Map<String, Object> mine(User user) {
        Map<String, Object> info = user.info();
        info.put("mobile", user.mobile);
        return info;
    }

    /** LoginToken: a new session for the user (its old token stops working). */
    private Map<String, Object> loginToken(User user, String how) {
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("token", store.login(user));
        token.put("rongToken", user.rongToken);
        token.put("userInfo", mine(user));
        System.out.println("[backend]   login " + user.userId + " (id " + user.id + ") by " + how);
        server.relay.onlineNotice(user);
        return token;
    }

    private Object sendSms(Request r) throws ApiError {
        store.sendSmsCode(mobile(r));
        return true;
    }

    private Object verifySms(Request r) throws ApiError {
        String mobile = mobile(r);
        if (!store.useSmsCode(mobile, r.param("vcode"))) {
            throw fail("验证码错误");
        }
        return loginToken(userOfMobile(mobile), "SMS");
    }

    /** The account of a verified mobile, created if new. */
    private User userOfMobile(String mobile) {
        synchronized (store) {
            User user = store.userByMobile(mobile);
            if (user == null) {
                user = store.newUser();
                store.bindMobile(user, mobile);
            }
            user.verifyMobile = 1;
            return user;
        }
    }

    private Object registerUser(Request r) throws ApiError {
        String username = required(r, "username");
        String password = required(r, "password");
        if (!username.matches("[A-Za-z][A-Za-z0-9]{7,15}")) {
            throw fail("账号为8-16位英文、数字，首字符需为英文字符");
        }
        if (!password.matches("[A-Za-z0-9]{8,16}")) {
            throw fail("密码为8-16位英文、数字");
        }
        synchronized (store) {
            if (store.userByUsername(username) != null) {
                throw fail("该账号已被注册");
            }
            User user = store.newUser();
            store.bindUsername(user, username);
            user.passwordHash = hash(password);
            return user.userId;
        }
    }

    private Object loginUser(Request r) throws ApiError {
        User user = store.userByUsername(required(r, "username"));
        if (user == null || !user.passwordHash.equals(hash(required(r, "password")))) {
            throw fail("账号或密码错误");
        }
        return loginToken(user, "account");
    }

    private static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The carrier's token service: the phone's number -> ydToken + accessCode (used once by loginYDOneKeyPass). */
    private Object carrierToken(Request r) throws ApiError {
        // This stub takes the phone number from the request's mobile parameter. A carrier's
        // one-tap service instead finds the number from the SIM on its own network and does not
        // take it from the client.
        String mobile = mobile(r);
        String ydToken = store.secret();
        String accessCode = store.secret();
        ydTokens.put(ydToken, new String[]{accessCode, mobile});
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ydToken", ydToken);
        data.put("accessCode", accessCode);
        return data;
    }

    private Object loginOneKey(Request r) throws ApiError {
        String ydToken = required(r, "ydToken");
        String[] entry = ydTokens.get(ydToken);
        if (entry == null || !entry[0].equals(r.param("ydAcessToken")) || !ydTokens.remove(ydToken, entry)) {
            throw fail("一键登录校验失败，请使用其他方式登录");
        }
        return loginToken(userOfMobile(entry[1]), "one-tap");
    }

    /** WeChat's side: the user allowed the app -> a one-time code for loginWeChat. */
    private Object wechatAuthorize(Request r) throws ApiError {
        String code = store.secret();
        String nickname = r.param("nickname");
        String headimgurl = r.param("headimgurl");
        // Here a code is issued for whatever openid, nickname and head image the caller sends,
        // with no consent step. WeChat's OAuth issues a code only after the user confirms in
        // WeChat, and the server gets the openid by exchanging that code with WeChat.
        wechatCodes.put(code, new String[]{required(r, "openid"), nickname == null ? "" : nickname, headimgurl == null ? "" : headimgurl});
        return code;
    }

    private Object loginWeChat(Request r) throws ApiError {
        String[] entry = wechatCodes.remove(required(r, "code"));
        if (entry == null) {
            throw fail("微信授权已失效，请重新授权");
        }
        User user;
        synchronized (store) {
            user = store.userByOpenid(entry[0]);
            if (user == null) {
                user = store.newUser();
                store.bindOpenid(user, entry[0]);
            }
        }
        Map<String, Object> token = loginToken(user, "WeChat");
        token.put("wxNickName", entry[1]);
        token.put("wxHeadImgUrl", entry[2]);
        return token;
    }

    private Object log(Request r) {
        User user = store.userByToken(r.header("xxx-token"));
        System.out.println("[backend]   log from " + (user == null ? "-" : user.userId) + ": " + r.param("log"));
        return null;
    }

    /** CosCredential: a new object key for this user's upload and temporary credentials for it. */
    private Object cosCredential(Request r) throws ApiError {
        User user = r.user();
        String imgType = required(r, "imgType");
        String extName = required(r, "extName");
        long now = System.currentTimeMillis() / 1000;
        String key = imgType + "/" + user.id + "_" + System.currentTimeMillis() + "." + extName;
        cosKeys.put(key, user);
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("uploadFileName", key);
        c.put("bucket", BUCKET);
        c.put("region", "ap-guangzhou");
        // These three credential values are random strings from the store, not temporary keys
        // issued by Tencent Cloud's STS, so Tencent COS itself would not accept them.
        c.put("tmpSecretId", store.secret());
        c.put("tmpSecretKey", store.secret());
        c.put("sessionToken", store.secret());
        c.put("startTime", now);
        c.put("expiredTime", now + 1800);
        return c;
    }

    /** A head image: a URL as is, else a COS key issued to this user, made into its URL. */
    private String imageUrl(User user, String value) throws ApiError {
        if (value.startsWith("http://") || value.startsWith("https://")) {
            return value;
        }
        if (cosKeys.get(value) != user) {
            throw fail("文件不存在");
        }
        return server.baseUrl() + "cos/" + value;
    }

    private Object modifyUserInfo(Request r) throws ApiError {
        User user = r.user();
        String type = required(r, "type");
        if (!type.equals("header_img")) {
            throw fail("不支持的修改类型");
        }
        user.headImgUrl = imageUrl(user, required(r, "value"));
        return null;
    }

    private Object userInit(Request r) throws ApiError {
        User user = r.user();
        if (user.isInit == 1) {
            throw fail("资料已完善");
        }
        int sex = r.intParam("sex", 0);
        if (sex != 1 && sex != 2) {
            throw fail("请选择性别");
        }
        String nickName = required(r, "nickName");
        String head = r.param("headImgUrl");
        if (head != null && !head.isEmpty()) {
            user.headImgUrl = imageUrl(user, head);
        }
        user.sex = sex;
        user.nickName = nickName;
        if (r.param("birthday") != null) {
            user.birthday = r.param("birthday");
        }
        user.isInit = 1;
        return mine(user);
    }

    private Object bindSendSms(Request r) throws ApiError {
        User user = r.user();
        String mobile = mobile(r);
        User owner = store.userByMobile(mobile);
        if (owner != null && owner != user) {
            throw fail("该手机号已绑定其他账号");
        }
        store.sendSmsCode(mobile);
        return true;
    }

    private Object bindCheckCode(Request r) throws ApiError {
        User user = r.user();
        String mobile = mobile(r);
        if (!store.useSmsCode(mobile, r.param("code"))) {
            throw fail("验证码错误");
        }
        synchronized (store) {
            User owner = store.userByMobile(mobile);
            if (owner != null && owner != user) {
                throw fail("该手机号已绑定其他账号");
            }
            store.bindMobile(user, mobile);
            user.verifyMobile = 1;
        }
        return true;
    }

    /** Real name: a one-time token of this user, a name and an 18-digit ID number with a valid check digit. */
    private Object verifyIdcard(Request r) throws ApiError {
        User user = r.user();
        if (!tempTokens.remove(required(r, "token"), user)) {
            throw fail("认证已过期，请重试");
        }
        String name = required(r, "realName");
        String id = idCardNum(required(r, "idCardNum"));
        user.own.put("realName", name);
        user.own.put("idCardNum", id);
        user.verifyIdcard = 1;
        return mine(user);
    }

    /** An 18-digit ID number (upper case) with a valid check digit, else ApiError. */
    static String idCardNum(String value) throws ApiError {
        String id = value.toUpperCase();
        if (!id.matches("\\d{17}[\\dX]")) {
            throw fail("身份证号码格式错误");
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        if (id.charAt(17) != "10X98765432".charAt(sum % 11)) {
            throw fail("身份证号码校验失败");
        }
        return id;
    }

    /** AliPayInfo: a certification of this user, confirmed later by alipay_notify. */
    private Object alipayInit(Request r) throws ApiError {
        User user = r.user();
        String certifyId = store.secret();
        certifyIds.put(certifyId, user);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("certifyId", certifyId);
        // The certification URL leads to a fixed local page with no face check. Alipay's
        // certifyUrl leads to its own verification flow.
        info.put("certifyUrl", server.baseUrl() + "page/certify?certifyId=" + certifyId
                + "&returnUrl=" + URLEncoder.encode(required(r, "returnUrl"), StandardCharsets.UTF_8));
        return info;
    }

    private Object alipayNotify(Request r) throws ApiError {
        User user = r.user();
        String certifyId = required(r, "certifyId");
        if (!certifyIds.remove(certifyId, user)) {
            throw fail("认证记录不存在");
        }
        user.userCertify = 1;
        return true;
    }

    private Object logout(Request r) throws ApiError {
        store.logout(r.user());
        return null;
    }
}
