/*
 * Pairs a version string ver with a list of AreaBean items. Both are stored as given and stay null
 * until they are set.
 */
package com.xa.heard.model.bean;

import com.xa.heard.model.bean.BaseBean;
import com.xa.heard.model.bean.databasebean.AreaBean;
import java.io.Serializable;
import java.util.List;

public class AreaSyncBean extends BaseBean {
    /**
     * Kept as a String, so no numeric comparison of versions happens here.
     */
    private String ver;
    private List<AreaBean> items;

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public List<AreaBean> getItems() {
        return items;
    }

    public void setItems(List<AreaBean> items) {
        this.items = items;
    }
}
