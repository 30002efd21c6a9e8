/*
 * Represents one organisation, filled from JSON by Gson and stored by ORMLite in the orgsbean
 * table keyed by org_id. Departments and devices reach it two ways: ORMLite foreign collections
 * built from rows whose foreign column points here, and plain lists that are never persisted.
 * syncBean copies the scalar fields from another instance onto this one so a stored bean can be
 * refreshed in place without touching its links.
 */
package com.xa.heard.model.bean.databasebean;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.xa.heard.model.bean.BaseBean;
import com.xa.heard.utils.database.EmptyForeignCollection;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "orgsbean")
public class OrgsBean extends BaseBean {

    /**
     * The app supplies this key, and the foreign columns in DeptsBean and DevicesBean store this
     * value to point at an org.
     */
    @DatabaseField(columnName = "org_id", id = true)
    @SerializedName("org_id")
    private Long orgId;
    @DatabaseField(columnName = "org_name")
    @SerializedName("org_name")
    private String orgName;
    @DatabaseField(columnName = "add_auth_self")
    @SerializedName("add_auth_self")
    private String addAuthSelf;
    @DatabaseField(columnName = "org_logo")
    @SerializedName("org_logo")
    private String orgLogo;
    @DatabaseField(columnName = "expired")
    @SerializedName("expired")
    private int expired;
    /**
     * Industry has no SerializedName, so Gson reads the key industry; the admin and promoter
     * fields below have none either.
     */
    @DatabaseField(columnName = "industry")
    private String industry;
    @DatabaseField(columnName = "role_id")
    @SerializedName("role_id")
    private String roleId;
    @DatabaseField(columnName = "admin_flag")
    @SerializedName("admin_flag")
    private int adminFlag;
    @DatabaseField(columnName = "expire_soon")
    @SerializedName("expire_soon")
    private int expireSoon;
    @DatabaseField(columnName = "expire_time")
    @SerializedName(value = "expire_time")
    private String expireTime;
    @DatabaseField(columnName = "signed")
    @SerializedName("signed")
    private int signed;
    @DatabaseField(columnName = "free")
    @SerializedName("free")
    private String free;
    @DatabaseField(columnName = "userDept")
    @SerializedName("userDept")
    private String userDept;
    /**
     * The column is adminVIP while the field is adminVip, which matters for raw queries; the
     * accessors are getAdminVIP and setAdminVIP.
     */
    @DatabaseField(columnName = "adminVIP")
    private int adminVip;
    @DatabaseField(columnName = "adminName")
    private String adminName;
    @DatabaseField(columnName = "adminId")
    private Long adminId;
    @DatabaseField(columnName = "promoter_flag")
    private boolean promoter_flag;
    /**
     * Only the portrait's id is stored in this column, and syncBean does not copy it.
     */
    @DatabaseField(foreign = true)
    private PortraitBean portraitBean;
    /**
     * Starts as an empty collection so a bean built with new or by Gson returns a non-null
     * collection; ORMLite sets its own collection when it loads the row through a DAO.
     */
    @ForeignCollectionField
    private ForeignCollection<DeptsBean> deptsList = new EmptyForeignCollection<>();
    @ForeignCollectionField
    private ForeignCollection<DevicesBean> devicesList = new EmptyForeignCollection<>();

    /**
     * Not annotated for the database, so these lists and isDefault exist only in memory and are
     * lost on reload.
     */
    private List<DeptsBean> depts;
    private List<DevicesBean> devices;
    private boolean isDefault;

    public boolean isPromoter_flag() {
        return promoter_flag;
    }

    public void setPromoter_flag(boolean promoter_flag) {
        this.promoter_flag = promoter_flag;
    }

    public String getAddAuthSelf() {
        return addAuthSelf;
    }

    public void setAddAuthSelf(String addAuthSelf) {
        this.addAuthSelf = addAuthSelf;
    }

    public Long getAdminId() {
        return adminId;
    }

