/*
 * Runs a screen that records audio with a wave-progress view, a running time readout and a record
 * button that cycles through the states of RecordState. Every assignment to recordState goes
 * through its setter into switchMode, which gets the new and old state. The old state decides
 * whether RecordCalculation starts, resumes, pauses or stops, and the new state decides which
 * buttons and labels show. Elapsed-time callbacks from RecordCalculation move the state forward
 * once 3000 ms is reached. Saving either uploads the file at Shared.recordPath (type "voice") or
 * opens SaveRecordDataActivity. Shared.recording, Shared.recordPath and Shared.exitNormal are
 * shared process-wide state that this screen writes.
 */
package com.xa.heard.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.zennetra.utillib.permission.PermissionHelper
import com.lxj.xpopup.XPopup
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.extension.delayExecute
import com.xa.heard.extension.or
import com.xa.heard.extension.uploadVoice
import com.xa.heard.ui.mainlisten.activity.SaveRecordDataActivity
import com.xa.heard.ui.school.bean.StudentActionBean
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.audiorecord.RecordCalculation
import com.xa.heard.utils.audiorecord.RecordWaveView
import com.xa.heard.utils.rxjava.show
import com.xa.heard.utils.rxjava.warn
import com.xa.heard.utils.shared.Shared
import com.xa.heard.viewmodel.RecordViewModel
import com.xa.heard.widget.TitleBar
import com.xa.heard.widget.dialog.ProgressPopupView
import kotlin.jvm.JvmStatic
import kotlin.jvm.internal.Ref
import kotlin.math.roundToLong
import org.jetbrains.anko.startActivity

class MyRecordActivity : AActivity() {

    /**
     * Null when the intent has no "studentAction" extra; every use of maxDuration then falls back
     * to 10 minutes.
     */
    private val studentActionNullable by lazy {
        intent?.getParcelableExtra<StudentActionBean?>("studentAction")
    }

    /**
     * Missing extras become empty strings; both dates are only passed on to the audition and save
     * screens.
     */
    private val actionDate by lazy { intent?.getStringExtra("actionDate") ?: "" }
    private val timeoutDate by lazy { intent?.getStringExtra("timeoutDate") ?: "" }

    /**
     * The setter calls switchMode before storing, so switchMode sees the previous state only
     * through its second argument. Assigning the same value still runs switchMode. The initial
     * value is set without the setter, so the pre-start UI is not applied at construction.
     */
    private var recordState: RecordState = RecordState.STATE_PRE_START
        set(value) {
            switchMode(value, field)
            field = value
        }

    /**
     * Whole seconds rounded from the listener's milliseconds, for example 4400 ms gives 4.4, which
     * rounds to 4. This is the duration handed to the audition and save screens.
     */
    private var recordDuration: Long = 0
    private val recCalcul by lazy { RecordCalculation() }

    private var recordGif: GifDrawable? = null
    private val recordViewModel: RecordViewModel by lazy {
        ViewModelProvider(this).get(RecordViewModel::class.java)
    }

    override fun initView() {
        setContentView(R.layout.activity_my_record)
        // "voice" selects the upload path when saving, and "listening" selects the title in
        // initTitle.
        recordViewModel.recordType = intent.getStringExtra("type") or "record"
        recordViewModel.listenName = intent.getStringExtra("name") ?: ""
        //保存录音状态
        recordViewModel.subRecordSaveResult().observe(this) {
            if (it != null) {
                //保存成功
                if (it) recordState = RecordState.STATE_PRE_START
                //初始化转文字
                findViewById<TextView>(R.id.tv_record_text).apply {
                    text = ""
                    background = resources.getDrawable(R.drawable.img_recording_bg)
                }
                this.finish()
            }
        }
        //录音转换为文字
        recordViewModel.subRecordText().observe(this) {
            if (it != null) {
                findViewById<TextView>(R.id.tv_record_text).apply {
                    text = it
                    if (this.text.isEmpty()) {
                        background = this.resources.getDrawable(R.drawable.img_recording_bg)
                    } else setBackgroundColor(this.resources.getColor(R.color.f4))
                }
            }
        }
        initTitle()
        // Stays false while this screen lives and is set back to true only in onDestroy.
        Shared.exitNormal = false
    }

