/*
 * Holds a network setting message for a device: a message id, mode, network type and DNS value,
 * each preset with a default, plus a timestamp that stays null until set. Each getter returns its
 * field as stored, and each setter overwrites it without checks.
 */
package com.xa.heard.model.bean.devicesettingbean;

import com.xa.heard.model.bean.BaseBean;

public class NetDynamicBean extends BaseBean {
    private String msg_id = "1111";
    private String mode = "ethernet";
    private String net_type = "dhcp";
    private String dns = "8.8.8.8";
    private String timestamp;


    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getNet_type() {
        return net_type;
    }

    public void setNet_type(String net_type) {
        this.net_type = net_type;
    }

    public String getDns() {
        return dns;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
