package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static standin.server.ContentRoutes.STUDY_TASKS;
import static standin.server.ContentRoutes.text;
import static standin.server.StandInServer.ok;
import static standin.server.StandInServer.refused;

/**
 * Part of the stand-in for the app's server (not part of this project): the routes of the
 * listening tasks, of the question bank, classes and answering, of the talk screens'
 * history and of record and publish. They answer from the listening tasks kept in
 * ContentRoutes (res/v1/task/create), the speaker tasks, the classes, students and teachers of the
 * other route classes, and the messages, questionnaires, phrases, question products, practice
 * answers, talk records, button settings and applications kept here; /tmp/v1/res/<key> serves
 * the audio of a text to speak.
 */
public final class TaskRoutes {

    /** Questionnaires the teacher wrote (user/v1/questionnaire/add), by id. */
    static final Map<String, JsonObject> QUESTIONNAIRES = new ConcurrentHashMap<>();
    /** Messages and questions pushed to students (user/v1/leave_message/add, publish/addTask, publish/question/add), in order, with id and task_id. */
    static final List<JsonObject> MESSAGES = new CopyOnWriteArrayList<>();
    /** The common phrases of the message screens: their groups {group id, group name}, and the phrases (all in the first group). */
    static final Object[][] PHRASE_GROUPS = {{1L, "常用"}};
    static final List<String> PHRASES = new CopyOnWriteArrayList<>(List.of("请按时完成听学任务"));
    /** How each student's tasks play (user/student/v1/updateStudentTaskPlayMode), by student id. */
    static final Map<String, Integer> PLAY_MODES = new ConcurrentHashMap<>();

    /** Classes teachers created (user/class/v1/add), by id, as the class screens read them. */
    static final Map<String, JsonObject> NEW_CLASSES = new ConcurrentHashMap<>();
    /** The ids of classes removed (user/class/v1/del), and the speaker each class uses, by class id. */
    static final List<String> REMOVED_CLASSES = new CopyOnWriteArrayList<>();
    static final Map<String, JsonObject> CLASS_DEVICES = new ConcurrentHashMap<>();

    /** The question products sold: {id, name, subject, grade, edition, term}; and their class hours: {id, product id, name, chapter, question ids of ContentRoutes.QUESTIONS}. */
    static final Object[][] PRODUCTS = {{901L, "三年级英语听力", "英语", "三年级", "人教版", "上册"}};
    static final Object[][] CLASS_HOURS = {{801L, 901L, "第一课时", "Unit 1", "11,12"}, {802L, 901L, "第二课时", "Unit 2", "13"}};
    /** The answers given in practice (rms/classHour/putAnswer), by "student id:question id". */
    static final Map<String, String> PRACTICE = new ConcurrentHashMap<>();

    /** The texts to speak (user/v1/publish/question/text), by the key the app fetches their audio under (tmp/v1/res/<key>). */
    static final Map<String, String> TEXTS = new ConcurrentHashMap<>();

    /** What was said to the speakers (user/v1/tts_message/add_record), in order, as the talk screens read it. */
    static final List<JsonObject> PUSHES = new CopyOnWriteArrayList<>();

    /** Remote button settings (res/v1/btn/add), in order, as the button screens read them, with classIds. */
    static final List<JsonObject> BUTTONS = new CopyOnWriteArrayList<>();
    /** Students' applications for school resources (user/v1/apply_school_res), as the message list reads them. */
    static final List<JsonObject> SCHOOL_MESSAGES = new CopyOnWriteArrayList<>();
    /** The books scanned in each organisation: {org id, name, cover, res ids of ContentRoutes' catalogue}; res/v1/book/scan adds to them. */
    public static final List<Object[]> BOOKS = new CopyOnWriteArrayList<>(List.of(new Object[]{88L, "成语故事绘本", ContentRoutes.COVERS[2], "1001,1002"},
            new Object[]{20001L, "成语故事绘本", ContentRoutes.COVERS[2], "1001,1002"}));
    /** The codes printed in books that res/v1/book/scan/<code> knows: {code, name, cover, res ids of ContentRoutes' catalogue}. */
    static final Object[][] BOOK_CODES = {{"HB2001", "英语儿歌绘本", ContentRoutes.COVERS[3], "2001,2002"}};

    private TaskRoutes() {
    }

