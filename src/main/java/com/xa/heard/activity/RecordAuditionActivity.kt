/*
 * Plays back a finished recording so the user can listen, seek, record again or save it. The
 * caller starts it for a result, passing the duration, student action and dates as extras.
 * initData turns the shared comma-separated sample string into bars for the wave view, wires its
 * seek callbacks and the three buttons, then starts playback at once. While audio plays, an Rx
 * interval polls the player every 100 ms to update the time label and wave view. The playState
 * setter keeps the play button's label and icon in step with the player.
 */
package com.xa.heard.activity

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.lxj.xpopup.XPopup
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.extension.delayExecute
import com.xa.heard.extension.uploadVoice
import com.xa.heard.ui.mainlisten.activity.SaveRecordDataActivity
import com.xa.heard.ui.school.bean.StudentActionBean
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.audiorecord.AuditionWaveView
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.shared.Shared
import com.xa.heard.viewmodel.RecordViewModel
import com.xa.heard.widget.dialog.ProgressPopupView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.experimental.inv

class RecordAuditionActivity : AActivity() {

    /**
     * Read lazily from the launching intent under the key written by toInstanceForResult; null
     * when the extra is absent.
     */
    private val studentActionNullable by lazy {
        intent?.getParcelableExtra<StudentActionBean>("studentAction")
    }

    private val recordDuration by lazy {
        // Falls back to 0 when the intent carries no duration.
        intent?.getLongExtra("recordDuration", 0) ?: 0
    }

    private val actionDate by lazy {
        intent?.getStringExtra("actionDate") ?: ""
    }

    private val timeoutDate by lazy {
        intent?.getStringExtra("timeoutDate") ?: ""
    }

    companion object {
        /**
         * Any caller must use these exact extra keys, because the lazy fields above read them back
         * by name.
         */
        @JvmStatic
        fun toInstanceForResult(
                context: Activity,
                recordDuration: Long,
                studentAction: StudentActionBean?,
                actionDate: String,
                timeoutDate: String,
                requestCode: Int) {

            val intent = Intent(context, RecordAuditionActivity::class.java)
            intent.putExtra("studentAction", studentAction)
            intent.putExtra("recordDuration", recordDuration)
            intent.putExtra("actionDate", actionDate)
            intent.putExtra("timeoutDate", timeoutDate)

            context.startActivityForResult(intent, requestCode)
        }

        /**
         * The setter and the click handler match on the literals 0, 1 and 2, so changing these
         * values means updating both `when` blocks.
         */
        private const val STATE_PLAYING = 0
        private const val STATE_PAUSE = 1
        private const val STATE_STOP = 2
    }


    private val recordViewModel: RecordViewModel by lazy { ViewModelProvider(this).get(RecordViewModel::class.java) }

