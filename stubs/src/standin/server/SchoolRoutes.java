package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static standin.server.PeopleRoutes.callerPhone;
import static standin.server.PeopleRoutes.number;
import static standin.server.PeopleRoutes.text;
import static standin.server.StandInServer.ok;
import static standin.server.StandInServer.refused;

/**
 * Part of the stand-in for the app's server (not part of this project): the routes of the
 * teacher and student screens and of the school resources, student activities and teaching
 * sessions. Teachers are the approved applications (PeopleRoutes.AUDITS), followers are
 * PeopleRoutes.ATTENDS, students and groups PeopleRoutes.STUDENTS/GROUPS, school directories and
 * their audio ContentRoutes.CLASSIFIES/SAVED; the tables below keep what only these screens make.
 * Also the calls of the main tabs, browsing and playlists that the other route
 * classes left: the catalogue's series lists, the user's collections (playlists) and record topics.
 */
public final class SchoolRoutes {

    /** A teacher's resource contents (res/v1/teacher/createContent), by id: name, show_groups, context, is_show, the caller's phone. */
    static final Map<String, JsonObject> CONTENTS = new ConcurrentHashMap<>();
    /** Student activities (res/v1/activity/add), by id, in the fields StudentActionBean reads. */
    public static final Map<String, JsonObject> ACTIVITIES = new ConcurrentHashMap<>();
    /** Teaching sessions (res/v1/courseware/add), by id, in the fields TabRmsCoursewareBean reads. */
    static final Map<String, JsonObject> COURSEWARES = new ConcurrentHashMap<>();
    /** Students' works (res/v1/student/add), by id, in the fields StudentActionStudentInfoBean reads. */
    static final Map<String, JsonObject> WORKS = new ConcurrentHashMap<>();
    /** The user's resource directories added to the teacher resources (res/v1/teacher/removeTeacher toggles). */
    static final java.util.Set<String> TEACHER_DIRS = ConcurrentHashMap.newKeySet();
    /** Family users whose resource permission is open (user/v1/family/set/signed), by user id. */
    static final java.util.Set<String> SIGNED = ConcurrentHashMap.newKeySet();
    /** Record topics put in the school (record/v1/add_school_res), by topic id. */
    static final java.util.Set<String> AT_SCHOOL = ConcurrentHashMap.newKeySet();
    /** The user's collection groups (playlists), by id, as CollGroupList's GroupItem reads them, with the phone. */
    static final Map<Long, JsonObject> COLLECT_GROUPS = new ConcurrentHashMap<>();
    /** The things collected into them (res/v1/collect/save), by collect id: id, group_id, coll_type, data_id, data_name, phone. */
    static final Map<Long, JsonObject> COLLECTS = new ConcurrentHashMap<>();
    /** The study tasks whose "new" prompt the caller put away (res/v1/task/delPrompt), as phone:task id. */
    static final java.util.Set<String> PROMPTED = ConcurrentHashMap.newKeySet();
    /** Whether each user (phone) lets students follow: user/teacher/v1/follow/update. */
    static final Map<String, Integer> FOLLOW = new ConcurrentHashMap<>();
    /**
     * What students sent a teacher (user/teacher/v1/query_message), in the fields StudentApplyListResponse's DataBean
     * reads, with the teacher's phone: applications to be taken on (audit_stu answers them) and works (type
     * works_submit, comment_stu_works answers them); an answered one is read (is_read 1). Seeded: family 30001's child
     * 小红 (ContentRoutes.CHILDREN) asks the stand-in account to take her on, and its student 张小明 (601) sends it his
     * reading of a catalogue audio; user/v1/works_submit adds the works a user sends a followed teacher.
     */
    public static final List<JsonObject> MESSAGES = new CopyOnWriteArrayList<>();

    static {
        JsonObject apply = message("13800000000", "stu_apply", "22", "小红", "女");
        apply.addProperty("stu_apply_id", text(apply, "id"));
        apply.addProperty("age", 8);
        apply.addProperty("apply_remark", "小红妈妈");
        apply.addProperty("audit_status", 0);
        Object[] audio = ((Object[][]) ContentRoutes.CHANNELS[0][2])[0];
        JsonObject work = message("13800000000", "works_submit", "601", "张小明", "男");
        work.addProperty("works_id", text(work, "id"));
        work.addProperty("message", "张小明提交了作品");
        work.addProperty("works_remark", "我读的" + audio[1]);
        work.addProperty("res_id", (String) audio[0]);
        work.addProperty("res_name", (String) audio[1]);
        work.addProperty("duration", (Integer) audio[2]);
        work.addProperty("comment_status", 0);
    }

    private SchoolRoutes() {
    }

    /** A new unread message of the student to the teacher with that phone, in MESSAGES. */
    private static JsonObject message(String teacherPhone, String type, String stuId, String stuName, String sex) {
        JsonObject row = new JsonObject();
        row.addProperty("id", String.valueOf(PeopleRoutes.IDS.incrementAndGet()));
        row.addProperty("type", type);
        row.addProperty("phone", teacherPhone);
        row.addProperty("teacher_id", String.valueOf(PeopleRoutes.userId(teacherPhone)));
        row.addProperty("stu_id", stuId);
        row.addProperty("stu_name", stuName);
        row.addProperty("stu_sex", sex);
        row.addProperty("head_pic", "media/head" + stuId + ".png");
        row.addProperty("is_read", 0);
        row.addProperty("create_time", PeopleRoutes.now());
        row.addProperty("update_time", PeopleRoutes.now());
        MESSAGES.add(row);
        return row;
    }

