/*
 * Binds top navigation tabs. Each item's select flag sets the selected state of the name text and
 * the indicator image, and decides whether the indicator shows.
 */
package com.xa.heard.ui.mainlisten.adapter.home

import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.model.network.HomeDataBean

/**
 *
 * @Package:        com.xa.heard.ui.mainlisten.adapter.home
 * @ClassName:      UHomeNavTopAdapter
 * @Description:     顶部导航条Adapter
 */
class UHomeNavTopAdapter(layoutResId: Int, data: List<HomeDataBean.HomeModuleBean>):BaseQuickAdapter<HomeDataBean.HomeModuleBean,BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: HomeDataBean.HomeModuleBean?) {
        helper?.setText(R.id.tv_nav_name,item?.name?:"")
        helper?.getView<TextView>(R.id.tv_nav_name)?.run {
            this.isSelected = item?.select?:false
            // A selected tab gets 15sp text and any other tab gets 12sp. item!! throws if the item
            // is null.
            this.setTextSize(TypedValue.COMPLEX_UNIT_SP,if (item!!.select)15f else 12f)
        }
        helper?.getView<ImageView>(R.id.iv_indicator)?.run {
            this.isSelected = item?.select?:false
            // Unselected tabs use GONE, so the indicator takes up no space in the layout.
            this.visibility = if (item?.select == true)View.VISIBLE else View.GONE
        }
    }
}
