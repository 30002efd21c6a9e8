/*
 * Plays back and uploads the recording whose path and waveform string are kept in Shared.
 * calculateRecordData turns the comma-separated waveform into at most 240 samples for the view.
 * play, pause, resume and changePlayState drive a lazily built MediaPlayHelper. The seeking flag,
 * set by pause(true) and cleared by a seeking changePlayState call, drops progress ticks during a
 * drag. saveRecordVoice stops playback, shows a progress popup, uploads the file and passes the
 * result to RecordViewModel.
 */
package com.xa.heard.ui.owner.presenter

import com.lxj.xpopup.XPopup
import com.xa.heard.R
import com.xa.heard.extension.delayExecute
import com.xa.heard.extension.uploadVoice
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.owner.utils.MediaPlayHelper
import com.xa.heard.ui.owner.view.RecordAuditionV2View
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.shared.Shared
import com.xa.heard.viewmodel.RecordViewModel
import com.xa.heard.widget.dialog.ProgressPopupView
import kotlin.experimental.inv

class RecordAuditionV2Presenter : APresenter<RecordAuditionV2View>() {

    companion object {

        /**
         * The view is assigned inside apply, so the returned presenter already holds it.
         */
        fun newInstance(v: RecordAuditionV2View): RecordAuditionV2Presenter {
            return RecordAuditionV2Presenter().apply {
                mView = v
            }
        }

        const val TAG = "RecordAuditionV2Presenter"
    }

    private val mediaPlayHelper by lazy { MediaPlayHelper() }

    //是否正在拖动进度
    private var seeking = false

    fun calculateRecordData(sendData: (ShortArray, Int, Int) -> Unit) {
        val wave = mutableListOf<Short>()
        // Entries that are not valid shorts become 0 instead of ending the parse.
        Shared.recordWave
            .split(",")
            .forEach {
                wave.add(
                    try {
                        it.toShort()
                    } catch (e: NumberFormatException) {
                        0
                    }
                )
            }

        val positiveList = wave.filter { it >= 0 }
        // The non-negative half is kept when it has more than 240 samples or is the majority; for
        // example, 100 samples with 60 non-negative keep those 60.
        val waveList = if (positiveList.size > 240 || positiveList.size * 2 > wave.size) {
            positiveList
        } else {
            // Fewer than 241 non-negative samples that are also not the majority means the wave is
            // mostly negative, so the non-positive half is used and flipped with inv(), which
            // gives -1 - x: 0 becomes -1 and -5 becomes 4.
            wave.filter { it <= 0 }.map { (it.inv()) }
        }
        val waveRes = if (waveList.size <= 240) {
            waveList.toShortArray()
        } else {
            // merge neighbouring samples so the result holds about 240 values
            val rate = (waveList.size + 239) / 240
            var waveArray = shortArrayOf()
            waveList.forEachIndexed { index, value ->
                val arrayIndex = index / rate
                if (arrayIndex >= 0 && arrayIndex < waveArray.size) {
                    // Each later sample in a group is averaged with the running value, so later
                    // samples weigh more: 2, 4 and 6 give (2+4)/2=3, then (3+6)/2=4.
                    waveArray[arrayIndex] = (waveArray[arrayIndex] + value).div(2).toShort()
                } else {
                    // index/rate grows by at most one per step, so the first sample of a new group
                    // always lands at arrayIndex.
                    waveArray = waveArray.plus(value)
                }
            }
            waveArray
        }

        sendData.invoke(
            waveRes,
            250, 10000
        )
    }

    /**
     * Long.MIN_VALUE means no start position was given; while seeking is true, ticks are dropped
     * so they do not overwrite the dragged position.
     */
    fun play(progress: Long = Long.MIN_VALUE, progressCallback: (Long, Long) -> Unit) {
        mediaPlayHelper.startPlaying(mContext, Shared.recordPath, progress) { current, duration ->
            if (!seeking) {
                progressCallback.invoke(current, duration)
            }
        }
    }

    fun setOnPlayStateChange(onPlayStateChange: (MediaPlayHelper.MediaPlayState) -> Unit) {
        mediaPlayHelper.setOnPlayStateChange(onPlayStateChange)
    }

    /**
     * A seekProgress other than Long.MIN_VALUE ends the seeking phase that pause(true) began, so
     * progress callbacks resume.
     */
    fun changePlayState(
        seekProgress: Long = Long.MIN_VALUE,
        block: (MediaPlayHelper.MediaPlayState) -> Unit
    ) {
        block.invoke(mediaPlayHelper.playState)
        if (seekProgress != Long.MIN_VALUE) {
            seeking = false
        }
    }

    fun pause(isSeeking: Boolean) {
        // Only true sets the flag; false leaves it as it was.
        if (isSeeking) {
            seeking = true
        }
        mediaPlayHelper.pausePlaying()
    }

    fun resume(seekProgress: Long = Long.MIN_VALUE) {
        mediaPlayHelper.resumePlaying(seekProgress)
    }

    fun stop() {
        mediaPlayHelper.stopPlaying()
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaPlayHelper.releasePlayer()
    }

    /**
     * Builds a "current / total" label, with both times formatted by TimeUtils.longToTime.
     */
    fun calculateProgressPercent(progress: Long): String {
        return "${TimeUtils.longToTime(progress)} / ${TimeUtils.longToTime(mediaPlayHelper.getDur().toLong())}"
    }

    fun recordAgain() {
        Shared.recordWave = ""
        Shared.recordPath = ""
        Shared.recording = false
    }

    fun setRecording(recording: Boolean) {
        Shared.recording = recording
    }

    fun saveRecordVoice() {
        // Playback is stopped before the same file is uploaded.
        stop()
        val progressView = ProgressPopupView(mContext)
        XPopup.get(mContext)
            .asCustom(progressView)
            .show()

        progressView.title = mContext.getString(R.string.uploading_record)

        delayExecute(300) {
            // These persist across progress callbacks to measure the upload speed.
            var lastProgress = 0L
            var lastTime = 0L
            mContext.uploadVoice(
                Shared.recordPath,
                uploadProgress = { current, total ->
                    val time = System.currentTimeMillis()
                    if (time - lastTime > 50) {
                        // Updates are limited to one per 50 ms, and the first one reports 0. For
                        // example, 51200 bytes in 500 ms give 102400 B/s, shown as 100 after
                        // dividing by 1024.
                        val speed = if (lastTime == 0L) {
                            0L
                        } else {
                            (current - lastProgress).times(1000).div(time - lastTime)
                        }
                        lastProgress = current
                        lastTime = System.currentTimeMillis()
                        progressView.updateProgress(speed / 1024, current * 100 / total)
                    }
                },
                success = {
                    RecordViewModel.saveVoice(it, {
                        // On success the popup closes only once saveVoice reports back; an upload
                        // failure warns and closes it.
                        ToastUtil.show(R.string.save_success)
                        XPopup.get(mContext).dismiss()
                    })
                }, fail = {
                    ToastUtil.warn(mContext.getString(R.string.save_record_error))
                    XPopup.get(mContext).dismiss()
                })
        }
    }
}
