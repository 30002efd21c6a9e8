// Stand-in for SuperCalendar (com.ldf.calendar, not served): a day cell that draws its day and
// gives a fresh copy of itself for each cell of a month page.
package com.ldf.calendar.interf;

public interface IDayRenderer {
    void refreshContent();

    IDayRenderer copy();
}
