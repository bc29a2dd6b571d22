/* Stand-in for the app's server (not to be had): the own account — profile and its changes (nickname and
 * signature wait for audit), visitors, settings, update check, deletion, feedback, invitations and shares, the
 * ID card supplement and the bank account. */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Me {
    private static final String[] SHARE = {"邀请好友，一起聊", "注册即送钻石，快来找我聊天吧"};
    /** modify* endpoint -> its param -> the UserInfo field (User.extra) it sets */
    private static final String[][] FIELDS = {{"modifyHeight", "height", "height"}, {"modifyWeight", "weight", "weight"},
            {"modifyEducation", "education", "education"}, {"modifyIncome", "income", "income"},
            {"modifyMaritalStatus", "maritalStatus", "marital_status"}, {"modifyMakeFriends", "makeFriends", "make_friends"},
            {"modifyAcceptLive", "acceptLive", "accept_live"}, {"modifyAcceptTryst", "acceptTryst", "accept_tryst"}};
    /** user_settings/onclick* -> the setting (User.own, or isVoice / isVideo) */
    private static final String[][] SWITCHES = {{"onclickIsOnlineRemind", "isOnlineRemind"},
            {"onclickIsOnlineSound", "isOnlineSound"}, {"onclickGuard", "guard"}};

    private Me() {
    }

    static void register(BackendServer server) {
        server.route("user/myUserInfo", r -> myUserInfo(server, r.user()));
        server.route("user/modifyNickName", r -> set(r.user().own, "modifyNickName", Accounts.required(r, "nickName")));
        server.route("user/modifySignature", r -> set(r.user().own, "modifySignature", Accounts.required(r, "sign")));
        server.route("user/modifyBirthday", r -> {
            String birthday = Accounts.required(r, "birthday");
            if (!birthday.matches("(19|20)\\d\\d-(0[1-9]|1[0-2])-(0[1-9]|[12]\\d|3[01])")) {
                throw Accounts.fail("生日格式为 年-月-日，如 1990-01-01");
            }
            return r.user().birthday = birthday;
        });
        for (String[] field : FIELDS) {
            server.route("user/" + field[0], r -> set(r.user().extra, field[2], Accounts.required(r, field[1])));
        }
        server.route("user/modifyArea", r -> setPair(r, "prov", "city"));
        server.route("user/modifyDirection", r -> setPair(r, "industry", "occupation"));
        server.route("user/visitList", r -> visitors(server, r));
        server.route("user_settings/mySettings", r -> settings(r.user()));
        server.route("user_settings/onclickIsVoice", r -> r.user().isVoice = status(r));
        server.route("user_settings/onclickIsVideo", r -> r.user().isVideo = status(r));
        for (String[] setting : SWITCHES) {
            server.route("user_settings/" + setting[0], r -> set(r.user().own, setting[1], status(r)));
        }
        server.route("system/updateCheck", r -> updateInfo(server, r));
        server.route("login/deleteUser", r -> {
            server.store.delete(r.user());
            return null;
        });
        server.route("feedback/save", r -> r.user().feedback.add(Accounts.required(r, "content")));
        server.route("commission/findThisRegUserList", r -> invitees(server, r));
        server.route("share/mySharCode", r -> Map.of("code", shareCode(r.user())));
        server.route("share/shareUrlList", r -> List.of(share(server, null)));
        server.route("share/shareUrl", r -> {
            if (r.intParam("tid", 0) != 1) {
                throw Accounts.fail("分享内容不存在");
            }
            return share(server, r.user());
        });
        server.route("user/checkrealName", r -> !r.user().own.containsKey("idCardPositive"));
        server.route("user/verifyIdcard2", r -> {
            Accounts.required(r, "positiveUrl");
            Accounts.required(r, "negativeUrl");
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("name", r.user().own.getOrDefault("realName", ""));
            card.put("idCardNum", r.user().own.getOrDefault("idCardNum", ""));
            return card;
        });
        server.route("userAuthInfo/reportInfo", Me::reportInfo);
        server.route("user/updateBankInfo", r -> {
            for (String name : new String[]{"bankRealName", "bankAccount", "bankName"}) {
                set(r.user().own, name, Accounts.required(r, name));
            }
            return null;
        });
    }

    private static Object set(Map<String, Object> fields, String name, Object value) {
        fields.put(name, value);
        return null;
    }

    /** MyUserInfo: the profile with the mobile, what only the user sees, and the fans / following / visit counts. */
    private static Map<String, Object> myUserInfo(BackendServer server, User me) {
        Map<String, Object> info = Accounts.mine(me);
        info.putAll(me.own);
        int fans = 0;
        for (User user : server.store.users()) {
            fans += user.following.contains(me.id) ? 1 : 0;
        }
        info.put("follower", fans);
        info.put("following", me.following.size());
        info.put("visitCount", String.valueOf(me.visitors.size()));
        return info;
    }

    private static Object setPair(Request r, String first, String second) throws ApiError {
        r.user().extra.put(first, Accounts.required(r, first));
        r.user().extra.put(second, r.param(second) == null ? "" : r.param(second).trim());
        return 1;
    }

    /** Page of UserInfoVisit: the visitors, the latest visit first, with its time. */
    private static Object visitors(BackendServer server, Request r) throws ApiError {
        List<Map.Entry<Integer, Long>> visits = new ArrayList<>(r.user().visitors.entrySet());
        visits.sort(Map.Entry.<Integer, Long>comparingByValue().reversed());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Integer, Long> visit : visits) {
            User visitor = server.store.userById(visit.getKey());
            if (visitor != null) {
                Map<String, Object> info = visitor.info();
                info.put("visitTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(visit.getValue())));
                list.add(info);
            }
        }
        return Social.page(r, list);
    }

    /** UserSetting (1 = on): calls on, online notices on and guard off until changed. */
    private static Map<String, Object> settings(User user) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("isVoice", user.isVoice);
        m.put("isVideo", user.isVideo);
        m.put("isOnlineRemind", user.own.getOrDefault("isOnlineRemind", 1));
        m.put("isOnlineSound", user.own.getOrDefault("isOnlineSound", 1));
        m.put("guard", user.own.getOrDefault("guard", 0));
        return m;
    }

    /** The status param: 0 (off) or 1 (on), else ApiError. */
    private static int status(Request r) throws ApiError {
        int status = r.intParam("status", -1);
        if (status != 0 && status != 1) {
            throw Accounts.fail("参数错误");
        }
        return status;
    }

    /** AppUpdateInfo against the release set in the options latestVersionCode, apkUrl, updateDesc, isForced. */
    private static Object updateInfo(BackendServer server, Request r) throws ApiError {
        Accounts.required(r, "channel");
        int latest = Integer.parseInt(server.options.getOrDefault("latestVersionCode", "0"));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("needUpdate", r.intParam("versionCode", 0) < latest ? 1 : 0);
        info.put("newVersionCode", latest);
        info.put("isForced", Integer.parseInt(server.options.getOrDefault("isForced", "0")));
        info.put("updateDesc", server.options.getOrDefault("updateDesc", ""));
        info.put("apkUrl", server.options.getOrDefault("apkUrl", ""));
        return info;
    }

    /** InviterListBean: page pageNum (from 1) of pageSize of the users this user invited, the newest first. */
    private static Object invitees(BackendServer server, Request r) throws ApiError {
        User me = r.user();
        int pageNum = Math.max(1, r.intParam("pageNum", 1));
        int pageSize = Math.max(1, r.intParam("pageSize", Social.PAGE_SIZE));
        List<Map<String, Object>> list = new ArrayList<>();
        List<User> users = server.store.users();
        for (int i = users.size() - 1; i >= 0; i--) {
            User user = users.get(i);
            if (user.inviterId == me.id) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("nickName", user.nickName);
                entry.put("headImgUrl", user.headImgUrl);
                entry.put("regTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(user.created)));
                list.add(entry);
            }
        }
        int from = Math.min(list.size(), (pageNum - 1) * pageSize);
        return Map.of("list", list.subList(from, Math.min(list.size(), from + pageSize)));
    }

    /** The user's share (invitation) code: the user's id. */
    private static String shareCode(User user) {
        return String.valueOf(user.id);
    }

    /** ShareBean of the one share template (tid 1); with a user, the invitation link carrying its share code. */
    private static Map<String, Object> share(BackendServer server, User user) {
        Map<String, Object> share = new LinkedHashMap<>();
        share.put("tid", 1);
        share.put("title", SHARE[0]);
        share.put("desc", SHARE[1]);
        if (user != null) {
            share.put("url", server.baseUrl() + "page/invite?code=" + shareCode(user));
        }
        return share;
    }

    /** ID card supplement: name and number (the verified ones, if the user has verified) and both photos. */
    private static Object reportInfo(Request r) throws ApiError {
        User user = r.user();
        String name = Accounts.required(r, "name");
        String id = Accounts.idCardNum(Accounts.required(r, "card"));
        Object verified = user.own.get("idCardNum");
        if (verified != null && (!verified.equals(id) || !name.equals(user.own.get("realName")))) {
            throw Accounts.fail("与实名认证的信息不一致");
        }
        user.own.put("idCardPositive", Accounts.required(r, "positiveUrl"));
        user.own.put("idCardNegative", Accounts.required(r, "negativeUrl"));
        return true;
    }
}
