// Stand-in for SuperCalendar (com.ldf.calendar, not served): today's year and month, dp to px,
// the marked days ("2020-3-5" -> mark) and the week row of a day.
package com.ldf.calendar;

import android.content.Context;

import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.model.CalendarDate;

import java.util.Calendar;
import java.util.HashMap;

public final class Utils {
    private static final HashMap<String, String> markData = new HashMap<>();

    private Utils() {
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int dpi2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static HashMap<String, String> loadMarkData() {
        return markData;
    }

    public static void saveMarkData(HashMap<String, String> data) {
        markData.putAll(data);
    }

    /** Forgets the marks, which outlive the screen that set them. */
    public static void resetConfig() {
        markData.clear();
    }

    /** The number of days in month (1-12) of year. */
    public static int getMonthDays(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** How many cells come before the first day of the month in a week that starts on type. */
    public static int getFirstDayWeekPosition(int year, int month, CalendarAttr.WeekArrayType type) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
        return type == CalendarAttr.WeekArrayType.Sunday ? dayOfWeek : (dayOfWeek + 6) % 7;
    }

    /** The row (from 0) of date's week in its month. */
    public static int getInputDayMonthWeekPosition(CalendarDate date, CalendarAttr.WeekArrayType type) {
        return (getFirstDayWeekPosition(date.getYear(), date.getMonth(), type) + date.getDay() - 1) / 7;
    }
}
