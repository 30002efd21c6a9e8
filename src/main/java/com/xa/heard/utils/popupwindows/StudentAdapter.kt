/*
 * Renders each student's content as a row in the popup list. The row at the selected position gets
 * the highlight colours, and the rest are black on white. A tap on an unselected row records its
 * position and calls onSelected with that position and its item; tapping the selected row does
 * nothing. setSelectedPosition moves the highlight from outside.
 */
package com.xa.heard.utils.popupwindows

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.utils.rxjava.response.FamilyUserResponse

class StudentAdapter(
    currPos: Int,
    data: MutableList<FamilyUserResponse.StudentBean>,
    var onSelected: (
        position: Int, item: FamilyUserResponse.StudentBean
    ) -> Unit,
) :
    BaseQuickAdapter<FamilyUserResponse.StudentBean, BaseViewHolder>(
        R.layout.spinner_student_item_drop, data
    ) {

    /**
     * This is an index into data. An index outside the list's range highlights no row.
     */
    private var mSelectedPos: Int = currPos

    fun setSelectedPosition(currPos: Int) {
        mSelectedPos = currPos
        // Every row is redrawn because both the old and the new row change colour.
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: FamilyUserResponse.StudentBean) {
        val tv = helper.getView<TextView>(R.id.tv_select_text)
        tv.text = item.content

        // 选中项tv改变
        if (mSelectedPos == helper.adapterPosition) {
            tv.setTextColor(mContext.resources.getColor(R.color.dialog_right_btn))
            tv.setBackgroundColor(mContext.resources.getColor(R.color.color_ffe7f6ff))
        } else {
            tv.setTextColor(mContext.resources.getColor(R.color.black))
            tv.setBackgroundColor(mContext.resources.getColor(R.color.white))
        }

        tv.setOnClickListener {
            if (mSelectedPos != helper.adapterPosition) {
                // Only the index changes here, with no redraw, so the old highlight stays visible
                // until the rows are bound again.
                mSelectedPos = helper.adapterPosition
                onSelected(helper.adapterPosition, data[helper.adapterPosition])
            }
        }
    }
}
