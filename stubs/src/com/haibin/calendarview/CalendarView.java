// Stand-in for CalendarView (com.haibin.calendarview, not served): one month at a time as a
// 7-column grid of days (weeks start on Sunday) within a date range; a tapped day in range is
// selected, one outside it reported as out of range.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CalendarView extends LinearLayout {
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private final GridLayout grid;
    private Calendar min = Calendar.of(1971, 1, 1);
    private Calendar max = Calendar.of(2055, 12, 31);
    private int year;
    private int month;
    private Calendar selected;
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        grid = new GridLayout(context);
        grid.setColumnCount(7);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        java.util.Calendar today = java.util.Calendar.getInstance();
        year = today.get(java.util.Calendar.YEAR);
        month = today.get(java.util.Calendar.MONTH) + 1;
        render();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // As the library's month pager does, the calendar takes the whole width it is offered, so
        // the seven weighted day columns share it.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        min = Calendar.of(minYear, minMonth, minDay);
        max = Calendar.of(maxYear, maxMonth, maxDay);
        render();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    private boolean inRange(Calendar c) {
        return c.key() >= min.key() && c.key() <= max.key();
    }

    private void showMonth(int newYear, int newMonth) {
        int key = newYear * 100 + newMonth;
        if (key < min.getYear() * 100 + min.getMonth() || key > max.getYear() * 100 + max.getMonth()) return;
        boolean changed = newYear != year || newMonth != month;
        year = newYear;
        month = newMonth;
        render();
        if (changed && monthChangeListener != null) monthChangeListener.onMonthChange(year, month);
    }

    public void scrollToPre() {
        showMonth(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1);
    }

    public void scrollToNext() {
        showMonth(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1);
    }

    /**
     * smoothScroll is ignored in this stub, and the month is redrawn at once. The library's month
     * pager scrolls smoothly to the month when smoothScroll is true.
     */
    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll, boolean invokeListener) {
        Calendar target = Calendar.of(year, month, day);
        if (!inRange(target)) return;
        selected = target;
        showMonth(year, month);
        render();
        if (invokeListener && selectListener != null) selectListener.onCalendarSelect(target, false);
    }

    /**
     * In this stub the month changes only through scrollToPre, scrollToNext and scrollToCalendar.
     * In the library the user can also swipe the month pager to change it.
     */
    private void render() {
        grid.removeAllViews();
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int i = 0; i < offset; i++) {
            grid.addView(cell(""));
        }
        for (int d = 1; d <= days; d++) {
            Calendar day = Calendar.of(year, month, d);
            TextView cell = cell(String.valueOf(d));
            boolean enabled = inRange(day);
            cell.setTextColor(day.equals(selected) ? Color.WHITE : enabled ? Color.BLACK : Color.LTGRAY);
            if (day.equals(selected)) cell.setBackgroundColor(0xFF2196F3);
            cell.setOnClickListener(v -> {
                if (!inRange(day)) {
                    if (selectListener != null) selectListener.onCalendarOutOfRange(day);
                    return;
                }
                selected = day;
                render();
                if (selectListener != null) selectListener.onCalendarSelect(day, true);
            });
            grid.addView(cell);
        }
    }

    private TextView cell(String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
        lp.width = 0;
        lp.height = (int) (48 * getResources().getDisplayMetrics().density);
        cell.setLayoutParams(lp);
        return cell;
    }
}
