/*
 * Folding sets GONE rather than INVISIBLE, so the hidden area gives up its space and views
 * constrained to it are laid out again.
 */
package com.xa.heard.ui.listeningtask.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

/** 任务详情的折叠区: close() folds it away, open() shows it again. */
class TaskFoldLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    fun open() {
        visibility = View.VISIBLE
    }

    fun close() {
        visibility = View.GONE
    }
}
