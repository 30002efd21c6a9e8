/*
 * Looks up cb_chat in itemView each time it is called and casts it to CheckBox, throwing if the
 * view is absent.
 */
package com.xa.heard.ui.questionbank.adapter

import android.view.View
import android.widget.CheckBox
import com.xa.heard.R

internal class CheckFinder(private val itemView: View): () -> CheckBox {
    override fun invoke() = itemView.findViewById<View>(R.id.cb_chat) as CheckBox
}
