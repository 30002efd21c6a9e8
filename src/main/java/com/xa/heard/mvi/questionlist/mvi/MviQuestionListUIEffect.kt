/*
 * Defines the closed set of effects the question list screen can emit: the object cases carry no
 * data, while the data class carries the fields for creating a listen task.
 */
package com.xa.heard.mvi.questionlist.mvi

sealed class MviQuestionListUIEffect{
    //返回
    object BackEffect: MviQuestionListUIEffect()
    object StartQuestionForPhoneActivityEffect: MviQuestionListUIEffect()
    object StartQuestionForBoxActivityEffect: MviQuestionListUIEffect()
    object StartAddKidStartEffect: MviQuestionListUIEffect()

    /**
     * The only case with a payload; question ids and contents are each passed as one String, and
     * their count as a separate Int.
     */
    data class StartCreateListenTaskEffect(
        val classTitle :String,
        val type :String,
        val classHourId:String,
        val questionIds:String,
        val questionContents:String,
        val questionCount:Int,
        val isSchool:Boolean
    ): MviQuestionListUIEffect()
}
