/* Stand-in for the app's server (not to be had): relations between users — follow and block (User.following,
 * User.blocked) and their lists, hiding one's online state (User.invisibleTo), profile visits (User.visitors) —
 * profiles with their guardians (the biggest givers of gifts, User.giftsFrom), reports, and posts (Store.posts) with
 * pictures, likes, comments and audit state (0 waiting, 1 passed, 2 refused; others see passed posts only). */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

public final class Social {
    static final int PAGE_SIZE = 20;
    private static final String[] REPORT_TYPES = {"色情低俗", "骚扰谩骂", "广告诈骗", "其他"};
    private static final AtomicInteger nextId = new AtomicInteger(1);
    private final BackendServer server;
    private final Store store;

    /** A post; ctime is "yyyy-MM-dd HH:mm:ss", likes hold the likers' ids. */
    public static final class Post {
        public int id;
        public User owner;
        public String ctime = now();
        public String content;
        public List<String> imgUrls;
        public int status;
        public final Set<Integer> likes = new LinkedHashSet<>();
        public final List<Comment> comments = new ArrayList<>();
    }

    public static final class Comment {
        int udcid;
        User author;
        String ctime = now();
        String content;
    }

    public static final class Report {
        public User from;
        public User about;
        public String typeId;
        public String desc;
        public int type;
        public int callId;
    }

