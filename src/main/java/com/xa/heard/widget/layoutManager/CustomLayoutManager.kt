/*
 * Lays out a vertical list in which every item is given the first item's decorated size, so each
 * item's frame can be computed up front. onLayoutChildren fills mItemRects with frames stacked
 * from 0, sets the content height and turns any pending scrollToPosition into mSumDy. It then
 * attaches only the items whose frame intersects the visible window. mSumDy is the scroll offset
 * in content coordinates, and each view is placed at its frame minus mSumDy. scrollVerticallyBy
 * clamps the distance to the content, recycles off-screen views, attaches newly exposed frames at
 * the leading edge, then advances mSumDy and shifts all children.
 */
package com.xa.heard.widget.layoutManager

import android.content.Context
import android.graphics.Rect
import android.util.SparseArray
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.util.HashSet
import kotlin.math.max

class CustomLayoutManager(context: Context) : RecyclerView.LayoutManager() {

    /**
     * 存储所有Item的整个边框，上下左右，滑动的时候会比对
     */
    private var mItemRects: SparseArray<Rect> = SparseArray()

    /**
     * 记录Item总高度
     */
    private var mToteHeight: Int = 0

    /**
     * 记录Item 的宽 高 -- 包含了decoration的 --
     */
    private var mItemWidth: Int? = null
    private var mItemHeight: Int? = null
    /**
     * 记录累计滑动的距离
     */
    private var mSumDy: Int = 0

    /**
     * Position from scrollToPosition, which the next onLayoutChildren turns into mSumDy.
     */
    private var mPendingPosition = RecyclerView.NO_POSITION

    private lateinit var mContext: Context

