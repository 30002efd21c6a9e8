/*
 * Sorts student task list entries so unfinished ones come before done ones, since false orders
 * before true.
 */
package com.xa.heard.mvi.studytasklist

import com.xa.heard.utils.rxjava.response.SearchTaskListForStudentResult

class SortRemoteComparator<T> : Comparator<SearchTaskListForStudentResult.TaskListData> {
    override fun compare(
        first: SearchTaskListForStudentResult.TaskListData?,
        second: SearchTaskListForStudentResult.TaskListData?
    ): Int {
        // Done means all resources finished (finishCount 3 of resCount 3), finished today, or no
        // resources at all.
        val compareValueA = first!!.taskInfo.finishCount == first.taskInfo.resCount ||
                first.finishToday || first.taskInfo.finishToday || first.taskInfo.resIds.isEmpty()
        val compareValueB = second!!.taskInfo.finishCount == second.taskInfo.resCount ||
                second.finishToday || second.taskInfo.finishToday || second.taskInfo.resIds.isEmpty()
        return compareValues(compareValueA, compareValueB)
    }
}
