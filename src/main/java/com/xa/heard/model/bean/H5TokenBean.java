package com.xa.heard.model.bean;

import com.xa.heard.utils.shared.TokenShared;

/**
 * What a web page gets when it asks for the user's token: ret 1 with the token, or 0 when the
 * page's sign has expired.
 */
public class H5TokenBean {

    private int ret;
    private String access_token;

    public H5TokenBean() {
    }

    public H5TokenBean(int ret) {
        setRet(ret);
    }

    public void setRet(int ret) {
        this.ret = ret;
        this.access_token = ret == 1 ? TokenShared.getAccessToken() : "";
    }
}
