/* Stand-in for the app's server (not to be had): what the main screen calls — the start-up reports (user/main,
 * device/reportDevice, the overlay permission, the area, system/log warnings; kept on User), the daily sign-in
 * (user_sign_in/*, the days on User.signInDays) and auto hello (auto_hello/*: users of the other sex not greeted yet,
 * 773 when none is left; User.greeted). */
package backend;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MainScreen {
    /** how many users one auto-hello round greets at most */
    static final int HELLO_ROUND = 10;
    private static final String[] WEEK_DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private MainScreen() {
    }

    static void register(BackendServer server) {
        server.route("user/main", r -> {
            r.user().activeTime = System.currentTimeMillis();
            return true;
        });
        server.route("device/reportDevice", r -> {
            User user = r.user();
            user.pushId = Accounts.required(r, "pushId");
            user.pushChannel = Accounts.required(r, "phoneType");
            return true;
        });
        server.route("user_settings/reportSettingCanDrawOverlays", r -> {
            r.user().canDrawOverlays = r.intParam("canDrawOverlays", 0) == 1 ? 1 : 0;
            return null;
        });
        server.route("user_area/reportUserArea", MainScreen::reportArea);
        server.route("system/log", r -> {
            User user = server.store.userByToken(r.header("xxx-token"));
            if (user != null) {
                user.warnings.add(r.param("str"));
            }
            return null;
        });
        server.route("user_sign_in/isTodaySignIn", r -> signInMsg(r.user().signInDays.contains(LocalDate.now()) ? 1 : 0,
                "今日签到"));
        server.route("user_sign_in/signInList", r -> signInList(r.user()));
        server.route("user_sign_in/triggerSignIn", MainScreen::signIn);
        server.route("auto_hello/showAutoButton", r -> r.user().sex == 2);
        server.route("auto_hello/canUse", r -> {
            if (r.user().sex != 2) {
                throw new ApiError(1, "自动打招呼仅对女用户开放");
            }
            return true;
        });
        server.route("auto_hello/userList", r -> helloUsers(server.store, r.user()));
        server.route("auto_hello/sendReport", r -> {
            User user = r.user();
            User other = server.store.userById(r.intParam("toUid", 0));
            if (other == null) {
                throw new ApiError(1, "用户不存在");
            }
            return user.greeted.add(other.id);
        });
    }

    private static Object reportArea(Request r) throws ApiError {
        double longitude;
        double latitude;
        try {
            longitude = Double.parseDouble(Accounts.required(r, "longitude"));
            latitude = Double.parseDouble(Accounts.required(r, "latitude"));
        } catch (NumberFormatException e) {
            throw new ApiError(1, "经纬度格式错误");
        }
        if (Math.abs(longitude) > 180 || Math.abs(latitude) > 90) {
            throw new ApiError(1, "经纬度超出范围");
        }
        User user = r.user();
        user.longitude = longitude;
        user.latitude = latitude;
        return null;
    }

    /** TaskMsg: status 0 not signed (or not yet), 1 signed, 2 may sign now */
    private static Map<String, Object> signInMsg(int status, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("msg", msg);
        return m;
    }

    /** The days of this week, each signed (1), today and open (2) or else (0). */
    private static List<Map<String, Object>> signInList(User user) {
        LocalDate today = LocalDate.now();
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            LocalDate day = monday.plusDays(i);
            int status = user.signInDays.contains(day) ? 1 : day.equals(today) ? 2 : 0;
            list.add(signInMsg(status, WEEK_DAYS[i] + " " + day.getMonthValue() + "月" + day.getDayOfMonth() + "日"));
        }
        return list;
    }

    private static Object signIn(Request r) throws ApiError {
        User user = r.user();
        LocalDate today = LocalDate.now();
        if (!user.signInDays.add(today)) {
            throw new ApiError(1, "今天已经签到过了");
        }
        long week = user.signInDays.stream().filter(d -> !d.isBefore(today.with(DayOfWeek.MONDAY))).count();
        return signInMsg(1, "签到成功，本周已签到" + week + "天");
    }

    /** Up to HELLO_ROUND users of the other sex (with a profile) this user has not greeted and neither side blocks. */
    private static List<Map<String, Object>> helloUsers(Store store, User user) throws ApiError {
        List<Map<String, Object>> list = new ArrayList<>();
        for (User other : store.users()) {
            if (list.size() < HELLO_ROUND && other.isInit == 1 && other.sex != 0 && other.sex != user.sex
                    && !user.greeted.contains(other.id) && !user.blocked.contains(other.id) && !other.blocked.contains(user.id)) {
                list.add(other.info());
            }
        }
        if (list.isEmpty()) {
            throw new ApiError(773, "暂时没有可以打招呼的用户了，自动打招呼已停止");
        }
        return list;
    }
}
