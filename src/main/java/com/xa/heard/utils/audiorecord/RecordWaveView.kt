/*
 * Draws a waveform as a row of equal slots. Each slot has a baseline bar and, if filled, a data
 * bar, both centred on the vertical midline. setValue stores the samples, slot count and scale
 * without redrawing, so callers must invalidate afterwards; clear empties the buffer and posts a
 * redraw.
 */
package com.xa.heard.utils.audiorecord

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.util.AttributeSet
import android.view.View
import com.xa.heard.AApplication
import com.xa.heard.R
import org.jetbrains.anko.dip
import kotlin.math.min

/**
 * @description :音频波形view
 */
class RecordWaveView : View {
    private var shortBuffer = ShortArray(120)
    private val mPaint = Paint()
    /**
     * Number of samples given to setValue; only slots below it get a data bar.
     */
    private var start = 0
    private var valOffset = 0
    private var maxValue = 10
    private var maxSize = 120
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val mClearPaint = Paint()
        mClearPaint.color = AApplication.context.resources.getColor(R.color.color_clear)
        canvas.drawPaint(mClearPaint)
        canvas.save()
        canvas.restore()
        canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        mPaint.style = Paint.Style.FILL
        mPaint.isAntiAlias = true
        if (shortBuffer.isNotEmpty()) {
            val height = height - paddingTop - paddingBottom
            val width = width - paddingStart - paddingEnd
            val startYPos = paddingTop + height / 2f
            val sls = shortBuffer.size
            // 720 px over 240 slots gives 3 px slots, bars min(1.5, 4 dp) wide, and an offset of
            // 0.75 px to centre them.
            val slotWidth = width.toFloat() / sls
            val min = min(slotWidth / 2, context.dip(4).toFloat())
            val offset = (slotWidth - min) / 2
            for (loop in 0 until sls) {
                val startXPos = paddingStart + (loop * slotWidth) + offset
                // Pixels per unit: with 200 px padded height, maxValue 10000 and valOffset 1428,
                // num = 100 / 11428 ≈ 0.00875. A sample of 5000 then reaches about 56 px each
                // side, and the baseline about 12.5 px.
                val num = (height / 2f) / (maxValue + valOffset)
                val data = (shortBuffer[loop] + valOffset) * num
                //绘制虚线
                mPaint.color = resources.getColor(R.color.f789)
                canvas.drawRect(
                    startXPos,
                    startYPos - num * valOffset,
                    startXPos + min,
                    startYPos + num * valOffset,
                    mPaint
                )
                mPaint.color = resources.getColor(R.color.record_wave)
                if (loop < start) {
                    //绘制实线
                    canvas.drawRect(
                        startXPos,
                        (startYPos - data),
                        startXPos + min,
                        (startYPos + data),
                        mPaint
                    )
                }
            }
        }
    }

    fun setValue(
        buffer: ShortArray?,
        maxSize: Int = 120,
        valOffset: Int = 0,
        maxValue: Int = 10
    ) {

        buffer ?: let {
            clear()
            return@setValue
        }
        val ss = ShortArray(maxSize)
        // The copy is zero-padded or truncated to maxSize.
        buffer.copyInto(ss, 0, 0, min(ss.size, buffer.size))
        shortBuffer = ss
        // start can exceed maxSize; the draw loop stays within the buffer.
        start = buffer.size
        this.valOffset = valOffset
        this.maxValue = maxValue
        this.maxSize = maxSize
    }

    fun clear() {
        // Uses the last maxSize; postInvalidate lets this run off the main thread.
        shortBuffer = ShortArray(maxSize)
        mPaint.reset()
        postInvalidate()
    }
}
