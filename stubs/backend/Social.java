/* Stand-in for the app's server (not to be had): relations between users — follow and block (User.following,
 * User.blocked). */
package backend;

final class Social {
    private Social() {
    }

    static void register(BackendServer server) {
        server.route("user_follow/follow", r -> r.user().following.add(other(server, r).id));
        server.route("user_follow/unfollow", r -> r.user().following.remove(other(server, r).id));
        server.route("user_black/black", r -> r.user().blocked.add(other(server, r).id));
        server.route("user_black/unblack", r -> r.user().blocked.remove(other(server, r).id));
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
}
