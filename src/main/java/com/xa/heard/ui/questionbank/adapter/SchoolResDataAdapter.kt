/*
 * Binds each question-bank resource item to one list row. The row shows the poster as a rounded
 * image, the name, a description with a fallback, a set count and a fixed listen label with a
 * left-hand icon.
 */
package com.xa.heard.ui.questionbank.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.response.questionbank.SchoolResHostResponse

/**
 * Describe:题库热门数据展示列表适配器(数据)
 */
class SchoolResDataAdapter : BaseQuickAdapter<SchoolResHostResponse.ResBean, BaseViewHolder>{
    constructor(layoutResId: Int, data: MutableList<SchoolResHostResponse.ResBean>) : super(layoutResId, data)
    override fun convert(helper: BaseViewHolder, item: SchoolResHostResponse.ResBean) {
        helper.getView<TextView>(R.id.date).setCompoundDrawablesWithIntrinsicBounds(
                R.mipmap.icon_listen_2, 0, 0, 0)
        ImageLoadUtils.loadRoundIcon(mContext,item.poster,helper.getView<ImageView>(R.id.img_bag))
        // A null or empty descr shows the has_not_data text instead. Every underscore in sum_set
        // is replaced with res_count, so a count of 12 puts 12 wherever _ appeared.
        helper.setText(R.id.tv_jingtype,item.name)
                .setText(R.id.tv_jingshuliang,if (item.descr == null || item.descr.isEmpty()) mContext.getString(R.string.has_not_data) else item.descr?:"")
                .setText(R.id.tv_shuliang,mContext.getString(R.string.sum_set).replace("_",item.res_count.toString()))
                .setText(R.id.date,mContext.getString(R.string.zero_pop_listen))
    }
}