    static void register(Map<String, StandInServer.Route> routes) {
        // Teachers, students and groups
        routes.put("user/teacher/v1/add_group", SchoolRoutes::regroup);
        routes.put("user/teacher/v1/delete_group", body -> {
            if (PeopleRoutes.GROUPS.remove(text(body, "group_id")) == null) return refused("4040008", "分组不存在");
            PeopleRoutes.GROUP_NAMES.remove(text(body, "group_id"));
            return ok(new JsonObject());
        });
        routes.put("user/attention/v1/del", SchoolRoutes::unfollow);
        routes.put("user/attention/v1/updateStuName", body -> {
            if (!PeopleRoutes.STUDENTS.containsKey(text(body, "stu_id"))) return refused("4040006", "学生不存在");
            if (text(body, "stu_name").isEmpty()) return refused("4000009", "姓名不能为空");
            PeopleRoutes.STUDENTS.put(text(body, "stu_id"), text(body, "stu_name"));
            return ok(new JsonObject());
        });
        routes.put("user/teacher/v1/get_by_phone", SchoolRoutes::teachersByPhone);
        routes.put("user/teacher/v1/qrCode", SchoolRoutes::qrCode);
        routes.put("user/teacher/v1/follow/status", body -> {
            JsonObject data = new JsonObject();
            data.addProperty("follow", FOLLOW.getOrDefault(callerPhone(body), 1));
            data.addProperty("exist", FOLLOW.containsKey(callerPhone(body)));
            return ok(data);
        });
        routes.put("user/teacher/v1/follow/update", body -> {
            FOLLOW.put(callerPhone(body), (int) number(body, "follow"));
            return ok(new JsonObject());
        });
        routes.put("user/v1/query_my_teacher", body -> {
            JsonObject data = new JsonObject();
            data.addProperty("unread_count", 0);
            data.add("teacher_list", myTeachers(body));
            return ok(data);
        });
        routes.put("res/v2/more/teacher_res", body -> ok(myTeachers(body)));
        routes.put("user/teacher/v1/query_message", body -> {
            // What students sent the caller, each at the school asked about (org_id_pub).
            JsonArray list = new JsonArray();
            for (JsonObject row : MESSAGES) {
                if (!text(row, "phone").equals(callerPhone(body))) continue;
                JsonObject item = row.deepCopy();
                item.remove("phone");
                item.addProperty("org_id", text(body, "org_id_pub"));
                JsonObject audio = ContentRoutes.audio(text(row, "res_id")); // a work's audio, where this server serves it
                if (audio != null) item.addProperty("url", text(audio, "url"));
                list.add(item);
            }
            return ok(list);
        });
        routes.put("device/v3/getAll", body -> {
            // The school's devices (org_id), by name and id, for picking a class.
            JsonArray items = new JsonArray();
            for (JsonObject device : DeviceRoutes.DEVICES.values()) {
                if (!text(device, "org_id").equals(text(body, "org_id"))) continue;
                JsonObject item = new JsonObject();
                item.addProperty("id", number(device, "device_id"));
                item.addProperty("device_name", text(device, "device_name"));
                items.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("items", items);
            return ok(data);
        });
        routes.put("user/teacher/v1/audit_stu", SchoolRoutes::auditStudent);
        routes.put("user/v1/works_submit", SchoolRoutes::submitWork);
        routes.put("user/teacher/v1/comment_stu_works", body -> {
            JsonObject work = sentTo(body, "works_id");
            if (work == null) return refused("4040019", "作品不存在");
            work.addProperty("comment", text(body, "comment"));
            work.addProperty("grade", number(body, "grade"));
            work.addProperty("comment_status", 1);
            work.addProperty("is_read", 1);
            work.addProperty("update_time", PeopleRoutes.now());
            return ok(new com.google.gson.JsonPrimitive(""));
        });
        routes.put("res/v1/teacher/searchAll", SchoolRoutes::teacherHome);
        routes.put("res/v1/teacher/searchThree", SchoolRoutes::followedRes);
        routes.put("res/v1/teacher/searchContent", SchoolRoutes::contents);
        routes.put("res/v1/teacher/createContent", body -> {
            if (text(body, "content_name").isEmpty()) return refused("4000004", "目录名称不能为空");
            JsonObject content = new JsonObject();
            String id = String.valueOf(PeopleRoutes.IDS.incrementAndGet());
            content.addProperty("id", id);
            keepContentWords(content, body);
            content.addProperty("phone", callerPhone(body));
            content.addProperty("createTime", PeopleRoutes.now());
            CONTENTS.put(id, content);
            return ok(new JsonObject());
        });
        routes.put("res/v1/teacher/updateContent", body -> {
            JsonObject content = CONTENTS.get(text(body, "content_id"));
            if (content == null) return refused("4040011", "目录不存在");
            keepContentWords(content, body);
            return ok(new JsonObject());
        });
        routes.put("res/v1/teacher/delContent", body -> CONTENTS.remove(text(body, "content_id")) == null
                ? refused("4040011", "目录不存在") : ok(new JsonObject()));
        routes.put("res/v1/teacher/searchRes", body -> ok(resIn(text(body, "group_id"))));
        routes.put("res/v1/teacher/delRes", body -> ContentRoutes.SAVED.remove(text(body, "res_id")) == null
                ? refused("4040012", "资源不存在") : ok(new JsonObject()));
        routes.put("res/v1/teacher/saveRes", body -> {
            if (!CONTENTS.containsKey(text(body, "group_id"))) return refused("4040011", "目录不存在");
            if (text(body, "file_path").isEmpty()) return refused("4000008", "请选择文件");
            String id = String.valueOf(PeopleRoutes.IDS.incrementAndGet());
            JsonObject res = new JsonObject();
            res.addProperty("res_id", id);
            res.addProperty("name", text(body, "name"));
            res.addProperty("descr", text(body, "descr"));
            res.addProperty("url", ContentRoutes.ossAddress(text(body, "file_path")));
            res.addProperty("group_id", text(body, "group_id"));
            res.addProperty("purchased", 1);
            ContentRoutes.SAVED.put(id, res);
            return ok(new JsonObject());
        });
        // The content is published to the teacher's school (uploadOrgRes), or takes one of the user's files (uploadUserRes, res_id: its path).
        routes.put("res/v1/teacher/uploadOrgRes", body -> {
            JsonObject content = CONTENTS.get(text(body, "user_file_groupId"));
            if (content == null) return refused("4040011", "目录不存在");
            content.addProperty("atOrg", 1);
            return ok(new JsonObject());
        });
        routes.put("res/v1/teacher/uploadUserRes", body -> {
            if (!CONTENTS.containsKey(text(body, "user_file_groupId"))) return refused("4040011", "目录不存在");
            String id = String.valueOf(PeopleRoutes.IDS.incrementAndGet());
            JsonObject res = new JsonObject();
            res.addProperty("res_id", id);
            res.addProperty("name", text(body, "res_id").replaceAll(".*/", ""));
            res.addProperty("url", text(body, "res_id"));
            res.addProperty("group_id", text(body, "user_file_groupId"));
            ContentRoutes.SAVED.put(id, res);
            return ok(new JsonObject());
        });
        // My resource directory (classify_id) is added to the teacher resources, or taken out when it is there.
        routes.put("res/v1/teacher/removeTeacher", body -> {
            if (!TEACHER_DIRS.remove(text(body, "classify_id"))) TEACHER_DIRS.add(text(body, "classify_id"));
            return ok(new JsonObject());
        });
        routes.put("share/v1/share_teacher", SchoolRoutes::shareTeacher);
        routes.put("share/v1/share_app", body -> {
            // The app shared by the caller: the stand-in's help page, marked with who shared it.
            JsonObject data = new JsonObject();
            data.addProperty("title", StandInServer.username(callerPhone(body)));
            data.addProperty("descr", "");
            data.addProperty("pic", "");
            data.addProperty("url", "h5/v1/help?from=" + PeopleRoutes.userId(callerPhone(body)));
            return ok(data);
        });
        routes.put("user/audit/v1/focusSetting", body -> {
            JsonObject org = text(body, "org_id").matches("\\d+") ? PeopleRoutes.ORGS.get(Long.parseLong(text(body, "org_id"))) : null;
            if (org == null) return refused("4040002", "机构不存在");
            org.addProperty("follow_way", text(body, "follow_way"));
            return ok(new JsonObject());
        });
        // No teacher sends messages here, so there are none to mark read.
        routes.put("user/v1/update_message_status", body -> ok(new JsonObject()));
        routes.put("res/v1/teacher/updateRes", body -> {
            JsonObject res = ContentRoutes.SAVED.get(text(body, "res_id"));
            if (res == null) return refused("4040012", "资源不存在");
            res.addProperty("descr", text(body, "descr"));
            return ok(new JsonObject());
        });
        // School resources, student activities and teaching sessions
        routes.put("user/v1/query_my_school", SchoolRoutes::mySchools);
        routes.put("user/org/v1/query_classify_tree", SchoolRoutes::dirTree);
        routes.put("res/v1/classify/get/tree", body -> {
            // SchoolTypeResponse reads needRefresh and timestampLast beside data.
            JsonObject json = ok(tree(text(body, "org_id"), text(body, "classify_id"), false)).json;
            json.addProperty("needRefresh", 1);
            json.addProperty("timestampLast", "0");
            return new StandInServer.Answer(200, json);
        });
        routes.put("user/org/v1/delete_classify", body -> ContentRoutes.CLASSIFIES.remove(text(body, "classify_id")) == null
                ? refused("4040011", "目录不存在") : ok(new JsonObject()));
        routes.put("user/v1/org/v1/move_classify", SchoolRoutes::moveRes);
        routes.put("res/v1/delete_school_res", body -> ContentRoutes.SAVED.remove(text(body, "res_id")) == null
                ? refused("4040012", "资源不存在") : ok(new JsonObject()));
        routes.put("res/v1/classify/query_teacher_upload", SchoolRoutes::teacherUploadDirs);
        routes.put("res/v1/classify/classify_top_home", body -> home(body, 1));
        routes.put("res/v1/classify/delete_top_home", body -> home(body, 0));
        routes.put("res/v2/org_res_home", body -> schoolHome(body, text(body, "org_id"), "", true));
        routes.put("user/v1/query_school_home", body -> schoolHome(body, text(body, "org_id"), text(body, "teacher_id"), false));
        routes.put("res/v2/org_res", SchoolRoutes::orgRes);
        routes.put("res/v2/org_res_space", SchoolRoutes::space);
        routes.put("res/v1/activity/add", body -> saveActivity(body, String.valueOf(PeopleRoutes.IDS.incrementAndGet())));
        routes.put("res/v1/activity/update", body -> ACTIVITIES.containsKey(text(body, "id"))
                ? saveActivity(body, text(body, "id")) : refused("4040013", "活动不存在"));
        routes.put("res/v1/activity/delete", body -> ACTIVITIES.remove(text(body, "id")) == null
                ? refused("4040013", "活动不存在") : ok(new JsonObject()));
        routes.put("res/v1/activity/search", SchoolRoutes::activities);
        routes.put("res/v1/activity/info", SchoolRoutes::activity);
        routes.put("res/v1/student/add", SchoolRoutes::addWork);
        routes.put("res/v1/student/update/play/num", body -> setWork(body, "playCount",
                number(WORKS.getOrDefault(text(body, "id"), new JsonObject()), "playCount") + 1));
        routes.put("res/v1/activity/like", body -> setWork(body, "likeNum", number(body, "like_num")));
        routes.put("res/v1/activity/score", body -> setWork(body, "score", number(body, "score")));
        routes.put("res/v1/activity/sort", body -> {
            String[] ids = text(body, "ids").split(",");
            for (int i = 0; i < ids.length; i++) {
                if (ACTIVITIES.containsKey(ids[i])) ACTIVITIES.get(ids[i]).addProperty("sort", i + 1);
            }
            return ok(new JsonObject());
        });
        routes.put("res/v1/activity/getDemand", body -> {
            // The demands the school's activities were given, each once.
            JsonArray demands = new JsonArray();
            for (JsonObject activity : ACTIVITIES.values()) {
                String demand = text(activity, "demand");
                if (!demand.isEmpty() && !demands.contains(new com.google.gson.JsonPrimitive(demand))) demands.add(demand);
            }
            return ok(demands);
        });
        routes.put("res/v1/courseware/add", body -> saveCourseware(body, String.valueOf(PeopleRoutes.IDS.incrementAndGet())));
        routes.put("res/v1/courseware/update", body -> COURSEWARES.containsKey(text(body, "id"))
                ? saveCourseware(body, text(body, "id")) : refused("4040014", "课时不存在"));
        routes.put("res/v1/courseware/delete", body -> COURSEWARES.remove(text(body, "id")) == null
                ? refused("4040014", "课时不存在") : ok(new JsonObject()));
        routes.put("res/v1/courseware/search", body -> coursewares("", ""));
        routes.put("res/v1/courseware/searchBydate", body -> coursewares(text(body, "class_id"), text(body, "date")));
        routes.put("user/org/v1/res_accredit", SchoolRoutes::accredit);
        routes.put("user/org/v1/accredit", SchoolRoutes::accredit);
        routes.put("record/v1/add_school_res", body -> atSchool(body, true));
        routes.put("record/v1/remove_add_schoolres", body -> atSchool(body, false));
        // Main tabs, browsing, playing and playlists
        routes.put("res/v2/query", body -> {
            // Its topic_name names the column the series was opened from (NewSeriseDetailPresenter), not a topic: the channel's audio, all of it.
            JsonObject query = body.deepCopy();
            query.remove("topic_name");
            JsonObject data = ContentRoutes.query(query).json.getAsJsonObject("data");
            data.add("items", PeopleRoutes.page(data.getAsJsonArray("items"), body, "limit"));
            data.addProperty("start", number(body, "start"));
            data.addProperty("needRefresh", 1);
            return ok(data);
        });
        routes.put("res/v2/channel/query", body -> channels(body, text(body, "channel_name")));
        // A home module's functionality code (hot: the series the hot search terms name), else the series whose name holds type.
        routes.put("res/v1/channel/selectHotC", body -> channels(body, "hot".equals(text(body, "type")) ? ContentRoutes.HOT : new String[]{text(body, "type")}));
        routes.put("res/v1/classify/get", SchoolRoutes::kinds);
        // The topics an audio list is filtered by (AudioListActivity's 筛选): the headings and their topics.
        routes.put("res/v1/topic/filter_query", body -> ok(PeopleRoutes.topics(null)));
        routes.put("res/v1/classify/subcolumn_list", SchoolRoutes::subColumns);
        routes.put("user/v3/home/new_arrival", SchoolRoutes::newArrivals);
        routes.put("res/v2/get_text", body -> {
            JsonObject data = new JsonObject();
            JsonObject res = ContentRoutes.SAVED.get(text(body, "res_id"));
            data.addProperty("descr", res == null ? "" : text(res, "descr"));
            return ok(data);
        });
        // A finger on one of the home's goods counts it among their buyers.
        routes.put("user/v2/home/content/report/buy", body -> {
            StandInServer.GOOD_BUYS.merge(text(body, "content_id"), 1, Integer::sum);
            return ok(new JsonObject());
        });
        routes.put("device/task/v2/task_info", body -> {
            JsonObject task = speakerTask(text(body, "task_id"));
            if (task == null) return refused("4040018", "任务不存在");
            JsonObject data = new JsonObject();
            data.addProperty("play_volume", text(task, "volume").isEmpty() ? -1 : number(task, "volume"));
            data.addProperty("play_repeat", number(task, "loop"));
            JsonArray devices = new JsonArray();
            for (String id : text(task, "device_ids").split(",")) if (!id.isEmpty()) devices.add(id);
            data.add("device_list", devices);
            return ok(data);
        });
        routes.put("device/task/v3/isTaskInfo", body -> ok(new com.google.gson.JsonPrimitive(speakerTask(text(body, "task_id")) != null)));
        // The stand-in's speakers record no faults (breaks).
        routes.put("device/v2/get_breaks", body -> {
            JsonObject data = new JsonObject();
            data.addProperty("count", 0);
            return ok(data);
        });
        routes.put("user/v1/family/set/signed", body -> {
            SIGNED.add(text(body, "user_id"));
            return ok(new JsonObject());
        });
        routes.put("user/student/v1/getNonDevices", body -> {
            // The listen boxes bound to no child of the families.
            JsonArray macs = new JsonArray();
            for (Map.Entry<String, JsonObject> device : DeviceRoutes.DEVICES.entrySet()) {
                String id = text(device.getValue(), "device_id");
                if (PeopleRoutes.CHILDREN.stream().noneMatch(child -> text(child, "deviceId").equals(id))) macs.add(device.getKey());
            }
            JsonObject data = new JsonObject();
            data.add("macs", macs);
            return ok(data);
        });
        routes.put("res/v1/task/getPrompt", body -> {
            boolean fresh = false;
            for (String task : ContentRoutes.STUDY_TASKS.keySet()) fresh |= !PROMPTED.contains(callerPhone(body) + ":" + task);
            return ok(new com.google.gson.JsonPrimitive(fresh));
        });
        routes.put("res/v1/task/delPrompt", body -> {
            ContentRoutes.STUDY_TASKS.keySet().forEach(task -> PROMPTED.add(callerPhone(body) + ":" + task));
            return ok(new com.google.gson.JsonPrimitive(ContentRoutes.STUDY_TASKS.size()));
        });
        routes.put("res/v4/collect/group_list", SchoolRoutes::collectGroups);
        routes.put("res/v1/collect/group_save", body -> {
            if (text(body, "group_name").isEmpty()) return refused("4000005", "歌单名称不能为空");
            long id = newGroup(body, text(body, "group_name"));
            COLLECT_GROUPS.get(id).addProperty("group_descr", text(body, "group_descr"));
            JsonObject data = new JsonObject();
            data.addProperty("id", id);
            return ok(data);
        });
        routes.put("res/v1/collect/group_modify", body -> {
            JsonObject group = COLLECT_GROUPS.get(number(body, "id"));
            if (group == null) return refused("4040015", "歌单不存在");
            if (!text(body, "group_name").isEmpty()) group.addProperty("group_name", text(body, "group_name"));
            group.addProperty("group_descr", text(body, "group_descr"));
            group.addProperty("sort_num", number(body, "sort_num"));
            return ok(new JsonObject());
        });
        routes.put("res/v1/collect/group_delete", body -> {
            if (COLLECT_GROUPS.remove(number(body, "id")) == null) return refused("4040015", "歌单不存在");
            COLLECTS.values().removeIf(item -> number(item, "group_id") == number(body, "id"));
            return ok(new JsonObject());
        });
        routes.put("res/v1/collect/save", SchoolRoutes::collect);
        routes.put("res/v1/collect/list", SchoolRoutes::collected);
        routes.put("res/v1/collect/delete", body -> {
            boolean removed = false;
            for (String id : text(body, "collect_id").split(",")) removed |= id.matches("\\d+") && COLLECTS.remove(Long.parseLong(id)) != null;
            return removed ? ok(new com.google.gson.JsonPrimitive("")) : refused("4040016", "收藏不存在");
        });
        routes.put("res/v1/collect/move", body -> {
            if (!COLLECT_GROUPS.containsKey(number(body, "to_group_id"))) return refused("4040015", "歌单不存在");
            for (String id : text(body, "collect_id").split(",")) {
                JsonObject item = id.matches("\\d+") ? COLLECTS.get(Long.parseLong(id)) : null;
                if (item != null) item.addProperty("group_id", number(body, "to_group_id"));
            }
            return ok(new JsonObject());
        });
        routes.put("record/v1/query", body -> {
            for (Object[] row : ContentRoutes.TOPICS) {
                if (!String.valueOf(row[0]).equals(text(body, "id"))) continue;
                JsonObject data = new JsonObject();
                data.add("channel", ContentRoutes.topic(row));
                JsonArray items = new JsonArray();
                for (JsonObject res : ContentRoutes.SAVED.values()) {
                    if (!text(res, "group_id").equals(text(body, "id"))) continue;
                    JsonObject item = res.deepCopy();
                    item.addProperty("group_id", (Long) row[0]);
                    items.add(item);
                }
                data.add("items", items);
                return ok(data);
            }
            return refused("4040017", "专辑不存在");
        });
        routes.put("record/v1/save", body -> {
            if (text(body, "name").isEmpty()) return refused("4000006", "专辑名称不能为空");
            long id = PeopleRoutes.IDS.incrementAndGet();
            ContentRoutes.TOPICS.add(new Object[]{id, text(body, "name"), text(body, "descr"), text(body, "poster")});
            return ok(new com.google.gson.JsonPrimitive(String.valueOf(id)));
        });
        routes.put("record/v1/modify", body -> {
            for (int i = 0; i < ContentRoutes.TOPICS.size(); i++) {
                if (!String.valueOf(ContentRoutes.TOPICS.get(i)[0]).equals(text(body, "id"))) continue;
                ContentRoutes.TOPICS.set(i, new Object[]{ContentRoutes.TOPICS.get(i)[0], text(body, "name"), text(body, "descr"), text(body, "poster")});
                return ok(new com.google.gson.JsonPrimitive(""));
            }
            return refused("4040017", "专辑不存在");
        });
        routes.put("record/v1/delete", body -> ContentRoutes.TOPICS.removeIf(row -> String.valueOf(row[0]).equals(text(body, "id")))
                ? ok(new com.google.gson.JsonPrimitive("")) : refused("4040017", "专辑不存在"));
        routes.put("user/v1/delete_record", body -> {
            for (String id : text(body, "ids").split(",")) ContentRoutes.SAVED.remove(id);
            return ok(new com.google.gson.JsonPrimitive(""));
        });
        routes.put("res/v1/orgfile_modify", body -> {
            JsonObject res = ContentRoutes.SAVED.get(text(body, "res_id"));
            if (res == null) return refused("4040012", "资源不存在");
            if (!text(body, "res_name").isEmpty()) res.addProperty("name", text(body, "res_name"));
            if (body.has("descr")) res.addProperty("descr", text(body, "descr"));
            if (!text(body, "group_id").isEmpty()) res.addProperty("group_id", text(body, "group_id"));
            return ok(new com.google.gson.JsonPrimitive(""));
        });
    }

    /** user/org/v1/accredit and res_accredit: the school directory classify_id is opened to the student group stu_group_id. */
    private static StandInServer.Answer accredit(JsonObject body) {
        JsonObject dir = ContentRoutes.CLASSIFIES.get(text(body, "classify_id"));
        if (dir == null) return refused("4040011", "目录不存在");
        dir.addProperty("stu_group_id", text(body, "stu_group_id"));
        return ok(new JsonObject());
    }

    /** record/v1/add_school_res and remove_add_schoolres: the record topic (channel_id) is put in the school, or taken out. */
    private static StandInServer.Answer atSchool(JsonObject body, boolean in) {
        String id = text(body, "channel_id");
        if (ContentRoutes.TOPICS.stream().noneMatch(row -> String.valueOf(row[0]).equals(id))) return refused("4040017", "专辑不存在");
        if (in) AT_SCHOOL.add(id); else AT_SCHOOL.remove(id);
        return ok(new com.google.gson.JsonPrimitive(""));
    }

    /** res/v2/channel/query and res/v1/channel/selectHotC: a page (start, limit) of the series whose name holds one of names. */
    private static StandInServer.Answer channels(JsonObject body, String... names) {
        JsonArray items = new JsonArray();
        Object[] column = ContentRoutes.column(text(body, "classify"));
        for (Object[] channel : ContentRoutes.CHANNELS) {
            if (java.util.Arrays.stream(names).noneMatch(((String) channel[1])::contains)) continue;
            if (column != null && !ContentRoutes.inColumn(column, (Long) channel[0])) continue;
            JsonObject item = ContentRoutes.channel(channel);
            double[] price = ContentRoutes.PRICES.getOrDefault((Long) channel[0], new double[]{0, 0});
            item.addProperty("descr", (String) channel[1]);
            item.addProperty("price", price[0]);
            item.addProperty("borrow_price", price[1]);
            item.addProperty("pay_mode", price[0] == 0 ? "vipFree" : "pay");
            item.addProperty("purchased", price[0] == 0 || PeopleRoutes.PURCHASES.contains(callerPhone(body) + ":" + channel[0]) ? 1 : 0);
            items.add(item);
        }
        int start = (int) number(body, "start");
        int limit = number(body, "limit") > 0 ? (int) number(body, "limit") : items.size();
        JsonArray pageItems = new JsonArray();
        for (int i = start; i < items.size() && i < start + limit; i++) pageItems.add(items.get(i));
        JsonObject params = new JsonObject();
        params.add("classify", new JsonArray());
        JsonObject page = new JsonObject();
        page.addProperty("total", items.size());
        page.addProperty("start", start);
        page.addProperty("limit", limit);
        page.addProperty("totalPage", limit == 0 ? 0 : (items.size() + limit - 1) / limit);
        page.addProperty("currentPage", limit == 0 ? 0 : start / limit + 1);
        page.add("params", params);
        page.add("items", pageItems);
        JsonObject data = new JsonObject();
        data.add("page", page);
        data.addProperty("needRefresh", 1);
        data.addProperty("timestampLast", "0");
        return ok(data);
    }

    /** res/v1/classify/get: the kinds of the catalogue's column id (the columns under it), as SeriseTypeBean reads them. */
    private static StandInServer.Answer kinds(JsonObject body) {
        JsonArray kinds = new JsonArray();
        for (Object[] column : ContentRoutes.COLUMNS) {
            if (!String.valueOf(column[1]).equals(text(body, "id"))) continue;
            JsonObject kind = new JsonObject();
            kind.addProperty("id", (Long) column[0]);
            kind.addProperty("classify_name", (String) column[2]);
            kind.addProperty("descr", (String) column[3]);
            kind.addProperty("poster", "");
            kind.addProperty("detail_url", "");
            kinds.add(kind);
        }
        return ok(kinds);
    }

    /** res/v1/classify/subcolumn_list: the column classify_id and its sub-columns, each counting its channels, as CultureResponse reads them. */
    private static StandInServer.Answer subColumns(JsonObject body) {
        Object[] column = ContentRoutes.column(text(body, "classify_id"));
        JsonArray subs = new JsonArray();
        for (Object[] sub : ContentRoutes.COLUMNS) {
            if (column == null || !sub[1].equals(column[0])) continue;
            JsonObject item = new JsonObject();
            item.addProperty("id", (Long) sub[0]);
            item.addProperty("subName", (String) sub[2]);
            item.addProperty("descr", (String) sub[3]);
            int count = 0;
            for (Object[] channel : ContentRoutes.CHANNELS) if (ContentRoutes.inColumn(sub, (Long) channel[0])) count++;
            item.addProperty("count", count);
            subs.add(item);
        }
        JsonObject json = ok(subs).json;
        json.addProperty("classify_name", column == null ? "" : (String) column[2]);
        json.addProperty("descr", column == null ? "" : (String) column[3]);
        json.addProperty("needRefresh", 1);
        return new StandInServer.Answer(200, json);
    }

    /** user/v3/home/new_arrival: the catalogue's audio, as TodayUpdateResponse's items. */
    private static StandInServer.Answer newArrivals(JsonObject body) {
        JsonArray items = new JsonArray();
        for (Object[] channel : ContentRoutes.CHANNELS) {
            for (Object[] audio : (Object[][]) channel[2]) {
                JsonObject item = ContentRoutes.res((Long) channel[0], (String) channel[1], audio);
                item.addProperty("id", Long.parseLong((String) audio[0]));
                item.addProperty("file_path", text(item, "url"));
                item.addProperty("enabled", true);
                items.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", items.size());
        data.addProperty("start", 0);
        data.addProperty("limit", items.size());
        data.addProperty("totalPage", 1);
        data.addProperty("currentPage", 1);
        data.add("items", items);
        return ok(data);
    }

    /** The speaker task ContentRoutes kept under this id (5001 is the first), or null. */
    private static JsonObject speakerTask(String id) {
        long index = id.matches("\\d{1,18}") ? Long.parseLong(id) - 5001 : -1;
        return index >= 0 && index < ContentRoutes.TASKS.size() ? ContentRoutes.TASKS.get((int) index) : null;
    }

    /** A new collection group of the caller, named name; its id. */
    private static long newGroup(JsonObject body, String name) {
        long id = PeopleRoutes.IDS.incrementAndGet();
        JsonObject group = new JsonObject();
        group.addProperty("group_id", id);
        group.addProperty("group_name", name);
        group.addProperty("group_descr", "");
        group.addProperty("poster", "");
        group.addProperty("sort_num", 0);
        group.addProperty("user_id", PeopleRoutes.userId(callerPhone(body)));
        group.addProperty("create_time", PeopleRoutes.now());
        group.addProperty("phone", callerPhone(body));
        COLLECT_GROUPS.put(id, group);
        return id;
    }

    /** res/v4/collect/group_list: the caller's collection groups, each counting its items; status 1 where res_id is in it. */
    private static StandInServer.Answer collectGroups(JsonObject body) {
        JsonArray list = new JsonArray();
        for (JsonObject group : COLLECT_GROUPS.values()) {
            if (!text(group, "phone").equals(callerPhone(body))) continue;
            JsonObject item = group.deepCopy();
            item.remove("phone");
            int total = 0;
            boolean holds = false;
            StringBuilder ids = new StringBuilder();
            for (JsonObject collect : COLLECTS.values()) {
                if (number(collect, "group_id") != number(group, "group_id")) continue;
                total++;
                holds |= text(collect, "data_id").equals(text(body, "res_id"));
                ids.append(ids.length() == 0 ? "" : ",").append(text(collect, "data_id"));
            }
            item.addProperty("total", total);
            item.addProperty("status", holds ? 1 : 0);
            item.addProperty("resIds", ids.toString());
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("groupList", list);
        data.addProperty("timestampLast", 0);
        data.addProperty("needRefresh", 1);
        return ok(data);
    }

    /** res/v1/collect/save: collects data_id into group_id, or into a new group named group_name; the collect id. */
    private static StandInServer.Answer collect(JsonObject body) {
        long groupId = number(body, "group_id");
        if (!COLLECT_GROUPS.containsKey(groupId)) {
            if (text(body, "group_name").isEmpty()) return refused("4040015", "歌单不存在");
            groupId = newGroup(body, text(body, "group_name"));
        }
        if (text(body, "data_id").isEmpty()) return refused("4000007", "请选择收藏内容");
        long id = PeopleRoutes.IDS.incrementAndGet();
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("group_id", groupId);
        item.addProperty("coll_type", text(body, "coll_type"));
        item.addProperty("data_id", text(body, "data_id"));
        item.addProperty("data_name", text(body, "data_name"));
        item.addProperty("poster", text(body, "data_poster"));
        item.addProperty("create_time", PeopleRoutes.now());
        COLLECTS.put(id, item);
        JsonObject data = new JsonObject();
        data.addProperty("collect_id", String.valueOf(id));
        return ok(data);
    }

    /** res/v1/collect/list: a page (start, limit) of the items of group_id, each with its audio (data_content), from the catalogue where it is in it. */
    private static StandInServer.Answer collected(JsonObject body) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject collect : COLLECTS.values()) {
            if (number(collect, "group_id") == number(body, "group_id")) found.add(collect);
        }
        found.sort((a, b) -> Long.compare(number(a, "id"), number(b, "id")));
        JsonArray items = new JsonArray();
        for (JsonObject collect : found) {
            JsonObject item = collect.deepCopy();
            item.addProperty("user_id", PeopleRoutes.userId(callerPhone(body)));
            JsonObject content = new JsonObject();
            content.addProperty("name", text(item, "data_name"));
            content.addProperty("res_id", text(item, "data_id"));
            for (Object[] channel : ContentRoutes.CHANNELS) {
                for (Object[] audio : (Object[][]) channel[2]) {
                    if (audio[0].equals(text(item, "data_id"))) content = ContentRoutes.res((Long) channel[0], (String) channel[1], audio);
                }
            }
            content.addProperty("poster", text(item, "poster"));
            item.add("data_content", content);
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", found.size());
        data.addProperty("start", number(body, "start"));
        data.addProperty("limit", number(body, "limit"));
        data.addProperty("timestampLast", 0);
        data.addProperty("needRefresh", 1);
        data.add("items", PeopleRoutes.page(items, body, "limit"));
        return ok(data);
    }

    /** user/teacher/v1/add_group: the student (stu_id) joins the groups to_group_id and leaves remove_group_id (comma lists). */
    private static StandInServer.Answer regroup(JsonObject body) {
        String student = text(body, "stu_id");
        if (!PeopleRoutes.STUDENTS.containsKey(student)) return refused("4040006", "学生不存在");
        for (String group : text(body, "to_group_id").split(",")) {
            List<String> members = PeopleRoutes.GROUPS.get(group);
            if (members != null && !members.contains(student)) members.add(student);
        }
        for (String group : text(body, "remove_group_id").split(",")) {
            PeopleRoutes.GROUPS.getOrDefault(group, new ArrayList<>()).remove(student);
        }
        return ok(new JsonObject());
    }

    /** The caller's message (MESSAGES) whose id the body's field names, or null. */
    private static JsonObject sentTo(JsonObject body, String field) {
        for (JsonObject row : MESSAGES) {
            if (text(row, "phone").equals(callerPhone(body)) && text(row, "id").equals(text(body, field))) return row;
        }
        return null;
    }

    /** user/v1/works_submit: the caller sends the teacher teacher_id (at org_id) the audio res_id, a works_submit message to the teacher. */
    private static StandInServer.Answer submitWork(JsonObject body) {
        JsonObject teacher = PeopleRoutes.teacher(text(body, "teacher_id"), text(body, "org_id"));
        if (teacher == null) return refused("4040007", "教师不存在");
        JsonObject res = ContentRoutes.audio(text(body, "res_id"));
        if (res == null) return refused("4040012", "资源不存在");
        String phone = callerPhone(body), name = StandInServer.username(phone);
        String sex = text(StandInServer.profile(PeopleRoutes.userId(phone)), "sex");
        JsonObject work = message(text(teacher, "user_tel"), "works_submit", String.valueOf(PeopleRoutes.userId(phone)), name,
                "M".equals(sex) ? "男" : "F".equals(sex) ? "女" : "");
        work.addProperty("works_id", text(work, "id"));
        work.addProperty("message", name + "提交了作品");
        work.addProperty("works_remark", "");
        work.addProperty("res_id", text(body, "res_id"));
        work.addProperty("res_name", text(res, "name"));
        work.addProperty("duration", length(res));
        work.addProperty("comment_status", 0);
        return ok(new com.google.gson.JsonPrimitive(""));
    }

    /** user/teacher/v1/audit_stu: the caller agrees to the application stu_apply_id (status 1: the student joins the teacher's students, in group group_id) or refuses it (2). */
    private static StandInServer.Answer auditStudent(JsonObject body) {
        JsonObject apply = sentTo(body, "stu_apply_id");
        if (apply == null) return refused("4040010", "申请不存在");
        if (number(body, "status") == 1) {
            List<String> members = PeopleRoutes.GROUPS.get(text(body, "group_id"));
            if (members == null) return refused("4040008", "分组不存在");
            PeopleRoutes.STUDENTS.put(text(apply, "stu_id"), text(apply, "stu_name"));
            if (!members.contains(text(apply, "stu_id"))) members.add(text(apply, "stu_id"));
        }
        apply.addProperty("audit_status", number(body, "status"));
        apply.addProperty("is_read", 1);
        apply.addProperty("update_time", PeopleRoutes.now());
        return ok(new JsonObject());
    }

    /** user/attention/v1/del: the caller stops following, by attend_id, or by teacher_id and org_id. */
    private static StandInServer.Answer unfollow(JsonObject body) {
        boolean removed = PeopleRoutes.ATTENDS.removeIf(row -> row[1].equals(callerPhone(body)) && (row[0].equals(text(body, "attend_id"))
                || row[2].equals(text(body, "teacher_id")) && row[3].equals(text(body, "org_id"))));
        return removed ? ok(new JsonObject()) : refused("4040007", "未关注该教师");
    }

    /** The approved applications of teachers, with the phone (and org_id) asked for when given. */
    private static List<JsonObject> teachers(String phone, String orgId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject audit : PeopleRoutes.AUDITS) {
            if (!"1".equals(text(audit, "audit_status"))) continue;
            if (!phone.isEmpty() && !phone.equals(text(audit, "user_tel"))) continue;
            if (!orgId.isEmpty() && !orgId.equals(text(audit, "org_id"))) continue;
            found.add(audit);
        }
        return found;
    }

    private static String orgName(String orgId) {
        JsonObject org = orgId.matches("\\d+") ? PeopleRoutes.ORGS.get(Long.parseLong(orgId)) : null;
        return org == null ? "" : text(org, "org_name");
    }

    /** The follow id of the caller on teacher (user id) at org, or "". */
    private static String attendId(JsonObject body, String teacherId, String orgId) {
        for (String[] row : PeopleRoutes.ATTENDS) {
            if (row[1].equals(callerPhone(body)) && row[2].equals(teacherId) && row[3].equals(orgId)) return row[0];
        }
        return "";
    }

    /** user/teacher/v1/get_by_phone: the teachers with that phone (at org_id when sent), as FindTeacherReponse reads them. */
    private static StandInServer.Answer teachersByPhone(JsonObject body) {
        JsonArray list = new JsonArray();
        for (JsonObject audit : teachers(text(body, "phone"), text(body, "org_id"))) {
            String teacherId = String.valueOf(PeopleRoutes.userId(text(audit, "user_tel")));
            String attend = attendId(body, teacherId, text(audit, "org_id"));
            JsonObject row = new JsonObject();
            row.addProperty("id", text(audit, "id"));
            row.addProperty("user_id", teacherId);
            row.addProperty("user_tel", text(audit, "user_tel"));
            row.addProperty("user_name", text(audit, "user_name"));
            row.addProperty("section", text(audit, "grade"));
            row.addProperty("headPic", text(audit, "head_pic"));
            row.addProperty("is_show", "1");
            row.addProperty("attention_status", attend.isEmpty() ? "0" : "1");
            row.addProperty("attention_id", attend);
            row.addProperty("org_id", text(audit, "org_id"));
            row.addProperty("org_name", orgName(text(audit, "org_id")));
            row.addProperty("subject_name", text(audit, "subject_name"));
            row.addProperty("class_name", text(audit, "class_name"));
            row.addProperty("time", text(audit, "time"));
            list.add(row);
        }
        return ok(list);
    }

    /** TeacherInfoBean / QrCodeData: the teacher's approved application, in camel case. */
    private static JsonObject teacherInfo(JsonObject audit) {
        JsonObject info = new JsonObject();
        info.addProperty("id", number(audit, "id"));
        info.addProperty("jobId", PeopleRoutes.jobId(audit));
        info.addProperty("userId", PeopleRoutes.userId(text(audit, "user_tel")));
        info.addProperty("userName", text(audit, "user_name"));
        info.addProperty("userTel", text(audit, "user_tel"));
        info.addProperty("orgId", number(audit, "org_id"));
        info.addProperty("orgName", orgName(text(audit, "org_id")));
        info.addProperty("className", text(audit, "class_name"));
        info.addProperty("subjectId", text(audit, "subject_id"));
        info.addProperty("subjectName", text(audit, "subject_name"));
        info.addProperty("grade", text(audit, "grade"));
        info.addProperty("section", text(audit, "grade"));
        info.addProperty("headPic", text(audit, "head_pic"));
        info.addProperty("teachHonor", text(audit, "teach_honor"));
        info.addProperty("teachPrinciple", text(audit, "teach_principle"));
        info.addProperty("teachAge", number(audit, "teach_age"));
        info.addProperty("time", text(audit, "time"));
        info.addProperty("result", 1);
        info.addProperty("isShow", 1);
        info.addProperty("followNum", PeopleRoutes.followers(String.valueOf(PeopleRoutes.userId(text(audit, "user_tel"))), text(audit, "org_id")));
        return info;
    }

    /** user/teacher/v1/qrCode: the caller's card as a teacher, with the address its QR code holds. */
    private static StandInServer.Answer qrCode(JsonObject body) {
        List<JsonObject> mine = teachers(callerPhone(body), "");
        if (mine.isEmpty()) return refused("4040007", "教师不存在");
        JsonObject data = teacherInfo(mine.get(mine.size() - 1));
        data.addProperty("qrUrl", "teacher?audit_id=" + text(data, "id"));
        return ok(data);
    }

    /** share/v1/share_teacher: the caller's teacher card to share, at the address its QR code holds. */
    private static StandInServer.Answer shareTeacher(JsonObject body) {
        List<JsonObject> mine = teachers(callerPhone(body), "");
        if (mine.isEmpty()) return refused("4040007", "教师不存在");
        JsonObject audit = mine.get(mine.size() - 1);
        JsonObject data = new JsonObject();
        data.addProperty("title", text(audit, "user_name"));
        data.addProperty("descr", orgName(text(audit, "org_id")) + " " + text(audit, "subject_name"));
        data.addProperty("pic", text(audit, "head_pic"));
        data.addProperty("url", "teacher?audit_id=" + text(audit, "id"));
        return ok(data);
    }

    /** The teachers the caller follows, as MyTeacherResponse's teacher_list reads them. */
    private static JsonArray myTeachers(JsonObject body) {
        JsonArray list = new JsonArray();
        for (String[] row : PeopleRoutes.ATTENDS) {
            JsonObject audit = PeopleRoutes.teacher(row[2], row[3]);
            if (!row[1].equals(callerPhone(body)) || audit == null) continue;
            JsonObject item = new JsonObject();
            item.addProperty("status", 1);
            item.addProperty("teacher_id", row[2]);
            item.addProperty("teacher_name", text(audit, "user_name"));
            item.addProperty("org_id", row[3]);
            item.addProperty("org_name", orgName(row[3]));
            item.addProperty("head_pic", text(audit, "head_pic"));
            item.addProperty("classify_id", text(audit, "subject_id"));
            item.addProperty("count", works(row[2], row[3]));
            item.addProperty("message_id", "");
            item.addProperty("message_status", 0);
            list.add(item);
        }
        return list;
    }

    /** A teacher's works (the teacher rows' 共N个作品): the audio in the directories he made at the school, and in their sub-directories. */
    private static long works(String teacherId, String orgId) {
        List<String> held = new ArrayList<>();
        for (JsonObject dir : ContentRoutes.CLASSIFIES.values()) {
            if (text(dir, "org_id_pub").equals(orgId) && text(dir, "teacher_id").equals(teacherId)) held.add(text(dir, "id"));
        }
        for (JsonObject sub : ContentRoutes.CLASSIFIES.values()) if (held.contains(parentOf(sub))) held.add(text(sub, "id"));
        return ContentRoutes.SAVED.values().stream().filter(res -> held.contains(text(res, "group_id"))).count();
    }

    /** What res/v1/teacher/createContent and updateContent send of a content, kept as searchContent answers it. */
    private static void keepContentWords(JsonObject content, JsonObject body) {
        content.addProperty("name", text(body, "content_name"));
        content.addProperty("showGroups", text(body, "show_groups"));
        content.addProperty("context", text(body, "content_context"));
        content.addProperty("isShow", text(body, "is_show"));
    }

    /** The length of the catalogue audio that saved audio res's url serves (/media/<id>.wav), 0 for another url. */
    private static long length(JsonObject res) {
        JsonObject known = ContentRoutes.audio(text(res, "url").replaceFirst(".*/media/(.+)\\.wav$", "$1"));
        return known == null ? 0 : number(known, "duration");
    }

    /** The audio saved into directory (or content) groupId, as SearchContentGroupResponse's ResData reads it. */
    private static JsonArray resIn(String groupId) {
        JsonArray list = new JsonArray();
        for (JsonObject res : ContentRoutes.SAVED.values()) {
            if (!text(res, "group_id").equals(groupId)) continue;
            JsonObject item = new JsonObject();
            for (String field : new String[]{"ext", "handle_state", "create_time", "mime", "kbps", "eq",
                    "update_time", "size", "user_id", "data_state", "poster", "life_type", "md5", "org_id", "video", "add_time"}) {
                item.addProperty(field, "");
            }
            // Its length and its collections; no plays or comments are kept.
            item.addProperty("duration", length(res));
            item.addProperty("coll_times", COLLECTS.values().stream().filter(c -> text(c, "data_id").equals(text(res, "res_id"))).count());
            item.addProperty("play_times", 0);
            item.addProperty("comment_times", 0);
            item.addProperty("id", text(res, "res_id"));
            item.addProperty("name", text(res, "name"));
            item.addProperty("title", text(res, "name"));
            item.addProperty("descr", text(res, "descr"));
            item.addProperty("file_path", text(res, "url"));
            item.addProperty("url", text(res, "url"));
            item.addProperty("group_id", groupId);
            list.add(item);
        }
        return list;
    }

    /** The resource contents of the teacher with that phone. */
    private static List<JsonObject> contentsOf(String phone) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject content : CONTENTS.values()) {
            if (text(content, "phone").equals(phone)) list.add(content);
        }
        list.sort((a, b) -> Long.compare(number(a, "id"), number(b, "id")));
        return list;
    }

