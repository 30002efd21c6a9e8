package com.xa.heard.ui.questionbank.adapter

import kotlin.jvm.functions.Function6

/**
 * Does nothing on every call, so it can fill a push callback slot safely.
 */
private object PushMessageAdapterListener2 : Function6<Int, String, String, String, Int, String, Unit> {
    override fun invoke(
        type: Int, task_id: String, res_id: String,
        tts_text: String, duration: Int, extra: String
    ) {

    }

}
