/*
 * Animates a WaveView with two property animators played together: one scrolls the wave sideways
 * and one swells its height. start replaces any running set, and cancel ends it.
 */
package com.xa.heard.widget.waveview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * 驱动 WaveView 的动画：波纹不停平移、振幅来回变化；start 开始，cancel 停止
 */
public class WaveHelper {
    private final WaveView mWaveView;
    private AnimatorSet mAnimatorSet;

    public WaveHelper(WaveView waveView) {
        mWaveView = waveView;
    }

    public void start() {
        // Ending the previous set first keeps two sets from driving the same view at once.
        cancel();
        List<Animator> animators = new ArrayList<>();
        // These property names resolve to the view's setWaveShiftRatio and setAmplitudeRatio, so
        // renaming those setters stops the animation.
        ObjectAnimator shift = ObjectAnimator.ofFloat(mWaveView, "waveShiftRatio", 0f, 1f);
        shift.setRepeatCount(ValueAnimator.INFINITE);
        // One pass from 0 to 1 per second moves the wave by one full view width every second.
        shift.setDuration(1000);
        shift.setInterpolator(new LinearInterpolator());
        animators.add(shift);
        ObjectAnimator amplitude = ObjectAnimator.ofFloat(mWaveView, "amplitudeRatio", 0.02f, 0.05f);
        amplitude.setRepeatCount(ValueAnimator.INFINITE);
        amplitude.setRepeatMode(ValueAnimator.REVERSE);
        // The amplitude rises from 0.02 to 0.05 over five seconds, then falls back over the next
        // five.
        amplitude.setDuration(5000);
        amplitude.setInterpolator(new LinearInterpolator());
        animators.add(amplitude);
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animators);
        mAnimatorSet.start();
    }

    public void cancel() {
        if (mAnimatorSet != null) {
            mAnimatorSet.end();
            mAnimatorSet = null;
        }
    }
}
