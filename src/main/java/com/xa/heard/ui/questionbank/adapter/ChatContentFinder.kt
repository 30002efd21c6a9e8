/*
 * Each invocation searches itemView for tv_chat_content and returns it cast to TextView, with no
 * caching.
 */
package com.xa.heard.ui.questionbank.adapter

import android.view.View
import android.widget.TextView
import com.xa.heard.R

internal class ChatContentFinder(private val itemView: View) : () -> TextView {
    override fun invoke() = itemView.findViewById<View>(R.id.tv_chat_content) as TextView
}
