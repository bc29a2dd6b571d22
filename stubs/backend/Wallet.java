/* Stand-in for the app's server (not to be had): the wallet — balances (User.diamonds, diamonds2, earnings), the
 * recharge products and pay switches, orders, the records of recharges, spending, income and withdrawals
 * (User.walletRecords), the call and message prices, the Alipay account and withdrawals. WeChat Pay and Alipay are
 * billing services and are not rebuilt: an order stays unpaid until BackendServer.billing (which only a test may
 * change) answers that it is paid; the server asks when the balance is read, and then credits the product's diamonds
 * (with the first-recharge bonus on a user's first paid order). Withdrawals need the ID card supplement (546) and a
 * bound Alipay account, and come off the earnings; the stand-in transfers no money, so a withdrawal stays "not
 * transferred". */
package backend;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

final class Wallet {
    /** the code of a withdrawal refused until the ID card is supplemented */
    static final int NEED_ID_CARD = 546;
    /** products: id, price (fen), diamonds, isDefault, first-recharge bonus */
    private static final int[][] PRODUCTS = {{1, 600, 60, 0, 60}, {2, 3000, 300, 1, 100}, {3, 9800, 980, 0, 0},
            {4, 19800, 1980, 0, 0}};
    /** withdrawal channels of the income (type 1) and the other (type 2) account: aisle, lowest (yuan), desc */
    private static final Object[][][] CHANNELS = {
            {{0, 10, "普通提现：最低10元，1-3个工作日到账"}, {1, 50, "极速提现：最低50元，2小时内到账"}},
            {{0, 1, "普通提现：最低1元，1-3个工作日到账"}, {1, 20, "极速提现：最低20元，2小时内到账"}}};
    /** modifyPrice* -> the UserInfo field (User.extra), lowest and highest price */
    private static final Object[][] PRICES = {{"modifyPriceVideo", "priceVideo", 10, 200},
            {"modifyPriceVoice", "priceVoice", 5, 100}, {"modifyPriceMesg", "priceMesg", 0, 20}};

    private final BackendServer server;
    private final String key;
    private final AtomicInteger orderSeq = new AtomicInteger();
    /** orders not yet paid */
    private final List<Order> pending = new CopyOnWriteArrayList<>();

    private static final class Order {
        /** the number the billing service knows it by (WeChat's prepay id, Alipay's out_trade_no) */
        final String no;
        final User user;
        final int[] product;

        Order(String no, User user, int[] product) {
            this.no = no;
            this.user = user;
            this.product = product;
        }
    }

    private Wallet(BackendServer server) {
        this.server = server;
        key = server.store.secret();
    }

