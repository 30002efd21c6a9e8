/*
 * Orders feedback student entries by status in ascending order through compareValues, so a null
 * status sorts before any non-null one.
 */
package com.xa.heard.extension

import com.xa.heard.utils.rxjava.response.questionbank.SelectLeaveMessageDetailsResponse

import java.util.Comparator

class FeedBackStatusComparatorFirst : Comparator<SelectLeaveMessageDetailsResponse.LevelMessageDetailsStudentData> {
    override fun compare(o1: SelectLeaveMessageDetailsResponse.LevelMessageDetailsStudentData, o2: SelectLeaveMessageDetailsResponse.LevelMessageDetailsStudentData): Int {
        return compareValues(o1.status, o2.status)
    }
}
