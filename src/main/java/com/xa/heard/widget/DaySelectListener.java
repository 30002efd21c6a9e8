/*
 * Single-method callback that hands an int count to whoever implements onDaySelect.
 */
package com.xa.heard.widget;

public interface DaySelectListener {
    void onDaySelect(int count);
}
