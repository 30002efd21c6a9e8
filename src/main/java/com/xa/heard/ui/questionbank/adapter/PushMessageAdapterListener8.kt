package com.xa.heard.ui.questionbank.adapter

import kotlin.jvm.functions.Function0

/**
 * Parameterless no-op; calling it any number of times has no effect.
 */
private object PushMessageAdapterListener8 : Function0<Unit> {
    override fun invoke() {

    }

}
