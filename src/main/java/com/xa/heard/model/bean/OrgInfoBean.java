/*
 * Describes an organization: its id, name, logo, area id and name, address, industry, telephone,
 * email, admin name, expire time, QR code and temp_name. Every field except the id is a String,
 * and all are stored and returned unchanged.
 */
package com.xa.heard.model.bean;

import com.xa.heard.model.bean.BaseBean;
import java.io.Serializable;

public class OrgInfoBean extends BaseBean {
    /**
     * id is a boxed Long, so getId returns null when no id was set.
     */
    private Long id;
    private String org_name;
    private String org_logo;
    /**
     * area_id is a String and area_name sits beside it. The two are set separately, and this class
     * does not derive one from the other.
     */
    private String area_id;
    private String area_name;
    private String address;
    private String industry;
    private String tel;
    private String email;
    /**
     * adminName and expireTime are camelCase while the other fields use snake_case, so their
     * accessors are getAdminName and getExpireTime.
     */
    private String adminName;
    /**
     * expireTime is held as a String, and no parsing or comparison with the current time happens
     * here.
     */
    private String expireTime;
    private String qrcode;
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

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAdminName() {
        return adminName;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getTemp_name() {
        return temp_name;
    }

    public void setTemp_name(String temp_name) {
        this.temp_name = temp_name;
    }
}
