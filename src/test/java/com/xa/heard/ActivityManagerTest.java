/*
 * Creates three activities in order under Robolectric and checks that the newest is current. It
 * then asks ActivityManager to finish every screen after the one of class Activity. The first must
 * keep running and the later two must be finishing. The finally block destroys all three, newest
 * first, even when an assertion fails.
 */
package com.xa.heard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ExpandableListActivity;
import android.app.ListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The open screens as AApplication records them: signing in or out closes the screens opened after
 * the sign-in screen (ActivityManager.finishAfterActivity), and only those.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityManagerTest {

    @Test
    public void finishAfterActivityClosesOnlyTheScreensOpenedAfterIt() {
        ActivityController<Activity> signIn = Robolectric.buildActivity(Activity.class).create();
        ActivityController<ListActivity> second = Robolectric.buildActivity(ListActivity.class).create();
        ActivityController<ExpandableListActivity> third = Robolectric.buildActivity(ExpandableListActivity.class).create();
        try {
            assertSame(third.get(), AApplication.getCurrentActivity());

            // ListActivity and ExpandableListActivity are subclasses of Activity, so the
            // assertions also require that they are not taken for the sign-in screen itself.
            ActivityManager.getInstance().finishAfterActivity(Activity.class);

            assertFalse(signIn.get().isFinishing());
            assertTrue(second.get().isFinishing());
            assertTrue(third.get().isFinishing());
        } finally {
            third.destroy();
            second.destroy();
            signIn.destroy();
        }
    }
}
