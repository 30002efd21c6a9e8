/*
 * Request body for setting the aux_volume of one endpoint; both fields start unset (endpoint null,
 * volume 0), and the accessors do no range checks.
 */
package com.xa.heard.model.bean.mqttbean;

import com.xa.heard.model.bean.BaseBean;

public class MqttAuxVolRequestBean extends BaseBean {

    private static final long serialVersionUID = -7389607232534977023L;


    private String endpoint;
    private int aux_volume;


    public int getAux_volume() {
        return aux_volume;
    }

    public void setAux_volume(int aux_volume) {
        this.aux_volume = aux_volume;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }
}
