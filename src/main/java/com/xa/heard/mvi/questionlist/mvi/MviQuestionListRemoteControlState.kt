/*
 * Holds one flag, false by default, marking whether the remote interface is used.
 */
package com.xa.heard.mvi.questionlist.mvi

data class MviQuestionListRemoteControlState(
    /**
     * 是否是远程接口
     */
    val formRemote: Boolean = false
)
