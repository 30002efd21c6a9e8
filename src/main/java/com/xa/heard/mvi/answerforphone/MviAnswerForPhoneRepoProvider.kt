package com.xa.heard.mvi.answerforphone

import com.xa.heard.AApplication

/**
 * Each call builds a new repo bound to the application context.
 */
val MviAnswerForPhoneRepoProvider = {
    MviAnswerForPhoneRepo(
        AApplication.context
    )
}
