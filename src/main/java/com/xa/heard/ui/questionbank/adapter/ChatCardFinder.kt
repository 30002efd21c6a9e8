/*
 * Acts as a supplier that looks up card_chat_content in itemView on every call and casts it to
 * CardView.
 */
package com.xa.heard.ui.questionbank.adapter

import android.view.View
import androidx.cardview.widget.CardView
import com.xa.heard.R

internal class ChatCardFinder(private val itemView: View) : () -> CardView{
    override fun invoke() = itemView.findViewById<View>(R.id.card_chat_content) as CardView
}
