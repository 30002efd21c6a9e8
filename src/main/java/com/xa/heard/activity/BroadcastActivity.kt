/*
 * Runs the broadcast screen that pushes either typed text or a recorded voice clip to a set of
 * selected speakers, immediately or at a chosen time. Two fragments in a ViewPager supply the
 * speaker selection and reusable text, and their callbacks feed selectedCount and the text box. A
 * push goes through pushToSpeaker, which validates input and volume and then branches. Text goes
 * straight to pushTts. Voice goes to pushVoice, which hands off to RecordPresenter; the RecordView
 * callbacks then carry it through upload, resource saving and lookup to the same server task
 * request. Shared fields such as type, date, volume, loop, voicePath and currentTaskId are written
 * by UI handlers and read later by these push methods, so they must be set before a push starts.
 */
package com.xa.heard.activity

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider

import com.zennetra.utillib.permission.PermissionHelper
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.PushToListen
import com.xa.heard.extension.asString
import com.xa.heard.extension.hideSoftBroad
import com.xa.heard.extension.setMaxLength
import com.xa.heard.fragment.PushHistoryFragment
import com.xa.heard.fragment.SpeakersFragment
import com.xa.heard.model.bean.IdStringBean
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.bean.mqttbean.AddTask
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.mqtt.MqttUtils
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.model.network.ResBean
import com.xa.heard.presenter.RecordPresenter
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.NetStateUtil
import com.xa.heard.utils.ResUtils
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.UriUtil
import com.xa.heard.utils.audiorecord.mp3.MP3Recorder
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.util.AntiShake
import com.xa.heard.utils.rxjava.util.RequestMap
import com.xa.heard.utils.rxjava.util.TaskUtil
import com.xa.heard.utils.shared.MqttShared
import com.xa.heard.utils.shared.SpeakerShared
import com.xa.heard.utils.shared.User
import com.xa.heard.view.RecordView
import com.xa.heard.viewmodel.OrgThemeViewModel
import com.xa.heard.widget.dialog.ChangeOrgDialog
import com.xa.heard.widget.dialog.DateTimeDialog

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

import kotlin.math.ceil

import kotlinx.android.synthetic.main.activity_broadcast.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals
import org.joda.time.DateTime

class BroadcastActivity : AActivity(), RecordView {
    /**
     * Set to true once a text push has been issued, so onPause stores an empty draft instead of
     * the pushed text.
     */
    private var needClearDraft: Boolean = false //是否需要清除草稿
    /**
     * Kept in step with the speaker fragment through notifySelectedCountChange; both push paths
     * refuse to continue while it is 0.
     */
    private var selectedCount = 0
    /**
     * Each push button writes this just before calling pushToSpeaker, and the push methods read it
     * to decide between sending the task over MQTT and only registering it on the server.
     */
    private var type = 0//推送模式:0->即时推送,1->定时推送
    /**
     * Text carried in by the edit intent; when it is non-empty, onResume shows it in place of the
     * saved draft every time the screen resumes.
     */
    private var text = ""
    /**
     * A non-empty value marks edit mode: addTask then calls editOnlineTask rather than addTask,
     * and getRequestMap sends this id as task_id and app_task_id.
     */
    private var currentTaskId: String = ""

    /**
     * Holds the date-time picker so onDestroy can dismiss it if it is still open.
     */
    private var dialog: Dialog? = null

    private val speakersFragment by lazy { SpeakersFragment() }
    private val ttsTextFragment by lazy { PushHistoryFragment() }

    /**
     * 85 is only a starting value; initView replaces it with the stored volume, and the edit
     * intent or the settings screen may replace it again.
     */
    private var volume = 85//音量
    private var loop = 2 //循环播放次数

    /**
     * Read only when type is 1, to build play_day and play_time for a scheduled push.
     */
    private var date = DateTime.now()//定时推送时间

    private val orgNum by lazy {
        User.numOfOrgs()
    }//组织数量
    /**
     * Toggled by the floating button, and forced by initView when the screen is opened for editing
     * or with a preselected device.
     */
    private var broadcastMode = MODE_VOICE
    /**
     * Holds the local recording path until the upload succeeds, and then the value returned by the
     * upload; an empty string means there is no recording.
     */
    private var voicePath = ""//录音保存文件地址
    private val netStateUtil: NetStateUtil = NetStateUtil()

    //录音时长,保存录音后的时长
    private var voiceTime = "00:00"

