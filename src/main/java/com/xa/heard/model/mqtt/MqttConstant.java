/*
 * Holds the MQTT topic strings and payload codes as static final constants with no behavior. The
 * top-level fields are topic prefixes built from "device/" and two group ids. Response and Control
 * hold topic suffixes, each beginning with "/", so a suffix can be appended to a prefix or segment
 * without adding a separator. The other nested classes hold small int or string codes for
 * conflict, lock, order, loop, scope, type, play status and device mode. Some names repeat across
 * nested classes with different values, so callers must qualify them, as in Response.WIFI_SET
 * versus Control.WIFI_SET.
 */
package com.xa.heard.model.mqtt;

/**
 * Every field is a compile-time constant expression, the concatenated Control topics included, so
 * javac copies the values into the classes that use them; after a value changes, those classes
 * must be recompiled to see it.
 */
public class MqttConstant {
    //库房
    public static final String MQTT_GROUP_BOX = "GID_box";
    //用户
    public static final String MQTT_GROUP_USER = "GID_usr";

    /**
     * Evaluates to "device/GID_box" with no trailing slash, so a suffix joins cleanly: adding
     * Response.SYS_STATUS gives "device/GID_box/status/sys".
     */
    public static final String MQTT_TOPIC_DEVICE_PRE = "device/" + MQTT_GROUP_BOX;
    /**
     * Same shape for the user group, giving "device/GID_usr"; it starts with "device/", not with
     * MQTT_TOPIC_CLIENTS.
     */
    public static final String MQTT_TOPIC_CLIENTS_PRE = "device/" + MQTT_GROUP_USER;

    /**
     * Unlike the _PRE prefixes this ends with a slash, so a segment appended next must not start
     * with one, or the topic gets an empty level such as "clients//x".
     */
    public static final String MQTT_TOPIC_CLIENTS = "clients/";

    public static final String MQTT_TOPIC_DEVICE = "device/";

    //mqtt数据返回
    public final static class Response {
        //对多个主题的订阅的，接收数据
        public static final String MQTT_STATUS = "/status";
        //系统状态
        public static final String SYS_STATUS = "/status/sys";
        //任务列表
        public static final String TASK_LIST = "/status/task/list";
        //音量状态
        public static final String VOL = "/status/vol";
        //任务状态
        public static final String TASK_STATUS = "/status/task";
        //播放器状态
        public static final String PLAYER_STATUS = "/status/player";
        //终端在线状态通知
        public static final String ENDPOINT = "/status/endpoint";
        //无线麦克风
        public static final String BACK_4G_SPEAKER_WIRELESS_CODE = "/status/wireless/microphone";
        /**
         * 4GS variant of the microphone status; its tail "/microphone/get" matches
         * Control.GET_4GS_BOX_WIRELESS, with "/status" in place of "/control".
         */
        public static final String BACK_4GS_SPEAKER_WIRELESS_CODE = "/status/microphone/get";
        /**
         * Control.GET_4GS_SOUND_MODE ends in "/sound/get" while this ends in "/sound", so this
         * pair does not share its tail the way the line above does.
         */
        public static final String BACK_4GS_SOUND_MODE_CODE = "/status/sound";
        //扫描无线麦克风
        public static final String LISTEN_BOX_BLE_LIST = "/status/bluetooth/code";
        //连接蓝牙
        public static final String NEW_AUDIT = "/newAudit";
        //MQTT相应 --蓝牙连接状态
        public static final String LANYA_STATUS = "/status/bluetooth";
        //固件升级相应
        public static final String UPDATE = "/status/update";
        //请求 任务列表同一个主题
        public static final String TASK_LIST_GET = "/task/list/put";
        //播放器状态 本地
        public static final String PLAYER_STATUS_SELF = "/player/put";
        //WIFI config设置连接
        public static final String WIFI_SET = "/status/wifi/set";

        //获取4G音频模块蓝牙信息
        public static final String BACK_4GS_BT_INFO = "/status/buletooth";
        //获取课堂提问结果反馈
        public static final String QUESTION_STATUS = "/status/question";
        //获取课堂提问答案输入
        public static final String QUESTION_OPTION = "/status/question/option";
        //获取课堂提问答案输入
        public static final String QUESTION_FUNCTION = "/status/question/function";
        //获悉输入列表
        public static final String QUESTION_OPTION_LIST = "/status/question/list/option";
    }

    //mqtt数据控制
    public final static class Control {

