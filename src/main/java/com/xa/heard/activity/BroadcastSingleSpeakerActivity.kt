/*
 * Lets the user send a text-to-speech message or a recorded voice clip to the organisation's first
 * cached speaker, either at once or at a chosen date and time. initView checks that a device
 * exists and sets the layout, and initData wires the title bar, the two-page pager and the
 * buttons. A push runs pushToSpeaker, which validates the input and may warn about volume, then
 * pushWithMode, then pushTts or pushVoice, and ends in an HTTP add-task or edit-task request built
 * by getRequestMap. The fields type, date, volume, loop and currentTaskId are set by the dialogs,
 * the settings screen or the edit intent, and are read when the request is built. Text drafts are
 * saved in onPause and restored in onResume.
 */
package com.xa.heard.activity

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.PushToListen
import com.xa.heard.extension.asString
import com.xa.heard.extension.hideSoftBroad
import com.xa.heard.extension.setMaxLength
import com.xa.heard.fragment.PushHistoryFragment
import com.xa.heard.fragment.RecordFragment
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.bean.mqttbean.AddTask
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.mqtt.MqttUtils
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.NetStateUtil
import com.xa.heard.utils.ResUtils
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
import com.xa.heard.viewmodel.OrgThemeViewModel
import com.xa.heard.widget.dialog.ChangeOrgDialog
import com.xa.heard.widget.dialog.DateTimeDialog
import java.util.ArrayList
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_broadcast_single_speaker.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.joda.time.DateTime

// broad single device
class BroadcastSingleSpeakerActivity : AActivity() {
    /**
     * The device every push targets, read from DeviceCache.getFirst() in initView and again in
     * initData.
     */
    private lateinit var speaker: DevicesBean
    /**
     * 0 means push now and 1 means push at the time held in date; the time dialog sets it to 1 and
     * the immediate button sets it to 0.
     */
    internal var type = 0
    /**
     * Each lazy fragment is created once, and the same instance is returned by the pager every
     * time, so the listeners set in initData stay attached.
     */
    private val ttsTextFragment: PushHistoryFragment by lazy {
        PushHistoryFragment()
    }
    private val recordFragment: RecordFragment by lazy {
        RecordFragment()
    }
    /**
     * -1 until the settings screen or the edit intent supplies a value, and sent as
     * play_volume-INT.
     */
    private var volume: Int = -1
    private var loop: Int = 0
    /**
     * Only used when type is 1, where it is split into the play_day and play_time strings.
     */
    internal var date: DateTime = DateTime.now()
    /**
     * Text passed in by the edit intent; when it is not empty, onResume puts it in the editor
     * instead of the stored draft.
     */
    private var text = ""
    private var needClearDraft = false
    private var broadcastMode = MODE_VOICE
    /**
     * A non-empty value sends the request to editOnlineTask instead of addTask and becomes
     * task_id.
     */
    private var currentTaskId = ""

    private var dialog: Dialog? = null
    private var netStateUtil = NetStateUtil()

    /**
     * Also called again from switchOrg after an organisation change, so it re-reads the first
     * device and finishes the screen if the new organisation has none.
     */
    override fun initView() {
        super.initView()
        if (DeviceCache.getFirst() == null) {
            if (User.numOfOrgs() > 1) {
                ToastUtil.show("暂无听学机，请在“管理—切换组织”中切换到其他组织")
            } else {
                ToastUtil.show("暂无听学机")
            }
            finish()
            return
        }

        speaker = DeviceCache.getFirst()!!
        setContentView(R.layout.activity_broadcast_single_speaker)

        // In edit mode the intent values are loaded first and the screen opens in text mode.
        if (intent.getBooleanExtra("isEdit", false)) {
            fromEdit()
            broadcastMode = MODE_TTS
            switchBroadcastMode()
        }
    }