    /** res/v1/teacher/searchContent: the caller's resource contents, each counting its audio. */
    private static StandInServer.Answer contents(JsonObject body) {
        JsonArray list = new JsonArray();
        for (JsonObject content : contentsOf(callerPhone(body))) {
            JsonObject group = new JsonObject();
            group.addProperty("id", text(content, "id"));
            group.addProperty("userId", String.valueOf(PeopleRoutes.userId(callerPhone(body))));
            group.addProperty("name", text(content, "name"));
            group.addProperty("sortNum", "0");
            group.addProperty("createTime", text(content, "createTime"));
            group.addProperty("updateTime", text(content, "createTime"));
            group.addProperty("imgUrl", "");
            group.addProperty("context", text(content, "context"));
            group.addProperty("isShow", text(content, "isShow"));
            group.addProperty("showGroups", text(content, "showGroups"));
            JsonObject item = new JsonObject();
            item.addProperty("res_count", resIn(text(content, "id")).size());
            item.add("rmsUserfileGroup", group);
            list.add(item);
        }
        return ok(list);
    }

    /**
     * res/v1/teacher/searchAll: a teacher's home page (by teacher_tel or audit_id; the latest application,
     * approved or still waiting, as the admin examines it): the card, the follow and the contents' audio.
     */
    private static StandInServer.Answer teacherHome(JsonObject body) {
        JsonObject audit = null;
        for (JsonObject one : PeopleRoutes.AUDITS) {
            if (!"2".equals(text(one, "audit_status")) && (text(body, "teacher_tel").isEmpty() || text(body, "teacher_tel").equals(text(one, "user_tel")))
                    && (text(body, "audit_id").isEmpty() || text(body, "audit_id").equals(text(one, "id")))) audit = one;
        }
        if (audit == null) return refused("4040007", "教师不存在");
        String attend = attendId(body, String.valueOf(PeopleRoutes.userId(text(audit, "user_tel"))), text(audit, "org_id"));
        JsonArray res = new JsonArray();
        for (JsonObject content : contentsOf(text(audit, "user_tel"))) {
            res.addAll(resIn(text(content, "id")));
        }
        JsonObject data = new JsonObject();
        data.addProperty("attention_status", attend.isEmpty() ? 0 : 1);
        data.addProperty("attention_id", attend.isEmpty() ? 0 : Long.parseLong(attend));
        data.addProperty("id", text(audit, "id"));
        data.add("teacher_info", teacherInfo(audit));
        data.add("res_item", res);
        return ok(data);
    }

