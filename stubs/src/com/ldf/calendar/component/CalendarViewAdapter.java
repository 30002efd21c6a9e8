// Stand-in for SuperCalendar (com.ldf.calendar, not served): month pages for MonthPager, page
// MonthPager.CURRENT_DAY_INDEX being this month, three Calendar pages reused (page position % 3);
// keeps the selected date and adds marked days.
package com.ldf.calendar.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.ldf.calendar.Utils;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.MonthPager;

import java.util.ArrayList;
import java.util.HashMap;

public class CalendarViewAdapter extends PagerAdapter {
    public interface OnCalendarTypeChanged {
        void onCalendarTypeChanged(CalendarAttr.CalendarType type);
    }

    private final ArrayList<Calendar> calendars = new ArrayList<>();
    private final int[] positions = new int[3];
    private CalendarDate selectedDate;
    /**
     * The type stays MONTH in this stub because nothing here changes it or calls
     * onCalendarTypeChangedListener. SuperCalendar's adapter can switch between its month and week
     * views and reports the new type through this listener.
     */
    private CalendarAttr.CalendarType calendarType = CalendarAttr.CalendarType.MONTH;
    private OnCalendarTypeChanged onCalendarTypeChangedListener;

    public CalendarViewAdapter(Context context, OnSelectDateListener onSelectDateListener,
                               CalendarAttr.WeekArrayType weekArrayType, IDayRenderer dayView) {
        for (int i = 0; i < 3; i++) {
            calendars.add(new Calendar(context, this, onSelectDateListener, weekArrayType, dayView));
        }
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Calendar calendar = calendars.get(position % 3);
        positions[position % 3] = position;
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.DAY_OF_MONTH, 1);
        c.add(java.util.Calendar.MONTH, position - MonthPager.CURRENT_DAY_INDEX);
        calendar.showMonth(new CalendarDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, 1), selectedDate);
        if (calendar.getParent() == null) container.addView(calendar);
        return calendar;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // the page may already show another month (the same view serves position +- 3)
        if (positions[position % 3] == position) container.removeView((View) object);
    }

    public ArrayList<Calendar> getPagers() {
        return calendars;
    }

    public CalendarAttr.CalendarType getCalendarType() {
        return calendarType;
    }

    public void setOnCalendarTypeChangedListener(OnCalendarTypeChanged listener) {
        onCalendarTypeChangedListener = listener;
    }

    public void setSelectDate(CalendarDate date) {
        selectedDate = date;
        refresh();
    }

    public void unSelectDate(CalendarDate date) {
        if (date.equals(selectedDate)) {
            selectedDate = null;
            refresh();
        }
    }

    public void addMarkDate(HashMap<String, String> markData) {
        Utils.loadMarkData().putAll(markData);
        refresh();
    }

    private void refresh() {
        for (Calendar calendar : calendars) {
            if (calendar.getSeedDate() != null) calendar.showMonth(calendar.getSeedDate(), selectedDate);
        }
    }
}