        /**
         * Package-private root for every Control topic; all of them begin with "/control".
         * MQTT_TOPIC_MODIFY is written out literally and comes out equal to EDIT_TASK, so a topic
         * that matches one matches the other.
         */
        static final String MQTT_CONTROL = "/control";

        //Mqtt主题 device/box/control/task/modify 修改任务后同步状态给终端
        public static final String MQTT_TOPIC_MODIFY = "/control/task/modify";
        /**
         * Resolves to "/control/stopRec/task"; it is the only Control topic whose action comes
         * before "/task" instead of after it.
         */
        public static final String STOP = MQTT_CONTROL + "/stopRec/task";
        // 播放
        public static final String PLAY = MQTT_CONTROL + "/play";
        //手加任务
        public static final String ADD_TASK = MQTT_CONTROL + "/task/add";
        //切换任务
        public static final String SWITCH_RES = MQTT_CONTROL + "/task/res/switch";
        //上一曲
        public static final String PREV = MQTT_CONTROL + "/task/prev";
        //下一曲
        public static final String NEXT = MQTT_CONTROL + "/task/next";
        //停止指令
        public static final String TASK_OFF = MQTT_CONTROL + "/task/time_off";
        //暂停
        public static final String PAUSE = MQTT_CONTROL + "/task/pause";
        //继续播放
        public static final String RESUME = MQTT_CONTROL + "/task/resume";
        //移动到某个位置
        public static final String SEEK_POS = MQTT_CONTROL + "/task/seek";
        //设置音量
        public static final String SEL_VOL = MQTT_CONTROL + "/player/vol/set";
        //锁定按钮
        public static final String TOGGLE_LOCK_TASK = MQTT_CONTROL + "/task/lock";
        //修改音频
        public static final String EDIT_TASK = MQTT_CONTROL + "/task/modify";
        //指定删除task
        public static final String DEL_TASK = MQTT_CONTROL + "/task/del";
        //web 一键复位
        public static final String REBOOT = MQTT_CONTROL + "/reboot";

        //通知web网络状态
        public static final String NETWORK_SET = MQTT_CONTROL + "/network/set";
        //获取蓝牙信息
        public static final String GET_FIND_BLUETOOTH = MQTT_CONTROL + "/bluetooth/code";
        //开关无线麦克风
        public static final String TOGGLE_SPEAKER_BLUETOOTH = MQTT_CONTROL + "/bluetooth/switch";
        //切换播放顺序
        public static final String CHANGE_MODE = MQTT_CONTROL + "/task/order";
        //静音
        public static final String MUTE = MQTT_CONTROL + "/player/vol/mute";
        //取消静音
        public static final String UNMUTE = MQTT_CONTROL + "/player/vol/unmute";
        //获取任务列表
        public static final String GET_TASK_LIST = MQTT_CONTROL + "/task/list/get";
        //获取系统状态
        public static final String GET_SYS = MQTT_CONTROL + "/get/sys";
        //获取播放设备
        public static final String GET_PLAYER_STATUS = MQTT_CONTROL + "/player/get";
        //wifi设置连接
        public static final String WIFI_SET = MQTT_CONTROL + "/wifi/set";
        //获取终端信息
        public static final String ENDPOINT_GET = MQTT_CONTROL + "/endpoint/get";
        //终端音量大小设置
        public static final String ENDPOINT_VOL_SET = MQTT_CONTROL + "/endpoint/vol/set";
        //获取麦克风音量
        public static final String GET_4G_BOX_WIRELESS = MQTT_CONTROL + "/wireless/microphone";
        /**
         * Shares its tail with Response.BACK_4GS_SPEAKER_WIRELESS_CODE. GET_4G_BOX_WIRELESS just
         * above uses "/wireless/microphone", the tail of Response.BACK_4G_SPEAKER_WIRELESS_CODE,
         * so keep the 4G and 4GS pairs apart when editing.
         */
        public static final String GET_4GS_BOX_WIRELESS = MQTT_CONTROL + "/microphone/get";
        public static final String GET_4GS_SOUND_MODE = MQTT_CONTROL + "/sound/get";

        //开始播放本地提示音
        public static final String GET_STU_TASK_PROMPT = MQTT_CONTROL + "/task/prompt";
        //切换场景
        public static final String SWITCH_MODE = MQTT_CONTROL + "/mode/change";
        //设置频道
        public static final String HUAMEI_CHANNEL = MQTT_CONTROL + "/channel/set";
        //一体机 开关 进入复读机模式
        public static final String AUDIO_MODE = MQTT_CONTROL + "/audio_mode/switch";
        //排插和独立音频设备 开关 复读机与直播模式
        public static final String SWITCH_4GS_VOICE = MQTT_CONTROL + "/sound/mode";

