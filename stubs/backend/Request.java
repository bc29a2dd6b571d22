/* Stand-in for the app's server (not to be had): one request, with GET query and form POST params together. */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request {
    /** path without leading slash, e.g. "user/myUserInfoSimple" */
    public final String path;
    private final HttpExchange exchange;
    private final Store store;
    private final Map<String, List<String>> params = new LinkedHashMap<>();

    Request(HttpExchange exchange, Store store) throws IOException {
        this.exchange = exchange;
        this.store = store;
        path = exchange.getRequestURI().getPath().replaceFirst("^/+", "").trim();
        parse(exchange.getRequestURI().getRawQuery());
        String type = header("Content-Type");
        if (type != null && type.contains("x-www-form-urlencoded")) {
            parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private void parse(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    public String param(String name) {
        List<String> values = params.get(name);
        return values == null ? null : values.get(0);
    }

    public List<String> params(String name) {
        return params.getOrDefault(name, Collections.emptyList());
    }

    /** The param as a number; fallback if absent or not a number. */
    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The user of the xxx-token header, else ApiError 777. */
    public User user() throws ApiError {
        User user = store.userByToken(header("xxx-token"));
        if (user == null) {
            throw new ApiError(777, "登录已失效，请重新登录");
        }
        return user;
    }

    /** The params for the log, passwords hidden. */
    String logParams() {
        Map<String, List<String>> shown = new LinkedHashMap<>(params);
        shown.computeIfPresent("password", (k, v) -> List.of("***"));
        return shown.toString();
    }
}
