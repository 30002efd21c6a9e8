/*
 * Holds an org_id, an org_logo, an area_name, a qrcode_data string and an expires_in string. Every
 * value passes through its accessor unchanged.
 */
package com.xa.heard.model.bean;

import com.xa.heard.model.bean.BaseBean;
import java.io.Serializable;

public class QCRBean extends BaseBean {
    /**
     * org_id is a boxed Long, so it reads null until it is set.
     */
    private Long org_id;
    private String org_logo;
    private String area_name;
    private String qrcode_data;
    /**
     * expires_in is kept as a String, so no number is parsed and no time is checked here.
     */
    private String expires_in;

    public Long getOrg_id() {
        return org_id;
    }

    public void setOrg_id(Long org_id) {
        this.org_id = org_id;
    }

    public String getOrg_logo() {
        return org_logo;
    }

    public void setOrg_logo(String org_logo) {
        this.org_logo = org_logo;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getQrcode_data() {
        return qrcode_data;
    }

    public void setQrcode_data(String qrcode_data) {
        this.qrcode_data = qrcode_data;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }
}
