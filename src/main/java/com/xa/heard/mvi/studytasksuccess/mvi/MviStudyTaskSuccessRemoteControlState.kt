/*
 * Immutable state holding one flag, false unless set.
 */
package com.xa.heard.mvi.studytasksuccess.mvi

data class MviStudyTaskSuccessRemoteControlState(
    /**
     * 是否从遥控器进入
     */
    val formControl: Boolean = false
)
