/*
 * Binds each teacher entry to a row of the school item layout, with a circular avatar, the teacher
 * name and a count line, and hides two status labels.
 */
package com.xa.heard.ui.school.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.response.MyTeacherResponse

class UTeacherResAdapter(data: MutableList<MyTeacherResponse.DataBean.TeacherListBean>?) :
    BaseQuickAdapter<MyTeacherResponse.DataBean.TeacherListBean, BaseViewHolder>(
        R.layout.adapter_jiaoben_school_item, data
    ) {
    override fun convert(helper: BaseViewHolder, item: MyTeacherResponse.DataBean.TeacherListBean) {
        ImageLoadUtils.loadCircleIcon(mContext, item.head_pic, helper.getView<ImageView>(R.id.iv_avatar))
        // The "*" in the at_mach_bank string is replaced by item.count, so a count of 3 shows "3".
        // setGone with false hides tv_agree and tv_applying in every row.
        helper.setText(R.id.tv_teacher_name, item.teacher_name)
            .setText(R.id.tv_class_num, mContext.getString(R.string.at_mach_bank).replace("*", item.count.toString()))
            .setGone(R.id.tv_agree, false)
            .setGone(R.id.tv_applying, false)
    }
}
