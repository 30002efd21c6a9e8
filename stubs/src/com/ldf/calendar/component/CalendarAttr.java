// Stand-in for SuperCalendar (com.ldf.calendar, not served): the week's first day and the view type.
package com.ldf.calendar.component;

public class CalendarAttr {
    public enum WeekArrayType {
        Sunday, Monday
    }

    /** Week or month view; the screens compare it with == (a when over it need not list both). */
    public static final class CalendarType {
        public static final CalendarType WEEK = new CalendarType();
        public static final CalendarType MONTH = new CalendarType();

        private CalendarType() {
        }
    }
}
