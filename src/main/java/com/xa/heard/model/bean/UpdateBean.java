/*
 * Holds version_code, download_url and update_log as strings and forced_flag as an int, each with
 * a plain getter and setter.
 */
package com.xa.heard.model.bean;

import com.xa.heard.model.bean.BaseBean;
import java.io.Serializable;

public class UpdateBean extends BaseBean {
    private String version_code;
    private String download_url;
    private String update_log;
    /**
     * Primitive int, so a missing forced_flag reads 0. version_code is kept as a string, and
     * nothing here parses it.
     */
    private int forced_flag;

    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getUpdate_log() {
        return update_log;
    }

    public void setUpdate_log(String update_log) {
        this.update_log = update_log;
    }

    public int getForced_flag() {
        return forced_flag;
    }

    public void setForced_flag(int forced_flag) {
        this.forced_flag = forced_flag;
    }
}
