// Stand-in for SuperCalendar (com.ldf.calendar, not served): one month page, six weeks of day cells
// drawn by the day renderer; a tap selects a day of the month, or asks to turn to the month of a
// day shown from the month before or after.
package com.ldf.calendar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.ldf.calendar.Utils;
import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.component.State;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;

@SuppressLint("ViewConstructor")
public class Calendar extends View {
    private static final int ROWS = 6;
    private final CalendarViewAdapter adapter;
    private final IDayRenderer renderer;
    private final OnSelectDateListener listener;
    private final CalendarAttr.WeekArrayType weekArrayType;
    private CalendarDate seedDate = new CalendarDate();

    public Calendar(Context context, CalendarViewAdapter adapter, OnSelectDateListener listener,
                    CalendarAttr.WeekArrayType weekArrayType, IDayRenderer renderer) {
        super(context);
        this.adapter = adapter;
        this.listener = listener;
        this.weekArrayType = weekArrayType;
        this.renderer = renderer;
    }

    public CalendarDate getSeedDate() {
        return seedDate;
    }

    public void setSeedDate(CalendarDate seedDate) {
        this.seedDate = seedDate;
        invalidate();
    }

    /** The day in the cell at row, col, with its state. */
    private Day dayAt(int row, int col) {
        int offset = Utils.getFirstDayWeekPosition(seedDate.getYear(), seedDate.getMonth(), weekArrayType);
        int index = row * 7 + col - offset;
        int days = Utils.getMonthDays(seedDate.getYear(), seedDate.getMonth());
        if (index < 0) {
            CalendarDate past = seedDate.modifyMonth(-1);
            past.setDay(Utils.getMonthDays(past.getYear(), past.getMonth()) + index + 1);
            return new Day(State.PAST_MONTH, past, row, col);
        }
        if (index >= days) {
            CalendarDate next = seedDate.modifyMonth(1);
            next.setDay(index - days + 1);
            return new Day(State.NEXT_MONTH, next, row, col);
        }
        CalendarDate date = new CalendarDate(seedDate.getYear(), seedDate.getMonth(), index + 1);
        return new Day(date.equals(adapter.getSelectDate()) ? State.SELECT : State.CURRENT_MONTH, date, row, col);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cellWidth = getWidth() / 7;
        int cellHeight = getHeight() / ROWS;
        if (renderer instanceof DayView) ((DayView) renderer).setCellSize(cellWidth, cellHeight);
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < 7; col++) {
                renderer.drawDay(canvas, dayAt(row, col));
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        int col = Math.min(6, (int) (event.getX() / (getWidth() / 7f)));
        int row = Math.min(ROWS - 1, (int) (event.getY() / (getHeight() / (float) ROWS)));
        Day day = dayAt(row, col);
        adapter.setSelectDate(day.getDate());
        if (listener == null) return true;
        if (day.getState() == State.PAST_MONTH) {
            listener.onSelectOtherMonth(-1);
        } else if (day.getState() == State.NEXT_MONTH) {
            listener.onSelectOtherMonth(1);
        }
        listener.onSelectDate(day.getDate());
        return true;
    }
}
