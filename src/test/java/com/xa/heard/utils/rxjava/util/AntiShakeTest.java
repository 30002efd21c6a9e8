package com.xa.heard.utils.rxjava.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The double-tap guard every pay, sign-in and settings button goes through: a second tap on the
 * same view at once is refused, a tap on another view is not.
 */
public class AntiShakeTest {

    @Test
    public void secondTapOnTheSameViewIsRefused() {
        AntiShake guard = new AntiShake();
        assertFalse(guard.check(2131296400));
        assertTrue(guard.check(2131296400));
        assertFalse(guard.check(2131296401));
    }

    @Test
    public void keylessTapsFromTwoHandlersAreNotRepeats() {
        AntiShake guard = new AntiShake();
        assertFalse(payTapped(guard));
        assertFalse(shareTapped(guard));
    }

    private static boolean payTapped(AntiShake guard) {
        return guard.check();
    }

    private static boolean shareTapped(AntiShake guard) {
        return guard.check();
    }
}
