/*
 * Carries an Int position; nothing here checks its range or sign.
 */
package com.xa.heard.eventbus.listenbox

data class TrackJumpEvent(var position: Int) {
}