        //ROM包升级接口 control
        public static final String ROM_UPDATE = MQTT_CONTROL + "/ota_update/start";

        //添加一条TTS任务
        public static final String ADD_TTS_TASK = MQTT_CONTROL + "/task_tts/add";
        //开关4G网络
        public static final String TOGGLE_SPEAKER_4G_NETWORK = MQTT_CONTROL + "/mobile/switch";
        //开关录音音乐人声调音
        public static final String TOGGLE_PERSON_VOICE = MQTT_CONTROL + "/eq_voice/switch";
        //添加课堂提问
        public static final String ADD_QUESTION_ONE = MQTT_CONTROL + "/question/add";
        /**
         * GET_QUESTION_STATUS below is the bare "/control/question", a prefix of this topic and of
         * every other question topic, so matching topics by prefix rather than equality would
         * catch all of them.
         */
        public static final String ADD_QUESTION_LIST = MQTT_CONTROL + "/question/list";
        //更新课堂提问notify
        public static final String UPDATE_QUESTION = MQTT_CONTROL + "/question/notify";
        //获取课堂提问
        public static final String GET_QUESTION_STATUS = MQTT_CONTROL + "/question";
        //删除课堂提问
        public static final String DEL_QUESTION_TASK = MQTT_CONTROL + "/question/del";
        //清空所有任务
        public static final String DEL_ALL_TASK = MQTT_CONTROL + "/task/del_all";
        //修改4G蓝牙模块名字
        public static final String CHANGE_4GS_BT_NAME = MQTT_CONTROL + "/buletooth/name";
        //查询4G蓝牙模块蓝牙信息
        public static final String GET_4GS_BT_INFO = MQTT_CONTROL + "/buletooth/get";
        //重启播放器
        public static final String RESTART = MQTT_CONTROL + "/sys_reboot/start";
        //获取课堂提问
        public static final String GET_QUESTION_TASK_STATUS = MQTT_CONTROL + "/question/get";
        //获取留言提醒
        public static final String GET_LEAVE_MESSAGE_ALERTS = MQTT_CONTROL + "/alerts";
    }

    /**
     * These are plain int codes, not an enum, so nothing at compile time stops an unlisted value
     * such as 3 from being passed where one of these is expected.
     */
    public final static class Conflict {
        //强占
        public static final int SEIZE = 0;
        //插入
        public static final int INSERT = 1;
        //排队
        public static final int QUEUE = 2;
    }


    /**
     * Lock state is stored as the strings "yes" and "no", not a boolean; String.equals is
     * case-sensitive, so "Yes" matches neither.
     */
    public final static class ControlLock {
        public static final String LOCK = "yes";
        public static final String UNLOCK = "no";
    }

    public final static class TaskOrder {
        public static final int ORDERED = 0;
        public static final int DISORDER = 1;
        public static final int SINGLE_LOOP = 2;
        public static final int ALL_LOOP = 3;
    }

    /**
     * The value is not always a play count: TWO, THREE and FIVE equal their counts, but ONCE is 0,
     * REPEAT is 1, and there is no 4.
     */
    public final static class TaskLoop {
        public static final int ONCE = 0;
        public static final int REPEAT = 1;
        public static final int TWO = 2;
        public static final int THREE = 3;
        public static final int FIVE = 5;
    }

    /**
     * Scope codes are strings, so comparisons must use these exact lower-case values, for example
     * "curr" and not "current".
     */
    public final static class TaskScope {
        public static final String ALL = "all";
        public static final String CURRENT = "curr";
    }

    /**
     * TaskType.REPEAT is 2 while TaskLoop.REPEAT is 1; a static import of both makes the bare name
     * ambiguous, and mixing them up selects the wrong code.
     */
    public final static class TaskType {
        public static final int IMMEDIATE = 0;
        public static final int TIMING = 1;
        public static final int REPEAT = 2;
    }

    /**
     * Upper-case status strings; String.equals matches them exactly, so a lower-case "playing"
     * equals none of them.
     */
    public final static class PlayStatus {
        public static final String NO_PLAY =  "NOPLAY";
        public static final String PLAYING =  "PLAYING";
        public static final String BREAK = "BREAK";
        public static final String PAUSED =  "PAUSED";
        public static final String STOPPED =  "STOPPED";
        public static final String WAIT =  "WAIT";

    }

    public final static class DeviceMode {
        public static final String NORMAL = "normal";
        public static final String BLUETOOTH = "bluetooth";
    }



}