    private val player by lazy { MediaPlayer() }
    /**
     * The initializer writes the backing field directly, so the setter first runs on a later
     * assignment. The setter calls findViewById, so it must not be assigned before setContentView.
     */
    private var playState = STATE_PLAYING
        set(value) {
            when (value) {
                0 -> {
                    findViewById<TextView>(R.id.tv_audition_btn_audition).setText(R.string.audio_pause)
                    findViewById<TextView>(R.id.tv_audition_btn_audition).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_audition_pause, 0, 0)
                }
                1 -> {
                    findViewById<TextView>(R.id.tv_audition_btn_audition).setText(R.string.tv_continue)
                    findViewById<TextView>(R.id.tv_audition_btn_audition).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_audition_play, 0, 0)
                }
                2 -> {
                    findViewById<TextView>(R.id.tv_audition_btn_audition).setText(R.string.audition)
                    findViewById<TextView>(R.id.tv_audition_btn_audition).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_audition_play, 0, 0)
                }
            }
            field = value
        }

    /**
     * True while the wave view is being dragged. The polling callback then skips its UI updates,
     * so the player position does not overwrite the drag position.
     */
    private var seeking = false


    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_record_audition)

        // Finishes only on a true save result; false or null leaves the screen open.
        recordViewModel.subRecordSaveResult().observe(this) {
            if (it == true) {
                finish()
            }
        }
        initTitleBar(mContext.getString(R.string.audition))
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_audition_time_shown).text = "00:00 / 00:00"
        // Any entry that is not a valid Short becomes 0 instead of throwing.
        val waveList = Shared.recordWave
                .split(",")
                .map {
                    try {
                        it.toShort()
                    } catch (e: NumberFormatException) {
                        0
                    }
                }
        // Too few non-negative samples: use the inverted non-positive ones instead
        val outBoundWaveList = waveList.filter { it >= 0 }.let {
            // For example, 100 non-negative samples is below the threshold, so the non-positive
            // samples are bit-inverted instead: -5 becomes 4.
            if (it.size <= 240) {
                waveList.filter { data -> data <= 0 }
                        .map { data -> data.inv().toShort() }
            } else {
                it
            }
        }
        // Downsample to about 240 bars by averaging neighbouring samples
        val data = if (outBoundWaveList.size > 240) {
            // The integer window makes the bar count anywhere from 240 up to 479. For example,
            // 1000 samples give a window of 4 and therefore 250 bars.
            val window = outBoundWaveList.size / 240
            var shortArray = ShortArray(0)
            outBoundWaveList.forEachIndexed { index, d ->
                val ind = index / window
                // ind equals shortArray.size only for the first sample of a new bucket, which is
                // appended. Later samples are averaged pairwise into it, so 10, 20, 30, 40 becomes
                // 10, 15, 22 and then 31, and later samples weigh more.
                if (ind >= 0 && ind < shortArray.size) {
                    shortArray[ind] = ((shortArray[ind] + d) / 2).toShort()
                } else {
                    shortArray += d
                }
            }
            shortArray
        } else {
            outBoundWaveList.toShortArray()
        }
        findViewById<AuditionWaveView>(R.id.awv_audition_progress).initData(data, 250, 10000)


        // The three callbacks run on drag start, drag move and release. Drag start pauses but
        // keeps STATE_STOP if playback had ended, so release can tell whether the file must be
        // reloaded.
        findViewById<AuditionWaveView>(R.id.awv_audition_progress).seek({
            seeking = true
            pause()
            if (playState != STATE_STOP) {
                playState = STATE_PAUSE
            }
        }, {
            findViewById<TextView>(R.id.tv_audition_time_shown).text = "${TimeUtils.longToTime(it)} / ${TimeUtils.longToTime(player.duration.toLong())}"
        }, {
            if (playState == STATE_STOP) {
                play()
            } else {
                resume()
            }
            // This must come after play(), because play() resets the player to the start.
            player.seekTo(it.toInt())
            playState = STATE_PLAYING
            seeking = false
        })

        findViewById<TextView>(R.id.tv_audition_btn_audition).setOnClickListener {
            // Playing goes to paused and paused goes back to playing. Stopped reloads the file and
            // starts again from the beginning.
            when (playState) {
                0 -> {
                    pause()
                    playState = STATE_PAUSE
                }
                1 -> {
                    resume()
                    playState = STATE_PLAYING
                }
                2 -> {
                    play()
                    playState = STATE_PLAYING
                }
            }
        }

        findViewById<TextView>(R.id.tv_audition_btn_re_record).setOnClickListener {
        // 重新录制
            Shared.recordWave = ""
            Shared.recordPath = ""
            Shared.recording = false
            setResult(601)
            finish()
        }

        findViewById<TextView>(R.id.tv_audition_btn_save).setOnClickListener {
            Shared.recording = false
            // Recordings of type "voice" are uploaded from this screen. Every other type is handed
            // to SaveRecordDataActivity with this screen's extras.
            if (recordViewModel.recordType == "voice") {
                // stop() sets STATE_STOP, which also makes any running playback poll complete on
                // its next tick.
                stop()
                val progressPopupView = ProgressPopupView(this)
                XPopup.get(this).asCustom(progressPopupView).show()
                val title = this.mContext.getString(R.string.uploading_record)
                progressPopupView.title = title

                delayExecute(300) {
                    var lastPos = 0L
                    var lastTime = 0L
                    var recordPath = Shared.recordPath
                    // Progress updates are throttled to one every 50 ms or more. Speed is bytes
                    // per second, shown divided by 1024. For example, 102400 bytes in 100 ms gives
                    // 1024000 B/s, shown as 1000. The first update shows 0 because lastTime is
                    // still 0.
                    uploadVoice(recordPath, uploadProgress = { position, total ->
                        val duration = System.currentTimeMillis() - lastTime
                        if(duration > 50) {
                            val speed = if (lastTime == 0L) {
                                0L
                            } else {
                                (position - lastPos) * 1000 / duration
                            }
                            lastPos = position
                            lastTime = System.currentTimeMillis()
                            progressPopupView.updateProgress(speed / 1024, position * 100 / total)
                        }
                    }, success = { result ->
                        RecordViewModel.saveVoice(result, {
                            ToastUtil.show(R.string.save_success)
                            XPopup.get(this).dismiss()
                        })
                    }, fail = {
                        val msg = this.mContext.getString(R.string.save_record_error)
                        ToastUtil.warn(msg)
                        XPopup.get(this).dismiss()
                    })
                }
            } else {
                // No popup is shown on this path; this screen closes only when the view model
                // reports a successful save.
                SaveRecordDataActivity.toInstance(mContext, recordDuration, studentActionNullable, actionDate, timeoutDate)
            }
        }

        // Playback starts as soon as the screen is set up.
        play()
        playState = STATE_PLAYING

    }

    /**
     * Reloads the file from Shared.recordPath on every call. reset() clears whatever state the
     * player was in, and prepare() blocks until the source is ready. Polling ends when 300 ms or
     * less remain or the state becomes STATE_STOP.
     */
    private fun play() {
        val recordPath = Shared.recordPath
        val uri = Uri.parse(recordPath)

        player.reset()
        player.setDataSource(mContext, uri)
        player.prepare()
        player.start()
        startTiming(stop = {
            playState = STATE_STOP
            stop()
        }, stopFlag = { time -> time <= 300 || playState == STATE_STOP }, progress = { currentTime, duration ->
            if (!seeking) {
                findViewById<TextView>(R.id.tv_audition_time_shown).text = "${TimeUtils.longToTime(currentTime)} / ${TimeUtils.longToTime(duration)}"
                findViewById<AuditionWaveView>(R.id.awv_audition_progress).setProgress(currentTime, duration)
            }
        })
    }

    /**
     * Guarded by isPlaying so a player that is not playing is left as it is.
     */
    private fun pause() {
        if (player.isPlaying) {
            player.pause()
        }
    }

    private fun resume() {
        player.start()
    }

    /**
     * The state change is also what ends an active poll through its stopFlag.
     */
    private fun stop() {
        if (player.isPlaying) {
            player.stop()
        }

        playState = STATE_STOP
    }

    /**
     * interval emits at 0 ms and then every 100 ms. takeUntil passes the remaining milliseconds to
     * stopFlag, emits the matching tick and then completes. For example, with a duration of 5000
     * and a position of 4750, 250 remains, so polling completes. On completion the progress is set
     * to the full duration so the UI ends at 100%, and then stop runs. The predicate runs before
     * observeOn, so off the main thread.
     */
    private fun startTiming(stop: () -> Unit = { this.stop() },
                            stopFlag: (Long) -> Boolean,
                            progress: (Long, Long) -> Unit = { _, _ -> }) {

        Flowable.interval(0, 100, TimeUnit.MILLISECONDS)
                .takeUntil {
                    stopFlag(player.duration.toLong() - player.currentPosition)
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    progress(player.currentPosition.toLong(), player.duration.toLong())
                }, {
                    it.printStackTrace()
                }, {
                    progress(player.duration.toLong(), player.duration.toLong())
                    stop()
                })
    }

    /**
     * Leaving the screen stops playback, so on return the button shows the audition state and
     * replays from the start.
     */
    override fun onPause() {
        super.onPause()
        stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the native player; it must not be used after this.
        player.release()
    }
}
