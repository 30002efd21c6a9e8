/*
 * Looks up the chat text view fresh on each invoke; the unchecked cast throws if the id is absent
 * or not a TextView.
 */
package com.xa.heard.adapter

import android.view.View
import android.widget.TextView
import com.xa.heard.R

/** 视图查找:聊天文案 */
internal class ChatContentLookup(private val itemView: View) : () -> TextView {
    override fun invoke(): TextView = itemView.findViewById<View>(R.id.tv_chat_content) as TextView
}
