/*
 * Request body carrying a net_volume level for one endpoint; it has the same two-field shape as
 * the aux and blue volume requests, with no validation in its setters.
 */
package com.xa.heard.model.bean.mqttbean;

import com.xa.heard.model.bean.BaseBean;

public class MqttNetRequestBean extends BaseBean {
    private static final long serialVersionUID = -7389607232534977023L;

    private String endpoint;
    private int net_volume;


    public int getNet_volume() {
        return net_volume;
    }

    public void setNet_volume(int net_volume) {
        this.net_volume = net_volume;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

}
