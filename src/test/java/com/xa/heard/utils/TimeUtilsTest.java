/*
 * Checks the text TimeUtils gives for play lengths, clock times, server UTC stamps, Chinese
 * numerals and birthdays. The default time zone is pinned to UTC+8 before each test and put back
 * after it.
 */
package com.xa.heard.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.TimeZone;

public class TimeUtilsTest {
    private TimeZone saved;

    @Before
    public void setUp() {
        saved = TimeZone.getDefault();
        // Asia/Shanghai is UTC+8 with no daylight saving, so each 10:30Z below reads 18:30,
        // whatever zone the test machine has.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void tearDown() {
        // Restoring the saved zone keeps the pinned zone out of other tests run in the same JVM.
        TimeZone.setDefault(saved);
    }

    @Test
    public void playLengthsShowMinutesAndSecondsAndHoursOnlyFromOneHour() {
        // 125 s is 2 min 5 s, giving 02:05. 3601 s is 1 h 0 min 1 s, which gets an hour field.
        assertEquals("02:05", TimeUtils.secToTime(125));
        assertEquals("01:00:01", TimeUtils.secToTime(3601));
        assertEquals("00:00", TimeUtils.secToTime(0));
    }

    @Test
    public void repeatTimeInMillisecondsShowsAsClockTime() {
        // (14 × 60 + 5) × 60 × 1000 is 50,700,000 ms, expected to read 14:05:00.
        assertEquals("14:05:00", TimeUtils.longToTime((14 * 60 + 5) * 60 * 1000L));
    }

    @Test
    public void serverUtcTimesShowInLocalTime() {
        assertEquals("2021-03-04 18:30:00", TimeUtils.utc2Local("2021-03-04T10:30:00Z"));
        assertEquals("2021-03-04 18:30:00", TimeUtils.formatTimeTZ("2021-03-04T10:30:00.000Z"));
        assertEquals("03-04 18:30", TimeUtils.utc2LocalMDHS("2021-03-04T10:30:00Z"));
    }

    @Test
    public void textThatIsNoTimeIsShownAsItIs() {
        assertEquals("soon", TimeUtils.utc2Local("soon"));
    }

    @Test
    public void numbersInChineseDropTheLeadingOneOfTenAndKeepInnerZeros() {
        // 12 drops the leading 一 before 十, 105 writes the empty tens place as 零, and 30 drops the
        // trailing zero.
        assertEquals("十二", TimeUtils.intToChineseNumber(12));
        assertEquals("一百零五", TimeUtils.intToChineseNumber(105));
        assertEquals("三十", TimeUtils.intToChineseNumber(30));
    }

    @Test
    public void pickedBirthdayGoesToTheServerForm() {
        assertEquals("1990-01-02", TimeUtils.getBirthday("1990年01月02日"));
    }
}
