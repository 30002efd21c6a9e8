/*
 * Reserves gap space around RecyclerView items and paints a divider drawable into part of that
 * space. getItemOffsets decides which edges get mSize pixels, from the gravity flags, the
 * decoration orientation and the item's position. The grid helpers at the bottom widen "first" and
 * "last" to whole rows or spans when the layout manager is a GridLayoutManager. onDraw calls
 * getItemOffsets again for each attached child and paints only where a bottom (vertical) or right
 * (horizontal) offset is non-zero. Size, padding, gravity and drawable are plain fields read at
 * layout and draw time, so set them before the list lays out or request a new layout afterwards.
 */
package com.xa.heard.widget.itemdecoration

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 *没有rv加line(拿GridLayoutManager来判断的)
 * 没有行加line
 * */
class MyDividerItemDecoration(context: Context, orientation: Int) : RecyclerView.ItemDecoration() {
    private val TAG = "DividerItem"
    /**
     * Single-attribute array for obtainStyledAttributes; index 0 of the returned TypedArray maps
     * to android:listDivider.
     */
    private val ATTRS = intArrayOf(android.R.attr.listDivider)
    private var mDivider: Drawable? = null
    /**
     * Scratch rects reused on every draw pass so no Rect is allocated per child; mBounds receives
     * decorated child bounds and mOffsets the recomputed offsets.
     */
    private val mBounds = Rect()
    private val mOffsets = Rect()
    private var mOrientation: Int = 0
    /**
     * Divider thickness in pixels. It stays 0 until setSize is called, and until then every offset
     * is 0 and both draw loops skip every child.
     */
    private var mSize: Int = 0
    /**
     * Inset in pixels trimmed from both ends of each divider line, on top of the parent's own
     * padding.
     */
    private var mPadding: Int = 0
    /**
     * Bit flags from the companion object; combined values 3, 5 and 6 are matched as literals in
     * getItemOffsets, and any other value leaves the offsets unset.
     */
    private var mGravity = GRAVITY_ALL


    /**
     * 设置分割线的位置
     *
     * */
    fun setGravity(gravity: Int) {
        this.mGravity = gravity
    }

    /**
     * 设置分割线的宽度
     *
     * */
    fun setSize(resource: Resources, size: Int) {
        // size is a dimension resource id, not a pixel count; getDimensionPixelSize converts it
        // for the current display density.
        this.mSize = resource.getDimensionPixelSize(size)
    }

    /**
     * 设置分割线两端的内边距
     *
     * */
    fun setPadding(resource: Resources, size: Int) {
        this.mPadding = resource.getDimensionPixelSize(size)
    }


