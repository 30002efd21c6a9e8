/*
 * Screen contract that supplies the joined organisations as a mutable ArrayList.
 */
package com.xa.heard.ui.setting.view

import com.xa.heard.model.bean.databasebean.OrgsBean
import com.xa.heard.view.AppView
import java.util.ArrayList

interface SwitchOrgView : AppView {

    /**
     * 获取学校列表
     */
    fun getJoinOrgList(): ArrayList<OrgsBean>

}
