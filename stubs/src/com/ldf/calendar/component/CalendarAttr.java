// Stand-in for SuperCalendar (com.ldf.calendar, not served): the week's first day and the view type.
package com.ldf.calendar.component;

public class CalendarAttr {
    public enum WeekArrayType {
        Sunday, Monday
    }

    public enum CalendarType {
        WEEK, MONTH
    }
}
