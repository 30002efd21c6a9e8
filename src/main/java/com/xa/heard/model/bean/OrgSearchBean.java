/*
 * Carries one organization search result: a boxed Long id that is null until set, the
 * organization's name, logo and area name, and a temp_id with its temp_name. Values are stored and
 * returned unchanged.
 */
package com.xa.heard.model.bean;

import com.xa.heard.model.bean.BaseBean;
import java.io.Serializable;

public class OrgSearchBean extends BaseBean {
    private Long id;
    private String org_name;
    private String org_logo;
    private String area_name;
    /**
     * temp_id is a String set separately from temp_name, so the class does not keep the two
     * paired.
     */
    private String temp_id;
    private String temp_name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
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

    public String getTemp_id() {
        return temp_id;
    }

    public void setTemp_id(String temp_id) {
        this.temp_id = temp_id;
    }

    public String getTemp_name() {
        return temp_name;
    }

    public void setTemp_name(String temp_name) {
        this.temp_name = temp_name;
    }
}
