/*
 * Resolves the fail icon by id on every call; the cast throws when the view is missing or not an
 * ImageView.
 */
package com.xa.heard.adapter

import android.view.View
import android.widget.ImageView
import com.xa.heard.R

/** 视图查找:失败图标 */
internal class ChatFailLookup(private val itemView: View) : () -> ImageView {
    override fun invoke(): ImageView = itemView.findViewById<View>(R.id.iv_chat_fail) as ImageView
}
