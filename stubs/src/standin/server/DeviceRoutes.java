/*
 * Answers the device, device-group, terminal, broadcast-text, play-log and data-plan routes from
 * shared in-memory tables. register seeds four devices into DEVICES and maps each path to a
 * handler, so it must run before any handler can find a device. Handlers look a device up through
 * find: first by MAC, with colons or dashes stripped and the result upper-cased, otherwise by
 * device_id. A device counts as bound only while its org_id is non-empty; bind, unbind and
 * changeBinding rewrite that field, and boundTo filters on it for the list routes. GROUP_IDS
 * numbers both new groups and new text templates. Organisation names and members come from
 * PeopleRoutes, and play logs come from ContentRoutes' tasks.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static standin.server.StandInServer.ok;
import static standin.server.StandInServer.refused;

/**
 * Stand-in server routes for the device screens (add and set up a device, manage devices, data
 * plans): a table of the devices this server knows, keyed by MAC (12 hex digits, upper case).
 * A known device starts unbound, tested and ready to bind (working_state 测试完成; one is fresh from
 * production, 生产完成); binding puts it into an organisation under a name (a scan then tells 已绑定). Data plans
 * can be listed; an order for one (PeopleRoutes' bill/v1/order_submit) stays unpaid.
 */
public final class DeviceRoutes {

    /** The devices the stand-in server knows, by MAC. */
    public static final Map<String, JsonObject> DEVICES = new ConcurrentHashMap<>();
    /** The device groups an admin made (user/v1/add_userDeviceGroup), by group id: group_name, org_id, device_ids. */
    public static final Map<String, JsonObject> GROUPS = new ConcurrentHashMap<>();
    private static final java.util.concurrent.atomic.AtomicLong GROUP_IDS = new java.util.concurrent.atomic.AtomicLong(800);
    /** The Bluetooth terminals linked to listen boxes (device/v1/box/save), as the box screens read them. */
    public static final java.util.List<JsonObject> TERMINALS = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** What the speakers played (SpeakerDevice), by MAC, in order: each task deleted or played to the end, as added (task/add) with where it stopped (curr_res, pos; status STOPPED at the end). */
    public static final Map<String, java.util.List<JsonObject>> PLAYED = new ConcurrentHashMap<>();
    /** The broadcast text templates (device/v2/addTtsText), by id: the text. */
    public static final Map<String, String> TTS = new ConcurrentHashMap<>();
    /** The groups and devices last picked for a push (deviceGroup/record_deviceGroup_status). */
    private static final JsonObject PICKED = new JsonObject();

    private DeviceRoutes() {
    }

