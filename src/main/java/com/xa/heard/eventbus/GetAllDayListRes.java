/*
 * Carries a list of resource items that starts out empty.
 */
package com.xa.heard.eventbus;

import com.xa.heard.model.network.ResBean;

import java.util.ArrayList;
import java.util.List;

public class GetAllDayListRes {
    public List<ResBean.ItemsBean> allTodayList = new ArrayList<>();
}
