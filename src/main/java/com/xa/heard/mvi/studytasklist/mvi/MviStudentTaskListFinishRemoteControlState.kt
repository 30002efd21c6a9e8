/*
 * Holds a flag and a position, defaulting to false and 0.
 */
package com.xa.heard.mvi.studytasklist.mvi

data class MviStudentTaskListFinishRemoteControlState(
    val fromControl: Boolean = false,
    val currentTaskPosition: Int = 0
)
