/*
 * Draws a sample buffer as a row of vertical bars centered on the middle line, recolors the bars
 * up to the playback position, and adds border lines and a time scale above the top padding.
 * Touches map a horizontal position to a playback time and report it through callbacks set with
 * the public seek. While a drag is active, the seeking flag makes setProgress ignore playback
 * updates, so the player cannot pull the marker away from the finger.
 */
package com.xa.heard.utils.audiorecord

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.utils.TimeUtils
import org.jetbrains.anko.dip
import org.jetbrains.anko.sp

class AuditionWaveView : View {
    constructor(
        context: Context
    ) : super(context)

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    /**
     * Added to every sample and to maxValue before scaling, so both shift together.
     */
    private var valOffset = 0 //数值偏移值
    private var maxValue = 10
    private var shortBuffer = shortArrayOf()
    private var mPaint: Paint = Paint()
    private var duration = 0L
    private var progress = 0L//进度
    private var seeking = false//是否正在拖动
    /**
     * These callbacks do nothing until the public seek replaces them.
     */
    private var startSeek =  {}
    private var seekListen={progress:Long->}
    private var finishSeek = {progress:Long->}
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val paint = Paint()
        paint.color = AApplication.context.resources.getColor(R.color.color_clear)
        canvas.drawPaint(paint)

