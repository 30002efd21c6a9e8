/*
 * Three intents: LoadRemoteIntent carries the fromRemote flag, while BackIntent and FinishIntent
 * carry no data.
 */
package com.xa.heard.mvi.studytasksuccess.mvi

sealed class MviStudyTaskSuccessUIIntent {

    data class LoadRemoteIntent(val fromRemote: Boolean) : MviStudyTaskSuccessUIIntent()
    object BackIntent : MviStudyTaskSuccessUIIntent()
    object FinishIntent : MviStudyTaskSuccessUIIntent()
}
