package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the app server's listening content (not part of this project): a small catalogue
 * of series (channels) and audio, its search and hot search terms, the daily list, and the audio
 * files themselves under /media/ (a generated WAV tone, so the players have something to play).
 */
public final class ContentRoutes {

    /** The catalogue: channel id, channel name, and its audio as {res id, name, seconds}. */
    static final Object[][] CHANNELS = {
            {101L, "成语故事", new Object[][]{{"1001", "守株待兔", 3}, {"1002", "画蛇添足", 2}}},
            {102L, "英语儿歌", new Object[][]{{"2001", "Twinkle Twinkle", 2}, {"2002", "ABC Song", 3}}},
    };
    /**
     * The catalogue's columns: classify id, parent (0: a top column), name, descr, and the channels
     * of a kind. A column's sub-columns or kinds are the rows under it (res/v1/classify/subcolumn_list,
     * res/v1/classify/get), and its channels those of the kinds under it (res/v2/channel/query's classify).
     */
    static final Object[][] COLUMNS = {
            {700L, 0L, "听读专栏", "成语故事与英语儿歌", new long[0]},
            {710L, 700L, "成语专栏", "一个成语一个故事", new long[0]},
            {711L, 710L, "故事版", "听成语故事", new long[]{101L}},
            {720L, 700L, "儿歌专栏", "跟着唱英语儿歌", new long[0]},
            {721L, 720L, "儿歌版", "听英语儿歌", new long[]{102L}},
    };
    /** The topic (PeopleRoutes.TOPICS' name) of each channel, by channel id. */
    static final Map<Long, String> CHANNEL_TOPICS = Map.of(101L, "国学经典", 102L, "英语启蒙");
    static final String[] HOT = {"成语", "儿歌"};
    /** What a channel costs, by channel id: {price to buy, price to borrow a day}; a channel not here is free. */
    static final Map<Long, double[]> PRICES = Map.of(102L, new double[]{9.9, 0.5}, 101L, new double[]{6.6, 0.3});
    /** The channels whose detail is a web page (channel/get's text_flag 1), by id. */
    static final java.util.Set<Long> WEB_DETAIL = java.util.Set.of(101L);
    /** The discounts on offer: {activity product id, channel id, tenths of the price paid (8: 8折)}. */
    static final Object[][] DISCOUNTS = {{601L, 102L, 8}};
    /** The OSS stand-in's buckets: the SDK sends an object to /<bucket>/<key> of an IP endpoint. */
    static final String[] BUCKETS = {"vod-test-bukect", "img-test-bukect", "log-test-bukect"};

    static String base = "http://127.0.0.1/";
    /** Audio the app saved (res/v1/orgfile_save), by res id. */
    public static final Map<String, JsonObject> SAVED = new java.util.concurrent.ConcurrentHashMap<>();
    /** Objects uploaded to the OSS stand-in, by path (/<bucket>/<key>). */
    public static final Map<String, byte[]> OBJECTS = new java.util.concurrent.ConcurrentHashMap<>();
    /** The speaker tasks the app created (device/task/v3/addTask, v2/editTask), in order. */
    public static final java.util.List<JsonObject> TASKS = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The listening tasks the app created (res/v1/task/create), by task id. */
    public static final Map<String, JsonObject> STUDY_TASKS = new java.util.concurrent.ConcurrentHashMap<>();
    /** The common covers a school resource directory can take. */
    static final String[] COVERS = {"media/cover1.png", "media/cover2.png", "media/cover3.png", "media/cover4.png", "media/cover5.png"};
    /** The user's record topics: id, name, descr, poster ("": the first common cover); record/v1/save adds to them. */
    static final java.util.List<Object[]> TOPICS = new java.util.concurrent.CopyOnWriteArrayList<>(java.util.List.of(
            new Object[]{401L, "朗读练习", "", ""}, new Object[]{402L, "故事会", "", ""}));
    /** School resource directories (user/org/v1/save_classify), by id. */
    public static final Map<String, JsonObject> CLASSIFIES = new java.util.concurrent.ConcurrentHashMap<>();
    /** The stand-in company's school directory that its home offers (org_classify), and its audio: res id, name, catalogue audio. */
    static final String HOME_DIR = "88001";
    static final String[][] HOME_DIR_RES = {{"88011", "升旗仪式", "1001"}, {"88012", "午间广播", "2001"}};

    private ContentRoutes() {
    }

