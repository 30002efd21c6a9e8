/*
 * Holds four strings for an MQTT connection: an access key ak, a broker, a client id and a
 * password. Each is stored and returned unchanged and may be null until set.
 */
package com.xa.heard.model.bean;

import com.xa.heard.model.bean.BaseBean;
import java.io.Serializable;

public class MqttTokenBean extends BaseBean {
    private String ak;
    private String broker;
    private String client_id;
    /**
     * The password sits in a plain field and getPassword returns it as is.
     */
    private String password;

    public String getAk() {
        return ak;
    }

    public void setAk(String ak) {
        this.ak = ak;
    }

    public String getBroker() {
        return broker;
    }

    public void setBroker(String broker) {
        this.broker = broker;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
