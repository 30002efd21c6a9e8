/*
 * Serializable holder for a single collect_id String, with a plain getter and setter.
 */
package com.xa.heard.model.bean;

public class IdCollectBean extends BaseBean {
    private String collect_id;

    public String getCollect_id() {
        return collect_id;
    }

    public void setCollect_id(String collect_id) {
        this.collect_id = collect_id;
    }
}
