/*
 * Holds a response-style result: a success flag, an error code and message, a data payload, a
 * refresh indicator and a timestamp, each set by its own setter. It does not extend BaseBean, so
 * it is not Serializable.
 */
package com.xa.heard.model.bean;

public class UserDeviceGroupBean {

    private String err_code;
    /**
     * This is an int rather than a boolean, so values other than 0 and 1 pass through unchanged.
     */
    private int needRefresh;
    private boolean ret;
    /**
     * The payload is kept as one String, and any structure inside it is left for the caller to
     * interpret.
     */
    private String data;
    private String err_msg;
    /**
     * The timestamp is stored as text, with no parsing or format check.
     */
    private String timestampLast;

    public void setErr_code(String err_code) {
        this.err_code = err_code;
    }

    public void setNeedRefresh(int needRefresh) {
        this.needRefresh = needRefresh;
    }

    public void setRet(boolean ret) {
        this.ret = ret;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public void setTimestampLast(String timestampLast) {
        this.timestampLast = timestampLast;
    }

    public int getNeedRefresh() {
        return needRefresh;
    }

    public String getData() {
        return data;
    }

    public String getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public String getTimestampLast() {
        return timestampLast;
    }
}
