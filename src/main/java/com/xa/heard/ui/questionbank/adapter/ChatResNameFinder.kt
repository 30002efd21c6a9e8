/*
 * Looks up tv_res_name in itemView on each call and returns it as a TextView.
 */
package com.xa.heard.ui.questionbank.adapter

import android.view.View
import android.widget.TextView
import com.xa.heard.R

internal class ChatResNameFinder(private val itemView: View) : () -> TextView {
    override fun invoke() = itemView.findViewById<View>(R.id.tv_res_name) as TextView
}
