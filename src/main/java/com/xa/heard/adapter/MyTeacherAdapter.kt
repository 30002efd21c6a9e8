/*
 * Fills each teacher row with the avatar, the name and the source organisation, then sets the two
 * status labels and the arrow so that the arrow appears only when no label does. When showStatus
 * is false, both labels are hidden, which makes the arrow visible.
 */
package com.xa.heard.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.response.MyTeacherResponse

class MyTeacherAdapter(
    layoutResId: Int,
    data: List<MyTeacherResponse.DataBean.TeacherListBean>?,
    val showStatus: Boolean = true
) : BaseQuickAdapter<MyTeacherResponse.DataBean.TeacherListBean, BaseViewHolder>(
    layoutResId,
    data
) {
    override fun convert(helper: BaseViewHolder, item: MyTeacherResponse.DataBean.TeacherListBean) {
        ImageLoadUtils.loadCircleIcon(mContext, item.head_pic, helper.getView(R.id.iv_icon))
        helper.setText(R.id.tv_name, item.teacher_name)
            .setText(R.id.tv_describe, "来自-${item.org_name}")
        if (showStatus) {
            // In BaseViewHolder.setGone, the second argument means visible: true shows the view
            // and false makes it GONE. A status outside 0 to 2 changes neither label, so the
            // labels keep whatever a recycled row last set.
            when (item.status) {
                0 -> helper.setGone(R.id.tv_agree, false).setGone(R.id.tv_applying, true)
                1 -> {
                    helper.setGone(R.id.tv_agree, true).setGone(R.id.tv_applying, false)
                    // Status 1 with message_status 1 hides the agree label as well, which leaves
                    // both labels gone and shows the arrow.
                    if (item.message_status == 1) {
                        helper.setGone(R.id.tv_agree, false)
                    }
                }
                2 -> helper.setGone(R.id.tv_agree, false).setGone(R.id.tv_applying, false)
            }
        } else {
            helper.setGone(R.id.tv_agree, false).setGone(R.id.tv_applying, false)
        }
        // The arrow is shown only when both status labels ended up GONE, and hidden otherwise.
        if (helper.getView<View>(R.id.tv_agree).visibility == View.GONE &&
            helper.getView<View>(R.id.tv_applying).visibility == View.GONE
        ) {
            helper.setGone(R.id.iv_arrow, true)
        } else {
            helper.setGone(R.id.iv_arrow, false)
        }
    }
}
