/*
 * Searches the item view for the card on every call, with no caching; a missing id or non-CardView
 * makes the cast throw.
 */
package com.xa.heard.adapter

import android.view.View
import androidx.cardview.widget.CardView
import com.xa.heard.R

/** 视图查找:卡片包裹 */
internal class ChatCardLookup(private val itemView: View) : () -> CardView {
    override fun invoke(): CardView = itemView.findViewById<View>(R.id.card_chat_content) as CardView
}
