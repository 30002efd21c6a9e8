/*
 * Holds the strings for an MQTT connection (broker, ak, client id and password) plus a last-chosen
 * device value, each under a public key through SP. Getters pass "" as the default; the connection
 * values are written with putStringWait, the device value with putString.
 */
package com.xa.heard.utils.shared;

import com.xa.heard.utils.rxjava.util.SP;

public class MqttShared {

    public static final String MQTT_BROKER = "mqttBroker";
    public static final String AK = "mqttAk";
    public static final String CLIENT_ID = "mqttClientId";
    public static final String MQTT_PW = "mqttPW";
    public static final String LAST_CHOOSE_AUDIO = "last_choose_audio";

    public static String broker() {
        return SP.getString(MQTT_BROKER, "");
    }

    public static void editBroker(String s) {
        SP.putStringWait(MQTT_BROKER, s);
    }

    public static String ak() {
        return SP.getString(AK, "");
    }

    public static void editAk(String s) {
        SP.putStringWait(AK, s);
    }

    public static String clientId() {
        return SP.getString(CLIENT_ID, "");
    }

    public static void editClientId(String s) {
        SP.putStringWait(CLIENT_ID, s);
    }

    public static void clearClientId() {
        SP.remove(CLIENT_ID);
    }

    public static String password() {
        return SP.getString(MQTT_PW, "");
    }

    public static void editPassword(String s) {
        SP.putStringWait(MQTT_PW, s);
    }

    public static String lastPushedDevice() {
        String s;

        // If the key holds a non-string, the string read throws ClassCastException and the value
        // is read again as a long and turned to text, so 42 becomes "42"; that second read passes
        // 0L as its default.
        try {
            s = SP.getString(LAST_CHOOSE_AUDIO, "");
        } catch (ClassCastException cce) {
            cce.printStackTrace();
            long l = SP.getLong(LAST_CHOOSE_AUDIO, 0L);
            s = String.valueOf(l);
        }

        return s;
    }

    public static void editLastDevice(String s) {
        SP.putString(LAST_CHOOSE_AUDIO, s);
    }
}
