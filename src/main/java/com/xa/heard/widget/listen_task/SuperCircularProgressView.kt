/*
 * Draws a circular progress ring over a shadowed gradient disk, with a description line and a
 * percentage label in the middle. Init reads every styled attribute into paints and fields.
 * onMeasure fits the disk radius and the ring's bounding box to the smaller padded side, and
 * onSizeChanged builds the gradient shaders from the view width. onDraw then paints, in order, the
 * shadow disk, the gradient disk, the full track, the progress arc and the two texts. Progress is
 * set directly, or animated by setProgress(max, progress, animTime); stopAnimator detaches that
 * animation and posts a handler message that jumps to its stored target.
 */
package com.xa.heard.widget.listen_task

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.view.animation.OvershootInterpolator
import androidx.core.content.ContextCompat
import com.xa.heard.R

class SuperCircularProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    // 背景阴影圆颜色画笔
    private var mViewBackgroundElevationPaint: Paint? = null

    // 背景阴影值，建议在10以内
    private var mBackgroundElevation: Float? = 10F

    // 背景阴影值偏移位置
    private var mBackgroundElevationDx: Float? = 0F
    private var mBackgroundElevationDy: Float? = 0F

    // 背景阴影值颜色
    private var mBackgroundElevationColor: Int? = Color.argb(26, 0, 0, 0)

    // 背景圆颜色画笔
    private var mViewBackgroundPaint: Paint? = null

    // 进度条背景画笔
    private var mProgressBackgroundPaint: Paint? = null

    // 进度条前景画笔
    private var mProgressPaint: Paint? = null

    // 进度条之间的距离
    private var mProgressMargin: Float? = 10F

    // 背景圆半径
    private var mCircularRadius: Float? = null

    // 圆形进度条矩形
    private var mRectF: RectF = RectF()

    // 进度条最大值
    private var mMax: Int = 100

    // 当前进度值
    private var mProgress: Int = 0
    /**
     * Target of the latest animated setProgress(max, progress, animTime) call, already converted
     * to percent when that max was under 100; stopAnimator applies it.
     */
    private var mSetProcess = 0

    /**
     * Bound to the Looper of the thread that builds the view, and the !! throws if that thread has
     * none. Only message 1001 acts: it applies mSetProcess through setProgress(progress).
     */
    private val mHandler: Handler = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1001 -> {
                    setProgress(mSetProcess)
                }else ->{

                }
            }
        }
    }


    // 百分比文本画笔
    private var mTextPaint1: Paint? = null

    // 描述文本画笔
    private var mTextPaint2: Paint? = null

    // 百分比文字大小
    private var mTextSize1: Float? = null

    // 描述文字大小
    private var mTextSize2: Float? = null

    // 描述文本
    private var mTextValue1: String? = null

    // 是否显示百分比
    private var mPercentage: Boolean = false

    // 百分比文字的颜色
    private var mTextColor1: Int? = null

    // 描述文字的颜色
    private var mTextColor2: Int? = null

    // 进度条渐变色
    private var mProgressColorArray: IntArray? = null

    // 背景渐变色
    private var mBackgroundColorArray: IntArray? = null

    // 进度条动画
    private var mAnimator: ValueAnimator? = null

    init {
        // 使用软件绘制，阴影才能生效
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        // Every attribute is read before recycle() at the end of this block, because a recycled
        // TypedArray must not be read again.
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.SuperCircularProgressView)

        // 背景圆画笔
        mViewBackgroundPaint = Paint().apply {
            // 样式（FILL 填充、STROKE 描边、FILL_AND_STROKE 填充和描边）
            style = Paint.Style.FILL_AND_STROKE
            // 线条末尾圆角
            strokeCap = Paint.Cap.ROUND
            isAntiAlias = true
            isDither = true
            // This colour shows only while the paint has no shader; onSizeChanged gives this paint
            // a gradient, so the drawn disk takes mBackgroundColorArray instead.
            color = typedArray.getColor(
                R.styleable.SuperCircularProgressView_spv_backgroundColor,
                Color.WHITE
            )
        }

        // 背景阴影圆画笔
        mViewBackgroundElevationPaint = Paint().apply {
            // 样式（FILL 填充、STROKE 描边、FILL_AND_STROKE 填充和描边）
            style = Paint.Style.FILL_AND_STROKE
            // 线条末尾圆角
            strokeCap = Paint.Cap.ROUND
            isAntiAlias = true
            isDither = true
            // Replaced at the end of init by the layer built from the spv_backgroundElevation
            // attributes.
            setShadowLayer(12.5f, 0f, 2.5f, Color.argb(26, 0, 0, 0))
            // Same colour as the disk, but with no shader: it is the solid circle that casts the
            // shadow beneath the gradient disk.
            color = typedArray.getColor(
                R.styleable.SuperCircularProgressView_spv_backgroundColor,
                Color.WHITE
            )
        }

        // 进度条背景画笔
        mProgressBackgroundPaint = Paint().apply {
            // 样式（FILL 填充、STROKE 描边、FILL_AND_STROKE 填充和描边）
            style = Paint.Style.STROKE
            // 线条末尾圆角
            strokeCap = Paint.Cap.ROUND
            isAntiAlias = true
            isDither = true
            // Default 5 against 10 for the progress stroke; onMeasure insets the ring by the wider
            // of the two.
            strokeWidth = typedArray.getDimension(
                R.styleable.SuperCircularProgressView_spv_progressBackgroundWidth,
                5f
            )
            color = typedArray.getColor(
                R.styleable.SuperCircularProgressView_spv_progressBackgroundColor,
                Color.LTGRAY
            )
        }

        // 进度条画笔
        mProgressPaint = Paint().apply {
            // 样式（FILL 填充、STROKE 描边、FILL_AND_STROKE 填充和描边）
            style = Paint.Style.STROKE
            // 线条末尾圆角
            strokeCap = Paint.Cap.ROUND
            isAntiAlias = true
            isDither = true
            strokeWidth =
                typedArray.getDimension(R.styleable.SuperCircularProgressView_spv_progressWidth, 10f)
            color = typedArray.getColor(
                R.styleable.SuperCircularProgressView_spv_progressColor,
                Color.BLUE
            )
        }

        // 百分比画笔
        mTextPaint1 = Paint().apply {
            // 样式（FILL 填充、STROKE 描边、FILL_AND_STROKE 填充和描边）
            style = Paint.Style.FILL_AND_STROKE
            // 线条末尾圆角
            strokeCap = Paint.Cap.ROUND
            isAntiAlias = true
            isDither = true

            setShadowLayer(7.5f, 0f, 0.5f, Color.argb(26, 0, 0, 0))
            strokeWidth = typedArray.getDimension(R.styleable.SuperCircularProgressView_spv_textWidth1,10f)
            color = typedArray.getColor(R.styleable.SuperCircularProgressView_spv_textColor1,Color.BLUE)
            textSize = typedArray.getDimension(R.styleable.SuperCircularProgressView_spv_textSize1,0F)
        }

        // 描述文本画笔
        mTextPaint2 = Paint().apply {
            // 样式（FILL 填充、STROKE 描边、FILL_AND_STROKE 填充和描边）
            style = Paint.Style.FILL_AND_STROKE
            // 线条末尾圆角
            strokeCap = Paint.Cap.ROUND
            isAntiAlias = true
            isDither = true

            // A radius of 0 removes the shadow layer, so the description text is drawn without a
            // shadow.
            setShadowLayer(0f, 0f, 1f, Color.argb(26, 255, 255, 255))

            strokeWidth = typedArray.getDimension(R.styleable.SuperCircularProgressView_spv_textWidth2,1f)
            color = typedArray.getColor(R.styleable.SuperCircularProgressView_spv_textColor2,Color.rgb(153, 153, 153))
            textSize = typedArray.getDimension(R.styleable.SuperCircularProgressView_spv_textSize2,0F)
        }

        // Same attributes as the text paints' sizes; these copies are used only in onDraw to place
        // the two baselines vertically.
        mTextSize1 = typedArray.getDimension(R.styleable.SuperCircularProgressView_spv_textSize1,0F)
        mTextSize2 = typedArray.getDimension(R.styleable.SuperCircularProgressView_spv_textSize2,0F)
        mTextValue1 = typedArray.getString(R.styleable.SuperCircularProgressView_spv_value1)

        mProgressMargin = typedArray.getDimension(R.styleable.SuperCircularProgressView_spv_progressMargin,10f)
        mPercentage = typedArray.getBoolean(R.styleable.SuperCircularProgressView_spv_percentage,false)

        // 百分比文字的颜色
        mTextColor1 = typedArray.getColor(R.styleable.SuperCircularProgressView_spv_textColor1,Color.BLUE)
        mTextColor2 = typedArray.getColor(R.styleable.SuperCircularProgressView_spv_textColor2,Color.rgb(153, 153, 153))

        // 背景阴影值
        mBackgroundElevation = typedArray.getDimension(R.styleable.SuperCircularProgressView_spv_backgroundElevation,10f)
        mBackgroundElevationDx = typedArray.getDimension(R.styleable.SuperCircularProgressView_spv_backgroundElevationDx,0f)
        // These replace the field initializers, so the shadow defaults in effect are a blur of 10,
        // dx 0 and dy 2.5.
        mBackgroundElevationDy = typedArray.getDimension(R.styleable.SuperCircularProgressView_spv_backgroundElevationDy,2.5f)
        mBackgroundElevationColor = typedArray.getColor(R.styleable.SuperCircularProgressView_spv_backgroundElevationColor,Color.argb(26, 0, 0, 0))

        // 进度条渐变色
        mProgressColorArray = intArrayOf(
            typedArray.getColor(R.styleable.SuperCircularProgressView_spv_progressStartColor,Color.rgb(113, 218, 233)),
            typedArray.getColor(R.styleable.SuperCircularProgressView_spv_progressEndColor,Color.rgb(0, 160, 226))
        )

        // 背景圆渐变色
        mBackgroundColorArray = intArrayOf(
            typedArray.getColor(R.styleable.SuperCircularProgressView_spv_backgroundStartColor,Color.rgb(253, 253, 253)),
            typedArray.getColor(R.styleable.SuperCircularProgressView_spv_backgroundEndColor,Color.rgb(235, 235, 235))
        )

        // Taken as given, with no check against mMax (100 at this point).
        mProgress = typedArray.getInteger(R.styleable.SuperCircularProgressView_spv_progress,0)

        // 设置背景阴影圆属性
        mViewBackgroundElevationPaint?.setShadowLayer(mBackgroundElevation!!, mBackgroundElevationDx!!, mBackgroundElevationDy!!, mBackgroundElevationColor!!)

        typedArray.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 获取除去边距的宽
        val width = measuredWidth - paddingLeft - paddingRight
        // 获取除去边距的高
        val height = measuredHeight - paddingTop - paddingBottom
        // 获取背景圆半径
        mCircularRadius = (if (width > height) height else width) / 2f - mBackgroundElevation!!

        // 取进度条框取最小尽量
        val rectFWidth = (if (width > height) height else width).toFloat()
        // 获取进度条宽度
        val strokeWidth = if (mProgressBackgroundPaint!!.strokeWidth > mProgressPaint!!.strokeWidth) mProgressBackgroundPaint!!.strokeWidth else mProgressPaint!!.strokeWidth
        // 获取直径
        val diameter = (rectFWidth - strokeWidth).toInt()
        // 进度条的左边距（按宽度计算）和上边距（按高度计算）
        val leftRadio: Int = (width - diameter) / 2
        // Integer halves centre the diameter in the padded box; 200×300 with a 10 stroke gives
        // diameter 190, leftRadio 5 and topRadio 55.
        val topRadio: Int = (height - diameter) / 2

        // 位置设置
        mRectF.left = paddingLeft + leftRadio + mProgressMargin!! + mBackgroundElevation!!
        // The top inset uses the vertical offset, so the ring stays square and centred: left is 5
        // + 10 + 10 = 25 and top is 55 + 10 + 10 = 75.
        mRectF.top = paddingTop + topRadio + mProgressMargin!! + mBackgroundElevation!!
        mRectF.right = paddingLeft + leftRadio + diameter - mProgressMargin!! - mBackgroundElevation!!
        // With right at 5 + 190 − 20 = 175 and bottom at 55 + 190 − 20 = 225, the ring's bounding
        // box is 150 across.
        mRectF.bottom = paddingTop + topRadio + diameter - mProgressMargin!! - mBackgroundElevation!!
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val x = w.toFloat()
        val y = w / 4F
        // Diagonal from the top-left corner to (w, w), mirrored beyond that point. It uses only w,
        // so on a taller view the lower part mirrors back.
        mViewBackgroundPaint?.shader = LinearGradient(0f,0f,x, x, mBackgroundColorArray!!, null, Shader.TileMode.MIRROR)
        // Both ends share x = 3w/4 (150 for w 200), so the gradient runs straight down: start
        // colour at y 0, end colour at y w, then it repeats.
        mProgressPaint?.shader = LinearGradient(3 * y, 0f, 3 * y, x, mProgressColorArray!!, null, Shader.TileMode.REPEAT)

        // 百分比文字的颜色
        mTextPaint1?.color = if (mTextColor1 == null) Color.BLUE else mTextColor1!!
        mTextPaint2?.color = if (mTextColor2 == null) Color.BLUE else mTextColor2!!
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // An absent spv_value1 makes this string empty, so nothing is drawn for it.
        val string: String = mTextValue1 ?: ""
        // Drawn first so that the same-radius gradient disk covers it and only the shadow shows at
        // the rim. Both circles are centred on the whole view, ignoring padding, while mRectF is
        // padded.
        canvas.drawCircle(width.toFloat() / 2F, (height / 2F), mCircularRadius!!, mViewBackgroundElevationPaint!!)
        canvas.drawCircle(width / 2F, (height / 2F), mCircularRadius!!, mViewBackgroundPaint!!)
        // The full track lies under the progress arc. The arc starts at 90°, the bottom, because
        // angles run clockwise from 3 o'clock, and sweeps mProgress × 360 / mMax degrees; for
        // example, 25 of 100 sweeps 90°, from the bottom round to the left.
        canvas.drawArc(mRectF, 0F, 360F, false, mProgressBackgroundPaint!!)
        // 绘制当前圆环的进度
        canvas.drawArc(mRectF, 90F, mProgress * 360F / mMax, false, mProgressPaint!!)

        // The sweep above is a Float division and does not throw on 0, but the Int division below
        // would. A zero mMax is therefore reset to 100 here, and it stays 100 for later calls.
        if (mMax==0) mMax = 100
        // Integer percentage, truncated: 1 of 3 shows "33%".
        var textValue1 = "${(mProgress * 100 / mMax)}%"

        val measureText1 = mTextPaint1?.measureText(textValue1)
        val measureText2 = mTextPaint2?.measureText(string)

        // 获取当前view的中心点，坐标系是从左上至右下（x轴向右递增，y轴向下递增）
        canvas.drawText(string, width / 2 - measureText2!!/2, width / 2f - (mTextSize2!!/2f), mTextPaint2!!)
        // Both texts are centred horizontally by half their measured width. Vertically both use
        // width / 2 as the centre, so they sit mid-view only on a square view: the description
        // baseline is half its size above it, and the percentage baseline is its full size plus 5
        // px below.
        canvas.drawText(textValue1, width / 2 - measureText1!!/2, width / 2f + mTextSize1!! + 5, mTextPaint1!!)
    }

    fun setProgress(progress: Int) {
        // 当进度小于总进度时，重绘进度
        if (progress > mMax) return
        // Values above mMax are dropped; negatives are not checked. A running animation is not
        // stopped, and its next frame overwrites this value.
        mProgress = progress
        invalidate()
    }

    fun setProgress(max: Int, progress: Int, animTime: Long) {
        // Set before the checks, so a rejected progress still changes the max that the next draw
        // divides by.
        mMax = max

        // Zero is ignored, so this overload cannot empty the ring; setProgress(progress) can.
        if (progress <= mMax && progress != 0) {
            //将进度换算成百分比
            var newProgress = progress
            var animTime = animTime
            // A max under 100 is converted to percent with mMax forced to 100; for example, 3 of 8
            // becomes 37. A max of 100 or more keeps the raw value against that max.
            if (mMax < 100) {
                val variable = 100 / mMax
                mMax = 100
                if (max != progress) {
                    newProgress = (progress * 100f / max).toInt()
                } else {
                    newProgress = 100
                }
            }
            if (animTime <= 0) {
                setProgress(newProgress)
            } else {
                // Cases are tried in order, so 15 lands in 15..30. Values over 100 (possible when
                // max exceeds 100) and negatives match nothing and keep the full time. For
                // example, 1200 ms at 40 becomes 600 ms.
                when (newProgress) {
                    in 51..100 -> {
                    }
                    in 31..50 -> {
                        // 进度越小，动画时间越短
                        animTime /= 2
                    }
                    in 15..30 -> {
                        // 进度越小，动画时间越短
                        animTime /= 3
                    }
                    in 0..15 -> {
                        // 进度越小，动画时间越短
                        animTime /= 4
                    }
                }

                //根据百分比，设置进度的时间
                mSetProcess = newProgress
                // 先动画放慢，再加快
                mAnimator?.cancel()
                // Always counts from 0, so every call replays from an empty ring rather than from
                // the current value.
                mAnimator = ValueAnimator.ofInt(0, newProgress)
                mAnimator?.repeatCount = 0
                mAnimator?.addUpdateListener { animation ->
                    val value = animation.animatedValue as Int
                    // OvershootInterpolator carries the animated value past newProgress before it
                    // settles back; this clamp holds the ring at the target during the overshoot.
                    mProgress = if (value >= newProgress) newProgress else value
                    invalidate()
                }

                mAnimator?.interpolator = OvershootInterpolator()
                mAnimator?.duration = animTime
                mAnimator?.start()
            }
        }
    }

    //更改背景圆环宽度
    fun setBackWidth(width: Int) {
        // Takes pixels; the bounds that account for it are only recomputed in onMeasure.
        mProgressBackgroundPaint?.strokeWidth = width.toFloat()
        invalidate()
    }

    //更改背景圆环颜色
    fun setBackColor(color: Int) {
        // Takes a colour resource id, resolved through ContextCompat.
        mProgressBackgroundPaint?.color = ContextCompat.getColor(context, color)
        invalidate()
    }

    //设置字体颜色
    fun setTextPaintColor(color1: Int, color2: Int) {
        // 给百分比和描述文本设置颜色
        mTextColor1 = ContextCompat.getColor(context, color1)
        // Stored as well as applied, so onSizeChanged re-applies these rather than the attribute
        // colours.
        mTextColor2 = ContextCompat.getColor(context, color2)
        mTextPaint1?.color = mTextColor1!!
        mTextPaint2?.color = mTextColor2!!
        invalidate()
    }

    //更改进度圆环宽度
    fun setProgressWidth(width: Int) {
        mProgressPaint?.strokeWidth = width.toFloat()
        invalidate()
    }

    // 更改进度圆环颜色
    fun setProgressColor(color: Int) {
        mProgressPaint?.color = ContextCompat.getColor(context, color)
        // Clearing is needed because the gradient shader would otherwise draw over the plain
        // colour. The next onSizeChanged restores the gradient from mProgressColorArray.
        mProgressPaint?.shader = null
        invalidate()
    }

    // 更改进度圆环颜色
    fun setProgressColor(startColor: Int, firstColor: Int) {
        mProgressColorArray = intArrayOf(ContextCompat.getColor(context, startColor), ContextCompat.getColor(context, firstColor))
        // Same geometry as onSizeChanged. Before measuring, measuredWidth is 0 and the gradient
        // spans nothing, but the stored array is used again at the next size change.
        val x = measuredWidth.toFloat() / 4 * 3
        mProgressPaint?.shader = LinearGradient(x, 0f, x, measuredWidth.toFloat(), mProgressColorArray!!, null, Shader.TileMode.REPEAT)
        invalidate()
    }

    // 设置最大值
    fun setMax(max: Int) {
        // Not validated; a 0 is turned into 100 by the next onDraw.
        this.mMax = max
        invalidate()
    }

    fun stopAnimator(){
        // Acts only while an animation runs. The animator is not cancelled; with its listener
        // removed, its remaining frames no longer touch mProgress.
        if (mAnimator!=null&&mAnimator!!.isRunning){
            mAnimator?.removeAllUpdateListeners()
            // Posted rather than called, so the jump to mSetProcess runs later on the handler's
            // thread, against whatever mMax the animating call left.
            mHandler.sendEmptyMessage(1001)
        }
    }
}
