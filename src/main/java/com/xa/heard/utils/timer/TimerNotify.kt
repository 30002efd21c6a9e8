package com.xa.heard.utils.timer

/**
 * endTime is absolute epoch millis; interval 0 means only start and end are reported.
 */
class TimerNotify(val tag: String, val interval: Long, var endTime: Long) {
    var isStart: Boolean = false
        private set
    var startTime: Long = 0L
        private set

    var startListener: () -> Unit = {}
        private set
    var intervalListener: (Long, Long) -> Unit = { _, _ -> }
        private set

    var endListener: (Int) -> Unit = {}
        private set

    /**
     * Replaces all three listeners at once; any one left out becomes a no-op. A trailing lambda
     * is timeEnd; Java callers get the shorter forms.
     */
    @JvmOverloads
    fun event(
        timeStart: () -> Unit = {},
        intervalArrived: (Long, Long) -> Unit = { _, _ -> },
        timeEnd: (Int) -> Unit = {}
    ): TimerNotify {
        startListener = timeStart
        intervalListener = intervalArrived
        endListener = timeEnd
        return this
    }

    fun start() {
        start(0)
    }

    /**
     * Offset backdates the start and pulls endTime earlier by the same amount, so the total
     * duration is preserved. Example: offset 3000 ms on a 10 s timer leaves 7 s remaining.
     */
    fun start(offset: Long) {
        startTime = System.currentTimeMillis() - offset
        endTime -= offset
        isStart = true

        // Requires the timer to still be in Timer's map, otherwise TimerNotAddException is thrown.
        Timer.start(tag)
    }

    companion object {
        /**
         * Passed to the end listener: 0 when time ran out, 1 when removed early.
         */
        const val END_BY_NORMAL = 0
        const val END_BY_REMOVE = 1
    }
}
