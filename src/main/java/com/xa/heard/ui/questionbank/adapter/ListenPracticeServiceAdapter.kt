/*
 * Binds a sectioned goods list: header rows show the section title, and item rows show the wrapped
 * product's name and term. Owned products get a distinct background and show the already-bought
 * label.
 */
package com.xa.heard.ui.questionbank.adapter

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.ui.questionbank.bean.GoodsSectionBean

/**
 * 听力服务
 */
class ListenPracticeServiceAdapter(layoutResId: Int, sectionHeadResId: Int, data: List<GoodsSectionBean>) :
    BaseSectionQuickAdapter<GoodsSectionBean, BaseViewHolder>(layoutResId, sectionHeadResId, data) {
    override fun convert(helper: BaseViewHolder?, item: GoodsSectionBean?) {
        // Requires item, its t and isOwn to be non-null, because the !! throws otherwise; isOwn
        // picks between the bought and not-bought backgrounds.
        helper?.setBackgroundRes(R.id.con_goods_bg, if (item?.t?.isOwn!!) R.drawable.bg_service_buy_version else R.drawable.bg_service_unbuy_version)
        // setGone shows the view when passed true and removes it otherwise, so the label appears
        // only for owned products.
        helper?.setGone(R.id.tv_bought_already, item?.t?.isOwn == true)
        helper?.setText(R.id.tv_album_name, item?.t?.productName)

        helper?.setText(R.id.tv_album_version, item?.t?.term)
    }

    override fun convertHead(helper: BaseViewHolder?, item: GoodsSectionBean?) {
        helper?.setText(R.id.tv_head_title, item?.header ?: "")
    }

}
