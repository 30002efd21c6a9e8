/*
 * Checks, through what setText leaves in an EditText, the filters InputFilterUtils installs:
 * characters outside each setter's allowed set are removed, and text is cut to the given maximum
 * length.
 */
package com.xa.heard.utils;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputFilterUtilsTest {
    /**
     * Each test builds its own field on the Robolectric application context, so filters set in one
     * test never reach another.
     */
    private EditText field() {
        return new EditText(RuntimeEnvironment.getApplication());
    }

    @Test
    public void chineseFieldDropsOtherCharactersAsTyped() {
        EditText name = field();
        InputFilterUtils.setEditTextInfoCHN(name, 10);
        // The filter acts on setText as it would on typing: the Latin letter and the digit are
        // dropped, leaving the two Chinese characters.
        name.setText("张a三1");
        assertEquals("张三", name.getText().toString());
    }

    @Test
    public void lengthIsCapped() {
        EditText group = field();
        InputFilterUtils.setEditTextInfoCHNOrNumberOrEn(group, 5);
        group.setText("abc12345");
        // With a maximum of 5, the eight characters are cut to their first five, abc12.
        assertEquals("abc12", group.getText().toString());
    }

    @Test
    public void addressFieldTakesDigitsAndDotsWithoutLimit() {
        EditText ip = field();
        // With -1 as the maximum, all twelve remaining characters stay; only the x is removed.
        InputFilterUtils.setEditTextInfoIPAddress(ip, -1);
        ip.setText("192.168.1.x10");
        assertEquals("192.168.1.10", ip.getText().toString());
    }

    @Test
    public void groupNamesRejectSpacesAndSymbols() {
        EditText group = field();
        InputFilterUtils.setEditTextInhibitInputSpaChat(group);
        group.setText("一 班!@#A1");
        assertEquals("一班A1", group.getText().toString());
    }
}
