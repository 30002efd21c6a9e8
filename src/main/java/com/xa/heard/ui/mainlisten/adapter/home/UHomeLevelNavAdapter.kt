/*
 * Binds first-level navigation items by setting each row's name text and loading the item's pic
 * into the icon view through ImageLoadUtils with the adapter's context.
 */
package com.xa.heard.ui.mainlisten.adapter.home

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.model.network.HomeDataBean
import com.xa.heard.utils.image.ImageLoadUtils

/**
 * 第一级导航条
 */
class UHomeLevelNavAdapter(layoutResId: Int, data: List<HomeDataBean.HomeModuleBean.ItemBean>) :
    BaseQuickAdapter<HomeDataBean.HomeModuleBean.ItemBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: HomeDataBean.HomeModuleBean.ItemBean?) {
        helper?.setText(R.id.tv_nav_name,item?.name)
        ImageLoadUtils.loadImage(mContext,item?.pic,helper?.getView<ImageView>(R.id.tv_nav_icon))
    }
}