    static void register(Map<String, StandInServer.Route> routes) {
        routes.put("res/v1/task/search", TaskRoutes::searchTasks);
        routes.put("res/v2/task/search", TaskRoutes::searchTasks);
        routes.put("res/v1/task/searchDay", TaskRoutes::searchTasks);
        routes.put("res/v1/task/searchMonth", TaskRoutes::searchMonth);
        routes.put("res/v1/task/searchInfo", TaskRoutes::taskDetail);
        routes.put("res/v1/task/update", TaskRoutes::updateTask);
        routes.put("res/v1/task/delete", body -> STUDY_TASKS.remove(text(body, "task_id")) == null
                ? refused("4040002", "任务不存在") : ok(new JsonObject()));
        routes.put("res/v1/task/share", TaskRoutes::share);
        routes.put("res/v1/task/stuGetRes", body -> STUDY_TASKS.containsKey(text(body, "task_id"))
                ? ok(new JsonPrimitive(resIds(STUDY_TASKS.get(text(body, "task_id"))))) : refused("4040002", "任务不存在"));
        routes.put("res/v1/task/stuGetRate", TaskRoutes::studentRate);
        routes.put("res/v1/task/stuGetTask", TaskRoutes::studentTasks);
        routes.put("res/v1/task/getResInfo", TaskRoutes::resInfo);
        routes.put("res/v1/task/searchQuestionInfo", TaskRoutes::questionInfo);
        routes.put("device/task/v3/get", TaskRoutes::deviceTasks);
        routes.put("device/task/v2/delTask", TaskRoutes::deleteDeviceTask);
        routes.put("device/taskHistory/v2/getTaskHistory", TaskRoutes::taskHistory);
        routes.put("device/taskHistory/v2/ignore", body -> {
            DeviceRoutes.PLAYED.getOrDefault(mac(body), List.of()).stream().filter(task -> text(task, "id").equals(text(body, "task_id")))
                    .forEach(task -> task.addProperty("ignored", true));
            return ok(new JsonObject());
        });
        routes.put("user/student/v1/getStudentTaskPlayMode", body -> {
            JsonObject data = new JsonObject();
            data.addProperty("taskPlayMode", PLAY_MODES.getOrDefault(text(body, "stu_id"), 0));
            return ok(data);
        });
        routes.put("user/student/v1/updateStudentTaskPlayMode", body -> {
            PLAY_MODES.put(text(body, "stu_id"), Integer.parseInt(text(body, "task_play_mode")));
            JsonObject data = new JsonObject();
            data.addProperty("result", true);
            return ok(data);
        });
        routes.put("device/ttstext/v2/group", TaskRoutes::phraseGroups);
        routes.put("device/ttstext/v2/group_record", TaskRoutes::phrases);
        routes.put("device/ttstext/v2/add", body -> {
            PHRASES.add(text(body, "ttsText"));
            return ok(new JsonPrimitive(String.valueOf(PHRASES.size())));
        });
        routes.put("user/v1/questionnaire/add", body -> saveQuestionnaire(String.valueOf(9001 + QUESTIONNAIRES.size()), body));
        routes.put("user/v1/questionnaire/update", body -> QUESTIONNAIRES.containsKey(text(body, "tab_questionnaire_id"))
                ? saveQuestionnaire(text(body, "tab_questionnaire_id"), body) : refused("4040009", "问卷不存在"));
        routes.put("user/v1/questionnaire/delete", body -> QUESTIONNAIRES.remove(text(body, "tab_questionnaire_id")) == null
                ? refused("4040009", "问卷不存在") : ok(new JsonObject()));
        routes.put("user/v1/questionnaire/search", TaskRoutes::questionnaires);
        routes.put("user/v1/leave_message/add", TaskRoutes::leaveMessage);
        routes.put("user/v1/publish/addTask", TaskRoutes::leaveMessage);
        routes.put("user/v1/publish/question/add", TaskRoutes::leaveMessage);
        routes.put("user/v1/leave_message/update", TaskRoutes::updateMessage);
        routes.put("user/v1/leave_message/delete", body -> {
            List<String> ids = List.of(text(body, "task_id").split(","));
            return MESSAGES.removeIf(message -> ids.contains(text(message, "task_id"))) ? ok(new JsonObject()) : refused("4040002", "任务不存在");
        });
        routes.put("user/v1/publish/question/del", body -> MESSAGES.removeIf(message -> text(message, "task_id").equals(text(body, "task_id")))
                ? ok(new JsonObject()) : refused("4040002", "任务不存在"));
        routes.put("user/v1/leave_message/details", TaskRoutes::messageDetails);
        routes.put("user/v1/leave_message/push_history", TaskRoutes::messageHistory);
        routes.put("user/v1/stu_leave_message/push_history", TaskRoutes::studentMessages);
        routes.put("user/v1/stu_leave_message/tips", body -> ok(new JsonPrimitive(MESSAGES.stream().anyMatch(message -> !message.has("answers")))));
        routes.put("user/v1/stu_leave_message/setAnswer", TaskRoutes::answerMessage);
        routes.put("user/class/v1/list", TaskRoutes::classes);
        routes.put("user/class/v1/add", TaskRoutes::addClasses);
        routes.put("user/class/v1/del", body -> classRow(text(body, "class_id")) == null ? refused("4040003", "班级不存在")
                : ok(new JsonPrimitive(REMOVED_CLASSES.add(text(body, "class_id")))));
        routes.put("user/class/v1/info", TaskRoutes::classInfo);
        routes.put("user/class/v1/delUser", TaskRoutes::removeClassMember);
        routes.put("user/class/v1/deviceList", TaskRoutes::classDevices);
        routes.put("user/class/v1/updateDevice", TaskRoutes::classDevice);
        routes.put("user/class/v1/inClass", TaskRoutes::inClass);
        routes.put("product/question/get", TaskRoutes::products);
        routes.put("product/question/judge", TaskRoutes::ownedProduct);
        routes.put("rms/classHour/get", TaskRoutes::classHours);
        routes.put("rms/classHour/getStatus", body -> hour(text(body, "classHourId")) == null ? refused("4040011", "课时不存在")
                : ok(hourStatus(hour(text(body, "classHourId")), text(body, "stu_id"))));
        routes.put("rms/classHour/getQuestion", body -> {
            JsonObject data = new JsonObject();
            data.add("question", hourQuestions(body, false));
            return ok(data);
        });
        routes.put("rms/classHour/putAnswer", body -> {
            PRACTICE.put(text(body, "stu_id") + ":" + text(body, "questionId"), text(body, "answer"));
            return ok(new JsonObject());
        });
        routes.put("res/v1/wrong_question/getWrongByClassHour", body -> ok(hourQuestions(body, true)));
        routes.put("res/v1/wrong_question/getWrongHomePage", TaskRoutes::wrongHome);
        routes.put("res/v1/wrong_question/getBookInfo", TaskRoutes::ownedBooks);
        routes.put("user/v1/publish/question/text", body -> {
            TEXTS.put(text(body, "key"), text(body, "value"));
            return ok(new JsonPrimitive(text(body, "key")));
        });
        routes.put("user/teacher/v1/delete_stu", TaskRoutes::deleteStudent);
        routes.put("user/v1/tts_message/add_record", TaskRoutes::addPushRecord);
        routes.put("user/v1/tts_message/push_history", TaskRoutes::pushHistory);
        routes.put("user/v1/tts_message/delete", body -> PUSHES.removeIf(record -> text(record, "task_id").equals(text(body, "task_id")))
                ? ok(new JsonPrimitive(text(body, "task_id"))) : refused("4040002", "任务不存在"));
        // The stand-in's speakers take every message, so no push of a kept record failed.
        routes.put("user/v1/tts_message/msgpush_details", body -> ok(new JsonArray()));
        routes.put("res/v1/wrong_question/wrongPrint", TaskRoutes::wrongPrint);
        routes.put("res/v1/btn/add", TaskRoutes::addButton);
        routes.put("res/v1/btn/search", TaskRoutes::buttons);
        routes.put("user/v1/apply_school_res", TaskRoutes::applySchoolRes);
        routes.put("user/v1/query_school_message", body -> {
            JsonArray list = new JsonArray();
            SCHOOL_MESSAGES.forEach(list::add);
            return ok(list);
        });
        // The books scanned in the user's organisation (org_id), each with its audio from the catalogue.
        routes.put("res/v1/book/res/query", body -> {
            JsonArray books = new JsonArray();
            for (Object[] row : BOOKS) {
                if (!String.valueOf(row[0]).equals(text(body, "org_id"))) continue;
                JsonArray items = new JsonArray();
                for (String id : ((String) row[3]).split(",")) {
                    JsonObject audio = ContentRoutes.audio(id).deepCopy();
                    audio.addProperty("type", "singltonC");
                    items.add(audio);
                }
                JsonObject book = new JsonObject();
                book.addProperty("bookName", (String) row[1]);
                book.addProperty("poster", ContentRoutes.base + row[2]);
                book.addProperty("itemCount", items.size());
                book.add("items", items);
                books.add(book);
            }
            JsonObject data = new JsonObject();
            data.addProperty("booksCount", books.size());
            data.add("bookList", books);
            return ok(data);
        });
        // A book's code (.../r/<id>): the series (res_list) or the audio (singltonC) of the catalogue that the id names.
        routes.put("res/v1/book/get/", body -> {
            String id = text(body, "path").substring(text(body, "path").lastIndexOf('/') + 1);
            for (Object[] channel : ContentRoutes.CHANNELS) {
                if (!String.valueOf(channel[0]).equals(id)) continue;
                JsonObject series = ContentRoutes.channel(channel);
                series.addProperty("type", "res_list");
                series.addProperty("name", (String) channel[1]);
                return ok(series);
            }
            JsonObject audio = ContentRoutes.audio(id);
            if (audio == null) return refused("400017", "二维码不存在");
            audio = audio.deepCopy();
            audio.addProperty("type", "singltonC");
            return ok(audio);
        });
        // A book's code scanned (res/v1/book/scan/<code>): the book of BOOK_CODES joins the books of the caller's organisation; its name, or "" for a code unknown.
        routes.put("res/v1/book/scan/", body -> {
            String code = text(body, "path").substring(text(body, "path").lastIndexOf('/') + 1);
            for (Object[] book : BOOK_CODES) {
                if (!book[0].equals(code)) continue;
                Long org = Long.valueOf(text(body, "org_id_pub"));
                if (BOOKS.stream().noneMatch(row -> row[0].equals(org) && row[1].equals(book[1]))) {
                    BOOKS.add(new Object[]{org, book[1], book[2], book[3]});
                }
                return ok(new JsonPrimitive((String) book[1]));
            }
            return ok(new JsonPrimitive(""));
        });
    }

    static String resIds(JsonObject task) {
        return text(task, "res_ids").isEmpty() ? text(task, "resources") : text(task, "res_ids");
    }

    /** A kept listening task as the task screens read it (taskInfo). */
    static JsonObject taskInfo(JsonObject task) {
        JsonObject info = new JsonObject();
        String ids = resIds(task);
        info.addProperty("id", Long.parseLong(text(task, "task_id")));
        info.addProperty("taskName", text(task, "task_name"));
        info.addProperty("taskType", text(task, "task_type").isEmpty() ? 0 : task.get("task_type").getAsInt());
        info.addProperty("taskDemand", text(task, "task_demand"));
        info.addProperty("startTime", iso(text(task, "start_time")));
        info.addProperty("endTime", iso(text(task, "end_time")));
        info.addProperty("releaseTime", iso(text(task, "start_time")));
        info.addProperty("studentGroups", text(task, "student_groups"));
        info.addProperty("taskStatus", text(task, "task_status"));
        info.addProperty("resIds", ids);
        info.addProperty("resCount", ids.isEmpty() ? 0 : ids.split(",").length);
        info.addProperty("studentIds", text(task, "student_ids").isEmpty() ? text(task, "task_student_ids") : text(task, "student_ids"));
        info.addProperty("teacherId", 0);
        info.addProperty("orgId", text(task, "org_id").isEmpty() ? 0 : task.get("org_id").getAsLong());
        info.addProperty("resName", text(task, "res_name"));
        info.addProperty("duration", text(task, "duration").isEmpty() ? 0 : task.get("duration").getAsInt());
        info.addProperty("dailyQuantity", text(task, "daily_quantity").isEmpty() ? 0 : task.get("daily_quantity").getAsInt());
        info.addProperty("telecontrolBtn", text(task, "telecontrol_btn").isEmpty() ? 0 : task.get("telecontrol_btn").getAsInt());
        info.addProperty("count", text(task, "count").isEmpty() ? 0 : task.get("count").getAsInt());
        info.addProperty("sourceType", text(task, "source_type").isEmpty() ? 1 : task.get("source_type").getAsInt());
        return info;
    }

