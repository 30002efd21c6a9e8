// Stand-in for SuperCalendar (com.ldf.calendar, not served): told of a tapped day; a day of the
// month before (-1) or after (1) asks to turn the page.
package com.ldf.calendar.interf;

import com.ldf.calendar.model.CalendarDate;

public interface OnSelectDateListener {
    void onSelectDate(CalendarDate date);

    void onSelectOtherMonth(int offset);
}
