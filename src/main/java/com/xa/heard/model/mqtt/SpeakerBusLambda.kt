/*
 * Function object that returns the shared LiveDataBus; createBus invokes it right away and yields
 * the bus.
 */
package com.xa.heard.model.mqtt

import com.xa.heard.utils.LiveDataBus
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal object SpeakerBusLambda : Lambda<LiveDataBus>(0), Function0<LiveDataBus> {
    override fun invoke(): LiveDataBus {
        return LiveDataBus.get()
    }
}

internal fun createBus() = SpeakerBusLambda()
