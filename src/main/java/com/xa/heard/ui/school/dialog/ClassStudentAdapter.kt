/*
 * Binds class members into a selectable list. Each row shows the user name, tinted and iconed by
 * the item's selected flag. A click on the row container reports the row's current adapter
 * position and its item to clickCallback.
 */
package com.xa.heard.ui.school.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.ui.questionbank.bean.ClassPersonBean

class ClassStudentAdapter(
    data: List<ClassPersonBean>,
    private val clickCallback: (position: Int, item: ClassPersonBean) -> Unit
) : BaseQuickAdapter<ClassPersonBean, BaseViewHolder>(R.layout.item_class_device, data) {

    override fun convert(helper: BaseViewHolder, item: ClassPersonBean) {
        helper.getView<TextView>(R.id.tv_content)?.apply {
            text = item.userName
            val colorId = if (item.selected) R.color.dialog_right_btn else R.color.black
            setTextColor(mContext.resources.getColor(colorId))
        }

        helper.getView<ImageView>(R.id.iv_icon)?.apply {
            val resId = if (item.selected) R.mipmap.icon_selected else R.mipmap.icon_non
            setImageDrawable(mContext.getDrawable(resId))
        }

        // The adapter never toggles selected itself, so the callback must change the item and
        // refresh the row for the new state to show.
        helper.getView<View>(R.id.cl_item_container)?.apply {
            setOnClickListener {
                clickCallback.invoke(helper.bindingAdapterPosition, item)
            }
        }
    }
}
