/*
 * Binds each FunctionBean to its row: modName becomes the text of tv_teacher_workbench and imgID
 * is set as the background resource of img_teacher_workbench, with no other state or callbacks.
 */
package com.xa.heard.ui.questionbank.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.model.bean.teacherworkbench.FunctionBean

class FunctionAdapter(layoutResId: Int, data: MutableList<FunctionBean>) :
    BaseQuickAdapter<FunctionBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: FunctionBean) {
        helper.setText(R.id.tv_teacher_workbench, item.modName)
        helper.setBackgroundRes(R.id.img_teacher_workbench, item.imgID)
    }


}