    static void register(Map<String, StandInServer.Route> routes) {
        device("A1B2C3D4E5F6", 20001, "HL-BOX-001", "hlbox");
        device("A1B2C3D4E5F7", 20002, "mtk", "speaker");
        device("A1B2C3D4E5F9", 20003, "HL-BOX-001", "hlbox");
        DEVICES.get("A1B2C3D4E5F9").addProperty("working_state", "生产完成");
        // A 4G speaker of 冰雪运动中心 (PeopleRoutes' 20003), bound, on the mobile network: its SIM card and
        // signal as device_status (grant_type 4g) answers them; SpeakerDevice reports the same over MQTT.
        device("A1B2C3D4E5FA", 20004, "HL-BOX-B004", "HL-BOX-B004");
        JsonObject lte = DEVICES.get("A1B2C3D4E5FA");
        lte.addProperty("org_id", "20003");
        lte.addProperty("org_name", orgName("20003"));
        lte.addProperty("device_name", "4G音箱");
        lte.addProperty("net_type", "LTE");
        lte.addProperty("mobile_type", "LTE");
        lte.addProperty("sim_id", "89860012345678901234");
        lte.addProperty("imei", "861234567890123");
        lte.addProperty("imsi", "460001234567890");
        lte.addProperty("mobile_signal", "20");
        routes.put("device/v2/getInfo", DeviceRoutes::info);
        routes.put("device/v2/scan", DeviceRoutes::scan);
        routes.put("device/v2/binding", DeviceRoutes::bind);
        routes.put("device/v1/unbinding", DeviceRoutes::unbind);
        routes.put("device/v1/rename", DeviceRoutes::rename);
        routes.put("device/v2/changeBinding", DeviceRoutes::changeBinding);
        routes.put("device/v2/device_status", DeviceRoutes::status);
        routes.put("device/v3/getAddDeviceList", DeviceRoutes::canAdd);
        routes.put("device/v3/authBinding", body -> ok(new JsonObject()));
        routes.put("device/v2/manage_devs", DeviceRoutes::manage);
        routes.put("device/v3/device_list", DeviceRoutes::list);
        routes.put("device/v1/box/list", body -> {
            JsonArray list = new JsonArray();
            for (JsonObject terminal : TERMINALS) {
                if (text(terminal, "device_id").equals(text(body, "device_id"))) list.add(terminal.deepCopy());
            }
            return ok(list);
        });
        routes.put("device/v1/box/save", DeviceRoutes::saveTerminal);
        routes.put("device/v2/addTtsText", body -> {
            if (text(body, "ttsText").isEmpty()) return refused("4000011", "内容不能为空");
            String id = String.valueOf(GROUP_IDS.incrementAndGet());
            TTS.put(id, text(body, "ttsText"));
            return ok(new com.google.gson.JsonPrimitive(id));
        });
        routes.put("device/v2/updateTtsText", body -> TTS.replace(text(body, "tts_text_id"), text(body, "ttsText")) == null
                ? refused("4040004", "模板不存在") : ok(new com.google.gson.JsonPrimitive("")));
        routes.put("device/v2/deleteTtsText", body -> TTS.remove(text(body, "tts_text_id")) == null
                ? refused("4040004", "模板不存在") : ok(new com.google.gson.JsonPrimitive("")));
        routes.put("device/v2/TtsText", body -> {
            JsonArray templates = new JsonArray();
            TTS.forEach((id, words) -> {
                JsonObject tts = new JsonObject();
                tts.addProperty("id", id);
                tts.addProperty("ttsText", words);
                templates.add(tts);
            });
            JsonObject data = new JsonObject();
            data.add("ttsText", templates);
            data.add("ttsText_history", new JsonArray());
            return ok(data);
        });
        routes.put("device/v1/box/up", body -> {
            JsonObject terminal = terminal(body);
            return terminal == null ? refused("4040003", "终端未关联") : ok(terminal.deepCopy());
        });
        routes.put("device/v1/box/delete", body -> TERMINALS.remove(terminal(body)) ? ok(new JsonObject()) : refused("4040003", "终端未关联"));
        routes.put("user/v1/add_userDeviceGroup", DeviceRoutes::saveGroup);
        routes.put("user/v1/update_userDeviceGroup", DeviceRoutes::saveGroup);
        routes.put("user/v1/deviceGroup/delete", body -> GROUPS.remove(text(body, "group_id")) == null
                ? refused("4040002", "分组不存在") : ok(new JsonObject()));
        routes.put("user/v1/deviceGroup/find", DeviceRoutes::groups);
        routes.put("user/v1/deviceGroup/record_deviceGroup_status", body -> {
            PICKED.addProperty("deviceGroups", text(body, "deviceGroups"));
            PICKED.addProperty("deviceIds", text(body, "deviceIds"));
            return ok(new JsonObject());
        });
        routes.put("log/v2/device_play_log_list", DeviceRoutes::playLog);
        routes.put("bill/v1/network_plan/query", DeviceRoutes::plans);
        routes.put("bill/v1/network_plan_record/query", body -> {
            JsonObject data = new JsonObject();
            data.add("items", new JsonArray());
            return ok(data);
        });
    }

    private static void device(String mac, long id, String model, String type) {
        JsonObject device = new JsonObject();
        device.addProperty("device_id", id);
        device.addProperty("mac", mac);
        device.addProperty("device_model", model);
        device.addProperty("device_type", type);
        device.addProperty("device_name", "");
        device.addProperty("org_id", "");
        device.addProperty("org_name", "");
        device.addProperty("online_state", 1);
        device.addProperty("working_state", "测试完成");
        DEVICES.put(mac, device);
    }

