/*
 * Looks up the scheduled push time view anew per call; the cast throws if it is absent or not a
 * TextView.
 */
package com.xa.heard.adapter

import android.view.View
import android.widget.TextView
import com.xa.heard.R

/** 视图查找:待推送时间 */
internal class ChatPushTimeLookup(private val itemView: View) : () -> TextView {
    override fun invoke(): TextView = itemView.findViewById<View>(R.id.tv_chat_will_push_time) as TextView
}
