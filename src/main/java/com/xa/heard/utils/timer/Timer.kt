/*
 * Runs tagged countdown and interval timers that report through each TimerNotify's listeners. An
 * add method builds a TimerNotify with an interval and an absolute end time and stores it under
 * its tag, replacing any earlier entry. start then fires the start listener, computes the first
 * due time and subscribes to the shared 10 ms tick. On each tick past the due time, the interval
 * listener gets elapsed and remaining milliseconds; once the end time passes, the timer is removed
 * with END_BY_NORMAL.
 */
package com.xa.heard.utils.timer

import com.zennetra.utillib.log.EasyLog
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.joda.time.DateTime
import java.util.concurrent.TimeUnit

object Timer {
    private val timerMap = HashMap<String, TimerCalculator>()
    /**
     * Returns a copy of the keys, so callers can iterate over it while timers are being removed.
     */
    val tags get() = timerMap.keys.toList()

    /**
     * One 10 ms interval, delivered on the main thread and shared by every running timer, so all
     * listeners run on the main thread; it ticks only while at least one timer is subscribed.
     */
    val timerFlowable: Flowable<Long> = Flowable.interval(
        0,
        10,
        TimeUnit.MILLISECONDS
    ).observeOn(AndroidSchedulers.mainThread()).share()

    fun addTimerNotify(tag: String, time: Long, unit: TimeUnit): TimerNotify {
        val timerNotify =
            TimerNotify(tag,0L, System.currentTimeMillis() + unit.toMillis(time))

        timerMap[tag] = TimerCalculator(timerNotify)
        return timerNotify
    }
    fun addTimeExactlyNotify(tag: String, time: Long, unit: TimeUnit): TimerNotify {
        val endTime = System.currentTimeMillis() + unit.toMillis(time)
        // align the end time down to a whole unit
        val realEndTime = endTime - endTime % unit.toMillis(1)

        val timerNotify = TimerNotify(tag, 0L,realEndTime)
        timerMap[tag] = TimerCalculator(timerNotify)
        return timerNotify
    }

    fun addIntervalNotify(
        tag: String,
        interval: Long,
        duration: Long,
        unit: TimeUnit
    ): TimerNotify {
        val timerNotify =
            TimerNotify(tag,unit.toMillis(interval),System.currentTimeMillis() + unit.toMillis(duration))
        timerMap[tag] = TimerCalculator(timerNotify)
        return timerNotify
    }

    fun addIntervalExactlyNotify(
        tag: String,
        interval: Long,
        duration: Long,
        unit: TimeUnit
    ): TimerNotify {
        val intervalMillis = unit.toMillis(interval)
        val endTimeMillis = System.currentTimeMillis() + unit.toMillis(duration)
        // Ends on a multiple of the interval: a 2 s interval and 5 s duration at now 12,345 give
        // 17,345 minus 1,345, that is 16,000.
        val realEndTime = endTimeMillis - endTimeMillis % intervalMillis

        val timerNotify = TimerNotify(tag,intervalMillis,realEndTime)

        // exactly also aligns every later due time to an interval multiple.
        timerMap[tag] = TimerCalculator(timerNotify, true)
        return timerNotify
    }

    fun getNotify(tag: String): TimerNotify? {
        return timerMap[tag]?.notify
    }

    fun start(tag: String) {
        val calculator = timerMap[tag] ?: throw TimerNotAddException("定时器[${tag}]不存在,请先添加定时器")
        val timerNotify = calculator.notify
        // A first call goes through TimerNotify.start, which records startTime and calls back here
        // with isStart set; the else branch then does the work.
        if (!timerNotify.isStart) {
            timerNotify.start()
        } else {
            // nextTime stays 0 until the first calculateNextTime, so a positive value means the
            // tick subscription already exists.
            if (calculator.nextTime > 0) {
                throw TimerAlreadyStartException()
            }
            timerNotify.startListener()

            // This first calculation also fires the interval listener at once, with near-zero
            // elapsed time.
            calculator.calculateNextTime()

            // On error, the same shared tick is subscribed again.
            calculator.disposable = timerFlowable.onErrorResumeNext(timerFlowable).subscribe(
                {
                    // Ticks between due times do nothing; because the check uses wall-clock time,
                    // a due time is caught within about one tick.
                    if (System.currentTimeMillis() >= calculator.nextTime) {
                        calculator.calculateNextTime()
                    }
                },
                {
                    it.printStackTrace()
                }
            )
        }

    }

    @Suppress("SameParameterValue")
    @Synchronized
    fun remove(tag: String, notifyType: Int = TimerNotify.END_BY_REMOVE) {
        if (timerMap[tag] != null) {
            val timerCalculator =
                timerMap[tag] ?: throw TimerNotAddException("定时器[${tag}]不存在")

            timerMap.remove(tag)
            EasyLog.t("TIMER").debug("删除定时器(${tag})", tag)
            // Detaches this timer from the shared tick before the end listener runs.
            timerCalculator.disposable?.apply {
                if (!isDisposed) {
                    timerCalculator.disposable?.dispose()
                    timerCalculator.disposable = null
                }
            }

            timerCalculator.notify.endListener(notifyType)
        }
    }

    fun remove(tag: String) {
        remove(tag, TimerNotify.END_BY_REMOVE)
    }

    fun removeContains(tagKeyWords: String) {
        // Matches are collected first because remove changes timerMap, and the map cannot be
        // modified during its own forEach.
        val removeNotifyMap = LinkedHashMap<String, TimerCalculator>()
        timerMap.forEach {
            if (it.key.contains(tagKeyWords)) {
                removeNotifyMap += Pair(it.key, it.value)
            }
        }
        removeNotifyMap.forEach {
            remove(it.key)
        }
    }

    /**
     * Holds one timer's next due time and its tick subscription.
     */
    private class TimerCalculator(val notify: TimerNotify, val exactly: Boolean = false) {
        var nextTime = 0L
        var disposable: Disposable? = null

        fun calculateNextTime() {
            // Example: interval 1,000 at now 12,345 gives 13,345, or 13,000 when exactly, and is
            // capped at endTime; with no interval, the next due time is the end time.
            nextTime = if (notify.interval > 0) {
                nextTime = System.currentTimeMillis() + notify.interval
                if (exactly) nextTime -= nextTime % notify.interval
                if (nextTime > notify.endTime) nextTime = notify.endTime
                nextTime
            } else {
                notify.endTime
            }

            // Past the end time, the timer ends normally instead of reporting an interval;
            // containsKey skips a second end-listener call if the timer was already removed.
            if (System.currentTimeMillis() >= notify.endTime) {

                try {
                    if (timerMap.containsKey(notify.tag)) {
                        remove(notify.tag, TimerNotify.END_BY_NORMAL)
                    }
                } catch (notExistException: TimerNotAddException) {
                    notExistException.printStackTrace()
                } finally {
                    // Stops this calculator's subscription even when its tag was not in the map.
                    disposable?.dispose()
                }
                EasyLog.t(
                    "TIMER"
                ).debug(
                    "计算时间(${notify.tag}",
                    "超时自动删除:${DateTime.now().toString("YYYY/MM/dd HH:mm:ss_SSS")}\n结束时间:${DateTime(
                        notify.endTime
                    ).toString(
                        "YYYY/MM/dd HH:mm:ss_SSS"
                    )}"
                )
            } else {
                // Reports milliseconds elapsed since startTime and milliseconds left until
                // endTime.
                val currentTime = System.currentTimeMillis()
                notify.intervalListener.invoke(
                    currentTime - notify.startTime,
                    notify.endTime - currentTime
                )
            }
        }
    }

}
