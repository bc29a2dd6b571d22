/* Stand-in for the app's server (not to be had): relations between users — follow and block (User.following,
 * User.blocked) and their lists. */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

final class Social {
    static final int PAGE_SIZE = 20;

    private Social() {
    }

    static void register(BackendServer server) {
        server.route("user_follow/follow", r -> r.user().following.add(other(server, r).id));
        server.route("user_follow/unfollow", r -> r.user().following.remove(other(server, r).id));
        server.route("user_black/black", r -> r.user().blocked.add(other(server, r).id));
        server.route("user_black/unblack", r -> r.user().blocked.remove(other(server, r).id));
        server.route("user_black/blackList", r -> page(r, infos(server, r.user().blocked)));
        server.route("user_follow/fansList", r -> {
            User me = r.user();
            List<Map<String, Object>> fans = new ArrayList<>();
            for (User user : server.store.users()) {
                if (user.following.contains(me.id)) {
                    fans.add(user.info());
                }
            }
            return page(r, fans);
        });
    }

    /** The user named by the uid param (User.id): not the caller, else ApiError. */
    static User other(BackendServer server, Request r) throws ApiError {
        User other = server.store.userById(r.intParam("uid", 0));
        if (other == null) {
            throw new ApiError(1, "用户不存在");
        }
        if (other == r.user()) {
            throw new ApiError(1, "不能对自己操作");
        }
        return other;
    }

    /** UserInfo of each existing user of these ids, by id. */
    private static List<Map<String, Object>> infos(BackendServer server, Set<Integer> ids) {
        List<Map<String, Object>> infos = new ArrayList<>();
        for (int id : new TreeSet<>(ids)) {
            User user = server.store.userById(id);
            if (user != null) {
                infos.add(user.info());
            }
        }
        return infos;
    }

    /** Page (totalPage, list) number pageId (from 1) of the items, PAGE_SIZE a page. */
    static Map<String, Object> page(Request r, List<?> items) {
        int pageId = Math.max(1, r.intParam("pageId", 1));
        int from = Math.min(items.size(), (pageId - 1) * PAGE_SIZE);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("totalPage", (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        page.put("list", items.subList(from, Math.min(items.size(), from + PAGE_SIZE)));
        return page;
    }
}
