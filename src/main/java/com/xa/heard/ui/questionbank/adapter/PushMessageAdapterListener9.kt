package com.xa.heard.ui.questionbank.adapter

import kotlin.jvm.functions.Function0

/**
 * Parameterless no-op, kept separate from the other empty callback.
 */
private object PushMessageAdapterListener9: Function0<Unit> {
    override fun invoke() {

    }

}
