/*
 * A lyric view that parses timed LRC text into two parallel lists, times sorted ascending and
 * their line text, and draws the lines centered on the current one. setCurrentTimeMillis moves the
 * current line as playback advances. A vertical drag shifts the lines by an offset and highlights
 * whichever line sits in the middle; on release it reports that line's time and text, then snaps
 * back. Both lists always change together, so an index into one is valid for the other.
 */
package com.xa.heard.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 歌词：解析 LRC（[mm:ss.xx]歌词），按播放时间高亮并居中当前行；
 * 上下拖动可浏览，松手时回调中间那一行的时间和内容（OnPlayerClickListener），由页面跳到该处播放
 */
public class LyricView extends View {

    public interface OnPlayerClickListener {
        void onPlayerClicked(long progress, String content);
    }

    /**
     * Matches one tag such as [01:02.50]: minutes and seconds of one or two digits, then an
     * optional fraction of up to three digits after a dot or colon.
     */
    private static final Pattern TIME = Pattern.compile("\\[(\\d{1,2}):(\\d{1,2})(?:[.:](\\d{1,3}))?]");

    private final List<Long> mTimes = new ArrayList<>();
    private final List<String> mLines = new ArrayList<>();
    private int mCurrentLine = 0;
    private float mDragOffset = 0;
    private float mLastY;
    private boolean mDragging = false;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPlayerClickListener mOnPlayerClickListener;

    public LyricView(Context context) {
        this(context, null);
    }

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 15 scaled pixels, so the text follows the user's font size setting; line spacing is
        // twice this.
        mPaint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnPlayerClickListener(OnPlayerClickListener listener) {
        mOnPlayerClickListener = listener;
    }

    /** 读 LRC 文件；null 或读不出时清空歌词 */
    public void setLyricFile(File file) {
        StringBuilder sb = new StringBuilder();
        if (file != null && file.exists()) {
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append('\n');
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A failed read drops any partial text, so the lyrics are cleared rather than half
                // loaded.
                sb.setLength(0);
            }
        }
        setLyric(sb.toString());
    }

    public void setLyric(String lyric) {
        mTimes.clear();
        mLines.clear();
        mCurrentLine = 0;
        if (lyric != null) {
            for (String raw : lyric.split("\\r?\\n")) {
                Matcher m = TIME.matcher(raw);
                List<Long> times = new ArrayList<>();
                int end = 0;
                // Only tags packed together at the line start count; a tag after other text ends
                // the scan and stays in the text. A line with no leading tag adds nothing.
                while (m.find() && m.start() == end) {
                    long ms = Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000;
                    if (m.group(3) != null) {
                        // The fraction is padded to three digits and read as milliseconds: .5 and
                        // .50 both give 500 and .123 gives 123, so [01:02.5] becomes 62500.
                        String frac = (m.group(3) + "00").substring(0, 3);
                        ms += Long.parseLong(frac);
                    }
                    times.add(ms);
                    end = m.end();
                }
                String text = raw.substring(end).trim();
                for (Long time : times) {
                    int index = 0;
                    while (index < mTimes.size() && mTimes.get(index) <= time) index++;
                    mTimes.add(index, time);
                    mLines.add(index, text);
                }
            }
        }
        invalidate();
    }

    /** 按播放位置（毫秒）定位当前行 */
    public void setCurrentTimeMillis(long current) {
        int line = 0;
        for (int i = 0; i < mTimes.size(); i++) {
            if (mTimes.get(i) <= current) {
                line = i;
            }
        }
        if (line != mCurrentLine) {
            mCurrentLine = line;
            invalidate();
        }
    }

    private float lineHeight() {
        return mPaint.getTextSize() * 2;
    }

    /** 拖动时处在中间的那一行 */
    private int centerLine() {
        // Example: with a line height of 90, a drag offset of 95 rounds to one line past the
        // current one. The result is clamped to the list.
        int line = mCurrentLine + Math.round(mDragOffset / lineHeight());
        return Math.max(0, Math.min(line, mLines.size() - 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLines.isEmpty()) {
            return;
        }
        float centerY = getHeight() / 2f;
        int highlight = mDragging ? centerLine() : mCurrentLine;
        for (int i = 0; i < mLines.size(); i++) {
            // A positive offset, from dragging upward, moves every line up. Lines more than one
            // line height outside the view are skipped.
            float y = centerY + (i - mCurrentLine) * lineHeight() - mDragOffset;
            if (y < -lineHeight() || y > getHeight() + lineHeight()) continue;
            mPaint.setColor(i == highlight ? 0xFF1AAD19 : 0xFF999999);
            canvas.drawText(mLines.get(i), getWidth() / 2f, y, mPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLines.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Taking ACTION_DOWN is what makes the later move and up events come here.
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragging = true;
                mDragOffset += mLastY - event.getY();
                mLastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap with no movement reports nothing, and a cancel ends the drag without
                // reporting.
                if (event.getAction() == MotionEvent.ACTION_UP
                        && mDragging && mOnPlayerClickListener != null) {
                    int line = centerLine();
                    mOnPlayerClickListener.onPlayerClicked(mTimes.get(line), mLines.get(line));
                }
                mDragging = false;
                mDragOffset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
