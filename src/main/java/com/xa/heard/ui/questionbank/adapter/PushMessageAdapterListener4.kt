package com.xa.heard.ui.questionbank.adapter

import kotlin.jvm.functions.Function5

/**
 * Five-argument no-op that ignores every argument including the duration.
 */
private object PushMessageAdapterListener4 :
    Function5<Int, String, String, Int, String, Unit> {
    override fun invoke(type: Int, task_id: String, res_id: String, duration: Int, tts_text: String) {

    }

}
