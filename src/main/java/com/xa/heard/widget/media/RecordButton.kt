/*
 * Records an MP3 voice clip while the button is held and hands the finished file to a listener. A
 * long press asks for record permission, and if the button is still pressed it creates a new file,
 * starts MP3Recorder and posts MSG_AUDIO_PREPARED; the handler then shows the dialog and starts a
 * 50 ms timer. Touch moves switch between the recording and cancel states by finger position, and
 * lifting calls recordFinish, which stops the recorder and either reports the file, rejects it as
 * too short or deletes it. The timer, touch handling and long press share mReady, isRecording,
 * mCurrentState, mTime and voicePath, and reset returns them to idle.
 */
package com.xa.heard.widget.media

import android.content.Context
import android.os.Handler
import android.os.Vibrator
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatButton
import com.zennetra.utillib.log.EasyLog
import com.zennetra.utillib.permission.PermissionHelper
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.extension.showOvertimeOrgTipDialog
import com.xa.heard.model.network.OrgExpireResponse
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.UriUtil
import com.xa.heard.utils.audiorecord.mp3.MP3Recorder
import com.xa.heard.utils.player.PlayManager
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.widget.dialog.RecordDialogUtils
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

class RecordButton @kotlin.jvm.JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatButton(context, attrs, defStyleAttr) {

    /**
     * Set on ACTION_DOWN and again when recording is prepared; moves only change state while it is
     * true, and recordFinish needs it for a clip to be accepted.
     */
    private var isRecording: Boolean = false
    /**
     * True only once the recorder has actually started; on lift it decides between finishing a
     * recording and just resetting.
     */
    internal var mReady: Boolean = false
    /**
     * Holds one of the STATE_ constants and starts at STATE_IDLE, so changeState only acts when
     * the state really changes.
     */
    private var mCurrentState: Int = 0
    /**
     * Empty means no usable record file exists.
     */
    private var voicePath: String = ""
    /**
     * Elapsed seconds, raised by 0.05 on each 50 ms tick, so 20 ticks make one second.
     */
    internal var mTime: Float = 0.toFloat()
    internal val mDialogManager: RecordDialogUtils by lazy {
        RecordDialogUtils(context)
    }
    /**
     * The running tick subscription; it is disposed before a new one starts, on finish and on
     * dismiss, so mTime never counts twice.
     */
    internal var disposable: Disposable? = null


    private val record by lazy {
        MP3Recorder()
    }

    companion object {
        const val STATE_IDLE = 0
        const val STATE_RECORDING = 1
        const val STATE_WANT_CANCEL = 2
        internal const val MSG_AUDIO_PREPARED = 0
        /**
         * Recording stops itself at 60 seconds, and the countdown appears in the last DELAY_TIME
         * seconds, from 50 onward.
         */
        internal const val DURATION_MAX = 60
        internal const val DELAY_TIME = 10

        private const val MSG_DIALOG_DIMISS = 1
        /**
         * Pixels the finger may move above or below the button before a release counts as cancel.
         */
        private const val DISTANCE_Y_CANCEL = 80
    }

    private fun init() {
        setBackgroundResource(R.drawable.selector_btn_input_voice)
        setOnLongClickListener {
            // Stops any playback so it does not play over the recording.
            PlayManager.getInstance(context).let {
                if (it.isPlaying()) it.stop()
            }
            PermissionHelper.recordState(context, object : PermissionHelper.RequestPermission {
                override fun onRequestPermissionSuccess() {
                    // The permission result may arrive after the finger is lifted, and then
                    // nothing starts.
                    if (isPressed) {
                        (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?)?.vibrate(50)
                        createRecordPath()
                        // If no record file was made or the recorder cannot start, mReady stays
                        // false, so lifting the finger only dismisses the dialog and resets.
                        if (voicePath.isNotEmpty() && record.canRecord()) {
                            mReady = true
                            record.start()
                            mHandler.sendEmptyMessage(MSG_AUDIO_PREPARED)
                        } else {
                            ToastUtil.show(R.string.record_un_ready_tips)
                        }
                    }
                }

                override fun onRequestPermissionFailure() {}
            })
            // Returns false, so the long press is not reported as handled; the vibrate call above
            // gives the feedback.
            false
        }

        reset()
    }

