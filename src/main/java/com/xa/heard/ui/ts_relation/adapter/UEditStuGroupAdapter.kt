/*
 * Shows each student as a row with either a remove or an add button, chosen by the student's
 * is_select flag. A click posts an add or remove event carrying the item on the default EventBus.
 * This adapter never changes is_select or the list itself, so a subscriber must update the data
 * and refresh the rows.
 */
package com.xa.heard.ui.ts_relation.adapter

import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.eventbus.EditStuGroupAddEvent
import com.xa.heard.eventbus.EditStuGroupRemoveEvent
import com.xa.heard.model.bean.ManagerStuGroupBean
import org.greenrobot.eventbus.EventBus

class UEditStuGroupAdapter (layoutResId: Int, data: MutableList<ManagerStuGroupBean>) :
    BaseQuickAdapter<ManagerStuGroupBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: ManagerStuGroupBean) {
        // A null is_select matches neither test, so both buttons stay hidden.
        helper.setText(R.id.tv_name, item.student_name)
            .setGone(R.id.ll_remove, item.is_select ==true)
            .setGone(R.id.ll_add, item.is_select==false)
        helper.getView<LinearLayout>(R.id.ll_remove).setOnClickListener {
            EventBus.getDefault().post(EditStuGroupRemoveEvent(item))
        }
        helper.getView<LinearLayout>(R.id.ll_add).setOnClickListener {
            EventBus.getDefault().post(EditStuGroupAddEvent(item))
        }
    }
}
