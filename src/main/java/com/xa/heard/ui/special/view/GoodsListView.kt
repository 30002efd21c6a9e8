/*
 * View contract that receives home modules with no-more and network-error flags.
 */
package com.xa.heard.ui.special.view

import com.xa.heard.model.network.HomeDataBean
import com.xa.heard.view.AppView

interface GoodsListView : AppView {
    fun resultGoodsList(homeModuleBeans: List<HomeDataBean.HomeModuleBean>, noMore: Boolean, showNetError: Boolean)
}
