package com.xa.heard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The job tests' wait (runs the main looper while the stand-ins answer on other threads) and their finger (a touch, a drag). */
public final class MainLooper {

    private MainLooper() {
    }

    /** Runs the main looper until done holds (at most 20 s), and fails if it never does. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        await(Duration.ZERO, done);
    }

    /** As await, moving the looper's clock on by step each round (the player's work is timed on it). */
    public static void await(Duration step, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Whether the home (MainActivity's window) shows its own answer: its refresh spinner gone and its list laid out. A home
     * an earlier test kept (HomeDataBean) shows first, and the answer's rows then replace its entry views, so a finger
     * put on one of those before would fall on a view that has left the screen.
     */
    public static boolean homeAnswered(View home) {
        return !home.findViewById(R.id.rv_mian_fragment).isLayoutRequested()
                && !((SmartRefreshLayout) home.findViewById(R.id.smartRefreshLayout)).isRefreshing();
    }

    /** A finger's DOWN and UP at the middle of view, in its window (the screen's or a dialog's), brought into sight first. */
    public static void touch(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A finger put down on view's middle, moved dy in ten steps, held still, and lifted. */
    public static void drag(View view, int dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
