package com.xa.heard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The job tests' wait: runs the main looper while the stand-ins answer on other threads. */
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
}
