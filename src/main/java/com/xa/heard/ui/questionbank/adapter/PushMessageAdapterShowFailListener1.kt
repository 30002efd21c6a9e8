package com.xa.heard.ui.questionbank.adapter

import kotlin.jvm.functions.Function1

/**
 * Discards the failure text.
 */
private object PushMessageAdapterShowFailListener1 : Function1<String, Unit> {
    override fun invoke(text: String) {

    }

}
