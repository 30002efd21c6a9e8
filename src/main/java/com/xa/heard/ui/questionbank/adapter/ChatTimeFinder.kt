/*
 * Each invocation searches itemView for tv_chat_time and returns it cast to TextView.
 */
package com.xa.heard.ui.questionbank.adapter

import android.view.View
import android.widget.TextView
import com.xa.heard.R

internal class ChatTimeFinder(private val itemView: View) : () -> TextView {
    override fun invoke() = itemView.findViewById<View>(R.id.tv_chat_time) as TextView
}
