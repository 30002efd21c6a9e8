package standin.device;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.DeviceRoutes;

/**
 * Stand-in for a speaker or listen box on the MQTT broker, which is not part of this project: it
 * takes the commands the app publishes on device/GID_box@@@ID/control/... and reports its state
 * on device/GID_box@@@ID/status/... as the app's mqttbean classes read it: /status/sys with the
 * whole state (GetAudioStatusResultBean) after a state query or a setting (mode, audio mode,
 * network, Wi-Fi, Bluetooth), /status/vol with the volumes (UpdateVol) after a volume setting, and
 * after a restart /status/sys offline and then online again, and /status/player with the tasks it
 * holds (GetPlayStatusRespBean) after a player query or a task command, and /status/task/list with
 * them as the play list reads them (GetTaskListRespBean) when asked (task/list/get): a task added
 * plays its current audio, from the progress sent (continue) or its start, until paused or
 * deleted, and on through its audio as play() says time passes.
 * Each task deleted or played to the end it reports to the stand-in server (DeviceRoutes.PLAYED),
 * as a device tells the server what it played. Settings the command carries are kept in the
 * state. A device set silent takes commands and answers none.
 */
public class SpeakerDevice {

    private static final String PREFIX = "device/GID_box@@@";

    private final MqttClient client;
    private final String id;
    private final JsonObject state = new JsonObject();
    private final JsonArray tasks = new JsonArray();
    /** What each task held was added with (task/add), by task_id, with when it started. */
    private final Map<JsonElement, JsonObject> added = new HashMap<>();
    private volatile boolean answering = true;

    private SpeakerDevice(MqttClient client, String id, String mac) {
        this.client = client;
        this.id = id;
        state.addProperty("mac", mac);
        state.addProperty("online", true);
        state.addProperty("volume", 50);
        state.addProperty("net_volume", 50);
        state.addProperty("aux_volume", 50);
        state.addProperty("blue_volume", 50);
        state.addProperty("audio_mode", 0);
        state.addProperty("bt", "off");
        state.addProperty("network_mode", "WIFI");
        state.addProperty("network_type", "WIFI");
        state.addProperty("net_mode", "dhcp");
        state.addProperty("wifi_state", "connected");
        state.addProperty("wifi_ssid", "");
        state.addProperty("soft_ver", "1.0.0");
        state.addProperty("hw_ver", "1.0");
        // A 4G speaker (the server's row holds its SIM card) is on the mobile network, and reports its card and signal.
        JsonObject row = DeviceRoutes.DEVICES.get(mac);
        if (row != null && row.has("sim_id")) {
            state.addProperty("network_mode", "LTE");
            state.addProperty("network_type", "LTE");
            state.add("ICCID", row.get("sim_id"));
            state.add("IMEI", row.get("imei"));
            state.add("IMSI", row.get("imsi"));
            state.add("mobile_signal", row.get("mobile_signal"));
            state.addProperty("original_signal", "-85");
        }
    }

    /** Connects to the broker as the device with this topic id and MAC and takes its commands. */
    public static SpeakerDevice start(String brokerUrl, String id, String mac) throws MqttException {
        MqttClient client = new MqttClient(brokerUrl, "standin-device-" + id, new MemoryPersistence());
        SpeakerDevice device = new SpeakerDevice(client, id, mac);
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        client.connect(options);
        client.subscribe(PREFIX + id + "/control/#", 2, (topic, message) -> device.command(topic, message));
        return device;
    }

    public void setAnswering(boolean answering) {
        this.answering = answering;
    }

    /** The device's state as it last reported it. */
    public synchronized JsonObject state() {
        return state.deepCopy();
    }

    /** The tasks the device holds, as it reports them. */
    public synchronized JsonArray tasks() {
        return tasks.deepCopy();
    }

