/*
 * Serves both as an OrmLite row of deptsstructurebean and as an in-memory object. Only id,
 * group_name and user_count are columns. The two user lists and the selected flag are plain
 * fields, so a database load leaves them unset: the lists are null and selected is false.
 */
package com.xa.heard.model.bean.databasebean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.xa.heard.model.bean.BaseBean;
import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "deptsstructurebean")
public class DeptsStructureBean extends BaseBean {
    @DatabaseField(id = true, columnName = "id")
    private Long id;
    @DatabaseField(columnName = "group_name")
    private String group_name;
    /**
     * A stored count kept apart from the lists, so nothing here makes it agree with their sizes.
     */
    @DatabaseField(columnName = "user_count")
    private int user_count;
    /**
     * userList and users are two lists of the same type with separate accessors, and setting one
     * does not fill the other.
     */
    private List<UserStructureBean> userList;
    private List<UserStructureBean> users;
    /**
     * Not a column, so it resets to false on every object read from the table.
     */
    private boolean selected;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public int getUser_count() {
        return user_count;
    }

    public void setUser_count(int user_count) {
        this.user_count = user_count;
    }

    public List<UserStructureBean> getUserList() {
        return userList;
    }

    public void setUserList(List<UserStructureBean> userList) {
        this.userList = userList;
    }

    public List<UserStructureBean> getUsers() {
        return users;
    }

    public void setUsers(List<UserStructureBean> users) {
        this.users = users;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
