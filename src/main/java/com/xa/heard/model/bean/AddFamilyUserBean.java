/*
 * Holds a new family user's details in public String fields, with no accessors or checks.
 */
package com.xa.heard.model.bean;

public class AddFamilyUserBean {
    public String phone;
    public String username;
    public String sex;
    public String head_pic;
    public String dept_id;
}
