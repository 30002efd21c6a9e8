/*
 * Holds the shared setup values for devices: the broadcast target used by AirKissUtil, fixed
 * strings for connection modes, device kinds, roles and models, and mutable network fields. The
 * mutable static strings start empty, are shared by the whole process and keep whatever value was
 * last assigned to them.
 */
package com.xa.heard.device.util;

public class DeviceConstant {
    /**
     * 配网 UDP 广播的目标地址；在本机运行和测试时用 -Dheard.broadcast=127.0.0.1 指向本机。
     */
    public static String BROADCAST_ADDRESS = System.getProperty("heard.broadcast", "255.255.255.255");

    /**
     * Empty until some caller assigns it; other code reads it as process-wide state.
     */
    public static String MODE_TYPE = "";

    public static final String WIFI_MODE = "wifi";
    public static final String LINE_MODE = "line";

    /**
     * Fixed device-kind codes, compared as plain strings.
     */
    public static final String DEVICE_NTT = "NTT";
    public static final String DEVICE_XZY = "XZY";
    public static final String DEVICE_RZ = "RZ";
    public static final String DEVICE_QXT = "QXT";
    public static final String DEVICE_XBW = "XBW";
    /**
     * 校园网络款
     */
    public static final String DEVICE_ONE_HEAR = "oneHear";
    /**
     * 听力盒子款
     */
    public static final String DEVICE_LISTEN_BOX = "listenBox";

    /**
     * QQ hear
     */
    public static final String DEVICE_QQ = "qq";
    /**
     * 中英双模式耳机
     */
    public static final String DEVICE_TWO_HEAR = "twoHear";

    /**
     * A8R双模耳机
     */
    public static final String DEVICE_A8R = "a8r";

    /**
     * RDA 听力盒子款
     */
    public static final String DEVICE_RDA_LISTEN_BOX = "listenBoxRDA";

    /**
     * Role strings, compared as plain strings.
     */
    public static final String TYPE_MANAGER = "manager";

    public static final String TYPE_NETWORK = "network";

    /**
     * Single-connection model names; each value is the literal string a comparison must match.
     */
    public static final String SINGLE_AUX_MODEL = "onlyAux";

    public static final String SINGLE_LANYA_MODEL = "onlyBluetooth";
    /**
     * 纯网络设备
     */
    public static final String SINGLE_NETWORK_MODEL = "onlyNetwork";

    /**
     * wifi连接ssid
     */
    public static String WIFI_SSID = "";

    /**
     * Holds the password as a plain static string for the life of the process.
     */
    public static String WIFI_PASSWORD = "";

    /**
     * The static network settings below start empty and hold the last values written to them.
     */
    public static String IP = "";

    public static String GATE = "";

    public static String MASK = "";

    public static String DNS = "";

    public static String TYPE_NAME = "";

    //设备名称
    public static String DEVICE_NAME = "";
}
