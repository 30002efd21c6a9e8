/*
 * Shows one teacher resource entry per row: the teacher's head picture in a circle, the teacher's
 * name and a directory count. A tap on the row opens MyResourceActivity and passes the item's
 * teacher id, org id, classify id and teacher name as extras.
 */
package com.xa.heard.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.model.network.SchoolResResponse
import com.xa.heard.ui.school.activity.MyResourceActivity
import com.xa.heard.utils.image.ImageLoadUtils
import org.jetbrains.anko.startActivity

class SchoolTeacherResAdapter(layoutResId: Int, data: MutableList<SchoolResResponse.DataBean.ModulesBean.ItemsBean>?) :
        BaseQuickAdapter<SchoolResResponse.DataBean.ModulesBean.ItemsBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: SchoolResResponse.DataBean.ModulesBean.ItemsBean) {
        ImageLoadUtils.loadCircleHead(mContext, item.head_pic, helper.getView(R.id.ban_iv))
        helper.setText(R.id.readbook_tv, item.teacher_name)
                .setText(R.id.tv_book_count, "共${item.count}个目录")
        helper.itemView.setOnClickListener {
            // Each value is sent as an extra under a fixed string key, so renaming a key here
            // changes what the opened screen receives.
            mContext.startActivity<MyResourceActivity>("teacher_id" to item.teacher_id,
                    "org_id_pub" to item.org_id,
                    "classify_id" to item.classify_id,
                    "teacher_name" to item.teacher_name)
        }
    }
}