    companion object {
        private const val MODE_TTS = 0
        private const val MODE_VOICE = 1

        /**
         * Used as the request code for the settings screen, and onActivityResult also compares the
         * result code against this same value.
         */
        const val REQUEST_SETTING = 1

        /**
         * Entry point for a chosen speaker; the id is stored as a string because initView reads it
         * back with getStringExtra and passes it to setDefaultSelected.
         */
        @JvmStatic
        fun intent(
            context: Context,
            deviceId: Long
        ) = Intent(
            context,
            BroadcastActivity::class.java
        )
            .apply {
                putExtra("deviceId", deviceId.toString())
            }

        //循环播放次数，当前任务id，推送文字（文字广播），推送类型，音量
        fun intent(
            context: Context,
            currentTaskId: String,//当前任务id
            //推送文字（文字广播）
            txt: String,
            //循环播放次数
            loop: Int,
            //推送类型
            type: Int,
            //音量
            volume: Int
        ) = Intent(
            context,
            BroadcastActivity::class.java
        )
            .apply {
                // Entry point for editing an existing text task; isEdit makes initView copy these
                // extras into the fields through fromEdit and start in text mode.
                putExtra("loop", loop)
                putExtra("currentTaskId", currentTaskId)
                putExtra("txt", txt)
                putExtra("type", type)
                putExtra("volume", volume)
                putExtra("isEdit", true)
            }
    }

    /**
     * Created lazily with this activity as its RecordView, so upload and save results come back
     * through the override methods below.
     */
    private val mRecordPresenter: RecordPresenter by lazy {
        RecordPresenter.newInstance(this).also { it.setmContext(this) }
    }

    private val progressDialog: ProgressDialog by lazy {
        ProgressDialog(this)
    }

