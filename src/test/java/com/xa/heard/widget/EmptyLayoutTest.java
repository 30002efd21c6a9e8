/*
 * Checks EmptyLayout's three states: hidden by show, the no-network tip with a retry action, and
 * the no-data tip without one. The no-network tip depends on the device's connectivity, so the
 * test turns Robolectric's network off before expecting it.
 */
package com.xa.heard.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.xa.heard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmptyLayoutTest {

    /**
     * JUnit creates a new test object for each test, so each test starts with a fresh layout.
     */
    private final EmptyLayout layout = new EmptyLayout(RuntimeEnvironment.getApplication());

    @Test
    public void noNetShowsTipAndRetryCallsBack() {
        int[] retries = {0};
        layout.show();
        layout.showNoNet("no network", () -> retries[0]++);
        assertEquals(View.GONE, layout.getVisibility()); // online: the list's own answer decides

        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network, the next showNoNet call shows the tip.
        shadowOf(manager).setActiveNetworkInfo(null);
        layout.showNoNet("no network", () -> retries[0]++);

        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals("no network", ((TextView) layout.findViewById(R.id.tv_empty)).getText().toString());
        View retry = layout.findViewById(R.id.tv_empty_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // performClick returns true only when a click listener ran; the count confirms it was the
        // retry callback.
        assertTrue(retry.performClick());
        assertEquals(1, retries[0]);
    }

    @Test
    public void noDataHasNoRetryAndShowHidesTheLayout() {
        layout.showNoData("empty");

        // No-data offers no retry, so the retry view stays gone.
        assertEquals(View.GONE, layout.findViewById(R.id.tv_empty_retry).getVisibility());
        assertEquals("empty", ((TextView) layout.findViewById(R.id.tv_empty)).getText().toString());

        layout.show();
        assertEquals(View.GONE, layout.getVisibility());
    }
}
