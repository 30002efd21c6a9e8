package com.xa.heard.ui.questionbank.adapter

import kotlin.jvm.functions.Function6

/**
 * Six-argument no-op in the same order as the push callback, type first.
 */
private object PushMessageAdapterPushListener1 :
    Function6<Int, String, String, String, Int, String, Unit> {
    override fun invoke(
        type: Int,
        task_id: String,
        res_id: String,
        tts_text: String,
        duration: Int,
        extra: String
    ) {

    }

}
