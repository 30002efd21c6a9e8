/*
 * Home screen contract: modules arrive as a full list or as one module inserted at an index,
 * endless data is updated, and the title bar is set from a SpecialParam. Load-more and refresh on
 * the SmartRefreshLayout are enabled or finished through it, and a class search result is
 * delivered to it.
 */
package com.xa.heard.ui.mainlisten.view

import android.app.Activity

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xa.heard.model.manager.LogManager
import com.xa.heard.model.network.HomeDataBean
import com.xa.heard.model.network.SpecialParam
import com.xa.heard.ui.questionbank.bean.ManageCreateClassBean
import com.xa.heard.view.AppView

interface UHomeView: AppView {
    /**
     * getSmartRefreshLayout, getLogManager and getThisActivity are nullable, so callers must
     * handle the screen not having them.
     */
    fun getSmartRefreshLayout(): SmartRefreshLayout?

    fun getLogManager(): LogManager?

    fun updateHomeModel(data: List<HomeDataBean.ModulesBean>)

    fun addHomeModel(indexPos: Int, data: HomeDataBean.ModulesBean)

    fun getThisActivity(): Activity?
    fun updateEndLessData(data: MutableList<HomeDataBean.HomeModuleBean>)

    /**
     * 设置该参数
     */
    fun initOrUpdateTitleBar(titleB: SpecialParam?)

    /**
     * 是否开启列表加载更多
     */
    fun isEnableLoadMoreType(isEnable : Boolean)

    /**
     * 结束LoadMore
     */
    fun finishLoadMoreType(success : Boolean)

    fun finishLoadMoreForSuccess()

    /**
     * 结束刷新
     */
    fun finishRefreshForSmartRefreshLayout()

    /**
     * Delivers the class found by a search as a ManageCreateClassBean.
     */
    fun responseSearchClass(classInfo: ManageCreateClassBean)

}