    /** Adds the content paths to the server's table and serves /media/ on its HTTP server. */
    static void attach(HttpServer http, Map<String, StandInServer.Route> routes) {
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/media/", ContentRoutes::media);
        routes.put("res/v1/query", ContentRoutes::query);
        routes.put("res/v1/search_hot", body -> StandInServer.ok(new com.google.gson.JsonPrimitive(array(HOT).toString())));
        routes.put("res/v1/daily_list", ContentRoutes::dailyList);
        routes.put("res/v1/get", ContentRoutes::get);
        routes.put("share/v1/get_url", ContentRoutes::shareUrl);
        // What the app logs of the user's doings; nothing reads the answer.
        routes.put("log/v1/behavior_log_write", body -> StandInServer.ok(new com.google.gson.JsonPrimitive("")));
        routes.put("res/v1/channel/get", ContentRoutes::channelDetail);
        routes.put("bill/v1/order_activity", ContentRoutes::discounts);
        routes.put("res/v2/org_group_query", ContentRoutes::orgDirs);
        routes.put("res/v1/recommend/list", ContentRoutes::recommend);
        routes.put("res/v2/org_res_query", ContentRoutes::orgDirRes);
        routes.put("user/v1/buckets", ContentRoutes::buckets);
        routes.put("user/v1/oss_sts_get", ContentRoutes::sts);
        routes.put("res/v1/orgfile_save", ContentRoutes::saveRes);
        routes.put("device/task/v3/addTask", ContentRoutes::addTask);
        routes.put("device/task/v2/editTask", ContentRoutes::addTask);
        routes.put("res/v1/task/create", ContentRoutes::createStudyTask);
        routes.put("res/v1/task/getDemand", body -> {
            // The demands the listening tasks of org_id were given (-1: a family's, which are sent without one), each once.
            JsonArray demands = new JsonArray();
            for (JsonObject task : STUDY_TASKS.values()) {
                com.google.gson.JsonPrimitive demand = new com.google.gson.JsonPrimitive(text(task, "task_demand"));
                if ((text(task, "org_id").isEmpty() ? "-1" : text(task, "org_id")).equals(text(body, "org_id"))
                        && !demand.getAsString().isEmpty() && !demands.contains(demand)) demands.add(demand);
            }
            return StandInServer.ok(demands);
        });
        routes.put("res/v1/task/updateStatus", ContentRoutes::studyTaskStatus);
        routes.put("res/v2/task/stuGetTask", ContentRoutes::childTasks);
        routes.put("res/v1/task/stuFinish", ContentRoutes::stuFinish);
        routes.put("res/v1/task/getQuestionBank", ContentRoutes::questionBank);
        routes.put("user/student/v1/getStudents", ContentRoutes::familyChildren);
        routes.put("user/class/v1/getByCode", body -> byCode(text(body, "code")) == null
                ? StandInServer.refused("4040003", "班级不存在") : StandInServer.ok(byCode(text(body, "code"))));
        routes.put("user/class/v1/search", ContentRoutes::orgClasses);
        routes.put("user/class/v1/join", ContentRoutes::joinClass);
        routes.put("user/v1/get_common_img", body -> StandInServer.ok(array(COVERS)));
        routes.put("user/org/v1/save_classify", ContentRoutes::saveClassify);
        routes.put("record/v1/list", ContentRoutes::recordTopics);
        routes.put("user/org/v1/query_classify", ContentRoutes::queryClassify);
        for (String bucket : BUCKETS) {
            http.createContext("/" + bucket + "/", ContentRoutes::oss);
        }
        // The company's directory 校园广播 (its home offers it) and its audio, at this server's address.
        JsonObject dir = new JsonObject();
        dir.addProperty("id", HOME_DIR);
        dir.addProperty("classify_name", "校园广播");
        dir.addProperty("org_id_pub", "20001");
        dir.addProperty("descr", "每天的校园广播");
        dir.addProperty("poster", COVERS[0]);
        dir.addProperty("icon", COVERS[0]);
        CLASSIFIES.put(HOME_DIR, dir);
        for (String[] audio : HOME_DIR_RES) {
            JsonObject item = new JsonObject();
            item.addProperty("res_id", audio[0]);
            item.addProperty("name", audio[1]);
            item.addProperty("descr", "");
            item.addProperty("url", base + "media/" + audio[2] + ".wav");
            item.addProperty("group_id", HOME_DIR);
            item.addProperty("purchased", 1);
            SAVED.put(audio[0], item);
            StandInServer.PAGES.put("h5/v1/res/" + audio[0], audio[1]);
        }
        // The detail pages of the catalogue's channels and audio, under their names.
        for (Object[] channel : CHANNELS) {
            StandInServer.PAGES.put("h5/v1/channel/" + channel[0], (String) channel[1]);
            for (Object[] audio : (Object[][]) channel[2]) {
                StandInServer.PAGES.put("h5/v1/res/" + audio[0], (String) audio[1]);
            }
        }
    }

    static JsonObject res(long channelId, String channelName, Object[] audio) {
        JsonObject item = new JsonObject();
        item.addProperty("res_id", (String) audio[0]);
        item.addProperty("name", (String) audio[1]);
        item.addProperty("duration", (Integer) audio[2]);
        item.addProperty("channel_id", channelId);
        item.addProperty("channelId", String.valueOf(channelId));
        item.addProperty("channel_name", channelName);
        item.addProperty("url", base + "media/" + audio[0] + ".wav");
        item.addProperty("mime", "audio/wav");
        item.addProperty("purchased", 1);
        item.addProperty("free_flag", 1);
        return item;
    }

