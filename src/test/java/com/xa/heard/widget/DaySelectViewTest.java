/*
 * Checks that tapping a day in DaySelectView reports its offset from today to the listener, and
 * makes getDaySelect return that day as yyyy-MM-dd.
 */
package com.xa.heard.widget;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DaySelectViewTest {

    @Test
    public void tappedDayIsReportedAsOffsetAndDate() {
        DaySelectView view = new DaySelectView(RuntimeEnvironment.getApplication());
        int[] offset = {-1};
        view.setDaySelectListener(count -> offset[0] = count);

        // The third child is expected to stand for two days after today.
        view.getChildAt(2).performClick();

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        assertEquals(2, offset[0]);
        // Calendar months count from 0, hence the +1.
        assertEquals(String.format(Locale.US, "%04d-%02d-%02d", day.get(Calendar.YEAR),
                day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)), view.getDaySelect());
    }
}
