/*
 * Re-finds the playing marker on every invoke instead of caching it; a missing or non-TextView
 * view makes the cast throw.
 */
package com.xa.heard.adapter

import android.view.View
import android.widget.TextView
import com.xa.heard.R

/** 视图查找:正在播放标记 */
internal class ChatSpeakerPlayingLookup(private val itemView: View) : () -> TextView {
    override fun invoke(): TextView = itemView.findViewById<View>(R.id.tv_chat_speaker_playing) as TextView
}
