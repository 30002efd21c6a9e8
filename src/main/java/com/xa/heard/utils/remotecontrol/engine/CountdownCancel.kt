/*
 * Stores an index into a list of countdown times, which reset sets back to zero.
 */
package com.xa.heard.utils.remotecontrol.engine

data class CountdownCancel(
    var countdownIndex: Int = 0,
    val countdownTimeList: List<Int> = arrayListOf(0, 5, 10, 20)
) {
    fun reset() {
        countdownIndex = 0
    }
}
