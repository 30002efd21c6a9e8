package com.xa.heard.utils.remotecontrol.engine

/**
 * Holds mutable play state: a nullable current model and a countdown canceller.
 */
class RemoteControlDataCache {
    var currentModel: RemoteControlPlayModel? = null
    var countdownCancel = CountdownCancel()
}
