/*
 * Holds the inputs that pick and set up a question list as one immutable value, with a default for
 * every field.
 */
package com.xa.heard.mvi.questionlist.mvi

import com.xa.heard.utils.rxjava.response.FamilyUserResponse

/**
 * Every field has a default, so a no-argument instance is valid; selectedStudent starts null and
 * formListenModeAdapter starts true.
 */
data class MviQuestionListIntentState(
    val type: String = "",
    val classHourId: String = "",
    val taskResIds: String = "",
    val taskId: Long = 0,
    val taskDemand: String = "",
    val taskDemandAudio: Boolean = false,
    val selectedStudent: FamilyUserResponse.StudentBean? = null,
    /**
     *   是否是表格听说
     */
    val formListenModeAdapter: Boolean = true,
    val questionTopicTitle: String = "",
    val questionTopicModuleName: String = "",
    val listenPracticeMode: String = "3",
    val isSchool: Boolean = false,
    val listenPracticeType: String = "",
    val classHour: String = "",
    val tagName: String = "",
)
