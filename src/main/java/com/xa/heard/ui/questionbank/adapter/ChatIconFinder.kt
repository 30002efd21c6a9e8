/*
 * Finds iv_chat_type_voice inside itemView on each call and returns it as an ImageView, with no
 * caching.
 */
package com.xa.heard.ui.questionbank.adapter

import android.view.View
import android.widget.ImageView
import com.xa.heard.R

internal class ChatIconFinder(private val itemView: View) : () -> ImageView {
    override fun invoke() = itemView.findViewById<View>(R.id.iv_chat_type_voice) as ImageView
}