    private static String text(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The device named by mac (any case, with or without separators) or by device_id. */
    private static JsonObject find(JsonObject body) {
        String mac = text(body, "mac").replaceAll("[:-]", "").toUpperCase();
        if (!mac.isEmpty()) {
            return DEVICES.get(mac);
        }
        String id = text(body, "device_id");
        for (JsonObject device : DEVICES.values()) {
            if (device.get("device_id").getAsString().equals(id)) {
                return device;
            }
        }
        return null;
    }

    private static boolean bound(JsonObject device) {
        return !device.get("org_id").getAsString().isEmpty();
    }

    private static StandInServer.Answer unknown() {
        return refused("4040001", "设备不存在");
    }

    /** device/v2/getInfo: the device's details. */
    private static StandInServer.Answer info(JsonObject body) {
        JsonObject device = find(body);
        return device == null ? unknown() : ok(device.deepCopy());
    }

    /** device/v2/scan: a scanned code (the device's MAC) resolved to the device. */
    private static StandInServer.Answer scan(JsonObject body) {
        JsonObject query = new JsonObject();
        query.addProperty("mac", text(body, "device_sn"));
        JsonObject device = find(query);
        if (device == null) {
            return unknown();
        }
        JsonObject data = device.deepCopy();
        data.addProperty("device_id", device.get("device_id").getAsString());
        data.addProperty("binded_msg", bound(device) ? "设备已绑定" : "");
        data.addProperty("working_state", bound(device) ? "已绑定" : text(device, "working_state"));
        return ok(data);
    }

    /** device/v2/binding: binds a known, unbound device to an organisation under a name. */
    private static StandInServer.Answer bind(JsonObject body) {
        JsonObject device = find(body);
        if (device == null) {
            return unknown();
        }
        if (bound(device)) {
            return refused("4090001", "设备已被绑定");
        }
        device.addProperty("org_id", text(body, "org_id"));
        device.addProperty("org_name", orgName(text(body, "org_id")));
        device.addProperty("device_name", text(body, "device_name"));
        JsonObject data = new JsonObject();
        data.addProperty("device_id", device.get("device_id").getAsLong());
        data.addProperty("deviceModel", device.get("device_model").getAsString());
        return ok(data);
    }

    private static StandInServer.Answer unbind(JsonObject body) {
        JsonObject device = find(body);
        if (device == null) {
            return unknown();
        }
        device.addProperty("org_id", "");
        device.addProperty("org_name", "");
        device.addProperty("device_name", "");
        return ok(new JsonObject());
    }

    private static StandInServer.Answer rename(JsonObject body) {
        JsonObject device = find(body);
        if (device == null) {
            return unknown();
        }
        device.addProperty("device_name", text(body, "device_name"));
        return ok(new com.google.gson.JsonPrimitive(text(body, "device_name")));
    }

    private static StandInServer.Answer changeBinding(JsonObject body) {
        JsonObject device = find(body);
        if (device == null) {
            return unknown();
        }
        device.addProperty("device_name", text(body, "device_name"));
        if (!text(body, "org_id").isEmpty() && !text(body, "org_id").equals(device.get("org_id").getAsString())) {
            device.addProperty("org_id", text(body, "org_id"));
            device.addProperty("org_name", orgName(text(body, "org_id")));
        }
        return ok(new JsonObject());
    }

    /** device/v2/device_status: the device with its state as the settings screens read it. */
    private static StandInServer.Answer status(JsonObject body) {
        JsonObject device = find(body);
        if (device == null) {
            return unknown();
        }
        JsonObject data = device.deepCopy();
        data.addProperty("online_state", device.get("online_state").getAsString());
        data.addProperty("volume", 50);
        data.addProperty("soft_version", "1.0.0");
        data.addProperty("hardware_version", "1.0");
        data.addProperty("work_mod", "1");
        data.addProperty("wifi_state", "1");
        if (!device.has("net_type")) data.addProperty("net_type", "WIFI");
        data.addProperty("sim_expired", false);
        return ok(data);
    }

    /** A device as the device lists read it (DevicesBean). */
    private static JsonObject listItem(JsonObject device) {
        JsonObject item = new JsonObject();
        item.addProperty("id", device.get("device_id").getAsLong());
        item.addProperty("device_id", device.get("device_id").getAsString());
        item.addProperty("mac", device.get("mac").getAsString());
        item.addProperty("device_name", device.get("device_name").getAsString());
        item.addProperty("device_model", device.get("device_model").getAsString());
        item.addProperty("device_type", device.get("device_type").getAsString());
        item.addProperty("org_id", device.get("org_id").getAsString());
        item.addProperty("online_state", device.get("online_state").getAsInt());
        item.addProperty("device_ip", "");
        item.add("userinfos", new JsonArray());
        return item;
    }

    static JsonArray boundTo(String orgId) {
        JsonArray items = new JsonArray();
        for (JsonObject device : DEVICES.values()) {
            if (bound(device) && (orgId.isEmpty() || device.get("org_id").getAsString().equals(orgId))) {
                items.add(listItem(device));
            }
        }
        return items;
    }

    private static StandInServer.Answer canAdd(JsonObject body) {
        return ok(boundTo(text(body, "org_id")));
    }

    private static StandInServer.Answer manage(JsonObject body) {
        JsonArray items = boundTo(text(body, "org_id"));
        int offline = 0;
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("online_state").getAsInt() == 0) offline++;
        }
        JsonObject data = new JsonObject();
        data.addProperty("devices_count", items.size());
        data.addProperty("unline_count", offline);
        data.add("items", items);
        return ok(data);
    }

    /**
     * device/v3/device_list: the devices bound to org_id; the ones user_id may push to (dspItems)
     * are those of an organisation the user is a member of.
     */
    private static StandInServer.Answer list(JsonObject body) {
        JsonObject data = new JsonObject();
        JsonArray items = boundTo(text(body, "org_id"));
        JsonArray pushable = new JsonArray();
        for (JsonElement item : items) {
            String org = item.getAsJsonObject().get("org_id").getAsString();
            java.util.List<Long> members = org.matches("\\d+") ? PeopleRoutes.MEMBERS.get(Long.parseLong(org)) : null;
            if (members != null && members.contains(number(body, "user_id"))) pushable.add(item);
        }
        data.add("items", items);
        data.add("dspItems", pushable);
        return ok(data);
    }

    private static long number(JsonObject body, String name) {
        try {
            return Long.parseLong(text(body, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The name of the organisation with this id in PeopleRoutes' table ("" for none). */
    private static String orgName(String orgId) {
        JsonObject org = orgId.matches("\\d+") ? PeopleRoutes.ORGS.get(Long.parseLong(orgId)) : null;
        return org == null ? "" : org.get("org_name").getAsString();
    }

    /** user/v1/add_userDeviceGroup (new) and update_userDeviceGroup (id): a named group of the org's devices (ids, comma-joined). */
    private static StandInServer.Answer saveGroup(JsonObject body) {
        if (text(body, "groupName").isEmpty()) return refused("4000007", "分组名称不能为空");
        String id = text(body, "id").isEmpty() ? String.valueOf(GROUP_IDS.incrementAndGet()) : text(body, "id");
        if (!text(body, "id").isEmpty() && !GROUPS.containsKey(id)) return refused("4040002", "分组不存在");
        JsonObject group = new JsonObject();
        group.addProperty("group_id", id);
        group.addProperty("group_name", text(body, "groupName"));
        group.addProperty("org_id", text(body, "org_id"));
        group.addProperty("device_ids", text(body, "ids"));
        GROUPS.put(id, group);
        return ok(new JsonObject());
    }

    /** user/v1/deviceGroup/find: the org's device groups, each with its devices' online states, and the last push pick. */
    private static StandInServer.Answer groups(JsonObject body) {
        JsonArray items = new JsonArray();
        for (JsonObject group : GROUPS.values()) {
            if (!text(group, "org_id").equals(text(body, "org_id"))) continue;
            JsonObject item = group.deepCopy();
            JsonArray devices = new JsonArray();
            for (String id : text(group, "device_ids").split(",")) {
                JsonObject query = new JsonObject();
                query.addProperty("device_id", id);
                JsonObject device = find(query);
                if (device == null) continue;
                JsonObject row = new JsonObject();
                row.addProperty("device_id", device.get("device_id").getAsLong());
                row.addProperty("device_status", device.get("online_state").getAsString());
                devices.add(row);
            }
            item.addProperty("device_count", devices.size());
            item.add("deviceItems", devices);
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("status", PICKED.deepCopy());
        data.add("items", items);
        return ok(data);
    }

    private static StandInServer.Answer plans(JsonObject body) {
        JsonArray plans = new JsonArray();
        JsonObject plan = new JsonObject();
        plan.addProperty("id", 1);
        plan.addProperty("network_plan__name", "12个月流量");
        plan.addProperty("price", 30.0);
        plans.add(plan);
        return ok(plans);
    }

    /**
     * log/v2/device_play_log_list: a page (start, limit) of the audio sent to the device device_id,
     * newest first: each audio of the speaker tasks kept (ContentRoutes.TASKS, not deleted) whose
     * task_device_list names the device's MAC or id, played at the task's play_day and play_time.
     */
    private static StandInServer.Answer playLog(JsonObject body) {
        JsonObject device = find(body);
        if (device == null) return unknown();
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonObject task : ContentRoutes.TASKS) {
            JsonElement devices = task.get("task_device_list");
            JsonElement sources = task.get("task_source_list");
            if (task.has("deleted") || devices == null || !devices.isJsonArray() || sources == null || !sources.isJsonArray()) continue;
            boolean named = false;
            for (JsonElement one : devices.getAsJsonArray()) {
                named |= one.getAsString().equals(text(device, "mac")) || one.getAsString().equals(text(device, "device_id"));
            }
            if (!named) continue;
            for (JsonElement resId : sources.getAsJsonArray()) {
                JsonObject audio = ContentRoutes.audio(resId.getAsString());
                if (audio == null) continue;
                JsonObject item = new JsonObject();
                for (String field : new String[]{"res_id", "name", "url", "duration"}) item.add(field, audio.get(field));
                item.addProperty("play_time", (text(task, "play_day") + " " + text(task, "play_time")).trim());
                item.addProperty("play_times", 1);
                found.add(0, item);
            }
        }
        JsonArray all = new JsonArray();
        found.forEach(all::add);
        JsonObject data = new JsonObject();
        data.addProperty("start", (int) number(body, "start"));
        data.add("items", PeopleRoutes.page(all, body, "limit"));
        return ok(data);
    }

    /** The terminal (terminal_id) linked to the box device_id, or null. */
    private static JsonObject terminal(JsonObject body) {
        for (JsonObject terminal : TERMINALS) {
            if (text(terminal, "device_id").equals(text(body, "device_id")) && text(terminal, "terminal_id").equals(text(body, "terminal_id"))) {
                return terminal;
            }
        }
        return null;
    }

    /** device/v1/box/save: links a Bluetooth terminal (id, name) to a known box, or renames the linked one. */
    private static StandInServer.Answer saveTerminal(JsonObject body) {
        if (find(body) == null) return unknown();
        if (text(body, "terminal_id").isEmpty()) return refused("4000010", "终端不能为空");
        JsonObject terminal = terminal(body);
        if (terminal == null) {
            terminal = new JsonObject();
            terminal.addProperty("id", String.valueOf(900 + TERMINALS.size() + 1));
            terminal.addProperty("device_id", number(body, "device_id"));
            terminal.addProperty("terminal_id", text(body, "terminal_id"));
            terminal.addProperty("status", 1);
            terminal.addProperty("create_time", PeopleRoutes.now());
            TERMINALS.add(terminal);
        }
        terminal.addProperty("terminal_name", text(body, "terminal_name"));
        terminal.addProperty("update_time", PeopleRoutes.now());
        return ok(new JsonObject());
    }
}
