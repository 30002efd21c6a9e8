/*
 * Task body that stops the MQTT service through the MQTTManager singleton; disConnectTask runs it
 * at once, and the context argument is not read.
 */
package com.xa.heard.model.mqtt

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import org.jetbrains.anko.AnkoAsyncContext

internal object SpeakerDisConnectLambda : Lambda<Unit>(1), Function1<AnkoAsyncContext<Speaker>, Unit> {
    override fun invoke(ankoAsyncContext: AnkoAsyncContext<Speaker>) {
        MQTTManager.getInstance().stopService()
    }
}

internal fun AnkoAsyncContext<Speaker>.disConnectTask() = SpeakerDisConnectLambda(this)
