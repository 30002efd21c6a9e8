// Stand-in for SuperCalendar (com.ldf.calendar, not served): the first day of a week row and the
// calendar's view type.
package com.ldf.calendar.component;

public class CalendarAttr {
    public enum WeekArrayType { Sunday, Monday }

    public enum CalendarType { WEEK, MONTH }
}
