/*
 * Maps one row of the OrmLite table areabean, whose columns share the field names, with area_id as
 * the primary key. Each row holds an area_code, an area_name, an int area_level and a parent_code
 * string. No method here relates rows to one another.
 */
package com.xa.heard.model.bean.databasebean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.xa.heard.model.bean.BaseBean;
import java.io.Serializable;

@DatabaseTable(tableName = "areabean")
public class AreaBean extends BaseBean {
    /**
     * The id is a String, not a number, so lookups by id must pass the same string form that was
     * stored.
     */
    @DatabaseField(id = true, columnName = "area_id")
    private String area_id;
    @DatabaseField(columnName = "area_code")
    private String area_code;
    @DatabaseField(columnName = "area_name")
    private String area_name;
    /**
     * Primitive int column, so a level that was never set is stored and read back as 0.
     */
    @DatabaseField(columnName = "area_level")
    private int area_level;
    @DatabaseField(columnName = "parent_code")
    private String parent_code;

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public int getArea_level() {
        return area_level;
    }

    public void setArea_level(int area_level) {
        this.area_level = area_level;
    }

    public String getParent_code() {
        return parent_code;
    }

    public void setParent_code(String parent_code) {
        this.parent_code = parent_code;
    }
}
