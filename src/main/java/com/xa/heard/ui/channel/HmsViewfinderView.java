/*
 * Draws a scanner overlay over a camera preview: a mask outside the frame rectangle given to
 * setFrameRect, L-shaped corner marks, a line sweeping down through the frame, and a hint string
 * below it. Nothing is drawn until a frame is set. Each onDraw moves the line and schedules a
 * redraw of the frame area only, so the sweep keeps going while resultBitmap is null. With a
 * bitmap present, onDraw paints the bitmap into the frame and schedules nothing.
 */
package com.xa.heard.ui.channel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.xa.heard.R;

import java.util.ConcurrentModificationException;

/**
 * 识别二维码界面绘制
 */
public final class HmsViewfinderView extends View {
    /**
     * 刷新界面的时间
     */
    private static final long ANIMATION_DELAY = 5L;
    private static final int OPAQUE = 0xFF;
    /**
     * Static, so every instance shares the density from the most recently built one; it scales the
     * hint text size and the hint's offset.
     */
    private static float density;
    /**
     * Pixels, not dp, that the scan line moves down on each draw.
     */
    private static final int SPEEN_DISTANCE = 5;
    private static final int TEXT_SIZE = 16;
    private static final int TEXT_PADDING_TOP = 30;
    private static final int TEXT_SIZ_LINE2 = 20;
    private static final int TEXT_PADDING_TOP_LINE2 = 60;
    private static final int MIDDLE_LINE_WIDTH = 3;
    private static final int MIDDLE_LINE_PADDING = 10;
    /**
     * Thickness of each corner arm in raw pixels, not scaled by density.
     */
    private static final int CORNER_WIDTH = 5;
    private Paint paint;
    private int slideTop;
    private int slideBottom;
    private Rect frameRect;
    boolean isFirst;

    private final int maskColor;
    private final int resultColor;
    private final int resultPointColor;
    private Bitmap resultBitmap;
    /**
     * Length of each corner arm: 20 dp in pixels, e.g. 60 px at density 3.
     */
    private int ScreenRate;

    public HmsViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // 将dp转换成像素
        ScreenRate = (int) (20 * density);
        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        resultPointColor = resources.getColor(R.color.possible_result_points);
    }

    /**
     * 设置扫描框区域
     */
    public void setFrameRect(Rect mFrameRect) {
        // Stores the caller's Rect object itself, so later changes to it show on the next draw.
        frameRect = mFrameRect;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        // 中间的扫描框
        Rect frame = frameRect;
        if (frame == null) {
            return;
        }
        // The sweep position is seeded from the frame only on the first draw that has a frame;
        // isFirst is not cleared anywhere here, so a later setFrameRect keeps the current slideTop
        // until it wraps.
        if (!isFirst) {
            isFirst = true;
            slideTop = frame.top;
            slideBottom = frame.bottom;
        }
        // 获取画布的宽和高
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // setColor also sets the alpha, which removes the 0x50 alpha that the previous draw's hint
        // text left on the shared paint.
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // Four bands cover everything outside the frame; because of the +1 the mask starts one
        // pixel past frame.right and frame.bottom, e.g. a frame with bottom 400 gets a lower band
        // starting at y 401.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(OPAQUE);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {
            paint.setColor(getResources().getColor(R.color.colorPrimary2));
            // 左上角
            canvas.drawRect(frame.left, frame.top, frame.left + ScreenRate, frame.top + CORNER_WIDTH, paint);
            canvas.drawRect(frame.left, frame.top, frame.left + CORNER_WIDTH, frame.top + ScreenRate, paint);
            // 右上角
            canvas.drawRect(frame.right - ScreenRate, frame.top, frame.right, frame.top + CORNER_WIDTH, paint);
            canvas.drawRect(frame.right - CORNER_WIDTH, frame.top, frame.right, frame.top + ScreenRate, paint);
            // 左下角
            canvas.drawRect(frame.left, frame.bottom - CORNER_WIDTH, frame.left + ScreenRate, frame.bottom, paint);
            canvas.drawRect(frame.left, frame.bottom - ScreenRate, frame.left + CORNER_WIDTH, frame.bottom, paint);
            // 右下角
            canvas.drawRect(frame.right - ScreenRate, frame.bottom - CORNER_WIDTH, frame.right, frame.bottom, paint);
            canvas.drawRect(frame.right - CORNER_WIDTH, frame.bottom - ScreenRate, frame.right, frame.bottom, paint);
            // Advance and wrap: with top 100 and bottom 400 the line steps 105, 110 and so on up
            // to 400, then jumps back to 100, so one sweep takes 60 draws.
            slideTop += SPEEN_DISTANCE;
            if (slideTop >= frame.bottom) {
                slideTop = frame.top;
            }
            // MIDDLE_LINE_WIDTH / 2 is integer division, so the line runs from slideTop - 1 to
            // slideTop + 1, which is 2 px tall, and is inset 10 px from each side of the frame.
            canvas.drawRect(frame.left + MIDDLE_LINE_PADDING, slideTop - MIDDLE_LINE_WIDTH / 2, frame.right - MIDDLE_LINE_PADDING, slideTop + MIDDLE_LINE_WIDTH / 2, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(TEXT_SIZE * density);
            // The alpha has to come after setColor, or setColor would overwrite it.
            paint.setAlpha(0x50);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            String text = getResources().getString(R.string.tv_scan_tips);
            float textWidth = paint.measureText(text);
            // Centered across the whole canvas width, with its baseline 30 dp below the frame
            // bottom.
            canvas.drawText(text, (width - textWidth) / 2, frame.bottom + TEXT_PADDING_TOP * density, paint);
            try {
                // Only invalidate the pixels that are actually changing the scan frame area
                // to save CPU.
                postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
            } catch (ConcurrentModificationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears any result bitmap and asks for a full redraw, which brings back the maskColor mask
     * and restarts the self-scheduling sweep.
     */
    public void drawViewfinder() {
        resultBitmap = null;
        invalidate();
    }
}
