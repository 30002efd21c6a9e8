/*
 * Resolves the voice flag image on each call without caching; the cast throws if it is missing or
 * not an ImageView.
 */
package com.xa.heard.adapter

import android.view.View
import android.widget.ImageView
import com.xa.heard.R

/** 视图查找:语音标记 */
internal class ChatVoiceFlagLookup(private val itemView: View) : () -> ImageView {
    override fun invoke(): ImageView = itemView.findViewById<View>(R.id.iv_chat_voice_flag) as ImageView
}
