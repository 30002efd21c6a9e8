/*
 * Records audio to an MP3 file and builds a volume waveform for a RecordWaveView. The recorder's
 * data callback sums volume readings; a repeating timer turns each period's sum into one average
 * sample, appends it to sa, redraws the newest showTime*frequency samples and reports elapsed and
 * remaining milliseconds to the listener. Pausing and stopping save the wave to Shared.recordWave,
 * so init can restore it after the page is recreated. init must run before any other call.
 */
package com.xa.heard.utils.audiorecord

import com.xa.heard.extension.runOnMain
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.UriUtil
import com.xa.heard.utils.audiorecord.mp3.MP3Recorder
import com.xa.heard.utils.shared.Shared
import com.xa.heard.utils.timer.Timer
import com.xa.heard.utils.timer.TimerNotAddException
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * @description :音 频 波形 计
 */
class RecordCalculation {
    //音频路径
    var filePath: String? = null
        private set
    private lateinit var waveView: RecordWaveView
    private var showTime = 30
    private var frequency = 4//频率
    private var duration: Long = 600
    private var recordTime: (hasRecord: Long, surplus: Long) -> Unit = { _, _ -> }
    private var timeOut: () -> Unit = { }
    /**
     * Tick averages are non-negative, while readings kept during the first showTime seconds are
     * negated. Only positive entries are drawn, and only non-negative ones count as elapsed ticks.
     */
    private var sa = ShortArray(0)
    /**
     * This is the reading sum since the last tick; times starts at 1, so times - 1 is the reading
     * count.
     */
    private var rateVol = 0
    private var times = 1
    private var mRecorder: MP3Recorder? = null
    private var throughTime = 0L
    /**
     * Set after a restore so the next resumeRec rebuilds the recorder in append mode.
     */
    private var resumeNeedInit = false

    /***
     *
     * @param rwv 绘制者
     * @param showTime 展示时间
     * @param duration 设置时间
     * @param frequency 频率
     */
    fun init(rwv: RecordWaveView, showTime: Int = 30, duration: Long = 600, frequency: Int = 8) {
        this.waveView = rwv
        this.showTime = showTime
        this.frequency = frequency
        this.duration = duration
        // Passing true skips saving, so the stored wave is not overwritten before it is read back
        // below.
        stopRec(true)
        if (!Shared.recording || Shared.exitNormal) {
            sa = ShortArray(0)
            Shared.recordWave = ""
            genRecordFilePath()
        } else {
            resumeNeedInit = true
            sa = try {
                Shared.recordWave
                    .split(",")
                    .map { it.toShort() }
                    .toShortArray()
            } catch (e: NumberFormatException) {
                ShortArray(0)
            }
            val sz = sa.filter { it >= 0 }.size
            // Integer division: 20 restored ticks at frequency 8 give 2 * 1000 = 2000 ms.
            throughTime = sz / frequency * 1000L
            filePath = Shared.recordPath
            if (filePath.isNullOrEmpty()) {
                genRecordFilePath()
            }
            // Reports the restored times at once; this also appends one tick entry to sa.
            intervalArrived().invoke(throughTime, duration * 1000 - throughTime)
        }
        showMave(showTime * frequency)
    }

    private fun showMave(i: Int) {
        // One seventh of the max volume (10000 / 7 = 1428 without a recorder) becomes the view's
        // baseline.
        val f = (mRecorder?.maxVolume ?: 10000) / 7
        val ss = sa.filter { it > 0 }.toShortArray()
        val shown = ss.copyOfRange(max(0, ss.size - i), ss.size)
        waveView.setValue(shown, i, f, mRecorder?.maxVolume ?: 10000)
        waveView.runOnMain {
            invalidate()
        }
    }

    fun listen(
        recordTime: (hasRecord: Long, surplus: Long) -> Unit = { _, _ -> },
        timeOut: () -> Unit = { }
    ) {
        this.recordTime = recordTime
        this.timeOut = timeOut
    }

    fun startRec() {
        startRecord()
        if (mRecorder == null) return
        // Ticks every 1000 / frequency ms, which is 125 ms at frequency 8, for duration seconds
        // plus 200 ms.
        Timer.addIntervalNotify(
            TIMER_TAG,
            1000L / frequency, duration * 1000 + 200, TimeUnit.MILLISECONDS
        )
            .event({ }, intervalArrived(), stop).start()
    }

    private fun intervalArrived(): (hasRecord: Long, surplus: Long) -> Unit {
        return { hasRecord, surplus ->
            if (!waveView.keepScreenOn) waveView.keepScreenOn = true
            throughTime = hasRecord
            //处以周期内，所有消息的平均值
            val i = rateVol / max(times - 1, 1)
            rateVol = 0
            times = 1
            // toShort keeps the low 16 bits, so averages above 32767 wrap.
            sa += i.toShort()
            showMave(showTime * frequency)
            recordTime(hasRecord, surplus)
        }
    }

    private val stop: (Int) -> Unit = {
        if (it == 0) {
            stopRec()
            timeOut()
        }
    }

    private fun genRecordFilePath() {
        val s = UriUtil.getHeardPath() + "record"
        val recordDir = File(s)
        if (!recordDir.exists()) {
            // On failure filePath keeps its old value, possibly null, and startRecord then
            // returns.
            if (!recordDir.mkdirs())
                return
        }
        //发音地址赋值
        filePath = s + "/" + TimeUtils.getCurrectTime() + ".mp3"
    }

    private fun startRecord(isAppend: Boolean = false) {
        if (filePath == null) {
            genRecordFilePath()
        }
        val file = File(filePath ?: return)
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
                return
            }
        }
        val createSubtype = MP3Recorder(file).also {
            it.setMonOnDataReceiveListener { _, _ ->
                rateVol += it.volume
                times++
                if (throughTime < showTime * 1000 && it.volume > 0) {
                    // Non-zero samples are stored negated so they can be told apart from the tick
                    // averages; this happens only during the first showTime seconds.
                    sa += (-it.volume).toShort()
                }
            }
            mRecorder = it
        }
        try {
            createSubtype.start(isAppend)
        } catch (e: IOException) {
            e.printStackTrace()
            // startRec and the rebuild path of resumeRec check for null before starting the timer.
            mRecorder = null
        }
    }

    /**
     * 录制页 创建该类时，先删除定时器，还有最后逻辑暂停直接停止
     */
    fun stopRec(init: Boolean = false) {
        removeTimer()
        mRecorder?.stop()
        mRecorder = null
        if (!init)
            Shared.recordWave = sa.joinToString(",")
    }

    fun resumeRec() {
        if (resumeNeedInit) {
            startRecord(true)
            if (mRecorder == null) return
            resumeNeedInit = false
        } else {
            // pauseRec keeps the recorder, so it is restarted here in append mode.
            mRecorder?.start(true)
        }
        Timer.addIntervalNotify(
            TIMER_TAG, 1000L / frequency, 200 + duration * 1000,
            TimeUnit.MILLISECONDS
        )
            .event({ }, intervalArrived(), stop).start(throughTime)
    }

    fun pauseRec() {
        removeTimer()
        Shared.recordWave = sa.joinToString(",")
        mRecorder?.stop()
        waveView.keepScreenOn = false
    }

    /**
     * A TimerNotAddException is printed and ignored, so stopping and pausing still proceed.
     */
    private fun removeTimer() {
        try {
            Timer.remove(TIMER_TAG)
        } catch (e: TimerNotAddException) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val TIMER_TAG = "record_wave"
    }
}
