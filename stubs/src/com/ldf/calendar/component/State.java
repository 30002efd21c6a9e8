// Stand-in for SuperCalendar (com.ldf.calendar, not served): how a day cell stands in its month page.
package com.ldf.calendar.component;

public enum State {
    CURRENT_MONTH, PAST_MONTH, NEXT_MONTH, SELECT
}
