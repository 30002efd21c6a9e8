/*
 * A closed set of one-shot effects whose only member, BackEffect, carries no data.
 */
package com.xa.heard.mvi.studytasksuccess.mvi

sealed class MviStudyTaskSuccessUIEffect {

    object BackEffect : MviStudyTaskSuccessUIEffect()
}
