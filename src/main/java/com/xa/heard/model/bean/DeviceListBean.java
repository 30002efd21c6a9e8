/*
 * Holds two separate lists of DevicesBean, items and dspItems. Each is stored and returned as
 * given. Setting one leaves the other untouched, so either may be null while the other is filled.
 */
package com.xa.heard.model.bean;

import com.xa.heard.model.bean.BaseBean;
import com.xa.heard.model.bean.databasebean.DevicesBean;
import java.io.Serializable;
import java.util.List;

public class DeviceListBean extends BaseBean {
    private List<DevicesBean> items;
    private List<DevicesBean> dspItems;

    public List<DevicesBean> getItems() {
        return items;
    }

    public void setItems(List<DevicesBean> items) {
        this.items = items;
    }

    public List<DevicesBean> getDspItems() {
        return dspItems;
    }

    public void setDspItems(List<DevicesBean> dspItems) {
        this.dspItems = dspItems;
    }
}
