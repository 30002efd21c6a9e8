/*
 * Searches for the checkbox on every invoke; the cast throws when the view is absent or not a
 * CheckBox.
 */
package com.xa.heard.adapter

import android.view.View
import android.widget.CheckBox
import com.xa.heard.R

/** 视图查找:复选框 */
internal class CheckLookup(private val itemView: View) : () -> CheckBox {
    override fun invoke(): CheckBox = itemView.findViewById<View>(R.id.cb_chat) as CheckBox
}
