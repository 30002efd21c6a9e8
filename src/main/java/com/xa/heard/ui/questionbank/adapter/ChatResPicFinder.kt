/*
 * Each call finds img_res_photo in itemView and casts the result to ImageView.
 */
package com.xa.heard.ui.questionbank.adapter

import android.view.View
import android.widget.ImageView
import com.xa.heard.R

internal class ChatResPicFinder(private val itemView: View) : () -> ImageView {
    override fun invoke() = itemView.findViewById<View>(R.id.img_res_photo) as ImageView
}
