/*
 * Draws an 18-hour day timeline that starts at 6:30: a grey bar across the top third, a tick with
 * an hour label on every full hour, and a blue block over the bar for each session.
 * updateTeachingSessionList replaces the session list and requests a redraw. onDraw takes the
 * current size before drawBar lays everything out in half-hour slots.
 */
package com.xa.heard.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.xa.heard.R
import com.xa.heard.ui.school.bean.TabRmsCoursewareBean
import java.util.Calendar
import java.util.Date

class TeachingSessionManageBar : View {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val DP_1 = context.resources.getDimension(R.dimen.dp_1)
    private val SP_11 = context.resources.getDimension(R.dimen.sp_11)

    private var teachingSessionList: List<TabRmsCoursewareBean> = mutableListOf()
    /**
     * Thirty-six half-hour slots, or 18 hours counted from 6:30.
     */
    private var viewCount = 18 * 2
    private var viewWidth: Float = 0.0f
    private var viewHeight: Float = 0.0f
    private var halfHourWidth: Float = 0.0f

    private val barBgPaint = Paint().apply {
        color = Color.parseColor("#fff2f2f2")
        style = Paint.Style.FILL
    }

    private val barSelectPaint = Paint().apply {
        color = Color.parseColor("#108EE9")
        style = Paint.Style.FILL
    }

    private val scaleLinePaint = Paint().apply {
        color = Color.parseColor("#ffC5CED6")
        style = Paint.Style.FILL
    }

    private val defaultTextPaint = TextPaint().apply {
        color = Color.parseColor("#5F5F5F")
        textSize = SP_11
        textAlign = Paint.Align.CENTER
    }

    fun updateTeachingSessionList(date: Date, list: List<TabRmsCoursewareBean>) {
        this.teachingSessionList = list
        Log.d("测试时间", list.map {
            "${it.startTime}~${it.endTime}"
        }.toString())
        invalidate()
    }

    private fun toMinutesFrom0630(time: Date): Int {
        val calendar = Calendar.getInstance()
        calendar.time = time
        // Seconds are dropped and 390 minutes mark 6:30, so 8:45 maps to 135; times before 6:30
        // come out negative.
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE) - 390
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        viewWidth = width.toFloat()
        viewHeight = height.toFloat()

        drawBar(canvas)
    }

    private fun drawBar(canvas: Canvas) {
        val bottomScoreY = viewHeight / 3
        val bottomTextY = bottomScoreY * 2

        canvas.drawRect(0.0f, 0.0f, viewWidth, bottomScoreY, barBgPaint)

        halfHourWidth = viewWidth / viewCount

        (0..viewCount).forEach { i ->
            if (i % 2 == 1) {
                val currentScoreX = halfHourWidth * i
                canvas.drawRect(
                    currentScoreX - DP_1 / 2,
                    viewHeight / 6,
                    currentScoreX + DP_1 / 2,
                    bottomScoreY,
                    scaleLinePaint
                )
                canvas.drawText(((i - 1) / 2 + 7).toString(), currentScoreX, bottomTextY, defaultTextPaint)
            }
        }

        // With a 720-pixel width each slot is 20 pixels and a minute is about 0.67, so a session
        // from 8:00 to 8:45 fills x 60 to 90.
        val perMinuteWidth = halfHourWidth / 30
        // Sessions are drawn after the ticks, so they cover any tick inside them; a start before
        // 6:30 extends off the left edge.
        teachingSessionList.indices.forEach { i ->
            canvas.drawRect(
                perMinuteWidth * toMinutesFrom0630(teachingSessionList[i].startDate),
                0.0f,
                perMinuteWidth * toMinutesFrom0630(teachingSessionList[i].endDate),
                bottomScoreY,
                barSelectPaint
            )
        }
    }
}
