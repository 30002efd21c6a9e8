package com.xa.heard.mvi.questionlist

import com.xa.heard.AApplication

/**
 * Each invoke creates a new repo bound to the application context.
 */
object MviQuestionListRepoFactory : () -> MviQuestionListRepo {
    override fun invoke(): MviQuestionListRepo = MviQuestionListRepo(AApplication.getContext())
}
