/*
 * Carries a list of DevicesBean entries that starts out empty.
 */
package com.xa.heard.eventbus;

import com.xa.heard.model.bean.databasebean.DevicesBean;

import java.util.ArrayList;
import java.util.List;

public class RefreshSomeData {
    public List<DevicesBean> list = new ArrayList<>();
}
