/*
 * Counts down on a TextView, showing whole seconds left on each tick, then the given text and a
 * clickable view at the end; t holds the newest timer.
 */
package com.xa.heard.utils.rxjava.util;

import android.os.CountDownTimer;
import android.widget.TextView;

public class TimerUtil {

    public static CountDownTimer t;

    public static void timer(TextView tv,String after,long millisInFuture, long countDownInterval) {
        t = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates: 59,900 ms left shows "59S".
                tv.setText(millisUntilFinished / 1000 + "S");
            }

            @Override
            public void onFinish() {
                tv.setText(after);
                tv.setClickable(true);
                // Clears t only if no later call has replaced it with a newer timer.
                if (t == this) {
                    t.cancel();
                    t = null;
                }
            }
        }.start();
    }
}
