/*
 * Groups event name strings by source; MQTT holds the message-received name.
 */
package com.xa.heard.model;

public class Event {
    public static final class MQTT {
        public static final String MESSAGE_RECEIVED = "mqttMessageReceived";
    }
}
