package com.xa.heard.ui.questionbank.adapter

import kotlin.jvm.functions.Function1

/**
 * Accepts any text and does nothing with it.
 */
private object PushMessageAdapterListener6 : Function1<String, Unit> {
    override fun invoke(text: String) {

    }

}
