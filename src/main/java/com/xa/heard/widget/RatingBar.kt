/*
 * Shows a row of star images as the children of a LinearLayout, where the first rating children
 * get the on drawable and the rest get the off drawable. Changing size, margin or count rebuilds
 * every child through invalidateStarNum, which ends by calling invalidateRating. Changing a
 * drawable or the rating only swaps images in place. Setting rating also invokes ratingListener.
 * When seekable is true, a tap on star i sets rating to i + 1.
 */
package com.xa.heard.widget

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.xa.heard.R
import com.xa.heard.extension.dpToPx

/**
 * 星级评价
 */
class RatingBar : LinearLayout {

    companion object {
        private val _STAR_ON = android.R.drawable.star_on
        private val _STAR_OFF = android.R.drawable.star_off
        private const val _STAR_NUM = 5
        private var _STAR_SIZE = 24f.dpToPx()
        private var _STAR_MARGIN = 2f.dpToPx()
        private val _SEEKABLE = false
    }

    // 星星ON
    var starOn = _STAR_ON
        set(value) {
            field = value
            // Changing the resource id reloads the drawable, and that assignment in turn repaints
            // every star through the drawable setter.
            starOnDrawable = resources.getDrawable(field)
        }

    // 星星OFF
    var starOff = _STAR_OFF
        set(value) {
            field = value
            starOffDrawable = resources.getDrawable(field)
        }

    // 星星ON
    var starOnDrawable: Drawable = resources.getDrawable(starOn)
        set(value) {
            field = value
            invalidateRating()
        }

    // 星星OFF
    var starOffDrawable: Drawable = resources.getDrawable(starOff)
        set(value) {
            field = value
            invalidateRating()
        }

    // 单个星星大小
    var starSize = _STAR_SIZE
        set(value) {
            field = value
            // Size feeds both the width and the height of each star's layout params, so the whole
            // row is rebuilt instead of being resized in place.
            invalidateStarNum()
        }

    // 星间距
    var starMargin = _STAR_MARGIN
        set(value) {
            field = value
            invalidateStarNum()
        }

    // 个数
    var starNum = _STAR_NUM
        set(value) {
            field = value
            invalidateStarNum()
        }

    // 等级
    var rating: Int = 0
        set(value) {
            field = value
            invalidateRating()
            // Fires on every assignment, including programmatic ones and taps, even when the value
            // is unchanged; during init the listener field is still null, so no callback runs
            // then.
            ratingListener?.invoke()
        }

    // 可点击选择等级
    var seekable = _SEEKABLE

    private var paint: Paint? = null

    var ratingListener: (() -> Unit)? = null

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Attributes are read by raw index, and each assignment below goes through its setter, so
        // the row is rebuilt after each of size, margin and count and repainted after rating.
        val array = context.obtainStyledAttributes(attrs, R.styleable.RatingBar, defStyle, 0)
        // 属性索引: 0 等级, 1 可点击, 2 间距, 3 个数, 4 星星OFF, 5 星星ON, 6 大小
        starSize = array.getDimensionPixelSize(6, _STAR_SIZE)
        starMargin = array.getDimensionPixelSize(2, _STAR_MARGIN)
        starNum = array.getInteger(3, _STAR_NUM)
        rating = array.getInteger(0, 0)
        seekable = array.getBoolean(1, false)

        if (array.hasValue(4)) {
            var res = array.getDrawable(4)
            if (res != null) {
                starOffDrawable = res
            }
            // The callback is set on whichever drawable is current, which is the default one when
            // the attribute resolves to null.
            starOffDrawable.callback = this
        }
        if (array.hasValue(5)) {
            var res = array.getDrawable(5)
            if (res != null) {
                starOnDrawable = res
            }
            starOnDrawable.callback = this
        }

        array.recycle()

        paint = Paint().apply {
            flags = Paint.ANTI_ALIAS_FLAG
            textAlign = Paint.Align.LEFT
        }
        invalidateView()
    }

    /**
     * 调用刷新view
     */
    private fun invalidateView() {
        invalidateStarNum()
        invalidateRating()
    }

    /**
     * 刷新等级
     */
    private fun invalidateRating() {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child !is ImageView) continue
            // Index i counts all children, so with rating 3 children 0, 1 and 2 get the on
            // drawable; a rating of 0 or less leaves all off, and one above childCount lights all.
            if (i < rating) {
                child.setImageDrawable(starOnDrawable)
            } else {
                child.setImageDrawable(starOffDrawable)
            }
        }
    }

    /**
     * 星星数量改变
     */
    private fun invalidateStarNum() {
        // 清空
        removeAllViews()

        // 重新添加
        for (i in 0 until starNum) {
            val image = ImageView(context).apply {
                scaleType = ImageView.ScaleType.FIT_XY
                setImageDrawable(starOffDrawable)
            }
            var layoutParams = image.layoutParams as? LinearLayout.LayoutParams
            if (layoutParams == null) {
                layoutParams = LinearLayout.LayoutParams(starSize, starSize)
            } else {
                layoutParams.width = starSize
                layoutParams.height = starSize
            }
            // Margin goes before every star except the first, so 5 stars of size 24 with margin 2
            // span 5 * 24 + 4 * 2 = 128 pixels.
            if (i != 0) layoutParams.marginStart = starMargin
            image.layoutParams = layoutParams
            // The lambda captures this star's index, so tapping the third star sets rating to 3;
            // taps do nothing while seekable is false.
            image.setOnClickListener {
                if (seekable) {
                    rating = i + 1
                }
            }
            addView(image)
        }
        invalidateRating()
    }

    override fun isInEditMode(): Boolean {
        return true
    }
}
