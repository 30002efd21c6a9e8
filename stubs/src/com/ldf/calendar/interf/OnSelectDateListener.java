// Stand-in for SuperCalendar (com.ldf.calendar, not served): told of a tapped day, and of a tap on
// a day of the month before (-1) or after (1) the shown one.
package com.ldf.calendar.interf;

import com.ldf.calendar.model.CalendarDate;

public interface OnSelectDateListener {
    void onSelectDate(CalendarDate date);

    void onSelectOtherMonth(int offset);
}
