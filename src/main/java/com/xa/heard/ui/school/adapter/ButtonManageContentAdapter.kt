/*
 * Binds draggable topic rows, each with a topic name, a classification line shown only when
 * allClassifyName is non-empty, and a delete icon. Tapping the icon reports the row's current
 * position and bean to the delete callback. That callback does nothing until one is supplied in
 * the constructor or through setDeleteCallback.
 */
package com.xa.heard.ui.school.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.utils.remotecontrol.engine.BtnTopicBean

class ButtonManageContentAdapter(data: MutableList<BtnTopicBean>, private var delete: (pos:Int, bean:BtnTopicBean) -> Unit = {_,_->}) : BaseItemDraggableAdapter<BtnTopicBean, BaseViewHolder>(R.layout.item_button_manage, data) {

    override fun convert(helper: BaseViewHolder, item: BtnTopicBean) {
        helper.getView<TextView>(R.id.tv_topic_name).text = "专题名称: ${item.name}"
        if (item.allClassifyName.isEmpty()){
            helper.getView<TextView>(R.id.tv_topic_title).visibility = View.GONE
        }else{
            helper.getView<TextView>(R.id.tv_topic_title).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.tv_topic_title).text = "专题分类: ${item.allClassifyName}"
        }

        helper.getView<View>(R.id.iv_delete).setOnClickListener {
            // The position is read at click time, so it reflects drag reordering; it can be
            // NO_POSITION (-1) if the holder is no longer bound.
            delete.invoke(helper.bindingAdapterPosition, item)
        }
    }

    // The click listener reads delete on each tap, so a new callback also applies to rows already
    // bound.
    fun setDeleteCallback(callback: (pos:Int, bean:BtnTopicBean)->Unit) {
        delete = callback
    }

}