    private Social(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(BackendServer server) {
        Social s = new Social(server);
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
        server.route("user_list/userInvisible", s::invisible);
        server.route("user_list/userDetail", r -> s.profile(r.user(), s.byUserId(r)));
        server.route("user_list/zuboDetail", r -> {
            User viewer = r.user();
            User user = s.byUserId(r);
            if (user != viewer) {
                user.visitors.put(viewer.id, System.currentTimeMillis());
            }
            return s.profile(viewer, user);
        });
        server.route("paihan/shouhu_list", s::guardians);
        server.route("accusation/typeList", r -> {
            List<Map<String, Object>> types = new ArrayList<>();
            for (int i = 0; i < REPORT_TYPES.length; i++) {
                types.add(Map.of("id", i + 1, "name", REPORT_TYPES[i]));
            }
            return types;
        });
        server.route("accusation/addNew", s::report);
        server.route("user_dynamic/save", s::save);
        server.route("user_dynamic/list", r -> s.postPage(r, s.userById(r.intParam("uid", 0)), false));
        server.route("user_dynamic/myDynamicList", r -> s.postPage(r, r.user(), true));
        server.route("user_dynamic/detail", s::detail);
        server.route("user_dynamic/onClickLikes", s::like);
        server.route("user_dynamic/insertComment", s::comment);
        server.route("user_dynamic/delComment", s::deleteComment);
        server.route("user_dynamic/delete", s::delete);
    }

    /** A new post of this owner, waiting for audit. */
    public static Post post(Store store, User owner, String content, List<String> imgUrls) {
        synchronized (store) {
            Post post = new Post();
            post.id = nextId.getAndIncrement();
            post.owner = owner;
            post.content = content;
            post.imgUrls = imgUrls;
            store.posts.put(post.id, post);
            return post;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The user named by the uid param (User.id): not the caller, else ApiError. */
    static User other(BackendServer server, Request r) throws ApiError {
        User other = found(server.store.userById(r.intParam("uid", 0)));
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

    /** Hides the caller's online state from the toUid user (status 1) or shows it again (0). */
    private Object invisible(Request r) throws ApiError {
        int toUid = userById(r.intParam("toUid", 0)).id;
        if (r.intParam("status", 0) == 1) {
            r.user().invisibleTo.add(toUid);
        } else {
            r.user().invisibleTo.remove(toUid);
        }
        return true;
    }

    private User userById(int id) throws ApiError {
        return found(store.userById(id));
    }

    private User byUserId(Request r) throws ApiError {
        return found(store.userByUserId(r.param("userId")));
    }

    private static User found(User user) throws ApiError {
        if (user == null) {
            throw new ApiError(1, "用户不存在");
        }
        return user;
    }

    /** UserInfo of a user as the viewer sees it: relations, online state, photos (extra), three newest posts. */
    Map<String, Object> profile(User viewer, User user) {
        Map<String, Object> m = user.infoFor(viewer);
        m.put("follower", store.users().stream().filter(u -> u.following.contains(user.id)).count());
        m.put("following", user.following.size());
        m.put("invisible", viewer.invisibleTo.contains(user.id) ? 1 : 0);
        m.put("isShowInvisible", viewer.sex == 2 ? 1 : 0);
        List<Object> posts = new ArrayList<>();
        for (Post post : posts(user, false)) {
            if (posts.size() < 3) {
                posts.add(entry(post));
            }
        }
        m.put("userDynamics", posts);
        return m;
    }

    /** ShouHuList: who gave this user the most diamonds in gifts, biggest first. */
    private Object guardians(Request r) throws ApiError {
        r.user();
        List<Map.Entry<Integer, Integer>> givers = new ArrayList<>(userById(r.intParam("uid", 0)).giftsFrom.entrySet());
        givers.sort(Map.Entry.<Integer, Integer>comparingByValue().reversed());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Integer, Integer> giver : givers) {
            User from = store.userById(giver.getKey());
            list.add(Map.of("fromUid", from.id, "fromHeadImgUrl", from.headImgUrl, "diamonds", giver.getValue()));
        }
        return list;
    }

    private Object report(Request r) throws ApiError {
        Report report = new Report();
        report.from = r.user();
        report.about = other(server, r);
        report.typeId = r.param("typeId");
        report.type = r.intParam("type", 0);
        report.callId = r.intParam("callId", 0);
        report.desc = r.param("desc");
        synchronized (store) {
            store.reports.add(report);
        }
        return true;
    }

    /** Publishes a post: text and pictures (URLs or keys of uploaded objects), waiting for audit. */
    private Object save(Request r) throws ApiError {
        User user = r.user();
        String content = r.param("content") == null ? "" : r.param("content").trim();
        List<String> urls = new ArrayList<>();
        for (String img : r.params("imgUrls")) {
            urls.add(img.startsWith("http://") || img.startsWith("https://") ? img : server.baseUrl() + "cos/" + img);
        }
        if (content.isEmpty() && urls.isEmpty()) {
            throw new ApiError(1, "请输入动态内容");
        }
        if (urls.size() > 9) {
            throw new ApiError(1, "最多九张图片");
        }
        post(store, user, content, urls);
        return true;
    }

    /** A user's posts, newest first: all of them for the owner, else those that passed audit. */
    private List<Post> posts(User owner, boolean all) {
        synchronized (store) {
            List<Post> list = new ArrayList<>();
            for (Post post : store.posts.values()) {
                if (post.owner == owner && (all || post.status == 1)) {
                    list.add(0, post);
                }
            }
            return list;
        }
    }

    /** DynamicBean: page pageNum (from 1) of pageSize posts. */
    private Object postPage(Request r, User owner, boolean all) throws ApiError {
        r.user();
        List<Post> posts = posts(owner, all);
        int size = Math.max(1, r.intParam("pageSize", 10));
        int from = Math.max(0, r.intParam("pageNum", 1) - 1) * size;
        List<Object> list = new ArrayList<>();
        synchronized (store) {
            for (Post post : posts.subList(Math.min(from, posts.size()), Math.min(from + size, posts.size()))) {
                list.add(entry(post));
            }
        }
        return Map.of("list", list);
    }

    /** DynamicBean.ListEntity */
    private static Map<String, Object> entry(Post post) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", post.id);
        m.put("uid", post.owner.id);
        m.put("ctime", post.ctime);
        m.put("content", post.content);
        m.put("imgUrls", post.imgUrls);
        m.put("likes", likes(post));
        m.put("comments", comments(post));
        m.put("status", post.status);
        return m;
    }

    private static List<Object> likes(Post post) {
        List<Object> likes = new ArrayList<>();
        for (int uid : post.likes) {
            likes.add(Map.of("uid", uid));
        }
        return likes;
    }

    private static List<Object> comments(Post post) {
        List<Object> comments = new ArrayList<>();
        for (Comment c : post.comments) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("udcid", c.udcid);
            m.put("uid", c.author.id);
            m.put("nickName", c.author.nickName);
            m.put("headImgUrl", c.author.headImgUrl);
            m.put("ctime", c.ctime);
            m.put("content", c.content);
            comments.add(m);
        }
        return comments;
    }

    /** The post of the udid param as the caller may see it (its owner, or passed audit), else ApiError. */
    private Post visiblePost(Request r) throws ApiError {
        User user = r.user();
        Post post = store.posts.get(r.intParam("udid", 0));
        if (post == null || (post.owner != user && post.status != 1)) {
            throw new ApiError(1, "动态不存在");
        }
        return post;
    }

    /** DynamicDetailBean */
    private Object detail(Request r) throws ApiError {
        synchronized (store) {
            Post post = visiblePost(r);
            Map<String, Object> dynamic = new LinkedHashMap<>();
            dynamic.put("id", post.id);
            dynamic.put("uid", post.owner.id);
            dynamic.put("ctime", post.ctime);
            dynamic.put("content", post.content);
            dynamic.put("likes", post.likes.size());
            dynamic.put("status", post.status);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("userDynamic", dynamic);
            m.put("comments", comments(post));
            m.put("imgUrls", post.imgUrls);
            m.put("likes", likes(post));
            m.put("nickName", post.owner.nickName);
            m.put("headImgUrl", post.owner.headImgUrl);
            return m;
        }
    }

    /** Likes the post for the uid param, or takes the like back. */
    private Object like(Request r) throws ApiError {
        synchronized (store) {
            Post post = visiblePost(r);
            int uid = userById(r.intParam("uid", 0)).id;
            if (!post.likes.remove(uid)) {
                post.likes.add(uid);
            }
            return true;
        }
    }

    private Object comment(Request r) throws ApiError {
        synchronized (store) {
            Post post = visiblePost(r);
            User author = userById(r.intParam("uid", 0));
            String content = r.param("content") == null ? "" : r.param("content").trim();
            if (content.isEmpty()) {
                throw new ApiError(1, "请输入评论内容");
            }
            comment(post, author, content);
            return true;
        }
    }

    /** A new comment of this author on the post. */
    public static Comment comment(Post post, User author, String content) {
        Comment comment = new Comment();
        comment.author = author;
        comment.content = content;
        comment.udcid = nextId.getAndIncrement();
        post.comments.add(comment);
        return comment;
    }

    /** Deletes a comment: its author's or on the caller's own post. */
    private Object deleteComment(Request r) throws ApiError {
        User user = r.user();
        int udcid = r.intParam("udcid", 0);
        synchronized (store) {
            for (Post post : store.posts.values()) {
                for (Comment c : post.comments) {
                    if (c.udcid == udcid) {
                        if (c.author != user && post.owner != user) {
                            throw new ApiError(1, "只能删除自己的评论");
                        }
                        return post.comments.remove(c);
                    }
                }
            }
        }
        throw new ApiError(1, "评论不存在");
    }

    private Object delete(Request r) throws ApiError {
        synchronized (store) {
            Post post = visiblePost(r);
            if (post.owner != r.user()) {
                throw new ApiError(1, "只能删除自己的动态");
            }
            return store.posts.remove(post.id) != null;
        }
    }
}
