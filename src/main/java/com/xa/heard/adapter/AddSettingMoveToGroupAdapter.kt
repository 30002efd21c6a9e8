/*
 * Renders a single-choice list of student groups. Each row shows the group name with its count in
 * parentheses, and its icon is chosen or unchosen by status. Tapping a row's icon resets status to
 * 0 on every item in the adapter's data, then sets the tapped item to 1.
 */
package com.xa.heard.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.utils.rxjava.response.StudentGroupResponse

class AddSettingMoveToGroupAdapter(layoutResId: Int, data: MutableList<StudentGroupResponse.DataBean>) :
        BaseQuickAdapter<StudentGroupResponse.DataBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: StudentGroupResponse.DataBean) {
        // A status of exactly 1 means chosen. Any other value, including 0, shows the unchosen
        // icon.
        helper.getView<ImageView>(R.id.iv_choose).setImageResource(if (item.status == 1) R.mipmap.choose else R.mipmap.unchoose)
        helper.setText(R.id.tv_class_name, "${item.group_name} ( ${item.count} )")
                .setOnClickListener(R.id.iv_choose) {
                    data.forEach {
                        it.status = 0
                    }
                    item.status = 1
                    // A full refresh is needed because the previously chosen row must redraw its
                    // icon as well as the tapped one.
                    notifyDataSetChanged()
                }
    }
}
