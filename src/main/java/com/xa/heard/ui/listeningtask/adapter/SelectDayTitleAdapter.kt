/*
 * Shows a list of text choices with the row at index isSelect highlighted in blue text on a light
 * grey background, all others black on white. Setting isSelect does not refresh rows itself; the
 * caller must rebind for the highlight to move.
 */
package com.xa.heard.ui.listeningtask.adapter

import android.graphics.Color

import androidx.annotation.LayoutRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R

class SelectDayTitleAdapter(
    @LayoutRes layoutResId: Int,
    data: MutableList<String>
) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    var isSelect = 0

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tv_select_term, item)
            .setTextColor(
                R.id.tv_select_term,
                if (isSelect == helper.adapterPosition) Color.rgb(0x1e, 0x94, 0xd4) else Color.rgb(
                    0x00,
                    0x00,
                    0x00
                )
            )
            .setBackgroundColor(
                R.id.tv_select_term, if (isSelect == helper.adapterPosition)
                    Color.rgb(250, 250, 250) else Color.rgb(255, 255, 255)
            )
    }

    fun getSelectGradeName(): String {
        // Returns the highlighted text, or an empty string when getItem finds no item at that
        // index.
        return getItem(isSelect) ?: ""
    }
}
