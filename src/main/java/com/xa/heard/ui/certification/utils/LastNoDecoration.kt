/*
 * Reserves space after each item and paints the theme's list divider into it, skipping the item at
 * the adapter's final position. getItemOffsets and onDraw share isLast and the orientation check,
 * so the space and the drawing agree on which items get a divider. When the theme has no
 * listDivider, no space is reserved and nothing is drawn.
 */
package com.xa.heard.ui.certification.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * The list's divider (android:listDivider) between the items, none after the last one.
 * orientation is LinearLayout.HORIZONTAL or LinearLayout.VERTICAL, as the list scrolls.
 */
class LastNoDecoration(context: Context, private val orientation: Int) : RecyclerView.ItemDecoration() {

    /**
     * The styled attributes are recycled right after the drawable is read, as TypedArray requires.
     */
    private val mDivider: Drawable? = context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider)).run {
        val drawable = getDrawable(0)
        recycle()
        drawable
    }

    /**
     * With 5 items, position 4 is the last. A child whose position is unknown reports -1, which
     * matches only when the adapter is empty or missing.
     */
    private fun isLast(parent: RecyclerView, view: View): Boolean =
        parent.getChildAdapterPosition(view) == (parent.adapter?.itemCount ?: 0) - 1

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val divider = mDivider
        if (divider == null || isLast(parent, view)) {
            outRect.set(0, 0, 0, 0)
        } else if (orientation == LinearLayout.VERTICAL) {
            outRect.set(0, 0, 0, divider.intrinsicHeight)
        } else {
            outRect.set(0, 0, divider.intrinsicWidth, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = mDivider ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (isLast(parent, child)) continue
            if (orientation == LinearLayout.VERTICAL) {
                // The divider starts at the child's bottom edge, inside the gap reserved by
                // getItemOffsets.
                val top = child.bottom
                divider.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + divider.intrinsicHeight)
            } else {
                val left = child.right
                divider.setBounds(left, parent.paddingTop, left + divider.intrinsicWidth, parent.height - parent.paddingBottom)
            }
            divider.draw(c)
        }
    }
}
