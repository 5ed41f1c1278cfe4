/*
 * STAND-IN for the game's backend (a game's server, not rebuilt here). A small HTTP server on this
 * machine that answers the paths the app calls, and prints one line per request.
 * Run: java stubs/server/gamebackend/GameBackend.java PORT [GAMEVERSION [SDKVERSION [FORCE]]]
 * The app reaches it through UXMW_SERVER_URL in src/main/assets/uxmw_config.properties.
 */
package gamebackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameBackend {

    /** The answer of /versions/latest: gameversion, sdkversion, force, description, url. */
    public static final Map<String, String> latest = new ConcurrentHashMap<>();
    /** Every request handled, as "METHOD /path {params}". */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private static final Pattern UID = Pattern.compile("\"uid\"\\s*:\\s*\"([^\"]*)\"");
    private static final byte[] APK = new byte[8192];

    public static HttpServer start(int port, String gameVersion, String sdkVersion, String force) throws IOException {
        latest.put("gameversion", gameVersion);
        latest.put("sdkversion", sdkVersion);
        latest.put("force", force);
        latest.put("description", "新版本 " + gameVersion);
        latest.put("url", "http://localhost:" + port + "/files/xmw_game.apk");
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", GameBackend::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String line = exchange.getRequestMethod() + " " + path + " " + params;
        requests.add(line);
        System.out.println(line);
        if (path.equals("/files/xmw_game.apk")) {
            send(exchange, "application/vnd.android.package-archive", APK);
            return;
        }
        String answer;
        switch (path) {
            case "/versions/latest":
                answer = "{" + pair("gameversion", latest.get("gameversion")) + "," + pair("sdkversion", latest.get("sdkversion"))
                        + ",\"force\":" + latest.get("force") + "," + pair("description", latest.get("description"))
                        + "," + pair("url", latest.get("url")) + "}";
                break;
            case "/games/login_role":
            case "/games/upgrade":
                answer = status(has(params, "client_id", "accountid"));
                break;
            case "/certification":
                answer = status(has(params, "appid", "rsdk", "data"));
                break;
            case "/users/verify":
                Matcher uid = UID.matcher(params.getOrDefault("extension", ""));
                answer = uid.find() && !uid.group(1).isEmpty()
                        ? "{\"status\":\"success\"," + pair("username", uid.group(1)) + ","
                        + pair("token", UUID.randomUUID().toString().replace("-", "")) + "}"
                        : status(false);
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        send(exchange, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    private static boolean has(Map<String, String> params, String... names) {
        for (String name : names) {
            if (params.getOrDefault(name, "").isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private static String status(boolean success) {
        return success ? "{\"status\":\"success\"}" : "{\"status\":\"error\"}";
    }

    private static String pair(String name, String value) {
        return "\"" + name + "\":\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String part : form.split("&")) {
            String[] kv = part.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        start(port, args.length > 1 ? args[1] : "1", args.length > 2 ? args[2] : "1", args.length > 3 ? args[3] : "0");
        System.out.println("game backend stand-in on http://localhost:" + port);
    }
}
