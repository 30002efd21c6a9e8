/*
 * Compares two feedback student entries by status with compareValues, giving ascending order and
 * putting any null status ahead of non-null values.
 */
package com.xa.heard.extension

import com.xa.heard.utils.rxjava.response.questionbank.SelectLeaveMessageDetailsResponse

import java.util.Comparator

class FeedBackStatusComparatorSecond : Comparator<SelectLeaveMessageDetailsResponse.LevelMessageDetailsStudentData> {
    override fun compare(o1: SelectLeaveMessageDetailsResponse.LevelMessageDetailsStudentData, o2: SelectLeaveMessageDetailsResponse.LevelMessageDetailsStudentData): Int {
        return compareValues(o1.status, o2.status)
    }
}