    /**
     * 当onAttachedToWindow、adapter.notifyDataSetChanged()时被调用
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        //没有Item，界面空着吧
        if (itemCount == 0) {
            detachAndScrapAttachedViews(recycler)
            return
        }

        detachAndScrapAttachedViews(recycler)

        //获取第一个view，并测量
        val view = recycler.getViewForPosition(0)
        // Only position 0 is measured, and its decorated size becomes the frame size of every
        // item.
        measureChildWithMargins(view, 0, 0)

        //拿到第一个view的宽高
        mItemWidth = getDecoratedMeasuredWidth(view)
        mItemHeight = getDecoratedMeasuredHeight(view)

        //计算行数
        val consume = getVerticalSpace()    //控件适配后的高度
        val visibleCount = consume / mItemHeight!!

        //一开始，把所有的Item的Rect信息记录好，存入集合
        var topOffset = 0
        var bottomOffset: Int
        for (i in 0 until itemCount) {
            // Frames are stacked without gaps: with a height of 100, item 3 spans 300 to 400.
            bottomOffset = topOffset + mItemHeight!!
            val rect = Rect(0, topOffset, mItemWidth!!, bottomOffset)
            mItemRects.put(i, rect)
            topOffset += mItemHeight!!
        }

        //内容总高度至少为可视高度
        mToteHeight = max(topOffset, getVerticalSpace())
        if (mPendingPosition != RecyclerView.NO_POSITION) {
            // The requested item's frame top becomes the offset, which places that item at the top
            // edge.
            if (mPendingPosition < itemCount) mSumDy = mItemRects.get(mPendingPosition).top
            mPendingPosition = RecyclerView.NO_POSITION
        }
        // Caps the offset so the last page ends at the bottom edge; for example, 10 items of 100
        // in a 450 space give a total of 1000, so a request for item 8 (top 800) becomes 550. When
        // the content is shorter than the space, the cap is 0.
        mSumDy = minOf(mSumDy, mToteHeight - getVerticalSpace())

        //可视区域就布局出来，不可见的先不管
        val visibleRect: Rect = getVisibleArea(0)
        for (i in 0 until itemCount) {
            val rect = mItemRects.get(i)
            // Frames outside the current window get no view at all.
            if (!Rect.intersects(visibleRect, rect)) continue
            //得到view
            val itemView = recycler.getViewForPosition(i)
            addView(itemView)
            measureChildWithMargins(itemView, 0, 0)

            //绘制到指定位置
            layoutDecorated(itemView, rect.left, rect.top - mSumDy, rect.right, rect.bottom - mSumDy)
        }
    }


    init {
        mContext = context
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
    }

    override fun scrollVerticallyBy(
        dy: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ): Int {
        //实际要滑动的距离
        var travel: Int = dy

        // With nothing attached, dy is returned as is and mSumDy does not change.
        if (childCount <= 0) return travel
        //如果滑动到最顶部
        if (mSumDy + dy < 0) {
            // Clamps so that mSumDy never goes below 0; for example, mSumDy 30 and dy -100 give a
            // travel of -30.
            travel = -mSumDy
        } else if (mSumDy + dy > mToteHeight - getVerticalSpace()) {
            //如果滑动到最底部
            travel = mToteHeight - getVerticalSpace() - mSumDy
        }

        //回收越界子View
        val removeViews: MutableSet<View> = HashSet()
        // Recycling checks positions before this scroll is applied, removing the leading children
        // that are already fully above the top.
        if (travel > 0) {
            for (i in 0 until childCount) {
                val child: View? = getChildAt(i)
                if (getDecoratedBottom(child!!) - 0 >= 0) { //itemDecoration margin
                    break
                }
                removeViews.add(child)
            }
        }
        if (travel < 0) {
            for (i in childCount - 1 downTo 0) {
                val child: View? = getChildAt(i)
                if (getDecoratedTop(child!!) <= getVerticalSpace()) {
                    break
                }
                removeViews.add(child)
            }
        }
        //在运行期间循环删除资源
        for (child in removeViews) {
            removeAndRecycleView(child, recycler)
        }
        removeViews.clear()

        // This is the window after the move, so the loops below attach the items that will be
        // visible once the children are offset.
        val visibleRect: Rect = getVisibleArea(travel)
        //布局子View阶段
        if (travel >= 0) {
            //需要显示的item的position
            var pos: Int = 0
            val child = getChildAt(childCount - 1)
            if (child != null) {
                pos = getPosition(child)
            }

            // Frames are in position order, so the first frame outside the window ends the search.
            for (i: Int in pos + 1 until itemCount) {
                val frame: Rect? = mItemRects.get(i)
                if (Rect.intersects(visibleRect, frame!!)) {
                    val scrap: View = recycler.getViewForPosition(i)
                    addView(scrap)
                    measureChildWithMargins(scrap, 0, 0)

                    // The view is placed relative to the old mSumDy, and offsetChildrenVertical
                    // below shifts it by -travel together with the others.
                    layoutDecorated(
                        scrap,
                        frame.left,
                        frame.top - mSumDy,
                        frame.right,
                        frame.bottom - mSumDy
                    )
                } else {
                    break
                }
            }
        } else {
            var pos = 0
            val child = getChildAt(0)
            if (child != null) {
                pos = getPosition(child)
            }
            for (i in pos - 1 downTo 0) {
                val frame: Rect? = mItemRects.get(i)
                if (Rect.intersects(visibleRect, frame!!)) {
                    val scrap: View = recycler.getViewForPosition(i)
                    // Inserting at index 0 keeps the children in adapter order.
                    addView(scrap, 0)
                    measureChildWithMargins(scrap, 0, 0)

                    layoutDecoratedWithMargins(
                        scrap,
                        frame.left,
                        frame.top - mSumDy,
                        frame.right,
                        frame.bottom - mSumDy
                    )
                } else {
                    break
                }
            }
        }
        // mSumDy is updated only after the new views are placed, matching the frame.top - mSumDy
        // offsets used above.
        mSumDy += travel

        //所有子View平移travel的距离
        offsetChildrenVertical(-travel)
        // The clamped travel is returned, so RecyclerView sees only the distance actually moved
        // at an edge.
        return travel
    }

    private fun getVerticalSpace(): Int {
        return height - paddingBottom - paddingTop
    }

    override fun scrollToPosition(position: Int) {
        if (position >= 0 && position < itemCount) {
            mPendingPosition = position
            requestLayout()
        }
    }

    override fun findViewByPosition(position: Int): View? {
        val childCount: Int = getChildCount()
        if (childCount == 0) {
            return null
        }
        val top = getChildAt(0)
        var firstChild: Int = 0
        if (top != null) {
            firstChild = getPosition(top)
        }
        // Fast path: when children are contiguous and in adapter order, the index is the position
        // minus the first attached position; for example, first 5 and position 8 give index 3.
        val viewPosition = position - firstChild
        if (viewPosition >= 0 && viewPosition < childCount) {
            val child = getChildAt(viewPosition)
            // The guess is checked, and on a mismatch the base class search is used instead.
            if (child == null || getPosition(child) != position) {
                return super.findViewByPosition(position) // searches everything
            }
            return child
        }
        return super.findViewByPosition(position)
    }

    /**
     * 获取可视区域
     */
    private fun getVisibleArea(travel: Int): Rect {
        // Top and bottom are the padded vertical space shifted by mSumDy + travel, which gives the
        // window in content coordinates.
        val visibleRect: Rect = Rect(
            paddingLeft,
            paddingTop + mSumDy + travel,
            width + getPaddingRight(),
            getVerticalSpace() + mSumDy + travel
        )
        return visibleRect
    }

    /**
     * 是否可滚动，默认false
     */
    override fun canScrollVertically(): Boolean {
        return true
    }

    /**
     * 开启自动测量
     */
    override fun isAutoMeasureEnabled(): Boolean {
        return true
    }

}
