/*
 * Binds class search results into the fixed item_join_class layout and reports presses on the
 * start button to clickCallback with the row position and the item.
 */
package com.xa.heard.ui.questionbank.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.ui.questionbank.bean.ManageCreateClassBean

class SearchJoinClassAdapter(
    data: MutableList<ManageCreateClassBean>,
    private val clickCallback: (Int, ManageCreateClassBean) -> Unit
) :
    BaseQuickAdapter<ManageCreateClassBean, BaseViewHolder>(
        R.layout.item_join_class, data
    ) {
    override fun convert(holder: BaseViewHolder, item: ManageCreateClassBean) {
        with(holder) {
            getView<TextView>(R.id.tv_class_name).text = item.classMsg
            getView<TextView>(R.id.tv_person_data).text = item.createUserName
            getView<TextView>(R.id.tv_create_time).text = item.getFormatDate()
            // The count is converted to a string and passed as the format argument of
            // student_count.
            getView<TextView>(R.id.tv_student_count).text = mContext.getString(R.string.student_count, item.studentCount.toString())
            getView<View>(R.id.tv_btn_start).setOnClickListener {
                // The position is read when the click happens, so it matches the row's current
                // place; RecyclerView returns NO_POSITION (-1) if the holder is no longer bound.
                clickCallback.invoke(holder.bindingAdapterPosition, item)
            }
        }
    }
}
