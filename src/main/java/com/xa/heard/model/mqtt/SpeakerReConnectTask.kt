/*
 * Restarts the MQTT service by stopping it, waiting 100 ms and starting it again. If the wait is
 * interrupted, the thread's interrupt flag is restored and the restart is skipped. reConnectTask
 * runs this from an async context.
 */
package com.xa.heard.model.mqtt

import android.util.Log
import org.jetbrains.anko.AnkoAsyncContext

internal object SpeakerReConnectTask : Function1<AnkoAsyncContext<Speaker>, Unit> {

    override fun invoke(context: AnkoAsyncContext<Speaker>) {
        MQTTManager.getInstance().stopService()
        try {
            Thread.sleep(100)
            MQTTManager.getInstance().startService()
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
        } catch (e: Exception) {
            Log.e("SpeakerReConnectTask", "MQTT service restart failed", e)

        }

    }

}

internal fun AnkoAsyncContext<Speaker>.reConnectTask() = SpeakerReConnectTask(this)
