/*
 * Drives an audio recording screen through a six-state machine. It turns user taps, recorder time
 * callbacks and dialog choices into start, pause, resume and stop calls on a lazily created
 * RecordCalculation. Every transition goes through setRecordState, which runs switchMode against
 * the previous state before storing the new one, so each side effect depends on where the recorder
 * came from. Shared.recording and Shared.recordPath record whether a take exists and where its
 * file is; checkSave and saveRecordVoice read them. The time-driven transitions only happen once
 * setUpRecordCalculation has registered its listeners.
 */
package com.xa.heard.ui.owner.presenter

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.zennetra.utillib.permission.PermissionHelper
import com.lxj.xpopup.XPopup
import com.xa.heard.R
import com.xa.heard.extension.delayExecute
import com.xa.heard.extension.uploadVoice
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.owner.activity.RecordAuditionV2Activity
import com.xa.heard.ui.owner.view.MyRecordV2View
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.audiorecord.RecordCalculation
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.shared.Shared
import com.xa.heard.viewmodel.RecordViewModel
import com.xa.heard.widget.dialog.ProgressPopupView
import org.jetbrains.anko.startActivityForResult

class MyRecordV2Presenter : APresenter<MyRecordV2View>() {

    private val recordCalculation by lazy { RecordCalculation() }

    /**
     * Starts in STATE_PRE_START, so the first successful requestRecord moves to STATE_START and
     * calls startRec.
     */
    private var recordState: RecordState = RecordState.STATE_PRE_START

    private fun setRecordState(value: RecordState) {
        // switchMode runs before the assignment so it still sees the old state; swapping these
        // lines would make oldState always equal the new state.
        switchMode(value, recordState)
        recordState = value
    }

    fun setExitNormal(isExitNormal: Boolean) {
        Shared.exitNormal = isExitNormal
    }

    private fun switchMode(state: RecordState, oldState: RecordState) {
        when (state) {
            RecordState.STATE_PRE_START -> {
                Shared.recording = false
                // Clearing the flag and path marks that no take exists, so checkSave then discards
                // without asking.
                Shared.recordPath = ""
                mView?.initRecordCalculation(recordCalculation)
            }
            RecordState.STATE_START -> {
                if (oldState == RecordState.STATE_PRE_START) {
                    // 第一次录音
                    recordCalculation.startRec()
                    Shared.recording = true
                    Shared.recordPath = recordCalculation.filePath ?: ""
                } else if (oldState != RecordState.STATE_START) {
                    recordCalculation.resumeRec()
                }
            }
            RecordState.STATE_RECORDING -> {
                if (oldState == RecordState.STATE_PRE_START) {
                    Shared.recording = true
                    Shared.recordPath = recordCalculation.filePath ?: ""
                }
                // From STATE_START the recorder is already running, so only paused or timed-out
                // states trigger resumeRec here.
                if (oldState != RecordState.STATE_RECORDING && oldState != RecordState.STATE_START) {
                    recordCalculation.resumeRec()
                }
            }
            RecordState.STATE_PAUSE -> {
                recordCalculation.pauseRec()
            }
            RecordState.STATE_PAUSE_EARLY -> {
                recordCalculation.pauseRec()
            }
            RecordState.STATE_TIMEOUT -> {
                recordCalculation.stopRec()
            }
        }
        // The view is told of every transition, including each reset to STATE_PRE_START.
        mView.onRecordStateChange(state)
    }

    fun checkSave(onGiveUp: ()->Unit) {
        // Pausing first keeps the recorder stopped while the dialog is open, and cancelling leaves
        // it paused.
        setPause()
        if (Shared.recording) {
            AlertDialog.Builder(mContext)
                .setMessage(R.string.record_no_save_tips)
                .setPositiveButton(R.string.sure) { di, _ ->
                    setRecordState(RecordState.STATE_PRE_START)
                    onGiveUp()
                    di.dismiss()
                }.setNegativeButton(R.string.cancel) { di, _ ->
                    di.dismiss()
                }.show()
        } else {
            setRecordState(RecordState.STATE_PRE_START)
            onGiveUp()
        }
    }

    fun setPause() {
        // RECORDING maps to PAUSE and START to PAUSE_EARLY, which keeps whether the 3-second mark
        // was passed. Any other state is left unchanged.
        if (recordState == RecordState.STATE_RECORDING) {
            setRecordState(RecordState.STATE_PAUSE)
        } else if (recordState == RecordState.STATE_START) {
            setRecordState(RecordState.STATE_PAUSE_EARLY)
        }
    }

