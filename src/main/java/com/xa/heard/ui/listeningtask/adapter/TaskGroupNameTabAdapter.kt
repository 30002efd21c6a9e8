/*
 * Shows a row of name tabs, with the selected tab drawn in the highlighted style and selection
 * tracked by the tab string itself. When nothing is selected yet and data is non-empty, binding
 * selects the first tab without a callback. Tapping another tab reports its index, records it and
 * redraws every row.
 */
package com.xa.heard.ui.listeningtask.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R

class TaskGroupNameTabAdapter(layoutResId: Int, data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
    private var downListener: (position: Int) -> Unit = { }
    private var downItem: String? = null
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tv_tab_name, "$item")

        if (downItem == null && data?.size != 0) {
            downItem = data[0]
        }
        if (item == downItem) {
            helper.setBackgroundRes(R.id.tv_tab_name, R.drawable.bg_agree)
            helper.setTextColor(R.id.tv_tab_name, Color.rgb(255, 255, 255))
        } else {
            helper.setBackgroundRes(R.id.tv_tab_name, R.drawable.bg_all_d)
            helper.setTextColor(R.id.tv_tab_name, Color.rgb(153, 153, 153))
        }


        helper.getView<TextView>(R.id.tv_tab_name).setOnClickListener {
            // Tapping the already selected tab fires no callback and triggers no redraw.
            if (downItem == item) {
                return@setOnClickListener
            }
            // indexOf returns the first match, so with duplicate names the reported index is that
            // of the first copy.
            downListener(data.indexOf(item))
            downItem = item
            // A full refresh is needed so the previously selected row loses its highlight.
            notifyDataSetChanged()
        }

    }

    /**
     * Replaces any earlier listener; calling it with no argument resets it to a no-op.
     */
    fun onClick(onDown: (Int) -> Unit = { }) {
        downListener = onDown
    }
}