    /** A time sent as "yyyy-MM-dd HH:mm:ss" as the server gives it back, "yyyy-MM-ddTHH:mm:ssZ" (the task screens split it on T). */
    static String iso(String time) {
        return time.length() == 19 ? time.replace(' ', 'T') + "Z" : time;
    }

    /** Whether the task's end day is before today: a finished task (status 2), else one running (status 1). */
    static boolean ended(JsonObject task) {
        String end = text(task, "end_time");
        return end.length() >= 10 && end.substring(0, 10).compareTo(java.time.LocalDate.now().toString()) < 0;
    }

    /**
     * res/v1/task/search, res/v2/task/search and res/v1/task/searchDay: the kept tasks of "org_id",
     * of status ("status" or "task_status": 1 running, 2 finished, 3 not published ("n"); all when absent) whose
     * start..end holds the day "query_time" or "query_date" when given, from "start" up to "limit".
     */
    private static StandInServer.Answer searchTasks(JsonObject body) {
        String status = text(body, "status").isEmpty() ? text(body, "task_status") : text(body, "status");
        String day = text(body, "query_time").isEmpty() ? text(body, "query_date") : text(body, "query_time");
        JsonArray list = new JsonArray();
        for (JsonObject task : STUDY_TASKS.values()) {
            String from = text(task, "start_time");
            String to = text(task, "end_time");
            if ((text(task, "org_id").isEmpty() || text(task, "org_id").equals(text(body, "org_id")))
                    && (status.isEmpty() || status.equals("n".equals(text(task, "task_status")) ? "3" : ended(task) ? "2" : "1"))
                    && (day.isEmpty() || from.length() >= 10 && to.length() >= 10
                    && from.substring(0, 10).compareTo(day) <= 0 && day.compareTo(to.substring(0, 10)) <= 0)) {
                JsonObject item = new JsonObject();
                item.addProperty("isFinish", ended(task) ? 1 : 0);
                item.add("taskInfo", taskInfo(task));
                item.addProperty("finishStu", 0);
                item.add("groupList", task.has("groupList") ? task.get("groupList") : new JsonArray());
                list.add(item);
            }
        }
        int start = text(body, "start").isEmpty() ? 0 : body.get("start").getAsInt();
        int end = text(body, "limit").isEmpty() ? list.size() : body.get("limit").getAsInt();
        JsonArray page = new JsonArray();
        for (int i = start; i < list.size() && i < end; i++) {
            page.add(list.get(i));
        }
        return ok(page);
    }

    /**
     * res/v1/task/searchMonth: the tasks meeting the month of "start_time" (yyyy-MM...); with
     * "task_status" as the calendar reads them, the task names by day of that month.
     */
    private static StandInServer.Answer searchMonth(JsonObject body) {
        String month = text(body, "start_time").length() >= 7 ? text(body, "start_time").substring(0, 7) : "";
        JsonArray list = new JsonArray();
        JsonObject days = new JsonObject();
        for (JsonObject task : STUDY_TASKS.values()) {
            String from = text(task, "start_time");
            String to = text(task, "end_time");
            if (from.length() < 10 || to.length() < 10 || from.substring(0, 7).compareTo(month) > 0 || month.compareTo(to.substring(0, 7)) > 0) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("isFinish", ended(task) ? 1 : 0);
            item.add("taskInfo", taskInfo(task));
            item.addProperty("finishStu", 0);
            item.add("groupList", task.has("groupList") ? task.get("groupList") : new JsonArray());
            list.add(item);
            for (java.time.LocalDate d = java.time.LocalDate.parse(from.substring(0, 10)); !d.isAfter(java.time.LocalDate.parse(to.substring(0, 10))); d = d.plusDays(1)) {
                if (d.toString().startsWith(month)) {
                    if (!days.has(d.toString())) days.add(d.toString(), new JsonArray());
                    JsonObject name = new JsonObject();
                    name.addProperty("taskName", text(task, "task_name"));
                    days.getAsJsonArray(d.toString()).add(name);
                }
            }
        }
        return ok(text(body, "task_status").isEmpty() ? list : days);
    }

    /** A student of the task as the task's detail reads it: answered count from ContentRoutes.ANSWERS. */
    static JsonObject student(JsonObject task, String id) {
        JsonObject row = new JsonObject();
        String of = text(task, "task_id") + ":" + id + ":";
        row.addProperty("studentId", Long.parseLong(id));
        row.addProperty("studentName", PeopleRoutes.STUDENTS.getOrDefault(id, ""));
        row.addProperty("total", taskInfo(task).get("resCount").getAsInt());
        row.addProperty("finish", ContentRoutes.ANSWERS.keySet().stream().filter(key -> key.startsWith(of)).count());
        return row;
    }

    /** res/v1/task/searchInfo: the task "task_id" with its students (student_ids) and their progress. */
    private static StandInServer.Answer taskDetail(JsonObject body) {
        JsonObject task = STUDY_TASKS.get(text(body, "task_id"));
        if (task == null) {
            return refused("4040002", "任务不存在");
        }
        JsonArray students = new JsonArray();
        for (String id : taskInfo(task).get("studentIds").getAsString().split(",")) {
            if (!id.trim().isEmpty()) students.add(student(task, id.trim()));
        }
        JsonObject data = new JsonObject();
        data.add("studentInfo", students);
        data.add("taskInfo", taskInfo(task));
        data.add("groupInfo", new JsonArray());
        return ok(data);
    }

    /** res/v1/task/update: the task "task_id" takes the fields sent. */
    private static StandInServer.Answer updateTask(JsonObject body) {
        JsonObject task = STUDY_TASKS.get(text(body, "task_id"));
        if (task == null) {
            return refused("4040002", "任务不存在");
        }
        for (Map.Entry<String, JsonElement> field : body.entrySet()) {
            task.add(field.getKey(), field.getValue());
        }
        task.addProperty("task_id", text(body, "task_id"));
        return ok(new JsonPrimitive(Long.parseLong(text(body, "task_id"))));
    }

