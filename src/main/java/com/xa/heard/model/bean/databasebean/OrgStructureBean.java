/*
 * Holds org_name, org_logo, industry and expireTime strings, two int totals and a list of
 * DeptsStructureBean entries. It carries no table annotation, so it is never a row itself. Only
 * its entries can be stored, and for them only the id, group_name and user_count columns.
 */
package com.xa.heard.model.bean.databasebean;

import com.xa.heard.model.bean.BaseBean;
import java.io.Serializable;
import java.util.List;

public class OrgStructureBean extends BaseBean {
    private String org_name;
    private String org_logo;
    private String industry;
    private String expireTime;
    /**
     * Both totals are primitive ints, so missing values read 0. Nothing here checks them against
     * the size of items or against the entries' user lists.
     */
    private int org_user_total;
    private int no_groupuser_total;
    private List<DeptsStructureBean> items;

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

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public int getOrg_user_total() {
        return org_user_total;
    }

    public void setOrg_user_total(int org_user_total) {
        this.org_user_total = org_user_total;
    }

    public int getNo_groupuser_total() {
        return no_groupuser_total;
    }

    public void setNo_groupuser_total(int no_groupuser_total) {
        this.no_groupuser_total = no_groupuser_total;
    }

    public List<DeptsStructureBean> getItems() {
        return items;
    }

    public void setItems(List<DeptsStructureBean> items) {
        this.items = items;
    }
}
