package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import static standin.server.StandInServer.ok;
import static standin.server.StandInServer.refused;

/**
 * Stand-in server routes of the organization, certification and family screens:
 * organizations and families kept in memory with their members and departments, the areas and
 * dictionaries the forms pick from, the teacher applications that admins examine, and the
 * applications to join an organization with the notices they make; and the
 * account's side of the wallet, VIP, prepaid cards and scores, the sales channel and
 * borrowing. Nothing is paid here: only a test's own call puts a purchase or a VIP term in.
 */
public final class PeopleRoutes {

    /** An organization or family: its fields as the app reads them, members and departments. */
    static final Map<Long, JsonObject> ORGS = new ConcurrentHashMap<>();
    static final Map<Long, List<Long>> MEMBERS = new ConcurrentHashMap<>();
    static final Map<Long, JsonArray> DEPTS = new ConcurrentHashMap<>();
    /** The join codes made (user/v1/qrcode/create, an organization's own code): the organization or family each joins. */
    static final Map<String, Long> CODES = new ConcurrentHashMap<>();
    /** The members of each department, by department id; a member in none is ungrouped. */
    static final Map<Long, List<Long>> DEPT_USERS = new ConcurrentHashMap<>();
    /** The subjects a school teaches: {org id, subject id, name}. */
    static final Object[][] SUBJECTS = {{88L, 1L, "语文"}, {88L, 2L, "数学"}, {88L, 3L, "英语"}};
    /** The children of the families (user/student/v1/addStudent), as the family screens read them, with org_id. */
    static final List<JsonObject> CHILDREN = new CopyOnWriteArrayList<>();
    /** A teacher's students (id, name) and student groups (group id: member ids). */
    public static final Map<String, String> STUDENTS = new ConcurrentHashMap<>(Map.of("601", "张小明", "602", "李小红"));
    /** The grade and class of those students that have one. */
    public static final Map<String, String[]> STUDENT_CLASSES = new ConcurrentHashMap<>(Map.of("601", new String[]{"三年级", "2班"}, "602", new String[]{"四年级", "1班"}));
    public static final Map<String, List<String>> GROUPS = new ConcurrentHashMap<>();
    public static final Map<String, String> GROUP_NAMES = new ConcurrentHashMap<>();
    /** The phone of the teacher whose group it is (the caller of save_group that made it), by group id. */
    public static final Map<String, String> GROUP_TEACHERS = new ConcurrentHashMap<>();
    /** When each student group was made and last saved (save_group): create_time, update_time. */
    static final Map<String, String[]> GROUP_TIMES = new ConcurrentHashMap<>();
    /** Teachers followed (user/attention/v1/attendTeacher): id, follower's phone, teacher id, org id. */
    public static final List<String[]> ATTENDS = new CopyOnWriteArrayList<>();
    /** Teacher applications, in the order they came. */
    public static final List<JsonObject> AUDITS = new CopyOnWriteArrayList<>();
    /** Applications to join an organization found by search, in the order they came: id, org_id, user_id, username, apply_note, apply_time, review_state (0 waiting, 1 passed, 2 refused), review_user_id, review_note, review_time. */
    static final List<JsonObject> APPLIES = new CopyOnWriteArrayList<>();
    /** System messages read, as "phone:message id". */
    static final List<String> READ = new CopyOnWriteArrayList<>();
    static final AtomicLong IDS = new AtomicLong(500);
    /** Accounts moved to another phone (user/v1/changePhone): their ids by new phone, and the new phone by old (their tokens stay). */
    static final Map<String, Long> IDS_OF_PHONES = new ConcurrentHashMap<>();
    static final Map<String, String> MOVED_PHONES = new ConcurrentHashMap<>();
    /** The signed-in user's wallet (listening coins, in cents), starting at 10.00; borrowing and balance pay take from it. */
    private static final AtomicLong WALLET = new AtomicLong(1000);
    /** Channels borrowed, in the order they came: the call's fields and id, user (phone), state (1 borrowed, 0 returned), create_time. */
    static final List<JsonObject> BORROWS = new CopyOnWriteArrayList<>();
    /** Channels bought and paid, as "phone:channel id": paid from the balance (order_submit hapay) or put in by a test. */
    public static final List<String> PURCHASES = new CopyOnWriteArrayList<>();
    /** VIP terms paid, by phone: the day the term ends; empty unless a test puts one in. */
    public static final Map<String, String> VIPS = new ConcurrentHashMap<>();
    /** The VIP plans sold: {id, vip type, name, price, days given}. */
    static final Object[][] VIP_PLANS = {{1L, "month12", "一年会员", 198.0, 30}, {2L, "month3", "三个月会员", 58.0, 0}, {3L, "month1", "一个月会员", 25.0, 0}};
    /** Prepaid cards issued: code, kind (1 coins in yuan, 2 days of the organisation's term), amount, phone that used it ("" unused). */
    static final String[][] PREPAID = {{"CZ0001", "1", "10", ""}, {"CZ0002", "2", "365", ""}};
    /** Recharges credited to the wallet: phone, time, yuan, card kind, days. */
    static final List<String[]> RECHARGES = new CopyOnWriteArrayList<>();
    /** Scores earned (user/score/v1/add): phone, org id, type, score, time. */
    static final List<String[]> SCORES = new CopyOnWriteArrayList<>();
    /** Distributors: id, name; and their people by phone: distributor id, identity (1 dealer, 2 staff), full name. */
    static final String[][] DISTRIBUTORS = {{"D1", "西安经销商"}};
    static final Map<String, String[]> SELLERS = new ConcurrentHashMap<>(Map.of("13800000000", new String[]{"D1", "1", "Seller"}));
    /** Products the distributors sell: id, distributor id, name, description, stock. */
    static final String[][] PRODUCTS = {{"P1", "D1", "听见音箱", "课室音箱", "100"}, {"P2", "D1", "听见盒子", "家庭听盒", "50"}};
    /** Topics of interest (tag/v1/query), in ResTopicBean's form: topic_id, parent_id, level (1 a heading, 2 a topic of the heading parent_id), topic_name. */
    static final Object[][] TOPICS = {{1L, 0L, 1, "学科学习"}, {11L, 1L, 2, "国学经典"}, {12L, 1L, 2, "英语启蒙"}, {2L, 0L, 1, "兴趣拓展"}, {21L, 2L, 2, "科普百科"}, {22L, 2L, 2, "安全教育"}};
    /** The topic ids each user chose (tag/v1/update), by user id. */
    static final Map<Long, List<String>> USER_TOPICS = new ConcurrentHashMap<>();

    static {
        // The stand-in account's company, served until the end of 2099.
        putOrg(20001L, "听见学习小组", "company", userId("13800000000"));
        ORGS.get(20001L).addProperty("free", "yes");
        ORGS.get(20001L).addProperty("expire_time", "2099-12-31 23:59:59");
        // A second account's company that is not free: its users are offered borrowing and buying.
        putOrg(20002L, "听见体验中心", "company", userId("13800000001"));
        ORGS.get(20002L).addProperty("free", "no");
        // A third account's company in Winter Olympics mode (user/v1/org/judgeOrg), where it has earned a point.
        putOrg(20003L, "冰雪运动中心", "company", userId("13800000002"));
        ORGS.get(20003L).addProperty("winter_olympics_type", true);
        ORGS.get(20003L).addProperty("home_pop", true); // its home offers its pop-up (StandInServer.ORG_POP)
        SCORES.add(new String[]{"13800000002", "20003", "1", "1", "2024-09-01 08:00:00"});
        for (long seeded : new long[]{20001L, 20002L}) {
            ORGS.get(seeded).addProperty("area_id", "610113");
            ORGS.get(seeded).addProperty("area_name", "雁塔区");
        }
        for (Object[] row : ContentRoutes.CHILDREN) {
            JsonObject child = new JsonObject();
            child.addProperty("id", (Long) row[1]);
            child.addProperty("org_id", String.valueOf(row[0]));
            child.addProperty("studentName", (String) row[2]);
            CHILDREN.add(child);
        }
    }

    private PeopleRoutes() {
    }

