/*
 * Each call finds iv_chat_fail in itemView afresh and casts the result to ImageView.
 */
package com.xa.heard.ui.questionbank.adapter

import android.view.View
import android.widget.ImageView
import com.xa.heard.R

internal class ChatFailFinder(private val itemView: View) : () -> ImageView {
    override fun invoke() = itemView.findViewById<View>(R.id.iv_chat_fail) as ImageView
}
