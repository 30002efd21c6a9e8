/*
 * Maps a row of the OrmLite table userstructurebean, with id as the primary key plus username and
 * head_pic columns. It also has a selected flag that is not a column.
 */
package com.xa.heard.model.bean.databasebean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.xa.heard.model.bean.BaseBean;
import java.io.Serializable;

@DatabaseTable(tableName = "userstructurebean")
public class UserStructureBean extends BaseBean {
    @DatabaseField(id = true, columnName = "id")
    private Long id;
    @DatabaseField(columnName = "username")
    private String username;
    @DatabaseField(columnName = "head_pic")
    private String head_pic;
    /**
     * Not stored, so every row read back starts unselected, and the flag lasts only as long as
     * this object.
     */
    private boolean selected;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
