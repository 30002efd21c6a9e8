/*
 * Extension on RcuTreZorBoxImpl that passes the requested speed straight to its player.
 */
package com.xa.heard.utils.remotecontrol.engine.impl.rcutrezorbox

internal suspend fun RcuTreZorBoxImpl.setPlaySpeedAction(newSpeed: Float) {
    player.setPlaySpeed(newSpeed)
}
