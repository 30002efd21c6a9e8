/*
 * Actions the phone answering screen can send; the objects carry no data, while the data classes
 * carry a position, an auto flag, or a chosen option.
 */
package com.xa.heard.mvi.answerforphone.mvi

sealed class MviAnswerForPhoneUIIntent {

    object BackIntent : MviAnswerForPhoneUIIntent()
    data class SelectQuestionAnswerIntent(val position: Int) : MviAnswerForPhoneUIIntent()
    data class NextQuestionIntent(val auto: Boolean) : MviAnswerForPhoneUIIntent()
    object PreQuestionIntent : MviAnswerForPhoneUIIntent()
    object RestartPlayIntent : MviAnswerForPhoneUIIntent()
    object FinishIntent : MviAnswerForPhoneUIIntent()
    object InitIntent : MviAnswerForPhoneUIIntent()
    /**
     * Carries both an OptionType and a free-form option string; OptionType.isChoose is true only
     * for A–D.
     */
    data class RemoteControlSelectOptionIntent(val optionType: OptionType, val option: String) :  MviAnswerForPhoneUIIntent()
    object RelistenIntent : MviAnswerForPhoneUIIntent()
    object AnalysisIntent : MviAnswerForPhoneUIIntent()

}
