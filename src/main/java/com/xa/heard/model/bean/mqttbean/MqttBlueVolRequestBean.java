/*
 * Request body carrying a blue_volume level for one endpoint; the endpoint is null and the level 0
 * until set, and the setters store any int without range checks.
 */
package com.xa.heard.model.bean.mqttbean;

import com.xa.heard.model.bean.BaseBean;

public class MqttBlueVolRequestBean extends BaseBean {
    private static final long serialVersionUID = -7389607232534977023L;

    private String endpoint;

    private int blue_volume;

    public int getBlue_volume() {
        return blue_volume;
    }

    public void setBlue_volume(int blue_volume) {
        this.blue_volume = blue_volume;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }
}