    /** res/v1/teacher/searchThree: the audio of the teachers the caller follows. */
    private static StandInServer.Answer followedRes(JsonObject body) {
        JsonArray list = new JsonArray();
        for (String[] row : PeopleRoutes.ATTENDS) {
            JsonObject audit = PeopleRoutes.teacher(row[2], row[3]);
            if (!row[1].equals(callerPhone(body)) || audit == null) continue;
            for (JsonObject content : contentsOf(text(audit, "user_tel"))) {
                for (JsonElement res : resIn(text(content, "id"))) {
                    res.getAsJsonObject().addProperty("org_id", row[3]);
                    list.add(res);
                }
            }
        }
        return ok(list);
    }

    /** user/v1/query_my_school: the schools the caller is a member of. */
    private static StandInServer.Answer mySchools(JsonObject body) {
        JsonArray orgs = new JsonArray();
        PeopleRoutes.memberOrgs(PeopleRoutes.userId(callerPhone(body)), orgs);
        JsonArray list = new JsonArray();
        for (JsonElement element : orgs) {
            JsonObject org = element.getAsJsonObject();
            if (!"school".equals(text(org, "industry"))) continue;
            JsonObject school = new JsonObject();
            school.addProperty("id", text(org, "id"));
            school.addProperty("org_name", text(org, "org_name"));
            school.addProperty("org_logo", text(org, "org_logo"));
            school.addProperty("school_res_descr", text(org, "descr"));
            list.add(school);
        }
        return ok(list);
    }