    static void register(BackendServer server) {
        Wallet w = new Wallet(server);
        server.options.putIfAbsent("wxPay", "1");
        server.options.putIfAbsent("aliPay", "1");
        server.options.putIfAbsent("wxPayAppId", "wx5e2a1c0f3b7d9e41");
        server.route("user/balance", r -> balance(w.settle(r.user())));
        server.route("pay/payType", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("aliPay", Integer.parseInt(server.options.get("aliPay")));
            m.put("wxPay", Integer.parseInt(server.options.get("wxPay")));
            m.put("wxPayAppId", server.options.get("wxPayAppId"));
            return m;
        });
        server.route("product/list", r -> w.products(r.user()));
        server.route("pay/wxpay2", r -> w.wxPay(r, r.param("wxAppId")));
        server.route("pay/wxpay3", r -> w.wxPay(r, server.options.get("wxPayAppId")));
        server.route("pay/alipay", r -> w.orderString(r, "aliPay"));
        server.route("pay_detail/payDetail", r -> page(r, records(w.settle(r.user()), "pay")));
        server.route("pay_detail/consumerDetail", r -> page(r, records(r.user(), "consume")));
        for (String kind : new String[]{"message", "call", "gift"}) {
            server.route("income_detail/" + kind + "IncomeDetail", r -> page(r, records(r.user(), "income_" + kind)));
        }
        server.route("income/cusMenu", r -> List.of(menu(1, "消息收益"), menu(2, "通话收益"), menu(3, "礼物收益")));
        for (Object[] price : PRICES) {
            server.route("user/" + price[0], r -> {
                int value = r.intParam("price", -1);
                if (value < (Integer) price[2] || value > (Integer) price[3]) {
                    throw Accounts.fail("价格需在" + price[2] + "到" + price[3] + "钻之间");
                }
                r.user().extra.put((String) price[1], value);
                return null;
            });
        }
        server.route("user/getBankInfo", r -> Map.of("alipayAccount", r.user().own.getOrDefault("alipayAccount", "")));
        server.route("user/updateAliPayAccount", r -> {
            r.user().own.put("alipayAccount", Accounts.required(r, "alipayAccount"));
            return null;
        });
        server.route("user/takeMoneyList", r -> Social.page(r, records(r.user(), "takeMoney")));
        server.route("takeMoney/getConfig", r -> channels(r.intParam("type", 1)));
        server.route("takeMoney/incomeTakeMoney", r -> w.takeMoney(r, 1));
        server.route("takeMoney/comTakeMoney", r -> w.takeMoney(r, 2));
    }

    /** UserBalance */
    static Map<String, Object> balance(User user) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("diamonds", user.diamonds);
        m.put("diamonds2", user.diamonds2);
        m.put("balance", user.earnings);
        return m;
    }

    /** Adds a record of this kind to the user's wallet records, with the time and these name-value pairs. */
    static void record(User user, String kind, Object... nameValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("kind", kind);
        m.put("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        for (int i = 0; i < nameValues.length; i += 2) {
            m.put((String) nameValues[i], nameValues[i + 1]);
        }
        user.walletRecords.add(m);
    }

    /** The user's records of this kind, the latest first. */
    private static List<Map<String, Object>> records(User user, String kind) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : user.walletRecords) {
            if (kind.equals(m.get("kind"))) {
                list.add(0, m);
            }
        }
        return list;
    }

    /** Page (totalPage, list) number pageNum (from 1) of pageSize items. */
    private static Map<String, Object> page(Request r, List<?> items) {
        int size = Math.max(1, r.intParam("pageSize", Social.PAGE_SIZE));
        int from = Math.min(items.size(), (Math.max(1, r.intParam("pageNum", 1)) - 1) * size);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("totalPage", (items.size() + size - 1) / size);
        page.put("list", items.subList(from, Math.min(items.size(), from + size)));
        return page;
    }

    private static Map<String, Object> menu(int type, String name) {
        return Map.of("type", type, "name", name);
    }

    /** Credits the user's orders that the billing service now answers paid. */
    private User settle(User user) {
        for (Order order : pending) {
            if (order.user == user && server.billing.test(order.no) && pending.remove(order)) {
                synchronized (server.store) {
                    int diamonds = order.product[2] + (records(user, "pay").isEmpty() ? order.product[4] : 0);
                    user.diamonds += diamonds;
                    record(user, "pay", "name", name(order.product), "diamonds", diamonds, "price", order.product[1]);
                }
            }
        }
        return user;
    }

    private static String name(int[] product) {
        return product[2] + "钻石";
    }

    /** The products; the first-recharge bonus only until the user's first recharge. */
    private List<Map<String, Object>> products(User user) {
        boolean first = records(settle(user), "pay").isEmpty();
        List<Map<String, Object>> list = new ArrayList<>();
        for (int[] p : PRODUCTS) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", p[0]);
            m.put("name", name(p));
            m.put("price", p[1]);
            m.put("isDefault", p[3]);
            m.put("firstTimeDiamonds", first ? p[4] : 0);
            list.add(m);
        }
        return list;
    }

    /** A new unpaid order of the productId param, if the pay switch is on. */
    private Order order(Request r, String payOption, String prefix) throws ApiError {
        User user = r.user();
        if (!"1".equals(server.options.get(payOption))) {
            throw Accounts.fail("该支付方式未开启");
        }
        int id = r.intParam("productId", 0);
        for (int[] p : PRODUCTS) {
            if (p[0] == id) {
                Order order = new Order(prefix + user.id + String.format("%06d", orderSeq.incrementAndGet()), user, p);
                pending.add(order);
                return order;
            }
        }
        throw Accounts.fail("商品不存在");
    }

    /** WxPayInfo of a new order for the WeChat app appId (pay/wxpay3 names none: the server's), signed for WeChat. */
    private Object wxPay(Request r, String appId) throws ApiError {
        if (!server.options.get("wxPayAppId").equals(appId)) {
            throw Accounts.fail("微信应用ID错误");
        }
        Order order = order(r, "wxPay", "wx");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("appid", appId);
        m.put("noncestr", server.store.secret().substring(0, 16));
        m.put("package", "Sign=WXPay");
        m.put("partnerid", "1900000109");
        m.put("prepayid", order.no);
        m.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        m.put("sign", sign(m));
        return m;
    }

    /** The signed order string of a new order, as the Alipay SDK takes it. */
    private Object orderString(Request r, String payOption) throws ApiError {
        Order order = order(r, payOption, "ali");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("out_trade_no", order.no);
        m.put("subject", name(order.product));
        m.put("total_amount", BigDecimal.valueOf(order.product[1], 2).toPlainString());
        StringBuilder s = new StringBuilder();
        m.forEach((k, v) -> s.append(k).append('=').append(v).append('&'));
        return s.append("sign=").append(sign(m)).toString();
    }

    /** MD5 (upper-case hex) of the fields in order and the server's key, as WeChat Pay signs. */
    private String sign(Map<String, Object> fields) {
        StringBuilder s = new StringBuilder();
        fields.forEach((k, v) -> s.append(k).append('=').append(v).append('&'));
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.append("key=").append(key).toString()
                    .getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** List of MoneyConfigBean of the account type (1 income, 2 other). */
    private static List<Map<String, Object>> channels(int type) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] c : CHANNELS[type == 2 ? 1 : 0]) {
            list.add(Map.of("aisle", c[0], "lowest", c[1], "desc", c[2]));
        }
        return list;
    }

    /** Withdraws optMoney (whole yuan) from the earnings through the aisle of the account type. */
    private Object takeMoney(Request r, int type) throws ApiError {
        User user = r.user();
        Accounts.required(r, "token");
        if (!user.own.containsKey("idCardPositive")) {
            throw new ApiError(NEED_ID_CARD, "提现前请先补充身份证信息");
        }
        String account = (String) user.own.get("alipayAccount");
        if (account == null) {
            throw Accounts.fail("请先绑定支付宝账号");
        }
        Map<String, Object> channel = channels(type).stream().filter(c -> c.get("aisle").equals(r.intParam("aisle", -1)))
                .findFirst().orElseThrow(() -> Accounts.fail("提现通道不存在"));
        int money = r.intParam("optMoney", 0);
        if (money < (Integer) channel.get("lowest")) {
            throw Accounts.fail("提现金额最低为" + channel.get("lowest") + "元");
        }
        synchronized (server.store) {
            if (user.earnings.compareTo(BigDecimal.valueOf(money)) < 0) {
                throw Accounts.fail("可提现余额不足");
            }
            user.earnings = user.earnings.subtract(BigDecimal.valueOf(money));
        }
        record(user, "takeMoney", "bankRealName", user.own.getOrDefault("realName", user.nickName), "bankAccount", account,
                "bankName", "支付宝", "optMoney", money, "status", 0);
        return true;
    }
}
