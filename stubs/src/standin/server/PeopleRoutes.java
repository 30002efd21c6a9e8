package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import static standin.server.StandInServer.ok;
import static standin.server.StandInServer.refused;

/**
 * Stand-in server routes of the organization, certification and family screens (J11, J12, J17):
 * organizations and families kept in memory with their members and departments, the areas and
 * dictionaries the forms pick from, and the teacher applications that admins examine.
 */
final class PeopleRoutes {

    /** An organization or family: its fields as the app reads them, members and departments. */
    static final Map<Long, JsonObject> ORGS = new ConcurrentHashMap<>();
    static final Map<Long, List<Long>> MEMBERS = new ConcurrentHashMap<>();
    static final Map<Long, JsonArray> DEPTS = new ConcurrentHashMap<>();
    /** A teacher's students (id, name) and student groups (group id: member ids). */
    static final Map<String, String> STUDENTS = new ConcurrentHashMap<>(Map.of("601", "张小明", "602", "李小红"));
    static final Map<String, List<String>> GROUPS = new ConcurrentHashMap<>();
    static final Map<String, String> GROUP_NAMES = new ConcurrentHashMap<>();
    /** Teacher applications, in the order they came. */
    static final List<JsonObject> AUDITS = new CopyOnWriteArrayList<>();
    private static final AtomicLong IDS = new AtomicLong(500);
    /** The signed-in user's wallet (listening coins, in cents), starting at 10.00; borrowing takes from it. */
    private static final AtomicLong WALLET = new AtomicLong(1000);
    /** Channels borrowed, in the order they came. */
    static final List<JsonObject> BORROWS = new CopyOnWriteArrayList<>();

    private PeopleRoutes() {
    }

    static void register(Map<String, StandInServer.Route> routes) {
        routes.put("bill/v1/balance", PeopleRoutes::balance);
        routes.put("bill/v1/borrow/add", PeopleRoutes::borrow);
        routes.put("bill/v1/card/query", PeopleRoutes::cards);
        routes.put("distributor/v1/scan", PeopleRoutes::scanCard);
        routes.put("bill/v1/order_submit", PeopleRoutes::order);
        routes.put("user/v1/dicts", PeopleRoutes::dicts);
        routes.put("user/v1/area_list", PeopleRoutes::areaList);
        routes.put("user/v1/area_sync", PeopleRoutes::areaSync);
        routes.put("tag/v1/query", body -> ok(new JsonArray()));
        routes.put("tag/v1/user_tags", body -> ok(new JsonArray()));
        routes.put("user/v1/org/create", PeopleRoutes::createOrg);
        routes.put("user/v1/org/get", PeopleRoutes::orgDetail);
        routes.put("user/v1/org/query", PeopleRoutes::queryOrgs);
        routes.put("user/v1/org/query_all", PeopleRoutes::queryOrgs);
        routes.put("user/v1/org/join", PeopleRoutes::join);
        routes.put("user/v1/org/quit", PeopleRoutes::quit);
        routes.put("user/v1/org/modify", PeopleRoutes::modify);
        routes.put("user/v1/dept/list", PeopleRoutes::deptList);
        routes.put("user/v1/dept/create", PeopleRoutes::createDept);
        routes.put("user/v1/qrcode/create", PeopleRoutes::qrCode);
        routes.put("user/v1/family/create", PeopleRoutes::createFamily);
        routes.put("user/v1/family/get/users", PeopleRoutes::familyUsers);
        routes.put("user/audit/v1/getPeriod", PeopleRoutes::period);
        routes.put("user/audit/v1/add", PeopleRoutes::addAudit);
        routes.put("user/audit/v1/addTeacher", PeopleRoutes::addAudit);
        routes.put("user/audit/v1/oldAdd", PeopleRoutes::addAudit);
        routes.put("user/teacher/v1/query_student", PeopleRoutes::groupStudents);
        routes.put("user/teacher/v1/save_group", PeopleRoutes::saveGroup);
        routes.put("user/teacher/v1/search", PeopleRoutes::searchStudents);
        routes.put("user/audit/v1/isExist", PeopleRoutes::auditExists);
    }

