// Stand-in for IndicatorSeekBar (com.warkiz.widget, not served): a seek bar with float progress
// between min and max (app:isb_min, app:isb_max, app:isb_progress), reporting changes through
// OnSeekChangeListener; the optional indicator content (app:isb_indicator_content_layout) shows above it.
package com.warkiz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.xa.heard.R;

/**
 * Builds the bar from a platform SeekBar, mapping float progress onto integer steps counted from
 * min, and adds any indicator content once as a fixed view above the bar, whereas the library
 * draws its own track and shows the indicator over the thumb as the thumb moves.
 */
public class IndicatorSeekBar extends LinearLayout {
    private final SeekBar seekBar;
    private Indicator indicator;
    private float min = 0f;
    private float max = 100f;
    private float progress = 0f;
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int indicatorLayout = 0;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorSeekBar);
            min = a.getFloat(R.styleable.IndicatorSeekBar_isb_min, min);
            max = a.getFloat(R.styleable.IndicatorSeekBar_isb_max, max);
            progress = a.getFloat(R.styleable.IndicatorSeekBar_isb_progress, progress);
            indicatorLayout = a.getResourceId(R.styleable.IndicatorSeekBar_isb_indicator_content_layout, 0);
            a.recycle();
        }
        if (indicatorLayout != 0) {
            View content = LayoutInflater.from(context).inflate(indicatorLayout, this, false);
            addView(content);
            indicator = new Indicator(content);
        }
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        applyRange();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
                if (fromUser) {
                    // A drag here gives only whole steps from min, so a range of 0 to 1 has just
                    // two positions, while the library's bar can report fractional progress.
                    progress = min + value;
                    notifySeeking(true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (listener != null) listener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) listener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
    }

    private void applyRange() {
        progress = Math.max(min, Math.min(max, progress));
        seekBar.setMax(Math.round(max - min));
        seekBar.setProgress(Math.round(progress - min));
    }

    private void notifySeeking(boolean fromUser) {
        if (listener == null) return;
        SeekParams params = new SeekParams(this);
        params.progress = getProgress();
        params.progressFloat = progress;
        params.fromUser = fromUser;
        listener.onSeeking(params);
    }

    public OnSeekChangeListener getOnSeekChangeListener() {
        return listener;
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public synchronized void setProgress(float value) {
        float old = progress;
        progress = value;
        applyRange();
        if (old != progress) notifySeeking(false);
    }

    /** The device settings screens pass whole volumes. */
    public void setProgress(int value) {
        setProgress((float) value);
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public float getProgressFloat() {
        return progress;
    }

    public float getMax() {
        return max;
    }

    public synchronized void setMax(float max) {
        this.max = Math.max(min, max);
        applyRange();
    }

    public float getMin() {
        return min;
    }

    public synchronized void setMin(float min) {
        this.min = Math.min(min, max);
        applyRange();
    }

    public Indicator getIndicator() {
        return indicator;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        seekBar.setEnabled(enabled);
    }
}
