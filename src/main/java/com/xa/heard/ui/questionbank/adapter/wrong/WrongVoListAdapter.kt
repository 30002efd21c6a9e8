/*
 * Fills each row of the wrong-question list with one unit's data: unit name, class name, and the
 * revised and not-revised counts. BaseQuickAdapter calls convert once per item, and the strings
 * come from mContext.
 */
package com.xa.heard.ui.questionbank.adapter.wrong

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.utils.rxjava.response.questionbank.WrongPageResponse

/**
 * @Desc 错题本首页适配器
 * */
class WrongVoListAdapter(
    layoutResId: Int, data: MutableList<WrongPageResponse.UnitWrongVoData>
) : BaseQuickAdapter<WrongPageResponse.UnitWrongVoData, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: WrongPageResponse.UnitWrongVoData) {
        // TextUtils.isEmpty treats null and empty alike, so either falls back to
        // un_information_tips; counts have no fallback or separator, so a revisedNum of 3 prints
        // as the title immediately followed by 3.
        helper.setText(
            R.id.tv_unit_name,
            if (TextUtils.isEmpty(item.unitName)) mContext.getString(R.string.un_information_tips) else item.unitName
        )
            .setText(
                R.id.tvClassName,
                if (TextUtils.isEmpty(item.className)) mContext.getString(R.string.un_information_tips) else item.className
            )
            .setText(
                R.id.tv_revised_num, "${mContext.getString(R.string.wrong_vo_list_item_revised_title)}${item.revisedNum}"
            )
            .setText(
                R.id.tv_not_revised_num, "${mContext.getString(R.string.wrong_vo_list_item_not_revised_title)}${item.notRevisedNum}"
            )
    }
}
