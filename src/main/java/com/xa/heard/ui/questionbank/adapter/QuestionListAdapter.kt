/*
 * Lists FunctionBean entries, one per row, each showing the bean's modName as text over its image.
 */
package com.xa.heard.ui.questionbank.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.model.bean.teacherworkbench.FunctionBean

class QuestionListAdapter(layoutResId: Int, data: MutableList<FunctionBean>) : BaseQuickAdapter<FunctionBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: FunctionBean) {
        helper.setText(R.id.tv_teacher_workbench, item.modName)
        // imgID is used directly as a resource id for the image view's background.
        helper.setBackgroundRes(R.id.img_teacher_workbench, item.imgID)
    }
}
