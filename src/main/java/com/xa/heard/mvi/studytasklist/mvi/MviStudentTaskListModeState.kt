/*
 * Holds an integer mode and a showing flag, defaulting to 0 and false.
 */
package com.xa.heard.mvi.studytasklist.mvi

data class MviStudentTaskListModeState(val mode: Int = 0, val showing: Boolean = false)
