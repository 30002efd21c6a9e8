/*
 * Draws a ring-shaped progress indicator made of a full background circle, a progress arc swept
 * clockwise from the top, and one or two lines of centred text. Styling is read once from XML
 * attributes in init. onMeasure fits a square arc bounds inside the padding, onSizeChanged builds
 * the optional gradient shader, and onDraw renders from the current fields. Every setter only
 * updates state and calls invalidate, so its change appears on the next draw, and the animated
 * setProgress feeds each intermediate value through the plain setProgress.
 */
package com.xa.heard.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.OvershootInterpolator

import androidx.core.content.ContextCompat

import com.xa.heard.AApplication
import com.xa.heard.R

class CircularProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    /**
     * Bottom caption, loaded from a string resource at construction and replaced by
     * setProgressBottomTxt; when progress is full it is the only text drawn.
     */
    private var mTextValue2: String = AApplication.getTxtString(R.string.listen_mode_type_has_earning)

    private var mBackPaint: Paint? = null  // 画笔
    private var mProgPaint: Paint? = null
    private var mTextPaint1: Paint? = null
    private var mTextPaint2: Paint? = null
    private var mTextPaint3: Paint? = null
    private var mRectF = RectF()

    private var mTextSize1: Float? = null
    private var mTextSize2: Float? = null

    private var mTextValue1: String? = null
    /**
     * When true the centre text shows progress as a whole percentage of mMax, otherwise the raw
     * progress followed by mTextValue1.
     */
    private var mPercentage = false
    private var mTextColor1: Int? = null
    private var mTextColor2: Int? = null

    /**
     * Upper bound for progress; onDraw divides by it for both the sweep angle and the percentage.
     */
    private var mMax = 100

    /**
     * Two-colour gradient for the progress arc, or null to keep the solid progColor.
     */
    private var mColorArray: IntArray? = null // 渐变色

    // 当前进度
    private var mProgress = 0

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressView)
        mBackPaint = Paint().apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            isAntiAlias = true
            isDither = true
            strokeWidth = typedArray.getDimension(R.styleable.CircularProgressView_backWidth, 5f)
            color = typedArray.getColor(R.styleable.CircularProgressView_backColor, Color.LTGRAY)
        }
        mProgPaint = Paint().apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            isAntiAlias = true
            isDither = true
            strokeWidth = typedArray.getDimension(R.styleable.CircularProgressView_progWidth, 10f)
            color = typedArray.getColor(R.styleable.CircularProgressView_progColor, Color.BLUE)
        }
        mTextPaint1 = Paint().apply {
            style = Paint.Style.FILL
            strokeCap = Paint.Cap.ROUND
            isAntiAlias = true
            isDither = true
            color = typedArray.getColor(R.styleable.CircularProgressView_textColor1, Color.BLUE)
            textSize = typedArray.getDimension(R.styleable.CircularProgressView_textSize1, 0f)
        }
        mTextPaint2 = Paint().apply {
            style = Paint.Style.FILL
            strokeCap = Paint.Cap.ROUND
            isAntiAlias = true
            isDither = true
            color = typedArray.getColor(R.styleable.CircularProgressView_textColor2, Color.rgb(0x99, 0x99, 0x99))
            textSize = typedArray.getDimension(R.styleable.CircularProgressView_textSize2, 0f)
        }
        mTextPaint3 = Paint().apply {
            style = Paint.Style.FILL
            strokeCap = Paint.Cap.ROUND
            isAntiAlias = true
            isDither = true
            // Used only in the full state, where the caption is drawn in the first text colour at
            // the second text size.
            color = typedArray.getColor(R.styleable.CircularProgressView_textColor1, Color.BLUE)
            textSize = typedArray.getDimension(R.styleable.CircularProgressView_textSize2, 0f)
        }

        mTextSize1 = typedArray.getDimension(R.styleable.CircularProgressView_textSize1, 0f)
        mTextSize2 = typedArray.getDimension(R.styleable.CircularProgressView_textSize2, 0f)
        mTextValue1 = typedArray.getString(R.styleable.CircularProgressView_textValue1)
        mPercentage = typedArray.getBoolean(R.styleable.CircularProgressView_percentage, false)
        mTextColor1 = typedArray.getColor(R.styleable.CircularProgressView_textColor1, Color.BLUE)
        mTextColor2 = typedArray.getColor(R.styleable.CircularProgressView_textColor2, Color.BLUE)

        val startColor = typedArray.getColor(R.styleable.CircularProgressView_progStartColor, Color.WHITE)
        val endColor = typedArray.getColor(R.styleable.CircularProgressView_progEndColor, Color.WHITE)
        // Leaving either end at its white default disables the gradient, so white cannot serve as
        // a gradient colour from XML.
        mColorArray = if (Color.WHITE != startColor && Color.WHITE != endColor) {
            intArrayOf(startColor, endColor)
        } else {
            null
        }

        // Initial progress is not clamped here; onDraw caps it at mMax.
        mProgress = typedArray.getInteger(R.styleable.CircularProgressView_progress, 0)
        typedArray.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth - paddingLeft - paddingRight
        val height = measuredHeight - paddingTop - paddingBottom
        // The arc is a circle, so it fits the shorter of the two padded sides.
        val size = if (width > height) height else width

        // The wider of the two strokes decides the inset, so that half of it still fits on each
        // edge.
        val paint = if (mBackPaint!!.strokeWidth > mProgPaint!!.strokeWidth) mBackPaint else mProgPaint

        // Side of the square arc bounds, e.g. a 200x160 view with padding 10 and strokes 5 and 10
        // gives size 140 and a side of 130.
        val radius = (size - paint!!.strokeWidth).toInt()
        // Centres the square in the padded area; in that example left = 10 + (180 - 130) / 2 = 35
        // and top = 10 + (140 - 130) / 2 = 15.
        val left = paddingLeft + (width - radius) / 2
        val top = paddingTop + (height - radius) / 2
        val right = left + radius
        val bottom = top + radius

        mRectF.left = left.toFloat()
        mRectF.top = top.toFloat()
        mRectF.right = right.toFloat()
        mRectF.bottom = bottom.toFloat()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mColorArray?.let {
            if (1 < it.size) {
                // The gradient runs vertically from y = 0 to y = the view's width and mirrors
                // beyond that; it is rebuilt on every resize so it follows the new size.
                mProgPaint!!.shader = LinearGradient(0f, 0f, 0f, w.toFloat(), mColorArray!!, null, Shader.TileMode.MIRROR)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Capping here also absorbs the overshoot of the animated setProgress, which can pass the
        // target for a moment.
        mProgress = Math.min(mProgress, mMax)
        canvas.drawArc(mRectF, 0f, (360).toFloat(), false, mBackPaint!!)
        // Sweep starts at the top (-90 degrees); e.g. progress 25 of max 100 sweeps 360 * 25 / 100
        // = 90 degrees.
        canvas.drawArc(mRectF, -90f, (360 * mProgress).toFloat() / mMax, false, mProgPaint!!)

        // Integer division floors the percentage, so progress 1 of max 3 shows "33%".
        val text = if (mPercentage) "${mProgress * 100 / mMax}%" else "$mProgress$mTextValue1"
        val width1 = mTextPaint1?.measureText(text)
        val width2 = mTextPaint2?.measureText(mTextValue2)
        // The baseline of the centre text is half the view's width.
        val y = width / 2f

        // 进度已满时只绘制底部文字
        if (mMax == mProgress) {
            // Full state: only the caption is drawn, centred horizontally and lowered by a quarter
            // of textSize2.
            canvas.drawText(mTextValue2 ?: "", (width / 2 - width2!! / 2), ((y + mTextSize2!! / 4)), mTextPaint3!!)
        } else {
            canvas.drawText(text, (width / 2 - width1!! / 2), (y), mTextPaint1!!)
            // The caption sits one textSize2 plus 5 px below the centre-text baseline.
            canvas.drawText(mTextValue2 ?: "", (width / 2 - width2!! / 2), ((width / 2f + mTextSize2!! + 5)), mTextPaint2!!)
        }
    }

    /**
     * 设置进度
     */
    fun setProgress(progress: Int) {
        mProgress = progress
        invalidate()
    }

    /**
     * 设置进度（带动画）
     */
    fun setProgress(progress: Int, animTime: Long) {
        // A target above mMax is ignored and the current progress is left unchanged.
        if (progress > mMax) return
        if (animTime <= 0) {
            setProgress(progress)
        } else {
            // The animation always restarts from 0 rather than from the current progress.
            val animator = ValueAnimator.ofInt(0, progress)
            animator.addUpdateListener { animation -> setProgress(animation.animatedValue as Int) }
            animator.interpolator = OvershootInterpolator()
            animator.duration = animTime
            animator.start()
        }
    }

    /**
     * 设置背景圆弧宽度
     */
    fun setBackWidth(width: Int) {
        if (mBackPaint != null) {
            mBackPaint?.strokeWidth = width.toFloat()
        }
        invalidate()
    }

    /**
     * 设置背景圆弧颜色
     */
    fun setBackColor(color: Int) {
        if (mBackPaint != null) {
            // Takes a colour resource id, not a colour value; the same holds for both
            // setProgressColor overloads.
            mBackPaint?.color = ContextCompat.getColor(context, color)
        }
        invalidate()
    }

    /**
     * 设置进度圆弧宽度
     */
    fun setProgWidth(width: Int) {
        if (mProgPaint != null) {
            mProgPaint!!.strokeWidth = width.toFloat()
        }
        invalidate()
    }

    /**
     * 设置进度圆弧颜色
     */
    fun setProgressColor(color: Int) {
        if (mProgPaint != null) {
            mProgPaint!!.color = ContextCompat.getColor(context, color)
        }
        if (mProgPaint != null) {
            // A shader overrides the paint colour, so it is cleared to let the solid colour show.
            mProgPaint!!.shader = null
        }
        invalidate()
    }

    /**
     * 设置渐变
     */
    fun setProgressColor(startColor: Int, firstColor: Int) {
        // Stored so that onSizeChanged can rebuild the shader from these colours after the next
        // resize.
        mColorArray = intArrayOf(ContextCompat.getColor(context, startColor), ContextCompat.getColor(context, firstColor))
        if (mProgPaint != null) {
            // Sized from the current measuredWidth until onSizeChanged replaces it.
            mProgPaint!!.shader = LinearGradient(0f, 0f, 0f, measuredWidth.toFloat(), mColorArray!!, null, Shader.TileMode.MIRROR)
        }
        invalidate()
    }

    /** Property forms of setMax and setProgressBottomTxt. */
    var max: Int
        get() = mMax
        @JvmName("changeMax") set(value) = setMax(value)

    var progressBottomTxt: String
        get() = mTextValue2
        @JvmName("changeProgressBottomTxt") set(value) = setProgressBottomTxt(value)

    /**
     * 设置最大值
     */
    fun setMax(max: Int) {
        // No validation; a current progress above the new max is capped on the next draw.
        mMax = max
        invalidate()
    }

    /**
     * 设置底部文字
     */
    fun setProgressBottomTxt(txt: String) {
        mTextValue2 = txt
        invalidate()
    }
}
