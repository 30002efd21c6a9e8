/*
 * A hold-to-record voice button that records to an MP3 file and passes the file's path and length
 * to a listener. A long press stops any playback, asks for the record permission, creates the file
 * and starts MP3Recorder, then posts a handler message that opens the dialog and starts a 50 ms
 * ticker. The ticker adds to mTime, drives the volume display, and stops the take at 60 s. Touch
 * events move mCurrentState between recording and want-cancel, and lifting the finger calls
 * recordFinish, which keeps or deletes the file. reset then clears the flags that the touch path
 * and the ticker both read.
 */
package com.xa.heard.widget.media

import android.content.Context
import android.os.Handler
import android.os.Vibrator
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.Button

import com.zennetra.utillib.log.EasyLog
import com.zennetra.utillib.permission.PermissionHelper
import com.xa.heard.R
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.UriUtil
import com.xa.heard.utils.audiorecord.mp3.MP3Recorder
import com.xa.heard.utils.player.PlayManager
import com.xa.heard.widget.dialog.RecordDialogUtils
import com.xa.heard.utils.rxjava.ToastUtil

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * AudioRecordButton
 * 1.录音的几种状态（播放动画背景）
 * 2.几种状态的dialog
 * 3.录音文件的存储
 * 4.提供外界录音文件的时长与路径
 */
class CustomizeRecordButton : Button {
    /**录音对话框*/
    private val mDialogManager: RecordDialogUtils by lazy { RecordDialogUtils(context) }

    /**录音结束后回调*/
    private var mListener: AudioFinishRecorderListener? = null

    companion object {
        /**手指上滑限制距离:像用过微信的都知道上滑会提示取消，这个就是控制上滑的距离（自定义）*/
        private const val DISTANCE_Y_CANCEL: Int = 80
        /**
         * Message code for mHandler, distinct from MSG_DIALOG_DIMISS (1). It shares the value 0
         * with STATE_IDLE, but the two are never compared with each other.
         */
        private val MSG_AUDIO_PREPARED: Int = 0
        /**空闲状态*/
        const val STATE_IDLE: Int = 0
        /**录音中状态*/
        const val STATE_RECORDING: Int = 1
        /**想要取消录音状态*/
        const val STATE_WANT_CANCEL: Int = 2
        /** dialog消失消息 */
        private val MSG_DIALOG_DIMISS: Int = 1
        /** 最大录音时长 */
        private val DURATION_MAX: Int = 60
        /** 延缓出录音时长 */
        private val DELAY_TIME: Int = 10
    }

    /**录音状态  默认空闲*/
    private var mCurrentState: Int = STATE_IDLE
    /**录音是否准备好 默认为false*/
    private var mReady: Boolean = false
    /**录音是否在录制中 默认false*/
    private var isRecording: Boolean = false
    /**录音时长（秒）*/
    private var mTime: Float = 0.toFloat()
    // 定义录音的路径
    private var voicePath = ""
    /**时间订阅*/
    private var disposable: Disposable? = null
    /**录音类*/
    private val record: MP3Recorder by lazy { MP3Recorder() }

