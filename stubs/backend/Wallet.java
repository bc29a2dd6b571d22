/* Stand-in for the app's server (not to be had): the wallet — balances (User.diamonds, diamonds2, earnings). */
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

final class Wallet {
    private Wallet() {
    }

    static void register(BackendServer server) {
        server.route("user/balance", r -> balance(r.user()));
    }

    /** UserBalance */
    static Map<String, Object> balance(User user) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("diamonds", user.diamonds);
        m.put("diamonds2", user.diamonds2);
        m.put("balance", user.earnings);
        return m;
    }
}
