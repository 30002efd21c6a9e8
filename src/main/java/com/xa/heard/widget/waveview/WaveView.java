/*
 * Draws two filled sine waves over the lower half of the view, optionally clipped to a circle.
 * WaveHelper animates them through the two ratio setters, and each setter triggers a redraw.
 */
package com.xa.heard.widget.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 水波纹背景：两条正弦波，按 waveShiftRatio 横向平移；形状可为圆形或方形
 */
public class WaveView extends View {

    public enum ShapeType {
        CIRCLE, SQUARE
    }

    private ShapeType mShapeType = ShapeType.CIRCLE;
    private float mWaveShiftRatio = 0f;
    private final float mWaterLevelRatio = 0.5f;
    private float mAmplitudeRatio = 0.05f;
    private final Paint mBehindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFrontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBehindPaint.setColor(0x28FFFFFF);
        mFrontPaint.setColor(0x3CFFFFFF);
    }

    public void setShapeType(ShapeType shapeType) {
        mShapeType = shapeType;
        invalidate();
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        mWaveShiftRatio = waveShiftRatio;
        invalidate();
    }

    public void setAmplitudeRatio(float amplitudeRatio) {
        mAmplitudeRatio = amplitudeRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) return;
        canvas.save();
        if (mShapeType == ShapeType.CIRCLE) {
            Path clip = new Path();
            // The radius is half the smaller side, so in a non-square view the waves appear only
            // inside a centered circle.
            clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        // Adding 0.25 moves the back wave a quarter period ahead of the front one, so their crests
        // never line up.
        drawWave(canvas, w, h, mWaveShiftRatio + 0.25f, mBehindPaint);
        drawWave(canvas, w, h, mWaveShiftRatio, mFrontPaint);
        canvas.restore();
    }

    private void drawWave(Canvas canvas, int w, int h, float shift, Paint paint) {
        float level = h * (1 - mWaterLevelRatio);
        // With h 200 and ratio 0.05, the amplitude is 10, so the water line swings between y 90
        // and y 110.
        float amplitude = h * mAmplitudeRatio;
        mPath.reset();
        // The path starts at the bottom-left corner, follows the wave in 4-pixel steps and closes
        // along the bottom edge. Everything under the wave is filled.
        mPath.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            // x / w runs from 0 to 1 across the view, so exactly one sine period spans the width.
            double angle = 2 * Math.PI * ((double) x / w + shift);
            mPath.lineTo(x, (float) (level + amplitude * Math.sin(angle)));
        }
        mPath.lineTo(w, h);
        mPath.close();
        canvas.drawPath(mPath, paint);
    }
}
