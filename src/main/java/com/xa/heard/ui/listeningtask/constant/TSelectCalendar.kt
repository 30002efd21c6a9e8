/*
 * Process-wide singleton holding one selectable calendar date per task-state code, plus an update
 * flag shared by every caller until reset.
 */
package com.xa.heard.ui.listeningtask.constant

import com.ldf.calendar.model.CalendarDate

object TSelectCalendar {
    const val START_TASK = 111
    const val FINISH_TASK = 112
    const val UN_START_TASK = 113

    var mSelectStart: CalendarDate? = null
    var mSelectFinish: CalendarDate? = null
    var mSelectUnStart: CalendarDate? = null
    var update: Boolean = false

    /**
     * Clears all three selected dates and also sets update back to false.
     */
    fun resetAllSelectDate(){
        mSelectStart = null
        mSelectFinish = null
        mSelectUnStart = null
        update = false
    }

    fun allTaskDateIsNull(): Boolean{
        // Returns true when at least one of the three dates is set, and false only when all are
        // null.
        return mSelectStart != null || mSelectFinish != null || mSelectUnStart != null
    }
}
