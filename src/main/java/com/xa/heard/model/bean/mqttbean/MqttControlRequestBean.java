/*
 * Holds an endpoint string and an int volume with plain accessors. volume reads 0 until set, and
 * nothing here bounds its range.
 */
package com.xa.heard.model.bean.mqttbean;

import com.xa.heard.model.bean.BaseBean;
import java.io.Serializable;

public class MqttControlRequestBean extends BaseBean {
    private String endpoint;
    private int volume;

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
