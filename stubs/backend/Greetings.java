/* Stand-in for the app's server (not to be had): the one-key voice greeting (bat_chat/*). The users to greet are the
 * online users of the other sex (with a profile) whom this user has neither messaged nor greeted and neither side
 * blocks, the latest to enter (user/main) first; the report adds those greeted to User.greeted. */
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Greetings {
    /** how many users one one-key greeting reaches at most */
    static final int BATCH = 20;

    private Greetings() {
    }

    static void register(BackendServer server) {
        server.route("bat_chat/unSendMesgUserList", r -> {
            User me = r.user();
            List<User> users = new ArrayList<>();
            for (User other : server.store.users()) {
                if (other.online() && other.isInit == 1 && other.sex != 0 && other.sex != me.sex
                        && !me.greeted.contains(other.id) && !server.relay.talked(me.userId, other.userId)
                        && !me.blocked.contains(other.id) && !other.blocked.contains(me.id)) {
                    users.add(other);
                }
            }
            users.sort(Comparator.comparingLong((User u) -> u.activeTime).reversed());
            List<Map<String, Object>> list = new ArrayList<>();
            for (User other : users.subList(0, Math.min(BATCH, users.size()))) {
                list.add(other.info());
            }
            return list;
        });
        server.route("bat_chat/batChatReport", r -> {
            User me = r.user();
            ids(server.store, r.param("failUids"));
            me.greeted.addAll(ids(server.store, r.param("successUids")));
            return true;
        });
    }

    /** The users of a list such as "12,34," (the app's form); ApiError if one is unknown. */
    private static List<Integer> ids(Store store, String list) throws ApiError {
        List<Integer> ids = new ArrayList<>();
        for (String uid : list == null ? new String[0] : list.split(",")) {
            if (uid.trim().isEmpty()) {
                continue;
            }
            User other;
            try {
                other = store.userById(Integer.parseInt(uid.trim()));
            } catch (NumberFormatException e) {
                other = null;
            }
            if (other == null) {
                throw new ApiError(1, "用户不存在：" + uid);
            }
            ids.add(other.id);
        }
        return ids;
    }
}
