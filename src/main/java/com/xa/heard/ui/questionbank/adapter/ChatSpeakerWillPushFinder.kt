/*
 * Looks up tv_chat_speaker_will_push in itemView on each call and casts it to TextView, throwing
 * if the lookup returns null.
 */
package com.xa.heard.ui.questionbank.adapter

import android.view.View
import android.widget.TextView
import com.xa.heard.R

internal class ChatSpeakerWillPushFinder(private val itemView: View) : () -> TextView {
    override fun invoke() = itemView.findViewById<View>(R.id.tv_chat_speaker_will_push) as TextView
}