    /**
     * Created without an explicit Looper, so it uses the looper of the thread that builds the
     * view, and messages run there.
     */
    internal val mHandler: Handler = Handler(android.os.Handler.Callback { msg ->
        when (msg.what) {
            MSG_AUDIO_PREPARED -> {
                mDialogManager.showRecordingDialog()
                isRecording = true

                // Disposes any earlier timer so two tickers never both add to mTime.
                disposable?.dispose()
                Flowable.interval(50, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .let {
                            disposable = it.subscribe {
                                mTime += 0.05f

                                // At 60 s recordFinish(true) also resets mTime to 0, so the
                                // countdown check below does not fire on that tick.
                                if (mTime >= DURATION_MAX) {
                                    recordFinish(true)
                                    disposable?.dispose()
                                }
                                if (mTime >= DURATION_MAX - DELAY_TIME) {
                                    // For example, mTime 52.3 shows 60 - 52 = 8 seconds left.
                                    mDialogManager.delay(DURATION_MAX - mTime.toInt())
                                }
                                // Scales volume to a level from 1 up: with maxVolume 7000 and
                                // volume 3000 the level is 3000 / 1000 + 1 = 4; silence gives 1.
                                val volume = record.volume / (record.maxVolume / 7) + 1
                                mDialogManager.updateVoiceLevel(volume)
                            }
                        }
            }

            // Sent at once or 700 ms later for a clip that is too short; it ends the timer and
            // closes the dialog.
            MSG_DIALOG_DIMISS -> {
                disposable?.dispose()
                mDialogManager.dimissDialog()
            }
        }
        true
    })
    var mOrgExpireBean = OrgExpireResponse.OrgExpireBean()

    fun updateOrgExpire(orgExpireBean: OrgExpireResponse.OrgExpireBean) {
        mOrgExpireBean = orgExpireBean
    }

    private var audioFinishRecorderListener: AudioFinishRecorderListener? = null

    /**
     * Runs after mHandler and mOrgExpireBean are initialised, because property initialisers and
     * init blocks run in source order.
     */
    init {
        init()
    }

    /**
     * Each path ends in super.onTouchEvent, so long-press detection keeps working.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        val x = event.x.toInt()
        val y = event.y.toInt()

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // While canPush is false, touches only show the expiry tip and skip all recording
                // state changes.
                if (!mOrgExpireBean.canPush) {
                    context.showOvertimeOrgTipDialog(mOrgExpireBean)
                    return super.onTouchEvent(event)
                }
                EasyLog.t("录音").warn("按下录音按钮")
                // Cancels a pending delayed dismiss from the last too-short clip so it cannot
                // close the dialog of this new recording.
                mHandler.removeMessages(MSG_DIALOG_DIMISS)
                isRecording = true
                changeState(STATE_RECORDING)
            }

            MotionEvent.ACTION_MOVE -> {
                if (!mOrgExpireBean.canPush) {
                    return super.onTouchEvent(event)
                }
                if (isRecording) {
                    if (wantToCancel(x, y)) {
                        changeState(STATE_WANT_CANCEL)
                    } else {
                        changeState(STATE_RECORDING)
                    }
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!mOrgExpireBean.canPush) {
                    return super.onTouchEvent(event)
                }
                EasyLog.t("录音").warn("抬起录音按钮")
                // The recorder never started (no permission, no file or canRecord false), so there
                // is nothing to stop.
                if (!mReady) {
                    mHandler.sendEmptyMessage(MSG_DIALOG_DIMISS)
                    reset()
                    return super.onTouchEvent(event)
                }
                recordFinish()
            }

        }
        return super.onTouchEvent(event)
    }

    /**
     * isTimeOut is true only when the timer reaches DURATION_MAX; the state at that moment picks
     * the outcome.
     */
    internal fun recordFinish(isTimeOut: Boolean = false) {
        disposable?.dispose()
        record.stop()
        when (mCurrentState) {
            STATE_RECORDING -> {
                Log.d("ndvujvj", "recordFinish: $mTime")
                // Clips under 2 s are dropped: at 1.5 s the dialog says too short, the file is
                // deleted and the dialog closes after 700 ms.
                if (isRecording && mTime >= 2f) {
                    if (audioFinishRecorderListener != null) {
                        audioFinishRecorderListener!!.onFinish(mTime, voicePath)
                    }
                    mHandler.sendEmptyMessage(MSG_DIALOG_DIMISS)
                } else {
                    mDialogManager.tooShort()
                    deleteRecord()
                    mHandler.sendEmptyMessageDelayed(MSG_DIALOG_DIMISS, 700)

                }
            }
            STATE_WANT_CANCEL -> {
                // A timeout while the finger is outside the cancel bounds still delivers the clip
                // instead of discarding it.
                if (isTimeOut) {
                    audioFinishRecorderListener?.onFinish(mTime, voicePath)
                } else {
                    deleteRecord()
                }
                mHandler.sendEmptyMessage(MSG_DIALOG_DIMISS)
            }
        }
        // The STATE_IDLE branch skips closing the dialog while a dismiss is pending, so the
        // too-short notice stays for its 700 ms.
        reset()
    }

    /**
     * 录制完成的回调
     */
    interface AudioFinishRecorderListener {
        fun onFinish(seconds: Float, filePath: String)
    }

    fun setAudioFinishRecorderListener(listener: AudioFinishRecorderListener) {
        audioFinishRecorderListener = listener
    }

    private fun changeState(state: Int) {
        if (mCurrentState != state) {
            mCurrentState = state
            when (state) {
                STATE_IDLE -> {
                    text = AApplication.getTxtString(R.string.hold_record)
                    setBackgroundResource(R.drawable.bg_btn_input_voice_normal)
                    // Leaves a pending delayed dismiss to close the dialog.
                    if (!mHandler.hasMessages(MSG_DIALOG_DIMISS)) mDialogManager.dimissDialog()
                }
                STATE_RECORDING -> {
                    text = AApplication.getTxtString(R.string.release_record)
                    setBackgroundResource(R.drawable.bg_btn_input_voice_recorded)
                    if (isRecording) {
                        mDialogManager.recording()
                    }
                }
                STATE_WANT_CANCEL -> {
                    text = AApplication.getTxtString(R.string.release_cancel_record)
                    setBackgroundResource(R.drawable.bg_btn_input_voice_recorded)
                    mDialogManager.wantToCancel()
                }
            }
        }
    }

    private fun reset() {
        isRecording = false
        mReady = false
        changeState(STATE_IDLE)
        mTime = 0f
    }

    private fun wantToCancel(x: Int, y: Int): Boolean {
        // Coordinates are relative to the view: with height 100, y = 181 or y = -81 means cancel,
        // but y = -80 does not.
        return x < 0 || x > width || y < -DISTANCE_Y_CANCEL || y > height + DISTANCE_Y_CANCEL
    }

    /**
     * If the folder or file cannot be created, the method returns early with voicePath empty, and
     * the recorder keeps whatever file it had before.
     */
    internal fun createRecordPath() {
        // Cleared first so every early return leaves the path empty, which the long-press check
        // reads as not ready.
        voicePath = ""
        val heardFile = File("${UriUtil.getHeardPath()}record")
        if (!heardFile.exists()) {
            if (!heardFile.mkdirs()) {
                return
            }
        }
        // Names the file from TimeUtils.getCurrectTime, so two recordings started with the same
        // value share one path.
        voicePath = heardFile.path + File.separator + TimeUtils.getCurrectTime() + ".mp3"
        val file = File(voicePath)
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
                voicePath = ""
                return
            }
        }
        record.setRecordFile(file)
    }

    private fun deleteRecord() {
        // voicePath is cleared afterwards, so a second call does nothing.
        if (voicePath.isEmpty()) return
        File(voicePath).let {
            if (it.exists()) it.delete()
        }
        voicePath = ""
    }

}
