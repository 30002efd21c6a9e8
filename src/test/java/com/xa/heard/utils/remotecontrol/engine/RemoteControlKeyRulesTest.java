/*
 * Checks three things: the tables that turn key codes from two remote families into key objects,
 * the speed text the remote player shows, and how it decides that a dated news title is today's.
 * The Kotlin top-level functions are reached through their generated RemoteControlPlayerKt and
 * RemoteControlRequestKt classes.
 */
package com.xa.heard.utils.remotecontrol.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.xa.heard.utils.remotecontrol.engine.impl.rcutrezorbox.RcuTreZorBoxKeyValue;
import com.xa.heard.utils.remotecontrol.engine.impl.zennetra.ZenneTraKeyValue;

import java.util.Calendar;

import org.junit.Test;

/** The rules the remote control rests on: which key a code means, how speeds and news dates read. */
public class RemoteControlKeyRulesTest {

    @Test
    public void boxCodesAndLayoutIdsMapToTheirKeys() {
        // Code 24 maps to volume up and 138 to the equipment key.
        assertTrue(RcuTreZorBoxKeyValue.getKeyValue(24, true) instanceof RcuTreZorBoxKeyValue.VolumeUpKeyValue);
        assertTrue(RcuTreZorBoxKeyValue.getKeyValue(138, true) instanceof RcuTreZorBoxKeyValue.EquipmentKeyValue);
        // a layout id of the grid: row 1, column 1
        RcuTreZorBoxKeyValue playRule = RcuTreZorBoxKeyValue.getKeyValue(-11, false);
        assertTrue(playRule instanceof RcuTreZorBoxKeyValue.PlayRuleKeyValue);
        assertEquals(0x83, playRule.getKeyCode());
        assertFalse(playRule.isShortPress());
    }

    @Test
    public void unknownCodesKeepTheRawCode() {
        // In both families, a code with no entry still yields a NoneKeyValue that keeps 999 as its
        // key code.
        RcuTreZorBoxKeyValue box = RcuTreZorBoxKeyValue.getKeyValue(999, true);
        assertTrue(box instanceof RcuTreZorBoxKeyValue.NoneKeyValue);
        assertEquals(999, box.getKeyCode());
        ZenneTraKeyValue learn = ZenneTraKeyValue.getKeyValue(999, true);
        assertTrue(learn instanceof ZenneTraKeyValue.NoneKeyValue);
        assertEquals(999, learn.getKeyCode());
        assertTrue(ZenneTraKeyValue.getKeyValue(136, true) instanceof ZenneTraKeyValue.NewsKeyValue);
    }

    @Test
    public void speedsReadWithoutTrailingZeros() {
        // Whole speeds lose the decimal part and others keep only their own digits: 2.0 gives 2,
        // while 1.5 and 0.75 stay as they are.
        assertEquals("2", RemoteControlPlayerKt.formatSpeed(2.0f));
        assertEquals("1.5", RemoteControlPlayerKt.formatSpeed(1.5f));
        assertEquals("0.75", RemoteControlPlayerKt.formatSpeed(0.75f));
    }

    @Test
    public void onlyTodaysNewsCountsAsToday() {
        Calendar now = Calendar.getInstance();
        // The title has no zero padding, so the fifth of March reads 3月5日, and isToday must accept
        // that form.
        String today = now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月"
                + now.get(Calendar.DAY_OF_MONTH) + "日新闻早餐";
        assertTrue(RemoteControlRequestKt.isToday(today));
        // Calendar.add carries across month and year ends, so the day before the 1st is still a
        // valid date.
        now.add(Calendar.DAY_OF_MONTH, -1);
        String yesterday = now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月"
                + now.get(Calendar.DAY_OF_MONTH) + "日新闻早餐";
        assertFalse(RemoteControlRequestKt.isToday(yesterday));
        // A title with no date is never today's.
        assertFalse(RemoteControlRequestKt.isToday("新闻早餐"));
    }
}
