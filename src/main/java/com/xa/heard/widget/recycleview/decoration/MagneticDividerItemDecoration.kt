/*
 * Draws grouped section headers for a vertical RecyclerView, based on what the listener reports
 * for each position. getItemOffsets reserves mRectHeight above each item the listener marks as the
 * first of a group, and 1px above every other item. onDraw paints a header band with left and
 * right titles into each reserved gap, or a 1px line when dividers are on. onDrawOver paints a
 * pinned header at the top for the first visible item's group. That header slides upward when the
 * next item starts a new group, and the pinned header needs a LinearLayoutManager.
 */
package com.xa.heard.widget.recycleview.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.R
import com.xa.heard.model.bean.ManageDeviceDividerItemBean

/**
 * The primary constructor keeps the defaults set in init: a 25dp band, 13sp text, 14dp left
 * padding, resource colors, a blue divider, and divider lines turned off.
 */
class MagneticDividerItemDecoration(
    context: Context,
    listener: Companion.OnGroupListener
) : RecyclerView.ItemDecoration() {
    private var mISticky: Companion.OnGroupListener = listener
    private var mContext: Context = context
    /**
     * This value is in pixels, and getItemOffsets, onDraw and onDrawOver all use it, so the drawn
     * band exactly fills the gap reserved above a group's first item.
     */
    private var mRectHeight: Float//粘性的头部高度
    private var mRectPaint: Paint//背景笔刷
    private var mTextPaintSize: Float//文字大小
    private var mTextPaint: Paint//文字笔刷
    private var mTextPaddingLeft: Float//文字偏移左边的距离
    /**
     * A scratch rectangle that getTextBounds refills before each left-title draw, so that its
     * height can be used to centre the text vertically.
     */
    private var textRect: Rect
    private var mDividerPaint: Paint//分割线笔刷
    /**
     * Only the secondary constructor can turn this on; with it off, non-first items keep their 1px
     * gap but nothing is drawn in it.
     */
    private var isShowDividerLine = false//是否显示分割线
    private var itemAnimator: DefaultItemAnimator? = null

    /**
     * This constructor delegates to the primary one, so init runs first with the defaults and this
     * body then overwrites them. Each color argument is a resource id read with getString and
     * passed to Color.parseColor, which throws IllegalArgumentException for text in a color format
     * it does not accept.
     */
    constructor(
        context: Context,
        listener: Companion.OnGroupListener,
        bgHeight:Float,//背景高度
        testSize:Float,//文字大小
        padding:Float,//文字左边的padding
        textColor:Int,//文字颜色
        bgColor:Int,//背景颜色
        isShowDividerLine:Boolean,//是否显示分割线
        dividerLineColor:Int//分割线的颜色
    ):this(context, listener) {
        mRectHeight = dp2px(context,bgHeight)//头部粘性View的高度
        mTextPaintSize = sp2px(context,testSize)//字体大小
        mTextPaddingLeft = dp2px(context,padding)//字体偏移

        //字体颜色
        mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mTextPaint?.color = Color.parseColor(context.getString(textColor))
        mTextPaint?.textSize = mTextPaintSize
        //背景色
        mRectPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mRectPaint?.style = Paint.Style.FILL
        mRectPaint?.color = Color.parseColor(context.getString(bgColor))
        //分割线颜色
        mDividerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mDividerPaint?.style = Paint.Style.FILL
        mDividerPaint?.color = Color.parseColor(context.getString(dividerLineColor))
        textRect = Rect()
        this.isShowDividerLine = isShowDividerLine
    }

    init {
        //初始数据
        mRectHeight = dp2px(context,25f)//头部粘性View的高度
        mTextPaintSize = sp2px(context,13f)//字体大小
        mTextPaddingLeft = dp2px(context,14f)//字体偏移

        //字体颜色
        mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mTextPaint?.color = Color.parseColor(context.getString(R.color.six))
        mTextPaint?.textSize = mTextPaintSize
        //背景色
        mRectPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mRectPaint?.style = Paint.Style.FILL
        mRectPaint?.color = Color.parseColor(context.getString(R.color.ef))
        //分割线颜色
        mDividerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mDividerPaint?.style = Paint.Style.FILL
        mDividerPaint?.color = Color.BLUE
        textRect = Rect()
    }

    /**
     * Draws beneath the item views. Each attached child is checked by its layout position, and
     * headers go into the space that getItemOffsets left above the child.
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        //获取子的数量
        val childCount: Int = parent.childCount
        //分别绘制当前子Item的分类标签
        for (i in 0 until childCount) {
            val view: View = parent.getChildAt(i)
            val position: Int = parent.getChildLayoutPosition(view)
            val isFirstChildGroup = mISticky.isFirstGroup(position)
            val manageDeviceDividerItemBean = mISticky.getGroupName(position)
            //RecyclerView的头部坐标
            val left = parent.paddingLeft
            //RecyclerView的尾部坐标
            val right: Int = parent.width - parent.paddingRight
            if (isFirstChildGroup) {
                //绘制粘性头部的背景色
                mRectPaint?.let { paint ->
                    c.drawRect(
                        left.toFloat(),
                        view.top.toFloat() - mRectHeight,
                        (right).toFloat(),
                        view.top.toFloat(),
                        paint
                    )
                }
                //绘制粘性头部的内容
                mTextPaint.getTextBounds(manageDeviceDividerItemBean.left_title, 0, manageDeviceDividerItemBean.left_title.length, textRect)
                // The baseline is the band's vertical centre plus half the text height. Example:
                // with a 50px band and text bounds 20px tall, the baseline sits at view.top - 50 +
                // 25 + 10, which is view.top - 15.
                c.drawText(
                    manageDeviceDividerItemBean.left_title,
                    left + mTextPaddingLeft,
                    view.top.toFloat() - mRectHeight + mRectHeight / 2 + textRect.height() / 2,
                    mTextPaint
                )
                // The right title is right-aligned 15dp from the parent's full width, not from the
                // padded right edge used for the band.
                val rightTitleWidth = mTextPaint?.measureText(manageDeviceDividerItemBean.right_title)

                c.drawText(
                    manageDeviceDividerItemBean.right_title,
                    parent.width - rightTitleWidth!! - dp2px(mContext,15f),
                    view.top.toFloat() - mRectHeight + mRectHeight / 2 + textRect.height() / 2,
                    mTextPaint
                )
            } else {
                // The line fills the 1px top offset that getItemOffsets gives to every non-first
                // item.
                if (isShowDividerLine){
                    //绘制分割线
                    mDividerPaint?.let { paint ->
                        c.drawRect(
                            left.toFloat(),
                            view.top.toFloat() - 1,
                            (right).toFloat(),
                            view.top.toFloat(),
                            paint
                        )
                    }
                }
            }
        }

    }

    /**
     * Draws after the items, so the pinned header covers whatever content has scrolled under the
     * top edge.
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        //列表垂直方向的偏移
        val paddingTop = parent.paddingTop
        //view头部距离父容器顶部的距离
        var viewTopToParentTop = paddingTop
        // This cast throws unless the list uses a LinearLayoutManager or one of its subclasses.
        val layoutManager = parent.layoutManager as LinearLayoutManager
        //获取第一个可见的Item位置
        val bottomItemView: Int = layoutManager.findFirstVisibleItemPosition()
        // findFirstVisibleItemPosition returns -1 (NO_POSITION) when no item is visible, and then
        // nothing is pinned.
        if (bottomItemView > -1) {
            //判断当前Item位置是否小于总的Item数量
            val adapterItemCount = (parent.adapter?.itemCount ?: 0) - 1
            // This holds the last adapter index, so no pinned header is drawn while the last item
            // is the first visible one. The check also keeps bottomItemView + 1 a valid position
            // for isFirstGroup.
            if (bottomItemView < adapterItemCount) {
                //获取包含ItemDecoration的粘性头部view
                val viewHolder = parent.findViewHolderForAdapterPosition(bottomItemView)
                // The holder can be missing for this position; the resulting 0 bottom then places
                // the pushed header entirely above the top edge when there is no padding.
                val itemView: View? = viewHolder?.itemView
                //判断当前滑动的view，在列表向下滑动时，是否有滑出列表
                //获取当前View的分类标签
                val manageDeviceDividerItemBean =mISticky.getGroupName(bottomItemView)

                //判断当前View的下一个级联view是否粘性头部
                val isFirstChildGroup = mISticky.isFirstGroup(bottomItemView + 1)
                //RecyclerView的头部坐标
                val left = parent.paddingLeft
                //RecyclerView的尾部坐标
                val right: Int = parent.width - parent.paddingRight
                // When the item's bottom is at least mRectHeight below paddingTop, both branches
                // draw the same band from paddingTop down. Only this branch can slide the band
                // upward.
                if (isFirstChildGroup) {
                    //计算View滑动时的偏移值
                    val viewHeight = itemView?.bottom ?: 0
                    // This is the push-up effect. When the next item starts a new group, the
                    // pinned header's bottom follows the first visible item's bottom, capped at
                    // mRectHeight below paddingTop. Example: with no padding, a 25px header and the
                    // item bottom at 10px, the header spans -15..10.
                    viewTopToParentTop =
                        Math.min(paddingTop + mRectHeight.toInt(), viewHeight)
                    //绘制粘性头部的背景色
                    mRectPaint?.let { paint ->
                        c.drawRect(
                            left.toFloat(),
                            viewTopToParentTop - mRectHeight,
                            (right).toFloat(),
                            viewTopToParentTop.toFloat(),
                            paint
                        )
                    }
                    //绘制粘性头部的内容
                    mTextPaint.getTextBounds(manageDeviceDividerItemBean.left_title, 0, manageDeviceDividerItemBean.left_title.length, textRect)
                    // Here the band is positioned by its bottom edge, so the centre is the bottom
                    // minus half the band height.
                    val textTop = viewTopToParentTop + (-mRectHeight / 2) + textRect.height() / 2
                    c.drawText(
                        manageDeviceDividerItemBean.left_title,
                        left + mTextPaddingLeft,
                        textTop.toFloat(),
                        mTextPaint
                    )
                    //right title
                    val rightTitleWidth = mTextPaint?.measureText(manageDeviceDividerItemBean.right_title)
                    c.drawText(
                        manageDeviceDividerItemBean.right_title,
                        parent.width - rightTitleWidth!! - dp2px(mContext,15f),
                        textTop.toFloat(),
                        mTextPaint
                    )

                } else {
                    //绘制粘性头部的背景色
                    mRectPaint?.let { paint ->
                        c.drawRect(
                            left.toFloat(),
                            viewTopToParentTop.toFloat(),
                            (right).toFloat(),
                            viewTopToParentTop + mRectHeight,
                            paint
                        )
                    }
                    //绘制粘性头部的内容
                    mTextPaint.getTextBounds(manageDeviceDividerItemBean.left_title, 0, manageDeviceDividerItemBean.left_title.length, textRect)
                    // Here the band is positioned by its top edge at paddingTop, so the centre is
                    // the top plus half the band height.
                    val textTop = viewTopToParentTop + mRectHeight / 2 + textRect.height() / 2
                    c.drawText(
                        manageDeviceDividerItemBean.left_title,
                        left + mTextPaddingLeft,
                        textTop.toFloat(),
                        mTextPaint
                    )
                    //right title
                    val rightTitleWidth = mTextPaint?.measureText(manageDeviceDividerItemBean.right_title)
                    c.drawText(
                        manageDeviceDividerItemBean.right_title,
                        parent.width - rightTitleWidth!! - dp2px(mContext,15f),
                        textTop.toFloat(),
                        mTextPaint
                    )
                }

            }
        }
    }

    /**
     * The top offsets reserved here must use the same position test as onDraw, or the header bands
     * and divider lines would overlap the items.
     */
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // A layout position is used, so during layout changes it can differ from the adapter
        // position used in onDrawOver.
        val position: Int = parent.getChildLayoutPosition(view)
        val isFirst: Boolean = mISticky.isFirstGroup(position)
        if (isFirst) {
            //当前Item为头部的情况
            outRect.top = mRectHeight.toInt()
        } else {
            //否则
            outRect.top = 1
        }

    }

    /**
     * 根据手机分辨率从 dp 的单位 转成为 px
     */
    private fun dp2px(context: Context, dpValue: Float): Float {
        val scale: Float = context.resources.displayMetrics.density
        // Returned unrounded as a Float, so no rounding offset is added. Example: 25dp at density
        // 2.0 gives 50.
        return dpValue * scale
    }

    /**
     * 根据手机分辨率从 sp 的单位 转成为 px
     */
    private fun sp2px(context: Context, spValue: Float): Float {
        val fontScale: Float = context.resources.displayMetrics.scaledDensity
        // Unlike dp2px, this adds 0.5 to the text size. Example: 13sp at scaledDensity 2.0 gives
        // 26.5.
        return spValue * fontScale + 0.5f
    }

    companion object {
        /**
         * The listener is asked about positions from layout and from the adapter, including the
         * one after the first visible item, so it has to answer for any valid index.
         */
        interface OnGroupListener {
            /**
             * 判断是否为组中的第一个位置
             * @param position
             * @return
             */
            fun isFirstGroup(position: Int): Boolean

            /**
             * The result is used for every attached child in onDraw and for the first visible item
             * in onDrawOver, which may sit mid-group. Its left_title and right_title must not be
             * null, because their lengths are read and they are measured.
             */
            fun getGroupName(position: Int): ManageDeviceDividerItemBean
        }
    }

}
