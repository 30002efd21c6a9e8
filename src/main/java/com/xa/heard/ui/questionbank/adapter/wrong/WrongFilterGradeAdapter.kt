/*
 * Shows each goods entry as its grade and term in tv_grade_and_terms, and colours the entry whose
 * questionProductId matches isSelect differently from the others.
 */
package com.xa.heard.ui.questionbank.adapter.wrong

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.utils.rxjava.response.questionbank.HaveBookThisResponse

/**
 * @Desc 错题集筛选条件-年级、学期适配器
 * */
class WrongFilterGradeAdapter(
    layoutResId: Int, data: MutableList<HaveBookThisResponse.HaveBookGoodsData>
) : BaseQuickAdapter<HaveBookThisResponse.HaveBookGoodsData, BaseViewHolder>(layoutResId, data) {

    // 选中的item
    var isSelect: String? = null

    /**
     * Selection is keyed on questionProductId, not on the shown text, so entries with the same
     * grade and term stay distinct; TextUtils.equals is true when both sides are null.
     */
    override fun convert(helper: BaseViewHolder, item: HaveBookThisResponse.HaveBookGoodsData) {
        // Grade and term are joined by one space, and a null field would print as null.
        helper.setText(R.id.tv_grade_and_terms, "${item.grade} ${item.term}")
            .setTextColor(
                R.id.tv_grade_and_terms,
                if (TextUtils.equals(isSelect, item.questionProductId)) 0xFF000000.toInt() else 0xFF999999.toInt()
            )
    }
}