    public void setAdminId(Long adminId) {
        this.adminId = adminId;
    }

    public String getAdminName() {
        return adminName;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public int getAdminVIP() {
        return adminVip;
    }

    public void setAdminVIP(int adminVIP) {
        this.adminVip = adminVIP;
    }

    public String getFree() {
        return free;
    }

    public void setFree(String free) {
        this.free = free;
    }

    public int getSigned() {
        return signed;
    }

    public void setSigned(int signed) {
        this.signed = signed;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgLogo() {
        return orgLogo;
    }

    public void setOrgLogo(String orgLogo) {
        this.orgLogo = orgLogo;
    }

    public String getIndustry() {
        // Returns an empty string for null; userDept and expireTime follow the same rule.
        return industry == null ? "" : industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public int getAdminFlag() {
        return adminFlag;
    }

    public void setAdminFlag(int adminFlag) {
        this.adminFlag = adminFlag;
    }

    public ForeignCollection<DeptsBean> getDeptsList() {
        return deptsList;
    }

    public void setDeptsList(ForeignCollection<DeptsBean> deptsList) {
        this.deptsList = deptsList;
    }

    public ForeignCollection<DevicesBean> getDevicesList() {
        return devicesList;
    }

    public void setDevicesList(ForeignCollection<DevicesBean> devicesList) {
        this.devicesList = devicesList;
    }

    public List<DeptsBean> getDepts() {
        return depts;
    }

    public void setDepts(List<DeptsBean> depts) {
        this.depts = depts;
    }

    public List<DevicesBean> getDevices() {
        // A missing list yields a fresh empty ArrayList that is not stored, so adding to the
        // returned list changes nothing until setDevices is called.
        return devices == null ? new ArrayList<>() : devices;
    }

    public void setDevices(List<DevicesBean> devices) {
        this.devices = devices;
    }

    public PortraitBean getPortraitBean() {
        return portraitBean;
    }

    public void setPortraitBean(PortraitBean portraitBean) {
        this.portraitBean = portraitBean;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public String getUserDept() {
        return userDept == null ? "" : userDept;
    }

    public void setUserDept(String userDept) {
        this.userDept = userDept;
    }

    public String getExpireTime() {
        return expireTime == null ? "" : expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public int getExpired() {
        return expired;
    }

    public void setExpired(int expired) {
        this.expired = expired;
    }

    public int getExpireSoon() {
        return expireSoon;
    }

    public void setExpireSoon(int expireSoon) {
        this.expireSoon = expireSoon;
    }

    /**
     * 同步数据库bean
     */
    public void syncBean(OrgsBean orgBean) {
        // Copies seventeen scalar fields, including the primary key orgId; the portrait link, both
        // foreign collections, the plain lists and isDefault are left unchanged. Because the
        // source getters for industry, userDept and expireTime turn null into an empty string, a
        // source with a null industry leaves this bean holding an empty string, not null.
        setRoleId(orgBean.getRoleId());
        // Overwriting orgId means a later save writes under the source's key rather than this
        // bean's former one.
        setOrgId(orgBean.getOrgId());
        setAdminFlag(orgBean.getAdminFlag());
        setOrgName(orgBean.getOrgName());
        setOrgLogo(orgBean.getOrgLogo());
        setIndustry(orgBean.getIndustry());
        setSigned(orgBean.getSigned());
        setFree(orgBean.getFree());
        setUserDept(orgBean.getUserDept());
        setAdminVIP(orgBean.getAdminVIP());
        setAdminName(orgBean.getAdminName());
        setAdminId(orgBean.getAdminId());
        setAddAuthSelf(orgBean.getAddAuthSelf());
        setExpireTime(orgBean.getExpireTime());
        setExpired(orgBean.getExpired());
        setExpireSoon(orgBean.getExpireSoon());
        setPromoter_flag(orgBean.isPromoter_flag());
    }
}
