/*
 * Sends a message with three empty-string arguments through MQTTManager. sendNullTask runs this
 * from an async context.
 */
package com.xa.heard.model.mqtt

import org.jetbrains.anko.AnkoAsyncContext

internal object SpeakerSendNullTask : Function1<AnkoAsyncContext<Speaker>, Unit> {

    override fun invoke(context: AnkoAsyncContext<Speaker>) {
        MQTTManager.getInstance().sendMessage("", "", "")
    }

}

internal fun AnkoAsyncContext<Speaker>.sendNullTask() = SpeakerSendNullTask(this)