    /** res/v1/task/share: what the share card of the task "task_id" shows. */
    private static StandInServer.Answer share(JsonObject body) {
        JsonObject task = STUDY_TASKS.get(text(body, "task_id"));
        if (task == null) {
            return refused("4040002", "任务不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("head_pic", ContentRoutes.base + ContentRoutes.COVERS[0]);
        data.addProperty("desc", text(task, "task_demand"));
        data.addProperty("pic", ContentRoutes.base + ContentRoutes.COVERS[0]);
        data.addProperty("titel", text(task, "task_name"));
        data.addProperty("url", ContentRoutes.base + "h5/v1/task?task_id=" + text(body, "task_id"));
        data.addProperty("subjectName", "");
        data.addProperty("teacherName", "");
        return ok(data);
    }

    /** A kept task as the student's list reads it (TaskListData) for the student "stu". */
    static JsonObject studentTask(JsonObject task, String stu) {
        String of = text(task, "task_id") + ":" + stu + ":";
        JsonArray done = new JsonArray();
        ContentRoutes.ANSWERS.keySet().stream().filter(key -> key.startsWith(of)).forEach(key -> done.add(key.substring(of.length())));
        JsonObject item = new JsonObject();
        item.addProperty("total", taskInfo(task).get("resCount").getAsInt());
        item.addProperty("teacherName", "");
        item.addProperty("finish", done.size());
        item.add("taskInfo", taskInfo(task));
        item.add("finishResIds", done);
        item.addProperty("finishTime", "");
        item.addProperty("finishToday", false);
        return item;
    }

    /** res/v1/task/stuGetRate: the progress of "stu_id" in the task "task_id" (the family's own list first). */
    private static StandInServer.Answer studentRate(JsonObject body) {
        for (JsonObject item : ContentRoutes.CHILD_TASKS.getOrDefault(text(body, "stu_id"), List.of())) {
            if (text(item.getAsJsonObject("taskInfo"), "id").equals(text(body, "task_id"))) {
                return ok(item);
            }
        }
        JsonObject task = STUDY_TASKS.get(text(body, "task_id"));
        return task == null ? refused("4040002", "任务不存在") : ok(studentTask(task, text(body, "stu_id")));
    }

    /** res/v1/task/stuGetTask: the kept tasks split into running (conductList) and finished (finishList). */
    private static StandInServer.Answer studentTasks(JsonObject body) {
        JsonArray conduct = new JsonArray();
        JsonArray finish = new JsonArray();
        for (JsonObject task : STUDY_TASKS.values()) {
            (ended(task) ? finish : conduct).add(studentTask(task, text(body, "stu_id")));
        }
        JsonObject data = new JsonObject();
        data.add("conductList", conduct);
        data.add("finishList", finish);
        return ok(data);
    }

    /**
     * res/v1/task/getResInfo: the audio "res_ids" names (comma-joined; saved or the catalogue's), in that order, each with
     * its key as file_path (the app puts its VOD host before it): the address less this server's and the OSS stand-in's bucket.
     */
    private static StandInServer.Answer resInfo(JsonObject body) {
        JsonArray list = new JsonArray();
        for (String id : text(body, "res_ids").split(",")) {
            JsonObject found = ContentRoutes.audio(id.trim());
            if (found == null) continue;
            JsonObject res = found.deepCopy();
            res.addProperty("id", id.trim());
            res.addProperty("file_path", text(res, "url").replace(ContentRoutes.ossAddress(""), "").replace(ContentRoutes.base, ""));
            if (!res.has("group_id")) res.addProperty("group_id", text(res, "channel_id"));
            if (!res.has("poster")) res.addProperty("poster", ""); // none, as its other answers say (TaskContentPresenter reads it)
            JsonObject item = new JsonObject();
            item.add("res_info", res);
            item.addProperty("res_schedule", "");
            item.addProperty("count", 0);
            list.add(item);
        }
        return ok(list);
    }

    /** res/v1/task/searchQuestionInfo: the questions of the task "task_id", each with what "stu_id" answered. */
    private static StandInServer.Answer questionInfo(JsonObject body) {
        JsonObject task = STUDY_TASKS.get(text(body, "task_id"));
        if (task == null) {
            return refused("4040002", "任务不存在");
        }
        JsonObject ask = new JsonObject();
        ask.addProperty("res_ids", resIds(task));
        JsonArray questions = ContentRoutes.questionBank(ask).json.getAsJsonArray("data");
        for (JsonElement question : questions) {
            String answer = ContentRoutes.ANSWERS.get(text(body, "task_id") + ":" + text(body, "stu_id") + ":" + text(question.getAsJsonObject(), "id"));
            question.getAsJsonObject().addProperty("stuAnswer", answer == null ? "" : answer);
            question.getAsJsonObject().addProperty("isFinish", answer != null);
        }
        JsonObject data = new JsonObject();
        data.add("taskInfo", questions);
        data.addProperty("ansTime", 0);
        return ok(data);
    }

    /** device/task/v3/get: the speaker tasks kept (addTask, not deleted) for "device_id", each with its id and its run time (task_time_list: its day or week days and time, as sent). */
    private static StandInServer.Answer deviceTasks(JsonObject body) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < ContentRoutes.TASKS.size(); i++) {
            JsonObject task = ContentRoutes.TASKS.get(i);
            if (task.has("deleted") || !text(body, "device_id").isEmpty() && !text(task, "device_ids").contains(text(body, "device_id"))) {
                continue;
            }
            JsonObject item = task.deepCopy();
            item.addProperty("id", String.valueOf(5001 + i));
            String sources = text(task, "task_source_list");
            item.add("task_source_list", sources.startsWith("[") ? JsonParser.parseString(sources) : new JsonArray());
            JsonArray time = new JsonArray();
            for (String part : new String[]{text(task, "play_day"), text(task, "task_week"), text(task, "play_time")}) {
                if (!part.isEmpty()) time.add(part);
            }
            JsonArray times = new JsonArray();
            if (time.size() > 0) times.add(time);
            item.add("task_time_list", times);
            item.remove("task_device_list");
            list.add(item);
        }
        return ok(list);
    }

    /** device/task/v2/delTask: marks the speaker task "task_id" deleted. */
    private static StandInServer.Answer deleteDeviceTask(JsonObject body) {
        int index = text(body, "task_id").matches("\\d+") ? Integer.parseInt(text(body, "task_id")) - 5001 : -1;
        if (index < 0 || index >= ContentRoutes.TASKS.size()) {
            return refused("4040002", "任务不存在");
        }
        ContentRoutes.TASKS.get(index).addProperty("deleted", true);
        return ok(new JsonObject());
    }

    /**
     * device/taskHistory/v2/getTaskHistory: the tasks the speaker "device_id" played to the end or
     * stopped partway, as it reported them (DeviceRoutes.PLAYED), newest first and each task once,
     * from "start" up to "limit": how far each audio got (schedule), and for a stopped one the
     * audio it stopped in (last_play_res_id), unless 忽略 (device/taskHistory/v2/ignore) set it aside.
     */
    private static StandInServer.Answer taskHistory(JsonObject body) {
        int start = text(body, "start").isEmpty() ? 0 : body.get("start").getAsInt();
        int limit = text(body, "limit").isEmpty() ? 0 : body.get("limit").getAsInt();
        String mac = mac(body);
        List<JsonObject> played = new ArrayList<>(DeviceRoutes.PLAYED.getOrDefault(mac, List.of()));
        java.util.Collections.reverse(played);
        List<String> seen = new ArrayList<>();
        JsonArray tasks = new JsonArray();
        for (JsonObject task : played) {
            if (seen.contains(text(task, "id"))) continue;
            seen.add(text(task, "id"));
            JsonObject item = new JsonObject();
            for (String[] name : new String[][]{{"task_id", "id"}, {"task_name", "name"}, {"task_repeat", "loop"}, {"play_mode", "order"},
                    {"play_volume", "volume"}, {"conflict", "conflict"}, {"user_name", "user_name"}, {"create_user_id", "create_user"}, {"control_lock", "control_lock"},
                    {"play_day", "play_date"}, {"play_time", "play_time"}, {"task_week", "play_week"}, {"tts_text", "tts_text"}, {"task_start_time", "started"}}) {
                if (task.has(name[1])) item.add(name[0], task.get(name[1]));
            }
            item.addProperty("task_duration", task.has("duration") ? task.get("duration").getAsInt() / 60 : 0);
            item.add("task_device_list", JsonParser.parseString("[\"" + mac + "\"]"));
            boolean ended = "STOPPED".equals(text(task, "status"));
            int current = task.get("curr_res").getAsInt();
            JsonArray list = task.has("res_list") ? task.getAsJsonArray("res_list") : new JsonArray();
            JsonArray sources = new JsonArray();
            for (int i = 0; i < list.size(); i++) {
                JsonObject res = list.get(i).getAsJsonObject();
                JsonObject source = new JsonObject();
                for (String[] name : new String[][]{{"res_id", "id"}, {"res_name", "name"}, {"duration", "dur"}, {"poster", "poster"}, {"md5", "md5"}, {"eq", "eq"}}) {
                    if (res.has(name[1])) source.add(name[0], res.get(name[1]));
                }
                source.addProperty("schedule", ended || i + 1 < current ? "100%" : i + 1 == current ? Math.round(task.get("pos").getAsDouble() * 100) + "%" : "");
                sources.add(source);
            }
            item.add("task_source_list", sources);
            item.addProperty("last_play_res_id", ended || task.has("ignored") || current > list.size() ? "" : text(list.get(current - 1).getAsJsonObject(), "id"));
            tasks.add(item);
        }
        JsonArray items = new JsonArray();
        for (int i = start; i < tasks.size() && i < start + limit; i++) items.add(tasks.get(i));
        JsonObject data = new JsonObject();
        data.addProperty("start", start);
        data.addProperty("limit", limit);
        data.addProperty("total", tasks.size());
        data.add("items", items);
        return ok(data);
    }

    /** The mac of the speaker "device_id", or "". */
    private static String mac(JsonObject body) {
        return DeviceRoutes.DEVICES.values().stream().filter(d -> text(d, "device_id").equals(text(body, "device_id")))
                .map(d -> text(d, "mac")).findFirst().orElse("");
    }

    /** device/ttstext/v2/group: the groups of common phrases. */
    private static StandInServer.Answer phraseGroups(JsonObject body) {
        JsonArray list = new JsonArray();
        for (Object[] row : PHRASE_GROUPS) {
            JsonObject group = new JsonObject();
            group.addProperty("id", (Long) row[0]);
            group.addProperty("name", (String) row[1]);
            group.addProperty("poster", ContentRoutes.base + ContentRoutes.COVERS[0]);
            list.add(group);
        }
        return ok(list);
    }

