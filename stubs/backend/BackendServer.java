/* Stand-in for the app's server (not to be had): a small HTTP server on 127.0.0.1 with in-memory state, answering
 * the app's endpoints in the ApiBean envelope {"code":0,"message":"...","data":...} (HTTP 200; code != 0 is a
 * business error, 777 = session taken over / unknown token). Each area adds its endpoints with route(). */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class BackendServer {

    public interface Handler {
        /** The return value becomes "data". */
        Object handle(Request request) throws ApiError;
    }

    private static final String JSON = "application/json; charset=utf-8";
    private static final Map<String, String> PAGES = Map.of(
            "page/fuwu", "<html><body><h3>用户服务协议</h3><p>本页由本机测试服务器提供。</p></body></html>",
            "page/yinsi", "<html><body><h3>用户隐私协议</h3><p>本页由本机测试服务器提供。</p></body></html>",
            "page/certify", "<html><body><h3>实人认证</h3><p>本页由本机测试服务器提供。</p></body></html>",
            "page/jingwang", "<html><body><h3>净网行动</h3><p>文明交友，拒绝低俗。本页由本机测试服务器提供。</p></body></html>",
            "page/jingwang2", "<html><body><h3>净网行动</h3><p>谨防诈骗，不轻信转账。本页由本机测试服务器提供。</p></body></html>",
            "page/help", "<html><body><h3>帮助</h3><p>常见问题与客服联系方式。本页由本机测试服务器提供。</p></body></html>",
            "page/divide", "<html><body><h3>主播分成</h3><p>通话与礼物收益的分成比例。本页由本机测试服务器提供。</p></body></html>");

    public final Store store = new Store();
    /** the IM relay, through which the server sends messages and commands to users */
    ImRelay relay;
    /** SysOption as system/option sends it (JSON name -> value); a test or main() may set e.g. forceDialogUrl. */
    public final Map<String, String> options = new ConcurrentHashMap<>();
    /** WeChat Pay and Alipay as the server asks them whether an order (by its number) is paid (Wallet): billing
     * services are not rebuilt, so every order is unpaid; only a test may answer otherwise. */
    public volatile Predicate<String> billing = orderNo -> false;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer http;
    private ExecutorService executor;

    /** Starts the server on 127.0.0.1:port (0 = any free port) with every area's endpoints. */
    public static BackendServer start(int port) {
        BackendServer server = new BackendServer();
        try {
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::serve);
        server.options.put("fuwuUrl", server.baseUrl() + "page/fuwu");
        server.options.put("yinsiUrl", server.baseUrl() + "page/yinsi");
        server.options.put("helpPageUrl", server.baseUrl() + "page/help");
        server.options.put("zhuBoDivideUrl", server.baseUrl() + "page/divide");
        server.options.put("forceDialogUrl", "");
        server.options.put("forceDialogTitle", "");
        server.options.put("forceDialogDesc", "");
        Accounts.register(server);
        ImRelay.register(server);
        Chat.register(server);
        Wallet.register(server);
        Social.register(server);
        Home.register(server);
        Me.register(server);
        MainScreen.register(server);
        Greetings.register(server);
        server.http.start();
        System.out.println("[backend] listening on " + server.baseUrl());
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** e.g. "http://127.0.0.1:18080/" (the app's server URL) */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange, store);
            System.out.println("[backend] " + exchange.getRequestMethod() + " /" + request.path + " " + request.logParams());
            String page = PAGES.get(request.path);
            if (page != null) {
                send(exchange, 200, "text/html; charset=utf-8", page);
                return;
            }
            if (request.path.startsWith("cos/") && !routes.containsKey(request.path)) {
                serveCosObject(exchange, request.path.substring(4));
                return;
            }
            JsonObject body = new JsonObject();
            Handler handler = routes.get(request.path);
            if (handler == null) {
                System.out.println("[backend]   -> no such endpoint");
                body.addProperty("code", 404);
                body.addProperty("message", "no such endpoint: " + request.path);
                send(exchange, 404, JSON, gson.toJson(body));
                return;
            }
            try {
                Object data = handler.handle(request);
                body.addProperty("code", 0);
                body.addProperty("message", "success");
                body.add("data", gson.toJsonTree(data));
            } catch (ApiError e) {
                System.out.println("[backend]   -> " + e.code + " " + e.getMessage());
                body.addProperty("code", e.code);
                body.addProperty("message", e.getMessage());
            }
            send(exchange, 200, JSON, gson.toJson(body));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** An uploaded object, from the folder the COS stand-in stores into (system property cos.root). */
    private static void serveCosObject(HttpExchange exchange, String key) throws IOException {
        Path root = cosRoot();
        Path file = root.resolve(key).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain; charset=utf-8", "no such object");
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    /** The bucket folder the COS stand-in stores into (system property cos.root). */
    static Path cosRoot() {
        return Path.of(System.getProperty("cos.root", System.getProperty("java.io.tmpdir") + "/sns-cos"), Accounts.BUCKET);
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    /** Runs the server alone: BackendServer [port] [option=value ...], e.g. 18080 forceDialogUrl=http://... */
    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            server.options.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
    }
}
