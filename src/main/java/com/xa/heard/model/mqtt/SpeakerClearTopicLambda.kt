/*
 * Task body that asks the MQTTManager singleton to clear its topics; clearTopicTask runs it at
 * once, and the context argument is not read.
 */
package com.xa.heard.model.mqtt

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import org.jetbrains.anko.AnkoAsyncContext

internal object SpeakerClearTopicLambda : Lambda<Unit>(1), Function1<AnkoAsyncContext<Speaker>, Unit> {
    override fun invoke(ankoAsyncContext: AnkoAsyncContext<Speaker>) {
        MQTTManager.getInstance().clearAllTopic()
    }
}

internal fun AnkoAsyncContext<Speaker>.clearTopicTask() = SpeakerClearTopicLambda(this)