    fun setUpRecordCalculation(uiCallback: (String) -> Unit) {
        recordCalculation.listen({ time, vol ->
            delayExecute(200) {
                // 3000 ms separates START from RECORDING. For example, time 3200 in STATE_START
                // moves to RECORDING, while 1500 leaves it alone. If the state is PRE_START but
                // Shared.recording is still set, it is moved to PAUSE or PAUSE_EARLY according to
                // the elapsed time.
                if (time >= 3000) {
                    if (recordState == RecordState.STATE_START) {
                        setRecordState(RecordState.STATE_RECORDING)
                    } else if (recordState == RecordState.STATE_PRE_START && Shared.recording) {
                        setRecordState(RecordState.STATE_PAUSE)
                    }
                } else {
                    if (recordState == RecordState.STATE_PRE_START && Shared.recording) {
                        setRecordState(RecordState.STATE_PAUSE_EARLY)
                    }
                }
                // The label is the formatted elapsed time followed by a fixed " / 10:00".
                uiCallback(TimeUtils.longToTime(time) + " / 10:00")
            }
        }, {
            // The second listener moves to TIMEOUT, which stops the recorder. requestRecord then
            // ignores taps through its else branch.
            setRecordState(RecordState.STATE_TIMEOUT)
        })
        mView?.initRecordCalculation(recordCalculation)
    }

    fun requestRecord() {
        checkPermission {
            if (it) {
                // Each tap toggles the state. PRE_START and PAUSE_EARLY go to START, START goes to
                // PAUSE_EARLY, and RECORDING and PAUSE swap with each other.
                when (recordState) {
                    RecordState.STATE_PRE_START -> {
                        setRecordState(RecordState.STATE_START)
                    }
                    RecordState.STATE_START -> {
                        setRecordState(RecordState.STATE_PAUSE_EARLY)
                    }
                    RecordState.STATE_RECORDING -> {
                        setRecordState(RecordState.STATE_PAUSE)
                    }
                    RecordState.STATE_PAUSE_EARLY -> {
                        setRecordState(RecordState.STATE_START)
                    }
                    RecordState.STATE_PAUSE -> {
                        setRecordState(RecordState.STATE_RECORDING)
                    }
                    else -> {}
                }
            } else {
                ToastUtil.warn(mContext.getString(R.string.obtain_record_permission_error))
            }
        }
    }

    /**
     * Wraps PermissionHelper's callback interface in a Boolean lambda that requestRecord branches
     * on.
     */
    private fun checkPermission(result: (Boolean) -> Unit = {}) {
        PermissionHelper.recordState(mContext, callback = object : PermissionHelper.RequestPermission {
            override fun onRequestPermissionSuccess() {
                result(true)
            }

            override fun onRequestPermissionFailure() {
            }
        })
    }

    fun saveRecordVoice() {
        setPause()
        val progressPopup = ProgressPopupView(mContext)
        XPopup.get(mContext).asCustom(progressPopup).show()
        progressPopup.title = mContext.getString(R.string.uploading_record)
        delayExecute(300) {
            var lastTime = 0L
            var lastPos = 0L
            // On success, the upload result is passed to RecordViewModel.saveVoice. The popup is
            // dismissed when that save succeeds or when the upload fails.
            mContext.uploadVoice(Shared.recordPath, uploadProgress = { pos, total ->
                val diffTime = System.currentTimeMillis() - lastTime
                if (diffTime > 50) {
                    // Updates come at most once per 50 ms, and the first one reports speed 0
                    // because lastTime is still 0. For example, 40960 more units over 100 ms gives
                    // 409600 per second, shown as 400 after dividing by 1024. The percentage for
                    // pos 512 of total 2048 is 25.
                    val speed = if (lastTime == 0L) 0L else (pos - lastPos) * 1000 / diffTime
                    lastPos = pos
                    lastTime = System.currentTimeMillis()
                    progressPopup.updateProgress(speed / 1024, pos * 100 / total)
                }
            }, success = {
                RecordViewModel.saveVoice(it, {
                    ToastUtil.show(R.string.save_success)
                    XPopup.get(mContext).dismiss()
                })
            }, fail = {
                ToastUtil.warn(mContext.getString(R.string.save_record_error))
                XPopup.get(mContext).dismiss()
            })
        }
    }

    fun onActivityResultPerform(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only resultCode 601 resets to PRE_START, and requestCode is not checked.
        if (resultCode == RESULT_RE_RECORD) {
            setRecordState(RecordState.STATE_PRE_START)
        }
    }

    fun resetRecordState(){
        setRecordState(RecordState.STATE_PRE_START)
    }

    fun toRecordAudition(activity:Activity){
        // Uses request code 1; onActivityResultPerform handles the returned result when the host
        // passes it on.
        activity.startActivityForResult<RecordAuditionV2Activity>(1)
    }

    enum class RecordState {
        STATE_PRE_START,
        STATE_START,
        STATE_RECORDING,
        STATE_PAUSE,
        STATE_PAUSE_EARLY,
        STATE_TIMEOUT
    }

    companion object {

        const val RESULT_RE_RECORD = 601

        const val TAG = "MyRecordV2Presenter"

        /**
         * Attaches the view before any other call, since switchMode notifies mView on every
         * transition.
         */
        fun newInstance(v: MyRecordV2View): MyRecordV2Presenter {
            return MyRecordV2Presenter().apply {
                mView = v
            }
        }
    }
}
