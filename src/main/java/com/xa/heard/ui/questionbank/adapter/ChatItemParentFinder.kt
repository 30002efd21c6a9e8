/*
 * Looks up con_parent_layout in itemView on each call, and the cast throws if the id is missing or
 * the view is not a ConstraintLayout.
 */
package com.xa.heard.ui.questionbank.adapter

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.xa.heard.R

internal class ChatItemParentFinder(private val itemView: View) : () -> ConstraintLayout {
    override fun invoke() = itemView.findViewById<View>(R.id.con_parent_layout) as ConstraintLayout
}
