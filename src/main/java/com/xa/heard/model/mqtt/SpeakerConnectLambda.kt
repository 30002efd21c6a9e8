/*
 * Task body that restarts the MQTT service through the MQTTManager singleton; connectTask runs it
 * at once, and the context argument is not read.
 */
package com.xa.heard.model.mqtt

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import org.jetbrains.anko.AnkoAsyncContext

internal object SpeakerConnectLambda : Lambda<Unit>(1), Function1<AnkoAsyncContext<Speaker>, Unit> {
    override fun invoke(ankoAsyncContext: AnkoAsyncContext<Speaker>) {
        MQTTManager.getInstance().reStartService()
    }
}

internal fun AnkoAsyncContext<Speaker>.connectTask() = SpeakerConnectLambda(this)
