/*
 * Finds iv_media_voice_flag within itemView on each call and returns it as an ImageView.
 */
package com.xa.heard.ui.questionbank.adapter

import android.view.View
import android.widget.ImageView
import com.xa.heard.R

internal class ChatVoiceFlagFinder(private val itemView: View) : () -> ImageView {
    override fun invoke() = itemView.findViewById<View>(R.id.iv_media_voice_flag) as ImageView
}
