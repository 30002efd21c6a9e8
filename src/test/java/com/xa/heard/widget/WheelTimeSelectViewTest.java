/*
 * Checks that setFirstAndDataAfter, given a time and an earliest time, never sets a time before
 * the earliest one. An earlier time is raised to it and reported to the select listener, while a
 * later time is kept as given.
 */
package com.xa.heard.widget;

import static org.junit.Assert.assertArrayEquals;

import org.robolectric.RuntimeEnvironment;

import com.xa.heard.widget.wheelview.WheelTimeSelectView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WheelTimeSelectViewTest {

    @Test
    public void startTimeEarlierThanTheMinimumIsRaisedToIt() {
        WheelTimeSelectView view = new WheelTimeSelectView(RuntimeEnvironment.getApplication());
        int[] reported = new int[2];
        view.setOnSelectListener((id, hour, minute) -> {
            reported[0] = hour;
            reported[1] = minute;
        });

        // 10:05 asked with 10:30 as the earliest time
        view.setFirstAndDataAfter(10, 5, 10, 30);

        // The listener receives the raised time, 10:30, not the 10:05 that was asked for.
        assertArrayEquals(new int[]{10, 30}, reported);
        assertArrayEquals(new int[]{10, 30}, view.getDate());
    }

    @Test
    public void laterHourKeepsTheChosenMinute() {
        WheelTimeSelectView view = new WheelTimeSelectView(RuntimeEnvironment.getApplication());
        view.setOnSelectListener((id, hour, minute) -> { });

        // The minute 5 stays even though it is below 30, because the hour 14 is already after 10.
        view.setFirstAndDataAfter(14, 5, 10, 30);

        assertArrayEquals(new int[]{14, 5}, view.getDate());
    }
}
