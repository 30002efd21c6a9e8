/*
 * View contract for a selectable commodity list. The presenter reads the data passed from the
 * previous screen, delivers list data back, queries selection state and selected items, and can
 * close the screen.
 */
package com.xa.heard.ui.channel.view

import com.xa.heard.utils.rxjava.response.channel.CommodityListDataResponse
import com.xa.heard.view.AppView

interface CommodityListView : AppView {
    fun callbackCommodityListData(list: List<CommodityListDataResponse.CommodityData>)

    /**
     * 获取选中的item的位置，并将其内容存入list中
     */
    fun getSelectItemNum(): List<CommodityListDataResponse.CommodityData>
    fun hasCheckMyCommodity(): Boolean
    fun hasSelectCommodity(): Boolean
    fun finishActivity()
    fun isSelectCommodity(): Boolean

    /**
     * 获取从上个页面传递过来的数据
     */
    fun getCommodityListData(): List<CommodityListDataResponse.CommodityData>
}
