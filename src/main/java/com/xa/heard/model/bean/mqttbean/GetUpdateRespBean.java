/*
 * Carries an update status reply: a text description and an integer progress, which stays 0 until
 * set or parsed.
 */
package com.xa.heard.model.bean.mqttbean;

import com.xa.heard.model.bean.BaseBean;

public class GetUpdateRespBean extends BaseBean {
    private String descr;
    private int progress;

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

}
