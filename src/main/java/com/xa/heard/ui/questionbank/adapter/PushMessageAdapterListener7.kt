package com.xa.heard.ui.questionbank.adapter

import kotlin.jvm.functions.Function1

/**
 * Ignores the flag; both true and false do nothing.
 */
private object PushMessageAdapterListener7 : Function1<Boolean, Unit> {
    override fun invoke(enabled: Boolean) {

    }

}
