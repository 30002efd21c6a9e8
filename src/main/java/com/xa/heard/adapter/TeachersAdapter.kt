/*
 * Binds a teacher row with a circular avatar from head_pic, the teacher name and a count text, and
 * hides the agree and applying views in the shared layout.
 */
package com.xa.heard.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.response.MyTeacherResponse

class TeachersAdapter(data: MutableList<MyTeacherResponse.DataBean.TeacherListBean>?) :
    BaseQuickAdapter<MyTeacherResponse.DataBean.TeacherListBean, BaseViewHolder>(R.layout.adapter_jiaoben_school_item, data) {
    override fun convert(helper: BaseViewHolder, item: MyTeacherResponse.DataBean.TeacherListBean) {
        ImageLoadUtils.loadCircleIcon(mContext, item.head_pic, helper.getView<ImageView>(R.id.iv_image))
        helper.setText(R.id.tv_name, item.teacher_name)
        // Each * in at_mach_bank is replaced by count, so a count of 3 turns every * into 3.
        helper.setText(R.id.tv_play_times, (mContext.getString(R.string.at_mach_bank)).replace("*","${item.count}") )

        helper.setGone(R.id.tv_agree,false)
            .setGone(R.id.tv_applying,false)
    }
}