        canvas.save()
        canvas.restore()
        canvas.drawFilter = PaintFlagsDrawFilter(
            0,
            Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
        )
        mPaint.style = Paint.Style.FILL
        mPaint.strokeWidth = 2.5f
        mPaint.textSize = sp(10f).toFloat()
        mPaint.isFakeBoldText = true
        mPaint.isAntiAlias = true
        if (shortBuffer.count() > 0) {
            // These locals shadow the view's own height and width with the padded content area;
            // the full size is read through this.height and this.width.
            val height = height - paddingTop - paddingBottom
            val width = width - paddingStart - paddingEnd
            val startY = paddingTop + height / 2f
            // The width of one slot per sample. For example, a 300px content width with 100
            // samples gives 3px slots; the bar width is min(1.5, 4dp) = 1.5px, and the margin
            // (3-1.5)/2 = 0.75px centers the bar in its slot.
            val itemTop = width / shortBuffer.size.toFloat()//仅计算填充空间
            val vertical = Math.min(itemTop / 2, dip(4).toFloat())
            val horizontal = (itemTop - vertical) / 2f
            shortBuffer.forEachIndexed { index, i ->
                val ratio = (maxValue + valOffset) / (height / 2.0f)
                val item = (valOffset + i) / ratio
                val minX = paddingStart + index * itemTop + horizontal
                val maxX = minX + vertical
                val maxY = startY + item//最高点
                val minY = startY - item//最低点
                mPaint.color = resources.getColor(R.color.f789)
                canvas.drawRect(
                    minX, minY, maxX, maxY,
                    mPaint
                )
                mPaint.color = resources.getColor(R.color.record_wave)
                // Forcing a zero duration to 1 avoids division by zero below; it also changes the
                // stored duration.
                if (this.duration == 0L) this.duration = 1L
                // The bar reached by playback. With 100 samples, progress 2500 and duration 10000,
                // this is bar 25: bars 0 to 25 are overdrawn in the played color, and the orange
                // marker sits on bar 25's right edge.
                val pIndex = (shortBuffer.size * progress / duration).toInt()//point index
                if (index in 0..pIndex) {
                    canvas.drawRect(
                        minX, minY, maxX, maxY,
                        mPaint
                    )
                }
                if (index == pIndex) {
                    mPaint.color = resources.getColor(R.color.orange)
                    canvas.drawLine(
                        maxX,
                        paddingTop.toFloat(),
                        maxX,
                        this.height.toFloat() - paddingBottom,
                        mPaint
                    )
                }
            }
            //横线
            mPaint.color = resources.getColor(R.color.db)
            // The top and bottom border lines span the full view width at the padding edges.
            canvas.drawLine(
                0f,
                paddingTop.toFloat(),
                this.width.toFloat(),
                paddingTop.toFloat(),
                mPaint
            )
            canvas.drawLine(
                0f,
                this.height.toFloat() - paddingBottom,
                this.width.toFloat(),
                this.height.toFloat() - paddingBottom,
                mPaint
            )

            //time
            val longScale = dip(7f)
            val shortScale = dip(2f)
            // The ticks and labels extend upward from paddingTop into the top padding, so that
            // padding needs room for 7dp, plus 4dp, plus the text height.
            canvas.drawLine(
                paddingStart.toFloat(),
                paddingTop.toFloat(),
                paddingStart.toFloat(),
                paddingTop - longScale.toFloat(),
                mPaint
            )
            canvas.drawLine(
                this.width - paddingEnd.toFloat(),
                paddingTop.toFloat(),
                this.width - paddingEnd.toFloat(),
                paddingTop - longScale.toFloat(),
                mPaint
            )
            mPaint.textAlign = Paint.Align.LEFT
            mPaint.color = resources.getColor(R.color.six)
            canvas.drawText(
                "00:00",
                paddingStart.toFloat(),
                paddingTop - longScale.toFloat() - dip(4),
                mPaint
            )
            mPaint.textAlign = Paint.Align.RIGHT
            canvas.drawText(
                TimeUtils.longToTime(duration),
                this.width.toFloat() - paddingEnd,
                paddingTop - longScale.toFloat() - dip(4),
                mPaint
            )
            // The scale is capped at 30 divisions. For a duration of 12000, there are 12 divisions
            // and ticks at i = 1..11, with the long, labelled tick at i = 6. Below 2000 no inner
            // ticks are drawn; above 30000 each division covers more than one second.
            val second = if (duration >= 30_000) 30f else duration.toFloat() / 1_000
            val ltItem = width.toFloat() / second
            for (i in 1 until second.toInt()) {
                val x = paddingStart + i * ltItem
                val h = if (i == second.toInt() / 2) longScale else shortScale
                mPaint.color = resources.getColor(R.color.db)
                canvas.drawLine(
                    x,
                    paddingTop.toFloat(),
                    x,
                    paddingTop - h.toFloat(),
                    mPaint
                )
                if (i == second.toInt() / 2) {
                    mPaint.color = resources.getColor(R.color.six)
                    mPaint.textAlign = Paint.Align.CENTER
                    // The label shows half the duration, which matches the tick at the center of
                    // the scale.
                    val time = duration / 2 //中位数时间
                    canvas.drawText(
                        TimeUtils.longToTime(time),
                        x,
                        paddingTop - longScale.toFloat() - dip(4),
                        mPaint
                    )
                }

            }
        }
    }

    fun initData(
        buffer: ShortArray?,
        valOffset: Int = 0,
        maxValue: Int = 10
    ) {
        // A null buffer clears the view; a new buffer resets progress to zero and replaces the
        // scaling values.
        buffer?.let {
            shortBuffer = it
            progress = 0L
            this.valOffset = valOffset
            this.maxValue = maxValue
        } ?: clear()
    }

    fun setProgress(progress: Long, duration: Long) {
        // Ignored during a drag, so playback updates do not overwrite the position chosen by
        // touch.
        if (!seeking) {
            this.progress = progress
            this.duration = duration
            postInvalidate()
        }
    }
    private fun seek(progress: Long){
        this.progress = progress
        seekListen(this.progress)
        postInvalidate()
    }
    fun seek(
               startSeek:()->Unit={},
               seek:(progress: Long)->Unit={},
               seekFinish:(progress: Long)->Unit={},
               ) {
        this.startSeek=startSeek
        this.seekListen=seek
        this.finishSeek=seekFinish
    }

    fun clear() {
        shortBuffer = shortArrayOf()
        // onDraw sets the paint style and size again on every pass, so this reset does not affect
        // later drawing.
        mPaint.reset()
        postInvalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val width = width - paddingEnd - paddingStart
        when(event.action){
            MotionEvent.ACTION_DOWN -> {
                if( paddingStart.toFloat() <= event.x && event.x <= this.width - paddingEnd.toFloat()) {
                    println("event:ACTION_DOWN  x:${event.x}")
                    seeking= true
                    startSeek()
                    // Maps x linearly onto the duration. With paddingStart 20, a 200px content
                    // width and duration 10000, x = 120 gives 10000*100/200 = 5000.
                    seek((duration*(event.x - paddingStart)/width).toLong())
                }
            }
            MotionEvent.ACTION_MOVE ->{
                // Move events seek whenever they fall inside the bounds, whether or not a down
                // event started seeking.
                if( paddingStart.toFloat() <= event.x && event.x <= this.width - paddingEnd.toFloat()) {
                    println("event:ACTION_MOVE  x:${event.x}")
                    seek((duration*(event.x - paddingStart)/width).toLong())
                }
            }
            MotionEvent.ACTION_UP->{
                //X轴点在左右边界内，x为当前对应点
                //X轴点超出边界，强制x为对应边界值
                val x=if(event.x<paddingStart){ paddingStart.toFloat()} else{ if(event.x>this.width -paddingEnd){this.width - paddingEnd.toFloat() }else{event.x}}
                println("event:ACTION_UP  x:${event.x},eventX:$x")
                seek(((duration*(x- paddingStart)/width).toLong()))
                //关闭拖动
                finishSeek(progress)
                seeking= false
            }
            MotionEvent.ACTION_CANCEL->{
                // A cancel keeps the last seeked progress and only reports finishing if a drag was
                // active.
                if(seeking){
                    finishSeek(progress)
                    seeking= false
                }
            }
        }
        // Consuming every event is what lets the later move and up events reach this view.
        return true// 返回true，来处理滑屏事件
    }

}