    /**
     * Plays on for this many seconds: a playing task's pos (its share of the audio's dur) moves on,
     * to its next audio past the end of one; past its last audio the task has played to the end,
     * and is reported STOPPED (first in the task_list, where the app reads the last task) and gone.
     */
    public synchronized void play(double seconds) throws MqttException {
        JsonArray list = new JsonArray();
        for (Iterator<JsonElement> it = tasks.iterator(); it.hasNext(); ) {
            JsonObject task = it.next().getAsJsonObject();
            if (!"PLAYING".equals(task.get("status").getAsString())) continue;
            double at = task.get("pos").getAsDouble() * dur(task) + seconds;
            while (task.has("res_id") && at >= dur(task)) {
                at -= dur(task);
                at(task, added.get(task.get("task_id")), task.get("curr_res").getAsInt() + 1);
            }
            task.addProperty("pos", dur(task) > 0 ? at / dur(task) : 0);
            if (task.has("res_id")) continue;
            task.addProperty("status", "STOPPED");
            it.remove();
            played(task);
            list.add(task);
        }
        list.addAll(tasks.deepCopy());
        if (answering) player(list);
    }

    /**
     * Goes off line, within a second or two (what it still sends gets a second), as a device switched off: a plain disconnect
     * waited on the broker without end once (SpeakerStatusJobTest's 4G case). A command it was answering as it went ends the
     * connection first (its answer finds none), and that is the same end.
     */
    public void stop() throws MqttException {
        try {
            client.disconnectForcibly(1000, 1000);
        } catch (MqttException ended) {
            // already off line
        }
        client.close();
    }

