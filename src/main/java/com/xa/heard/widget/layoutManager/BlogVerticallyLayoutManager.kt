/*
 * Lays out adapter items in one vertical column at the left edge, attaching views only as
 * scrolling exposes them and recycling views that leave the screen. onLayoutChildren stacks items
 * from the first attached position, or from a position set by scrollToPosition, and then shifts
 * them by the old first child's top so that a relayout keeps the scroll position.
 * scrollVerticallyBy asks fill to attach views at the leading edge and to clamp the distance at
 * either end. It then offsets all children and lets recycle drop views lying wholly outside
 * 0..mHeight. Children are kept in adapter order, which the edge lookups at indices 0 and
 * childCount - 1 depend on.
 */
package com.xa.heard.widget.layoutManager

import android.app.Activity
import android.graphics.PointF
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import java.util.HashSet
import kotlin.math.abs

class BlogVerticallyLayoutManager(private val activity: Activity) : RecyclerView.LayoutManager(),
    RecyclerView.SmoothScroller.ScrollVectorProvider {

    /**
     * Viewport height, used as the bottom limit by fill and recycle; it is refreshed from height
     * on every onLayoutChildren.
     */
    private var mHeight: Int = 0

    private var mItemHeight: Int = 0

    /**
     * Adapter position requested by scrollToPosition and consumed by the next onLayoutChildren.
     */
    private var mPendingPosition: Int = RecyclerView.NO_POSITION

    private var parent: Int = 10

    /**
     *  拿布局高度
     */
    private fun initHeight() {
        val outMetrics = DisplayMetrics()
        activity.window.windowManager.defaultDisplay.getMetrics(outMetrics)
        mHeight = height
    }


    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        initHeight()
        // Items are added until they cover the height plus 200 extra pixels, so some content
        // already lies below the bottom edge before any scroll.
        var totalHeight = height + 200
        var top = 0
        var position = 0
        var bottom = 0
        if (childCount != 0) {
            val view = getChildAt(0)
            position = if (view == null) 0 else getPosition(view)
            val getChildAt = getChildAt(0)
            // Although named bottom, this holds the first child's current top, for example -120
            // once scrolled; offsetChildrenVertical applies it after the fresh layout so items
            // return to where they were.
            bottom = if (getChildAt == null) 0 else getDecoratedTop(getChildAt)
            val getChildAt1 = getChildAt(0)
            mItemHeight = if (getChildAt1 == null) 0 else getDecoratedMeasuredHeight(getChildAt1)
        }
        // A position set by scrollToPosition replaces the resumed one and is then reset to
        // NO_POSITION, so it applies to the next layout pass only.
        if (mPendingPosition != RecyclerView.NO_POSITION) {
            position = mPendingPosition
            // An offset of zero puts the requested item flush with the top edge.
            bottom = 0
            mPendingPosition = RecyclerView.NO_POSITION
        }
        // Every view is scrapped first so that the loop below can take them back from the recycler
        // without duplicates.
        detachAndScrapAttachedViews(recycler)
        var left = 0
        while (totalHeight > 0 && position < state.itemCount) {
            val viewForPosition = recycler.getViewForPosition(position)
            addView(viewForPosition)
            // No extra used space is passed, so each child measures against the full available
            // size.
            measureChild(viewForPosition, 0, 0)
            layoutDecorated(
                viewForPosition,
                left,
                top,
                left + getDecoratedMeasuredWidth(viewForPosition),
                top + getDecoratedMeasuredHeight(viewForPosition)
            )
            position++
            top += getDecoratedMeasuredHeight(viewForPosition)
            totalHeight -= getDecoratedMeasuredHeight(viewForPosition)
        }
        logChildCount("onLayoutChildren", recycler)
        offsetChildrenVertical(bottom)
    }

    override fun scrollToPosition(position: Int) {
        if (position >= 0 && position < itemCount) {
            this.mPendingPosition = position
            requestLayout()
        }
    }

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State,
        position: Int
    ) {
        val linearSmoothScroller = LinearSmoothScroller(recyclerView.context)
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }

    override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
        if (childCount == 0) {
            return null
        }
        // The result points up (-1) when the target lies before the first attached item and down
        // otherwise, so the smooth scroller moves toward the target.
        val firstChildPos = getPosition(getChildAt(0)!!)
        val direction = if (targetPosition < firstChildPos) -1 else 1
        return PointF(0f, direction.toFloat())
    }

    private fun logChildCount(str: String, recycler: RecyclerView.Recycler) {
        Log.d(
            str,
            "childCount = " + childCount + " -- scrapSize = " + recycler.scrapList.size
        )
    }


    /**
     * 滚动的计算由fill 方法完成
     */
    override fun scrollVerticallyBy(
        dy: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State?
    ): Int {
        // No scroll happens when nothing is attached, dy is 0, or every item is attached and the
        // laid out items fit within the height.
        if (childCount == 0 || dy == 0
            || (getPosition(getChildAt(0)!!) == 0 && getDecoratedTop(getChildAt(0)!!) >= 0
                && getPosition(getChildAt(childCount - 1)!!) == itemCount - 1
                && getDecoratedBottom(getChildAt(childCount - 1)!!) <= height)  //数据太少，不足一屏，不需要滚动
        ) {
            return 0
        }
        // fill both attaches the new views and returns the distance to move, which can be smaller
        // than dy at either end.
        val realOffset = fill(dy, recycler)
        // Children move opposite to dy, so a positive dy shifts the content up.
        offsetChildrenVertical(-realOffset)
        //回收越界，子View
        recycle(realOffset, recycler)
        // Returning the clamped offset tells RecyclerView how much scroll was consumed, so
        // movement stops at an edge.
        return realOffset
    }

    /**
     * 依次填充 子view
     */
    private fun fill(dy: Int, recycler: RecyclerView.Recycler): Int {
        var left: Int;
        var right: Int;
        var top = 0;
        var bottom = 0;
        var viewCache: View? = null;
        // topOffset is the distance that newly added items still have to cover; it starts at the
        // scroll distance.
        var topOffset: Int = abs(dy)

        var position = -1;
        if (dy > 0) {
            viewCache = getChildAt(childCount - 1)
            position = getPosition(viewCache!!) + 1
            bottom = getDecoratedBottom(viewCache);
            //已到最后一个item，修正滑动距离
            if (position >= itemCount && bottom - topOffset < mHeight) {
                // The last item is already attached and cannot move the full distance, so the move
                // stops with its bottom at mHeight; for example, bottom 1100, mHeight 1000 and dy
                // 300 give 100.
                return bottom - mHeight
            }

            if (bottom - topOffset > mHeight) { // not need to fill,quick return。
                // Enough content already lies below the edge after this move, so no view is added.
                return dy
            }
        }

        if (dy < 0) {
            viewCache = getChildAt(0)
            position = getPosition(viewCache!!) - 1
            top = getDecoratedTop(viewCache);
            //已到第一个item，修正滑动距离
            if (position < 0 && top + topOffset > 0) {
                // Returning the first item's top, for example -50 for dy -200, moves it exactly
                // back to the top edge.
                return top
            }
            if (top + topOffset < 0) {
                // The first child still covers the top edge after this move, so nothing is added.
                return dy
            }
        }

        // The loop stops once the added heights cover the distance or the positions run out at
        // either end.
        while (topOffset > 0 && position >= 0 && position < itemCount) {
            val view = recycler.getViewForPosition(position)//k-v缓存，有则直接返回，无间创建view
            //根据viewGroup的排布顺序，添加view
            if (dy > 0) addView(view)
            else addView(view, 0);//滚动频繁的话，要优化

            measureChild(view, 0, 0)
            // 到相应位置然后布局
            if (dy >= 0) {
                // Forward items are stacked below the previous bottom and backward items above the
                // previous top, starting from the edge child read above.
                left = 0
                top = bottom
                right = left + 0 + getDecoratedMeasuredWidth(view);
                bottom = top + getDecoratedMeasuredHeight(view);
            } else {
                left = 0
                bottom = top
                right = left + getDecoratedMeasuredWidth(view) - 0;
                top = bottom - getDecoratedMeasuredHeight(view);
            }
            //放到指定位置
            layoutDecorated(view, left, top, right, bottom);

            if (dy > 0) {
                position++
            } else {
                position--
            }
            if (position >= 0 && position < itemCount) {
                // Height is subtracted only while another position exists; otherwise the bounds
                // check ends the loop.
                topOffset -= getDecoratedMeasuredHeight(view)
            }
        }
        //已到最后一个item，修正滑动距离
        if (dy > 0 && position >= itemCount && bottom - abs(dy) < mHeight) {
            // This is the same end clamp as above, now using the bottom of the last view added in
            // the loop.
            return bottom - mHeight
        }
        //已到第一个item，修正滑动距离
        if (dy < 0 && position < 0 && top + abs(dy) > 0) {
            // This is the same start clamp, using the top of the last view added in the loop.
            return top
        }
        return dy;
    }

    /**
     * recycle
     */
    private fun recycle(realOffset: Int, recycler: RecyclerView.Recycler) {
        // Views are collected first and removed afterwards, so removal does not shift the indices
        // being scanned.
        val removeViews: MutableSet<View> = HashSet()
        if (realOffset > 0) {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                // Scanning stops at the first child that still reaches the viewport, so only a
                // leading run of views fully above the top is removed.
                if (getDecoratedBottom(child!!) >= 0) {
                    break
                }
                removeViews.add(child)
            }
        }
        if (realOffset < 0) {
            for (i in childCount - 1 downTo 0) {
                val child = getChildAt(i) //第i个view
                // Mirrors the loop above: it removes only a trailing run of views whose top lies
                // below mHeight.
                if (getDecoratedTop(child!!) <= mHeight) {
                    break
                }
                removeViews.add(child);
            }
        }
        //在运行期间循环删除资源
        for (child in removeViews) {
            removeAndRecycleView(child, recycler)
        }
        removeViews.clear();
    }

    override fun canScrollVertically(): Boolean {
        return true;
    }

    override fun isAutoMeasureEnabled(): Boolean {
        return true;
    }

}