    /**
     * Keeps the current field values as defaults when the intent lacks an extra.
     */
    private fun fromEdit() {
        loop = intent.getIntExtra("loop", loop)
        text = intent.getStringExtra("txt") ?: ""
        currentTaskId = intent.getStringExtra("currentTaskId") ?: ""
        type = intent.getIntExtra("type", type)
        volume = intent.getIntExtra("volume", volume)
        intent.getStringExtra("play_day")?.let { }
        intent.getStringExtra("play_time")?.let { }
    }

    override fun initData(savedInstanceState: Bundle?) {
        netStateUtil.listen(net_tip_view, this)
        netStateUtil.setShowNetState(true)

        mTitleBar.setTitle("信息推送")
        mTitleBar.setBackgroundC(R.drawable.bg_white)
        mTitleBar.setLeftImage(R.drawable.nav_btn_back_black)
        mTitleBar.setRightImage(R.drawable.icon_setting)
        mTitleBar.setLeftClickBack(true)

        // Opens the settings screen with the current volume and loop; the reply arrives in
        // onActivityResult.
        mTitleBar.findViewById<View>(R.id.iv_title_right_second).setOnClickListener {
            startActivityForResult<PushSettingActivity>(REQUEST_SETTING, "vol" to volume, "loop" to loop)
        }

        // speaker is assigned here as well as in initView; the non-null assertion relies on
        // initView having finished the activity when the cache is empty.
        speaker = DeviceCache.getFirst()!!
        // Swiping is disabled, so pages change only through switchBroadcastMode: page 0 holds the
        // text history and page 1 the recorder.
        vp_broadcast_single.setScrollble(false)
        vp_broadcast_single.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return when (position) {
                    0 -> ttsTextFragment
                    1 -> recordFragment
                    else -> ttsTextFragment
                }
            }