    /**
     * Uses the Looper of the thread that builds the view, and returns true so every message counts
     * as handled.
     */
    private val mHandler: Handler = Handler(Handler.Callback { msg ->
        when (msg.what) {
            // 显示Dialog
            MSG_AUDIO_PREPARED -> {
                // 显示应该是在audio end prepared以后
                mDialogManager.showRecordingDialog()
                isRecording = true
                // Disposing any earlier ticker keeps two timers from both adding to mTime.
                disposable?.dispose()
                // 开始计时，每50毫秒更新一次
                var time: Flowable<Long> =
                    Flowable.interval(50, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                // Each tick adds 0.05 s, so about 1200 ticks reach DURATION_MAX.
                disposable = time.subscribe { _ ->
                    mTime += 0.05f
                    // The take ends on its own at 60 s. recordFinish calls reset, which puts mTime
                    // back to 0, so the countdown check below does not fire on that tick.
                    if (mTime >= DURATION_MAX) {
                        recordFinish(true)
                        disposable?.dispose()
                    }
                    // In the last ten seconds the dialog shows the whole seconds left. For
                    // example, mTime 52.3 truncates to 52, which shows 8.
                    if (mTime >= DURATION_MAX - DELAY_TIME) {
                        mDialogManager.delay(DURATION_MAX - mTime.toInt())
                    }
                    // 如果字段为0的话,将会出现异常情况
                    var value = record.volume / (record.maxVolume / 7) + 1
                    // With this formula the level starts at 1 at zero volume and reaches about 8
                    // when volume equals maxVolume.
                    mDialogManager.updateVoiceLevel(value)
                }
            }
            MSG_DIALOG_DIMISS -> {
                // Dismissing also stops the ticker, so no level updates reach a closed dialog.
                disposable?.dispose()
                mDialogManager.dimissDialog()
            }
        }
        true
    })

    /**
     * 录音完成后的回调
     */
    fun interface AudioFinishRecorderListener {
        /**
         * 録音完成後 第一个参数指录音的时间，单位 s
         * 第二个参数是完整录音路径（文件名+路径），这个可以根据需要跟换流，或者直接使用
         * @param seconds 录音时长 单位 s
         * @param filePath 录音文件完整路径（文件名+路径）
         */
        fun onFinish(seconds: Float, filePath: String)
    }

    /**
     * 设置录音完成后回调
     * @param listener
     */
    @JvmName("setAudioFinishRecorderListener")
    fun setAudioFinishRecorderListener(listener: AudioFinishRecorderListener) {
        mListener = listener
    }

    /**
     * Both shorter constructors pass on to the three-argument one, so the setup below runs for
     * every construction path.
     */
    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setBackgroundResource(R.mipmap.btn_sound_recordin)
        // 设置录音的长按监听
        setOnLongClickListener {
            val playManager =
                PlayManager.getInstance(context)
            // Any playback in progress is stopped before recording starts.
            if (playManager.isPlaying) {
                playManager.stop()
            }
            PermissionHelper.recordState(context, object : PermissionHelper.RequestPermission {
                override fun onRequestPermissionFailure() {
                }

                override fun onRequestPermissionSuccess() {
                    // The permission result may come after the finger has lifted. The isPressed
                    // check keeps a released button from starting a take.
                    if (isPressed) {
                        // 这里震动
                        val vibrator =
                            context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
                        vibrator?.vibrate(50)
                        createRecordPath()
                        // Recording needs both a created file and a recorder that can record.
                        // Otherwise mReady stays false, and ACTION_UP takes the not-ready branch.
                        if (voicePath.isNotEmpty() && record.canRecord()) {
                            mReady = true
                            // Removes any pending dismiss, such as the 700 ms one after a take
                            // that was too short, so it cannot close the new dialog.
                            mHandler.removeMessages(MSG_DIALOG_DIMISS)
                            record.start()
                            mHandler.sendEmptyMessage(MSG_AUDIO_PREPARED)
                        } else {
                            ToastUtil.show(R.string.record_un_ready_tips)
                        }
                    }
                }
            })
            // Returning false leaves the long click unconsumed.
            false
        }
        // At construction mCurrentState is already STATE_IDLE, so the changeState call inside
        // reset returns at once.
        reset()
    }

    /**
     * 手指抬起的时候，调用
     * @param isTimeOut 是否是超时
     */
    private fun recordFinish(isTimeOut: Boolean = false) {
        disposable?.dispose()
        // 全部结束后，停止录音
        record.stop()
        // With STATE_IDLE neither branch runs: the recorder is only stopped and the flags reset.
        when (mCurrentState) {
            STATE_WANT_CANCEL -> {
                // A timeout while the finger is in the cancel zone still hands the file to the
                // listener instead of deleting it.
                if (isTimeOut) {
                    // 在超时的情况下
                    mListener?.onFinish(mTime, voicePath)
                } else {
                    deleteRecord()
                }
                mHandler.sendEmptyMessage(MSG_DIALOG_DIMISS)
            }
            STATE_RECORDING -> {
                var localTime = mTime
                // Takes under 2 s are dropped. For example, 39 ticks give 1.95 s, which is deleted
                // with the too-short prompt.
                if (isRecording && localTime >= 2) {
                    //录音完成后回调 第一个参数指录音的时间，单位 s
                    //第二个参数是完整录音路径（文件名+路径），这个可以根据需要跟换流，或者直接使用
                    if (mListener != null) {
                        mListener?.onFinish(localTime, voicePath)
                    }
                    mHandler.sendEmptyMessage(MSG_DIALOG_DIMISS)
                } else {
                    // 出现太短的情况解决
                    mDialogManager.tooShort()
                    deleteRecord()
                    // The delay keeps the too-short prompt on screen for 700 ms before the dialog
                    // closes.
                    mHandler.sendEmptyMessageDelayed(MSG_DIALOG_DIMISS, 700)
                }
            }
        }
        reset()
    }

