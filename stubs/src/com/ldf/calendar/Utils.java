// Stand-in for SuperCalendar (com.ldf.calendar, not served): today's year and month, dp to px, the
// marked days (keys as CalendarDate.toString()) and where a day falls in its month's week rows.
package com.ldf.calendar;

import android.content.Context;

import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.model.CalendarDate;

import java.util.HashMap;

public final class Utils {
    private static final HashMap<String, String> markData = new HashMap<>();

    private Utils() {
    }

    public static int dpi2px(Context context, float dpi) {
        return (int) (context.getResources().getDisplayMetrics().density * dpi + 0.5f);
    }

    public static int getYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    public static int getMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    public static HashMap<String, String> loadMarkData() {
        return markData;
    }

    public static void resetConfig() {
        markData.clear();
    }

    /** Row (0-based) of the date in its month page. */
    public static int getInputDayMonthWeekPosition(CalendarDate date, CalendarAttr.WeekArrayType type) {
        return (firstDayOffset(date.getYear(), date.getMonth(), type) + date.getDay() - 1) / 7;
    }

    /** Cells before the 1st of the month in its first week row. */
    public static int firstDayOffset(int year, int month, CalendarAttr.WeekArrayType type) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int sundayBased = c.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        return type == CalendarAttr.WeekArrayType.Monday ? (sundayBased + 6) % 7 : sundayBased;
    }
}
