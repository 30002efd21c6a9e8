/*
 * Maps one row of the OrmLite table portraitbean, keyed by user_id. The profile strings, vip_level
 * and the two Boolean flags are columns named after their fields. Two fields hold OrgsBean
 * entries: orglist is a ForeignCollection that OrmLite fills from OrgsBean rows linked to this one
 * when the row is read, and orgs is a plain List that is no column. The two are not kept in step
 * here, so entries held only in orgs are neither stored with the row nor seen through orglist.
 */
package com.xa.heard.model.bean.databasebean;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.xa.heard.model.bean.BaseBean;
import com.xa.heard.utils.database.EmptyForeignCollection;
import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "portraitbean")
public class PortraitBean extends BaseBean {
    /**
     * user_id is the primary key, so a second profile with the same id cannot be added as another
     * row.
     */
    @DatabaseField(id = true, columnName = "user_id")
    private Long user_id;
    @DatabaseField(columnName = "username")
    private String username;
    @DatabaseField(columnName = "phone")
    private String phone;
    @DatabaseField(columnName = "head_pic")
    private String head_pic;
    @DatabaseField(columnName = "sex")
    private String sex;
    @DatabaseField(columnName = "birthday")
    private String birthday;
    @DatabaseField(columnName = "area_id")
    private String area_id;
    @DatabaseField(columnName = "area_name")
    private String area_name;
    /**
     * Primitive int, so a row with no vip_level reads 0. due_time stays a raw string and is not
     * parsed here.
     */
    @DatabaseField(columnName = "vip_level")
    private int vip_level;
    @DatabaseField(columnName = "due_time")
    private String due_time;
    /**
     * new_user and is_new are Boolean objects, not primitives, so either can be null when never
     * set. Unboxing a null one into a boolean throws NullPointerException.
     */
    @DatabaseField(columnName = "new_user")
    private Boolean new_user;
    @DatabaseField(columnName = "is_new")
    private Boolean is_new;
    @DatabaseField(columnName = "student_class")
    private String student_class;
    @DatabaseField(columnName = "student_grade")
    private String student_grade;
    @DatabaseField(columnName = "class_name")
    private String class_name;
    @DatabaseField(columnName = "subject_id")
    private String subject_id;
    @DatabaseField(columnName = "subject_name")
    private String subject_name;
    /**
     * A single string column; any list of device ids it holds is not split here.
     */
    @DatabaseField(columnName = "device_ids")
    private String device_ids;
    /**
     * Starts as an EmptyForeignCollection rather than null, so an object built in memory can be
     * asked for orglist before any database read. OrmLite puts its own collection in this field
     * when it loads the row.
     */
    @ForeignCollectionField
    private ForeignCollection<OrgsBean> orglist = new EmptyForeignCollection<>();
    /**
     * Not annotated, so OrmLite neither stores nor loads it, and a row read back has orgs set to
     * null.
     */
    private List<OrgsBean> orgs;

    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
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

    public int getVip_level() {
        return vip_level;
    }

    public void setVip_level(int vip_level) {
        this.vip_level = vip_level;
    }

    public String getDue_time() {
        return due_time;
    }

    public void setDue_time(String due_time) {
        this.due_time = due_time;
    }

    public Boolean getNew_user() {
        return new_user;
    }

    public void setNew_user(Boolean new_user) {
        this.new_user = new_user;
    }

    public Boolean getIs_new() {
        return is_new;
    }

    public void setIs_new(Boolean is_new) {
        this.is_new = is_new;
    }

    public String getStudent_class() {
        return student_class;
    }

    public void setStudent_class(String student_class) {
        this.student_class = student_class;
    }

    public String getStudent_grade() {
        return student_grade;
    }

    public void setStudent_grade(String student_grade) {
        this.student_grade = student_grade;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public String getDevice_ids() {
        return device_ids;
    }

    public void setDevice_ids(String device_ids) {
        this.device_ids = device_ids;
    }

    public ForeignCollection<OrgsBean> getOrglist() {
        return orglist;
    }

    /**
     * Replaces the field as a whole. Storing this row does not by itself write the collection's
     * entries into the OrgsBean table.
     */
    public void setOrglist(ForeignCollection<OrgsBean> orglist) {
        this.orglist = orglist;
    }

    public List<OrgsBean> getOrgs() {
        return orgs;
    }

    public void setOrgs(List<OrgsBean> orgs) {
        this.orgs = orgs;
    }
}