    /**
     * 根据状态改变录音按钮以及提示框
     * @param state Int
     */
    private fun changeState(state: Int) {
        // Returning on an unchanged state keeps repeated ACTION_MOVE events from redrawing the
        // dialog on every move.
        if (mCurrentState == state) return
        mCurrentState = state
        when (state) {
            STATE_IDLE -> {
                setBackgroundResource(R.mipmap.btn_sound_recordin)
            }
            STATE_RECORDING -> {
                setBackgroundResource(R.mipmap.btn_sound_recordin)
                // isRecording is also set on ACTION_DOWN, before the recorder has started.
                if (isRecording) {
                    mDialogManager.recording()
                }
            }
            STATE_WANT_CANCEL -> {
                setBackgroundResource(R.mipmap.btn_sound_recordin)
                mDialogManager.wantToCancel()
            }
        }
    }

    /**
     * 恢复状态以及标识位
     */
    private fun reset() {
        isRecording = false
        mReady = false
        changeState(STATE_IDLE)
        mTime = 0f
    }

    /**
     * 判断是否想要取消录制
     * @param x x坐标
     * @param y y坐标
     * @return
     */
    private fun wantToCancel(x: Int, y: Int): Boolean {
        // A finger outside the button's width cancels at once, with no extra margin.
        if (x < 0 || x > width) {
            return true
        }
        // 超过按钮的高加上上面的距离
        if (y < -DISTANCE_Y_CANCEL || y > height + DISTANCE_Y_CANCEL) {
            // Vertically there is an 80-pixel margin. With a height of 100, y from -80 to 180
            // keeps recording, while y = -81 cancels.
            return true
        }
        return false
    }

    /**
     * 创建录音文件，并设置给录音类
     */
    private fun createRecordPath() {
        // If the folder or file cannot be created, this returns with voicePath empty and without
        // changing the recorder's file.
        voicePath = ""
        // If the folder is missing and cannot be made, voicePath stays empty, which the long-press
        // check treats as not ready.
        var file = File(UriUtil.getHeardPath() + "record")
        if (!file.exists()) {
            var isSuccess = file.mkdirs()
            if (!isSuccess) return
        }
        // The file name comes from the current time, so takes started at different times get
        // different files.
        voicePath = file.path + File.separator + TimeUtils.getCurrectTime() + ".mp3"
        file = File(voicePath)
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
                voicePath = ""
                return
            }
        }
        // The recorder is given the file only when the path was created without error.
        record.setRecordFile(file)
    }

    /**
     * 删除录音文件
     */
    private fun deleteRecord() {
        // An empty path means there is no file to delete.
        if (voicePath.isEmpty()) return
        val file = File(voicePath)
        if (file.exists()) {
            file.delete()
        }
        // Clearing the path keeps a later deleteRecord from touching a file that the listener may
        // already hold.
        voicePath = ""
    }

    /**
     * Every branch still calls super, so the pressed state and long-click detection that start
     * recording keep working.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        var action = event.getAction()
        var x = event.getX().toInt()
        var y = event.getY().toInt()
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                EasyLog.t("录音").warn("按下录音按钮")
                //显示dialog在获得录音权限成功之后
                isRecording = true
                // Only the button state changes here. The dialog opens later, after the permission
                // check.
                changeState(STATE_RECORDING)
            }
            MotionEvent.ACTION_MOVE -> {
                // Moves are tracked only while isRecording, so a touch that was reset ignores
                // further movement.
                if (isRecording) {
                    // 如果想要取消，根据x,y坐标判断
                    if (wantToCancel(x, y)) {
                        changeState(STATE_WANT_CANCEL)
                        //如果想要录制
                    } else {
                        changeState(STATE_RECORDING)
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                EasyLog.t("录音").warn("抬起录音按钮")
                // 还没开始录制，是没用的
                if (!mReady) {
                    // 说明这个时候，按钮上面动画已经加载了，然后再释放隐藏该对话框
                    mHandler.sendEmptyMessage(MSG_DIALOG_DIMISS)
                    // A release before the recorder started only closes any dialog and clears the
                    // flags. No listener is called.
                    reset()
                    return super.onTouchEvent(event)
                }
                // Only a release after a real start reaches recordFinish, which also stops the
                // ticker and the recorder.
                recordFinish()
            }
        }
        return super.onTouchEvent(event)
    }

}