    /** The parent directory of dir ("" at the root, which the app also sends as 0). */
    private static String parentOf(JsonObject dir) {
        String parent = text(dir, "parent_id");
        return parent.equals("0") ? "" : parent;
    }

    /** The directories (CLASSIFIES) of org under parent, each with its subdirectories, as label/parentId/level/type/children. */
    private static JsonArray tree(String orgId, String parent, boolean withStatus) {
        JsonArray list = new JsonArray();
        for (JsonObject dir : ContentRoutes.CLASSIFIES.values()) {
            if (!text(dir, "org_id_pub").equals(orgId) || !parentOf(dir).equals(parent.equals("0") ? "" : parent)) continue;
            JsonObject node = new JsonObject();
            node.addProperty("id", text(dir, "id"));
            node.addProperty("label", text(dir, "classify_name"));
            node.addProperty("parentId", parentOf(dir).isEmpty() ? "0" : parentOf(dir));
            node.addProperty("level", parentOf(dir).isEmpty() ? 1 : 2);
            node.addProperty("type", 1);
            if (withStatus) node.addProperty("status", number(dir, "is_home"));
            node.add("children", tree(orgId, text(dir, "id"), true));
            list.add(node);
        }
        return list;
    }

    /** user/org/v1/query_classify_tree: the school's directory tree under group_id. */
    private static StandInServer.Answer dirTree(JsonObject body) {
        JsonObject data = new JsonObject();
        data.add("classify_list", tree(text(body, "org_id_pub"), text(body, "group_id"), false));
        return ok(data);
    }

