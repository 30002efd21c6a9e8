package com.xa.heard.ui.questionbank.adapter

import kotlin.jvm.functions.Function6

/**
 * No-op with task_id first, matching the edit callback argument order.
 */
private object PushMessageAdapterListener3 :
    Function6<String, Int, String, String, Int, String, Unit> {
    override fun invoke(
        task_id: String, type: Int, res_id: String,
        tts_text: String, duration: Int, extra: String
    ) {

    }

}
