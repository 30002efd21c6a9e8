/*
 * Carries a list of resource items, which is null until assigned.
 */
package com.xa.heard.eventbus;

import com.xa.heard.model.network.ResBean;

import java.util.List;

public class PlaySchoolResAll {
    public List<ResBean.ItemsBean> list;
}