    static void register(Map<String, StandInServer.Route> routes) {
        routes.put("bill/v1/balance", PeopleRoutes::balance);
        routes.put("bill/v1/borrow/add", PeopleRoutes::borrow);
        routes.put("bill/v1/card/query", PeopleRoutes::cards);
        routes.put("distributor/v1/scan", PeopleRoutes::scanCard);
        routes.put("distributor/v1/identity", PeopleRoutes::identity);
        routes.put("distributor/v1/product/list", PeopleRoutes::products);
        routes.put("distributor/v1/product/binding", PeopleRoutes::bindCard);
        routes.put("distributor/v1/product/details", PeopleRoutes::cardDetails);
        routes.put("distributor/v1/veryPhone", PeopleRoutes::seller);
        routes.put("d/", PeopleRoutes::sellerCard);
        routes.put("bill/v1/borrow/get", PeopleRoutes::borrowing);
        routes.put("bill/v1/borrow/restore", PeopleRoutes::giveBack);
        routes.put("bill/v1/borrow/getHistory", PeopleRoutes::borrowHistory);
        routes.put("distributor/v1/unbinding", PeopleRoutes::unbindCard);
        routes.put("distributor/v1/add", PeopleRoutes::addSeller);
        routes.put("user/audit/v1/find", PeopleRoutes::waitingAudits);
        routes.put("user/audit/v1/doAudit", body -> {
            JsonObject one = new JsonObject();
            one.addProperty("audit_id", text(body, "audit_id"));
            JsonArray data = new JsonArray();
            data.add(one);
            return examine(text(body, "tag"), data);
        });
        routes.put("user/audit/v1/doAuditAll", body -> examine(text(body, "tag"), JsonParser.parseString(text(body, "data")).getAsJsonArray()));
        routes.put("user/v1/org/getAdminUsers", PeopleRoutes::orgAdmins);
        routes.put("user/attention/v1/attendTeacher", PeopleRoutes::attend);
        routes.put("user/attention/v1/getTeacherList", PeopleRoutes::followed);
        routes.put("bill/v1/vip/query", PeopleRoutes::vipPlans);
        routes.put("bill/v1/vip/getUserVip", PeopleRoutes::vipState);
        routes.put("bill/v1/order_buy", PeopleRoutes::bought);
        routes.put("bill/v1/order_record", PeopleRoutes::orderRecords);
        routes.put("bill/v1/pay_record", PeopleRoutes::recharges);
        routes.put("prepaid/v1/card", PeopleRoutes::prepaid);
        routes.put("prepaid/v1/prepaidRecords", PeopleRoutes::prepaidRecords);
        routes.put("user/score/v1/add", PeopleRoutes::addScore);
        routes.put("user/score/v1/list", PeopleRoutes::scores);
        routes.put("user/v3/queryMark", PeopleRoutes::marks);
        routes.put("bill/v1/order_submit", PeopleRoutes::order);
        routes.put("user/v1/dicts", PeopleRoutes::dicts);
        routes.put("user/v1/area_list", PeopleRoutes::areaList);
        routes.put("user/v1/area_sync", PeopleRoutes::areaSync);
        routes.put("tag/v1/query", body -> ok(topics(null)));
        routes.put("tag/v1/user_tags", body -> ok(topics(callerPhone(body))));
        routes.put("tag/v1/update", body -> { // the caller's topics become the topic ids in tags (a comma list)
            USER_TOPICS.put(userId(callerPhone(body)), List.of(text(body, "tags").split(",")));
            return ok(topics(callerPhone(body)));
        });
        routes.put("user/v1/org/create", PeopleRoutes::createOrg);
        routes.put("user/v1/org/get", PeopleRoutes::orgDetail);
        routes.put("user/v1/org/query", PeopleRoutes::queryOrgs);
        routes.put("user/v1/org/query_all", PeopleRoutes::queryOrgs);
        routes.put("user/v1/org/join", PeopleRoutes::join);
        routes.put("user/v1/org/quit", PeopleRoutes::quit);
        routes.put("user/v1/org/modify", PeopleRoutes::modify);
        routes.put("user/v1/dept/list", PeopleRoutes::deptList);
        routes.put("user/v1/dept/create", PeopleRoutes::createDept);
        routes.put("user/v1/dept/move_batch", body -> moveMembers(body, true));
        routes.put("user/v1/dept/quit_batch", body -> moveMembers(body, false));
        routes.put("user/v1/dept/delete", PeopleRoutes::deleteDept);
        routes.put("user/v1/user_list", PeopleRoutes::userList);
        routes.put("user/v1/org/page", PeopleRoutes::subjects);
        routes.put("user/v1/org/expire", PeopleRoutes::expire);
        routes.put("user/v1/qrcode/create", PeopleRoutes::qrCode);
        routes.put("user/v1/family/create", PeopleRoutes::createFamily);
        routes.put("user/v1/family/get/users", PeopleRoutes::familyUsers);
        routes.put("user/student/v1/addStudent", PeopleRoutes::addChild);
        routes.put("user/student/v1/delStudent", body -> CHILDREN.removeIf(child -> text(child, "id").equals(text(body, "stu_id")))
                ? ok(new JsonObject()) : refused("4040006", "学生不存在"));
        routes.put("user/student/v1/bindingDevice", PeopleRoutes::childDevice);
        routes.put("user/student/v1/updateStudent", PeopleRoutes::editChild);
        routes.put("user/teacher/v1/getTeacher", PeopleRoutes::findTeachers);
        routes.put("user/audit/v1/getPeriod", PeopleRoutes::period);
        routes.put("user/audit/v1/add", PeopleRoutes::addAudit);
        routes.put("user/audit/v1/addTeacher", PeopleRoutes::addTeacher);
        routes.put("user/audit/v1/oldAdd", PeopleRoutes::addAudit);
        routes.put("user/teacher/v1/query_student", PeopleRoutes::groupStudents);
        routes.put("user/teacher/v1/save_group", PeopleRoutes::saveGroup);
        routes.put("user/teacher/v1/query_group", PeopleRoutes::teacherGroups);
        routes.put("user/teacher/v1/move_group", PeopleRoutes::moveStudent);
        routes.put("user/teacher/v1/search", PeopleRoutes::searchStudents);
        routes.put("user/audit/v1/isExist", PeopleRoutes::auditExists);
        routes.put("user/audit/v1/isConfirm", PeopleRoutes::teacherData);
        // Whether the caller has sent its teacher data (an application) to org_id.
        routes.put("user/audit/v1/oldAudit", body -> ok(new JsonPrimitive(latestAudit(callerPhone(body), text(body, "org_id")) != null)));
        routes.put("user/teacher/v1/get_message_stamp", body -> { // how many of the students' messages the teacher's notices (query_message) list are unread
            JsonObject count = new JsonObject();
            int unread = 0;
            for (JsonElement message : StandInServer.ROUTES.get("user/teacher/v1/query_message").answer(body).json.getAsJsonArray("data")) {
                if (number(message.getAsJsonObject(), "is_read") == 0) unread++;
            }
            count.addProperty("count", unread);
            return ok(count);
        });
        routes.put("user/audit/v1/editInfo", PeopleRoutes::editAudit);
        routes.put("user/v1/org/apply_list", PeopleRoutes::applyList);
        routes.put("user/v1/org/apply_review", PeopleRoutes::review);
        routes.put("user/v1/sys_message", PeopleRoutes::messages);
        routes.put("user/v1/sys_message_readed", PeopleRoutes::readMessage);
        routes.put("user/v3/deleteApply", PeopleRoutes::deleteAccount);
    }