    private static String text(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static long number(JsonObject body, String name) {
        try {
            return Long.parseLong(text(body, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** user/v1/dicts by key: the industries an organization can be of. */
    private static StandInServer.Answer dicts(JsonObject body) {
        JsonArray list = new JsonArray();
        if ("industrys".equals(text(body, "key"))) {
            String[] names = {"school", "family", "party"};
            for (int i = 0; i < names.length; i++) {
                JsonObject dict = new JsonObject();
                dict.addProperty("id", i + 1);
                dict.addProperty("name", names[i]);
                list.add(dict);
            }
        }
        return ok(list);
    }

    /** An area; its id is its code, as the app looks children up by parent_code = the parent's area_id. */
    private static JsonObject area(String code, String name, int level, String parent) {
        JsonObject area = new JsonObject();
        area.addProperty("area_id", code);
        area.addProperty("area_code", code);
        area.addProperty("area_name", name);
        area.addProperty("area_level", level);
        area.addProperty("parent_code", parent);
        return area;
    }

    private static JsonArray allAreas() {
        JsonArray areas = new JsonArray();
        areas.add(area("610000", "陕西省", 1, "0"));
        areas.add(area("610100", "西安市", 2, "610000"));
        areas.add(area("610113", "雁塔区", 3, "610100"));
        areas.add(area("110000", "北京市", 1, "0"));
        areas.add(area("110100", "北京市", 2, "110000"));
        areas.add(area("110105", "朝阳区", 3, "110100"));
        return areas;
    }

    /** user/v1/area_list by parent_code (none: the provinces). */
    private static StandInServer.Answer areaList(JsonObject body) {
        String parent = text(body, "parent_code");
        if (parent.isEmpty()) parent = "0";
        JsonArray list = new JsonArray();
        for (JsonElement area : allAreas()) {
            if (parent.equals(area.getAsJsonObject().get("parent_code").getAsString())) list.add(area);
        }
        return ok(list);
    }

    /** user/v1/area_sync: every area, at version 1. */
    private static StandInServer.Answer areaSync(JsonObject body) {
        JsonObject data = new JsonObject();
        data.addProperty("ver", "1");
        data.add("items", allAreas());
        return ok(data);
    }

    private static long newOrg(String name, String industry, long admin) {
        long id = IDS.incrementAndGet();
        JsonObject org = new JsonObject();
        org.addProperty("id", id);
        org.addProperty("org_id", id);
        org.addProperty("org_name", name);
        org.addProperty("industry", industry);
        org.addProperty("org_admin_id", admin);
        ORGS.put(id, org);
        MEMBERS.put(id, new CopyOnWriteArrayList<>(List.of(admin)));
        DEPTS.put(id, new JsonArray());
        return id;
    }

    /** user/v1/org/create: a named organization in an area, its creator as admin and member. */
    private static StandInServer.Answer createOrg(JsonObject body) {
        String name = text(body, "org_name");
        if (name.isEmpty()) return refused("4000001", "单位名称不能为空");
        long id = newOrg(name, text(body, "industry"), number(body, "org_admin_id"));
        JsonObject org = ORGS.get(id);
        for (String field : new String[]{"area_id", "area_name", "org_logo", "address", "tel", "email"}) {
            org.addProperty(field, text(body, field));
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        return ok(data);
    }

    private static JsonObject org(JsonObject body) {
        long id = number(body, "org_id");
        if (id == 0) id = number(body, "id");
        return ORGS.get(id);
    }

    /** user/v1/org/get by org_id. */
    private static StandInServer.Answer orgDetail(JsonObject body) {
        JsonObject org = org(body);
        if (org == null) return refused("4040001", "单位不存在");
        JsonObject data = org.deepCopy();
        data.addProperty("user_count", MEMBERS.get(org.get("id").getAsLong()).size());
        return ok(data);
    }

    /** user/v1/org/query by a part of org_name (and industry when given). */
    private static StandInServer.Answer queryOrgs(JsonObject body) {
        String name = text(body, "org_name");
        String industry = text(body, "industry");
        JsonArray list = new JsonArray();
        for (JsonObject org : ORGS.values()) {
            if (!org.get("org_name").getAsString().contains(name)) continue;
            if (!industry.isEmpty() && !industry.equals(text(org, "industry"))) continue;
            list.add(org.deepCopy());
        }
        return ok(list);
    }

    /** The id the stand-in's login gives the account of this phone. */
    static long userId(String phone) {
        return 10000 + Math.abs(phone.hashCode() % 10000);
    }

    /** The organizations and families the user is a member of, as a portrait lists them. */
    static void memberOrgs(long user, JsonArray orgs) {
        for (Map.Entry<Long, List<Long>> members : MEMBERS.entrySet()) {
            if (!members.getValue().contains(user)) continue;
            JsonObject org = ORGS.get(members.getKey()).deepCopy();
            org.addProperty("admin_flag", org.get("org_admin_id").getAsLong() == user ? 1 : 0);
            orgs.add(org);
        }
    }

    /**
     * user/v1/org/join: the user (user_id) becomes a member; with apply_type addByPhone the
     * account of that phone is added instead, when there is one.
     */
    private static StandInServer.Answer join(JsonObject body) {
        JsonObject org = org(body);
        if (org == null) return refused("4040001", "单位不存在");
        List<Long> members = MEMBERS.get(org.get("id").getAsLong());
        long user = number(body, "user_id");
        if ("addByPhone".equals(text(body, "apply_type"))) {
            String phone = text(body, "phone");
            if (!StandInServer.ACCOUNTS.containsKey(phone)) return refused("4040002", "该手机号未注册");
            user = userId(phone);
        }
        if (!members.contains(user)) members.add(user);
        return ok(new JsonObject());
    }

    /** user/v1/org/quit: the user (user_id) leaves. */
    private static StandInServer.Answer quit(JsonObject body) {
        JsonObject org = org(body);
        if (org == null) return refused("4040001", "单位不存在");
        MEMBERS.get(org.get("id").getAsLong()).remove(Long.valueOf(number(body, "user_id")));
        return ok(new JsonObject());
    }

    /** user/v1/org/modify: the fields sent replace the stored ones. */
    private static StandInServer.Answer modify(JsonObject body) {
        JsonObject org = org(body);
        if (org == null) return refused("4040001", "单位不存在");
        for (Map.Entry<String, JsonElement> field : body.entrySet()) {
            switch (field.getKey()) {
                case "timestamp": case "nonce": case "access_token": case "sig": case "id": case "org_id":
                    break;
                default:
                    org.add(field.getKey(), field.getValue());
            }
        }
        return ok(new JsonObject());
    }

    private static StandInServer.Answer deptList(JsonObject body) {
        JsonArray depts = DEPTS.get(number(body, "org_id"));
        return ok(depts == null ? new JsonArray() : depts.deepCopy());
    }

    /** user/v1/dept/create: a named department of the organization. */
    private static StandInServer.Answer createDept(JsonObject body) {
        JsonArray depts = DEPTS.get(number(body, "org_id"));
        if (depts == null) return refused("4040001", "单位不存在");
        JsonObject dept = new JsonObject();
        dept.addProperty("id", IDS.incrementAndGet());
        dept.addProperty("dept_name", text(body, "dept_name"));
        depts.add(dept);
        JsonObject data = new JsonObject();
        data.addProperty("id", dept.get("id").getAsLong());
        return ok(data);
    }

    /** user/v1/qrcode/create: the code's text names what it binds to. */
    private static StandInServer.Answer qrCode(JsonObject body) {
        JsonObject data = new JsonObject();
        String code = "heard://" + text(body, "qrcode_type") + "/" + text(body, "qrcode_data");
        data.addProperty("qrcode", code);
        data.addProperty("qrcode_data", code);
        return ok(data);
    }

    /** user/v1/family/create: a new family with the signed-in user as its admin. */
    private static StandInServer.Answer createFamily(JsonObject body) {
        long user = userId(callerPhone(body));
        JsonObject data = new JsonObject();
        data.addProperty("id", newOrg("我的家庭", "family", user));
        return ok(data);
    }

    /** user/v1/family/get/users: the family's members, its admin flagged; no children yet. */
    private static StandInServer.Answer familyUsers(JsonObject body) {
        JsonObject family = ORGS.get(number(body, "family_id"));
        if (family == null) return refused("4040001", "家庭不存在");
        long admin = family.get("org_admin_id").getAsLong();
        JsonArray users = new JsonArray();
        for (long id : MEMBERS.get(number(body, "family_id"))) {
            JsonObject user = new JsonObject();
            user.addProperty("id", id);
            user.addProperty("admin_flag", id == admin ? 1 : 0);
            for (String phone : StandInServer.ACCOUNTS.keySet()) {
                if (userId(phone) == id) user.addProperty("phone", phone);
            }
            users.add(user);
        }
        JsonObject data = new JsonObject();
        data.add("students", new JsonArray());
        data.add("users", users);
        return ok(data);
    }

    /** user/audit/v1/getPeriod: the school's period (stage). */
    private static StandInServer.Answer period(JsonObject body) {
        JsonObject data = new JsonObject();
        data.addProperty("attr_name", "period");
        data.addProperty("attr_value", "小学");
        data.addProperty("create_time", "2026-01-01 00:00:00");
        data.addProperty("id", 1);
        data.addProperty("org_id", text(body, "org_id"));
        return ok(data);
    }

    /** user/audit/v1/add, addTeacher and oldAdd: a teacher's application to a school, to be examined. */
    private static StandInServer.Answer addAudit(JsonObject body) {
        if (text(body, "user_name").isEmpty()) return refused("4000002", "姓名不能为空");
        JsonObject audit = body.deepCopy();
        audit.addProperty("id", IDS.incrementAndGet());
        audit.addProperty("audit_status", "0");
        AUDITS.add(audit);
        return ok(new JsonObject());
    }

    /** The phone of the signed-in caller, from the token the stand-in's login gave out. */
    private static String callerPhone(JsonObject body) {
        String token = text(body, "access_token");
        return token.startsWith("token-") ? token.substring("token-".length()) : "";
    }

    /**
     * user/audit/v1/isExist: the state of the caller's application to org_id, told by err_code
     * with ret true: 50010 waiting, 50011 approved, 50012 refused, 50014 none.
     */
    private static StandInServer.Answer auditExists(JsonObject body) {
        String phone = callerPhone(body);
        String orgId = text(body, "org_id");
        String code = "50014";
        for (JsonObject audit : AUDITS) {
            if (!phone.equals(text(audit, "user_tel")) || !orgId.equals(text(audit, "org_id"))) continue;
            switch (text(audit, "audit_status")) {
                case "1": code = "50011"; break;
                case "2": code = "50012"; break;
                default: code = "50010";
            }
        }
        StandInServer.Answer answer = ok(new JsonObject());
        answer.json.addProperty("err_code", code);
        return answer;
    }

    /** bill/v1/balance: the wallet of the type asked for (only "AN", the app's, holds coins). */
    private static StandInServer.Answer balance(JsonObject body) {
        JsonObject data = new JsonObject();
        data.addProperty("balance", "AN".equals(text(body, "wallet_type")) ? WALLET.get() / 100.0 : 0);
        data.addProperty("is_new_vip", "no");
        return ok(data);
    }

    /** bill/v1/borrow/add: takes price times days from the wallet, refused when it holds too little. */
    private static StandInServer.Answer borrow(JsonObject body) {
        long days = Math.max(1, number(body, "auto_store_day"));
        long cost = Math.round(Double.parseDouble(text(body, "borrow_price")) * 100) * days;
        if (text(body, "channel_id").isEmpty() || WALLET.addAndGet(-cost) < 0) {
            WALLET.addAndGet(cost);
            return refused("4001", "balance not enough");
        }
        BORROWS.add(body);
        return ok(new JsonObject());
    }

    /** bill/v1/card/query: the recharge cards (coins at one coin a yuan) offered to the client type asked for. */
    private static StandInServer.Answer cards(JsonObject body) {
        JsonArray list = new JsonArray();
        if ("AN".equals(text(body, "card_type"))) {
            for (int yuan : new int[]{6, 30, 98}) {
                JsonObject card = new JsonObject();
                card.addProperty("id", 900 + yuan);
                card.addProperty("card_name", yuan + " coins");
                card.addProperty("price", yuan);
                list.add(card);
            }
        }
        return ok(list);
    }

    /**
     * bill/v1/order_submit: an unpaid order for the product, signed for the pay way asked for (an
     * order string for alipay, the fields WeChat wants as JSON for wxpay); nothing is credited here.
     */
    private static StandInServer.Answer order(JsonObject body) {
        if (text(body, "product_id").isEmpty()) {
            return refused("4002", "no product");
        }
        long id = IDS.incrementAndGet();
        JsonObject data = new JsonObject();
        if ("wxpay".equals(text(body, "pay_way"))) {
            JsonObject wx = new JsonObject();
            wx.addProperty("partnerid", "standin");
            wx.addProperty("prepayid", "wx" + id);
            wx.addProperty("noncestr", Long.toHexString(id));
            wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.addProperty("sign", "unsigned");
            data.addProperty("order_sign_data", wx.toString());
        } else {
            data.addProperty("order_sign_data", "out_trade_no=" + id + "&subject=" + text(body, "product_name"));
        }
        data.addProperty("order_state", 1);
        data.addProperty("pay_way", text(body, "pay_way").toUpperCase());
        data.addProperty("order_id", String.valueOf(id));
        return ok(data);
    }

    /** Sales cards issued: code, card state (-1 being identified, 0 unbound, 2 opened) and the seller's phone. */
    private static final String[][] SALE_CARDS = {
            {"XA10001", "0", ""}, {"XA10002", "2", "13800000000"}, {"XA10003", "-1", ""}};

    /** distributor/v1/scan: the state of the sales card with the scanned code, refused for a code never issued. */
    private static StandInServer.Answer scanCard(JsonObject body) {
        for (String[] card : SALE_CARDS) {
            if (card[0].equals(text(body, "code"))) {
                JsonObject data = new JsonObject();
                data.addProperty("card_state", Integer.parseInt(card[1]));
                data.addProperty("sale_phone", card[2]);
                data.addProperty("sale_user", card[2].isEmpty() ? "" : "Seller");
                return ok(data);
            }
        }
        return refused("4003", "unknown code");
    }
    /** user/teacher/v1/query_student: the students in group_id (exist_study_list) and the others. */
    private static StandInServer.Answer groupStudents(JsonObject body) {
        List<String> members = GROUPS.getOrDefault(text(body, "group_id"), List.of());
        JsonArray in = new JsonArray();
        JsonArray out = new JsonArray();
        for (Map.Entry<String, String> student : STUDENTS.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("id", student.getKey());
            row.addProperty("student_id", student.getKey());
            row.addProperty("studentName", student.getValue());
            (members.contains(student.getKey()) ? in : out).add(row);
        }
        JsonObject data = new JsonObject();
        data.add("study_list", out);
        data.add("exist_study_list", in);
        return ok(data);
    }

    /** user/teacher/v1/save_group: a new group (no group_id) or an edited one, its members moved. */
    private static StandInServer.Answer saveGroup(JsonObject body) {
        if (text(body, "group_name").isEmpty()) return refused("4000003", "分组名称不能为空");
        String id = text(body, "group_id").isEmpty() ? String.valueOf(IDS.incrementAndGet()) : text(body, "group_id");
        List<String> members = GROUPS.computeIfAbsent(id, k -> new CopyOnWriteArrayList<>());
        for (String student : text(body, "add_study_ids").split(",")) {
            if (STUDENTS.containsKey(student) && !members.contains(student)) members.add(student);
        }
        members.removeAll(List.of(text(body, "remove_study_ids").split(",")));
        GROUP_NAMES.put(id, text(body, "group_name"));
        return ok(new JsonObject());
    }

    /** user/teacher/v1/search: a page (start, limit) of the groups and of the students whose name holds keyword. */
    private static StandInServer.Answer searchStudents(JsonObject body) {
        int start = (int) number(body, "start");
        int end = start + (int) number(body, "limit");
        List<String> ids = new ArrayList<>(GROUP_NAMES.keySet());
        ids.sort(null);
        JsonArray groups = new JsonArray();
        for (String id : ids.subList(Math.min(start, ids.size()), Math.min(end, ids.size()))) {
            JsonObject group = new JsonObject();
            group.addProperty("id", Long.parseLong(id));
            group.addProperty("group_name", GROUP_NAMES.get(id));
            JsonArray members = new JsonArray();
            for (String member : GROUPS.get(id)) {
                JsonObject head = new JsonObject();
                head.addProperty("id", Long.parseLong(member));
                head.addProperty("head_pic", "media/head" + member + ".png");
                members.add(head);
            }
            group.addProperty("stu_count", members.size());
            group.add("stu_ids", members);
            groups.add(group);
        }
        List<String> found = new ArrayList<>();
        for (Map.Entry<String, String> student : STUDENTS.entrySet()) {
            if (student.getValue().contains(text(body, "keyword"))) found.add(student.getKey());
        }
        found.sort(null);
        JsonArray students = new JsonArray();
        for (String id : found.subList(Math.min(start, found.size()), Math.min(end, found.size()))) {
            JsonObject row = new JsonObject();
            for (String name : new String[]{"studentClass", "studentGrade", "teacher_id", "studentStage", "time", "patriarchPhone"}) {
                row.addProperty(name, "");
            }
            row.addProperty("studentName", STUDENTS.get(id));
            row.addProperty("headPic", "media/head" + id + ".png");
            row.addProperty("student_id", id);
            row.addProperty("id", id);
            JsonArray in = new JsonArray();
            GROUPS.forEach((group, members) -> {
                if (!members.contains(id)) return;
                JsonObject member = new JsonObject();
                member.addProperty("group_id", group);
                member.addProperty("group_name", GROUP_NAMES.get(group));
                in.add(member);
            });
            row.add("groups", in);
            students.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("group_list", groups);
        data.add("study_list", students);
        data.addProperty("stu_count", found.size());
        return ok(data);
    }
}
