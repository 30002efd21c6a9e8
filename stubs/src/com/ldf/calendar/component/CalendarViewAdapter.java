// Stand-in for SuperCalendar (com.ldf.calendar, not served): gives the month pager its pages (three
// month views reused as the pages turn), and keeps the selected day and the marked days.
package com.ldf.calendar.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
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
    private final ArrayList<Calendar> pagers = new ArrayList<>();
    private CalendarDate selectDate;
    private OnCalendarTypeChanged onCalendarTypeChangedListener;

    public interface OnCalendarTypeChanged {
        void onCalendarTypeChanged(CalendarAttr.CalendarType type);
    }

    public CalendarViewAdapter(Context context, OnSelectDateListener listener,
                               CalendarAttr.WeekArrayType weekArrayType, IDayRenderer dayView) {
        for (int i = 0; i < 3; i++) {
            pagers.add(new Calendar(context, this, listener, weekArrayType, i == 0 ? dayView : dayView.copy()));
        }
    }

    public ArrayList<Calendar> getPagers() {
        return pagers;
    }

    /** The pages show whole months. */
    public CalendarAttr.CalendarType getCalendarType() {
        return CalendarAttr.CalendarType.MONTH;
    }

    public void setOnCalendarTypeChangedListener(OnCalendarTypeChanged listener) {
        onCalendarTypeChangedListener = listener;
    }

    public CalendarDate getSelectDate() {
        return selectDate;
    }

    public void setSelectDate(CalendarDate date) {
        selectDate = date;
        refresh();
    }

    /** Clears the selection of date (it was selected or not). */
    public void unSelectDate(CalendarDate date) {
        if (selectDate == null || selectDate.equals(date)) selectDate = null;
        refresh();
    }

    public void addMarkDate(HashMap<String, String> markData) {
        Utils.saveMarkData(markData);
        refresh();
    }

    private void refresh() {
        for (Calendar calendar : pagers) calendar.invalidate();
    }

    @Override
    public int getCount() {
        return MonthPager.CURRENT_DAY_INDEX * 2;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Calendar calendar = pagers.get(position % pagers.size());
        calendar.setSeedDate(new CalendarDate().modifyMonth(position - MonthPager.CURRENT_DAY_INDEX));
        if (calendar.getParent() != null) ((ViewGroup) calendar.getParent()).removeView(calendar);
        container.addView(calendar);
        return calendar;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The three month views are reused: the page that leaves is the view the next page takes.
    }
}
