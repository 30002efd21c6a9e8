package com.xa.heard.ui.questionbank.adapter

import kotlin.jvm.functions.Function0

/**
 * Parameterless no-op for the speaker callback.
 */
private object PushMessageAdapterToSpeakerListener1 : Function0<Unit> {
    override fun invoke() {

    }

}
