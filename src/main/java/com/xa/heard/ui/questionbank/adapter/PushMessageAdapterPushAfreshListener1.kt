package com.xa.heard.ui.questionbank.adapter

import kotlin.jvm.functions.Function5

/**
 * Same five arguments as the fourth listener, duration before tts_text; does nothing.
 */
private object PushMessageAdapterPushAfreshListener1 : Function5<Int, String, String, Int, String, Unit> {
    override fun invoke(type: Int, task_id: String, res_id: String, duration: Int, tts_text: String) {

    }

}