    /**
     * 设置分割线的方向
     * @param orientation
     */
    fun setOrientation(orientation: Int) {
        // Only the two LinearLayout constants pass; the constructor also goes through here, so a
        // bad orientation fails at construction.
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw IllegalArgumentException("Invalid orientation. It should be either HORIZONTAL or VERTICAL")
        }
        mOrientation = orientation
    }

    /**
     * 设置分割线的绘制资源
     * @param drawable
     */
    fun setDrawable(drawable: Drawable) {
        mDivider = drawable
    }

    init {
        // The theme's list divider becomes the default drawable; setDrawable can replace it later.
        val array = context.obtainStyledAttributes(ATTRS)
        mDivider = array.getDrawable(0)
        if (mDivider == null) {
            Log.w(
                TAG,
                "@android:attr/listDivider was not set in the theme used for this " + "DividerItemDecoration. Please set that attribute all call setDrawable()"
            )
        }
        // The TypedArray goes back to its pool here, so it must not be read after this line.
        array.recycle()
        setOrientation(orientation)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Without a layout manager or a drawable nothing is drawn; getItemOffsets also returns
        // zero insets for a null drawable, so no empty gaps are left.
        if (parent.layoutManager == null || mDivider == null) {
            return
        }
        // VERTICAL draws horizontal lines under items; the other value draws vertical lines to the
        // right of items.
        if (mOrientation == VERTICAL) {
            drawVertical(c, parent)
        } else {
            drawHorizontal(c, parent)
        }

    }

    private fun drawVertical(canvas: Canvas, parent: RecyclerView) {
        // save and the matching restore keep the clip below from affecting later drawing on the
        // same canvas.
        canvas.save()
        val left: Int
        val right: Int
        // With clipToPadding the lines span the padded content area minus mPadding and are clipped
        // to that area; otherwise they run the full width minus mPadding. Example: width 400,
        // padding 16 on each side and mPadding 8 give left 24 and right 376.
        if (parent.clipToPadding) {
            left = parent.paddingLeft + mPadding
            right = parent.width - parent.paddingRight - mPadding
            canvas.clipRect(
                left, parent.paddingTop,
                right, parent.height - parent.paddingBottom
            )
        } else {
            left = 0 + mPadding
            right = parent.width - mPadding
        }

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            // Cleared first because getItemOffsets writes only on some branches; otherwise a value
            // left from the previous child would decide this one.
            mOffsets.setEmpty()
            getItemOffsets(mOffsets, parent.getChildLayoutPosition(child), parent)
            // Only a bottom offset is painted; a top-only offset, such as GRAVITY_STARTL on the
            // first row, reserves space but draws nothing here.
            if (mOffsets.bottom == 0) {
                continue
            }
            parent.getDecoratedBoundsWithMargins(child, mBounds)
            // The decorated bounds already include the reserved offset, so the line sits flush at
            // the bottom of that gap; adding translationY keeps it attached while the item
            // animates. Example: decorated bottom 200, mSize 2 and translation 0 give a line from
            // y 198 to 200.
            val bottom = mBounds.bottom + Math.round(child.translationY)
            val top = bottom - mSize

            mDivider?.setBounds(left, top, right, bottom)
            mDivider?.draw(canvas)
        }
        canvas.restore()
    }

    // canvas.clipRect()只对canvas之后有效，之前没效果
    private fun drawHorizontal(canvas: Canvas, parent: RecyclerView) {
        canvas.save()

        val top: Int
        val bottom: Int
        if (parent.clipToPadding) {
            top = parent.paddingTop + mPadding
            bottom = parent.height - parent.paddingBottom - mPadding
            canvas.clipRect(
                parent.paddingLeft, top,
                parent.width - parent.paddingRight, bottom
            )
        } else {
            top = 0 + mPadding
            bottom = parent.height - mPadding
        }

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            mOffsets.setEmpty()
            getItemOffsets(mOffsets, parent.getChildLayoutPosition(child), parent)
            // Mirrors drawVertical on the x axis: only a right offset is painted, ending at the
            // decorated right edge plus translationX and reaching mSize pixels leftward.
            if (mOffsets.right == 0) {
                continue
            }
            parent.layoutManager?.getDecoratedBoundsWithMargins(child, mBounds)

            val right = mBounds.right + Math.round(child.translationX)
            val left = right - mSize

            mDivider?.setBounds(left, top, right, bottom)
            mDivider?.draw(canvas)
        }
        canvas.restore()
    }

    /**
     * RecyclerView's newer getItemOffsets overload calls this one by default with the child's
     * layout position, and both draw methods call it directly. Branches that set nothing leave
     * outRect as the caller passed it.
     */
    override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
        if (mDivider == null) {
            outRect.set(0, 0, 0, 0)
            return
        }
        // "First" and "last" mean adapter item 0 or itemCount - 1, or under a grid the whole first
        // or last row (vertical) or span column (horizontal).
        when (mGravity) {
            GRAVITY_STARTL -> {
                if (mOrientation == VERTICAL) {
                    if (isFirstItem(itemPosition) || isFirstRow(itemPosition, parent)) {
                        outRect.set(0, mSize, 0, 0)
                    }
                } else {
                    if (isFirstItem(itemPosition) || isFirstSpan(itemPosition, parent)) {
                        outRect.set(mSize, 0, 0, 0)
                    }
                }
            }
            // STARTL | END: a gap before the first row and after the last row, none between rows.
            3 -> {
                if (mOrientation == VERTICAL) {
                    if (isFirstItem(itemPosition) || isFirstRow(itemPosition, parent)) {
                        outRect.set(0, mSize, 0, 0)
                    } else if (isLastItem(itemPosition, parent) || isLastRow(itemPosition, parent)) {
                        outRect.set(0, 0, 0, mSize)
                    }
                } else {
                    if (isFirstItem(itemPosition) || isFirstSpan(itemPosition, parent)) {
                        outRect.set(mSize, 0, 0, 0)
                    } else if (isLastItem(itemPosition, parent) || isLastSpan(itemPosition, parent)) {
                        outRect.set(0, 0, mSize, 0)
                    }
                }
            }
            // Gaps only between rows; the last row gets none.
            GRAVITY_MIDDLE -> {
                if (mOrientation == VERTICAL) {
                    if (isLastItem(itemPosition, parent) || isLastRow(itemPosition, parent)) {
                        outRect.set(0, 0, 0, 0)
                    } else {
                        outRect.set(0, 0, 0, mSize)
                    }
                } else {
                    if (isLastItem(itemPosition, parent) || isLastSpan(itemPosition, parent)) {
                        outRect.set(0, 0, 0, 0)
                    } else {
                        outRect.set(0, 0, mSize, 0)
                    }
                }
            }
            GRAVITY_END -> {
                if (mOrientation == VERTICAL) {
                    if (isLastItem(itemPosition, parent) || isLastRow(itemPosition, parent)) {
                        outRect.set(0, 0, 0, mSize)
                    }
                } else {
                    if (isLastItem(itemPosition, parent) || isLastSpan(itemPosition, parent)) {
                        outRect.set(0, 0, mSize, 0)
                    }
                }
            }
            // STARTL | MIDDLE: the first row gets gaps on both sides, middle rows after themselves
            // and the last row none; in a one-row list the first-row branch wins.
            5 -> {
                if (mOrientation == VERTICAL) {
                    if (isFirstItem(itemPosition) || isFirstRow(itemPosition, parent)) {
                        outRect.set(0, mSize, 0, mSize)
                    } else if (isLastItem(itemPosition, parent) || isLastRow(itemPosition, parent)) {
                        outRect.set(0, 0, 0, 0)
                    } else {
                        outRect.set(0, 0, 0, mSize)
                    }

                } else {
                    if (isFirstItem(itemPosition) || isFirstSpan(itemPosition, parent)) {
                        outRect.set(mSize, 0, mSize, 0)
                    } else if (isLastItem(itemPosition, parent) || isLastSpan(itemPosition, parent)) {
                        outRect.set(0, 0, 0, 0)
                    } else {
                        outRect.set(0, 0, mSize, 0)
                    }
                }

            }
            // END | MIDDLE: every item gets a trailing gap with no position check, the last one
            // included.
            6 -> {
                if (mOrientation == VERTICAL) {
                    outRect.set(0, 0, 0, mSize)
                } else {
                    outRect.set(0, 0, mSize, 0)
                }
            }

            // Like 5, except the last row keeps its trailing gap, so every item has one after it
            // and the first row also has one before it.
            GRAVITY_ALL -> {
                if (mOrientation == VERTICAL) {
                    if (isFirstItem(itemPosition) || isFirstRow(itemPosition, parent)) {
                        outRect.set(0, mSize, 0, mSize)
                    } else {
                        outRect.set(0, 0, 0, mSize)
                    }

                } else {
                    if (isFirstItem(itemPosition) || isFirstSpan(itemPosition, parent)) {
                        outRect.set(mSize, 0, mSize, 0)
                    } else {
                        outRect.set(0, 0, mSize, 0)
                    }
                }

            }

        }
    }

    private fun isLastRow(itemPosition: Int, parent: RecyclerView): Boolean {
        val layoutManager = parent.layoutManager
        // Each grid helper returns false for any layout manager that is not a GridLayoutManager,
        // and its arithmetic treats every item as taking exactly one span.
        if (layoutManager is GridLayoutManager) {
            when (layoutManager.orientation) {
                HORIZONTAL -> if ((itemPosition + 1) % layoutManager.spanCount == 0) {
                    return true
                }
                VERTICAL -> {
                    val spanCount = layoutManager.spanCount
                    // In a vertical grid an item is in the last row when fewer than spanCount
                    // items follow it. Example: spanCount 3 and itemCount 9 give positions 6, 7
                    // and 8. A missing adapter counts as 0 items.
                    if ((parent.adapter?.itemCount ?: 0) - itemPosition - 1 < spanCount) {
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun isFirstRow(itemPosition: Int, parent: RecyclerView): Boolean {
        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            when (layoutManager.orientation) {
                // In a horizontal grid spans run down each column, so the first row is every
                // position divisible by spanCount: 0, 3 and 6 for spanCount 3.
                HORIZONTAL -> if (itemPosition % layoutManager.spanCount == 0) {
                    return true
                }
                VERTICAL -> if (itemPosition < layoutManager.spanCount) {
                    return true
                }
            }
        }
        return false
    }

    private fun isLastSpan(itemPosition: Int, parent: RecyclerView): Boolean {
        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            when (layoutManager.orientation) {
                HORIZONTAL -> {
                    val spanCount = layoutManager.spanCount
                    // In a horizontal grid the last span column is the last spanCount positions,
                    // the same test isLastRow uses for vertical grids.
                    if ((parent.adapter?.itemCount ?: 0) - itemPosition - 1 < spanCount) {
                        return true
                    }
                }
                VERTICAL -> if ((itemPosition + 1) % layoutManager.spanCount == 0) {
                    return true
                }
            }
        }
        return false
    }

    private fun isFirstSpan(itemPosition: Int, parent: RecyclerView): Boolean {
        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            when (layoutManager.orientation) {
                HORIZONTAL -> if (itemPosition < layoutManager.spanCount) {
                    return true
                }

                // In a vertical grid with spanCount 3, positions 0, 3 and 6 start their rows.
                VERTICAL -> if (itemPosition % layoutManager.spanCount == 0) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 判断是否是最后一个item
     *
     */
    private fun isLastItem(itemPosition: Int, parent: RecyclerView): Boolean {
        // With no adapter the count is 0 and the target is -1, so no position matches.
        return itemPosition == (parent.adapter?.itemCount ?: 0) - 1

    }

    /**
     * 判断是否是第一个item
     *
     *
     */
    private fun isFirstItem(itemPosition: Int): Boolean {
        return itemPosition == 0
    }


    companion object {
        const val HORIZONTAL = LinearLayout.HORIZONTAL
        const val VERTICAL = LinearLayout.VERTICAL
        /**
         * Single-bit flags; 3, 5 and 6 in getItemOffsets are their pairwise ORs, and GRAVITY_ALL
         * sets all three bits.
         */
        const val GRAVITY_STARTL = 0b1
        const val GRAVITY_END = 0b10
        const val GRAVITY_MIDDLE = 0b100
        const val GRAVITY_ALL = 0b111

    }

}
