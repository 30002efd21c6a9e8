/*
 * Returns tv_chat_will_push_time from itemView as a TextView, repeating the lookup on every call.
 */
package com.xa.heard.ui.questionbank.adapter

import android.view.View
import android.widget.TextView
import com.xa.heard.R

internal class ChatPushTimeFinder(private val itemView: View) : () -> TextView {
    override fun invoke() = itemView.findViewById<View>(R.id.tv_chat_will_push_time) as TextView
}
