/*
 * Binds each phrase into the tv_demand view of a row built from the layout the caller passes in.
 */
package com.xa.heard.ui.listeningtask.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R

/** 学习要求的常用语列表, one phrase a cell. */
class DemandAdapter(layoutResId: Int, data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tv_demand, item)
    }
}
