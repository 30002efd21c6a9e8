/*
 * Maps one department row of the deptbean table through ORMLite, keyed by an app-supplied id and
 * linked by a foreign column to its owning OrgsBean.
 */
package com.xa.heard.model.bean.databasebean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "deptbean")
public class DeptsBean {

    @DatabaseField(id = true, columnName = "id")
    private Long id;
    @DatabaseField(columnName = "dept_name")
    private String dept_name;
    @DatabaseField(foreign = true)
    private OrgsBean orgsBean;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDept_name() {
        return dept_name;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }

    public OrgsBean getOrgsBean() {
        return orgsBean;
    }

    public void setOrgsBean(OrgsBean orgsBean) {
        this.orgsBean = orgsBean;
    }

    /**
     * Copies only the name and id from the given bean; the org link stays as it is, and a null
     * argument throws NullPointerException.
     */
    public void syncBean(DeptsBean deptsBean) {
        setDept_name(deptsBean.getDept_name());
        setId(deptsBean.getId());
    }
}
