/*
 * Binds each integral record to a list row: convert fills the name, time and score views, taking
 * the name from getIntegralType, which maps the numeric type to a string resource.
 */
package com.xa.heard.adapter.integraladapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.utils.rxjava.response.UserIntegralResponse

/**
 * 积分适配器
 */
class IntegralAdapter(layoutResId: Int, data: MutableList<UserIntegralResponse.IntegralBean>) :
    BaseQuickAdapter<UserIntegralResponse.IntegralBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: UserIntegralResponse.IntegralBean) {
        // The score gets a leading "+ ", so a score of 5 reads "+ 5".
        helper.setText(R.id.tv_integral_name, getIntegralType(item.type))
            .setText(R.id.tv_integral_time, item.creatTime)
            .setText(R.id.tv_fraction, "+ ${item.score}")
    }

    /**
     * 获取积分类型
     */
    private fun getIntegralType(type: Int): String {
        // Types 0 to 3 each have their own string; any other value gives an empty name.
        return when (type) {
            0 -> mContext.getString(R.string.integral_type_0)
            1 -> mContext.getString(R.string.integral_type_1)
            2 -> mContext.getString(R.string.integral_type_2)
            3 -> mContext.getString(R.string.integral_type_3)
            else -> ""
        }
    }
}
