/*
 * Forwards a new playback speed unchanged to the player's setPlaySpeed.
 */
package com.xa.heard.utils.remotecontrol.engine.impl.zennetra

internal suspend fun ZenneTraImpl.applyPlaySpeed(newSpeed: Float) {
    player.setPlaySpeed(newSpeed)
}
