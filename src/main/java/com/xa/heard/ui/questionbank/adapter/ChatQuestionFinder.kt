/*
 * Finds tv_chat_see_question inside itemView each time it is invoked and casts it to TextView.
 */
package com.xa.heard.ui.questionbank.adapter

import android.view.View
import android.widget.TextView
import com.xa.heard.R

internal class ChatQuestionFinder(private val itemView: View) : () -> TextView {
    override fun invoke() = itemView.findViewById<View>(R.id.tv_chat_see_question) as TextView
}
