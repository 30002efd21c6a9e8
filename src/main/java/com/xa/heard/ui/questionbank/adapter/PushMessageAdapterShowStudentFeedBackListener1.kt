package com.xa.heard.ui.questionbank.adapter

import kotlin.jvm.functions.Function1

/**
 * Discards the feedback text.
 */
private object PushMessageAdapterShowStudentFeedBackListener1 : Function1<String, Unit> {
    override fun invoke(text: String) {

    }

}