    static String text(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static long number(JsonObject body, String name) {
        try {
            return Long.parseLong(text(body, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The page of list from "start", at most the count in field (all of it when the body has no field). */
    static JsonArray page(JsonArray list, JsonObject body, String field) {
        int start = (int) number(body, "start");
        int limit = body.has(field) ? (int) number(body, field) : list.size();
        JsonArray page = new JsonArray();
        for (int i = start; i < list.size() && i < start + limit; i++) page.add(list.get(i));
        return page;
    }

    /** user/v1/dicts by key: the industries an organization can be of. */
    private static StandInServer.Answer dicts(JsonObject body) {
        JsonArray list = new JsonArray();
        if ("industrys".equals(text(body, "key"))) {
            String[] names = {"school", "famliy", "party"};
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
        return putOrg(IDS.incrementAndGet(), name, industry, admin);
    }

    private static long putOrg(long id, String name, String industry, long admin) {
        JsonObject org = new JsonObject();
        org.addProperty("id", id);
        org.addProperty("org_id", id);
        org.addProperty("org_name", name);
        org.addProperty("industry", industry);
        org.addProperty("org_admin_id", admin);
        org.addProperty("temp_id", StandInServer.TEMPLATES.get(0).getAsJsonObject().get("id").getAsString());
        org.addProperty("temp_name", StandInServer.TEMPLATES.get(0).getAsJsonObject().get("name").getAsString());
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
        if (id == 0) id = CODES.getOrDefault(text(body, "qrcode"), 0L);
        return ORGS.get(id);
    }

    /** user/v1/org/get by org_id, with its admin's name and its term (expireTime). */
    private static StandInServer.Answer orgDetail(JsonObject body) {
        JsonObject org = org(body);
        if (org == null) return refused("4040001", "单位不存在");
        JsonObject data = org.deepCopy();
        data.addProperty("user_count", MEMBERS.get(org.get("id").getAsLong()).size());
        for (String field : new String[]{"address", "tel", "email"}) data.addProperty(field, text(org, field));
        data.addProperty("adminName", StandInServer.username(phoneOf(number(org, "org_admin_id"))));
        data.addProperty("expireTime", text(org, "expire_time"));
        data.addProperty("qrcode", joinCode("ORG", String.valueOf(org.get("id").getAsLong()), org.get("id").getAsLong()));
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
    public static long userId(String phone) {
        Long moved = IDS_OF_PHONES.get(phone);
        return moved != null ? moved : 10000 + Math.abs(phone.hashCode() % 10000);
    }

    /** The rows of TOPICS in ResTopicBean's form (id the topic_id): all of them, or those the user of phone chose. */
    static JsonArray topics(String phone) {
        JsonArray list = new JsonArray();
        for (Object[] row : TOPICS) {
            if (phone != null && !USER_TOPICS.getOrDefault(userId(phone), List.of()).contains(String.valueOf(row[0]))) continue;
            JsonObject topic = new JsonObject();
            topic.addProperty("id", (Long) row[0]);
            topic.addProperty("topic_id", (Long) row[0]);
            topic.addProperty("parent_id", (Long) row[1]);
            topic.addProperty("level", (Integer) row[2]);
            topic.addProperty("topic_name", (String) row[3]);
            list.add(topic);
        }
        return list;
    }

    /** The organizations and families the user is a member of, with their admin (id, name, VIP 2 while a term runs) and the devices bound to each, as a portrait lists them. */
    static void memberOrgs(long user, JsonArray orgs) {
        for (Map.Entry<Long, List<Long>> members : MEMBERS.entrySet()) {
            if (!members.getValue().contains(user)) continue;
            JsonObject org = ORGS.get(members.getKey()).deepCopy();
            org.addProperty("admin_flag", org.get("org_admin_id").getAsLong() == user ? 1 : 0);
            String admin = phoneOf(org.get("org_admin_id").getAsLong());
            org.addProperty("adminId", org.get("org_admin_id").getAsLong());
            org.addProperty("adminName", StandInServer.username(admin));
            org.addProperty("adminVip", VIPS.getOrDefault(admin, "").compareTo(now()) > 0 ? 2 : 0);
            org.add("devices", DeviceRoutes.boundTo(String.valueOf(members.getKey())));
            orgs.add(org);
        }
    }

    /**
     * user/v1/org/join: the user (user_id) becomes a member; with apply_type addByPhone the
     * account of that phone is added instead, when there is one; with apply_type search the
     * user's application (apply_note) waits for the organization's review. A scanned join code
     * (qrcode) names the organization or family when org_id is not sent.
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
        if ("search".equals(text(body, "apply_type")) && !members.contains(user)) {
            JsonObject apply = new JsonObject();
            apply.addProperty("id", IDS.incrementAndGet());
            apply.addProperty("org_id", org.get("id").getAsLong());
            apply.addProperty("user_id", user);
            apply.addProperty("username", StandInServer.username(phoneOf(user)));
            apply.addProperty("apply_note", text(body, "apply_note"));
            apply.addProperty("apply_time", now());
            apply.addProperty("review_state", 0);
            APPLIES.add(apply);
            return ok(new JsonObject());
        }
        if (!members.contains(user)) members.add(user);
        JsonObject data = new JsonObject(); // what a family's join code answers (JoinFamilyResponse)
        data.addProperty("familyId", org.get("id").getAsLong());
        data.addProperty("familyName", text(org, "org_name"));
        return ok(data);
    }

    /** user/v1/org/apply_list: a page (start, limit) of the applications to org_id in review_state, of user_id and review_user_id when given. */
    private static StandInServer.Answer applyList(JsonObject body) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject apply : APPLIES) {
            if (!text(apply, "org_id").equals(text(body, "org_id")) || !text(apply, "review_state").equals(text(body, "review_state"))) continue;
            if (body.has("user_id") && !text(apply, "user_id").equals(text(body, "user_id"))) continue;
            if (body.has("review_user_id") && !text(apply, "review_user_id").equals(text(body, "review_user_id"))) continue;
            found.add(apply);
        }
        int start = (int) number(body, "start");
        int limit = body.has("limit") ? (int) number(body, "limit") : found.size();
        JsonArray items = new JsonArray();
        for (int i = start; i < found.size() && i < start + limit; i++) items.add(found.get(i).deepCopy());
        JsonObject data = new JsonObject();
        data.addProperty("start", start);
        data.add("items", items);
        return ok(data);
    }

    /** user/v1/org/apply_review: the waiting application apply_id takes review_state (1 passed: the applicant becomes a member), the reviewer (user_id) and review_note. */
    private static StandInServer.Answer review(JsonObject body) {
        for (JsonObject apply : APPLIES) {
            if (!text(apply, "id").equals(text(body, "apply_id"))) continue;
            if (!"0".equals(text(apply, "review_state"))) return refused("4000012", "申请已处理");
            apply.addProperty("review_state", number(body, "review_state"));
            apply.addProperty("review_user_id", number(body, "user_id"));
            apply.addProperty("review_note", text(body, "review_note"));
            apply.addProperty("review_time", now());
            List<Long> members = MEMBERS.get(number(apply, "org_id"));
            if (number(body, "review_state") == 1 && members != null && !members.contains(number(apply, "user_id"))) members.add(number(apply, "user_id"));
            return ok(new JsonPrimitive(""));
        }
        return refused("4040007", "申请不存在");
    }

    /**
     * user/v1/sys_message: the caller's notices, newest first: each application to an organization
     * the caller administers, and each of the caller's own applications once reviewed; if_read 1
     * when read. A limit of 0 lists them all.
     */
    private static StandInServer.Answer messages(JsonObject body) {
        String phone = callerPhone(body);
        long user = userId(phone);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject apply : APPLIES) {
            JsonObject org = ORGS.get(number(apply, "org_id"));
            if (org == null) continue;
            JsonObject message = new JsonObject();
            message.addProperty("id", number(apply, "id"));
            if (number(org, "org_admin_id") == user) {
                message.addProperty("title", text(apply, "username") + "申请加入" + text(org, "org_name"));
                message.addProperty("create_time", text(apply, "apply_time"));
            } else if (number(apply, "user_id") == user && !"0".equals(text(apply, "review_state"))) {
                message.addProperty("title", "加入" + text(org, "org_name") + ("1".equals(text(apply, "review_state")) ? "的申请已通过" : "的申请未通过"));
                message.addProperty("create_time", text(apply, "review_time"));
            } else {
                continue;
            }
            message.addProperty("poster", text(org, "org_logo"));
            message.addProperty("if_read", READ.contains(phone + ":" + text(message, "id")) ? 1 : 0);
            found.add(0, message);
        }
        int start = (int) number(body, "start");
        int limit = number(body, "limit") > 0 ? (int) number(body, "limit") : found.size();
        JsonArray items = new JsonArray();
        for (int i = start; i < found.size() && i < start + limit; i++) items.add(found.get(i));
        JsonObject data = new JsonObject();
        data.addProperty("start", start);
        data.add("items", items);
        return ok(data);
    }

    /** user/v1/sys_message_readed: the caller has read message_id (-1: every notice listed now). */
    private static StandInServer.Answer readMessage(JsonObject body) {
        String phone = callerPhone(body);
        if (!"-1".equals(text(body, "message_id"))) {
            READ.add(phone + ":" + text(body, "message_id"));
            return ok(new JsonPrimitive(""));
        }
        JsonObject all = new JsonObject();
        all.addProperty("access_token", text(body, "access_token"));
        for (JsonElement message : messages(all).json.getAsJsonObject("data").getAsJsonArray("items")) {
            READ.add(phone + ":" + text(message.getAsJsonObject(), "id"));
        }
        return ok(new JsonPrimitive(""));
    }

    /** user/v3/deleteApply: the account of phone goes, with the code sent to it; it leaves every organization. */
    private static StandInServer.Answer deleteAccount(JsonObject body) {
        String phone = text(body, "phone");
        if (text(body, "vcode").isEmpty() || !text(body, "vcode").equals(StandInServer.CODES.remove(phone))) {
            return refused("4010005", "验证码错误");
        }
        if (StandInServer.ACCOUNTS.remove(phone) == null) return refused("4010007", "该手机号未注册");
        StandInServer.NAMES.remove(phone);
        for (List<Long> members : MEMBERS.values()) members.remove(Long.valueOf(userId(phone)));
        return ok(new JsonObject());
    }

    /** user/v1/org/quit: the user (user_id) leaves. */
    private static StandInServer.Answer quit(JsonObject body) {
        JsonObject org = org(body);
        if (org == null) return refused("4040001", "单位不存在");
        MEMBERS.get(org.get("id").getAsLong()).remove(Long.valueOf(number(body, "user_id")));
        return ok(new JsonPrimitive(""));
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
        return ok(new JsonPrimitive(""));
    }

    /** The members of the organization in no department of it. */
    private static List<Long> ungrouped(long orgId) {
        List<Long> users = new ArrayList<>(MEMBERS.get(orgId));
        for (JsonElement dept : DEPTS.get(orgId)) {
            users.removeAll(DEPT_USERS.get(dept.getAsJsonObject().get("id").getAsLong()));
        }
        return users;
    }

    /** user/v1/dept/list: the organization with its departments, each counting its members, and the ungrouped count. */
    private static StandInServer.Answer deptList(JsonObject body) {
        JsonObject org = org(body);
        if (org == null) return refused("4040001", "单位不存在");
        long orgId = org.get("id").getAsLong();
        JsonArray items = new JsonArray();
        for (JsonElement dept : DEPTS.get(orgId)) {
            JsonObject item = dept.getAsJsonObject().deepCopy();
            item.addProperty("user_count", DEPT_USERS.get(item.get("id").getAsLong()).size());
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("org_name", text(org, "org_name"));
        data.addProperty("org_logo", text(org, "org_logo"));
        data.addProperty("industry", text(org, "industry"));
        data.addProperty("expireTime", text(org, "expire_time"));
        data.addProperty("org_user_total", MEMBERS.get(orgId).size());
        data.addProperty("no_groupuser_total", ungrouped(orgId).size());
        data.add("items", items);
        return ok(data);
    }

    /**
     * user/v1/user_list: the members of the organization in dept_id (0: those in no department;
     * none: all), with their names and phones, the admin's role "admin".
     */
    private static StandInServer.Answer userList(JsonObject body) {
        JsonObject org = org(body);
        if (org == null) return refused("4040001", "单位不存在");
        long orgId = org.get("id").getAsLong();
        List<Long> users = !body.has("dept_id") ? MEMBERS.get(orgId)
                : number(body, "dept_id") == 0 ? ungrouped(orgId) : DEPT_USERS.getOrDefault(number(body, "dept_id"), List.of());
        JsonArray items = new JsonArray();
        for (long id : users) {
            JsonObject user = new JsonObject();
            user.addProperty("user_id", id);
            user.addProperty("phone", phoneOf(id));
            user.addProperty("username", StandInServer.username(phoneOf(id)));
            user.addProperty("head_pic", text(StandInServer.profile(id), "head_pic"));
            user.addProperty("role", id == org.get("org_admin_id").getAsLong() ? "admin" : "user");
            items.add(user);
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        return ok(data);
    }

    /** The phone of the account with this user id ("" for none). */
    static String phoneOf(long user) {
        for (String phone : StandInServer.ACCOUNTS.keySet()) {
            if (userId(phone) == user) return phone;
        }
        return "";
    }

    /**
     * user/v1/dept/move_batch and quit_batch: each of "users" ({user_id, group_id}; on move_batch
     * {user_id, old_group_id, new_group_id}) leaves the departments it is in; on move_batch it then joins new_group_id.
     */
    private static StandInServer.Answer moveMembers(JsonObject body, boolean move) {
        JsonElement users = body.get("users");
        if (users == null || !users.isJsonArray()) return refused("4000005", "未选择成员");
        for (JsonElement element : users.getAsJsonArray()) {
            long user = number(element.getAsJsonObject(), "user_id");
            long dept = number(element.getAsJsonObject(), move ? "new_group_id" : "group_id");
            DEPT_USERS.values().forEach(members -> members.remove(Long.valueOf(user)));
            if (move && DEPT_USERS.containsKey(dept)) DEPT_USERS.get(dept).add(user);
        }
        return ok(new JsonPrimitive(""));
    }

    /** user/v1/dept/delete: the department goes; its members become ungrouped. */
    private static StandInServer.Answer deleteDept(JsonObject body) {
        long id = number(body, "group_id");
        if (DEPT_USERS.remove(id) == null) return refused("4040003", "部门不存在");
        for (JsonArray depts : DEPTS.values()) {
            for (int i = depts.size() - 1; i >= 0; i--) {
                if (depts.get(i).getAsJsonObject().get("id").getAsLong() == id) depts.remove(i);
            }
        }
        return ok(new JsonPrimitive(""));
    }

    /** user/v1/org/page: a page (start, limit) of the subjects school org_id teaches. */
    private static StandInServer.Answer subjects(JsonObject body) {
        JsonArray all = new JsonArray();
        for (Object[] row : SUBJECTS) {
            if (!String.valueOf(row[0]).equals(text(body, "org_id"))) continue;
            JsonObject subject = new JsonObject();
            subject.addProperty("id", (Long) row[1]);
            subject.addProperty("orgId", (Long) row[0]);
            subject.addProperty("subjectName", (String) row[2]);
            all.add(subject);
        }
        JsonObject data = new JsonObject();
        data.add("items", page(all, body, "limit"));
        return ok(data);
    }

    /**
     * user/v1/org/expire: the organization's service term as stored (expire_time); status 0 while
     * it runs, 1 when it has ended or was never bought.
     */
    private static StandInServer.Answer expire(JsonObject body) {
        JsonObject org = org(body);
        if (org == null) return refused("4040001", "单位不存在");
        String until = text(org, "expire_time");
        boolean running = !until.isEmpty() && until.compareTo(now()) > 0;
        JsonObject data = new JsonObject();
        data.addProperty("expire_time", until);
        data.addProperty("enable", running ? 1 : 0);
        data.addProperty("status", running ? 0 : 1);
        data.addProperty("belonging", text(org, "org_name"));
        data.addProperty("service_phone", "");
        return ok(data);
    }

    /** user/v1/dept/create: a named department of the organization. */
    private static StandInServer.Answer createDept(JsonObject body) {
        JsonArray depts = DEPTS.get(number(body, "org_id"));
        if (depts == null) return refused("4040001", "单位不存在");
        JsonObject dept = new JsonObject();
        dept.addProperty("id", IDS.incrementAndGet());
        if (text(body, "group_name").isEmpty()) return refused("4000006", "部门名称不能为空");
        dept.addProperty("group_name", text(body, "group_name"));
        depts.add(dept);
        DEPT_USERS.put(dept.get("id").getAsLong(), new CopyOnWriteArrayList<>());
        JsonObject data = new JsonObject();
        data.addProperty("id", dept.get("id").getAsLong());
        return ok(data);
    }

    /**
     * A join code as the scan screen reads it (CaptureActivity, ApplyQRActivity): the app's address,
     * fqrcode/ for a family and qrcode/ else, then "type.data" in base64 ("ORG.org id", or
     * "ORG_JOIN.user id.org id", whose last field the apply screen reads).
     */
    private static String joinCode(String type, String data, long org) {
        String code = "http://www.qrcode-host.example/" + ("FAMILY_JOIN".equals(type) ? "fqrcode/" : "qrcode/")
                + Base64.getEncoder().encodeToString((type + "." + data).getBytes(StandardCharsets.UTF_8));
        CODES.put(code, org);
        return code;
    }

    /** user/v1/qrcode/create: the code of qrcode_type that joins the organization or family qrcode_data ends with ("user id.org id"). */
    private static StandInServer.Answer qrCode(JsonObject body) {
        String scene = text(body, "qrcode_data");
        long org = 0;
        try {
            org = Long.parseLong(scene.substring(scene.lastIndexOf('.') + 1));
        } catch (NumberFormatException e) {
            // no organization
        }
        if (!ORGS.containsKey(org)) return refused("4040001", "单位不存在");
        JsonObject data = new JsonObject();
        String code = joinCode(text(body, "qrcode_type"), scene, org);
        data.addProperty("qrcode", code);
        data.addProperty("qrcode_data", code);
        return ok(data);
    }

    /** user/v1/family/create: a new family with the signed-in user as its admin. */
    private static StandInServer.Answer createFamily(JsonObject body) {
        long user = userId(callerPhone(body));
        JsonObject data = new JsonObject();
        data.addProperty("id", newOrg("我的家庭", "famliy", user));
        return ok(data);
    }

    /** The children of family orgId. */
    static JsonArray children(String orgId) {
        JsonArray list = new JsonArray();
        for (JsonObject child : CHILDREN) {
            if (text(child, "org_id").equals(orgId)) list.add(child.deepCopy());
        }
        return list;
    }

    /** user/student/v1/addStudent: a named child of family org_id, with school, stage, grade and class; answers its id. */
    private static StandInServer.Answer addChild(JsonObject body) {
        if (text(body, "student_name").isEmpty()) return refused("4000009", "姓名不能为空");
        if (!ORGS.containsKey(number(body, "org_id"))) return refused("4040001", "家庭不存在");
        JsonObject child = new JsonObject();
        child.addProperty("id", IDS.incrementAndGet());
        child.addProperty("org_id", text(body, "org_id"));
        child.addProperty("studentName", text(body, "student_name"));
        child.addProperty("headPic", text(body, "head_pic"));
        child.addProperty("studentSchool", text(body, "student_school"));
        child.addProperty("studentStage", text(body, "student_stage"));
        child.addProperty("studentGrade", text(body, "student_grade"));
        child.addProperty("studentClass", text(body, "student_class"));
        child.addProperty("patriarchPhone", callerPhone(body));
        child.addProperty("createTime", now());
        CHILDREN.add(child);
        return ok(new JsonPrimitive(text(child, "id")));
    }

    /** user/student/v1/bindingDevice: the child (student_id) of family org_id listens on the known device with this mac. */
    private static StandInServer.Answer childDevice(JsonObject body) {
        JsonObject device = DeviceRoutes.DEVICES.get(text(body, "mac").replaceAll("[:-]", "").toUpperCase());
        if (device == null) return refused("4040001", "设备不存在");
        for (JsonObject child : CHILDREN) {
            if (text(child, "id").equals(text(body, "student_id")) && text(child, "org_id").equals(text(body, "org_id"))) {
                child.addProperty("deviceId", device.get("device_id").getAsString());
                return ok(new JsonObject());
            }
        }
        return refused("4040006", "学生不存在");
    }

    /** user/v1/family/get/users: the family's members, its admin flagged, and its children. */
    private static StandInServer.Answer familyUsers(JsonObject body) {
        JsonObject family = ORGS.get(number(body, "family_id"));
        if (family == null) return refused("4040001", "家庭不存在");
        long admin = family.get("org_admin_id").getAsLong();
        JsonArray users = new JsonArray();
        for (long id : MEMBERS.get(number(body, "family_id"))) {
            JsonObject user = new JsonObject();
            user.addProperty("id", id);
            user.addProperty("admin_flag", id == admin ? 1 : 0);
            user.addProperty("phone", phoneOf(id));
            user.addProperty("username", StandInServer.username(phoneOf(id)));
            users.add(user);
        }
        JsonObject data = new JsonObject();
        data.add("students", children(text(body, "family_id")));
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

    /** user/audit/v1/add and oldAdd: a teacher's application to a school, to be examined; sub_id/sub_name kept as subject_id/subject_name. */
    private static StandInServer.Answer addAudit(JsonObject body) {
        if (text(body, "user_name").isEmpty()) return refused("4000002", "姓名不能为空");
        JsonObject audit = body.deepCopy();
        audit.addProperty("id", IDS.incrementAndGet());
        audit.addProperty("audit_status", "0");
        audit.addProperty("subject_id", text(body, "sub_id"));
        audit.addProperty("subject_name", text(body, "sub_name"));
        AUDITS.add(audit);
        return ok(new JsonObject());
    }

    /**
     * user/audit/v1/addTeacher: the school's admin adds a teacher (teacher_tel, teacher_name): the
     * application is approved at once, so the teacher is a member and finds the data to confirm.
     * The add-teacher screen takes any err_code as a refusal, so the success carries none.
     */
    private static StandInServer.Answer addTeacher(JsonObject body) {
        JsonObject audit = body.deepCopy();
        audit.addProperty("user_tel", text(body, "teacher_tel"));
        audit.addProperty("user_name", text(body, "teacher_name"));
        StandInServer.Answer answer = addAudit(audit);
        if (!answer.json.get("ret").getAsBoolean()) return answer;
        JsonObject added = new JsonObject();
        added.addProperty("audit_id", text(AUDITS.get(AUDITS.size() - 1), "id"));
        JsonArray approved = new JsonArray();
        approved.add(added);
        answer = examine("1", approved);
        answer.json.remove("err_code");
        return answer;
    }

    /**
     * user/audit/v1/isConfirm: the teacher data that waits for the teacher of phone to confirm it
     * (err_msg "3"): the latest application of phone to org_id, once the school has approved it.
     */
    private static StandInServer.Answer teacherData(JsonObject body) {
        JsonObject found = latestAudit(text(body, "phone"), text(body, "org_id"));
        if (found == null || !"1".equals(text(found, "audit_status"))) return ok(new JsonObject());
        JsonObject data = new JsonObject();
        data.addProperty("org_id", number(found, "org_id"));
        data.addProperty("teacher_id", userId(text(found, "user_tel")));
        data.addProperty("teach_age", number(found, "teach_age"));
        for (String[] field : new String[][]{{"teacher_name", "user_name"}, {"period", "section"}, {"user_tel", "user_tel"}, {"org_name", "org_name"},
                {"grade", "grade"}, {"class_name", "class_name"}, {"sub_id", "subject_id"}, {"sub_name", "subject_name"}, {"teach_honor", "teach_honor"}, {"teach_principle", "teach_principle"}}) {
            data.addProperty(field[0], text(found, field[1]));
        }
        StandInServer.Answer answer = ok(data);
        answer.json.addProperty("err_msg", "3");
        return answer;
    }

    /** The phone of the signed-in caller, from the token the stand-in's login gave out. */
    static String callerPhone(JsonObject body) {
        String token = text(body, "access_token");
        String phone = token.startsWith("token-") ? token.substring("token-".length()) : "";
        return MOVED_PHONES.getOrDefault(phone, phone);
    }

    /**
     * user/audit/v1/isExist: the state of the caller's application to org_id, told by err_code
     * with ret true: 50010 waiting, 50011 approved, 50012 refused, 50014 none.
     */
    private static StandInServer.Answer auditExists(JsonObject body) {
        JsonObject audit = latestAudit(callerPhone(body), text(body, "org_id"));
        String code = "50014";
        if (audit != null) {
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

    /** Takes the cents from the wallet; false, taking nothing, when it holds too little. */
    private static boolean takeFromWallet(long cents) {
        if (WALLET.addAndGet(-cents) < 0) {
            WALLET.addAndGet(cents);
            return false;
        }
        return true;
    }

    /** bill/v1/borrow/add: takes price times days from the wallet, refused when it holds too little. */
    private static StandInServer.Answer borrow(JsonObject body) {
        long days = Math.max(1, number(body, "auto_store_day"));
        long cost = Math.round(Double.parseDouble(text(body, "borrow_price")) * 100) * days;
        if (text(body, "channel_id").isEmpty() || !takeFromWallet(cost)) {
            return refused("4001", "balance not enough");
        }
        JsonObject borrow = body.deepCopy();
        borrow.addProperty("id", IDS.incrementAndGet());
        borrow.addProperty("user", callerPhone(body));
        borrow.addProperty("state", 1);
        borrow.addProperty("create_time", now());
        BORROWS.add(borrow);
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
     * Paid from the balance (hapay), the channel's price is taken from the wallet (refused when it
     * holds too little, as borrow/add is) and the channel is bought (PURCHASES).
     */
    private static StandInServer.Answer order(JsonObject body) {
        if (text(body, "product_id").isEmpty()) {
            return refused("4002", "no product");
        }
        if ("hapay".equals(text(body, "pay_way"))) {
            long cost = Math.round(ContentRoutes.PRICES.getOrDefault(number(body, "product_id"), new double[]{0, 0})[0] * 100);
            if (!takeFromWallet(cost)) {
                return refused("4001", "balance not enough");
            }
            PURCHASES.add(callerPhone(body) + ":" + text(body, "product_id"));
        }
        long id = IDS.incrementAndGet();
        JsonObject data = new JsonObject();
        if ("wxpay".equals(text(body, "pay_way"))) {
            JsonObject wx = new JsonObject();
            wx.addProperty("appid", "standin");
            wx.addProperty("package", "Sign=WXPay");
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

    /** Sales cards issued: code, card state (-1 being identified, 0 unbound, 1 to be received, 2 opened, 3 to be activated), the seller's phone, product id, bound at. */
    private static final String[][] SALE_CARDS = {
            {"XA10001", "0", "", "", ""}, {"XA10002", "2", "13800000000", "P1", "2026-01-01 00:00:00"}, {"XA10003", "-1", "", "", ""},
            {"XA10004", "1", "", "P1", ""}, {"XA10005", "3", "13800000000", "P2", "2026-01-01 00:00:00"}};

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
            putGradeAndClass(row, student.getKey());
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
        GROUP_TEACHERS.putIfAbsent(id, callerPhone(body));
        GROUP_TIMES.merge(id, new String[]{now(), now()}, (made, saved) -> new String[]{made[0], saved[1]});
        return ok(new JsonObject());
    }

    /** user/teacher/v1/search: a page (start, limit) of the caller's groups (with their times, the teacher and org_id_pub) and of the students whose name holds keyword. */
    private static StandInServer.Answer searchStudents(JsonObject body) {
        int start = (int) number(body, "start");
        int end = start + (int) number(body, "limit");
        List<String> ids = new ArrayList<>(GROUP_NAMES.keySet());
        ids.removeIf(id -> !callerPhone(body).equals(GROUP_TEACHERS.get(id)));
        ids.sort(null);
        JsonArray groups = new JsonArray();
        for (String id : ids.subList(Math.min(start, ids.size()), Math.min(end, ids.size()))) {
            JsonObject group = new JsonObject();
            group.addProperty("id", Long.parseLong(id));
            group.addProperty("group_name", GROUP_NAMES.get(id));
            String[] times = GROUP_TIMES.getOrDefault(id, new String[]{"", ""});
            group.addProperty("create_time", times[0]);
            group.addProperty("update_time", times[1]);
            group.addProperty("teacher_id", String.valueOf(userId(callerPhone(body))));
            group.addProperty("org_id", number(body, "org_id_pub"));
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
            for (String name : new String[]{"teacher_id", "studentStage", "time", "patriarchPhone"}) {
                row.addProperty(name, "");
            }
            putGradeAndClass(row, id);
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

    /** A student row's studentGrade and studentClass, from its class row (STUDENT_CLASSES); "" for a student with none. */
    private static void putGradeAndClass(JsonObject row, String studentId) {
        String[] grade = STUDENT_CLASSES.getOrDefault(studentId, new String[]{"", ""});
        row.addProperty("studentGrade", grade[0]);
        row.addProperty("studentClass", grade[1]);
    }

    /** The one pattern the stand-in writes its times in. */
    static final java.time.format.DateTimeFormatter TIME = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static String now() {
        return java.time.LocalDateTime.now().format(TIME);
    }

    /** bill/v1/borrow/get: the caller's (or user_id's) channels on loan (state 1), with what they cost. */
    private static StandInServer.Answer borrowing(JsonObject body) {
        String phone = body.has("user_id") ? phoneOf(number(body, "user_id")) : callerPhone(body);
        JsonArray list = new JsonArray();
        for (JsonObject borrow : BORROWS) {
            if (!phone.equals(text(borrow, "user")) || borrow.get("state").getAsInt() != 1) continue;
            JsonObject item = borrowItem(borrow, phone);
            item.addProperty("update_time", text(borrow, "create_time"));
            list.add(item);
        }
        return ok(list);
    }

    /** A loan's row as the borrow lists give it: the channel, the days, what it costs, its state, the borrower. */
    private static JsonObject borrowItem(JsonObject borrow, String phone) {
        long days = Math.max(1, number(borrow, "auto_store_day"));
        JsonObject item = new JsonObject();
        item.addProperty("id", borrow.get("id").getAsLong());
        item.addProperty("channel_id", number(borrow, "channel_id"));
        item.addProperty("channel_name", ContentRoutes.channelName(number(borrow, "channel_id")));
        item.addProperty("borrow_days", days);
        item.addProperty("borrow_price", Double.parseDouble(text(borrow, "borrow_price")));
        item.addProperty("borrow_money", Math.round(Double.parseDouble(text(borrow, "borrow_price")) * days * 100) / 100.0);
        item.addProperty("state", borrow.get("state").getAsInt());
        item.addProperty("user_id", userId(phone));
        item.addProperty("create_time", text(borrow, "create_time"));
        return item;
    }

    /** The caller's loan of this channel that runs (state 1), or null. */
    static JsonObject borrowOf(String phone, long channel) {
        for (JsonObject borrow : BORROWS) {
            if (phone.equals(text(borrow, "user")) && number(borrow, "channel_id") == channel && borrow.get("state").getAsInt() == 1) return borrow;
        }
        return null;
    }

    /** bill/v1/borrow/restore: the caller's loan borrow_id ends (state 0). */
    private static StandInServer.Answer giveBack(JsonObject body) {
        for (JsonObject borrow : BORROWS) {
            if (text(borrow, "id").equals(text(body, "borrow_id")) && callerPhone(body).equals(text(borrow, "user"))) {
                borrow.addProperty("state", 0);
                borrow.addProperty("restore_time", now());
                return ok(new JsonObject());
            }
        }
        return refused("4040004", "借用记录不存在");
    }

    /** bill/v1/vip/query: the VIP plans on sale. */
    private static StandInServer.Answer vipPlans(JsonObject body) {
        JsonArray list = new JsonArray();
        for (Object[] row : VIP_PLANS) {
            JsonObject plan = new JsonObject();
            plan.addProperty("id", (Long) row[0]);
            plan.addProperty("vip_type", (String) row[1]);
            plan.addProperty("vip_type_name", (String) row[2]);
            plan.addProperty("remark", (String) row[2]);
            plan.addProperty("price", (Double) row[3]);
            plan.addProperty("price_first", (Double) row[3]);
            plan.addProperty("days_given", (Integer) row[4]);
            list.add(plan);
        }
        return ok(list);
    }

    /** bill/v1/vip/getUserVip: the caller's VIP term as paid (VIPS); level 0 while none runs. */
    private static StandInServer.Answer vipState(JsonObject body) {
        String due = VIPS.getOrDefault(callerPhone(body), "");
        boolean running = !due.isEmpty() && due.compareTo(now()) > 0;
        JsonObject data = new JsonObject();
        data.addProperty("vip_level", running ? 1 : 0);
        data.addProperty("due_time", due);
        data.addProperty("word", running ? "会员到期时间 " + due : due.isEmpty() ? "未开通会员" : "会员已过期");
        return ok(data);
    }

    /** bill/v1/order_buy: the channels the caller (or user_id) bought and paid, under one classification. */
    private static StandInServer.Answer bought(JsonObject body) {
        String phone = body.has("user_id") ? phoneOf(number(body, "user_id")) : callerPhone(body);
        JsonArray channels = new JsonArray();
        for (long id : paidChannels(phone)) {
            JsonObject channel = new JsonObject();
            channel.addProperty("channel_id", id);
            channel.addProperty("channel_name", ContentRoutes.channelName(id));
            channels.add(channel);
        }
        JsonArray list = new JsonArray();
        if (channels.size() > 0) {
            JsonObject classify = new JsonObject();
            classify.addProperty("classify_name", "已购专题");
            classify.add("channel_list", channels);
            list.add(classify);
        }
        return ok(list);
    }

    /** bill/v1/order_record: the channels the caller bought and paid (PURCHASES), each with its name and price. */
    private static StandInServer.Answer orderRecords(JsonObject body) {
        JsonArray list = new JsonArray();
        for (long id : paidChannels(callerPhone(body))) {
            JsonObject item = new JsonObject();
            item.addProperty("name", ContentRoutes.channelName(id));
            item.addProperty("price", ContentRoutes.PRICES.getOrDefault(id, new double[]{0, 0})[0]);
            list.add(item);
        }
        return ok(list);
    }

    /** The channels phone bought and paid (PURCHASES "phone:channel id"; a question product, "phone:q<id>", is none). */
    private static List<Long> paidChannels(String phone) {
        List<Long> ids = new ArrayList<>();
        for (String purchase : PURCHASES) {
            if (purchase.matches(java.util.regex.Pattern.quote(phone) + ":\\d+")) ids.add(Long.parseLong(purchase.substring(phone.length() + 1)));
        }
        return ids;
    }

    /** bill/v1/pay_record: what was credited to the caller's wallet, newest first. */
    private static StandInServer.Answer recharges(JsonObject body) {
        JsonArray list = new JsonArray();
        List<String[]> newestFirst = new ArrayList<>(RECHARGES);
        java.util.Collections.reverse(newestFirst);
        for (String[] row : newestFirst) {
            if (!row[0].equals(callerPhone(body)) || !"1".equals(row[3])) continue;
            JsonObject item = new JsonObject();
            item.addProperty("time", row[1]);
            item.addProperty("price", Double.parseDouble(row[2]));
            list.add(item);
        }
        return ok(list);
    }

    /**
     * prepaid/v1/card: redeems an unused prepaid card (codeKey): coins go to the wallet, days
     * lengthen the term of organisation orgId from its end (or today, when it has ended).
     */
    private static StandInServer.Answer prepaid(JsonObject body) {
        String code = text(body, "codeKey").isEmpty() ? text(body, "code") : text(body, "codeKey");
        for (String[] card : PREPAID) {
            if (!card[0].equals(code)) continue;
            if (!card[3].isEmpty()) return refused("4005", "该充值卡已使用");
            JsonObject data = new JsonObject();
            if ("1".equals(card[1])) {
                WALLET.addAndGet(Long.parseLong(card[2]) * 100);
                data.addProperty("prepaidMoney", Integer.parseInt(card[2]));
            } else {
                JsonObject org = ORGS.get(number(body, "orgId"));
                if (org == null) return refused("4040001", "单位不存在");
                String end = text(org, "expire_time").compareTo(now()) > 0 ? text(org, "expire_time") : now();
                org.addProperty("expire_time", java.time.LocalDateTime.parse(end.replace(' ', 'T'))
                        .plusDays(Long.parseLong(card[2])).format(TIME));
                data.addProperty("prepaidDays", Integer.parseInt(card[2]));
            }
            card[3] = callerPhone(body);
            RECHARGES.add(new String[]{card[3], now(), "1".equals(card[1]) ? card[2] : "0", card[1], "2".equals(card[1]) ? card[2] : "0"});
            return ok(data);
        }
        return refused("4006", "充值卡密码错误");
    }

    /** prepaid/v1/prepaidRecords: a page (start, length) of the cards the caller redeemed. */
    private static StandInServer.Answer prepaidRecords(JsonObject body) {
        JsonArray mine = new JsonArray();
        for (String[] row : RECHARGES) {
            if (!row[0].equals(callerPhone(body))) continue;
            JsonObject record = new JsonObject();
            record.addProperty("name", "1".equals(row[3]) ? "听币充值卡" : "服务充值卡");
            record.addProperty("create_time", row[1]);
            record.addProperty("card_type", Integer.parseInt(row[3]));
            record.addProperty("days", Integer.parseInt(row[4]));
            record.addProperty("money", Double.parseDouble(row[2]));
            mine.add(record);
        }
        JsonObject data = new JsonObject();
        data.add("records", page(mine, body, "length"));
        return ok(data);
    }

    /** user/score/v1/add: one point to the caller in org_id for learning audio or video (type). */
    private static StandInServer.Answer addScore(JsonObject body) {
        if (callerPhone(body).isEmpty()) return refused("4010001", "未登录");
        SCORES.add(new String[]{callerPhone(body), text(body, "org_id"), text(body, "type"), "1", now()});
        return ok(new JsonObject());
    }

    /** user/score/v1/list: a page (start, limit) of the caller's points in org_id, with the total and today's. */
    private static StandInServer.Answer scores(JsonObject body) {
        JsonArray mine = new JsonArray();
        int total = 0;
        int today = 0;
        for (String[] row : SCORES) {
            if (!row[0].equals(callerPhone(body)) || !row[1].equals(text(body, "org_id"))) continue;
            JsonObject score = new JsonObject();
            score.addProperty("id", mine.size() + 1);
            score.addProperty("type", row[2].matches("\\d+") ? Integer.parseInt(row[2]) : 0);
            score.addProperty("score", Integer.parseInt(row[3]));
            score.addProperty("creatTime", row[4]);
            score.addProperty("orgId", Long.parseLong(row[1]));
            score.addProperty("userId", userId(row[0]));
            mine.add(score);
            total += Integer.parseInt(row[3]);
            if (row[4].startsWith(now().substring(0, 10))) today += Integer.parseInt(row[3]);
        }
        JsonObject data = new JsonObject();
        data.add("scoreList", page(mine, body, "limit"));
        data.addProperty("total", total);
        data.addProperty("today", today);
        return ok(data);
    }

    /** user/v3/queryMark: a page (start, limit) of the caller's points in every organisation, with their sum. */
    private static StandInServer.Answer marks(JsonObject body) {
        JsonArray mine = new JsonArray();
        int total = 0;
        for (String[] row : SCORES) {
            if (!row[0].equals(callerPhone(body))) continue;
            JsonObject mark = new JsonObject();
            mark.addProperty("id", mine.size() + 1);
            mark.addProperty("dict_code", row[2]);
            mark.addProperty("grade", Integer.parseInt(row[3]));
            mark.addProperty("user_id", userId(row[0]));
            mark.addProperty("create_time", row[4]);
            mark.addProperty("handle_type", 1);
            mark.addProperty("descr", "学习积分");
            mine.add(mark);
            total += Integer.parseInt(row[3]);
        }
        int start = (int) number(body, "start");
        int limit = body.has("limit") ? Math.max(1, (int) number(body, "limit")) : Math.max(1, mine.size());
        JsonArray items = new JsonArray();
        for (int i = start; i < mine.size() && i < start + limit; i++) items.add(mine.get(i));
        JsonObject list = new JsonObject();
        list.addProperty("total", mine.size());
        list.addProperty("totalPage", (mine.size() + limit - 1) / limit);
        list.addProperty("currentPage", start / limit + 1);
        list.addProperty("start", start);
        list.addProperty("limit", limit);
        list.add("items", items);
        JsonObject data = new JsonObject();
        data.addProperty("markTotal", total);
        data.add("list", list);
        return ok(data);
    }

    /** distributor/v1/identity: the caller's place at a distributor (identity 0: none). */
    private static StandInServer.Answer identity(JsonObject body) {
        String[] seller = SELLERS.get(callerPhone(body));
        JsonObject data = new JsonObject();
        data.addProperty("type", seller == null ? 0 : Integer.parseInt(seller[1]));
        data.addProperty("typeName", seller == null ? "" : "1".equals(seller[1]) ? "经销商" : "经销商员工");
        data.addProperty("sale_user_id", seller == null ? "" : String.valueOf(userId(callerPhone(body))));
        data.addProperty("distributor_id", seller == null ? "" : seller[0]);
        data.addProperty("distributor_name", seller == null ? "" : distributorName(seller[0]));
        data.addProperty("full_name", seller == null ? "" : seller[2]);
        return ok(data);
    }

    private static String distributorName(String id) {
        for (String[] row : DISTRIBUTORS) {
            if (row[0].equals(id)) return row[1];
        }
        return "";
    }

    private static JsonObject product(String[] row) {
        JsonObject product = new JsonObject();
        product.addProperty("id", row[0]);
        product.addProperty("productId", row[0]);
        product.addProperty("distributorId", row[1]);
        product.addProperty("productName", row[2]);
        product.addProperty("productDescribe", row[3]);
        product.addProperty("stock", row[4]);
        product.addProperty("type", "1");
        product.addProperty("access", "");
        product.addProperty("code", "");
        product.addProperty("productPicture", "");
        product.addProperty("createTime", "2026-01-01 00:00:00");
        product.addProperty("updateTime", "2026-01-01 00:00:00");
        return product;
    }

    /** distributor/v1/product/list: the products whose name holds product_name, each with the code of the first sales card bound to it (opened or to be activated); isCurrent: only the caller's distributor's. */
    private static StandInServer.Answer products(JsonObject body) {
        String[] seller = SELLERS.get(callerPhone(body));
        boolean mine = body.has("isCurrent") && body.get("isCurrent").getAsBoolean();
        JsonArray list = new JsonArray();
        for (String[] row : PRODUCTS) {
            if (mine && (seller == null || !seller[0].equals(row[1]))) continue;
            if (!row[2].contains(text(body, "product_name"))) continue;
            JsonObject product = product(row);
            java.util.Arrays.stream(SALE_CARDS).filter(card -> List.of("2", "3").contains(card[1]) && List.of(card[3].split(",")).contains(row[0]))
                    .findFirst().ifPresent(card -> product.addProperty("code", card[0]));
            list.add(product);
        }
        return ok(list);
    }

    /** distributor/v1/veryPhone: the seller with this phone and the distributor; refused for a phone that is no seller's. */
    private static StandInServer.Answer seller(JsonObject body) {
        String[] seller = SELLERS.get(text(body, "phone"));
        if (seller == null) return refused("4007", "该手机号不是销售员");
        JsonObject data = new JsonObject();
        data.addProperty("sale_name", seller[2]);
        data.addProperty("sale_phone", text(body, "phone"));
        data.addProperty("distributor_name", distributorName(seller[0]));
        data.addProperty("distributor_id", seller[0]);
        return ok(data);
    }

    /** d/<seller's user id>/<distributor id> (the address on a seller's QR card): that seller of that distributor. */
    private static StandInServer.Answer sellerCard(JsonObject body) {
        String[] ids = text(body, "path").split("/");
        for (Map.Entry<String, String[]> seller : SELLERS.entrySet()) {
            if (ids.length != 3 || !String.valueOf(userId(seller.getKey())).equals(ids[1]) || !seller.getValue()[0].equals(ids[2])) continue;
            JsonObject data = new JsonObject();
            data.addProperty("sale_user", seller.getValue()[2]);
            data.addProperty("sale_phone", seller.getKey());
            data.addProperty("full_name", seller.getValue()[2]);
            data.addProperty("sale_user_id", ids[1]);
            data.addProperty("distributor_id", ids[2]);
            data.addProperty("distributor_name", distributorName(ids[2]));
            data.addProperty("head_pic", text(StandInServer.profile(userId(seller.getKey())), "head_pic"));
            return ok(data);
        }
        return refused("4007", "销售员不存在");
    }

    /** distributor/v1/product/binding: an unbound sales card (code), or one to be received, is opened for product_id (one id or a comma list) by the seller of phone (or the caller). */
    private static StandInServer.Answer bindCard(JsonObject body) {
        String phone = text(body, "phone").isEmpty() ? callerPhone(body) : text(body, "phone");
        for (String id : text(body, "product_id").split(",")) {
            if (java.util.Arrays.stream(PRODUCTS).noneMatch(row -> row[0].equals(id))) return refused("4008", "商品不存在");
        }
        if (!SELLERS.containsKey(phone)) return refused("4007", "该手机号不是销售员");
        for (String[] card : SALE_CARDS) {
            if (!card[0].equals(text(body, "code"))) continue;
            if (!"0".equals(card[1]) && !"1".equals(card[1])) return refused("4009", "该码已绑定");
            card[1] = "2";
            card[2] = phone;
            card[3] = text(body, "product_id");
            card[4] = now();
            return ok(new JsonObject());
        }
        return refused("4003", "unknown code");
    }

    /** distributor/v1/product/details: the product (product_id, else the first) a sales card (code) was opened for, with its seller (no client_name: no user binds a card here); with no code, the listed product product_id alone. */
    private static StandInServer.Answer cardDetails(JsonObject body) {
        for (String[] card : text(body, "code").isEmpty() ? new String[][]{{"", "", "", text(body, "product_id"), ""}} : SALE_CARDS) {
            if (!card[0].equals(text(body, "code")) || card[3].isEmpty()) continue;
            for (String[] row : PRODUCTS) {
                if (!List.of(card[3].split(",")).contains(row[0]) || !text(body, "product_id").isEmpty() && !row[0].equals(text(body, "product_id"))) continue;
                JsonObject data = product(row);
                data.addProperty("code", card[0]);
                data.add("pictureList", new JsonArray());
                String[] seller = SELLERS.get(card[2]);
                data.addProperty("sale_user", seller == null ? "" : seller[2]);
                data.addProperty("sale_phone", card[2]);
                data.addProperty("distributor_name", distributorName(row[1]));
                data.addProperty("binding_time", card[4]);
                return ok(data);
            }
        }
        return refused("4003", "unknown code");
    }

    /** bill/v1/borrow/getHistory: a page (start, limit) of the loans of the caller (or user_id), returned ones too. */
    private static StandInServer.Answer borrowHistory(JsonObject body) {
        String phone = body.has("user_id") ? phoneOf(number(body, "user_id")) : callerPhone(body);
        JsonArray mine = new JsonArray();
        for (JsonObject borrow : BORROWS) {
            if (!phone.equals(text(borrow, "user"))) continue;
            JsonObject item = borrowItem(borrow, phone);
            item.addProperty("restore_time", text(borrow, "restore_time"));
            mine.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("start", (int) number(body, "start"));
        data.addProperty("limit", body.has("limit") ? (int) number(body, "limit") : mine.size());
        data.addProperty("total", mine.size());
        data.add("items", page(mine, body, "limit"));
        return ok(data);
    }

    /** distributor/v1/unbinding: an opened or to-be-activated sales card (code) loses product_id (one of the card's; none: all the card's), and goes back to unbound when it has none left. */
    private static StandInServer.Answer unbindCard(JsonObject body) {
        for (String[] card : SALE_CARDS) {
            if (!card[0].equals(text(body, "code")) || !text(body, "product_id").isEmpty() && !List.of(card[3].split(",")).contains(text(body, "product_id")) || !List.of("2", "3").contains(card[1])) continue;
            card[3] = text(body, "product_id").isEmpty() ? "" : String.join(",", java.util.Arrays.stream(card[3].split(",")).filter(id -> !id.equals(text(body, "product_id"))).toArray(String[]::new));
            if (!card[3].isEmpty()) return ok(new JsonObject()); // still bound to its other products
            card[1] = "0";
            card[2] = "";
            card[4] = "";
            return ok(new JsonObject());
        }
        return refused("4003", "unknown code");
    }

    /** distributor/v1/add: the caller becomes staff (identity 2) of distributor_id. */
    private static StandInServer.Answer addSeller(JsonObject body) {
        if (distributorName(text(body, "distributor_id")).isEmpty()) return refused("4010", "经销商不存在");
        if (SELLERS.containsKey(callerPhone(body))) return refused("4011", "已是销售员");
        SELLERS.put(callerPhone(body), new String[]{text(body, "distributor_id"), "2", StandInServer.username(callerPhone(body))});
        return ok(new JsonObject());
    }

    /** user/audit/v1/find: the teacher applications to org_id still waiting (audit_status 0). */
    private static StandInServer.Answer waitingAudits(JsonObject body) {
        JsonArray list = new JsonArray();
        for (JsonObject audit : AUDITS) {
            if (!text(audit, "org_id").equals(text(body, "org_id")) || !"0".equals(text(audit, "audit_status"))) continue;
            JsonObject row = new JsonObject();
            row.addProperty("id", audit.get("id").getAsLong());
            row.addProperty("org_id", number(audit, "org_id"));
            row.addProperty("user_id", userId(text(audit, "user_tel")));
            JsonObject org = ORGS.get(number(audit, "org_id"));
            row.addProperty("org_name", org == null ? "" : text(org, "org_name"));
            for (String field : new String[]{"user_name", "class_name", "subject_name", "section", "user_tel", "head_pic", "device_ids", "subject_id"}) {
                row.addProperty(field, text(audit, field));
            }
            list.add(row);
        }
        return ok(list);
    }

    /**
     * user/audit/v1/doAudit and doAuditAll: tag 1 approves the applications (audit_id) and makes
     * each teacher a member of the school, 2 refuses them.
     */
    private static StandInServer.Answer examine(String tag, JsonArray audits) {
        if (!"1".equals(tag) && !"2".equals(tag)) return refused("4000008", "审核结果不对");
        for (JsonElement element : audits) {
            String id = text(element.getAsJsonObject(), "audit_id");
            for (JsonObject audit : AUDITS) {
                if (!text(audit, "id").equals(id)) continue;
                audit.addProperty("audit_status", tag);
                List<Long> members = MEMBERS.get(number(audit, "org_id"));
                long teacher = userId(text(audit, "user_tel"));
                if ("1".equals(tag) && members != null && !members.contains(teacher)) members.add(teacher);
            }
        }
        return ok(new JsonObject());
    }

    /** user/v1/org/getAdminUsers: the admin of org_id, by name and phone. */
    private static StandInServer.Answer orgAdmins(JsonObject body) {
        JsonObject org = org(body);
        if (org == null) return refused("4040001", "单位不存在");
        JsonObject admin = new JsonObject();
        String phone = phoneOf(org.get("org_admin_id").getAsLong());
        admin.addProperty("username", StandInServer.username(phone));
        admin.addProperty("phone", phone);
        JsonArray list = new JsonArray();
        list.add(admin);
        return ok(list);
    }

    /** The latest application of phone to school orgId, or null. */
    static JsonObject latestAudit(String phone, String orgId) {
        JsonObject found = null;
        for (JsonObject audit : AUDITS) {
            if (text(audit, "user_tel").equals(phone) && text(audit, "org_id").equals(orgId)) found = audit;
        }
        return found;
    }

    /** The teacher's job number (工号) at the school of audit: the seven digits the app searches, from the teacher's first application there. */
    static long jobId(JsonObject audit) {
        for (JsonObject first : AUDITS) {
            if (text(first, "user_tel").equals(text(audit, "user_tel")) && text(first, "org_id").equals(text(audit, "org_id"))) return 1000000 + number(first, "id");
        }
        return 1000000 + number(audit, "id");
    }

    /** The approved application (audit_status 1) of teacher (user id) to school orgId, or null. */
    static JsonObject teacher(String teacherId, String orgId) {
        for (JsonObject audit : AUDITS) {
            if ("1".equals(text(audit, "audit_status")) && String.valueOf(userId(text(audit, "user_tel"))).equals(teacherId)
                    && text(audit, "org_id").equals(orgId)) return audit;
        }
        return null;
    }

    /** user/attention/v1/attendTeacher: the caller follows a teacher that school org_id approved. */
    private static StandInServer.Answer attend(JsonObject body) {
        if (teacher(text(body, "teacher_id"), text(body, "org_id")) == null) return refused("4040007", "教师不存在");
        for (String[] row : ATTENDS) {
            if (row[1].equals(callerPhone(body)) && row[2].equals(text(body, "teacher_id")) && row[3].equals(text(body, "org_id"))) {
                return refused("4090002", "已关注");
            }
        }
        ATTENDS.add(new String[]{String.valueOf(IDS.incrementAndGet()), callerPhone(body), text(body, "teacher_id"), text(body, "org_id")});
        return ok(new JsonObject());
    }

    /** How many users follow the teacher with this user id in this organization. */
    static long followers(String teacherId, String orgId) {
        return ATTENDS.stream().filter(row -> row[2].equals(teacherId) && row[3].equals(orgId)).count();
    }

    /**
     * user/attention/v1/getTeacherList: the teachers the caller (or, with flag, phone) follows, in
     * the fields of the list asked for: with flag, FollowTeacherInfoBean's; without, TeacherData's.
     */
    private static StandInServer.Answer followed(JsonObject body) {
        boolean follow = body.has("flag") && !text(body, "flag").isEmpty();
        String phone = follow && !text(body, "phone").isEmpty() ? text(body, "phone") : callerPhone(body);
        JsonArray list = new JsonArray();
        for (String[] row : ATTENDS) {
            JsonObject audit = teacher(row[2], row[3]);
            if (!row[1].equals(phone) || audit == null) continue;
            JsonObject org = ORGS.get(number(audit, "org_id"));
            JsonObject item = new JsonObject();
            if (follow) {
                item.addProperty("tId", Long.parseLong(row[0]));
                item.addProperty("teacherId", Long.parseLong(row[2]));
                item.addProperty("orgId", number(audit, "org_id"));
                item.addProperty("orgName", org == null ? "" : text(org, "org_name"));
                item.addProperty("userName", text(audit, "user_name"));
                item.addProperty("userTel", text(audit, "user_tel"));
                item.addProperty("subjectName", text(audit, "subject_name"));
                item.addProperty("className", text(audit, "class_name"));
                item.addProperty("grade", text(audit, "grade"));
                item.addProperty("headPic", text(audit, "head_pic"));
                item.addProperty("teachAge", number(audit, "teach_age"));
                item.addProperty("followNum", followers(row[2], row[3]));
                item.addProperty("jobId", jobId(audit));
            } else {
                item.addProperty("attend_id", row[0]);
                item.addProperty("teacher_id", row[2]);
                item.addProperty("org_id", row[3]);
                item.addProperty("teacher_name", text(audit, "user_name"));
                item.addProperty("org_name", org == null ? "" : text(org, "org_name"));
                item.addProperty("class_name", text(audit, "class_name"));
                item.addProperty("subject_name", text(audit, "subject_name"));
                item.addProperty("headPic", text(audit, "head_pic"));
                item.addProperty("teacher_tel", text(audit, "user_tel"));
            }
            list.add(item);
        }
        return ok(list);
    }

    /**
     * user/teacher/v1/query_group: the caller's student groups, each counting its students; status 1
     * for a group the directory classify_id is opened to (user/org/v1/accredit's stu_group_id), else 0.
     */
    private static StandInServer.Answer teacherGroups(JsonObject body) {
        List<String> ids = new ArrayList<>(GROUP_NAMES.keySet());
        ids.sort(null);
        JsonObject dir = ContentRoutes.CLASSIFIES.getOrDefault(text(body, "classify_id"), new JsonObject());
        List<String> holders = List.of(text(dir, "stu_group_id").split(","));
        JsonArray list = new JsonArray();
        for (String id : ids) {
            if (!callerPhone(body).equals(GROUP_TEACHERS.get(id))) continue;
            JsonObject group = new JsonObject();
            group.addProperty("id", id);
            group.addProperty("group_name", GROUP_NAMES.get(id));
            group.addProperty("org_id", text(body, "org_id_pub"));
            group.addProperty("count", String.valueOf(GROUPS.get(id).size()));
            group.addProperty("status", holders.contains(id) ? 1 : 0);
            list.add(group);
        }
        return ok(list);
    }

    /** user/teacher/v1/move_group: the student (stu_id) leaves from_group_id and joins to_group_id. */
    private static StandInServer.Answer moveStudent(JsonObject body) {
        List<String> to = GROUPS.get(text(body, "to_group_id"));
        if (to == null || !STUDENTS.containsKey(text(body, "stu_id"))) return refused("4040008", "分组或学生不存在");
        GROUPS.getOrDefault(text(body, "from_group_id"), new ArrayList<>()).remove(text(body, "stu_id"));
        if (!to.contains(text(body, "stu_id"))) to.add(text(body, "stu_id"));
        return ok(new JsonObject());
    }

    /** user/audit/v1/editInfo: the teacher's latest application to org_id (by user_tel) takes the fields sent, sub_id/sub_name as subject_id/subject_name. */
    private static StandInServer.Answer editAudit(JsonObject body) {
        JsonObject found = latestAudit(text(body, "user_tel"), text(body, "org_id"));
        if (found == null) return refused("4040009", "申请不存在");
        for (String field : new String[]{"user_name", "class_name", "teach_age", "teach_honor", "teach_principle", "grade"}) {
            if (body.has(field)) found.addProperty(field, text(body, field));
        }
        if (body.has("sub_id")) found.addProperty("subject_id", text(body, "sub_id"));
        if (body.has("sub_name")) found.addProperty("subject_name", text(body, "sub_name"));
        return ok(new JsonObject());
    }

    /** user/student/v1/updateStudent: the child (id) of family org_id takes the fields sent. */
    private static StandInServer.Answer editChild(JsonObject body) {
        for (JsonObject child : CHILDREN) {
            if (!text(child, "id").equals(text(body, "id")) || !text(child, "org_id").equals(text(body, "org_id"))) continue;
            if (text(body, "student_name").isEmpty()) return refused("4000009", "姓名不能为空");
            child.addProperty("studentName", text(body, "student_name"));
            child.addProperty("headPic", text(body, "head_pic"));
            child.addProperty("studentSchool", text(body, "student_school"));
            child.addProperty("studentStage", text(body, "student_stage"));
            child.addProperty("studentGrade", text(body, "student_grade"));
            child.addProperty("studentClass", text(body, "student_class"));
            child.addProperty("updateTime", now());
            return ok(new JsonObject());
        }
        return refused("4040006", "学生不存在");
    }

    /**
     * user/teacher/v1/getTeacher: a page (start, limit) of the approved teachers whose phone or job number is
     * phoneOr_jobId (any, when empty) and whose subject holds subject_name, marked when the caller follows them.
     */
    private static StandInServer.Answer findTeachers(JsonObject body) {
        JsonArray all = new JsonArray();
        for (JsonObject audit : AUDITS) {
            if (!"1".equals(text(audit, "audit_status"))) continue;
            if (!text(body, "phoneOr_jobId").isEmpty() && !text(body, "phoneOr_jobId").equals(text(audit, "user_tel"))
                    && !text(body, "phoneOr_jobId").equals(String.valueOf(jobId(audit)))) continue;
            if (!text(audit, "subject_name").contains(text(body, "subject_name"))) continue;
            JsonObject org = ORGS.get(number(audit, "org_id"));
            String teacherId = String.valueOf(userId(text(audit, "user_tel")));
            JsonObject row = new JsonObject();
            row.addProperty("id", text(audit, "id"));
            row.addProperty("job_id", jobId(audit));
            row.addProperty("user_id", teacherId);
            row.addProperty("org_id", text(audit, "org_id"));
            row.addProperty("org_name", org == null ? "" : text(org, "org_name"));
            for (String field : new String[]{"user_name", "user_tel", "class_name", "subject_id", "subject_name", "grade", "head_pic", "teach_age", "teach_honor", "teach_principle"}) {
                row.addProperty(field, text(audit, field));
            }
            int followers = 0;
            for (String[] attend : ATTENDS) {
                if (!attend[2].equals(teacherId) || !attend[3].equals(text(audit, "org_id"))) continue;
                followers++;
                if (attend[1].equals(callerPhone(body))) {
                    row.addProperty("attention_id", attend[0]);
                    row.addProperty("attention_status", 1);
                }
            }
            row.addProperty("followNum", String.valueOf(followers));
            all.add(row);
        }
        return ok(page(all, body, "limit"));
    }
}
