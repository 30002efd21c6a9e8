/*
 * Strokes a list of rectangles as outlines, in a fixed green with a 1dp line. setFaces stores the
 * list and requests a redraw, and onDraw outlines each rectangle with the paint built in init.
 */
package com.xa.heard.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import java.util.ArrayList

class FaceView : View {

    lateinit var mPaint: Paint
    /**
     * 这个类型和色值就这样子决定吧
     */
    private var mColor : String
    /**
     * Stays null until setFaces is first called, and onDraw draws nothing while it is null.
     */
    private var mFaces: ArrayList<RectF>? = null

    constructor(context: Context) : super(context) {
        mColor = "#42ed45"
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mColor = "#42ed45"
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mColor = "#42ed45"
        init()
    }

    private fun init() {
        mPaint = Paint()
        mPaint.color = Color.parseColor(mColor)
        // Converts 1dp to pixels for the current screen density.
        mPaint.strokeWidth =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, context.resources.displayMetrics)
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.STROKE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mFaces?.let {
            for (face in it) {
                canvas.drawRect(face, mPaint)
            }
        }
    }

    fun setFaces(faces: ArrayList<RectF>) {
        // Keeps the caller's list itself, so changes made to it later appear on the next redraw.
        mFaces = faces
        invalidate()
    }
}
