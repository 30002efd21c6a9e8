/*
 * Adapter that binds each string item into the tv_nav_name text view of the layout it is given.
 */
package com.xa.heard.ui.mainlisten

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 内容
 */
class TestFragmentAdapter(layoutResId: Int, data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {


    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.setText(com.xa.heard.R.id.tv_nav_name, item)
    }
}
