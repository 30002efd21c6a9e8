/*
 * Wraps one ItemsBean in a new mutable single-element list. A null argument gives a list holding
 * null.
 */
package com.xa.heard.utils.rxjava.util;

import com.xa.heard.model.network.ResBean;

import java.util.ArrayList;
import java.util.List;

public class Res2List {
    public static List<ResBean.ItemsBean> to(ResBean.ItemsBean itemsBean) {
        List<ResBean.ItemsBean> list = new ArrayList<>();
        list.add(itemsBean);
        return list;
    }
}
