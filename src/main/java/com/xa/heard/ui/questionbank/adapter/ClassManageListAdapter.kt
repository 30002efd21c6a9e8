/*
 * Binds each class entry's classMsg into the item_class_info row and forwards taps on three views
 * to the matching constructor callback. Each callback receives the row position and the bound
 * item, so the caller owns all handling.
 */
package com.xa.heard.ui.questionbank.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.ui.questionbank.bean.ManageCreateClassBean

/**
 * 班级管理adapter
 *
 * @param clickClassManage 回调班级管理点击事件
 * @param clickMakeClassManage 回调制定班级点击事件
 * @param clickButtonManage 回调管理按钮点击事件
 */
class ClassManageListAdapter(
    data: List<ManageCreateClassBean>,
    val clickClassManage: (index: Int, item: ManageCreateClassBean) -> Unit,
    val clickMakeClassManage: (index: Int, item: ManageCreateClassBean) -> Unit,
    val clickButtonManage: (index: Int, item: ManageCreateClassBean) -> Unit
) :
    BaseQuickAdapter<ManageCreateClassBean, BaseViewHolder>(R.layout.item_class_info, data) {

    /**
     * Listeners are set again on every bind, so a recycled row always reports the item it
     * currently shows rather than one it showed before.
     */
    override fun convert(helper: BaseViewHolder, item: ManageCreateClassBean) {
        helper.setText(R.id.tv_class_name, item.classMsg)
        helper.getView<View>(R.id.tv_class_manage).setOnClickListener {
            // adapterPosition is read when the tap happens, not at bind time, so the index follows
            // later inserts or removals. It can be RecyclerView.NO_POSITION (-1) while the row is
            // being removed.
            clickClassManage.invoke(helper.adapterPosition, item)
        }
        helper.getView<View>(R.id.tv_make_class_manage).setOnClickListener {
            clickMakeClassManage.invoke(helper.adapterPosition, item)
        }
        helper.getView<View>(R.id.tv_btn_manage).setOnClickListener {
            clickButtonManage.invoke(helper.adapterPosition, item)
        }
    }
}