    /** user/v1/org/v1/move_classify: the audio (res_id, a comma list) move from directory from_group_id to to_group_id. */
    private static StandInServer.Answer moveRes(JsonObject body) {
        if (!ContentRoutes.CLASSIFIES.containsKey(text(body, "to_group_id"))) return refused("4040011", "目录不存在");
        for (String id : text(body, "res_id").split(",")) {
            JsonObject res = ContentRoutes.SAVED.get(id);
            if (res != null && text(res, "group_id").equals(text(body, "from_group_id"))) res.addProperty("group_id", text(body, "to_group_id"));
        }
        return ok(new JsonObject());
    }

    /** res/v1/classify/query_teacher_upload: the school's directories, as TeacherUploadResponse reads them. */
    private static StandInServer.Answer teacherUploadDirs(JsonObject body) {
        JsonArray list = new JsonArray();
        for (JsonObject dir : ContentRoutes.CLASSIFIES.values()) {
            if (!text(dir, "org_id_pub").equals(text(body, "org_id_pub"))) continue;
            JsonObject item = new JsonObject();
            item.addProperty("id", text(dir, "id"));
            item.addProperty("classify_name", text(dir, "classify_name"));
            item.addProperty("parent_id", parentOf(dir));
            item.addProperty("org_id", text(dir, "org_id_pub"));
            item.addProperty("descr", text(dir, "descr"));
            item.addProperty("classify_type", 1);
            item.addProperty("level", parentOf(dir).isEmpty() ? 1 : 2);
            item.addProperty("is_open", 1);
            item.addProperty("state", 1);
            list.add(item);
        }
        return ok(list);
    }

