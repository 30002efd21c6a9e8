/*
 * Describes one behaviour log entry stored by ORMLite in the table named areabean, with user_id as
 * the primary key, so each user id maps to a single row. iniDefault builds an entry pre-filled
 * with network type, time, user id and a fixed position and version, leaving the behaviour type,
 * object type, object, content, trace id and create time for the caller to set.
 */
package com.xa.heard.model.bean.databasebean;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.xa.heard.model.bean.BaseBean;
import com.xa.heard.utils.DeviceUtils;
import com.xa.heard.utils.TimeUtils;
import com.xa.heard.utils.shared.User;

@DatabaseTable(tableName = "areabean")
public class LogBean extends BaseBean {

    @DatabaseField(id = true, columnName = "user_id")
    private String user_id;
    @DatabaseField(columnName = "bhv_type")
    private String bhv_type;
    @DatabaseField(columnName = "obj_type")
    private String obj_type;
    @DatabaseField(columnName = "bhv_obj")
    private String bhv_obj;
    /**
     * Behaviour amount is a primitive int, so it is 0 even without iniDefault.
     */
    @DatabaseField(columnName = "bhv_amount")
    private int bhv_amount;
    @DatabaseField(columnName = "bhv_time")
    private String bhv_time;
    @DatabaseField(columnName = "bhv_content")
    private String bhv_content;
    @DatabaseField(columnName = "trace_id")
    private String trace_id;
    @DatabaseField(columnName = "position")
    private String position;
    @DatabaseField(columnName = "soft_ver")
    private String soft_ver;
    @DatabaseField(columnName = "net_type")
    private String net_type;
    /**
     * Create time is a boxed Long and stays null until a caller sets it; iniDefault does not.
     */
    @DatabaseField(columnName = "create_time")
    private Long create_time;


    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getBhv_type() {
        return bhv_type;
    }

    public void setBhv_type(String bhv_type) {
        this.bhv_type = bhv_type;
    }

    public String getObj_type() {
        return obj_type;
    }

    public void setObj_type(String obj_type) {
        this.obj_type = obj_type;
    }

    public String getBhv_obj() {
        return bhv_obj;
    }

    public void setBhv_obj(String bhv_obj) {
        this.bhv_obj = bhv_obj;
    }

    public int getBhv_amount() {
        return bhv_amount;
    }

    public void setBhv_amount(int bhv_amount) {
        this.bhv_amount = bhv_amount;
    }

    public String getBhv_time() {
        return bhv_time;
    }

    public void setBhv_time(String bhv_time) {
        this.bhv_time = bhv_time;
    }

    public String getBhv_content() {
        return bhv_content;
    }

    public void setBhv_content(String bhv_content) {
        this.bhv_content = bhv_content;
    }

    public String getTrace_id() {
        return trace_id;
    }

    public void setTrace_id(String trace_id) {
        this.trace_id = trace_id;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getSoft_ver() {
        return soft_ver;
    }

    public void setSoft_ver(String soft_ver) {
        this.soft_ver = soft_ver;
    }

    public String getNet_type() {
        return net_type;
    }

    public void setNet_type(String net_type) {
        this.net_type = net_type;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    /**
     * 初始化数据
     */
    public static LogBean iniDefault(Context context) {
        // Network type is read from the device through the given Context at the moment the entry
        // is built.
        String net_type = DeviceUtils.getNetworkTypeString(context);
        // The behaviour time comes from TimeUtils.Local2UTC at build time, so two entries built at
        // different moments carry different times.
        String bhv_time = TimeUtils.Local2UTC();
        // Concatenating with an empty string turns the uid into the String form that the
        // primary-key column holds.
        String user_id = User.uid() + "";
        LogBean logBean = new LogBean();
        // Position and software version are fixed literals, the same for every entry whatever the
        // device.
        logBean.setPosition("[0,0]");
        logBean.setSoft_ver("V3.1.4");
        logBean.setNet_type(net_type);
        logBean.setBhv_time(bhv_time);
        logBean.setUser_id(user_id);
        logBean.setBhv_amount(0);
        return logBean;
    }
}
