/*
 * Defaults to kidPosition -1 with a null kid; kidList iterates in ascending Long key order.
 */
package com.xa.heard.mvi.studytasklist.mvi

import com.xa.heard.utils.rxjava.response.FamilyUserResponse

import java.util.TreeMap

/**
 * copy() is shallow, so copies share one kidList unless a new TreeMap is passed.
 */
data class MviStudentTaskListKidState(
    val selecting: Boolean = false,
    val kidPosition: Int = -1,
    val kid: FamilyUserResponse.StudentBean? = null,
    val kidList: TreeMap<Long, FamilyUserResponse.StudentBean> = TreeMap()
)