            override fun getCount(): Int {
                return 2
            }
        }
        if (User.numOfOrgs() <= 1) {
            fab_switch_org_single.visibility = View.GONE
            tv_switch_org_single.visibility = View.GONE
        }
        fab_switch_org_single.setOnClickListener {
            switchOrg()
        }
        // Picking an entry from the history fills the editor and moves the cursor to the end.
        ttsTextFragment.notifyTextSelect {
            et_tts_voice_single.setText(it)
            et_tts_voice_single.setSelection(it.length)
        }
        // The value is split into minutes and seconds, so 125 gives minute 2 and second 5, each
        // formatted with asString(2). The update is posted to the UI thread whichever thread calls
        // back.
        recordFragment.changeTime {
            runOnUiThread {
                val minute = it / 60
                val second = it % 60

                tv_time_of_voice.text = "${minute.asString(2)}:${second.asString(2)}"

            }
        }


        switchBroadcastMode()
        fab_switch_mode_single.setOnClickListener {
            // AntiShake rejects rapid repeat taps before the mode flips between text and voice.
            if (AntiShake.instance().check(it)) return@setOnClickListener
            broadcastMode = if (broadcastMode == MODE_TTS) MODE_VOICE else MODE_TTS
            switchBroadcastMode()
        }

        initTtsView()
        initDeviceView()
    }

    /**
     * After the organisation changes, the theme is refreshed. With more than one device the screen
     * hands over to BroadcastActivity; otherwise it rebuilds itself through initView.
     */
    private fun switchOrg() {
        val dialog = ChangeOrgDialog(mContext)
        dialog.onChange {
            ViewModelProvider(this).get(OrgThemeViewModel::class.java).changeOrgTheme()
            if (DeviceCache.getDeviceCount() > 1) {
                startActivity<BroadcastActivity>()
                finish()
            } else {
                initView()
            }
        }
        dialog.show()
    }


    /**
     * Stops the network-state listener and dismisses the date dialog if one was created.
     */
    override fun onDestroy() {
        super.onDestroy()
        netStateUtil.setShowNetState(false)
        netStateUtil.clear()
        dialog?.dismiss()
    }

    /**
     * On exactly Android 5.0 it draws the status bar background in the app colour. On every other
     * version from 4.4 up, including those above 5.0, it adds the translucent-status flag to the
     * window attributes.
     */
    private fun setStatusBarColor() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) { //5.0版本
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(resources.getColor(R.color.statubar_color))
                }

            } else {   //此处Android 4.4或者4.4以上的版本
                val localLayoutParams = window.attributes
                localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or localLayoutParams.flags)
            }
        }
    }

    /**
     * The editor is capped at 300 characters, and a toast appears when input would exceed that.
     */
    private fun initTtsView() {

        tv_tts_input_num_single.text = "0/300"
        val maxLength = 300
        val minByteLengthEveryLine = 30
        et_tts_voice_single.setMaxLength(maxLength, onLengthExceed = {
            ToastUtil.show("最多只能输入${it}个字")
        })

        et_tts_voice_single.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The counter shows remaining characters near the limit and used/total otherwise.
                // With 280 characters leftNum is 20, so the remaining count is shown; with 100
                // characters leftNum is 200, giving 100/300. At exactly 30 left the first branch
                // matches, and a negative value gives an empty label.
                var leftNum = maxLength - et_tts_voice_single.text.length

                tv_tts_input_num_single.text = when (leftNum) {
                    in 0..minByteLengthEveryLine -> "还可以输入${leftNum}个字"
                    in minByteLengthEveryLine..maxLength -> "${maxLength - leftNum}/$maxLength"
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
     * Both buttons first refuse when the device is offline. The push is allowed when the device's
     * task list has no creator, a creator of 0, or one MqttUtils.hasPermission accepts.
     */
    private fun initDeviceView() {
        btn_push_immedate.setOnClickListener {
            if (DeviceCache.getFirst()?.onlineState == 0) {
                ToastUtil.show("设备离线")
                return@setOnClickListener
            }
            if (DeviceCache.getFirst()?.taskList?.createUser == null || DeviceCache.getFirst()?.taskList?.createUser == 0L ||
                    MqttUtils.hasPermission(DeviceCache.getFirst()?.taskList?.createUser)) {
                type = 0
                pushToSpeaker()
            } else {
                ToastUtil.show("您没有操作权限")
            }
        }

        btn_push_on_time.setOnClickListener {
            // The dialog is kept in the field so onDestroy can dismiss it. A chosen time is stored
            // in date and type becomes 1 before the push.
            dialog = DateTimeDialog(mContext, { it: DateTime ->
                if (DeviceCache.getFirst()?.onlineState == 0) {
                    ToastUtil.show("设备离线")
                    return@DateTimeDialog
                }
                if (DeviceCache.getFirst()?.taskList?.createUser == null || DeviceCache.getFirst()?.taskList?.createUser == 0L ||
                        MqttUtils.hasPermission(DeviceCache.getFirst()?.taskList?.createUser)) {
                    date = it
                    type = 1
                    pushToSpeaker()
                } else {
                    ToastUtil.show("您没有操作权限")
                }
            }
            )
            dialog?.show()
        }
    }

    /**
     * Only result code 1 from the settings screen is handled. Missing extras fall back to 85 and
     * 2, and a null Intent gives -1 and 0.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            1 -> {
                volume = data?.getIntExtra("vol", 85) ?: -1
                loop = data?.getIntExtra("times", 2) ?: 0
            }
            else -> {

            }
        }
    }

    override fun onPause() {
        super.onPause()
        // After a push, needClearDraft is true, so the text that was just sent is not saved back
        // as a draft and the stored draft is cleared.
        if (!needClearDraft) {
            SpeakerShared.setDraft(et_tts_voice_single.text.toString())
        } else {
            SpeakerShared.setDraft("")
        }
        et_tts_voice_single.setText("")
    }

    /**
     * The local text shadows the field: the draft is used unless the edit intent supplied text,
     * which then wins on every resume.
     */
    override fun onResume() {
        super.onResume()
        var text = SpeakerShared.getDraft()
        if (this.text.isNotEmpty()) {
            text = this.text
        }
        et_tts_voice_single.setText(text)
        et_tts_voice_single.setSelection(text.length)
    }

    /**
     * Hides the keyboard, then shows the inputs for the current mode. The button icon and label
     * name the other mode, the one a tap will switch to.
     */
    private fun switchBroadcastMode() {
        hideSoftBroad()
        when (broadcastMode) {
            MODE_TTS -> {
                group_tts_input.visibility = View.VISIBLE
                tv_time_of_voice.visibility = View.GONE
                fab_switch_mode_single.setImageResource(R.drawable.icon_voice_broadcast)
                tv_switch_mode_single.text = "切换录音"
                vp_broadcast_single.setCurrentItem(0, true)
            }
            MODE_VOICE -> {
                group_tts_input.visibility = View.GONE
                tv_time_of_voice.visibility = View.VISIBLE
                fab_switch_mode_single.setImageResource(R.drawable.icon_tts_broadcast)
                recordFragment.changeRecordBtnUI()
                tv_switch_mode_single.text = "切换文本"
                vp_broadcast_single.setCurrentItem(1, true)
                // The recorder receives the target device each time voice mode is shown.
                recordFragment.setSpeaker(speaker)
            }
        }
    }

    /**
     * Text mode needs at least 5 characters after trimming. Voice mode needs an existing recording
     * and stops any recording in progress before pushing. The editor text is read in both modes
     * but only sent in text mode.
     */
    internal fun pushToSpeaker() {

        val text = et_tts_voice_single.text.toString()
        when (broadcastMode) {
            MODE_TTS -> {
                if (text.trim().isBlank()) {
                    ToastUtil.show("请先输入推送文字！")
                    return
                }
                if (text.trim().length < 5) {
                    ToastUtil.show("输入内容不能小于5个字符！")
                    return
                }
            }
            MODE_VOICE -> {
                if (!recordFragment.hasVoice()) {
                    ToastUtil.show("请先录制音频")
                    return
                } else {
                    recordFragment.stopRecord()

                }
            }
        }
        // warn the user before pushing when the speaker volume is outside 10..90 and the push sets
        // no volume (-1, the speaker's own) or one also outside 10..90
        if (this.volume !in 10..90 && !(speaker.volume in 10..90)) {
            // A negative speaker volume skips the dialog and falls through to the direct push
            // below.
            if (speaker.volume < 0) {
            } else {
                var errMsg = "当前听学机的音量"
                errMsg += if (speaker.volume < 10) "低于10" else "超过90"
                errMsg += ",请注意调节音量"
                // Continuing from the dialog runs the same pushWithMode call that the no-warning
                // path reaches.
                val dialog = AlertDialog.Builder(mContext).setTitle("注意").setMessage(errMsg)
                        .setPositiveButton("继续推送") { dialog, which ->
                            pushWithMode(text)

                        }.setNegativeButton("放弃推送") { dialog, which ->
                            dialog.dismiss()
                        }.create()
                dialog.show()
                return
            }

        }
        pushWithMode(text)

    }

    private fun pushWithMode(text: String) {
        when (broadcastMode) {
            MODE_TTS -> {
                pushTts(text)
            }
            MODE_VOICE -> {
                pushVoice()
            }
        }
    }

    /**
     * For type 1 the date is split into the two strings; for type 0 they stay empty. Only an
     * immediate push also sends the text straight to the device through Speaker, using the same
     * uuid that later goes into the HTTP request.
     */
    private fun pushTts(txt: String) {
        var date = ""
        var time = ""
        if (type == 1) {
            date = this.date.toString("YYYY-MM-dd")
            time = this.date.toString("HH:mm:ss")
        }

        // Set before finish, so onPause clears the stored draft instead of saving the sent text.
        needClearDraft = true
        val uuid = ResUtils.getResTaskUnid()
        if (type == 0) {
            val taskName = if (intent.getBooleanExtra("isEdit", false)) "信息推送一首资源" else "信息推送"
            Speaker.with(speaker)
                    .addTtsTask(taskName, txt, volume, type, loop, date, time, taskId = uuid)
        }
        val list = mutableListOf<DevicesBean>()
        list.add(DeviceCache.getFirst()!!)
        // An empty ResListData is passed, so its missing id becomes an empty string in the
        // resource list. The non-empty txt puts tts_text in the request instead of that list.
        initResAndDevices(AddTask.ResListData(), list, date, time, uuid, txt)
        MqttShared.editLastDevice(speaker.id.toString())
        EventBus.getDefault().post(PushToListen())
        // The activity finishes right after the request is issued and does not wait for its
        // result.
        finish()
    }


    /**
     * The progress dialog stays up while the recorder uploads the clip. On success the returned
     * resource is pushed like text, and on failure the error message is shown and the screen stays
     * open.
     */
    private fun pushVoice() {
        showLoading("正在上传语音")
        recordFragment.push({ res ->
            hideLoading()
            val uuid = ResUtils.getResTaskUnid()
            var date = ""
            var time = ""
            if (type == 1) {
                date = this.date.toString("YYYY-MM-dd")
                time = this.date.toString("HH:mm:ss")
            }
            if (type == 0) {
                val taskName = if (intent.getBooleanExtra("isEdit", false)) "信息推送一首资源" else "信息推送"
                Speaker.with(speaker)
                        .addTask(taskName, arrayListOf(res), volume, type, loop, 0, 1, date, time, taskId = uuid)
            }

            val list = mutableListOf<DevicesBean>()
            list.add(DeviceCache.getFirst()!!)
            initResAndDevices(res, list, date, time, uuid)
            MqttShared.editLastDevice(speaker.id.toString())
            EventBus.getDefault().post(PushToListen())
            finish()
        }, {
            hideLoading()
            ToastUtil.show(it)
        })
    }

    /**
     * Turns the resource and device list into id lists. It passes uuid as the app task id only for
     * immediate pushes; scheduled ones pass an empty string, so task_id comes from currentTaskId
     * alone.
     */
    private fun initResAndDevices(res: AddTask.ResListData, list: MutableList<DevicesBean>, date: String,
                                  time: String, uuid: String, tts: String = "") {
        val taskSourceList = arrayListOf<String>()
        val devices = arrayListOf<String>()

        val resArr = arrayListOf<AddTask.ResListData>()
        resArr.add(res)
        taskSourceList.add(res.id ?: "")
        for (device in list) {
            devices.add(device.id.toString())
        }

        // A zone value is added to the request only when MqttUtils.getItcZones returns a non-empty
        // string.
        val zone = MqttUtils.getItcZones(list)
        if (type == 0) {
            this.addTask(taskSourceList, devices, 0, 0, date, time, "", uuid, zone, tts)
        } else {
            this.addTask(taskSourceList, devices, 0, 0, date, time, "", "", zone, tts)
        }
    }

    /**
     * Marks the request is_conflict no, then edits when currentTaskId is set and adds otherwise.
     * Failures go to TaskUtil.handleResult with the same map, passing false when editing and true
     * when adding, plus a success toast to run if it recovers.
     */
    private fun addTask(resIds: ArrayList<String>, devicesMac: ArrayList<String>,
                        playMode: Int, timeLong: Int, playDay: String, playTime: String, taskWeek: String, taskId: String,
                        zones: String, txt: String) {

        val map = getRequestMap("", resIds, devicesMac, playMode, timeLong, playDay, playTime, taskWeek, taskId, zones, txt)
        map["is_conflict"] = "no"
        if (currentTaskId.isNotEmpty()) {
            Request.request(
                    HttpUtil.device().editOnlineTask(RequestMap.parseDataNoZero(map)), "编辑定时任务",
                    object : Result<ResultBean<String>>() {
                        override fun get(response: ResultBean<String>) {
                            if (response.ret) {
                                ToastUtil.show("编辑任务成功")
                            }
                        }

                        override fun fail(errCode: Int, errMsg: String?): Boolean {
                            return TaskUtil.handleResult(this@BroadcastSingleSpeakerActivity, errCode, errMsg ?: "", map,
                                    false) {
                                ToastUtil.show("编辑任务成功")
                            }
                        }

                        override fun over(success: Boolean) {
                        }

                    })
            return
        }
        Request.request(
                HttpUtil.device().addTask(RequestMap.parseDataNoZero(map)), "添加定时任务",
                object : Result<ResultBean<String>>() {

                    override fun get(response: ResultBean<String>?) {
                        if (response != null && response.ret) {
                            ToastUtil.show("添加任务成功")
                        }
                    }

                    override fun fail(errCode: Int, errMsg: String?): Boolean {
                        return TaskUtil.handleResult(this@BroadcastSingleSpeakerActivity, errCode, errMsg
                                ?: "", map, true) {
                            ToastUtil.show("添加任务成功")
                        }
                    }

                    override fun over(success: Boolean) {
                    }

                })
    }

    /**
     * The currentTaskId parameter is not read; task_id takes the field when it is set and
     * appTaskId otherwise.
     */
    private fun getRequestMap(currentTaskId: String, resIds: ArrayList<String>,
                              devicesMac: ArrayList<String>,
                              playMode: Int, timeLong: Int, playDay: String, playTime: String,
                              taskWeek: String, appTaskId: String, zones: String, txt: String): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["task_source-INT"] = "2"

        if (broadcastMode == MODE_TTS) {
            // Text length is divided by 180 and rounded up, so 200 characters give ceil(1.11) = 2.
            map["duration-INT"] = Math.ceil(et_tts_voice_single.text.toString().length / 180.0).toInt().toString()
        }
        map["task_repeat-INT"] = "$loop"
        // An empty txt means a voice push, which sends the resource id list; otherwise only the
        // text is sent.
        if (txt.isEmpty()) {
            map["task_source_list-ARRAY"] = ClassOrJsonUtils.toJson(resIds)
        } else {
            map["tts_text"] = txt
        }
        if (intent.getBooleanExtra("isEdit", false)) {
            map["task_name"] = "信息推送一首资源"
        } else {
            map["task_name"] = "信息推送"
        }
        map["play_volume-INT"] = volume.toString()
        map["play_mode-INT"] = "$playMode"
        map["task_device_list-ARRAY"] = ClassOrJsonUtils.toJson(devicesMac)
        map["org_id"] = User.orgId().toString()
        map["task_type-INT"] = "$type"
        map["play_day"] = playDay
        map["play_time"] = playTime
        map["task_week"] = taskWeek
        // Immediate pushes send control_lock yes and scheduled ones send no.
        if (type == 0) {
            map["control_lock"] = "yes"
        } else {
            map["control_lock"] = "no"
        }
        map["conflict-INT"] = "1"
        map["task_id"] = if (this.currentTaskId.isEmpty()) appTaskId else this.currentTaskId
        map["app_task_id"] = appTaskId
        if (zones.isNotEmpty()) {
            map["zone"] = zones
        }
        return map
    }

    private val progressDialog: ProgressDialog by lazy {
        ProgressDialog(this)
    }

    /**
     * If the dialog is already showing, it is dismissed and shown again with the new message.
     */
    private fun showLoading(msg: String) {
        progressDialog.setMessage(msg)
        if (!progressDialog.isShowing) {
            progressDialog.show()
        } else {
            progressDialog.dismiss()
            progressDialog.show()
        }
    }

    /**
     * Any exception thrown by dismiss is printed and swallowed, so the upload callbacks go on to
     * their next step.
     */
    private fun hideLoading() {
        try {
            progressDialog.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Request code for the settings screen; onActivityResult checks only the result code.
         */
        const val REQUEST_SETTING = 0x01
        private val MODE_VOICE = 1
        private val MODE_TTS = 0
    }

}