    /** res/v1/classify/classify_top_home and delete_top_home: the directory is shown on the school's home page, or no longer. */
    private static StandInServer.Answer home(JsonObject body, int shown) {
        JsonObject dir = ContentRoutes.CLASSIFIES.get(text(body, "classify_id"));
        if (dir == null) return refused("4040011", "目录不存在");
        dir.addProperty("is_home", shown);
        dir.addProperty("home_teacher_id", text(body, "teacher_id"));
        return ok(new JsonObject());
    }

    /**
     * res/v2/org_res_home and user/v1/query_school_home: the school's home page, a slider and one module of the
     * school's top directories (those pinned by classify_top_home first; by teacher_id, the teacher's own, when sent),
     * each counting the audio it holds: one with sub-directories is a classify item (SchoolTeacherUploadNActivity
     * chooses among them), one without a classify_res item (SchoolDetailNActivity lists its audio); the teacher's own
     * page (mine) also leads to the school's directories (teacher_upload, from the root: 0); the teachers of the
     * school that the caller follows come in a teacherRes module, whose more_data leads to all of them (teacher_res).
     */
    private static StandInServer.Answer schoolHome(JsonObject body, String orgId, String teacherId, boolean mine) {
        JsonArray items = new JsonArray();
        List<JsonObject> dirs = new ArrayList<>(ContentRoutes.CLASSIFIES.values());
        dirs.sort(java.util.Comparator.comparingLong(dir -> -number(dir, "is_home")));
        for (JsonObject dir : dirs) {
            if (!text(dir, "org_id_pub").equals(orgId) || !parentOf(dir).isEmpty()) continue;
            if (!teacherId.isEmpty() && !teacherId.equals(text(dir, "teacher_id"))) continue;
            List<String> held = new ArrayList<>(List.of(text(dir, "id"))); // the directory and its sub-directories
            for (JsonObject sub : ContentRoutes.CLASSIFIES.values()) if (parentOf(sub).equals(text(dir, "id"))) held.add(text(sub, "id"));
            long count = ContentRoutes.SAVED.values().stream().filter(res -> held.contains(text(res, "group_id"))).count();
            JsonObject item = new JsonObject();
            item.addProperty("id", number(dir, "id"));
            item.addProperty("classify_id", text(dir, "id"));
            item.addProperty("name", text(dir, "classify_name"));
            item.addProperty("descr", text(dir, "descr"));
            item.addProperty("poster", text(dir, "poster"));
            item.addProperty("icon", text(dir, "icon"));
            item.addProperty("org_id", orgId);
            item.addProperty("teacher_id", text(dir, "teacher_id"));
            item.addProperty("type", held.size() > 1 ? "classify" : "classify_res");
            JsonObject data = new JsonObject();
            data.addProperty("classify_id", number(dir, "id"));
            data.addProperty("classify_res_id", number(dir, "id"));
            data.addProperty("is_top", number(dir, "is_home"));
            data.addProperty("is_add_home", number(dir, "is_home"));
            item.add("data", data);
            item.addProperty("res_count", count);
            item.addProperty("count", count);
            items.add(item);
        }
        JsonObject module = new JsonObject();
        module.addProperty("name", "学校资源");
        module.addProperty("type", "classic");
        module.addProperty("numMax", items.size());
        module.add("items", items);
        JsonArray modules = new JsonArray();
        JsonObject slider = new JsonObject(); // the same directories, by their posters
        slider.addProperty("name", "学校资源");
        slider.addProperty("type", "slider");
        slider.add("items", items);
        if (items.size() > 0) modules.add(slider);
        if (mine) modules.add(com.google.gson.JsonParser.parseString("{\"name\":\"我的资源\",\"type\":\"nav\",\"items\":[{\"name\":\"我的资源\","
                + "\"type\":\"teacher_upload\",\"data\":{\"classify_id\":0}}]}"));
        modules.add(module);
        JsonArray teachers = new JsonArray();
        for (JsonElement teacher : myTeachers(body)) {
            if (text(teacher.getAsJsonObject(), "org_id").equals(orgId)) teachers.add(teacher);
        }
        if (teachers.size() > 0) {
            JsonObject teacherRes = new JsonObject();
            teacherRes.addProperty("name", "教师资源");
            teacherRes.addProperty("type", "teacherRes");
            teacherRes.addProperty("more_data", "res/v2/more/teacher_res");
            teacherRes.addProperty("numMax", teachers.size());
            teacherRes.add("items", teachers);
            modules.add(teacherRes);
        }
        JsonObject data = new JsonObject();
        data.addProperty("needRefresh", 1);
        data.addProperty("timestampLast", "0");
        data.add("modules", modules);
        return ok(data);
    }

    /** res/v2/org_res: the school's directories with their audio (OrgResData's orgFile). */
    private static StandInServer.Answer orgRes(JsonObject body) {
        JsonArray files = new JsonArray();
        for (JsonObject dir : ContentRoutes.CLASSIFIES.values()) {
            if (!text(dir, "org_id_pub").equals(text(body, "org_id"))) continue;
            JsonArray items = new JsonArray();
            for (JsonElement res : resIn(text(dir, "id"))) {
                JsonObject item = new JsonObject();
                item.addProperty("res_id", text(res.getAsJsonObject(), "id"));
                item.addProperty("name", text(res.getAsJsonObject(), "name"));
                items.add(item);
            }
            JsonObject file = new JsonObject();
            file.addProperty("group_name", text(dir, "classify_name"));
            file.addProperty("sort_num", number(dir, "id"));
            file.addProperty("total", items.size());
            file.add("items", items);
            files.add(file);
        }
        JsonObject data = new JsonObject();
        data.add("orgFile", files);
        data.addProperty("needRefresh", 1);
        data.addProperty("timestampLast", "0");
        return ok(data);
    }

    /** res/v2/org_res_space: the school's storage, 1 GB, and the bytes of the objects uploaded to the OSS stand-in. */
    private static StandInServer.Answer space(JsonObject body) {
        long used = 0;
        for (byte[] object : ContentRoutes.OBJECTS.values()) used += object.length;
        long total = 1L << 30;
        JsonObject data = new JsonObject();
        data.addProperty("total_space", total);
        data.addProperty("used_space", used);
        data.addProperty("remaining_space", total - used);
        return ok(data);
    }

    /** The call's fields in camel case (start_date: startDate), empty ones left out, for the beans that read camel case. */
    private static void putCamel(JsonObject body, JsonObject into) {
        for (Map.Entry<String, JsonElement> field : body.entrySet()) {
            if (field.getValue().isJsonNull() || field.getValue().getAsString().isEmpty()) continue;
            if (List.of("timestamp", "nonce", "access_token", "sig").contains(field.getKey())) continue;
            StringBuilder name = new StringBuilder();
            boolean up = false;
            for (char c : field.getKey().toCharArray()) {
                if (c == '_') {
                    up = true;
                } else {
                    name.append(up ? Character.toUpperCase(c) : c);
                    up = false;
                }
            }
            into.add(name.toString(), field.getValue());
        }
    }

