/*
 * Shows group names as fixed-width tabs where one, downItem, is drawn highlighted, and the first
 * item is selected by default. Tapping a different tab calls the listener registered through
 * onClick with that tab's index, stores it as the selection and redraws every row. Selection is
 * held by string value, not by position.
 */
package com.xa.heard.ui.questionbank.adapter

import android.graphics.Color
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R

class DialogFeedbackGroupTopAdapter(layoutResId: Int, data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
    private var downListener: (Int) -> Unit = {}
    private var downItem: String? = null
    override fun convert(helper: BaseViewHolder, item: String) {
        // Each cell is a quarter of the screen width, so four tabs fit across.
        helper.itemView.layoutParams.width = mContext.resources.displayMetrics.widthPixels/4
        helper.setText(R.id.tv_student_group, item + "")
        // The selection defaults lazily to the first item on the first bind; with empty data it
        // stays null.
        if (downItem == null && data.size != 0) {
            downItem = data[0]
        }
        if (item == downItem) {
            helper.setBackgroundRes(R.id.tv_student_group, R.drawable.push_leaving_message_item_down)
            helper.setTextColor(R.id.tv_student_group, Color.WHITE)
        } else {
            helper.setBackgroundRes(R.id.tv_student_group, R.drawable.push_leaving_message_item_up)
            helper.setTextColor(R.id.tv_student_group, Color.parseColor("#00A2E9"))
        }
        helper.getView<View>(R.id.tv_student_group).setOnClickListener {
            // Tapping the already selected tab does nothing, so the listener fires only when the
            // selection changes.
            if (downItem == item) return@setOnClickListener
            // indexOf returns the first match, so if names repeat, the reported index can differ
            // from the tapped row.
            downListener.invoke(data.indexOf(item))
            downItem = item
            // A full refresh is needed so both the old and the new selected tab repaint.
            notifyDataSetChanged()
        }
    }

    /**
     * Register this before the user taps; until then the default no-op swallows selection changes.
     */
    fun onClick(onDown: (Int) -> Unit = {}) {
        downListener = onDown
    }
}
