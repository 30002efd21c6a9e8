/*
 * Returns tv_chat_fail from itemView as a TextView, and the cast throws if the lookup finds
 * nothing.
 */
package com.xa.heard.ui.questionbank.adapter

import android.view.View
import android.widget.TextView
import com.xa.heard.R

internal class ChatFailMsgFinder(private val itemView: View) : () -> TextView {
    override fun invoke() = itemView.findViewById<View>(R.id.tv_chat_fail) as TextView
}
