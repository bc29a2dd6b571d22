/* Stand-in for the app's server (not to be had): the home tab — user lists paged from the store's users (by sex,
 * online state, distance from the reported location), the followed list, clicks, chat-up texts and one-key chat-ups,
 * the header button with its lucky draw, and the casual-chat (随聊) entry. */
package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

final class Home {
    private static final String[] CHAT_UP_TEXTS = {"你好呀，可以认识一下吗？", "看了你的照片，很想和你聊聊", "在干嘛呢？",
            "你的笑容好好看", "今天过得怎么样？"};
    /** prizes of the lucky draw and the diamonds each gives */
    private static final Map<String, Integer> PRIZES = Map.of("10钻石", 10, "20钻石", 20, "50钻石", 50);

    private final BackendServer server;
    private final Random random = new Random();
    /** user id -> the prize drawn */
    private final Map<Integer, String> prizes = new ConcurrentHashMap<>();

    private Home(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer server) {
        Home h = new Home(server);
        String images = server.baseUrl() + "cos/home/";
        server.options.put("banner1ImgUrl", image("banner1.png", 750, 240, new Color(0x3F7FD8), images));
        server.options.put("banner1OpenUrl", server.baseUrl() + "page/jingwang");
        server.options.put("banner2ImgUrl", image("banner2.png", 750, 240, new Color(0x4CAF50), images));
        server.options.put("banner2OpenUrl", server.baseUrl() + "page/jingwang2");
        // the header button: a test or main() may set another action (empty hides the button)
        server.options.put("headerButtonImgUrl", image("header.png", 96, 96, new Color(0xFF8A00), images));
        server.options.put("headerButtonAction", "luckDraw");
        server.options.put("headerButtonParam", "");
        server.route("user_list/hasNear", r -> r.user().latitude != null);
        server.route("user_list/zhuboList2", r -> h.page(r, u -> u.sex == 2, BY_ONLINE));
        server.route("user_list/userList2", r -> h.page(r, u -> u.sex == 1, BY_ONLINE));
        server.route("user_list/nearGirl", h::nearby);
        server.route("user_follow/followList", r -> {
            User viewer = r.user();
            return h.page(r, u -> viewer.following.contains(u.id), (a, b) -> 0);
        });
        server.route("user_list/click", r -> r.user().clicks.add(r.param("clickType") + " " + r.param("uid")));
        server.route("user/clickLog", r -> r.user().clicks.add(r.param("action") + " " + r.param("param")));
        server.route("user_list/chatUpTextList", r -> {
            List<Map<String, String>> texts = new ArrayList<>();
            for (String text : CHAT_UP_TEXTS) texts.add(Map.of("text", text));
            return texts;
        });
        server.route("user_list/chatUpSuccess", r -> r.user().chatUps += r.intParam("userCount", 0));
        server.route("user_list/headerButton", h::headerButton);
        server.route("luckDraw/queryDraw", r -> h.draw(r.user()));
        server.route("luckDraw/luckDrawAction", h::luckDraw);
        server.route("call/suiliao_show", r -> r.user().sex == 2);
        server.route("call/shuiliao_can_use", r -> r.user().sex == 2 && r.user().suiliaoRoom == null);
        server.route("call/suiliao_publish", h::publish);
        server.route("call/suiliao_cancel", r -> {
            User user = r.user();
            boolean open = r.param("roomId") != null && r.param("roomId").equals(user.suiliaoRoom);
            if (open) user.suiliaoRoom = null;
            return open;
        });
    }

    private static final Comparator<User> BY_ONLINE = Comparator.comparing(u -> !u.online());

    /** Page<UserInfo> (Social.page) of the other users that match, in this order. */
    private Object page(Request r, Predicate<User> match, Comparator<User> order) throws ApiError {
        User viewer = r.user();
        List<User> users = new ArrayList<>();
        for (User u : server.store.users()) {
            if (u != viewer && !viewer.blocked.contains(u.id) && match.test(u)) users.add(u);
        }
        users.sort(order);
        List<Map<String, Object>> list = new ArrayList<>();
        for (User u : users) {
            Map<String, Object> info = u.infoFor(viewer);
            info.put("isChatUp", server.relay.talked(viewer.userId, u.userId) ? 1 : 0);
            list.add(info);
        }
        return Social.page(r, list);
    }

    /** The users of the other sex who reported a location, nearest first. */
    private Object nearby(Request r) throws ApiError {
        User viewer = r.user();
        if (viewer.latitude == null) throw new ApiError(1, "请先开启定位");
        int sex = viewer.sex == 2 ? 1 : 2;
        return page(r, u -> u.sex == sex && u.latitude != null, Comparator.comparingDouble(u -> km(viewer, u)));
    }

    /** great-circle distance in km */
    static double km(User a, User b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** TitleRightBean, null (no button) when no action is set */
    private Object headerButton(Request r) throws ApiError {
        r.user();
        String action = server.options.get("headerButtonAction");
        if (action == null || action.isEmpty()) return null;
        Map<String, String> button = new LinkedHashMap<>();
        button.put("imgUrl", server.options.get("headerButtonImgUrl"));
        button.put("action", action);
        button.put("param", server.options.get("headerButtonParam"));
        return button;
    }

    /** LuckyDrawBean: the prize drawn, name null before the draw */
    private Map<String, String> draw(User user) {
        Map<String, String> bean = new LinkedHashMap<>();
        bean.put("name", prizes.get(user.id));
        return bean;
    }

    /** One draw a user: a random prize, whose diamonds are given (diamonds2). */
    private synchronized Object luckDraw(Request r) throws ApiError {
        User user = r.user();
        if (prizes.containsKey(user.id)) throw new ApiError(1, "您已经抽过奖了");
        List<String> names = new ArrayList<>(PRIZES.keySet());
        String prize = names.get(random.nextInt(names.size()));
        prizes.put(user.id, prize);
        user.diamonds2 += PRIZES.get(prize);
        return draw(user);
    }

    private Object publish(Request r) throws ApiError {
        User user = r.user();
        String room = r.param("roomId");
        if (user.sex != 2 || user.suiliaoRoom != null || room == null || room.isEmpty()) {
            throw new ApiError(1, "暂时无法发布随聊");
        }
        user.suiliaoRoom = room;
        Chat.invite(server, user, room);
        return true;
    }

    /** A plain placeholder image (one solid colour) in the object store, and its URL. */
    static String image(String name, int width, int height, Color color, String baseUrl) {
        Path file = BackendServer.cosRoot().resolve("home").resolve(name);
        try {
            if (!Files.isRegularFile(file)) {
                Files.createDirectories(file.getParent());
                BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < width; x++) {
                    for (int y = 0; y < height; y++) image.setRGB(x, y, color.getRGB());
                }
                Path part = Files.createTempFile(file.getParent(), name, ".part");
                ImageIO.write(image, "png", part.toFile());
                Files.move(part, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return baseUrl + name;
    }
}