    private fun setupRecCalcul() {
        // maxDuration is in minutes. For 10 the label reads "00:00 / 10:00", max is 600 seconds
        // and the second init argument is minOf(30, 600) = 30. Called again on every reset to
        // STATE_PRE_START.
        val duration = (studentActionNullable?.maxDuration ?: 10)
        findViewById<TextView>(R.id.tv_record_time_shown).text = "00:00 / $duration" + ":" + "00"
        val max = duration * 60
        recCalcul.init(
            findViewById<RecordWaveView>(R.id.rwv_record_progress),
            minOf(30, max),
            max.toLong()
        )
    }

    override fun initData(savedInstanceState: Bundle?) {
        setupRecCalcul()
        //切换录音状态
        recCalcul.listen({ through, dbS ->
            delayExecute(200) {
                if (through >= 3000) {
                    if (recordState == RecordState.STATE_START) {
                        recordState = RecordState.STATE_RECORDING
                    } else if (recordState == RecordState.STATE_PRE_START) {
                        recordState = RecordState.STATE_PAUSE
                    }
                } else {
                    if (recordState == RecordState.STATE_PRE_START) {
                        recordState = RecordState.STATE_PAUSE_EARLY
                    }
                }
                // The label repeats the same maxDuration fallback as setupRecCalcul, so it reads
                // "elapsed / 10:00" when no action was passed.
                recordDuration = (through / 1000f).roundToLong()
                findViewById<TextView>(R.id.tv_record_time_shown).text =
                    TimeUtils.longToTime(through) + " / ${studentActionNullable?.maxDuration
                        ?: 10}" + ":" + "00"
            }
        }, {
            recordState = RecordState.STATE_TIMEOUT
        })
        // Each tap first asks for the record permission. Active states then map to their paused
        // counterpart and paused states back to the active one. STATE_TIMEOUT falls into the empty
        // else, so the button does nothing once the limit is hit.
        findViewById<TextView>(R.id.tv_record_btn_record).setOnClickListener {
            checkPermission { isGet ->
                if (isGet) {
                    when (recordState) {
                        RecordState.STATE_PRE_START -> {
                            recordState = RecordState.STATE_START
                        }
                        RecordState.STATE_START -> {
                            recordState = RecordState.STATE_PAUSE_EARLY
                        }
                        RecordState.STATE_RECORDING -> {
                            recordState = RecordState.STATE_PAUSE
                        }
                        RecordState.STATE_PAUSE_EARLY -> {
                            recordState = RecordState.STATE_START
                        }
                        RecordState.STATE_PAUSE -> {
                            recordState = RecordState.STATE_RECORDING
                        }
                        else -> {
                        }
                    }
                } else {
                    mContext.getString(R.string.obtain_record_permission_error).warn()
                }
            }
        }
        // Request code 1. The result only matters when it is RESULT_RE_RECORD, which
        // onActivityResult checks whatever the request code is.
        findViewById<TextView>(R.id.tv_record_btn_audition).setOnClickListener {
            RecordAuditionActivity.toInstanceForResult(
                this@MyRecordActivity,
                recordDuration,
                studentActionNullable,
                actionDate,
                timeoutDate,
                1
            )
        }
        findViewById<TextView>(R.id.tv_record_btn_save).setOnClickListener {
            // Recording is paused before the upload so the file at Shared.recordPath is not still
            // being written.
            if (recordViewModel.recordType == "voice") {
                this@MyRecordActivity.setPause()
                val progressPopupView = ProgressPopupView(this@MyRecordActivity)
                XPopup.get(this@MyRecordActivity).asCustom(progressPopupView).show()
                mContext.getString(R.string.uploading_record)
                    .run { progressPopupView.title = this }
                delayExecute(300) {
                    // Ref holders let the progress lambda keep mutable state between calls.
                    val lastPos = Ref.LongRef()
                    val lastTime = Ref.LongRef()
                    this@MyRecordActivity.uploadVoice(Shared.recordPath, {}, { soFar, total ->
                        val now = System.currentTimeMillis(); val offset =
                            now - lastTime.element; if (offset > 50) {
                        val speed: Long =
                            if (lastTime.element == 0L) 0 else (soFar - lastPos.element) * 1000 / offset; lastPos.element =
                        soFar; lastTime.element = System.currentTimeMillis(); progressPopupView.updateProgress(
                        speed / 1024,
                        soFar * 100 / total
                    )
                    }
                    }, {
                        //上传成功
                        RecordViewModel.saveVoice(it, {
                            R.string.save_success.show()
                            XPopup.get(this@MyRecordActivity).dismiss()
                        })
                    }, {
                        // An upload failure warns and closes the progress popup; the state stays
                        // paused.
                        mContext.getString(R.string.save_record_error).warn()
                        XPopup.get(this@MyRecordActivity).dismiss()

                    })

                }


            } else {
                // Non-voice recordings are handed to SaveRecordDataActivity with the rounded
                // duration and the original extras.
                SaveRecordDataActivity.toInstance(
                    mContext,
                    recordDuration,
                    studentActionNullable,
                    actionDate,
                    timeoutDate
                )
            }
        }
        // Applies the same empty/non-empty background rule as the text observer to the text
        // present at start.
        findViewById<TextView>(R.id.tv_record_text).apply {
            if (this.text.isEmpty()) {
                background = this.resources.getDrawable(R.drawable.img_recording_bg)
            } else setBackgroundColor(this.resources.getColor(R.color.f4))
            movementMethod = ScrollingMovementMethod.getInstance() //滚动视图
        }
    }

    /**
     * The title depends on recordType, so initView must set recordType before calling this. The
     * first onClick lambda opens RecordTextEditorActivity, but only after checkSave confirms
     * discarding and the state resets.
     */
    private fun initTitle() {
        findViewById<TitleBar>(R.id.title_bar).apply {
            if (recordViewModel.recordType == "listening") {
                setTitle(R.string.after_listening)
            } else {
                setTitle(R.string.want_record)
            }
            setBackgroundC(R.color.white)
            setLeftImage(R.drawable.nav_btn_back_black)
            setRightImage(R.drawable.icon_text)
            onClick({
                checkSave {
                    recordState = RecordState.STATE_PRE_START
                    startActivity<RecordTextEditorActivity>()
                }
            }, {
                onBackPressed()
            })
        }
    }

    /**
     * The callback receives true on success and false on failure, which shows the warning in
     * the record button listener.
     */
    private fun checkPermission(result: (Boolean) -> Unit = {}) {
        PermissionHelper.recordState(mContext, object : PermissionHelper.RequestPermission {
            override fun onRequestPermissionSuccess() {
                result(true)
            }

            override fun onRequestPermissionFailure() {
                //无录音权限
                result(false)
            }
        })
    }

    /**
     * Recorder calls depend on oldState. STATE_START begins a new file only when coming from
     * STATE_PRE_START and stores its path in Shared; from a paused state it resumes.
     * STATE_RECORDING resumes unless it comes from STATE_START or STATE_RECORDING, where the
     * recorder is already running.
     */
    private fun switchMode(state: RecordState, oldState: RecordState) {
        when (state) {
            // Resets the shared flags and re-initialises RecordCalculation so the next start
            // writes a fresh recording.
            RecordState.STATE_PRE_START -> {
                Shared.recording = false
                Shared.recordPath = ""
                setupRecCalcul()
                findViewById<TextView>(R.id.tv_record_btn_audition).visibility = View.GONE
                findViewById<TextView>(R.id.tv_record_btn_save).visibility = View.GONE
                findViewById<TextView>(R.id.tv_record_btn_record).apply {
                    setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        R.drawable.icon_record_start,
                        0,
                        0
                    )
                    setText(R.string.start_record)
                }
                recordGif?.stop()
            }
            RecordState.STATE_START -> {
                if (oldState == RecordState.STATE_PRE_START) {
                    recCalcul.startRec()
                    Shared.recording = true
                    Shared.recordPath = recCalcul.filePath ?: ""
                } else if (oldState != RecordState.STATE_START) {
                    recCalcul.resumeRec()
                }
                findViewById<TextView>(R.id.tv_record_btn_audition).visibility = View.GONE
                findViewById<TextView>(R.id.tv_record_btn_save).visibility = View.GONE
                findViewById<TextView>(R.id.tv_record_btn_record).apply {
                    setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        R.drawable.icon_record_recording,
                        0,
                        0
                    )
                    setText(R.string.recording)
                }
                recordGif?.start()
            }
            RecordState.STATE_RECORDING -> {
                if (oldState == RecordState.STATE_PRE_START) {
                    Shared.recording = true
                    Shared.recordPath = recCalcul.filePath ?: ""
                }
                if (oldState != RecordState.STATE_RECORDING && oldState != RecordState.STATE_START) {
                    recCalcul.resumeRec()
                }
                findViewById<TextView>(R.id.tv_record_btn_audition).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_record_btn_save).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_record_btn_record).apply {
                    setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        R.drawable.icon_record_recording,
                        0,
                        0
                    )
                    setText(R.string.recording)
                }
                recordGif?.start()
            }
            RecordState.STATE_PAUSE -> {
                recCalcul.pauseRec()
                findViewById<TextView>(R.id.tv_record_btn_audition).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_record_btn_save).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_record_btn_record).apply {
                    setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        R.drawable.icon_record_timeout,
                        0,
                        0
                    )
                    setText(R.string.record_pause)
                }
                recordGif?.stop()
            }
            RecordState.STATE_PAUSE_EARLY -> {
                recCalcul.pauseRec()
                findViewById<TextView>(R.id.tv_record_btn_audition).visibility = View.GONE
                findViewById<TextView>(R.id.tv_record_btn_save).visibility = View.GONE
                findViewById<TextView>(R.id.tv_record_btn_record).apply {
                    setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        R.drawable.icon_record_timeout,
                        0,
                        0
                    )
                    setText(R.string.record_pause)
                }
                recordGif?.stop()
            }
            // Stops the recorder for good. The record button is inert afterwards, leaving
            // audition, save or a re-record result from the audition screen.
            RecordState.STATE_TIMEOUT -> {
                recCalcul.stopRec()
                findViewById<TextView>(R.id.tv_record_btn_audition).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_record_btn_save).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_record_btn_record).apply {
                    setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        R.drawable.icon_record_timeout,
                        0,
                        0
                    )
                    setText(R.string.record_stop)
                }
                recordGif?.stop()
            }
        }
    }

    /**
     * Leaving with an unsaved recording needs confirmation; the reset to STATE_PRE_START comes
     * before finishing, so Shared.recording is cleared.
     */
    override fun onBackPressed() {
        checkSave {
            recordState = RecordState.STATE_PRE_START
            super.onBackPressed()
        }
    }

    /**
     * Pauses an active recording whenever the screen loses the foreground.
     */
    override fun onPause() {
        super.onPause()
        setPause()
    }

    override fun onDestroy() {
        Shared.exitNormal = true
        super.onDestroy()
    }

    /**
     * setPause runs first, so any dialog is shown over a paused recording. Shared.recording is
     * true from a start out of STATE_PRE_START until the next reset. Cancelling leaves the
     * recording paused and kept.
     */
    private fun checkSave(onGiveUp: () -> Unit) {
        setPause()
        if (Shared.recording) {
            AlertDialog.Builder(mContext)
                .setMessage(R.string.record_no_save_tips)
                .setPositiveButton(R.string.sure) { dialog, _ ->
                    onGiveUp()
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                .show()
        } else {
            onGiveUp()
        }
    }

    /**
     * Only STATE_RECORDING and STATE_START change; paused, pre-start and timeout states stay as
     * they are.
     */
    private fun setPause() {
        if (recordState == RecordState.STATE_RECORDING) {
            recordState = RecordState.STATE_PAUSE
        } else if (recordState == RecordState.STATE_START) {
            recordState = RecordState.STATE_PAUSE_EARLY
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The audition screen can ask to discard the take, which resets the recorder and UI.
        if (resultCode == RESULT_RE_RECORD) {
            recordState = RecordState.STATE_PRE_START
        }
    }

    /**
     * STATE_PAUSE_EARLY and STATE_PAUSE differ only by whether 3000 ms was reached. Audition and
     * save are visible only in STATE_RECORDING, STATE_PAUSE and STATE_TIMEOUT.
     */
    enum class RecordState {
        STATE_PRE_START, STATE_START, STATE_RECORDING, STATE_PAUSE, STATE_PAUSE_EARLY, STATE_TIMEOUT
    }

    companion object {
        /**
         * Result code that the audition screen returns to request a re-record.
         */
        const val RESULT_RE_RECORD = 601

        /**
         * Sets no "type" or "name" extras, so recordType and listenName take their fallbacks in
         * initView.
         */
        @JvmStatic
        fun toInstance(
            context: Context,
            studentAction: StudentActionBean?,
            actionDate: String,
            timeoutDate: String
        ) {
            val intent = Intent(context, MyRecordActivity::class.java).apply {
                putExtra("studentAction", studentAction)
                putExtra("actionDate", actionDate)
                putExtra("timeoutDate", timeoutDate)
            }
            context.startActivity(intent)
        }
    }
}