    private synchronized void command(String topic, MqttMessage message) throws MqttException {
        String control = topic.substring((PREFIX + id).length());
        JsonObject payload = new JsonObject();
        try {
            JsonElement parsed = JsonParser.parseString(new String(message.getPayload(), StandardCharsets.UTF_8));
            if (parsed.isJsonObject()) payload = parsed.getAsJsonObject();
        } catch (RuntimeException notJson) {
            // a command without settings
        }
        for (Map.Entry<String, JsonElement> setting : payload.entrySet()) {
            if (state.has(setting.getKey())) state.add(setting.getKey(), setting.getValue());
        }
        // The Bluetooth switch sends {"switch":"on"|"off"}; the state reports it as bt.
        if ("/control/bluetooth/switch".equals(control) && payload.has("switch")) state.add("bt", payload.get("switch"));
        // The audio mode switch sends {"mode":N}; the state reports it as audio_mode.
        if ("/control/audio_mode/switch".equals(control) && payload.has("mode")) state.add("audio_mode", payload.get("mode"));
        // The task commands name a task by task_id; an added task (its id) replaces one of that id.
        JsonElement taskId = payload.has("task_id") ? payload.get("task_id") : payload.get("id");
        for (Iterator<JsonElement> it = tasks.iterator(); it.hasNext(); ) {
            JsonObject task = it.next().getAsJsonObject();
            boolean named = Objects.equals(task.get("task_id"), taskId);
            boolean stopped = "/control/task/del_all".equals(control) || named && "/control/task/del".equals(control);
            if (stopped || named && "/control/task/add".equals(control)) it.remove();
            if (stopped) played(task);
            if (named && "/control/task/pause".equals(control)) task.addProperty("status", "PAUSED");
            if (named && "/control/task/resume".equals(control)) task.addProperty("status", "PLAYING");
        }
        if ("/control/task/add".equals(control)) {
            tasks.add(task(payload));
            payload.addProperty("started", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
            added.put(payload.get("id"), payload);
        }
        if (!answering) return;
        switch (control) {
            case "/control/player/vol/set":
            case "/control/endpoint/vol/set":
                JsonObject vol = new JsonObject();
                for (String name : new String[]{"volume", "net_volume", "aux_volume", "blue_volume", "mac"}) {
                    vol.add(name, state.get(name));
                }
                report("/status/vol", vol);
                break;
            case "/control/sys_reboot/start":
                state.addProperty("online", false);
                report("/status/sys", state);
                state.addProperty("online", true);
                report("/status/sys", state);
                break;
            case "/control/sys/get":
            case "/control/mode/change":
            case "/control/audio_mode/switch":
            case "/control/network/set":
            case "/control/wifi/set":
            case "/control/bluetooth/switch":
                report("/status/sys", state);
                break;
            case "/control/player/get":
            case "/control/task/add":
            case "/control/task/pause":
            case "/control/task/resume":
            case "/control/task/del":
            case "/control/task/del_all":
                player(tasks.deepCopy());
                break;
            case "/control/task/list/get":
                report("/status/task/list", taskList());
                break;
            default:
                break;
        }
    }

    /** A task as the player reports it, from what /control/task/add sent (AddTask): playing its current audio from the progress sent (continue), else from the start. */
    private static JsonObject task(JsonObject add) {
        JsonObject task = new JsonObject();
        task.add("task_id", add.get("id"));
        task.addProperty("status", "PLAYING");
        for (String name : new String[]{"res_count", "order", "user_name", "create_user", "control_lock", "zone"}) {
            if (add.has(name)) task.add(name, add.get(name));
        }
        at(task, add, add.has("curr_res") ? add.get("curr_res").getAsInt() : 1);
        if (add.has("continue")) task.add("pos", add.get("continue"));
        return task;
    }

    /** Puts the task at the start of its audio number current of those it was added with, counted from 1 as the app counts (curr_res); past the last it has none. */
    private static void at(JsonObject task, JsonObject add, int current) {
        JsonArray list = add.has("res_list") ? add.getAsJsonArray("res_list") : new JsonArray();
        task.addProperty("curr_res", current);
        task.addProperty("pos", 0);
        for (String name : new String[]{"res_id", "res_name", "dur"}) task.remove(name);
        if (current <= list.size()) {
            task.add("res_id", list.get(current - 1).getAsJsonObject().get("id"));
            task.add("res_name", list.get(current - 1).getAsJsonObject().get("name"));
            task.add("dur", list.get(current - 1).getAsJsonObject().get("dur"));
        }
    }

    private static double dur(JsonObject task) {
        return task.has("dur") ? task.get("dur").getAsDouble() : 0;
    }

    /** Tells the server of a task deleted or played to the end: what it was added with, and where it stopped (curr_res, pos, status). */
    private void played(JsonObject task) {
        JsonObject record = added.remove(task.get("task_id"));
        for (String name : new String[]{"curr_res", "pos", "status"}) record.add(name, task.get(name));
        DeviceRoutes.PLAYED.computeIfAbsent(state.get("mac").getAsString(), mac -> new CopyOnWriteArrayList<>()).add(record);
    }

    /** The tasks it holds as the play list reads them (GetTaskListRespBean): each as it was added, with its status and current audio (res_id). */
    private JsonObject taskList() {
        JsonArray list = new JsonArray();
        for (JsonElement held : tasks) {
            JsonObject task = held.getAsJsonObject();
            JsonObject add = added.get(task.get("task_id"));
            JsonObject item = new JsonObject();
            for (String name : new String[]{"id", "name", "type", "loop", "order", "zone", "play_date", "play_time", "play_week", "create_user", "control_lock", "res_list"}) {
                if (add.has(name)) item.add(name, add.get(name));
            }
            item.add("status", task.get("status"));
            if (task.has("res_id")) item.add("res_id", task.get("res_id"));
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ret", true);
        answer.add("task_list", list);
        return answer;
    }

    private void player(JsonArray list) throws MqttException {
        JsonObject player = new JsonObject();
        player.addProperty("ret", true);
        player.add("volume", state.get("volume"));
        if (list.size() > 0) player.add("task_list", list);
        report("/status/player", player);
    }

    private void report(String status, JsonObject body) throws MqttException {
        client.publish(PREFIX + id + status, body.toString().getBytes(StandardCharsets.UTF_8), 2, false);
    }
}
