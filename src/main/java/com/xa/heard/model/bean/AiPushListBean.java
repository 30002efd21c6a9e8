/*
 * Wraps a list of ResBean.ItemsBean entries under items. The list is stored and returned as given
 * and stays null until it is set.
 */
package com.xa.heard.model.bean;

import com.xa.heard.model.bean.BaseBean;
import com.xa.heard.model.network.ResBean;
import java.io.Serializable;
import java.util.List;

public class AiPushListBean extends BaseBean {
    private List<ResBean.ItemsBean> items;

    public List<ResBean.ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ResBean.ItemsBean> items) {
        this.items = items;
    }
}
