/*
 * A stand-in for the platform's web API, for development and tests on this machine; not the real
 * service. It keeps its state in memory: accounts (a name's first login sets its password), login
 * sessions by state, the activation codes it was started with (each usable once), real-name and
 * phone bindings, each user's delay coupon. GET /login is the login page, any other GET the game-box page.
 * Run: java stubs/ApiStub.java [port] [activation code ...] [name=delay seconds of the name's coupon ...]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ApiStub {
    private static final String LOGIN_PAGE = "<html><body><form onsubmit=\"send(this); return false\">"
            + "<input name=\"name\"><input name=\"password\" type=\"password\"><button>Login</button></form>"
            + "<script>function send(form) { fetch('/login', {method: 'POST', body: new URLSearchParams(new FormData(form))})"
            + ".then(r => r.text()).then(t => LoginHandler.parseLoginResponse(t)); }</script></body></html>";
    private static final String GAME_BOX_PAGE = "<html><body><h1>Game box</h1><p>Download it to open the forum.</p></body></html>";
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, Integer> uids = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> phones = new HashMap<>();
    private final Map<String, Integer> couponDelays = new HashMap<>();
    private final Set<String> activationCodes = new HashSet<>();

    public static HttpServer start(int port, String... settings) throws IOException {
        ApiStub stub = new ApiStub();
        for (String setting : settings) {
            String[] coupon = setting.split("=", 2);
            if (coupon.length == 2) {
                stub.couponDelays.put(coupon[0], Integer.parseInt(coupon[1]));
            } else {
                stub.activationCodes.add(setting);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", stub::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? Arrays.copyOfRange(args, 1, args.length) : new String[0]);
        System.out.println("API stub on http://localhost:" + server.getAddress().getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (exchange.getRequestMethod().equals("GET")) {
            reply(exchange, 200, "text/html", path.equals("/login") ? LOGIN_PAGE : GAME_BOX_PAGE);
            return;
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        reply(exchange, 200, "application/json", answer(path, form).toString());
    }

    private StringBuilder answer(String path, Map<String, String> form) {
        if (path.equals("/login")) {
            return login(form.getOrDefault("name", ""), form.getOrDefault("password", ""));
        }
        if (path.equals("/activation")) {
            return activationCodes.remove(form.getOrDefault("action_code", ""))
                    ? json("code", 200, "message", "Activated")
                    : json("code", 400, "message", "Unknown or used activation code");
        }
        String name = sessions.get(form.getOrDefault("state", ""));
        if (name == null) {
            return json("code", 401, "message", "Not logged in");
        }
        switch (path) {
            case "/bind_id":
                return validIdNumber(form.getOrDefault("id_serial", ""))
                        ? json("code", 200, "result", json("id_info", json("id_checked", true, "idcard_state", 1)))
                        : json("code", 400, "message", "Invalid ID card number");
            case "/phone/bind":
                String phone = form.getOrDefault("phone", "");
                if (!phone.matches("1\\d{10}")) {
                    return json("code", 400, "message", "Invalid phone number");
                }
                phones.put(name, phone);
                return json("code", 200);
            case "/phone/state":
                return json("code", 200, "result", json("bound", phones.containsKey(name),
                        "phone", phones.getOrDefault(name, "")));
            case "/coupon/delay":
                Integer delay = couponDelays.get(name);
                return delay == null ? json("code", 404, "message", "No delay coupon")
                        : json("code", 200, "result", json("serial", "DC" + uids.get(name), "delay_seconds", delay));
            default:
                return json("code", 404, "message", "Not found");
        }
    }

    private StringBuilder login(String name, String password) {
        if (name.isEmpty() || password.isEmpty()) {
            return json("code", "400", "error", "invalid_request", "error_description", "Name and password are required");
        }
        if (!password.equals(passwords.computeIfAbsent(name, n -> password))) {
            return json("code", "401", "error", "invalid_grant", "error_description", "Wrong password");
        }
        uids.putIfAbsent(name, 10000 + uids.size() + 1);
        String state = UUID.randomUUID().toString();
        sessions.put(state, name);
        return json("code", "100", "result", json("uid", String.valueOf(uids.get(name)), "name", name,
                "state", state, "access_token", UUID.randomUUID().toString()));
    }

    /**
     * 18 characters: 17 digits and an ISO 7064 MOD 11-2 check character (a digit or X).
     */
    private static boolean validIdNumber(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return id.charAt(17) == "10X98765432".charAt(sum % 11);
    }

    /**
     * A JSON object of key, value pairs; a StringBuilder value is a nested object.
     */
    private static StringBuilder json(Object... pairs) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            out.append(i == 0 ? "" : ",").append(quote(pairs[i])).append(':');
            out.append(pairs[i + 1] instanceof String ? quote(pairs[i + 1]) : pairs[i + 1]);
        }
        return out.append('}');
    }

    private static String quote(Object s) {
        return '"' + s.toString().replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
