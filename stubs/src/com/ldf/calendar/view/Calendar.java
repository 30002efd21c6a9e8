// Stand-in for SuperCalendar (com.ldf.calendar, not served): one month page, 6 week rows of 7 day
// cells copied from the renderer; a tapped day is selected and reported to the listener.
package com.ldf.calendar.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.ldf.calendar.Utils;
import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.component.State;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;

public class Calendar extends LinearLayout {
    private final DayView[] cells = new DayView[42];
    private final CalendarAttr.WeekArrayType weekArrayType;
    private CalendarDate seedDate;

    public Calendar(Context context, final CalendarViewAdapter adapter, final OnSelectDateListener listener,
                    CalendarAttr.WeekArrayType weekArrayType, IDayRenderer renderer) {
        super(context);
        this.weekArrayType = weekArrayType;
        setOrientation(VERTICAL);
        for (int row = 0; row < 6; row++) {
            LinearLayout week = new LinearLayout(context);
            addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            for (int col = 0; col < 7; col++) {
                final DayView cell = (DayView) renderer.copy();
                week.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
                cells[row * 7 + col] = cell;
                cell.setOnClickListener(v -> {
                    CalendarDate date = cell.day.getDate();
                    adapter.setSelectDate(date);
                    if (listener == null) return;
                    listener.onSelectDate(date);
                    if (cell.day.getState() == State.PAST_MONTH) listener.onSelectOtherMonth(-1);
                    if (cell.day.getState() == State.NEXT_MONTH) listener.onSelectOtherMonth(1);
                });
            }
        }
    }

    public CalendarDate getSeedDate() {
        return seedDate;
    }

    /** Shows the month of seedDate, marking selected (may be null) as selected. */
    public void showMonth(CalendarDate seedDate, CalendarDate selected) {
        this.seedDate = seedDate;
        int seedMonth = seedDate.getYear() * 12 + seedDate.getMonth();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(seedDate.getYear(), seedDate.getMonth() - 1, 1);
        c.add(java.util.Calendar.DAY_OF_MONTH, -Utils.firstDayOffset(seedDate.getYear(), seedDate.getMonth(), weekArrayType));
        for (DayView cell : cells) {
            CalendarDate date = new CalendarDate(c.get(java.util.Calendar.YEAR),
                    c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH));
            int month = date.getYear() * 12 + date.getMonth();
            State state = date.equals(selected) ? State.SELECT
                    : month < seedMonth ? State.PAST_MONTH : month > seedMonth ? State.NEXT_MONTH : State.CURRENT_MONTH;
            cell.day = new Day(state, date);
            cell.refreshContent();
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
    }
}
