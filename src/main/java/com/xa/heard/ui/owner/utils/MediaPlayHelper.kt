/*
 * Wraps one lazily created MediaPlayer and tracks its own play state. State changes go to a
 * listener on the main thread, and progress is reported every 100 ms. Each startPlaying call
 * resets the player and prepares the source asynchronously. When preparation finishes, the player
 * starts and a timer begins. That timer ends once 300 ms or less remain or the state becomes STOP.
 * It then reports full progress and stops playback. Pause, resume and stop each check the current
 * state first, and releasePlayer stops any active playback before freeing the player.
 */
package com.xa.heard.ui.owner.utils

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class MediaPlayHelper {
    /**
     * Changes only inside this class. It is IDLE after reset, during preparation, and STOP after
     * stop.
     */
    var playState: MediaPlayState = MediaPlayState.IDLE
        private set
    private var onPlayStateChange: ((MediaPlayState) -> Unit)? = null
    private val player by lazy { MediaPlayer() }
    /**
     * Bound to the main looper, so state callbacks always run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun setOnPlayStateChange(onPlayStateChange: (MediaPlayState) -> Unit) {
        this.onPlayStateChange = onPlayStateChange
    }

    fun startPlaying(path: String, progressCallback: (current: Long, total: Long) -> Unit) {
        try {
            player.apply {
                // Resetting lets a new data source be set even while something is still playing.
                // Setting IDLE makes stopPlaying ignore calls made during preparation.
                reset()
                playState = MediaPlayState.IDLE
                setDataSource(path)
                prepareAsync()
                setOnPreparedListener {
                    playState = MediaPlayState.PLAYING
                    notifyState()
                    // The timer's stop test uses the remaining time. For example, duration 10000
                    // and position 9750 leave 250, which is at most 300, so the timer completes
                    // and stopPlaying runs.
                    it.start()
                    /* 开始计时广播进度 */
                    startTiming(this@MediaPlayHelper::stopPlaying,
                        { it <= 300 || playState == MediaPlayState.STOP }
                    ) { current, total -> progressCallback(current, total) }
                }

                // Completion and the timer can both call stopPlaying. The STOP guard there turns
                // the second call into a no-op.
                setOnCompletionListener {
                    stopPlaying()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads a Uri parsed from recordPath. The default of Long.MIN_VALUE means no seek is made
     * before starting.
     */
    fun startPlaying(context: Context, recordPath: String, seekProgress: Long = Long.MIN_VALUE,
         progressCallback: (current: Long, total: Long) -> Unit) {
        val recordUri = Uri.parse(recordPath)
        try {
            player.apply {
                reset()
                playState = MediaPlayState.IDLE
                setDataSource(context, recordUri)
                prepareAsync()
                setOnPreparedListener {
                    playState = MediaPlayState.PLAYING
                    notifyState()
                    if (seekProgress != Long.MIN_VALUE) {
                        // The position is in milliseconds and is narrowed with toInt.
                        it.seekTo(seekProgress.toInt())
                    }
                    it.start()
                    /* 开始计时广播进度 */
                    startTiming(this@MediaPlayHelper::stopPlaying,
                        { it <= 300 || playState == MediaPlayState.STOP }
                    ) { current, total -> progressCallback(current, total) }
                }

                setOnCompletionListener {
                    stopPlaying()
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 计时器
     * takeUntil 由 stopFlag 控制何时停止
     */
    private fun startTiming(stop: () -> Unit, stopFlag: (Long) -> Boolean, progress: (Long, Long) -> Unit = { _, _ -> }) {
        // An initial delay of 0 gives one progress report at once, then one every 100 ms.
        Flowable.interval(0, 100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .takeUntil(Predicate<Long> {
                // Remaining time is computed on the main thread, the same thread that drives the
                // player.
                stopFlag(player.duration.toLong() - player.currentPosition)
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Each tick reports the live position and duration in milliseconds.
                progress(player.currentPosition.toLong(), player.duration.toLong())
            }, {
                it.printStackTrace()
            }, {
                // On completion, current is set equal to total so the listener sees full progress
                // before playback stops.
                progress(player.duration.toLong(), player.duration.toLong())
                stop()
            })
    }

    private fun notifyState() {
        // Posting defers the listener call until the current main-thread work has finished.
        handler.post {
            onPlayStateChange?.invoke(playState)
        }
    }

    fun pausePlaying() {
        // Pausing is only allowed from PLAYING.
        if (playState != MediaPlayState.PLAYING) return
        try {
            player.apply {
                pause()
                playState = MediaPlayState.PAUSE
                notifyState()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun resumePlaying(seekProgress: Long = Long.MIN_VALUE) {
        // Resuming is only allowed from PAUSE. An optional seek happens before start.
        if (playState != MediaPlayState.PAUSE) return
        try {
            player.apply {
                if (seekProgress != Long.MIN_VALUE) {
                    seekTo(seekProgress.toInt())
                }
                start()
                playState = MediaPlayState.PLAYING
                notifyState()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun stopPlaying() {
        // Ignored in STOP or IDLE, so repeated calls do nothing and no stop is sent while the
        // player is still preparing.
        if (playState == MediaPlayState.STOP || playState == MediaPlayState.IDLE) return
        try {
            player.apply {
                stop()
                playState = MediaPlayState.STOP
                notifyState()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun releasePlayer() {
        // Stopping first lets the listener receive STOP before the player is released.
        if (playState == MediaPlayState.PLAYING || playState == MediaPlayState.PAUSE) {
            stopPlaying()
        }
        player.apply {
            reset()
            release()
        }
    }

    /**
     * These return the player's raw values in milliseconds, without checking playState.
     */
    fun getCurrPos() = player.currentPosition
    fun getDur() = player.duration
    fun isPlaying() = playState == MediaPlayState.PLAYING
    fun isPaused() = playState == MediaPlayState.PAUSE

    fun seekTo(progress: Long) {
        // Long.MIN_VALUE is ignored. Any other value seeks whatever the current state.
        if (progress != Long.MIN_VALUE) player.seekTo(progress.toInt())
    }

    enum class MediaPlayState {
        IDLE, STOP, PLAYING, PAUSE
    }
}
