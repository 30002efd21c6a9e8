/*
 * Carries the ids for one admin audit action: a Long audit id plus teacher, org and device ids as
 * Strings, each with a plain getter and setter. It is Serializable through BaseBean.
 */
package com.xa.heard.model.bean;

public class AdminDoAuditBean extends BaseBean {

    private Long audit_id;
    private String teacher_id;
    private String org_id;
    /**
     * All device ids share this one String; nothing here splits or checks it.
     */
    private String device_ids;

    public void setAudit_id(Long audit_id) {
        this.audit_id = audit_id;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public Long getAudit_id() {
        return audit_id;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public String getOrg_id() {
        return org_id;
    }

    public void setDevice_ids(String device_ids) {
        this.device_ids = device_ids;
    }

    public String getDevice_ids() {
        return device_ids;
    }
}