    /** device/ttstext/v2/group_record: the common phrases (all in the one group), from "start" up to "limit". */
    private static StandInServer.Answer phrases(JsonObject body) {
        int start = text(body, "start").isEmpty() ? 0 : Integer.parseInt(text(body, "start"));
        int limit = text(body, "limit").isEmpty() ? PHRASES.size() : Integer.parseInt(text(body, "limit"));
        JsonArray items = new JsonArray();
        for (int i = start; i < PHRASES.size() && i < start + limit; i++) {
            JsonObject phrase = new JsonObject();
            phrase.addProperty("id", i + 1);
            phrase.addProperty("ttsText", PHRASES.get(i));
            phrase.addProperty("group_id", (Long) PHRASE_GROUPS[0][0]);
            items.add(phrase);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", PHRASES.size());
        data.addProperty("totalPage", limit == 0 ? 0 : (PHRASES.size() + limit - 1) / limit);
        data.addProperty("start", start);
        data.addProperty("limit", limit);
        data.add("items", items);
        return ok(data);
    }

    /** user/v1/questionnaire/add and update: keeps the questionnaire (content, a..d_answer) under its id. */
    private static StandInServer.Answer saveQuestionnaire(String id, JsonObject body) {
        JsonObject questionnaire = new JsonObject();
        questionnaire.addProperty("tab_questionnaire_id", id);
        for (String field : new String[]{"content", "a_answer", "b_answer", "c_answer", "d_answer"}) {
            questionnaire.addProperty(field, text(body, field));
        }
        questionnaire.addProperty("create_time", PeopleRoutes.now());
        QUESTIONNAIRES.put(id, questionnaire);
        return ok(new JsonPrimitive(id));
    }

    /** user/v1/questionnaire/search: the questionnaire "tab_questionnaire_id" (all when empty), from "start" up to "limit". */
    private static StandInServer.Answer questionnaires(JsonObject body) {
        JsonArray list = new JsonArray();
        QUESTIONNAIRES.values().stream().filter(q -> text(body, "tab_questionnaire_id").isEmpty()
                || text(q, "tab_questionnaire_id").equals(text(body, "tab_questionnaire_id"))).forEach(list::add);
        int start = text(body, "start").isEmpty() ? 0 : Integer.parseInt(text(body, "start"));
        int limit = text(body, "limit").isEmpty() || "0".equals(text(body, "limit")) ? Math.max(1, list.size()) : Integer.parseInt(text(body, "limit"));
        JsonArray items = new JsonArray();
        for (int i = start; i < list.size() && i < start + limit; i++) {
            items.add(list.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        data.addProperty("total", list.size());
        data.addProperty("start", start);
        data.addProperty("limit", limit);
        data.addProperty("totalPage", (list.size() + limit - 1) / limit);
        data.addProperty("currentPage", start / limit + 1);
        return ok(data);
    }

    /**
     * user/v1/leave_message/add, user/v1/publish/addTask and user/v1/publish/question/add: keeps the
     * message (its fields as sent) under a new id, and a new task_id when it came without one.
     */
    private static StandInServer.Answer leaveMessage(JsonObject body) {
        JsonObject message = body.deepCopy();
        message.addProperty("id", 9501 + MESSAGES.size());
        if (text(body, "task_id").isEmpty()) message.addProperty("task_id", String.valueOf(9501 + MESSAGES.size()));
        message.addProperty("create_time", PeopleRoutes.now());
        MESSAGES.add(message);
        return ok(new JsonPrimitive(text(message, "task_id")));
    }

    static JsonObject message(String taskId) {
        return MESSAGES.stream().filter(message -> text(message, "task_id").equals(taskId)).findFirst().orElse(null);
    }

    /** user/v1/leave_message/update: the message of "task_id" takes the fields sent. */
    private static StandInServer.Answer updateMessage(JsonObject body) {
        JsonObject message = message(text(body, "task_id"));
        if (message == null) {
            return refused("4040002", "任务不存在");
        }
        body.entrySet().forEach(field -> message.add(field.getKey(), field.getValue()));
        return ok(new JsonObject());
    }

    /** user/v1/stu_leave_message/setAnswer: keeps the student's answer to the message of "task_id". */
    private static StandInServer.Answer answerMessage(JsonObject body) {
        JsonObject message = message(text(body, "task_id"));
        if (message == null) {
            return refused("4040002", "任务不存在");
        }
        if (!message.has("answers")) message.add("answers", new JsonObject());
        message.getAsJsonObject("answers").addProperty(text(body, "stu_id"), text(body, "answer"));
        return ok(new JsonObject());
    }

    /** The ids of the students a message went to (stu_ids or user_ids, comma-joined), and the members of its groups (group_id). */
    static String[] recipients(JsonObject message) {
        String ids = text(message, "stu_ids").isEmpty() ? text(message, "user_ids") : text(message, "stu_ids");
        java.util.Set<String> to = new java.util.LinkedHashSet<>(ids.isEmpty() ? List.of() : List.of(ids.split(",")));
        for (String group : text(message, "group_id").split(",")) to.addAll(PeopleRoutes.GROUPS.getOrDefault(group, List.of()));
        return to.toArray(new String[0]);
    }

    /** user/v1/leave_message/details: the students of the message "task_id", each with its answer (status 1 answered). */
    private static StandInServer.Answer messageDetails(JsonObject body) {
        JsonObject message = message(text(body, "task_id"));
        JsonArray groups = new JsonArray();
        if (message == null) {
            return ok(groups);
        }
        JsonArray students = new JsonArray();
        for (String id : recipients(message)) {
            JsonElement answer = message.has("answers") ? message.getAsJsonObject("answers").get(id) : null;
            JsonObject row = new JsonObject();
            row.addProperty("student_name", PeopleRoutes.STUDENTS.getOrDefault(id, ""));
            row.addProperty("update_time", text(message, "create_time"));
            row.addProperty("answer", answer == null ? "" : answer.getAsString());
            row.addProperty("create_time", text(message, "create_time"));
            row.addProperty("group_name", "");
            row.addProperty("group_id", text(message, "group_id"));
            row.addProperty("status", answer == null ? 0 : 1);
            row.addProperty("stu_id", id);
            students.add(row);
        }
        JsonObject group = new JsonObject();
        group.addProperty("group_name", "");
        group.add("students", students);
        groups.add(group);
        return ok(groups);
    }

    /** What a message holds as the message lists read it: its questionnaire, else its text and audio. */
    static JsonObject content(JsonObject message) {
        JsonObject content = QUESTIONNAIRES.containsKey(text(message, "questionnaire_id"))
                ? QUESTIONNAIRES.get(text(message, "questionnaire_id")).deepCopy() : new JsonObject();
        if (!content.has("content")) content.addProperty("content", text(message, "tts_text"));
        content.addProperty("tts_text", text(message, "tts_text"));
        content.addProperty("res_id", text(message, "res_id"));
        content.addProperty("name", text(message, "task_name"));
        return content;
    }

    /** The page of sent (oldest first) before its newest "start" ones, up to "limit" (all of them without one). */
    private static List<JsonObject> page(List<JsonObject> sent, JsonObject body) {
        int start = text(body, "start").isEmpty() ? 0 : Integer.parseInt(text(body, "start"));
        int limit = text(body, "limit").isEmpty() ? sent.size() : Integer.parseInt(text(body, "limit"));
        return sent.subList(Math.max(0, sent.size() - start - limit), Math.max(0, sent.size() - start));
    }

    /** The push (publish/addTask) that sent a message, by its app_task_id, or an empty object. */
    private static JsonObject push(JsonObject message) {
        return MESSAGES.stream().filter(m -> text(m, "app_task_id").equals(text(message, "task_id"))).findFirst().orElse(new JsonObject());
    }

    /**
     * user/v1/leave_message/push_history: the messages teachers left (leave_message/add; their publish/addTask push or a
     * push of questions is no message of its own), older than "id" when sent: the page before the newest "start" ones,
     * oldest first (PushMessageActivity keeps the newest at the bottom and puts older pages in front). A message's
     * schedule is the one its push sent, or the one leave_message/update gave it.
     */
    private static StandInServer.Answer messageHistory(JsonObject body) {
        JsonArray items = new JsonArray();
        List<JsonObject> sent = new ArrayList<>(MESSAGES);
        sent.removeIf(message -> !message.has("type") || !text(body, "id").isEmpty() && message.get("id").getAsLong() >= Long.parseLong(text(body, "id")));
        for (JsonObject message : page(sent, body)) {
            JsonObject timed = message.has("task_repeat") ? message : push(message);
            JsonObject item = new JsonObject();
            for (String field : new String[]{"create_time", "group_id", "task_id", "stu_ids"}) {
                item.addProperty(field, text(message, field));
            }
            item.addProperty("play_time", (text(timed, "play_day") + " " + text(timed, "play_time")).trim());
            item.addProperty("task_week", text(timed, "task_week"));
            item.addProperty("update_time", text(message, "create_time"));
            item.addProperty("teacher_id", "");
            item.addProperty("id", message.get("id").getAsLong());
            item.addProperty("type", text(message, "type").isEmpty() ? 0 : message.get("type").getAsInt());
            item.add("content", content(message));
            item.addProperty("playSource", text(message, "task_source").isEmpty() ? 0 : message.get("task_source").getAsInt());
            item.addProperty("org_id", 0);
            item.addProperty("task_repeat", text(timed, "task_repeat").isEmpty() ? 0 : timed.get("task_repeat").getAsInt());
            item.addProperty("task_type", text(message, "task_type").isEmpty() ? 0 : message.get("task_type").getAsInt());
            item.addProperty("week_play_time", text(timed, "play_time"));
            item.addProperty("received", message.has("answers") ? message.getAsJsonObject("answers").size() : 0);
            item.addProperty("not_received", recipients(message).length - item.get("received").getAsInt());
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        return ok(data);
    }

    /**
     * user/v1/stu_leave_message/push_history: the messages teachers left (leave_message/add) to the children of the family
     * that asks (org_id_pub), a row for each child under its id, each with the type it was
     * sent as (0 voice, 1 text, 2 questionnaire, 3 collected audio): the page before the newest "start" ones, oldest
     * first (LeaveMessageActivity keeps the newest at the bottom and puts older pages in front). A push of one
     * (publish/addTask, its app_task_id) or of questions is no message of its own. A voice's or audio's content is the
     * JSON LeaveMessagePresenter reads, {res_id, name, duration}: the audio's name and the duration its push sent. A
     * questionnaire's options are the answers (a..d) the teacher filled in, comma-joined as its row splits them.
     */
    private static StandInServer.Answer studentMessages(JsonObject body) {
        JsonArray items = new JsonArray();
        List<JsonObject> sent = new ArrayList<>();
        JsonArray children = PeopleRoutes.children(text(body, "org_id_pub"));
        for (JsonObject message : MESSAGES) {
            if (!message.has("type")) continue;
            List<String> to = List.of(recipients(message));
            for (JsonElement child : children) {
                String id = text(child.getAsJsonObject(), "id");
                if (!to.contains(id)) continue;
                JsonObject mine = message.deepCopy(); // the asking family's child's own row: its id as the message's stu_ids
                mine.addProperty("stu_ids", id);
                sent.add(mine);
            }
        }
        for (JsonObject message : page(sent, body)) {
            JsonObject item = new JsonObject();
            JsonObject asked = content(message);
            item.addProperty("id", message.get("id").getAsLong());
            item.addProperty("type", message.get("type").getAsInt());
            item.addProperty("content", text(asked, "content"));
            item.addProperty("options", java.util.stream.Stream.of("a_answer", "b_answer", "c_answer", "d_answer")
                    .map(field -> text(asked, field)).filter(answer -> !answer.isEmpty()).collect(java.util.stream.Collectors.joining(",")));
            if (item.get("type").getAsInt() == 0 || item.get("type").getAsInt() == 3) {
                JsonObject audio = ContentRoutes.audio(text(message, "res_id"));
                JsonObject push = push(message);
                JsonObject content = new JsonObject();
                content.addProperty("res_id", text(message, "res_id"));
                content.addProperty("name", audio == null ? "" : text(audio, "name"));
                content.addProperty("duration", text(push, "duration").isEmpty() ? 0 : push.get("duration").getAsInt());
                item.addProperty("content", content.toString());
            }
            item.addProperty("taskId", text(message, "task_id"));
            item.addProperty("stuId", text(message, "stu_ids"));
            item.addProperty("teacherName", "");
            item.addProperty("createTime", text(message, "create_time"));
            item.addProperty("resId", text(message, "res_id"));
            item.addProperty("feedback_status", message.has("answers") && message.getAsJsonObject("answers").has(text(message, "stu_ids")) ? 1 : 0);
            // setAnswer keeps the answer under the stu_id the app sent back, the row's stuId.
            item.addProperty("feedback_answer", message.has("answers") ? text(message.getAsJsonObject("answers"), text(message, "stu_ids")) : "");
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        return ok(data);
    }

    /** A class (the school's table or one created) as the class screens read it, with its speaker. */
    static JsonObject classRow(String id) {
        if (REMOVED_CLASSES.contains(id)) {
            return null;
        }
        JsonObject row = NEW_CLASSES.containsKey(id) ? NEW_CLASSES.get(id).deepCopy() : null;
        for (Object[] fixed : ContentRoutes.CLASSES) {
            if (String.valueOf(fixed[0]).equals(id)) row = ContentRoutes.classJson(fixed);
        }
        if (row != null) {
            row.addProperty("studentCount", ContentRoutes.MEMBERS.getOrDefault(text(row, "code"), List.of()).size());
            JsonObject device = CLASS_DEVICES.getOrDefault(id, new JsonObject());
            row.addProperty("deviceId", text(device, "device_id").isEmpty() ? 0 : device.get("device_id").getAsLong());
            row.addProperty("deviceName", text(device, "device_name"));
            row.addProperty("deviceMac", text(device, "mac"));
        }
        return row;
    }

    /** user/class/v1/list: the classes of the school "org_id". */
    private static StandInServer.Answer classes(JsonObject body) {
        List<String> ids = new java.util.ArrayList<>(NEW_CLASSES.keySet());
        for (Object[] fixed : ContentRoutes.CLASSES) ids.add(String.valueOf(fixed[0]));
        JsonArray list = new JsonArray();
        for (String id : ids) {
            JsonObject row = classRow(id);
            if (row != null && text(row, "orgId").equals(text(body, "org_id"))) list.add(row);
        }
        return ok(list);
    }

    /** user/class/v1/add: the classes "data" lists (period, grade, classes, device) become classes of "org_id". */
    private static StandInServer.Answer addClasses(JsonObject body) {
        JsonElement data = JsonParser.parseString(text(body, "data").isEmpty() ? "[]" : text(body, "data"));
        if (!data.isJsonArray() || data.getAsJsonArray().isEmpty()) {
            return refused("4000005", "请选择班级");
        }
        for (JsonElement chosen : data.getAsJsonArray()) {
            JsonObject one = chosen.getAsJsonObject();
            String id = String.valueOf(310 + NEW_CLASSES.size());
            JsonObject row = new JsonObject();
            row.addProperty("id", Long.parseLong(id));
            row.addProperty("orgId", body.get("org_id").getAsLong());
            row.addProperty("code", String.valueOf(20000000L + Long.parseLong(id)));
            row.addProperty("period", text(one, "period"));
            row.addProperty("grade", text(one, "grade"));
            row.addProperty("classes", text(one, "classes"));
            row.addProperty("createUserName", text(body, "user_name"));
            row.addProperty("effective", 1);
            NEW_CLASSES.put(id, row);
            if (!text(one, "deviceId").isEmpty()) {
                JsonObject device = new JsonObject();
                device.addProperty("device_id", text(one, "deviceId"));
                device.addProperty("device_name", text(one, "deviceName"));
                device.addProperty("mac", text(one, "deviceMac"));
                CLASS_DEVICES.put(id, device);
            }
        }
        return ok(new JsonObject());
    }

    /** user/class/v1/info: the class "class_id" with its students and teachers (ContentRoutes.MEMBERS). */
    private static StandInServer.Answer classInfo(JsonObject body) {
        JsonObject row = classRow(text(body, "class_id"));
        if (row == null) {
            return refused("4040003", "班级不存在");
        }
        JsonArray students = new JsonArray();
        JsonArray teachers = new JsonArray();
        for (String member : ContentRoutes.MEMBERS.getOrDefault(text(row, "code"), List.of())) {
            String[] parts = member.split(":", 3);
            JsonObject person = new JsonObject();
            person.addProperty("class_id", row.get("id").getAsLong());
            person.addProperty("identity", parts[0]);
            person.addProperty("user_id", parts[1].matches("\\d+") ? Long.parseLong(parts[1]) : 0);
            person.addProperty("user_name", parts[2]);
            ("S".equals(parts[0]) ? students : teachers).add(person);
        }
        JsonObject data = new JsonObject();
        data.add("stuList", students);
        data.add("tchList", teachers);
        data.add("classInfo", row);
        return ok(data);
    }

    /** user/class/v1/delUser: takes the member "user_id" out of the class "class_id". */
    private static StandInServer.Answer removeClassMember(JsonObject body) {
        JsonObject row = classRow(text(body, "class_id"));
        List<String> members = row == null ? null : ContentRoutes.MEMBERS.get(text(row, "code"));
        if (members == null || !members.removeIf(member -> member.split(":", 3)[1].equals(text(body, "user_id")))) {
            return refused("4040010", "成员不存在");
        }
        return ok(new JsonObject());
    }

    /** user/class/v1/deviceList: the devices bound to "org_id", each taken (canCheck false) when a class uses it. */
    private static StandInServer.Answer classDevices(JsonObject body) {
        JsonArray list = new JsonArray();
        for (JsonObject device : DeviceRoutes.DEVICES.values()) {
            if (!text(device, "org_id").isEmpty() && text(device, "org_id").equals(text(body, "org_id"))) {
                JsonObject row = new JsonObject();
                row.addProperty("deviceId", device.get("device_id").getAsLong());
                row.addProperty("deviceName", text(device, "device_name"));
                row.addProperty("deviceMac", text(device, "mac"));
                row.addProperty("canCheck", CLASS_DEVICES.values().stream().noneMatch(d -> text(d, "device_id").equals(text(device, "device_id"))));
                list.add(row);
            }
        }
        return ok(list);
    }

    /** user/class/v1/updateDevice: the class "class_id" uses the speaker sent. */
    private static StandInServer.Answer classDevice(JsonObject body) {
        if (classRow(text(body, "class_id")) == null) {
            return refused("4040003", "班级不存在");
        }
        CLASS_DEVICES.put(text(body, "class_id"), body.deepCopy());
        return ok(new JsonPrimitive(true));
    }

    /** user/class/v1/inClass: the class membership of the student "stu_id", none (null) when in no class. */
    private static StandInServer.Answer inClass(JsonObject body) {
        for (Map.Entry<String, List<String>> members : ContentRoutes.MEMBERS.entrySet()) {
            for (String member : members.getValue()) {
                String[] parts = member.split(":", 3);
                if ("S".equals(parts[0]) && parts[1].equals(text(body, "stu_id"))) {
                    JsonObject data = new JsonObject();
                    data.addProperty("userId", Long.parseLong(parts[1]));
                    data.addProperty("userName", parts[2]);
                    data.addProperty("classId", ContentRoutes.byCode(members.getKey()).get("id").getAsLong());
                    data.addProperty("identity", "S");
                    return ok(data);
                }
            }
        }
        return ok(com.google.gson.JsonNull.INSTANCE);
    }

    /** Whether the signed-in user bought the question product (PeopleRoutes.PURCHASES "phone:q<id>"); nothing is bought here unless a test puts it in. */
    static boolean owns(Object productId) {
        return PeopleRoutes.PURCHASES.contains(StandInServer.LAST_PHONE[0] + ":q" + productId);
    }

    /** product/question/get: the question products of "grade" and "subject" (any when empty). */
    private static StandInServer.Answer products(JsonObject body) {
        JsonArray list = new JsonArray();
        for (Object[] row : PRODUCTS) {
            if ((text(body, "subject").isEmpty() || row[2].equals(text(body, "subject"))) && (text(body, "grade").isEmpty() || row[3].equals(text(body, "grade")))) {
                JsonObject goods = new JsonObject();
                goods.addProperty("id", (Long) row[0]);
                goods.addProperty("productName", (String) row[1]);
                goods.addProperty("edition", (String) row[4]);
                goods.addProperty("term", (String) row[5]);
                goods.addProperty("isOwn", owns(row[0]));
                list.add(goods);
            }
        }
        return ok(list);
    }

    /** product/question/judge: the id of a question product of "subject" the user owns, none (null) when it owns none. */
    private static StandInServer.Answer ownedProduct(JsonObject body) {
        for (Object[] row : PRODUCTS) {
            if (row[2].equals(text(body, "subject")) && owns(row[0])) return ok(new JsonPrimitive(String.valueOf(row[0])));
        }
        return ok(com.google.gson.JsonNull.INSTANCE);
    }

    /** The practice of a class hour as its status reads it: done (status 1) when "stu" answered all its questions. */
    static JsonArray hourStatus(Object[] hour, String stu) {
        boolean done = java.util.Arrays.stream(((String) hour[4]).split(",")).allMatch(q -> PRACTICE.containsKey(stu + ":" + q));
        JsonObject status = new JsonObject();
        status.addProperty("name", "听力练习");
        status.addProperty("status", done ? 1 : 0);
        status.addProperty("type", "1");
        JsonArray list = new JsonArray();
        list.add(status);
        return list;
    }

    /** rms/classHour/get: the class hours of the product "productId", with "stu_id"'s progress. */
    private static StandInServer.Answer classHours(JsonObject body) {
        JsonArray list = new JsonArray();
        for (Object[] hour : CLASS_HOURS) {
            if (String.valueOf(hour[1]).equals(text(body, "productId"))) {
                JsonObject info = new JsonObject();
                info.addProperty("classHourId", (Long) hour[0]);
                info.addProperty("className", (String) hour[2]);
                info.addProperty("chapter", (String) hour[3]);
                info.addProperty("productId", String.valueOf(hour[1]));
                info.addProperty("sort", list.size() + 1);
                JsonObject item = new JsonObject();
                item.add("status", hourStatus(hour, text(body, "stu_id")));
                item.add("classHourInfo", info);
                item.addProperty("isOwn", owns(hour[1]));
                for (Object[] product : PRODUCTS) {
                    if (product[0].equals(hour[1])) item.addProperty("productName", (String) product[1]);
                }
                list.add(item);
            }
        }
        return ok(list);
    }

    static Object[] hour(String id) {
        for (Object[] hour : CLASS_HOURS) {
            if (String.valueOf(hour[0]).equals(id)) return hour;
        }
        return null;
    }

    /** A question of the bank (ContentRoutes.QUESTIONS) as the answering screens read it, with "stu"'s answer. */
    static JsonObject practiceQuestion(Object[] row, String stu) {
        JsonObject question = new JsonObject();
        question.addProperty("questionId", Long.parseLong((String) row[0]));
        question.addProperty("context", "题" + row[0]);
        question.addProperty("typeName", (String) row[1]);
        question.addProperty("answer", (String) row[3]);
        question.addProperty("analysis", "");
        question.addProperty("needTime", "");
        question.addProperty("difficultyName", "");
        question.addProperty("option", (String) row[2]);
        question.addProperty("resUrl", "");
        question.addProperty("analysisUrl", "");
        question.addProperty("stuAnswer", PRACTICE.getOrDefault(stu + ":" + row[0], ""));
        question.addProperty("questionBankId", (String) row[0]);
        return question;
    }

    /** The questions of the class hour "classHourId", with "stu_id"'s answers; only the wrong ones when asked. */
    static JsonArray hourQuestions(JsonObject body, boolean wrongOnly) {
        JsonArray list = new JsonArray();
        Object[] hour = hour(text(body, "classHourId"));
        for (String id : hour == null ? new String[0] : ((String) hour[4]).split(",")) {
            for (Object[] row : ContentRoutes.QUESTIONS) {
                String given = PRACTICE.get(text(body, "stu_id") + ":" + id);
                if (row[0].equals(id) && (!wrongOnly || given != null && !given.equals(row[3]))) list.add(practiceQuestion(row, text(body, "stu_id")));
            }
        }
        return list;
    }

    /** res/v1/wrong_question/getWrongHomePage: "stu_id"'s wrong answers by class hour of "questionProductId". */
    private static StandInServer.Answer wrongHome(JsonObject body) {
        JsonArray units = new JsonArray();
        int total = 0;
        for (Object[] hour : CLASS_HOURS) {
            if (String.valueOf(hour[1]).equals(text(body, "questionProductId"))) {
                JsonObject ask = new JsonObject();
                ask.addProperty("classHourId", String.valueOf(hour[0]));
                ask.addProperty("stu_id", text(body, "stu_id"));
                int wrong = hourQuestions(ask, true).size();
                total += wrong;
                JsonObject unit = new JsonObject();
                unit.addProperty("revisedNum", 0);
                unit.addProperty("notRevisedNum", wrong);
                unit.addProperty("unitName", (String) hour[3]);
                unit.addProperty("className", (String) hour[2]);
                unit.addProperty("classHourId", (Long) hour[0]);
                units.add(unit);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("wrongNum", total);
        data.add("unitWrongVoList", units);
        return ok(data);
    }

    /** res/v1/wrong_question/getBookInfo: the question products of "subject" the user owns. */
    private static StandInServer.Answer ownedBooks(JsonObject body) {
        JsonArray list = new JsonArray();
        for (Object[] row : PRODUCTS) {
            if (row[2].equals(text(body, "subject")) && owns(row[0])) {
                JsonObject book = new JsonObject();
                book.addProperty("subject", (String) row[2]);
                book.addProperty("grade", (String) row[3]);
                book.addProperty("edition", (String) row[4]);
                book.addProperty("term", (String) row[5]);
                book.addProperty("questionProductId", String.valueOf(row[0]));
                list.add(book);
            }
        }
        return ok(list);
    }

    /** Serves the audio of the texts kept (user/v1/publish/question/text) under /tmp/v1/res/<key>: a tone, a second per ten characters. */
    static void attach(HttpServer http) {
        http.createContext("/tmp/v1/res/", exchange -> {
            String text = TEXTS.get(exchange.getRequestURI().getPath().replaceFirst("^/tmp/v1/res/", ""));
            if (text == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] wav = ContentRoutes.tone(1 + text.length() / 10);
            exchange.getResponseHeaders().add("Content-Type", "audio/wav");
            exchange.sendResponseHeaders(200, wav.length);
            try (java.io.OutputStream out = exchange.getResponseBody()) {
                out.write(wav);
            }
        });
    }

    /** user/teacher/v1/delete_stu: takes "stu_id" out of the group "group_id", or out of the teacher's students when no group is named. */
    private static StandInServer.Answer deleteStudent(JsonObject body) {
        String id = text(body, "stu_id");
        if (!PeopleRoutes.STUDENTS.containsKey(id)) {
            return refused("4040008", "分组或学生不存在");
        }
        if (text(body, "group_id").isEmpty()) {
            PeopleRoutes.STUDENTS.remove(id);
            PeopleRoutes.GROUPS.values().forEach(members -> members.remove(id));
        } else if (!PeopleRoutes.GROUPS.getOrDefault(text(body, "group_id"), new java.util.ArrayList<>()).remove(id)) {
            return refused("4040008", "分组或学生不存在");
        }
        return ok(new JsonObject());
    }

    /** user/v1/tts_message/add_record: keeps what was said to the speakers (task_id, tts_text, org_file_id: a voice, type 1 as the talk screens read its card) and answers its id. */
    private static StandInServer.Answer addPushRecord(JsonObject body) {
        JsonObject record = new JsonObject();
        record.addProperty("id", PUSHES.isEmpty() ? 9801 : PUSHES.get(PUSHES.size() - 1).get("id").getAsLong() + 1);
        record.addProperty("task_id", text(body, "task_id"));
        record.addProperty("ttsText", text(body, "tts_text"));
        record.addProperty("org_file_id", text(body, "org_file_id"));
        record.addProperty("type", text(body, "org_file_id").isEmpty() ? 0 : 1);
        record.addProperty("create_time", PeopleRoutes.now());
        record.addProperty("play_fail_visible", 0);
        PUSHES.add(record);
        return ok(new JsonPrimitive(String.valueOf(record.get("id").getAsLong())));
    }

    /**
     * user/v1/tts_message/push_history: the newest "limit" records from "start" (only those before the record "id" when
     * one is given: the talk screens page back from their oldest), oldest first, as the screens list them.
     */
    private static StandInServer.Answer pushHistory(JsonObject body) {
        int start = text(body, "start").isEmpty() ? 0 : Integer.parseInt(text(body, "start"));
        int limit = text(body, "limit").isEmpty() || "0".equals(text(body, "limit")) ? Math.max(1, PUSHES.size()) : Integer.parseInt(text(body, "limit"));
        long before = text(body, "id").isEmpty() ? Long.MAX_VALUE : Long.parseLong(text(body, "id"));
        List<JsonObject> page = new ArrayList<>();
        for (int i = PUSHES.size() - 1 - start; i >= 0 && page.size() < limit; i--) {
            if (PUSHES.get(i).get("id").getAsLong() < before) {
                page.add(0, PUSHES.get(i));
            }
        }
        JsonArray items = new JsonArray();
        page.forEach(items::add);
        JsonObject data = new JsonObject();
        data.addProperty("total", PUSHES.size());
        data.addProperty("totalPage", (PUSHES.size() + limit - 1) / limit);
        data.addProperty("start", start);
        data.addProperty("limit", limit);
        data.addProperty("info", "");
        data.add("items", items);
        return ok(data);
    }

    /** res/v1/btn/search: the button settings of the class "class_id" of "type" (any when empty) in force on "date" (yyyy-MM-dd, any when empty). */
    private static StandInServer.Answer buttons(JsonObject body) {
        JsonArray list = new JsonArray();
        String day = text(body, "date");
        for (JsonObject button : BUTTONS) {
            boolean inForce = day.isEmpty() || text(button, "startTime").compareTo(day) <= 0 && day.compareTo(text(button, "endTime")) <= 0
                    || text(button, "startTime").startsWith(day) || text(button, "endTime").startsWith(day);
            if (List.of(text(button, "classIds").split(",")).contains(text(body, "class_id")) && inForce
                    && (text(body, "type").isEmpty() || text(body, "type").equals(text(button, "btnType")))) {
                JsonObject row = button.deepCopy();
                row.addProperty("classId", text(body, "class_id"));
                list.add(row);
            }
        }
        return ok(list);
    }

    /** res/v1/btn/add: keeps the setting of a remote button (its audio, classes, days and times). */
    private static StandInServer.Answer addButton(JsonObject body) {
        JsonObject button = new JsonObject();
        button.addProperty("id", 9901 + BUTTONS.size());
        button.addProperty("btnType", text(body, "type"));
        button.addProperty("channelId", text(body, "channel_id").isEmpty() ? 0 : body.get("channel_id").getAsLong());
        button.addProperty("classIds", text(body, "class_ids"));
        button.addProperty("createTime", PeopleRoutes.now());
        button.addProperty("startTime", text(body, "start_time"));
        button.addProperty("endTime", text(body, "end_time"));
        button.addProperty("loop", text(body, "loop"));
        button.addProperty("resCount", text(body, "res_count").isEmpty() ? 0 : Long.parseLong(text(body, "res_count")));
        button.addProperty("resIds", text(body, "res_ids"));
        button.addProperty("resName", text(body, "res_name"));
        button.addProperty("userName", text(body, "teacher_name"));
        button.addProperty("week", text(body, "week"));
        BUTTONS.add(button);
        return ok(new JsonObject());
    }

    /** user/v1/apply_school_res: keeps a student's application to a teacher as a school message. */
    private static StandInServer.Answer applySchoolRes(JsonObject body) {
        if (text(body, "teacher_id").isEmpty() || text(body, "stu_name").isEmpty()) {
            return refused("4000006", "缺少老师或学生");
        }
        JsonObject message = new JsonObject();
        message.addProperty("id", String.valueOf(9951 + SCHOOL_MESSAGES.size()));
        message.addProperty("teacher_id", text(body, "teacher_id"));
        message.addProperty("org_id", text(body, "org_id"));
        message.addProperty("type", "1");
        message.addProperty("is_read", 0);
        message.addProperty("create_time", PeopleRoutes.now());
        message.addProperty("message", text(body, "stu_name"));
        message.addProperty("apply_remark", text(body, "remark"));
        SCHOOL_MESSAGES.add(message);
        return ok(new JsonObject());
    }

    /**
     * res/v1/wrong_question/wrongPrint: the address of the printable wrong answers of "stu_id" in the
     * owned question product of "subject", "grade" and "term" (a page the server serves); refused when none is owned.
     */
    private static StandInServer.Answer wrongPrint(JsonObject body) {
        for (Object[] row : PRODUCTS) {
            if (row[2].equals(text(body, "subject")) && row[3].equals(text(body, "grade")) && row[5].equals(text(body, "term")) && owns(row[0])) {
                String path = "h5/v1/wrong_print/" + row[0] + "/" + text(body, "stu_id");
                StandInServer.PAGES.put(path, "错题巩固 " + row[1]);
                return ok(new JsonPrimitive(ContentRoutes.base + path));
            }
        }
        return refused("4040012", "未购买该题库");
    }
}
