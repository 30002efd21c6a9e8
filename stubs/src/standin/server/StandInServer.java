package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's server, which is not part of this project: a plain HTTP server on
 * 127.0.0.1 for runs and tests on this machine (point the app at it with User.editHost(url())).
 * The app POSTs every call as a JSON body (its fields plus timestamp, nonce, access_token, sig);
 * the answer comes from the ROUTES table, keyed on the path without the leading slash, and has the
 * shape the app's response classes read: {"ret":true,"err_code":"","err_msg":"","data":...}, or
 * ret false with err_code and err_msg when the call is refused. A path not in the table gets HTTP
 * 404 with that error shape. Add an endpoint with one ROUTES.put line and a method.
 * Run alone: java -cp <app classes and gson> standin.server.StandInServer [port]
 */
public class StandInServer {

    /** Answers one call from its JSON body. */
    public interface Route {
        Answer answer(JsonObject body);
    }

    public static final class Answer {
        final int status;
        final JsonObject json;

        Answer(int status, JsonObject json) {
            this.status = status;
            this.json = json;
        }
    }

    /** The accounts that may sign in: phone, password. */
    public static final Map<String, String> ACCOUNTS = new ConcurrentHashMap<>();
    public static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();

    static {
        ACCOUNTS.put("13800000000", "secret1");
        ROUTES.put("user/v3/login", StandInServer::login);
        PeopleRoutes.register(ROUTES);
    }

    private final HttpServer server;
    /** The last body received on each path, for tests to read what the app sent. */
    private final Map<String, JsonObject> lastBodies = new ConcurrentHashMap<>();

    private StandInServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on this port of 127.0.0.1 (0: any free port). */
    public static StandInServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StandInServer standIn = new StandInServer(http);
        http.createContext("/", standIn::handle);
        http.start();
        return standIn;
    }

    /** The base URL to store as the app's host. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public JsonObject lastBody(String path) {
        return lastBodies.get(path);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        JsonObject body;
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            JsonElement parsed = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            body = new JsonObject();
        }
        lastBodies.put(path, body);
        Route route = ROUTES.get(path);
        Answer answer = route == null ? new Answer(404, error("404", "no such path: " + path)) : route.answer(body);
        byte[] bytes = new Gson().toJson(answer.json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static Answer ok(JsonElement data) {
        JsonObject json = error("", "");
        json.addProperty("ret", true);
        json.add("data", data);
        return new Answer(200, json);
    }

    /** A call the server refuses: HTTP 200 with ret false. */
    public static Answer refused(String code, String msg) {
        return new Answer(200, error(code, msg));
    }

    private static JsonObject error(String code, String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("ret", false);
        json.addProperty("err_code", code);
        json.addProperty("err_msg", msg);
        return json;
    }

    private static String text(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** user/v3/login, by phone and password: the tokens, MQTT account and portrait of the user. */
    private static Answer login(JsonObject body) {
        String phone = text(body, "phone");
        String password = ACCOUNTS.get(phone);
        if (password == null || !password.equals(text(body, "password"))) {
            return refused("4010003", "账号或密码错误");
        }
        JsonObject login = new JsonObject();
        login.addProperty("user_id", 10000 + Math.abs(phone.hashCode() % 10000));
        login.addProperty("type", "no");
        login.addProperty("access_token", "token-" + phone);
        login.addProperty("expires_in", "2099-01-01 00:00:00");
        login.addProperty("refresh_token", "refresh-" + phone);
        login.addProperty("password", password);
        login.addProperty("wx_password", "");
        login.addProperty("openid", "");
        JsonObject mqtt = new JsonObject();
        mqtt.addProperty("ak", "ak-" + phone);
        mqtt.addProperty("broker", "tcp://127.0.0.1:1883");
        mqtt.addProperty("client_id", "client-" + phone);
        mqtt.addProperty("password", "mqtt-" + phone);
        JsonObject portrait = new JsonObject();
        portrait.addProperty("phone", phone);
        portrait.addProperty("username", "user" + phone.substring(Math.max(0, phone.length() - 4)));
        portrait.add("orgs", new com.google.gson.JsonArray());
        JsonObject data = new JsonObject();
        data.add("tags", new com.google.gson.JsonArray());
        data.addProperty("is_new_vip", "no");
        data.addProperty("default_tmp_id", "");
        data.addProperty("need_binding", "no");
        data.addProperty("need_nicknamed", "no");
        data.add("login", login);
        data.add("mqtt_token", mqtt);
        data.add("portrait", portrait);
        data.add("homeTemplate", new com.google.gson.JsonArray());
        return ok(data);
    }

    public static void main(String[] args) throws IOException {
        StandInServer standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + standIn.url());
    }
}