    /**
     * Stored volume and loop are loaded first so that fromEdit can override them with the edit
     * intent's values.
     */
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_broadcast)
        volume = SpeakerShared.getVolume()//音量
        loop = SpeakerShared.getLoop()//次数

        // In edit mode the original task's settings are restored and the screen switches to text
        // broadcasting.
        if (intent.getBooleanExtra("isEdit", false)) {
            fromEdit()
            broadcastMode = MODE_TTS
            switchBroadcastMode()
        }

        netStateUtil.listen(net_tip_view, this)
        netStateUtil.isShowNetState = true
        // With no devices cached the screen cannot push anything, so it shows a hint, pointing to
        // the org switch when the user has more than one org, and finishes.
        if (!DeviceCache.hasDevice()) {
            if (User.numOfOrgs() > 1) {
                ToastUtil.show("暂无听学机，请在“管理—切换组织”中切换到其他组织")
            } else {
                ToastUtil.show("暂无听学机")
            }
            finish()
        }

        // A non-blank device id selects that speaker and switches to voice mode; an empty id
        // leaves the default selection and mode.
        val deviceId = intent.getStringExtra("deviceId") ?: ""
        this@BroadcastActivity.speakersFragment.setDefaultSelected(deviceId)
        if (deviceId.isNotBlank()) {
            broadcastMode = MODE_VOICE
            switchBroadcastMode()
        }
    }

    /**
     * Each missing extra falls back to the field's current value, so the stored volume and loop
     * survive when the intent leaves them out.
     */
    private fun fromEdit() {
        volume = intent.getIntExtra("volume", volume)
        loop = intent.getIntExtra("loop", loop)
        type = intent.getIntExtra("type", type)
        text = intent.getStringExtra("txt") ?: ""
        currentTaskId = intent.getStringExtra("currentTaskId") ?: ""
    }

    /**
     * Wires the title bar, the two-page pager and every button, then builds the text, voice and
     * device sections.
     */
    override fun initData(savedInstanceState: Bundle?) {
        setStatusBarColor()
        mTitleBar.apply {
            setRightImage(R.drawable.icon_setting)
            setTitle("信息推送")
            setBackgroundC(R.drawable.bg_white)
            setLeftImage(R.drawable.nav_btn_back_black)
            setLeftClickBack(true)
            // Opens the push settings screen with the current volume and loop; its answer is
            // handled in onActivityResult.
            findViewById<View>(R.id.cl_container).setOnClickListener {
                AnkoInternals.internalStartActivityForResult(
                    this@BroadcastActivity,
                    PushSettingActivity::class.java,
                    BroadcastActivity.REQUEST_SETTING,
                    arrayOf("vol" to volume, "loop" to loop)
                )
            }
        }

        // The org switch link is only useful when the user belongs to more than one org.
        if (orgNum <= 1) {
            tv_switch_org.visibility = View.GONE
        }

        // Swiping is turned off, so pages change only through the two tab labels.
        vp_broadcast.setScrollble(false)
        // Page 0 is the speaker list and page 1 is the common/history text list; any other
        // position also falls back to the speaker list.
        vp_broadcast.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return if (position == 1) ttsTextFragment else speakersFragment
            }

            override fun getCount(): Int {
                return 2
            }
        }
        // Picking a saved text fills the input and puts the cursor at its end.
        ttsTextFragment.notifyTextSelect {
            et_tts_voice.setText(it)
            et_tts_voice.setSelection(it.length)
        }
        tv_select_audio.isSelected = true
        tv_select_audio.setOnClickListener {
            tv_select_audio.isSelected = true
            tv_select_tts_text.isSelected = false
            vp_broadcast.setCurrentItem(0, true)
        }
        tv_select_tts_text.setOnClickListener {
            // This label does two jobs: in text mode it opens the text page; in voice mode with
            // several orgs it opens the org switch dialog instead.
            when (broadcastMode) {
                MODE_TTS -> {
                    tv_select_audio.isSelected = false
                    tv_select_tts_text.isSelected = true
                    vp_broadcast.setCurrentItem(1, true)
                }
                MODE_VOICE -> {
                    if (orgNum <= 1) {
                        tv_select_audio.isSelected = false
                        tv_select_tts_text.isSelected = true
                        vp_broadcast.setCurrentItem(1, true)
                    } else {
                        switchOrg()
                    }
                }
            }
        }
        switchBroadcastMode()

        fab_switch_mode.setOnClickListener {
            // AntiShake drops rapid repeat taps, so a double tap cannot flip the mode twice.
            if (AntiShake.instance().check(it)) return@setOnClickListener
            broadcastMode = if (broadcastMode == MODE_TTS) MODE_VOICE else MODE_TTS
            switchBroadcastMode()
        }
        tv_switch_org.setOnClickListener {
            switchOrg()
        }

        initTtsView()
        initVoiceView()
        initDeviceView()
    }

    /**
     * Shows the org switch dialog; what happens after a switch depends on how many devices the new
     * org has.
     */
    private fun switchOrg() {
        val changeOrgDialog = ChangeOrgDialog(mContext)
        changeOrgDialog.onChange {
            ViewModelProvider(this)[OrgThemeViewModel::class.java].changeOrgTheme()
            // With exactly one device the single-speaker screen takes over and this one closes.
            if (DeviceCache.getDeviceCount() == 1) {
                AnkoInternals.internalStartActivity(
                    this,
                    BroadcastSingleSpeakerActivity::class.java,
                    emptyArray()
                )
                finish()
            } else {
                // Otherwise the speaker list reloads for the new org, and the screen closes if
                // that org has no device.
                speakersFragment.changeOrg()
                if (!DeviceCache.hasDevice()) {
                    ToastUtil.show("暂无听学机，请在“管理—切换组织”中切换到其他组织")
                    finish()
                }
            }
        }
        changeOrgDialog.show()
    }

    /**
     * One recorder and one player are shared by every record, audition and push handler, so they
     * all see the same recording and playback state.
     */
    private val record by lazy { MP3Recorder() }
    private val player by lazy { MediaPlayer() }
    private fun initVoiceView() {
        ib_record.setOnClickListener {
            if (AntiShake.instance().check(it)) return@setOnClickListener
            // When a finished recording exists, tapping record again first runs the delete
            // handler, which stops playback and removes the old file before a new take.
            if (tv_record.text == "录音完成") {
                ib_delete.performClick()
            }
            // The record action runs only after the permission check succeeds; if it fails,
            // nothing happens.
            PermissionHelper.recordState(
                mContext,
                object : PermissionHelper.RequestPermission {
                    override fun onRequestPermissionSuccess() {
                        // A tap while recording stops it; otherwise any previous file is removed,
                        // a new file path is created and recording begins.
                        when {
                            record.isRecording -> {
                                record.stop()
                                tv_record.text = "录音完成"
                            }
                            else -> {
                                this@BroadcastActivity.deleteRecord()
                                this@BroadcastActivity.createRecordPath()
                                // Recording starts only if canRecord agrees, which relies on
                                // createRecordPath having set the target file.
                                if (record.canRecord()) {
                                    tv_duration_voice.text = "00:00"
                                    record.start()
                                    // Recording is capped at 60 seconds: the timer stops at second
                                    // 60, or earlier once the recorder has stopped, and its stop
                                    // callback ends the recording and refreshes the buttons.
                                    startTiming(
                                        60,
                                        stop = {
                                            if (record.isRecording) {
                                                record.stop()
                                                tv_record.text = "录音完成"
                                                changeRecordBtnUI()
                                            }
                                        },
                                        stopFlag = { it >= 60 || !record.isRecording })

                                }
                            }
                        }
                        changeRecordBtnUI()
                    }

                    override fun onRequestPermissionFailure() {

                    }
                })
        }
        // Stops any audition first so the file is not deleted while it is playing.
        ib_delete.setOnClickListener {
            if (AntiShake.instance().check(it)) return@setOnClickListener
            if (player.isPlaying) {
                player.stop()
            }
            deleteRecord()
            changeRecordBtnUI()
        }

        // Any playback error, such as an unreadable file, is caught and printed, so a bad file
        // cannot crash the screen.
        ib_audition.setOnClickListener {
            if (AntiShake.instance().check(it)) return@setOnClickListener
            try {
                audition()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Text input is capped at 300 characters, and going over the limit shows a toast.
     */
    private fun initTtsView() {
        tv_tts_input_num.text = "0/300"
        et_tts_voice.setMaxLength(300, { ToastUtil.show("最多只能输入${it}个字") })
        et_tts_voice.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // textLen is the number of characters left. With 280 typed it is 20, so the label
                // shows how many are left; with 100 typed it is 200, so it shows 100/300. At
                // exactly 30 left the first branch wins.
                val textLen = 300 - et_tts_voice.text.length
                tv_tts_input_num.text = when {
                    textLen in 0..30 -> "还可以输入${textLen}个字"
                    textLen in 30..300 -> "${300 - textLen}/300"
                    else -> ""
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * The tab label shows the live selection count, and selectedCount stores the same number for
     * the push checks.
     */
    private fun initDeviceView() {
        speakersFragment.notifySelectedCountChange {
            selectedCount = it
            tv_select_audio.text = "选择听学机($it)"
        }

        // Both push buttons stop an active recording first, so the file is complete before it is
        // used.
        btn_push_immedate.setOnClickListener {
            if (record.isRecording) {
                record.stop()
                tv_record.text = "录音完成"
                changeRecordBtnUI()
            }
            type = 0
            pushToSpeaker()
        }
        btn_push_on_time.setOnClickListener {
            if (record.isRecording) {
                record.stop()
                tv_record.text = "录音完成"
                changeRecordBtnUI()
            }
            // A scheduled push is sent only after a time is picked; closing the dialog without
            // choosing one sends nothing.
            this.dialog = DateTimeDialog(mContext) { date ->
                this.date = date
                type = 1
                pushToSpeaker()
            }.also {
                it.show()
            }


        }
    }

    /**
     * On API 21 exactly, the status bar gets a solid color; on other versions from KitKat upward
     * it is made translucent instead.
     */
    private fun setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT == 21) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.statusBarColor = resources.getColor(R.color.statubar_color)
                }
            } else {
                val localLayoutParams = window.attributes
                localLayoutParams.flags =
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or localLayoutParams.flags
            }
        }
    }

    /**
     * Saves the current text as a draft, or clears the draft after a text push, and then empties
     * the field so onResume can refill it.
     */
    override fun onPause() {
        super.onPause()
        if (!needClearDraft) {
            SpeakerShared.setDraft(et_tts_voice.text.toString())
        } else {
            SpeakerShared.setDraft("")
        }
        et_tts_voice.setText("")
    }

    override fun onResume() {
        super.onResume()
        // Text from the edit intent takes priority over the saved draft.
        val draft =
            SpeakerShared.getDraft().let { if (text.isNotEmpty()) text else it }
        et_tts_voice.setText(draft)
        et_tts_voice.setSelection(draft.length)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The settings screen returns vol and times; missing values fall back to 85 and 2, and
        // both are stored for later sessions.
        if (resultCode == REQUEST_SETTING) {
            volume = data?.getIntExtra("vol", 85) ?: 85
            loop = data?.getIntExtra("times", 2) ?: 2
            SpeakerShared.setVolume(volume)
            SpeakerShared.setLoop(loop)
        }

    }

    /*
    * 开始计时
    * @param time 时间，单位秒
    * @param reverse 是否反向计时
    * @param stop 停止（超过指定时间或取消）时执行的方法
    * @param stopFlag 控制计时时长
    * */
    private fun startTiming(
        time: Int,
        reverse: Boolean = false,
        stop: () -> Unit = {},
        stopFlag: (Long) -> Boolean
    ) {
        // Ticks every 250 ms from the start and divides by 4, so the timer counts whole seconds:
        // ticks 0 to 3 give 0, and tick 7 gives 1. takeUntil stops the stream when stopFlag
        // returns true, and completion then calls stop on the main thread.
        Flowable.interval(0, 250, TimeUnit.MILLISECONDS)
            .map {
                it / 4
            }
            .takeUntil(Predicate { stopFlag(if (reverse) time - it else it) })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // In reverse mode the label counts down from time. For example, value 75 gives min
                // 1 and sec 15, each formatted by asString(2).
                val value = if (reverse) time - it else it
                val min = (value / 60).asString(2)
                val sec = (value % 60).asString(2)
                tv_duration_voice.text = "$min:$sec"
            }, {
                it.printStackTrace()
            }, {
                stop()
            })
    }

    /**
     * Shows the panel that matches broadcastMode and sets up the mode button and the tab label for
     * that mode.
     */
    private fun switchBroadcastMode() {
        hideSoftBroad()
        when (broadcastMode) {
            MODE_TTS -> {
                cl_tts_broadcast.visibility = View.VISIBLE
                cl_voice_broadcast.visibility = View.GONE
                fab_switch_mode.setImageResource(R.drawable.icon_voice_broadcast)
                tv_switch_mode.text = "切换录音"
                tv_select_tts_text.visibility = View.VISIBLE
                tv_select_tts_text.text = "常用/历史"
                tv_select_tts_text.setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.drawable.icon_statement),
                    null,
                    null,
                    null
                )
                // In text mode the separate org switch link is shown only for users with more than
                // one org.
                if (orgNum > 1) {
                    tv_switch_org.visibility = View.VISIBLE
                } else {
                    tv_switch_org.visibility = View.GONE
                }

            }
            // In voice mode with several orgs, the tab label becomes the org switcher and the
            // separate link is hidden; with one org the label is hidden.
            MODE_VOICE -> {
                cl_tts_broadcast.visibility = View.GONE
                cl_voice_broadcast.visibility = View.VISIBLE
                fab_switch_mode.setImageResource(R.drawable.icon_tts_broadcast)
                changeRecordBtnUI()
                tv_switch_mode.text = "切换文本"
                if (orgNum > 1) {
                    tv_select_tts_text.visibility = View.VISIBLE
                    tv_select_tts_text.setCompoundDrawablesWithIntrinsicBounds(
                        resources.getDrawable(R.drawable.icon_switch),
                        null,
                        null,
                        null
                    )
                    tv_select_tts_text.text = "切换组织"
                    tv_switch_org.visibility = View.GONE
                } else {
                    tv_select_tts_text.visibility = View.GONE
                }
                // Returns the pager to the speaker list whenever voice mode is entered.
                tv_select_audio.performClick()
            }

        }
    }

    /**
     * 根据录音状态刷新录音、试听和删除按钮
     */
    internal fun changeRecordBtnUI() {
        // Audition and delete start disabled and are enabled only when nothing is being recorded
        // and a recording path exists.
        ib_audition.isEnabled = false
        ib_delete.isEnabled = false
        if (record.isRecording) {
            ib_record.setImageResource(R.mipmap.icon_blue_recording)
            tv_record.text = "结束录音"
        } else {
            ib_record.setImageResource(R.mipmap.icon_recording)
            if (voicePath.isNotEmpty()) {
                // Copies the timer label at this moment as the recording length; audition later
                // parses this value to know how long to play.
                voiceTime = tv_duration_voice.text.toString()
                ib_audition.isEnabled = true
                ib_delete.isEnabled = true
            }
        }
    }

    /**
     * Builds a new mp3 path named after the current time inside the record folder, and hands the
     * file to the recorder.
     */
    internal fun createRecordPath() {
        val saveDir = File("${UriUtil.getHeardPath()}record")
        // If the folder cannot be created, voicePath keeps its previous value and the recorder is
        // given no new file.
        if (!saveDir.exists() && !saveDir.mkdirs()) {
            return
        }

        // 录音文件
        voicePath = saveDir.getPath() + File.separator + TimeUtils.getCurrectTime() + ".mp3"
        val file = File(voicePath)
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
                return
            }
        }
        record.setRecordFile(file)
    }

    internal fun deleteRecord() {
        // With no recording there is nothing to reset, so the labels are left as they are.
        if (voicePath.isEmpty()) return
        val file = File(voicePath)
        if (file.exists())
            file.delete()
        voicePath = ""
        tv_duration_voice.text = "00:00"
        tv_record.text = "开始录音"
    }

    @Throws(IOException::class)
    private fun audition() {
        // A second tap during playback only shows a toast and does not restart the clip.
        if (player.isPlaying) {
            ToastUtil.show("播放中...")
            return
        }
        if (voicePath.isEmpty()) return
        val uri = Uri.parse(voicePath)
        player.apply {
            reset()
            setDataSource(mContext, uri)
            prepare()
            start()
        }
        // voiceTime is expected in min:sec form. For example, "01:05" gives 65 seconds, and
        // playback is stopped once the timer passes 65 or the player stops by itself.
        val (min, sec) = voiceTime.split(":")
        val timeSec = min.toInt() * 60 + sec.toInt()
        startTiming(timeSec, stop = { if (player.isPlaying) player.stop() },
            stopFlag = {
                it.toInt() > timeSec || !player.isPlaying
            })
    }

    /**
     * Checks the input for the current mode and the device selection, asks for confirmation on an
     * unusual volume, and then sends the push.
     */
    internal fun pushToSpeaker() {
        val txt = et_tts_voice.text.toString()
        when (broadcastMode) {
            MODE_TTS -> {
                // Text must contain at least 5 non-space-padded characters: "  hi  " trims to 2
                // characters and is rejected.
                if (txt.trim().isBlank()) {
                    ToastUtil.show("请先输入推送文字！")
                    return
                }
                if (txt.trim().length < 5) {
                    ToastUtil.show("输入内容不能小于5个字符！")
                    return
                }
            }
            MODE_VOICE -> {
                if (voicePath.isEmpty()) {
                    ToastUtil.show("请先录制音频")
                    return
                }
                // A recording still in progress is stopped so the pushed file is complete.
                if (record.isRecording) {
                    record.stop()
                    tv_record.text = "录音完成"
                    changeRecordBtnUI()
                }
            }
        }


        when {
            selectedCount == 0 -> {
                ToastUtil.show("请选择听学机")
                return
            }
        }
        // The selected devices are read once here and passed to pushTts; pushVoice reads them
        // again later.
        val selectItems = speakersFragment.getSelectedItems()

        when {
            // The warning only covers a single selected device whose own volume is known (0 or
            // more) and outside 10 to 90, while the push volume is not -1 and is also outside that
            // range. For example, push volume 95 with device volume 5 shows the "below 10"
            // message.
            selectItems.size == 1 && volume != -1 && (volume !in 10..90) //音量不合法
                    && selectItems[0].volume !in (10..90) //听学机音量超出范围
                    && selectItems[0].volume >= 0
            -> {
                // Confirming still sends the push; declining sends nothing.
                val msg = "当前听学机的音量${if (selectItems[0].volume < 10) "低于10" else "超过90"},请注意调节音量"
                AlertDialog.Builder(mContext)
                    .setTitle("注意")
                    .setMessage(msg)
                    .setPositiveButton("继续推送") { _, _ ->
                        when (broadcastMode) {
                            MODE_TTS -> pushTts(txt, selectItems)
                            MODE_VOICE -> pushVoice()
                        }
                    }
                    .setNegativeButton("放弃推送") { dialog, _ ->
                        dialog.dismiss()
                    }
                    .create()
                    .show()
                return
            }
        }
        when (broadcastMode) {
            MODE_TTS -> pushTts(txt, selectItems)
            MODE_VOICE -> pushVoice()
        }
    }

    /*
     配置轮询
     */
    private fun pushTts(txt: String, selectItems: List<DevicesBean>) {
        val playDay: String
        val playTime: String
        // Only a scheduled push (type 1) carries a day and time; an immediate push sends empty
        // strings.
        if (type == 1) {
            playDay = date.toString("YYYY-MM-dd")
            playTime = date.toString("HH:mm:ss")
        } else {
            playDay = ""
            playTime = ""
        }
        // Marks the draft to be cleared, so onPause will not save the text that was just pushed.
        this@BroadcastActivity.needClearDraft = true
        // The same task id goes to the MQTT task and to the server request, so both refer to one
        // task.
        val taskId = ResUtils.getResTaskUnid()
        if (type == 0) {  //定时推送不下发轮询
            Speaker.with(selectItems)
                .addTtsTask(
                    if (intent.getBooleanExtra("isEdit", false)) "信息推送一首资源" else "信息推送",
                    txt,
                    volume,
                    type,
                    loop,
                    playDay,
                    playTime,
                    taskId = taskId
                )
        }
        // An empty resource is passed, so its id becomes an empty string; because txt is not
        // empty, getRequestMap sends tts_text and never uses that list.
        initResAndDevices(
            AddTask.ResListData(),
            speakersFragment.getSelectedItems(),
            playDay,
            playTime,
            taskId,
            txt
        )
        //编辑最近使用的听学机
        MqttShared.editLastDevice(MqttUtils.getIds(selectItems))

        // Announces that a push happened.
        EventBus.getDefault().post(PushToListen())
    }

    private fun pushVoice() {
        //1.录音文件上传
        //2.上传后修改录音保存地址为上传返回地址
        //3.接入资源接口
        //4.根据返回id，获取资源
        //5.下发轮询
        showLoading("正在上传语音")
        // Only starts the upload chain: getVodPath gives the presenter the local file,
        // upLoadVodSuccess and saveResSuccess continue it, and the failure callbacks close the
        // loading dialog.
        mRecordPresenter.getBuckets()

    }


    override fun onStop() {
        super.onStop()
        progressDialog.dismiss()
        // Playback is stopped whenever the screen stops. The player is released in onDestroy.
        if (player.isPlaying) {
            player.stop()
        }
    }

    override fun getVodPath(): String {
        return voicePath
    }

    /**
     * From here on voicePath holds the uploaded result instead of the local path, and
     * saveResSuccess checks that value.
     */
    override fun upLoadVodSuccess(result: String?) {
        if (result != null) {
            voicePath = result
            mRecordPresenter.saveRes()
        }
    }

    /**
     * Closes the loading dialog opened by pushVoice, and shows the reason when one is given.
     */
    override fun upLoadVodFail(tips: String?) {
        hideLoading()
        if (tips != null) {
            ToastUtil.show(tips)
        }
    }

    /**
     * The player is released only here, after onStop has already stopped playback.
     */
    override fun onDestroy() {
        super.onDestroy()
        netStateUtil.isShowNetState = false
        netStateUtil.clear()
        dialog?.let { it.dismiss() }
        player.release()
    }

    /**
     * Ends the voice push chain when saving the resource fails, closing the loading dialog.
     */
    override fun saveResFail(tips: String?) {
        hideLoading()
        if (tips != null) {
            ToastUtil.show(tips)
        }
    }

    override fun saveResSuccess(bean: IdStringBean) {
        // An empty path means there is no uploaded file, so the recording state is reset instead
        // of pushing.
        if (!TextUtils.isEmpty(voicePath)) {
            showLoading("正在推送语音信息")
            // Fetches the saved resource by id and copies its details into a ResListData, which is
            // used as the single resource of the task.
            Request.request(
                HttpUtil.resource().getResById(bean.id),
                "根据ID获取资源",
                object : Result<ResultBean<ResBean.ItemsBean>>() {
                    override fun get(bean: ResultBean<ResBean.ItemsBean>?) {
                        bean?.data?.let { resBean ->
                            //获取详细资源信息
                            val playDay: String
                            var playTime: String
                            with(AddTask.ResListData()) {
                                id = resBean.res_id
                                dur = resBean.duration
                                name = resBean.name
                                poster = resBean.poster ?: ""
                                md5 = resBean.md5 ?: ""
                                eq = resBean.eq ?: ""
                                // The selection is checked again because the user could have
                                // changed it while the upload was running.
                                when {
                                    //没选听学机
                                    selectedCount == 0 -> {
                                        ToastUtil.show("请选择听学机")
                                        return
                                    }
                                }
                                val selectItems = speakersFragment.getSelectedItems()

                                if (type == 1) {
                                    playDay = date.toString("YYYY-MM-dd")
                                    playTime = date.toString("HH:mm:ss")
                                } else {
                                    playDay = ""
                                    playTime = ""
                                }
                                //推送方式
                                val taskId = ResUtils.getResTaskUnid()
                                // As in pushTts, only an immediate push sends the task to the
                                // devices over MQTT; a scheduled one is only registered on the
                                // server.
                                if (type == 0) {
                                    //添加任务
                                    Speaker.with(selectItems)
                                        .addTask(
                                            if (intent.getBooleanExtra(
                                                    "isEdit",
                                                    false
                                                )
                                            ) "信息推送一首资源" else "信息推送",
                                            arrayListOf(this),
                                            volume,
                                            type,
                                            loop,
                                            0,
                                            1,
                                            playDay,
                                            playTime,
                                            taskId = taskId
                                        )
                                }
                                val selectDevice = speakersFragment.getSelectedItems()
                                // txt is empty here, so getRequestMap sends task_source_list with
                                // this resource's id instead of tts_text.
                                initResAndDevices(
                                    this,
                                    selectDevice,
                                    playDay,
                                    playTime,
                                    taskId,
                                    ""
                                )
                                //编辑最近使用的听学机
                                MqttShared.editLastDevice(MqttUtils.getIds(selectItems))
                                EventBus.getDefault().post(
                                    PushToListen()
                                )
                            }
                        }
                    }

                    override fun over(success: Boolean) {
                        hideLoading()
                    }
                })
            // The screen finishes as soon as the request is made, without waiting for the result.
            finish()
        } else {
            ToastUtil.show("录音文件不存在")
            deleteRecord()
            changeRecordBtnUI()
        }
    }

    override fun showLoadView() {

    }

    override fun hideLoadView() {

    }

    override fun uploadProgress(uploaded: Long?, total: Long?) {

    }

    /**
     * @param res:资源
     * @param list:听学机列表
     * @param playDay:推送日 格式：yyyy-MM-dd
     * @param playTime：推送时间 格式：HH:mm:ss
     * @param taskId:任务唯一标识
     * @param txt:推送文字
     */
    private fun initResAndDevices(
        res: AddTask.ResListData,
        list: List<DevicesBean>,
        playDay: String,
        playTime: String,
        taskId: String,
        txt: String
    ) {
        // The task id is kept only for immediate pushes; scheduled pushes send an empty one. In
        // edit mode getRequestMap uses currentTaskId either way.
        val resTaskUnid = if (type == 0) taskId else "" //轮询Id：即时为appTaskId，定时为空
        val resListBean = ArrayList<String>()
        val devicesMac = ArrayList<String>()
        //资源列表
        val resLists = ArrayList<AddTask.ResListData>()
        // Exactly one resource goes into the request, and a missing id becomes an empty string.
        resLists.add(res)
        resListBean.add(res.id ?: "")
        //听学机数据
        devicesMac.addAll(list.map { it.id.toString() })

        //获取推送列表zone集合
        val zones = MqttUtils.getItcZones(list)
        // Play mode and time length are always 0 and the week is empty, so every push from this
        // screen is a one-off task.
        addTask(
            resListBean,
            devicesMac,
            0,
            0,
            playDay,
            playTime,
            "",
            resTaskUnid,
            zones,
            txt
        )
    }

    /**
     * @param resIds:资源id
     * @param devicesMac:听学机id
     * @param zones:zone集合，为空时不传
     * @param playDay:推送日 格式：yyyy-MM-dd
     * @param taskId:任务唯一标识
     * @param playTime：推送时间 格式：HH:mm:ss
     */
    private fun addTask(
        resIds: ArrayList<String>,
        devicesMac: ArrayList<String>,
        playMode: Int,
        timeLong: Int,
        playDay: String,
        playTime: String,
        taskWeek: String,
        taskId: String,
        zones: String,
        txt: String
    ) {
        // The first argument is not read: getRequestMap uses the field this.currentTaskId.
        val addTask = getRequestMap(
            "",
            resIds,
            devicesMac,
            playMode,
            timeLong,
            playDay,
            playTime,
            taskWeek,
            taskId,
            zones,
            txt
        )
        // Set after the map is built, so it is added to every request from this screen.
        addTask["is_conflict"] = "no"
        // A non-empty currentTaskId means the task is being edited, so the edit endpoint is used
        // instead of the add endpoint.
        if (currentTaskId.isNotEmpty()) {
            Request.request(
                HttpUtil.device().editOnlineTask(RequestMap.parseDataNoZero(addTask)),
                "编辑定时任务",
                object : Result<ResultBean<String>>() {
                    override fun get(bean: ResultBean<String>?) {
                        bean?.let {
                            if (it.ret) {
                                ToastUtil.show("编辑任务成功")
                            }
                        }
                    }

                    override fun over(suc: Boolean) {

                    }

                    // Failures go to TaskUtil.handleResult with the same map; the final false
                    // marks an edit and true marks an add.
                    override fun fail(code: Int, msg: String?): Boolean {
                        return TaskUtil.handleResult(
                            this@BroadcastActivity,
                            code,
                            msg ?: "",
                            addTask,
                            false
                        ) {
                            ToastUtil.show("编辑任务成功")
                        }
                    }
                })
        } else {
            Request.request(
                HttpUtil.device().addTask(RequestMap.parseDataNoZero(addTask)),
                "添加定时任务",
                object : Result<ResultBean<String>>() {
                    override fun get(bean: ResultBean<String>?) {
                        bean?.let {
                            if (it.ret) {
                                ToastUtil.show("添加任务成功")
                            }
                        }
                    }

                    override fun over(suc: Boolean) {
                    }

                    override fun fail(code: Int, msg: String?): Boolean {
                        return TaskUtil.handleResult(
                            this@BroadcastActivity,
                            code,
                            msg ?: "",
                            addTask,
                            true
                        ) {
                            ToastUtil.show("添加任务成功")
                        }
                    }
                }
            )
        }
    }

    private fun getRequestMap(
        currentTaskId: String,
        resIds: ArrayList<String>,

        devicesMac: ArrayList<String>,

        playMode: Int,
        timeLong: Int,
        playDay: String,
        playTime: String,
        taskWeek: String,
        appTaskId: String,

        zones: String,
        txt: String
    ): HashMap<String, String> {
        // Builds the server request from the current screen state. Only the task ids, lists, day,
        // time, week, zone and text come from the arguments; mode, volume, loop and type are read
        // from fields.
        val addTask = HashMap<String, String>()
        addTask["task_source-INT"] = "2"
        when (broadcastMode) {
            MODE_TTS -> {
                // Estimated duration rounds up per 180 characters, so 200 characters give
                // ceil(1.11) = 2. It is set only in text mode.
                addTask["duration-INT"] = ceil(et_tts_voice.text.toString().length / 180.0)
                    .toInt()
                    .toString()
            }
        }
        addTask["task_repeat-INT"] = loop.toString()
        // An empty txt means a voice push, which sends the resource id list; otherwise the text
        // itself is sent.
        if (txt.isEmpty()) {
            addTask["task_source_list-ARRAY"] = ClassOrJsonUtils.toJson(resIds)
        } else {
            addTask["tts_text"] = txt
        }
        addTask["task_name"] = if (intent.getBooleanExtra(
                "isEdit",
                false
            )
        ) "信息推送一首资源" else "信息推送"
        addTask["play_volume-INT"] = volume.toString()
        addTask["play_mode-INT"] = playMode.toString()
        addTask["task_device_list-ARRAY"] = ClassOrJsonUtils.toJson(devicesMac)
        addTask["org_id"] = User.orgId().toString()
        addTask["task_type-INT"] = type.toString()
        addTask["play_day"] = playDay
        addTask["play_time"] = playTime
        addTask["task_week"] = taskWeek
        // Immediate pushes set control_lock to yes and scheduled ones to no.
        addTask["control_lock"] = if (type == 0) "yes" else "no"
        addTask["conflict-INT"] = "1"
        addTask["task_id"] = if (this.currentTaskId.isEmpty()) appTaskId else this.currentTaskId//只有编辑的时候下发真实taskId，否则下发appTaskId
        addTask["app_task_id"] = if (this.currentTaskId.isEmpty()) appTaskId else this.currentTaskId
        // The zone key is left out completely when no zones were found.
        if (zones.isNotEmpty()) {
            addTask["zone"] = zones
        }
        return addTask
    }


    private fun showLoading(msg: String) {
        progressDialog.setMessage(msg)
        // If the dialog is already showing, it is dismissed and shown again with the new message.
        if (!progressDialog.isShowing) {
            progressDialog.show()
        } else {
            progressDialog.dismiss()
            progressDialog.show()
        }
    }

    /**
     * Safe to call when nothing is showing, since it checks first.
     */
    private fun hideLoading() {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }



}