    /** res/v1/activity/add and update: the activity takes the fields sent. */
    private static StandInServer.Answer saveActivity(JsonObject body, String id) {
        if (text(body, "name").isEmpty()) return refused("4000010", "活动名称不能为空");
        JsonObject activity = ACTIVITIES.computeIfAbsent(id, k -> new JsonObject());
        putCamel(body, activity);
        activity.addProperty("id", id);
        activity.addProperty("teacherId", PeopleRoutes.userId(callerPhone(body)));
        activity.addProperty("teacherName", StandInServer.username(callerPhone(body)));
        // its dates and times as the server gives them back, yyyy-MM-ddTHH:mm:ssZ (StudentActionBean reads them so)
        for (String date : new String[]{"startDate", "endDate"}) {
            if (activity.has(date)) activity.addProperty(date, TaskRoutes.iso(text(activity, date)));
        }
        if (!activity.has("createTime")) activity.addProperty("createTime", TaskRoutes.iso(PeopleRoutes.now()));
        activity.addProperty("updateTime", TaskRoutes.iso(PeopleRoutes.now()));
        // its days, start to end, that its pages step through: yyyy-MM-dd in a JSON array, as text (StudentActionBean.dateList)
        String start = text(activity, "startDate"), end = text(activity, activity.has("endDate") ? "endDate" : "startDate");
        JsonArray days = new JsonArray();
        java.time.LocalDate.parse(start.substring(0, 10)).datesUntil(java.time.LocalDate.parse(end.substring(0, 10)).plusDays(1)).forEach(day -> days.add(day.toString()));
        activity.addProperty("dateList", days.toString());
        return ok(new JsonObject());
    }

    /** res/v1/activity/search: the activities of class_id running on date (yyyy-MM-dd; all dates when not sent), by sort. */
    private static StandInServer.Answer activities(JsonObject body) {
        String date = text(body, "date");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject activity : ACTIVITIES.values()) {
            if (!text(activity, "classId").equals(text(body, "class_id"))) continue;
            String start = text(activity, "startDate"), end = text(activity, "endDate"); // yyyy-MM-ddTHH:mm:ssZ: the day is its first 10
            if (!date.isEmpty() && (date.compareTo(start.substring(0, Math.min(10, start.length()))) < 0
                    || !end.isEmpty() && date.compareTo(end.substring(0, Math.min(10, end.length()))) > 0)) continue;
            found.add(activity);
        }
        found.sort((a, b) -> Long.compare(number(a, "sort"), number(b, "sort")));
        JsonArray list = new JsonArray();
        found.forEach(list::add);
        return ok(list);
    }

    /**
     * The activities of the classes the student "stu" joined (ContentRoutes.MEMBERS), as the student's
     * task lists read them (TaskListData, dataType activity): finish counts its students with a work,
     * activityFinished whether the student has one, as res/v1/activity/info lists the works;
     * nextShowTime its first day from "day" (yyyy-MM-dd, the day asked for; today when empty).
     */
    static List<JsonObject> studentActivities(String stu, String day) {
        List<JsonObject> rows = new ArrayList<>();
        String from = day.isEmpty() ? java.time.LocalDate.now().toString() : day;
        for (JsonObject activity : ACTIVITIES.values()) {
            JsonObject of = TaskRoutes.classRow(text(activity, "classId"));
            String start = text(activity, "startDate");
            String end = text(activity, "endDate").isEmpty() ? start : text(activity, "endDate");
            if (of == null || start.length() < 10 || !ContentRoutes.MEMBERS.getOrDefault(text(of, "code"), List.of()).stream()
                    .anyMatch(member -> member.startsWith("S:" + stu + ":"))) continue;
            List<String> ids = List.of(text(activity, "stuIds").split(","));
            JsonObject info = new JsonObject();
            info.addProperty("id", Long.parseLong(text(activity, "id")));
            info.addProperty("taskName", text(activity, "name"));
            info.addProperty("taskType", 0);
            info.addProperty("taskDemand", text(activity, "demand"));
            info.addProperty("startTime", TaskRoutes.iso(start));
            info.addProperty("endTime", TaskRoutes.iso(end));
            info.addProperty("releaseTime", TaskRoutes.iso(text(activity, "createTime")));
            info.addProperty("studentGroups", "");
            info.addProperty("taskStatus", "");
            info.addProperty("resIds", "");
            info.addProperty("resCount", 0);
            info.addProperty("studentIds", text(activity, "stuIds"));
            info.addProperty("teacherId", number(activity, "teacherId"));
            info.addProperty("orgId", number(of, "orgId"));
            info.addProperty("resName", "");
            info.addProperty("dataType", "activity");
            info.addProperty("activityClassify", text(activity, "activityClassify"));
            info.addProperty("activityFinished", WORKS.values().stream().anyMatch(work -> text(work, "stuId").equals(stu)));
            info.addProperty("nextShowTime", (from.compareTo(start) > 0 ? from : start.substring(0, 10)) + " " + text(activity, "startTime"));
            JsonObject row = new JsonObject();
            row.addProperty("total", number(activity, "stuNum"));
            row.addProperty("teacherName", text(activity, "teacherName"));
            row.addProperty("finish", WORKS.values().stream().map(work -> text(work, "stuId")).filter(ids::contains).distinct().count());
            row.add("taskInfo", info);
            row.add("finishResIds", new JsonArray());
            row.addProperty("finishTime", "");
            row.addProperty("finishToday", false);
            rows.add(row);
        }
        return rows;
    }

    /** res/v1/activity/info: the activity and the works of its students (stuIds). */
    private static StandInServer.Answer activity(JsonObject body) {
        JsonObject activity = ACTIVITIES.get(text(body, "id"));
        if (activity == null) return refused("4040013", "活动不存在");
        JsonArray students = new JsonArray();
        List<String> ids = List.of(text(activity, "stuIds").split(","));
        for (JsonObject work : WORKS.values()) {
            if (ids.contains(text(work, "stuId"))) students.add(work);
        }
        JsonObject data = new JsonObject();
        data.add("rmsActivity", activity);
        data.add("stuInfoList", students);
        return ok(data);
    }

    /** res/v1/student/add: a student's work (audio at res_url), named by the student's name. */
    private static StandInServer.Answer addWork(JsonObject body) {
        if (!PeopleRoutes.STUDENTS.containsKey(text(body, "stu_id"))) return refused("4040006", "学生不存在");
        JsonObject work = new JsonObject();
        putCamel(body, work);
        String id = String.valueOf(PeopleRoutes.IDS.incrementAndGet());
        work.addProperty("id", Long.parseLong(id));
        work.addProperty("name", text(body, "res_name"));
        work.addProperty("studentName", PeopleRoutes.STUDENTS.get(text(body, "stu_id")));
        work.addProperty("createTime", PeopleRoutes.now());
        work.addProperty("updateTime", PeopleRoutes.now());
        WORKS.put(id, work);
        return ok(new JsonObject());
    }

    /** res/v1/activity/like, score and res/v1/student/update/play/num: one number of a student's work. */
    private static StandInServer.Answer setWork(JsonObject body, String field, long value) {
        JsonObject work = WORKS.get(text(body, "id"));
        if (work == null) return refused("4040013", "作品不存在");
        work.addProperty(field, value);
        return ok(new JsonObject());
    }

    /** res/v1/courseware/add and update: the teaching session takes the fields sent. */
    private static StandInServer.Answer saveCourseware(JsonObject body, String id) {
        if (text(body, "res_ids").isEmpty()) return refused("4000011", "请选择资源");
        JsonObject session = COURSEWARES.computeIfAbsent(id, k -> new JsonObject());
        session.addProperty("id", Long.parseLong(id));
        session.addProperty("classId", number(body, "class_id"));
        session.addProperty("resId", text(body, "res_ids"));
        session.addProperty("resName", text(body, "res_name"));
        session.addProperty("resCount", number(body, "res_count"));
        session.addProperty("week", number(body, "week"));
        session.addProperty("startTime", text(body, "start_time"));
        session.addProperty("endTime", text(body, "end_time"));
        session.addProperty("userId", PeopleRoutes.userId(callerPhone(body)));
        session.addProperty("teacherName", StandInServer.username(callerPhone(body)));
        if (!session.has("createTime")) session.addProperty("createTime", PeopleRoutes.now());
        session.addProperty("updateTime", PeopleRoutes.now());
        return ok(new JsonObject());
    }

    /** res/v1/courseware/search and searchBydate: the teaching sessions (of class_id and starting on date, yyyy-MM-dd, when sent), by week and start. */
    private static StandInServer.Answer coursewares(String classId, String date) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject session : COURSEWARES.values()) {
            if ((classId.isEmpty() || text(session, "classId").equals(classId)) && text(session, "startTime").startsWith(date)) found.add(session);
        }
        found.sort((a, b) -> (text(a, "week") + text(a, "startTime")).compareTo(text(b, "week") + text(b, "startTime")));
        JsonArray list = new JsonArray();
        found.forEach(list::add);
        JsonObject data = new JsonObject();
        data.addProperty("grade", "");
        data.addProperty("classes", "");
        data.addProperty("deviceName", "");
        data.add("reservationTime", new JsonObject());
        data.add("tabRmsCoursewares", list);
        return ok(data);
    }
}
