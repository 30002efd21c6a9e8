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
 * the answer comes from the ROUTES table, keyed on the path without the leading slash (a path not
 * in it, on the key of its first part and a slash, the whole path sent as "path"), and has the
 * shape the app's response classes read: {"ret":true,"err_code":"","err_msg":"","data":...}, or
 * ret false with err_code and err_msg when the call is refused. A path not in the table gets HTTP
 * 404 with that error shape. Add an endpoint with one ROUTES.put line and a method. The web pages
 * the app opens (PAGES) are served as HTML.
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

    /** The codes sent by SMS, by phone: what a user would read on the phone. */
    public static final Map<String, String> CODES = new ConcurrentHashMap<>();
    /** Nicknames set through user/v1/portrait_set, by phone. */
    public static final Map<String, String> NAMES = new ConcurrentHashMap<>();
    /** The profiles user/v1/portrait_set keeps (its body: head_pic, sex, birthday, type, grade, className, subject), by user id. */
    static final Map<Long, JsonObject> PROFILES = new ConcurrentHashMap<>();
    /** The phone of the last sign-in, whose session the calls after it belong to. */
    static final String[] LAST_PHONE = {""};
    /** The accounts that may sign in: phone, password. */
    public static final Map<String, String> ACCOUNTS = new ConcurrentHashMap<>();
    public static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    /** The web pages the app shows in its web screens: path, title. */
    public static final Map<String, String> PAGES = new ConcurrentHashMap<>();
    /** WeChat bound to an account (user/v2/bind_weixin), by phone: the login's wxInfo (nickname, headimgurl, create_time). */
    public static final Map<String, JsonObject> WEIXIN = new ConcurrentHashMap<>();
    /** The app's current release by version_type (user/v1/check_update): version_code, download_url, update_log, forced_flag. */
    public static final Map<String, String[]> RELEASES = new ConcurrentHashMap<>(Map.of("AN", new String[]{"V3.1.4", "", "", "0"}));
    /** The home templates (school stages) a user picks from: sign-in's homeTemplate and user/v2/home/template/get/all. */
    static final com.google.gson.JsonArray TEMPLATES = new com.google.gson.JsonArray();
    /** The home page's popup (special_param.pop: id, type, data, name, pic), when the server has one. */
    public static final Map<String, String> HOME_POP = new ConcurrentHashMap<>();
    /** The home page's own title bar (special_param.home_title, home_icon), when the organisation has one. */
    public static final Map<String, String> HOME_TITLE = new ConcurrentHashMap<>();
    /** The pop-up of an organisation with its own home (HOME_TITLE) or whose row has home_pop, when HOME_POP names none: id, name, its page (PAGES). */
    static final String[] ORG_POP = {"9", "新年听读季", "h5/v1/pop/9"};
    /**
     * The home's navigation entries that open the other screens by their type (UHomePresenter.onFunctionModelClick):
     * type, name, data ("{base}": this server's address); org_classify names the school directory ContentRoutes.HOME_DIR.
     */
    static final String[][] NAV_ENTRIES = {{"res_all", "全部音频", "{\"classify\":\"" + ContentRoutes.COLUMNS[0][0] + "\"}"},
            {"channel_all", "全部专辑", "{\"topic_name\":\"\",\"topic_id\":\"\",\"classify\":\"" + ContentRoutes.COLUMNS[0][0] + "\"}"},
            {"dazhe", "限时折扣", "{}"}, {"org_classify", "校园广播", "{\"channel_id\":" + ContentRoutes.HOME_DIR + "}"}, {"res", "今日一听", "{\"id\":\"1001\"}"},
            {"res_type", "冬奥知识", "{base}h5/v1/olympic?res_type=1"}, {"url", "读书活动", "{base}h5/v1/activity/reading"},
            {"adver", "暑期特惠", "{base}h5/v1/adver/summer"}, {"user_guide", "使用指南", "{base}h5/v1/guide"}};
    /** The goods the home shows (its singlton_advertise module): id, name, describe, price. */
    static final Object[][] GOODS = {{501L, "成语故事绘本", "配有音频的成语故事", 39.8}, {502L, "英语儿歌绘本", "边听边唱的英语儿歌", 45.0},
            {503L, "语文听读教参", "配套课文朗读", 58.0}, {504L, "英语听读教参", "配套课文听力", 62.0}};
    /** How many clicked to buy each good (user/v2/home/content/report/buy), by id. */
    static final Map<String, Integer> GOOD_BUYS = new ConcurrentHashMap<>();

    static {
        ACCOUNTS.put("13800000000", "secret1");
        ACCOUNTS.put("13800000001", "secret2");
        ACCOUNTS.put("13800000002", "secret3");
        JsonObject primary = new JsonObject();
        primary.addProperty("id", "1");
        primary.addProperty("name", "小学");
        primary.addProperty("nick_name", "小学");
        primary.addProperty("descr", "小学阶段的资源");
        primary.addProperty("icon", "");
        primary.addProperty("poster", "");
        TEMPLATES.add(primary);
        PAGES.put("h5/secrecy.html", "隐私政策");
        PAGES.put("h5/v1/privacy_child", "儿童隐私保护指引");
        PAGES.put("h5/v1/agreement", "用户协议");
        PAGES.put("h5/v1/help", "新手帮助");
        PAGES.put("h5/v1/suggest", "意见反馈");
        PAGES.put("h5/deviceintrov2.html", "设备介绍");
        PAGES.put("h5/v1/intro/teacher", "设备管理");
        PAGES.put("h5/v1/help/A8R", "配网帮助");
        PAGES.put("h5/v1/family/create", "创建家庭");
        PAGES.put("h5/v1/family/res/open", "开通资源");
        PAGES.put("h5/v1/integralRule", "积分规则");
        PAGES.put("h5/buyCenter/", "购买中心");
        PAGES.put("h5/buyCenter/index.html", "购买中心");
        PAGES.put("h5/qrCode/index.html", "我的二维码");
        PAGES.put("h5/shop/index.html", "商城");
        PAGES.put(ORG_POP[2], ORG_POP[1]);
        PAGES.put("h5/v1/olympic", "冬奥知识");
        PAGES.put("h5/v1/activity/reading", "读书活动");
        PAGES.put("h5/v1/adver/summer", "暑期特惠");
        PAGES.put("h5/v1/guide", "使用指南");
        PAGES.put("h5/prepaidIntro/index.html", "预付卡");
        ROUTES.put("user/v3/login", StandInServer::login);
        ROUTES.put("user/v1/vcode/send", StandInServer::sendCode);
        ROUTES.put("user/v1/regist_phone", StandInServer::register);
        ROUTES.put("user/v1/password_reset", StandInServer::resetPassword);
        ROUTES.put("user/v1/bindPhone", StandInServer::bindPhone);
        ROUTES.put("user/v1/changePhone", StandInServer::changePhone);
        ROUTES.put("user/v2/bind_weixin", StandInServer::bindWeixin);
        ROUTES.put("user/v2/unbind_weixin", body -> WEIXIN.remove(PeopleRoutes.callerPhone(body)) == null
                ? refused("4010010", "未绑定微信") : ok(new com.google.gson.JsonPrimitive("")));
        ROUTES.put("user/v1/check_update", StandInServer::release);
        ROUTES.put("user/v2/home/template/get/all", body -> ok(TEMPLATES.deepCopy()));
        ROUTES.put("user/v1/portrait_set", StandInServer::setPortrait);
        ROUTES.put("user/v3/portrait_get", body -> ok(portrait(text(body, "phone").isEmpty() ? PeopleRoutes.callerPhone(body) : text(body, "phone"))));
        ROUTES.put("user/v2/interface", StandInServer::orgTheme);
        // Whether org_id's own row is in Winter Olympics mode (its points then open MyIntegralActivity).
        ROUTES.put("user/v1/org/judgeOrg", body -> ok(new com.google.gson.JsonPrimitive(PeopleRoutes.ORGS.values().stream()
                .anyMatch(org -> text(org, "id").equals(text(body, "org_id")) && text(org, "winter_olympics_type").equals("true")))));
        ROUTES.put("user/v3/home", StandInServer::home);
        ROUTES.put("user/v1/home_area_list", StandInServer::areas);
        ROUTES.put("user/v2/home/query", StandInServer::moduleItems);
        ROUTES.put("user/v3/isReceive", body -> ok(new com.google.gson.JsonPrimitive(false)));
        DeviceRoutes.register(ROUTES);
        PeopleRoutes.register(ROUTES);
        SchoolRoutes.register(ROUTES);
        TaskRoutes.register(ROUTES);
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
        ContentRoutes.attach(http, ROUTES);
        TaskRoutes.attach(http);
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
        String page = PAGES.get(path.replaceAll("/+", "/"));
        if (page != null) {
            byte[] html = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page + "</title></head><body><h1>"
                    + page + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, html.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(html);
            }
            return;
        }
        Route route = ROUTES.get(path);
        if (route == null && path.indexOf('/') > 0) {
            // A path with ids in it (d/<seller>/<distributor>, res/v1/book/get/<id>) goes to the route of its parent or of its first part.
            route = ROUTES.getOrDefault(path.substring(0, path.lastIndexOf('/') + 1), ROUTES.get(path.substring(0, path.indexOf('/') + 1)));
            body.addProperty("path", path);
        }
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

    /**
     * user/v3/login, by phone and password, or as a guest (the guest id and the password the app
     * made up for it, kept from the first sign-in on): the tokens, MQTT account and portrait.
     */
    private static Answer login(JsonObject body) {
        String guest = text(body, "guest");
        String phone = guest.isEmpty() ? text(body, "phone") : guest;
        if (!guest.isEmpty()) {
            ACCOUNTS.putIfAbsent(guest, text(body, "password"));
        }
        String password = ACCOUNTS.get(phone);
        if (!phone.isEmpty() && !text(body, "vcode").isEmpty()) {
            if (!text(body, "vcode").equals(CODES.remove(phone))) {
                return refused("4010005", "验证码错误");
            }
            if (password == null) {
                ACCOUNTS.put(phone, password = "");
            }
        } else if (phone.isEmpty() || password == null || !password.equals(text(body, "password"))) {
            return refused("4010003", "账号或密码错误");
        }
        LAST_PHONE[0] = phone;
        JsonObject login = new JsonObject();
        login.addProperty("user_id", PeopleRoutes.userId(phone));
        login.addProperty("type", guest.isEmpty() ? "no" : "yes");
        login.addProperty("access_token", "token-" + phone);
        login.addProperty("expires_in", "2099-01-01 00:00:00");
        login.addProperty("refresh_token", "refresh-" + phone);
        login.addProperty("password", password);
        login.addProperty("wx_password", "");
        login.addProperty("openid", "");
        JsonObject mqtt = new JsonObject();
        mqtt.addProperty("ak", "ak-" + phone);
        mqtt.addProperty("broker", System.getProperty("standin.mqtt.broker", "tcp://127.0.0.1:1883"));
        mqtt.addProperty("client_id", "client-" + phone);
        mqtt.addProperty("password", "mqtt-" + phone);
        JsonObject portrait = portrait(phone);
        JsonObject data = new JsonObject();
        data.add("tags", PeopleRoutes.topics(phone));
        data.addProperty("is_new_vip", "no");
        data.addProperty("default_tmp_id", "");
        data.addProperty("need_binding", "no");
        data.addProperty("need_nicknamed", NAMES.containsKey(phone) || ACCOUNTS.get(phone).length() > 0 ? "no" : "yes");
        data.add("login", login);
        data.add("wxInfo", WEIXIN.get(phone));
        data.add("mqtt_token", mqtt);
        data.add("portrait", portrait);
        data.add("homeTemplate", TEMPLATES.deepCopy());
        data.add("interface", orgTheme(body).json.get("data"));
        return ok(data);
    }

    /** The user's name: the nickname set, else "用户" and the phone's last three digits (the profile takes five characters). */
    static String username(String phone) {
        return NAMES.getOrDefault(phone, "用户" + phone.substring(Math.max(0, phone.length() - 3)));
    }

    /** The user's portrait: the organisations and families the user is a member of (PeopleRoutes' tables); a guest's, org -1. */
    private static JsonObject portrait(String phone) {
        JsonObject portrait = new JsonObject();
        portrait.addProperty("user_id", PeopleRoutes.userId(phone));
        portrait.addProperty("phone", phone.matches("\\d+") ? phone : String.valueOf(PeopleRoutes.userId(phone))); // a guest's: its number
        portrait.addProperty("username", username(phone));
        portrait.addProperty("is_new", ACCOUNTS.getOrDefault(phone, "").isEmpty() && !NAMES.containsKey(phone));
        JsonObject profile = profile(PeopleRoutes.userId(phone));
        boolean student = "S".equals(text(profile, "type")); // a student's grade and class, a teacher's class and subject
        String[][] fields = {{"head_pic", "head_pic"}, {"sex", "sex"}, {"birthday", "birthday"},
                {"className", student ? "student_class" : "class_name"}, {student ? "grade" : "subject", student ? "student_grade" : "subject_name"}};
        for (String[] field : fields) {
            if (profile.has(field[0])) portrait.add(field[1], profile.get(field[0]));
        }
        com.google.gson.JsonArray orgs = new com.google.gson.JsonArray();
        PeopleRoutes.memberOrgs(PeopleRoutes.userId(phone), orgs);
        if (orgs.isEmpty() && !phone.matches("\\d+")) { // a guest holds the single organisation -1
            JsonObject self = new JsonObject();
            self.addProperty("org_id", -1);
            orgs.add(self);
        }
        portrait.add("orgs", orgs);
        return portrait;
    }

    /** user/v1/vcode/send: a new six-digit code for the phone, kept in CODES. */
    private static Answer sendCode(JsonObject body) {
        String phone = text(body, "phone");
        if (!phone.matches("1\\d{10}")) {
            return refused("4010004", "手机号格式错误");
        }
        CODES.put(phone, String.format("%06d", new java.util.Random().nextInt(1000000)));
        return ok(new com.google.gson.JsonPrimitive(""));
    }

    private static boolean codeMatches(JsonObject body) {
        return !text(body, "vcode").isEmpty() && text(body, "vcode").equals(CODES.remove(text(body, "phone")));
    }

    /** user/v1/regist_phone: a new account from phone, password and the code sent. */
    private static Answer register(JsonObject body) {
        String phone = text(body, "phone");
        if (!codeMatches(body)) {
            return refused("4010005", "验证码错误");
        }
        if (ACCOUNTS.putIfAbsent(phone, text(body, "password")) != null) {
            return refused("4010006", "该手机号已注册");
        }
        JsonObject data = new JsonObject();
        data.addProperty("user_id", 10000 + Math.abs(phone.hashCode() % 10000));
        return ok(data);
    }

    /** user/v1/password_reset: a new password for an account, with the code sent. */
    private static Answer resetPassword(JsonObject body) {
        if (!ACCOUNTS.containsKey(text(body, "phone"))) {
            return refused("4010007", "该手机号未注册");
        }
        if (!codeMatches(body)) {
            return refused("4010005", "验证码错误");
        }
        ACCOUNTS.put(text(body, "phone"), text(body, "password"));
        return ok(new com.google.gson.JsonPrimitive(""));
    }

    /** user/v1/bindPhone: binds the phone to the signed-in user; the session stays. */
    private static Answer bindPhone(JsonObject body) {
        if (!codeMatches(body)) {
            return refused("4010005", "验证码错误");
        }
        ACCOUNTS.putIfAbsent(text(body, "phone"), ACCOUNTS.getOrDefault(LAST_PHONE[0], ""));
        JsonObject data = new JsonObject();
        data.addProperty("need_login", "no");
        return ok(data);
    }

    /**
     * user/v1/changePhone: the signed-in user's account moves to the phone sent, with the code
     * sent to it; the user keeps its id, password, nickname, WeChat and place at a distributor.
     */
    private static Answer changePhone(JsonObject body) {
        String phone = text(body, "phone");
        String old = PeopleRoutes.callerPhone(body);
        if (!codeMatches(body)) {
            return refused("4010005", "验证码错误");
        }
        if (ACCOUNTS.containsKey(phone)) {
            return refused("4010006", "该手机号已注册");
        }
        if (!ACCOUNTS.containsKey(old)) {
            return refused("4010007", "该手机号未注册");
        }
        PeopleRoutes.IDS_OF_PHONES.put(phone, PeopleRoutes.userId(old));
        PeopleRoutes.MOVED_PHONES.replaceAll((from, to) -> to.equals(old) ? phone : to);
        PeopleRoutes.MOVED_PHONES.put(old, phone);
        ACCOUNTS.put(phone, ACCOUNTS.remove(old));
        if (NAMES.containsKey(old)) {
            NAMES.put(phone, NAMES.remove(old));
        }
        if (WEIXIN.containsKey(old)) {
            WEIXIN.put(phone, WEIXIN.remove(old));
        }
        if (PeopleRoutes.SELLERS.containsKey(old)) {
            PeopleRoutes.SELLERS.put(phone, PeopleRoutes.SELLERS.remove(old));
        }
        LAST_PHONE[0] = phone;
        return ok(new com.google.gson.JsonPrimitive(""));
    }

    /** user/v2/bind_weixin: binds the WeChat account that the code sent stands for to the signed-in user. */
    private static Answer bindWeixin(JsonObject body) {
        String phone = PeopleRoutes.callerPhone(body);
        if (text(body, "code").isEmpty()) {
            return refused("4010009", "微信授权失败");
        }
        if (!ACCOUNTS.containsKey(phone)) {
            return refused("4010007", "该手机号未注册");
        }
        JsonObject wx = new JsonObject();
        wx.addProperty("nickname", "wx-" + text(body, "code"));
        wx.addProperty("headimgurl", "");
        wx.addProperty("create_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        WEIXIN.put(phone, wx);
        return ok(new com.google.gson.JsonPrimitive(""));
    }

    /** user/v1/check_update: the current release for version_type (none known: refused). */
    private static Answer release(JsonObject body) {
        String[] release = RELEASES.get(text(body, "version_type"));
        if (release == null) {
            return refused("4040001", "没有该版本类型");
        }
        JsonObject data = new JsonObject();
        data.addProperty("version_code", release[0]);
        data.addProperty("download_url", release[1]);
        data.addProperty("update_log", release[2]);
        data.addProperty("forced_flag", Integer.parseInt(release[3]));
        return ok(data);
    }

    /** What user/v1/portrait_set kept for a user (PROFILES), empty when nothing was saved. */
    static JsonObject profile(long userId) {
        return PROFILES.getOrDefault(userId, new JsonObject());
    }

    /** user/v1/portrait_set: the nickname and the profile of the user user_id names. */
    private static Answer setPortrait(JsonObject body) {
        String name = text(body, "username");
        if (name.isEmpty()) {
            return refused("4010008", "昵称不能为空");
        }
        NAMES.put(PeopleRoutes.phoneOf(body.get("user_id").getAsLong()), name);
        PROFILES.put(body.get("user_id").getAsLong(), body);
        return ok(new com.google.gson.JsonPrimitive(""));
    }

    /** user/v2/interface: the organisation's theme, the names of the main screen's five tabs. */
    private static Answer orgTheme(JsonObject body) {
        JsonObject theme = new JsonObject();
        theme.addProperty("timestampLast", "0");
        theme.addProperty("needRefresh", 1);
        theme.addProperty("style", "standard");
        com.google.gson.JsonArray pages = new com.google.gson.JsonArray();
        for (String name : new String[]{"首页", "我的", "听见", "应用", "管理"}) {
            JsonObject page = new JsonObject();
            page.addProperty("text", name);
            page.add("actions", new com.google.gson.JsonArray());
            pages.add(page);
        }
        // The setting tab (the fifth page) lets the user choose topics of interest (tag/v1/query).
        JsonObject tags = new JsonObject();
        tags.addProperty("module", "tags");
        tags.addProperty("status", "show");
        tags.addProperty("moduleName", "标签管理");
        pages.get(4).getAsJsonObject().getAsJsonArray("actions").add(tags);
        theme.add("pages", pages);
        return ok(theme);
    }

    /** user/v3/home: the home tab's modules, a navigation row of the series, a list of their audio and the goods. */
    private static Answer home(JsonObject body) {
        com.google.gson.JsonArray modules = new com.google.gson.JsonArray();
        String[][] defs = {{"nav", "分类导航"}, {"res_list", "今日推荐"}};
        for (int m = 0; m < defs.length; m++) {
            JsonObject module = new JsonObject();
            module.addProperty("type", defs[m][0]);
            module.addProperty("name", defs[m][1]);
            module.addProperty("title", defs[m][1]);
            module.addProperty("module_id", m + 1);
            com.google.gson.JsonArray items = new com.google.gson.JsonArray();
            // The navigation row opens the catalogue's series, the list plays their audio.
            for (Object[] channel : ContentRoutes.CHANNELS) {
                if (m == 0) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", (Long) channel[0]);
                    item.addProperty("name", (String) channel[1]);
                    item.addProperty("type", "channel");
                    item.addProperty("data", "{\"channel_id\":" + channel[0] + "}");
                    items.add(item);
                    continue;
                }
                for (Object[] audio : (Object[][]) channel[2]) {
                    JsonObject res = new JsonObject();
                    res.addProperty("res_id", (String) audio[0]);
                    res.addProperty("res_name", (String) audio[1]);
                    res.addProperty("duration", (Integer) audio[2]);
                    items.add(res);
                }
            }
            module.add("items", items);
            modules.add(module);
        }
        // The navigation row also leads to the question bank's wrong answers (subject 错题).
        JsonObject wrong = new JsonObject();
        wrong.addProperty("id", 4);
        wrong.addProperty("name", "错题");
        wrong.addProperty("type", "subject");
        wrong.addProperty("data", "{\"subject\":\"错题\"}");
        modules.get(0).getAsJsonObject().getAsJsonArray("items").add(wrong);
        // And to the catalogue's top column (ContentRoutes.COLUMNS): its kinds, its sub-columns listed, its sub-columns as cards.
        String[][] columns = {{"channel_classify", "听读分类"}, {"channel_classify_list", "听读栏目"}, {"channel_classify_list_type1", "精选栏目"}};
        for (String[] column : columns) {
            JsonObject item = new JsonObject();
            item.addProperty("id", (Long) ContentRoutes.COLUMNS[0][0]);
            item.addProperty("name", column[1]);
            item.addProperty("type", column[0]);
            item.addProperty("data", "{\"classify\":\"" + ContentRoutes.COLUMNS[0][0] + "\"}");
            modules.get(0).getAsJsonObject().getAsJsonArray("items").add(item);
        }
        for (int i = 0; i < NAV_ENTRIES.length; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("id", 11 + i);
            item.addProperty("name", NAV_ENTRIES[i][1]);
            item.addProperty("type", NAV_ENTRIES[i][0]);
            item.addProperty("data", NAV_ENTRIES[i][2].replace("{base}", ContentRoutes.base));
            item.addProperty("pic", ContentRoutes.base + "media/nav_" + NAV_ENTRIES[i][0] + ".png");
            modules.get(0).getAsJsonObject().getAsJsonArray("items").add(item);
        }
        // The goods, numMax of them at a time (更多: all of them, user/v2/home/query).
        JsonObject goods = new JsonObject();
        goods.addProperty("type", "singlton_advertise");
        goods.addProperty("name", "教师用书");
        goods.addProperty("title", "教师用书");
        goods.addProperty("module_id", modules.size() + 1);
        goods.addProperty("numMax", 2);
        com.google.gson.JsonArray goodItems = new com.google.gson.JsonArray();
        for (Object[] good : GOODS) {
            JsonObject item = new JsonObject();
            item.addProperty("id", (Long) good[0]);
            item.addProperty("name", (String) good[1]);
            item.addProperty("describe", (String) good[2]);
            item.addProperty("price", (Double) good[3]);
            item.addProperty("count", GOOD_BUYS.getOrDefault(String.valueOf(good[0]), 0));
            item.addProperty("pic", ContentRoutes.base + "media/good" + good[0] + ".png");
            item.addProperty("desc_url", ContentRoutes.base + "media/good" + good[0] + "_detail.png");
            item.addProperty("data", ContentRoutes.base + "h5/shop/index.html#/goods/" + good[0]);
            goodItems.add(item);
        }
        goods.add("items", goodItems);
        modules.add(goods);
        // Then one module of each other kind the home renders, its items from the catalogue (ContentRoutes).
        String phone = PeopleRoutes.callerPhone(body);
        String[][] kinds = {{"slider", ""}, {"today", "每日听单"}, {"master", "名师领读"}, {"classic", "名著精选"}, {"recent", "最近上新"},
                {"advertising", "编辑精选"}, {"region", "热门区域"}, {"unlimited", "猜你喜欢"}, {"singltonC", "单专辑"}, {"singltonC_title", "专辑推荐"},
                {"channel_list_double", "我的常用"}, {"channel_list_triple", "VIP会员免费"}, {"level_nav", "分级导航"}, {"new_arrival", "新品上架"},
                {"task", "本周听读任务"}, {"rank", "老师分享"}};
        for (String[] kind : kinds) {
            JsonObject module = new JsonObject();
            module.addProperty("type", kind[0]);
            module.addProperty("name", kind[1]);
            module.addProperty("title", kind[1]);
            module.addProperty("module_id", modules.size() + 1);
            module.addProperty("numMax", 2);
            module.addProperty("left_img", ContentRoutes.base + ContentRoutes.COVERS[0]);
            com.google.gson.JsonArray items = new com.google.gson.JsonArray();
            for (Object[] column : ContentRoutes.COLUMNS) {
                if (!kind[0].equals("level_nav") || !column[1].equals(ContentRoutes.COLUMNS[0][0])) continue;
                // a tab of each column under the top one, holding its series
                JsonObject tab = new JsonObject();
                tab.addProperty("name", (String) column[2]);
                com.google.gson.JsonArray entries = new com.google.gson.JsonArray();
                for (Object[] series : ContentRoutes.CHANNELS) {
                    if (ContentRoutes.inColumn(column, (Long) series[0])) entries.add(homeSeries(series, phone));
                }
                tab.add("item", entries);
                items.add(tab);
            }
            for (Object[] channel : ContentRoutes.CHANNELS) {
                if (kind[0].matches("today|new_arrival|rank")) {
                    for (Object[] audio : (Object[][]) channel[2]) {
                        JsonObject res = ContentRoutes.res((Long) channel[0], (String) channel[1], audio);
                        res.addProperty("id", Long.parseLong((String) audio[0]));
                        res.addProperty("res_name", (String) audio[1]);
                        items.add(res);
                    }
                } else if (!kind[0].matches("task|level_nav")) {
                    items.add(homeSeries(channel, phone));
                }
            }
            if (kind[0].equals("master")) module.addProperty("functionality", 2); // 更多: the hot series (res/v1/channel/selectHotC)
            if (kind[0].equals("new_arrival")) {
                module.addProperty("more_type", "new_arrival");
                module.addProperty("more_data", String.valueOf(modules.size() + 1));
            }
            if (kind[0].equals("region")) module.addProperty("place_name", areaName(text(body, "area_id")));
            if (kind[0].equals("unlimited")) {
                // the first page; user/v2/home/query gives the next ones
                module.addProperty("limit", 1);
                while (items.size() > 1) items.remove(items.size() - 1);
            }
            if (kind[0].equals("singltonC_title")) items.remove(0);
            if (kind[0].equals("task")) {
                // a family's child's (stu_id) listening tasks not yet finished
                if (text(body, "stu_id").isEmpty()) continue;
                for (JsonObject task : ContentRoutes.CHILD_TASKS.getOrDefault(text(body, "stu_id"), java.util.List.of())) {
                    if (task.get("finish").getAsInt() < task.get("total").getAsInt()) items.add(task);
                }
            }
            module.add("items", items);
            modules.add(module);
        }
        JsonObject data = new JsonObject();
        data.addProperty("timestampLast", "0");
        data.addProperty("needRefresh", 1);
        data.add("modules", modules);
        JsonObject json = ok(data).json;
        JsonObject special = new JsonObject();
        HOME_TITLE.forEach(special::addProperty);
        if (!HOME_POP.isEmpty()) {
            special.add("pop", new Gson().toJsonTree(HOME_POP));
        } else if (!HOME_TITLE.isEmpty() || PeopleRoutes.ORGS.values().stream()
                .anyMatch(org -> text(org, "id").equals(text(body, "org_id")) && org.has("home_pop"))) {
            // the organisation's own pop-up (the app shows an id once): a picture that opens its page
            JsonObject pop = new JsonObject();
            pop.addProperty("id", ORG_POP[0]);
            pop.addProperty("type", "pop");
            pop.addProperty("name", ORG_POP[1]);
            pop.addProperty("pic", ContentRoutes.base + "media/pop" + ORG_POP[0] + ".png");
            pop.addProperty("data", ContentRoutes.base + ORG_POP[2]);
            special.add("pop", pop);
        }
        // The class's shared reading, shown after the goods (sortNum: its place in the home's list).
        JsonObject read = new JsonObject();
        read.addProperty("moduleName", "班级共读");
        read.addProperty("sortNum", 4);
        com.google.gson.JsonArray reads = new com.google.gson.JsonArray();
        for (Object[] channel : ContentRoutes.CHANNELS) reads.add(homeSeries(channel, phone));
        read.add("items", reads);
        special.add("readModule", read);
        json.add("special_param", special);
        return new Answer(200, json);
    }

    /** A catalogue series as a home module's item (HomeDataBean.HomeModuleBean), opening the series; priced and bought as channel/get says. */
    private static JsonObject homeSeries(Object[] channel, String phone) {
        JsonObject item = ContentRoutes.channel(channel);
        double[] price = ContentRoutes.PRICES.getOrDefault((Long) channel[0], new double[]{0, 0});
        StringBuilder audio = new StringBuilder();
        for (Object[] res : (Object[][]) channel[2]) audio.append(audio.length() == 0 ? "" : "、").append(res[1]);
        item.addProperty("name", (String) channel[1]);
        item.addProperty("type", "channel");
        item.addProperty("data", "{\"channel_id\":" + channel[0] + "}");
        item.addProperty("pic", ContentRoutes.base + ContentRoutes.COVERS[(int) ((Long) channel[0] % ContentRoutes.COVERS.length)]);
        item.addProperty("channel_desc", audio.toString());
        item.addProperty("descr", audio.toString());
        item.addProperty("content_descr", audio.toString());
        item.addProperty("price", price[0]);
        item.addProperty("borrow_price", price[1]);
        item.addProperty("pay_mode", price[0] == 0 ? "vipFree" : "pay");
        item.addProperty("purchased", ContentRoutes.purchased(phone, (Long) channel[0]));
        // a class's shared reading (special_param.readModule) opens the series' first audio's page
        item.addProperty("zennetra", ContentRoutes.base + "h5/v1/res/" + ((Object[][]) channel[2])[0][0]);
        return item;
    }

    /** The name of the area (user/v1/home_area_list) with this code; 全国 when none is chosen. */
    private static String areaName(String code) {
        for (JsonElement area : areas(new JsonObject()).json.getAsJsonObject("data").getAsJsonArray("items")) {
            if (text(area.getAsJsonObject(), "area_code").equals(code)) return text(area.getAsJsonObject(), "area_name");
        }
        return "全国";
    }

    /** user/v2/home/query: the items of the home's module home_module_id (user/v3/home), limit of them from start. */
    private static Answer moduleItems(JsonObject body) {
        com.google.gson.JsonArray items = new com.google.gson.JsonArray();
        for (JsonElement module : home(body).json.getAsJsonObject("data").getAsJsonArray("modules")) {
            if (text(module.getAsJsonObject(), "module_id").equals(text(body, "home_module_id"))) {
                items = PeopleRoutes.page(module.getAsJsonObject().getAsJsonArray("items"), body, "limit");
                if (text(module.getAsJsonObject(), "type").equals("unlimited")) {
                    // the unlimited module pages through all the catalogue's series
                    com.google.gson.JsonArray series = new com.google.gson.JsonArray();
                    for (Object[] channel : ContentRoutes.CHANNELS) series.add(homeSeries(channel, PeopleRoutes.callerPhone(body)));
                    items = PeopleRoutes.page(series, body, "limit");
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        return ok(data);
    }

    /** user/v1/home_area_list: the areas, provinces (level 1) and their cities (level 2). */
    private static Answer areas(JsonObject body) {
        String[][] areas = {{"610000", "", "陕西省", "1"}, {"610100", "610000", "西安市", "2"}, {"610400", "610000", "咸阳市", "2"},
                {"110000", "", "北京市", "1"}, {"110100", "110000", "北京城区", "2"}};
        com.google.gson.JsonArray items = new com.google.gson.JsonArray();
        for (String[] area : areas) {
            JsonObject item = new JsonObject();
            item.addProperty("area_code", area[0]);
            item.addProperty("parent_code", area[1]);
            item.addProperty("area_name", area[2]);
            item.addProperty("full_name", area[2]);
            item.addProperty("area_level", Integer.parseInt(area[3]));
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("timestampLast", "1");
        // Nothing new for an app that holds this list already.
        data.addProperty("needRefresh", "1".equals(text(body, "timestampLast")) ? 0 : 1);
        data.add("items", items);
        return ok(data);
    }

    public static void main(String[] args) throws IOException {
        StandInServer standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + standIn.url());
    }
}
