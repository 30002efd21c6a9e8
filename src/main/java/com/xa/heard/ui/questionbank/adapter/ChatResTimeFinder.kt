/*
 * Returns tv_res_time from itemView cast to TextView, and nothing is cached between calls.
 */
package com.xa.heard.ui.questionbank.adapter

import android.view.View
import android.widget.TextView
import com.xa.heard.R

internal class ChatResTimeFinder(private val itemView: View) : () -> TextView {
    override fun invoke() = itemView.findViewById<View>(R.id.tv_res_time) as TextView
}