    static JsonObject channel(Object[] channel) {
        JsonObject json = new JsonObject();
        json.addProperty("channel_id", (Long) channel[0]);
        json.addProperty("id", (Long) channel[0]);
        json.addProperty("channel_name", (String) channel[1]);
        json.addProperty("res_count", ((Object[][]) channel[2]).length);
        json.addProperty("count", ((Object[][]) channel[2]).length);
        json.addProperty("purchased", 1);
        return json;
    }

    /** 1 when the caller (phone) may play the channel: free, or paid (PeopleRoutes.PURCHASES); else 0. */
    static int purchased(String phone, long channelId) {
        return PRICES.getOrDefault(channelId, new double[]{0, 0})[0] == 0 || PeopleRoutes.PURCHASES.contains(phone + ":" + channelId) ? 1 : 0;
    }

    /**
     * res/v1/query: the audio whose name holds "name" (all when absent) in the channel "channel_id"
     * or "channelId" (all when absent) and of a topic named in "topic_name" (comma-separated; all when
     * absent), and the channels whose name holds "name", each purchased as channel/get says for the caller.
     */
    static StandInServer.Answer query(JsonObject body) {
        String phone = PeopleRoutes.callerPhone(body);
        String name = text(body, "name").toLowerCase(Locale.ROOT);
        String channelId = text(body, "channel_id").isEmpty() ? text(body, "channelId") : text(body, "channel_id");
        java.util.List<String> topics = java.util.Arrays.asList(text(body, "topic_name").split(","));
        JsonArray items = new JsonArray();
        JsonArray channels = new JsonArray();
        for (Object[] channel : CHANNELS) {
            if (!channelId.isEmpty() && !channelId.equals(String.valueOf(channel[0]))
                    || !text(body, "topic_name").isEmpty() && !topics.contains(CHANNEL_TOPICS.get((Long) channel[0]))) {
                continue;
            }
            if (!name.isEmpty() && ((String) channel[1]).toLowerCase(Locale.ROOT).contains(name)) {
                channels.add(channel(channel));
                channels.get(channels.size() - 1).getAsJsonObject().addProperty("purchased", purchased(phone, (Long) channel[0]));
            }
            for (Object[] audio : (Object[][]) channel[2]) {
                if (((String) audio[1]).toLowerCase(Locale.ROOT).contains(name)) {
                    items.add(res((Long) channel[0], (String) channel[1], audio));
                    // An audio of a series on loan to the caller plays as a bought one does.
                    items.get(items.size() - 1).getAsJsonObject().addProperty("purchased",
                            PeopleRoutes.borrowOf(phone, (Long) channel[0]) != null ? 1 : purchased(phone, (Long) channel[0]));
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", items.size());
        data.addProperty("start", 0);
        data.addProperty("limit", items.size());
        data.addProperty("channel_count", channels.size());
        data.add("items", items);
        data.add("channel", channels);
        return StandInServer.ok(data);
    }

    /** The column (COLUMNS) of this classify id, or null. */
    static Object[] column(String id) {
        for (Object[] column : COLUMNS) {
            if (String.valueOf(column[0]).equals(id)) return column;
        }
        return null;
    }

    /** Whether the channel is in the column or in a column under it. */
    static boolean inColumn(Object[] column, long channelId) {
        for (long id : (long[]) column[4]) {
            if (id == channelId) return true;
        }
        for (Object[] under : COLUMNS) {
            if (under[1].equals(column[0]) && inColumn(under, channelId)) return true;
        }
        return false;
    }

    static String channelName(long id) {
        for (Object[] channel : CHANNELS) {
            if ((Long) channel[0] == id) return (String) channel[1];
        }
        return "";
    }

    /**
     * res/v1/channel/get: the channel "channel_id" with its price; a priced channel counts as
     * purchased only when paid (PeopleRoutes.PURCHASES), and shows the caller's loan of it.
     */
    private static StandInServer.Answer channelDetail(JsonObject body) {
        for (Object[] channel : CHANNELS) {
            if (!String.valueOf(channel[0]).equals(text(body, "channel_id"))) continue;
            String phone = PeopleRoutes.callerPhone(body);
            double[] price = PRICES.getOrDefault((Long) channel[0], new double[]{0, 0});
            JsonObject json = channel(channel);
            json.addProperty("descr", (String) channel[1]);
            json.addProperty("price", price[0]);
            json.addProperty("borrow_price", price[1]);
            json.addProperty("pay_mode", price[0] == 0 ? "vip" : "pay");
            json.addProperty("text_flag", WEB_DETAIL.contains((Long) channel[0]) ? 1 : 0);
            json.addProperty("purchased", purchased(phone, (Long) channel[0]));
            JsonObject borrow = PeopleRoutes.borrowOf(phone, (Long) channel[0]);
            json.addProperty("borrow_state", borrow == null ? 0 : 1);
            if (borrow != null) {
                json.addProperty("borrow_id", borrow.get("id").getAsString());
                json.addProperty("borrow_days", borrow.get("auto_store_day").getAsInt());
                json.addProperty("borrow_money", Math.round(price[1] * borrow.get("auto_store_day").getAsInt() * 100) / 100.0);
            }
            return StandInServer.ok(json);
        }
        return StandInServer.refused("4040005", "专题不存在");
    }

    /**
     * res/v2/org_group_query: the resource directories (CLASSIFIES) of org_id under classify_id
     * (root: 0 or none), each a list of resources (classify_type 1).
     */
    private static StandInServer.Answer orgDirs(JsonObject body) {
        String parent = text(body, "classify_id").isEmpty() ? "0" : text(body, "classify_id");
        JsonArray list = new JsonArray();
        for (JsonObject dir : CLASSIFIES.values()) {
            String dirParent = text(dir, "parent_id").isEmpty() ? "0" : text(dir, "parent_id");
            if (!text(dir, "org_id_pub").equals(text(body, "org_id")) || !dirParent.equals(parent)) continue;
            JsonObject item = new JsonObject();
            item.addProperty("id", Long.parseLong(text(dir, "id")));
            item.addProperty("classify_name", text(dir, "classify_name"));
            item.addProperty("classify_type", 1);
            item.addProperty("parent_id", Long.parseLong(parent));
            item.addProperty("org_id", text(dir, "org_id_pub"));
            item.addProperty("descr", text(dir, "descr"));
            item.addProperty("poster", text(dir, "poster"));
            item.addProperty("icon", text(dir, "icon"));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("timestampLast", "0");
        data.addProperty("needRefresh", 1);
        data.add("classify_list", list);
        return StandInServer.ok(data);
    }

    /** res/v2/org_res_query: the audio saved (res/v1/orgfile_save) into directory classify_id. */
    private static StandInServer.Answer orgDirRes(JsonObject body) {
        JsonArray list = new JsonArray();
        for (JsonObject res : SAVED.values()) {
            if (!text(res, "group_id").equals(text(body, "classify_id"))) continue;
            JsonObject item = new JsonObject();
            item.addProperty("id", text(res, "res_id"));
            item.addProperty("name", text(res, "name"));
            item.addProperty("descr", text(res, "descr"));
            item.addProperty("file_path", text(res, "url"));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("timestampLast", "0");
        data.addProperty("needRefresh", 1);
        data.addProperty("last_play_res_id", "");
        data.add("res_list", list);
        return StandInServer.ok(data);
    }

    /** res/v1/recommend/list: the catalogue's audio, in order, as long as they fit in "duration" minutes together. */
    private static StandInServer.Answer recommend(JsonObject body) {
        int left = (text(body, "duration").isEmpty() ? 0 : body.get("duration").getAsInt()) * 60;
        JsonArray items = new JsonArray();
        for (Object[] channel : CHANNELS) {
            for (Object[] audio : (Object[][]) channel[2]) {
                if ((Integer) audio[2] > left) continue;
                left -= (Integer) audio[2];
                items.add(res((Long) channel[0], (String) channel[1], audio));
            }
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        return StandInServer.ok(data);
    }

    /** bill/v1/order_activity: the discounts on offer, each with the channel's price and the price after it. */
    private static StandInServer.Answer discounts(JsonObject body) {
        JsonArray list = new JsonArray();
        for (Object[] row : DISCOUNTS) {
            double price = PRICES.getOrDefault((Long) row[1], new double[]{0, 0})[0];
            double paid = Math.round(price * (Integer) row[2] * 10) / 100.0;
            JsonObject item = new JsonObject();
            item.addProperty("activity_product_id", (Long) row[0]);
            item.addProperty("channel_id", (Long) row[1]);
            item.addProperty("channel_name", channelName((Long) row[1]));
            item.addProperty("channel_desc", channelName((Long) row[1]));
            item.addProperty("price", price);
            item.addProperty("discount_value", (Integer) row[2]);
            item.addProperty("new_price", paid);
            item.addProperty("discount_amount", Math.round((price - paid) * 100) / 100.0);
            item.addProperty("url", "");
            list.add(item);
        }
        return StandInServer.ok(list);
    }

    /** res/v1/get: the audio with res id "id"; refused when there is none. */
    private static StandInServer.Answer get(JsonObject body) {
        JsonObject audio = audio(text(body, "id"));
        return audio == null ? StandInServer.refused("4040001", "资源不存在") : StandInServer.ok(audio);
    }

    /** The audio with this res id, saved or in the catalogue; null when there is none. */
    static JsonObject audio(String id) {
        if (SAVED.containsKey(id)) {
            return SAVED.get(id);
        }
        for (Object[] channel : CHANNELS) {
            for (Object[] audio : (Object[][]) channel[2]) {
                if (audio[0].equals(id)) {
                    return res((Long) channel[0], (String) channel[1], audio);
                }
            }
        }
        return null;
    }

    /**
     * share/v1/get_url: a share page (served from PAGES) for the audio that share_data_id lists
     * (comma ids), titled with their names; its text is the sharer's recommendation (recom_reason).
     */
    private static StandInServer.Answer shareUrl(JsonObject body) {
        java.util.List<String> names = new java.util.ArrayList<>();
        String poster = "";
        for (String id : text(body, "share_data_id").split(",")) {
            JsonObject audio = audio(id);
            if (audio == null) return StandInServer.refused("4040001", "资源不存在");
            names.add(text(audio, "name"));
            if (poster.isEmpty()) poster = text(audio, "poster");
        }
        String page = "h5/v1/share/" + PeopleRoutes.IDS.incrementAndGet();
        StandInServer.PAGES.put(page, String.join("、", names));
        JsonObject share = new JsonObject();
        share.addProperty("url", base + page);
        share.addProperty("poster", poster);
        share.addProperty("shareTitle", String.join("、", names));
        share.addProperty("shareText", text(body, "recom_reason"));
        return StandInServer.ok(share);
    }

    /** user/v1/buckets: one bucket of the asked type on the OSS stand-in (on this server). */
    private static StandInServer.Answer buckets(JsonObject body) {
        JsonObject bucket = new JsonObject();
        String name = text(body, "type") + "-test-bukect";
        bucket.addProperty("bucket_name", name);
        bucket.addProperty("endpoint", base);
        bucket.addProperty("access_domain", base + name);
        JsonArray list = new JsonArray();
        list.add(bucket);
        return StandInServer.ok(list);
    }

    /** user/v1/oss_sts_get: a temporary key for the OSS stand-in, valid for an hour. */
    private static StandInServer.Answer sts(JsonObject body) {
        JsonObject key = new JsonObject();
        key.addProperty("access_key_id", "sts-id");
        key.addProperty("access_key_secret", "sts-secret");
        key.addProperty("security_token", "sts-token");
        key.addProperty("expiration", java.time.Instant.now().plusSeconds(3600).toString());
        return StandInServer.ok(key);
    }

    /**
     * res/v1/orgfile_save: keeps each saved audio (res_name and file_path, or lists of them each
     * ending in a comma; as url the address where the OSS stand-in keeps that key) and its detail page, and answers the last new id.
     */
    private static StandInServer.Answer saveRes(JsonObject body) {
        String id = "";
        boolean several = text(body, "res_name").endsWith(",");
        String[] names = several ? text(body, "res_name").split(",") : new String[]{text(body, "res_name")};
        String[] paths = several ? text(body, "file_path").split(",") : new String[]{text(body, "file_path")};
        for (int i = 0; i < names.length; i++) {
            id = String.valueOf(PeopleRoutes.IDS.incrementAndGet());
            JsonObject item = new JsonObject();
            item.addProperty("res_id", id);
            item.addProperty("name", names[i]);
            item.addProperty("descr", text(body, "descr"));
            item.addProperty("url", ossAddress(paths[i]));
            item.addProperty("group_id", text(body, "group_id"));
            item.addProperty("purchased", 1);
            SAVED.put(id, item);
            StandInServer.PAGES.put("h5/v1/res/" + id, names[i]);
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        return StandInServer.ok(data);
    }

    /** record/v1/list: the record topics, each counting the audio saved into it (group_id). */
    private static StandInServer.Answer recordTopics(JsonObject body) {
        JsonArray list = new JsonArray();
        for (Object[] row : TOPICS) {
            list.add(topic(row));
        }
        return StandInServer.ok(list);
    }

    /** A record topic as RecordTopic reads it; at school when added there (record/v1/add_school_res). */
    static JsonObject topic(Object[] row) {
        JsonObject topic = new JsonObject();
        topic.addProperty("id", (Long) row[0]);
        topic.addProperty("channel_name", (String) row[1]);
        topic.addProperty("descr", (String) row[2]);
        topic.addProperty("poster", ((String) row[3]).isEmpty() ? base + COVERS[0] : (String) row[3]);
        topic.addProperty("is_schoolres", SchoolRoutes.AT_SCHOOL.contains(String.valueOf(row[0])) ? 1 : 0);
        topic.addProperty("count", SAVED.values().stream().filter(r -> text(r, "group_id").equals(String.valueOf(row[0]))).count());
        return topic;
    }

    /** device/task/v3/addTask and v2/editTask: keeps the task and answers its id. */
    private static StandInServer.Answer addTask(JsonObject body) {
        TASKS.add(body);
        return StandInServer.ok(new com.google.gson.JsonPrimitive(String.valueOf(5000 + TASKS.size())));
    }

    /** res/v1/task/create: keeps the listening task (its fields as sent; a family's task sends resources and task_student_ids) and answers its new id. */
    private static StandInServer.Answer createStudyTask(JsonObject body) {
        if (text(body, "res_ids").isEmpty() && text(body, "resources").isEmpty()
                || text(body, "student_ids").isEmpty() && text(body, "student_groups").isEmpty() && text(body, "task_student_ids").isEmpty()) {
            return StandInServer.refused("50001", "缺少资源或学生");
        }
        String id = String.valueOf(7000 + STUDY_TASKS.size());
        JsonObject task = body.deepCopy();
        task.addProperty("task_id", id);
        STUDY_TASKS.put(id, task);
        return StandInServer.ok(new com.google.gson.JsonPrimitive(Long.parseLong(id)));
    }

    /** res/v1/task/updateStatus: sets task_status on the kept task "task_id"; refused when there is none. */
    private static StandInServer.Answer studyTaskStatus(JsonObject body) {
        JsonObject task = STUDY_TASKS.get(text(body, "task_id"));
        if (task == null) {
            return StandInServer.refused("4040002", "任务不存在");
        }
        task.addProperty("task_status", text(body, "task_status"));
        return StandInServer.ok(task);
    }

    /** Each student's listening tasks as the task list reads them (teacherName, total, finish, taskInfo), by student id. */
    public static final Map<String, java.util.List<JsonObject>> CHILD_TASKS = new java.util.concurrent.ConcurrentHashMap<>();
    /** What the students answered (res/v1/task/stuFinish), by "task id:student id:res id". */
    public static final Map<String, String> ANSWERS = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * res/v2/task/stuGetTask: the tasks of "stu_id", and the activities of its class (done when the
     * student has a work), status 1 unfinished or 2 finished, whose
     * startTime..endTime holds the day "query_time" or meets the month "query_month" when given,
     * from "start", at most "limit".
     */
    private static StandInServer.Answer childTasks(JsonObject body) {
        String day = text(body, "query_time");
        String month = text(body, "query_month");
        JsonArray list = new JsonArray();
        java.util.List<JsonObject> rows = new java.util.ArrayList<>(CHILD_TASKS.getOrDefault(text(body, "stu_id"), java.util.List.of()));
        rows.addAll(SchoolRoutes.studentActivities(text(body, "stu_id"), day));
        for (JsonObject task : rows) {
            String from = text(task.getAsJsonObject("taskInfo"), "startTime").substring(0, 10);
            String to = text(task.getAsJsonObject("taskInfo"), "endTime").substring(0, 10);
            boolean done = task.getAsJsonObject("taskInfo").has("activityFinished") ? task.getAsJsonObject("taskInfo").get("activityFinished").getAsBoolean()
                    : task.get("finish").getAsInt() >= task.get("total").getAsInt();
            if (text(body, "status").equals(done ? "2" : "1")
                    && (day.isEmpty() || from.compareTo(day) <= 0 && day.compareTo(to) <= 0)
                    && (month.isEmpty() || from.substring(0, 7).compareTo(month) <= 0 && month.compareTo(to.substring(0, 7)) <= 0)) {
                list.add(task);
            }
        }
        JsonArray page = new JsonArray();
        int start = text(body, "start").isEmpty() ? 0 : body.get("start").getAsInt();
        int limit = text(body, "limit").isEmpty() ? list.size() : body.get("limit").getAsInt();
        for (int i = start; i < list.size() && i < start + limit; i++) {
            page.add(list.get(i));
        }
        return StandInServer.ok(page);
    }

    /** res/v1/task/stuFinish: keeps the student's answer to one question (res) of a task; refused without a task. */
    private static StandInServer.Answer stuFinish(JsonObject body) {
        if (text(body, "task_id").isEmpty() || "0".equals(text(body, "task_id"))) {
            return StandInServer.refused("4040002", "任务不存在");
        }
        String of = text(body, "task_id") + ":" + text(body, "stu_id") + ":";
        ANSWERS.put(of + text(body, "res_id"), text(body, "answer"));
        int done = (int) ANSWERS.keySet().stream().filter(key -> key.startsWith(of)).count();
        int total = done;
        for (JsonObject task : CHILD_TASKS.getOrDefault(text(body, "stu_id"), java.util.List.of())) {
            if (text(task.getAsJsonObject("taskInfo"), "id").equals(text(body, "task_id"))) {
                total = Math.max(done, task.get("total").getAsInt());
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", total);
        data.addProperty("finsh", done);
        return StandInServer.ok(data);
    }

    /** The question bank: {res id, type name, options joined by &&, answer}. */
    static final Object[][] QUESTIONS = {{"11", "单选题", "x&&y&&z", "A"}, {"12", "判断题", "", "1"}, {"13", "单选题", "p&&q", "B"}};
    /**
     * The children of each family: {org id, student id, name}; PeopleRoutes.CHILDREN holds them with those added since.
     * Family 30002's 张小明 is the teachers' student 601 (PeopleRoutes.STUDENTS).
     */
    static final Object[][] CHILDREN = {{30001L, 21L, "小明"}, {30001L, 22L, "小红"}, {30002L, 601L, "张小明"}};

    /** res/v1/task/getQuestionBank: the questions "res_ids" (comma-joined) names, in that order. */
    static StandInServer.Answer questionBank(JsonObject body) {
        JsonArray list = new JsonArray();
        for (String id : text(body, "res_ids").split(",")) {
            for (Object[] row : QUESTIONS) {
                if (row[0].equals(id)) {
                    JsonObject question = new JsonObject();
                    question.addProperty("id", Long.parseLong(id));
                    question.addProperty("context", "题" + id);
                    question.addProperty("typeName", (String) row[1]);
                    question.addProperty("option", (String) row[2]);
                    question.addProperty("answer", (String) row[3]);
                    list.add(question);
                }
            }
        }
        return StandInServer.ok(list);
    }

    /**
     * user/student/v1/getStudents: the children of the family "org_id" (flag 3: those with a box);
     * flag 4: of the caller's families, tag "1" when the caller follows teacher_id of school org_id.
     */
    private static StandInServer.Answer familyChildren(JsonObject body) {
        String phone = PeopleRoutes.callerPhone(body);
        JsonArray families = new JsonArray();
        if ("4".equals(text(body, "flag"))) PeopleRoutes.memberOrgs(PeopleRoutes.userId(phone), families);
        else families.add(body);
        boolean follows = PeopleRoutes.ATTENDS.stream().anyMatch(row -> row[1].equals(phone) && row[2].equals(text(body, "teacher_id")) && row[3].equals(text(body, "org_id")));
        JsonArray list = new JsonArray();
        for (JsonElement family : families) {
            for (JsonElement child : PeopleRoutes.children(text(family.getAsJsonObject(), "org_id"))) {
                if ("4".equals(text(body, "flag"))) child.getAsJsonObject().addProperty("tag", follows ? "1" : "0");
                if (!"3".equals(text(body, "flag")) || !text(child.getAsJsonObject(), "deviceId").isEmpty()) list.add(child);
            }
        }
        return StandInServer.ok(list);
    }

    /** A class of the school: {id, org id, invitation code, grade, class, teacher}. */
    static final Object[][] CLASSES = {
            {301L, 88L, "12345678", "三年级", "2班", "王老师"},
            {302L, 88L, "87654321", "四年级", "1班", "李老师"},
    };
    /** Who joined each class (user/class/v1/join), by class code: "identity:student id:user name". */
    public static final Map<String, java.util.List<String>> MEMBERS = new java.util.concurrent.ConcurrentHashMap<>();

    static JsonObject classJson(Object[] row) {
        JsonObject json = new JsonObject();
        json.addProperty("id", (Long) row[0]);
        json.addProperty("orgId", (Long) row[1]);
        json.addProperty("code", (String) row[2]);
        json.addProperty("grade", (String) row[3]);
        json.addProperty("classes", (String) row[4]);
        json.addProperty("createUserName", (String) row[5]);
        json.addProperty("effective", 1);
        json.addProperty("stuNum", MEMBERS.getOrDefault((String) row[2], java.util.List.of()).size());
        return json;
    }

    static JsonObject byCode(String code) {
        for (Object[] row : CLASSES) {
            if (row[2].equals(code)) {
                return classJson(row);
            }
        }
        return null;
    }

    /** user/class/v1/search: the classes of school "org_id". */
    private static StandInServer.Answer orgClasses(JsonObject body) {
        JsonArray list = new JsonArray();
        for (Object[] row : CLASSES) {
            if (String.valueOf(row[1]).equals(text(body, "org_id"))) {
                list.add(classJson(row));
            }
        }
        return StandInServer.ok(list);
    }

    /** user/class/v1/join: adds the member to the class "code" (once); a student (identity S) needs its stu_id. */
    private static StandInServer.Answer joinClass(JsonObject body) {
        String code = text(body, "code");
        String identity = text(body, "identity");
        if (byCode(code) == null) {
            return StandInServer.refused("4040003", "班级不存在");
        }
        if (!"T".equals(identity) && !("S".equals(identity) && !text(body, "stu_id").isEmpty())) {
            return StandInServer.refused("4000001", "身份不对");
        }
        java.util.List<String> members = MEMBERS.computeIfAbsent(code, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
        String member = identity + ":" + text(body, "stu_id") + ":" + text(body, "user_name");
        if (!members.contains(member)) members.add(member);
        return StandInServer.ok(byCode(code));
    }

    /** The address where the OSS stand-in keeps an uploaded audio's key (its first bucket), the key sent bare or after that bucket. */
    static String ossAddress(String key) {
        return base + BUCKETS[0] + "/" + key.replaceFirst("^" + BUCKETS[0] + "/", "");
    }

    /** The OSS stand-in: PUT stores the object at its path, GET answers it. */
    private static void oss(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("PUT".equals(exchange.getRequestMethod())) {
            OBJECTS.put(path, exchange.getRequestBody().readAllBytes());
            exchange.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(path.hashCode()) + "\"");
            exchange.getResponseHeaders().add("x-oss-request-id", "standin");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        byte[] bytes = OBJECTS.get(path);
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** res/v1/daily_list: one day, today, holding the first audio of each channel. */
    private static StandInServer.Answer dailyList(JsonObject body) {
        JsonArray list = new JsonArray();
        for (Object[] channel : CHANNELS) {
            JsonObject item = res((Long) channel[0], (String) channel[1], ((Object[][]) channel[2])[0]);
            item.addProperty("res_id", Long.parseLong(item.get("res_id").getAsString()));
            item.addProperty("descr", (String) channel[1]);
            list.add(item);
        }
        JsonObject day = new JsonObject();
        day.addProperty("date", java.time.LocalDate.now().toString());
        day.add("list", list);
        JsonArray days = new JsonArray();
        days.add(day);
        JsonObject data = new JsonObject();
        data.add("dailyList", days);
        return StandInServer.ok(data);
    }

    /** GET /media/<res id>.wav: a mono 8 kHz 16-bit tone as long as that audio's duration. */
    private static void media(HttpExchange exchange) throws IOException {
        String file = exchange.getRequestURI().getPath().replaceFirst("^/media/", "");
        int seconds = 0;
        for (Object[] channel : CHANNELS) {
            for (Object[] audio : (Object[][]) channel[2]) {
                if (file.equals(audio[0] + ".wav")) {
                    seconds = (Integer) audio[2];
                }
            }
        }
        if (seconds == 0) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] wav = tone(seconds);
        exchange.getResponseHeaders().add("Content-Type", "audio/wav");
        exchange.sendResponseHeaders(200, wav.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(wav);
        }
    }

    static byte[] tone(int seconds) {
        int rate = 8000;
        int samples = rate * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeAscii(out, "RIFF");
        writeInt(out, 36 + samples * 2);
        writeAscii(out, "WAVEfmt ");
        writeInt(out, 16);
        writeShort(out, 1);
        writeShort(out, 1);
        writeInt(out, rate);
        writeInt(out, rate * 2);
        writeShort(out, 2);
        writeShort(out, 16);
        writeAscii(out, "data");
        writeInt(out, samples * 2);
        for (int i = 0; i < samples; i++) {
            writeShort(out, (int) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String text) {
        for (char c : text.toCharArray()) {
            out.write(c);
        }
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        writeShort(out, value);
        writeShort(out, value >> 16);
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    static JsonArray array(String... values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        return array;
    }

    static String text(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** user/org/v1/save_classify: a new school resource directory of org_id_pub, named and covered; with classify_id, that directory takes the fields sent. */
    private static StandInServer.Answer saveClassify(JsonObject body) {
        if (!body.has("classify_name") || body.get("classify_name").getAsString().isEmpty()) {
            return StandInServer.refused("4000004", "目录名称不能为空");
        }
        String id = text(body, "classify_id").isEmpty() ? String.valueOf(PeopleRoutes.IDS.incrementAndGet()) : text(body, "classify_id");
        if (!text(body, "classify_id").isEmpty() && !CLASSIFIES.containsKey(id)) {
            return StandInServer.refused("4040011", "目录不存在");
        }
        JsonObject dir = CLASSIFIES.getOrDefault(id, new JsonObject());
        body.entrySet().forEach(field -> dir.add(field.getKey(), field.getValue().deepCopy()));
        dir.remove("classify_id");
        if (!CLASSIFIES.containsKey(id)) dir.addProperty("teacher_id", String.valueOf(PeopleRoutes.userId(PeopleRoutes.callerPhone(body)))); // its maker's
        dir.addProperty("id", id);
        CLASSIFIES.put(id, dir);
        return StandInServer.ok(new JsonObject());
    }

    /**
     * user/org/v1/query_classify: the directories (of org_id_pub, and made by teacher_id, when sent) under classify_id (root:
     * 0 or none; save_classify sends no parent, so new ones are at the root), each counting its audio.
     */
    private static StandInServer.Answer queryClassify(JsonObject body) {
        String parent = text(body, "classify_id").isEmpty() ? "0" : text(body, "classify_id");
        JsonArray list = new JsonArray();
        for (JsonObject dir : CLASSIFIES.values()) {
            if (!parent.equals(text(dir, "parent_id").isEmpty() ? "0" : text(dir, "parent_id"))
                    || body.has("org_id_pub") && !text(dir, "org_id_pub").equals(text(body, "org_id_pub"))
                    || !text(body, "teacher_id").isEmpty() && !text(body, "teacher_id").equals(text(dir, "teacher_id"))) continue;
            JsonObject item = dir.deepCopy();
            item.addProperty("count", String.valueOf(SAVED.values().stream().filter(res -> text(res, "group_id").equals(text(dir, "id"))).count()));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("classify_list", list);
        return StandInServer.ok(data);
    }
}
