/*
 * Runs a chat-style screen where typed text or a recorded voice clip becomes a message card and is
 * pushed as a task to chosen speaker devices, either for immediate play or on a schedule. The
 * cards live in chatMsgs: the newest page of push history is loaded first, and older pages of 15
 * are inserted at the front as the user scrolls up. TaskCache status notifications update each
 * card's play state. Sending goes through showPush or the dialog editTask, which open a device
 * picker. Its callback adds a local card if needed, sends a direct command through Speaker when
 * mode is 0, and then records the task on the server. Most actions wait for requestOrgExpire to
 * allow pushing, and a phrase panel below the input bar takes the last measured keyboard height.
 */
package com.xa.heard.activity

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.adapter.CommonlyAdapter
import com.xa.heard.adapter.CommonlyGroupAdapter
import com.xa.heard.adapter.SpeakerChatAdapter
import com.xa.heard.constant.MQTTConstantTopic
import com.xa.heard.extension.hideSoftBroad
import com.xa.heard.extension.setStatusBarColor
import com.xa.heard.extension.showSoftBroad
import com.xa.heard.extension.showOvertimeOrgTipDialog
import com.xa.heard.extension.showPushToSpeaker
import com.xa.heard.extension.delayExecute
import com.xa.heard.extension.setMaxLength
import com.xa.heard.extension.dpToPx
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.bean.mqttbean.AddTask
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.cache.TaskCache
import com.xa.heard.model.mqtt.MQTTManager
import com.xa.heard.model.mqtt.MqttUtils
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.model.network.Commonly
import com.xa.heard.model.network.CommonlyData
import com.xa.heard.model.network.CommonlyGroup
import com.xa.heard.model.network.FailInfo
import com.xa.heard.model.network.OrgExpireResponse
import com.xa.heard.model.network.OrgInfo
import com.xa.heard.model.network.PushHistory
import com.xa.heard.model.network.PushMessage
import com.xa.heard.model.network.ResBean
import com.xa.heard.model.network.TaskInfo
import com.xa.heard.presenter.PushDeviceSelectPresenter
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.InputFilterUtils
import com.xa.heard.utils.ResUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.util.RequestMap
import com.xa.heard.utils.shared.MqttShared
import com.xa.heard.utils.shared.SpeakerShared
import com.xa.heard.utils.shared.User
import com.xa.heard.utils.timer.Timer
import com.xa.heard.widget.KeyBoardLayout
import com.xa.heard.widget.itemdecoration.MyDividerItemDecoration
import com.xa.heard.widget.media.RecordButton
import com.xa.heard.widget.speaker.SpeakerParams
import kotlinx.android.synthetic.main.activity_speaker_chat.*
import org.jetbrains.anko.px2dip
import org.jetbrains.anko.startActivity
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * Holds all screen state in fields and talks to the server through HttpUtil and Request callbacks,
 * which update the lists and notify adapters by position.
 */
class SpeakerChatActivity : AppCompatActivity() {

    companion object {
        /**
         * Voice bar visible, keyboard hidden.
         */
        const val INPUT_MODE_VOICE = 0
        /**
         * Text bar visible, keyboard opened 100 ms after the switch.
         */
        const val INPUT_MODE_TEXT = 1
        /**
         * Text bar visible without opening the keyboard; the more button uses it so the phrase
         * panel can sit where the keyboard would be.
         */
        const val INPUT_MODE_TEXT_NO_KEYBOARD = 2
    }

    /**
     * Lets the send button edit the externally supplied task only once; after that first edit it
     * is false, and later sends create new tasks.
     */
    private var isEdit = true

    /***
     * 状态设置
     */
    private var currentInputMode = INPUT_MODE_VOICE
        set(value) {
            // Every assignment reruns switchInputMode, even with the same value, so setting
            // INPUT_MODE_TEXT again reopens the keyboard.
            field = value
            switchInputMode()
        }

    //外部调用参数
    private val ttsFromExternal get() = intent.getStringExtra("tts").orEmpty()

    /**
     * These getters read the launching intent on every access; a non-empty taskId sends the first
     * text send into editing that task instead of creating one.
     */
    val taskIdFromExternal get() = intent.getStringExtra("taskId").orEmpty()

    /**
     * Loop count for the external edit, 0 when absent.
     */
    private val loopFromExternal get() = intent.getIntExtra("loop", 0)

    /**
     * Mode placed into SpeakerParams for the picker when editing an external task, 1 when absent.
     */
    private val modeFromExternal get() = intent.getIntExtra("mode", 1)

    /**
     * Week selection string for the external edit, empty when absent.
     */
    private val playWeeksFromExternal get() = intent.getStringExtra("weeks").orEmpty()

    /**
     * Without an extra, falls back to the current date, computed again at each read.
     */
    private val playDayFromExternal
        get() = intent.getStringExtra("playDay")
            ?: DateTime.now().toString("YYYY-MM-dd")

    /**
     * Without an extra, falls back to the current time of day, also computed at each read.
     */
    private val playTimeFromExternal
        get() = intent.getStringExtra("playTime")
            ?: DateTime.now().toString("HH:mm:ss")

    /**
     * Volume placed into the external edit's SpeakerParams, 65 when absent.
     */
    private val volumeFromExternal get() = intent.getIntExtra("volume", 65)

    // 推送到的设备串
    private val speakersFromExternal get() = intent.getStringExtra("speakers").orEmpty()

    /**
     * Backing list shared by reference with chatAdapter. New cards are appended at the end and
     * older history is inserted at index 0, so every position shifts after a page loads.
     */
    val chatMsgs = arrayListOf<PushMessage>()

    /***
     * 消息列表设置
     */
    val chatAdapter by lazy { SpeakerChatAdapter(this, chatMsgs) }

    /***
     * 常用语分组数据设置
     */
    private val commonlyGroups = arrayListOf<CommonlyGroup>()
    /**
     * Shares commonlyGroups by reference, so getCommonlyGroup refills that list in place and then
     * only notifies.
     */
    private val commonlyGroupAdapter
            by lazy { CommonlyGroupAdapter(commonlyGroups) }

    /***
     * 常用语列表数据设置
     */
    private val commonlys = arrayListOf<Commonly>()
    /**
     * Shares commonlys by reference; getCommonly clears and refills it.
     */
    private val commonlyAdapter by lazy { CommonlyAdapter(commonlys) }

    /***
     * 是否还有数据来源
     */
    private var hasMore = true
    /**
     * Set before a page request and cleared in over(), whatever the result, so the scroll listener
     * does not start a second page while one is outstanding. hasMore turns false once a page
     * brings fewer than 15 items.
     */
    private var loadingMore = false

    /**
     * Device and group id strings given to the picker. They come from intent extras in onCreate or
     * from the edited card in the edit callback, and showPush clears them before each new push.
     */
    private var addDeviceIds: String = ""
    private var addDeviceGroupIds: String = ""

    /***
     * 任务状态该表通知
     */
    private val statusObserver = Observer<TaskCache.TaskSituation> {
        // For each TaskCache change, finds the card with the same taskId, turns the status of the
        // first device in its first org into playState or playSource, and redraws that row. Any
        // exception, such as a card with an empty orgs or devs list, is printed and dropped so
        // later notifications still run.
        try {
            Log.e(
                "SpeakerChatMessage", "chatMsg: ${chatMsgs.filter { chatMsg -> chatMsg.taskId == it?.taskId }.size}"
            )
            Log.d("SpeakerChatMessage", "Message:" + ClassOrJsonUtils.toJson(it))
            //刷新列表
            if (it != null) {
                // When no card has this taskId, pushMsg is null and indexOf gives -1, so no card
                // is changed.
                val pushMsg = chatMsgs.find { msg -> msg.taskId == it.taskId }
                val index = chatMsgs.indexOf(pushMsg)

                Log.d("SpeakerChatMessage", "pushMsg: ${ClassOrJsonUtils.toJson(pushMsg)}")

                pushMsg?.also { pushMessage ->
                    val taskStatus = it.status[pushMessage.orgs[0].devs[0].id]
                    when (taskStatus) {
                        // Failures are stored as negative playState values: -1 for a failed push,
                        // -2 for a failed play.
                        TaskCache.TaskStatus.PUSH_FAIL -> pushMessage.playState =
                            -1

                        TaskCache.TaskStatus.PLAY_FAIL -> pushMessage.playState =
                            -2

                        // Playing and completed change playSource instead, 2 while playing and 0
                        // when done; any other status leaves the card as it was.
                        TaskCache.TaskStatus.PLAYING -> pushMessage.playSource = 2

                        TaskCache.TaskStatus.PLAY_COMPLETED -> pushMessage.playSource = 0

                        else -> {
                            //状态不变
                        }
                    }
                }
                Log.d("SpeakerChatMessage", "newPushMsg: ${ClassOrJsonUtils.toJson(pushMsg)}")

                // A missing card gives index -1, which is outside the range, so only found cards
                // are redrawn.
                val update = index in 0..chatMsgs.size

                if (update) {
                    chatAdapter.notifyItemChanged(index)
                }
                if (rv_speaker_chat_record.layoutManager is LinearLayoutManager) {
                    // When the updated card is the last one and the list already shows its last
                    // row completely, the whole list is redrawn again after 200 ms. For example,
                    // with 10 cards, index 9 and last visible position 9 trigger the redraw.
                    val lastVisibleItemPosition = (rv_speaker_chat_record.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()

                    //索引比列表最后一项还大 ，并且列表已经滚动到底部
                    if (index >= chatMsgs.size - 1 && lastVisibleItemPosition == chatMsgs.size - 1) {
                        delayExecute(200) {
                            chatAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /***
     * 界面初始化
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_speaker_chat)
        // History is requested at once, while phrase groups are requested one second later.
        initView()
        getHistory()
        delayExecute(1000) {
            getCommonlyGroup()
        }

        // Read after initView has wired the listeners; the edit dialog passes these preset ids to
        // the picker until showPush clears them.
        addDeviceIds = intent.getStringExtra("device_ids").orEmpty()
        addDeviceGroupIds = intent.getStringExtra("device_groups").orEmpty()

        // Hands statusObserver to TaskCache along with this activity; card status changes reach
        // the list through it.
        TaskCache.notifys(this, statusObserver)
        // Sends an empty JSON object to the client-alive topic over MQTT as the screen opens.
        MQTTManager.getInstance()
            .sendMessageToTopic(MQTTConstantTopic.mClientIsLiveTopic, "{}")
    }

    /**
     * Latest push-permission result for the organisation. The setter forwards each new value to
     * the record button before storing it; the ?. skips that step while btn_input_voice is null.
     */
    @Volatile
    private var mOrgExpireBean: OrgExpireResponse.OrgExpireBean = OrgExpireResponse.OrgExpireBean()
        set(value) {
            btn_input_voice?.updateOrgExpire(value)
            field = value
        }

    /**
     * Wires all views once from onCreate. switchInputMode is called directly because the
     * currentInputMode setter only runs on assignment.
     */
    private fun initView() {
        setStatusBarColor()
        initTitleBar()
        switchInputMode()
        // Each of these buttons wraps its action in a local pushPerform and runs it only after
        // requestOrgExpire allows pushing, so even a mode switch waits for that server check.
        ib_input_text.setOnClickListener {
            fun pushPerform() {
                currentInputMode = INPUT_MODE_TEXT
            }
            requestOrgExpire { pushPerform() }
        }
        ib_input_voice.setOnClickListener {
            fun pushPerform() {
                currentInputMode = INPUT_MODE_VOICE
            }
            requestOrgExpire { pushPerform() }
        }
        // Switches to text mode without the keyboard, then opens or closes the phrase panel.
        ib_more.setOnClickListener {
            fun pushPerform() {
                currentInputMode = INPUT_MODE_TEXT_NO_KEYBOARD
                toggleChatTools()
            }
            requestOrgExpire { pushPerform() }
        }
        ib_more_text.setOnClickListener {
            fun pushPerform() {
                // When the panel is open, it is closed and the window goes back to resizing for
                // the keyboard. When it is closed, resizing is turned off and the keyboard is
                // hidden before the panel opens at the keyboard's height.
                if (ll_commonly_list_container.visibility == View.VISIBLE) {
                    toggleChatTools()
                    if (kbl_chat_tools.isKeyboardActive) {
                        hideSoftBroad()
                    }
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                } else {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                    if (kbl_chat_tools.isKeyboardActive) {
                        hideSoftBroad()
                    }
                    toggleChatTools()
                }
            }
            requestOrgExpire { pushPerform() }
        }

        /***
         * 消息列表相关设置
         */
        rv_speaker_chat_record.run {
            layoutManager = LinearLayoutManager(context)
            // The first callback refetches the card's resource and redraws that row only when the
            // resource comes back.
            chatAdapter.listener({
                    msg, position ->
                getResById(msg.resId) {
                    // 资源存在时刷新该条消息
                    chatAdapter.notifyItemChanged(position)
                }
            }, push = { type, taskId, resId, txt, duration ->
                fun pushPerform() {
                    // A card without a taskId gets a fresh id before being pushed again. Text
                    // (type 0) is pushed at once; other types first fetch the resource so its md5
                    // goes along with the push.
                    val tId = if (taskId.isBlank()) ResUtils.getResTaskUnid() else taskId
                    if (type == 0) {
                        showPush(type, tId, txt, duration, "")
                    } else {
                        getResById(resId) {
                            showPush(type, tId, resId, duration, it.md5.orEmpty())
                        }
                    }
                }
                requestOrgExpire { pushPerform() }
                               }, edit = { taskId, type, resId, txt, duration, _, speakers, speakerParams ->
                    //修改任务
                    fun pushPerform() {
                        // Loads the edited card's stored device and group ids into the fields that
                        // editTask hands to the picker.
                        val msgs = chatAdapter.chatMsgs.filter { it.taskId == taskId }
                        if (msgs.isNotEmpty()) {
                            addDeviceIds = msgs[0].device_ids.orEmpty()
                            addDeviceGroupIds = msgs[0].device_groups.orEmpty()
                            Log.d("show_lg10_edit", "initView")
                        }
                        // Text tasks send their text as the payload and other types send resId;
                        // the speakers list becomes one comma-joined string.
                        editTask(taskId, type, if (type == 0) txt else resId, duration, speakerParams, speakers.joinToString(","))
                    }
                    requestOrgExpire { pushPerform() }
                               }, del = { msg ->
                    showDel(arrayListOf(msg))
                               }, addCommonly = {
                    showAddCommonly(it)
                               }, enterOrExitSelectMode = { enter ->
                    if (enter) enterSelectMode() else exitSelectMode()
                               }, toSpeaker = {
                               }, showMenu = {
                    vpv_voice_player.release()
                    vpv_voice_player.hide()
                               }, editTts = { tts ->
                    fun pushPerform() {
                        // Text mode schedules the keyboard after 100 ms, and fillEditor schedules
                        // it again after 150 ms with the new text in place.
                        currentInputMode = INPUT_MODE_TEXT
                        fillEditor(tts)
                    }
                    requestOrgExpire { pushPerform() }
                               }, showFail = { taskId ->
                //查看失败原因的接口
                    getFailInfo(taskId) { data ->
                        modifyRecordFailVisibity(taskId, data.isNotEmpty())
                    }
                               }
            )
            // All callbacks are set on chatAdapter before it is attached. The showFail callback
            // above turns on a card's fail marker only when getFailInfo returns at least one
            // entry.
            adapter = chatAdapter

            // Lifting a finger on the list hides the keyboard and the phrase panel; returning
            // false leaves scrolling and item clicks to the list.
            setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    hideSoftBroad()
                    showChatTools(false)
                }
                false
            }

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Paging needs more history to exist, an upward scroll step below -10 px, and
                    // one of the first five rows in view. For example, dy = -12 with first visible
                    // row 3 requests a page, while dy = -5 is ignored.
                    if (!hasMore) return
                    if (dy >= -10) return

                    if (recyclerView.layoutManager is LinearLayoutManager) {
                        val firstVisibleItemPosition =
                            (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                        if (firstVisibleItemPosition < 5 && !loadingMore) {
                            getMoreHistory()
                        }
                    }
                }
            })
        }

        /***
         * 常用语设置
         */
        iv_commonly_setting.setOnClickListener {
            // Both the settings icon and the add-phrase link open PushConfigActivity.
            startActivity<PushConfigActivity>()
        }
        tv_tools_add_commonly.setOnClickListener {
            startActivity<PushConfigActivity>()
        }
        /***
         * 常用语分组列表
         */
        rv_commonly_group_list.run {
            layoutManager = LinearLayoutManager(this@SpeakerChatActivity, RecyclerView.HORIZONTAL, false)
            addItemDecoration(MyDividerItemDecoration(context, RecyclerView.HORIZONTAL).apply {
                setGravity(4)
                setDrawable(resources.getDrawable(R.drawable.divider_portrait))
                setSize(resources, R.dimen.dp_066)
                setPadding(resources, R.dimen.dp_6)
            })
            // Picking a group reloads the phrase list. The group whose name equals this literal is
            // fetched with an empty id, which getCommonly sends as null; any other group sends its
            // numeric id as text.
            commonlyGroupAdapter.listener { group ->
                // 切换分组时刷新常用语列表
                getCommonly(if (group.name.orEmpty() == "常用") "" else group.id.toString())
            }
            adapter = commonlyGroupAdapter
        }
        //筹划好默认高度
        ll_commonly_list_container.layoutParams.also {
            // The panel starts at the keyboard height saved in dp by the keyboard listener,
            // converted back to pixels, so it opens at the height the keyboard last had.
            it.height = SpeakerShared.getSoftBoardHeight().toFloat().dpToPx()
            ll_commonly_list_container.layoutParams = it
        }
        /***
         * 常用语列表
         */
        rv_commonly_msg_list.run {
            layoutManager = LinearLayoutManager(context)
            commonlyAdapter.listener({
                // Tapping a phrase puts its text in the editor and opens the keyboard.
                fillEditor(it.ttsText)
            })
            adapter = commonlyAdapter
        }
        /***
        * 文本输入框和发送
         */
        btn_push_text.setOnClickListener {
            fun pushPerform() {
                val txt = et_input_text.text.toString()
                // Blank or whitespace-only text only shows a toast.
                if (txt.isBlank()) {
                    ToastUtil.show(R.string.not_input_null_txt)
                } else if (isEdit && taskIdFromExternal.isNotEmpty()) {
                    // Editing an external task: the play day and time extras are parsed together,
                    // and if that fails, today's date is combined with the time extra.
                    val time = try {
                        DateTime.parse(
                            "$playDayFromExternal $playTimeFromExternal",
                            DateTimeFormat.forPattern("YYYY-MM-dd HH:mm:ss")
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        DateTime.parse(
                            DateTime.now().toString("YYYY-MM-dd") + " " + playTimeFromExternal,
                            DateTimeFormat.forPattern("YYYY-MM-dd HH:mm:ss")
                        )
                    }
                    // Hour and minute in SpeakerParams come from the parsed time, and the speakers
                    // extra preselects devices in the picker.
                    editTask(
                        taskIdFromExternal, 0, txt, 0L,
                        SpeakerParams(
                            modeFromExternal, playWeeksFromExternal, time,
                            time.hourOfDay, time.minuteOfHour, loopFromExternal, volumeFromExternal
                        ),
                        speakersFromExternal
                    )
                    isEdit = false
                } else {
                    // A new message gets a fresh task id, is recorded on the server, added as a
                    // local card and then offered in the picker. showPush does not add a second
                    // card because this id is already in chatMsgs.
                    val taskId = ResUtils.getResTaskUnid()
                    addRecord(taskId, "", txt)
                    insertRecord(taskId, 0, txt, 0L)
                    showPush(0, taskId, txt, 0L, "")
                }
                // The editor is cleared in every branch, including the blank case.
                et_input_text.setText("")
            }
            requestOrgExpire { pushPerform() }
        }
        InputFilterUtils.setEditTextInfoStringCHNENNUM(et_input_text)
        // Caps input at 300 characters; the change callback shows the send button only while the
        // length is above zero.
        et_input_text.setMaxLength(300, {}, { length, _ ->
            btn_push_text.visibility = if (length <= 0) View.GONE else View.VISIBLE
        })

        et_input_text.setOnClickListener {
            // 250 ms after a tap, the phrase panel is hidden and the window goes back to resizing
            // for the keyboard.
            kbl_chat_tools.postDelayed({
                ll_commonly_list_container.visibility = View.GONE
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            }, 250)
        }

        kbl_chat_tools.setKeyboardListener(object : KeyBoardLayout.KeyboardLayoutListener {
            override fun onKeyboardStateChanged(isActive: Boolean, keyboardHeight: Int) {
                if (isActive) {
                    // Each time the keyboard opens, its height minus 1 dp becomes the panel height
                    // and is saved in dp. For example, 800 px at density 2.0 gives 798 px, saved
                    // as 399 dp.
                    val height = keyboardHeight - 1f.dpToPx()
                    if (height != ll_commonly_list_container.layoutParams.height) {
                        ll_commonly_list_container.layoutParams.also {
                            it.height = height
                            ll_commonly_list_container.layoutParams = it
                        }
                        SpeakerShared.setSoftBoardHeight(px2dip(height).toInt())
                    }
                    // The panel is hidden at once and again 50 ms later.
                    showChatTools(false)
                    delayExecute(50) {
                        showChatTools(false)
                    }
                }
            }
        })

        //监听机构过期
        requestOrgExpire {

        }
        btn_input_voice.setAudioFinishRecorderListener(object : RecordButton.AudioFinishRecorderListener {
            override fun onFinish(seconds: Float, filePath: String) {
                // After a recording finishes, the file is uploaded and the returned resource id is
                // recorded on the server, as a text message is, and pushed as a voice task (type 1),
                // both under one generated task id. The recorded seconds are truncated to whole
                // seconds for the duration.
                vpv_voice_player.uploadVoice(filePath, { resId ->
                    //上传完成后记录并推送语音
                    val taskId = ResUtils.getResTaskUnid()
                    // No card is added here; showPush adds it in the picker callback because this
                    // new id is not yet in chatMsgs.
                    addRecord(taskId, resId, "")
                    showPush(1, taskId, resId, seconds.toLong(), "")
                }, {})
            }
        }
        )

        mtab_msg_del.setOnClickListener {
            // Deletes only the cards ticked in select mode, or shows a toast when none are ticked.
            val msgs = chatAdapter.selectMsgs()
            if (msgs.isEmpty()) {
                ToastUtil.show(R.string.please_select_push_hist)
            } else {
                showDel(msgs)
            }
        }

        // The voice player starts hidden.
        vpv_voice_player.hide()
    }

    /***
     * 切换语音按钮/文字输入
     */
    private fun switchInputMode() {

        // Every mode change closes the phrase panel first.
        showChatTools(false)
        when (currentInputMode) {
            INPUT_MODE_VOICE -> {
                group_text_input_bar.visibility = View.GONE
                btn_push_text.visibility = View.GONE
                group_voice_input_bar.visibility = View.VISIBLE
                hideSoftBroad()
            }

            INPUT_MODE_TEXT -> {
                group_voice_input_bar.visibility = View.GONE
                group_text_input_bar.visibility = View.VISIBLE

                // The send button comes back only when text is still in the editor.
                if (et_input_text.text.isNotEmpty()) btn_push_text.visibility = View.VISIBLE

                // The keyboard opens 100 ms later. The click also runs the editor's own click
                // handler, which hides the panel and restores resize mode.
                delayExecute(100) {
                    showSoftBroad(et_input_text)
                    et_input_text.performClick()
                }
            }

            INPUT_MODE_TEXT_NO_KEYBOARD -> {
                group_voice_input_bar.visibility = View.GONE
                group_text_input_bar.visibility = View.VISIBLE

                if (et_input_text.text.isNotEmpty()) btn_push_text.visibility = View.VISIBLE
            }
        }
    }

    /***
     * 切换并且显示常用语界面
     */
    private fun showChatTools(show: Boolean = true) {
        // Only showing the panel scrolls, and it scrolls to the newest card 20 ms later; hiding
        // leaves the list where it is.
        ll_commonly_list_container.visibility = if (show) View.VISIBLE else View.GONE

        delayExecute(20) {
            // 显示常用语时消息列表滚动到底部
            if (show && chatMsgs.isNotEmpty()) {
                rv_speaker_chat_record.scrollToPosition(chatMsgs.size - 1)
            }
        }
    }

    /**
     * Shows the panel only when it is GONE; any other visibility, including INVISIBLE, hides it.
     */
    private fun toggleChatTools() = showChatTools(ll_commonly_list_container.visibility == View.GONE)

    /***
     * 处理返回键的返回事件
     */
    override fun onBackPressed() {
        // Back first leaves select mode, then closes the panel. Only when neither applies does it
        // release the player, remove timers matched by "chat_", and leave the screen.
        when {
            chatAdapter.isSelectMode -> chatAdapter.isSelectMode = false

            ll_commonly_list_container.visibility == View.VISIBLE -> {
                toggleChatTools()
            }

            else -> {
                vpv_voice_player.release()
                Timer.removeContains("chat_")
                super.onBackPressed()
            }
        }
    }

    /***
     * 进入多选模式
     */
    private fun enterSelectMode() {
        // Select mode swaps the input bar for the delete menu and replaces the back icon with
        // left-side text.
        title_bar.setLeftText("取消")
        title_bar.setLeftImageHidden()
        cl_chat_input_bar.visibility = View.GONE
        showChatTools(false)


        ll_speaker_menu_more.visibility = View.VISIBLE
    }

    /***
     * 退出多选模式
     */
    private fun exitSelectMode() {
        // Undoes enterSelectMode: clears the left text, shows the back icon again, and restores
        // the input bar.
        title_bar.setLeftText("")
        title_bar.setLeftImageShown()
        ll_speaker_menu_more.visibility = View.GONE
        cl_chat_input_bar.visibility = View.VISIBLE
    }

    /***
     * 填充输入框
     */
    private fun fillEditor(tts: String) {
        // The cursor goes to the end of the text, and the keyboard opens 150 ms later.
        et_input_text.setText(tts)
        et_input_text.setSelection(et_input_text.length())

        delayExecute(150) {
            showSoftBroad(et_input_text)
            et_input_text.performClick()
        }
    }

    /***
     * 消息列表插入新一条记录
     */
    fun insertRecord(taskId: String, type: Int, textOrResId: String, duration: Long, addDeviceIds: String? = null, addDeviceGroupIds: String? = null): PushMessage {
        // The timestamp comes from the device clock at the moment of sending.
        val curTime = DateTime.now().toString("yyyy-MM-dd HH:mm:ss")

        // A local card starts with id 0 and volum 3, and its push time is the moment of sending.
        // Text goes in ttsText for type 0, and the resource id goes in resId for type 1.
        val chatInfo = PushMessage(
            id = 0L,
            taskId = taskId,
            type = type,
            pushTime = curTime,
            ttsText = if (type == 0) textOrResId else "",
            resId = if (type == 1) textOrResId else "",
            taskWeeks = "",
            weekPlayTime = "",
            duration = duration,
            volum = 3
        )

        // Null id strings become empty, so a card never holds null device or group ids.
        chatInfo.device_ids = addDeviceIds.orEmpty()
        chatInfo.device_groups = addDeviceGroupIds.orEmpty()

        chatMsgs.add(chatInfo)
        // Appended at the end and announced by its position, then the list scrolls smoothly to it;
        // the card is returned to the caller.
        chatAdapter.notifyItemInserted(chatMsgs.size - 1)

        rv_speaker_chat_record.smoothScrollToPosition(chatMsgs.size - 1)
        return chatInfo
    }

    /***
     * 消息列表修改一条记录
     */
    fun modifyRecord(
        taskId: String,
        playTime: String,
        weeks: String,
        playState: Int,
        taskType: Int,
        times: Int,
        volum: Int,
        orgInfo: OrgInfo,
        currentTaskId: String = taskId,
        tts: String = "",
    ) {
        // Looks the card up by taskId and does nothing if none matches. The card is changed in
        // place; currentTaskId, which defaults to taskId, can rename it, and an empty value keeps
        // the old id.
        val item = chatMsgs.find { it.taskId == taskId }

        item?.run {
            this.taskId = currentTaskId.ifEmpty {
                taskId
            }
            this.playState = playState
            this.times = times
            this.volum = volum
            //周任务记录周播放时间
            if (taskType == 2) {
                this.weekPlayTime = playTime
                this.taskWeeks = weeks
            } else {
                this.playTime = playTime
            }
            this.taskType = taskType
            // Org info becomes a one-element list, the same first-org entry that statusObserver
            // reads.
            this.orgs = arrayListOf(orgInfo)

            // Blank tts keeps the existing text.
            if (tts.isNotBlank()) {
                this.ttsText = tts
            }

            // The index finds the row to redraw; putting the same object back at that index leaves
            // the list contents unchanged.
            val index = chatMsgs.indexOf(this)
            chatMsgs[index] = this
            chatAdapter.notifyItemChanged(index)
        }
    }

    /***
     * 修改消息列表记录的看查看原因显示
     */
    fun modifyRecordFailVisibity(taskId: String, show: Boolean = false) {
        // showFailInfo is stored as 1 or 0; an unknown taskId is ignored.
        val item = chatMsgs.find { it.taskId == taskId }

        item?.also {
            it.showFailInfo = if (show) 1 else 0
            val index = chatMsgs.indexOf(it)
            chatMsgs[index] = it
            chatAdapter.notifyItemChanged(index)
        }
    }

    /***
     * 提示推送到即时失败
     */
    private fun showPushImmeFail() {
        // Tells the user that a scheduled task could not be pushed for immediate play; the
        // positive button opens the detail dialog, then closes this one.
        AlertDialog.Builder(this)
            .setTitle(R.string.push_error)
            .setMessage(R.string.scheduled_to_immediate_error)
            .setNegativeButton(R.string.i_known) { di, which ->
                di.dismiss()
            }
            .setPositiveButton(R.string.learn_more) { di, which ->
                showPushImmeFailDetail()
                di.dismiss()
            }
            .show()
    }

    /***
     * 查看原因
     */
    private fun showPushImmeFailDetail() {
        // The fixed message lists three causes: devices outside the current organisation, devices
        // that are offline, and devices locked by other tasks.
        AlertDialog.Builder(this)
            .setTitle(R.string.scheduled_to_immediate_learn)
            .setMessage("1、原任务中选择的听学机都不在当前组织当中。可以切换到原组织进行此操作。\n2、原任务中选择的听学机在当前组织中存在，但是这些听学机都离线。建议检查听学机在线状态。\n3、原任务中选择的听学机当前有其他播放任务并且已加锁，您没有权限推送。请检查要推送听学机是否锁定。")
            .setNegativeButton(R.string.i_known) { di, which ->
                di.dismiss()
            }
            .show()
    }

    /***
     * 创建任务卡片
     */
    private fun pushTtsTask(taskId: String, speakers: List<DevicesBean>, data: String, mode: Int, day: String, time: String, volume: Int, loop: Int) {
        // Sends the text task straight to the chosen devices through Speaker. showPush calls it
        // only in immediate mode (0), before the server record is made.
        Speaker.with(speakers).addTtsTask(
            taskName = AApplication.getTxtString(R.string.message_push),
            ttsText = data,
            volume = volume,
            type = mode,
            loop = loop,
            playDate = day,
            playTime = time,
            taskId = taskId
        )
    }

    /***
     * 创建语音任务卡片
     */
    private fun pushVoiceTask(taskId: String, speakers: List<DevicesBean>, data: AddTask.ResListData, mode: Int, day: String, time: String, volume: Int, loop: Int) {
        // Same as pushTtsTask, but sends a resource list holding the single voice item.
        Speaker.with(speakers).addTask(
            taskName = AApplication.getTxtString(R.string.message_push),
            resList = arrayListOf(data),
            volume = volume,
            type = mode,
            loop = loop,
            playDate = day,
            playTime = time,
            taskId = taskId
        )
    }

    /***
     * 修改一个文字任务
     */
    fun editTtsTask(taskId: String, speakers: List<DevicesBean>, data: String, mode: Int, day: String, time: String, volume: Int, loop: Int) {
        // Same arguments as pushTtsTask, but calls modifyTask on the devices for an existing
        // taskId.
        Speaker.with(speakers).modifyTask(
            taskName = AApplication.getTxtString(R.string.message_push),
            ttsText = data,
            volume = volume,
            type = mode,
            loop = loop,
            playDate = day,
            playTime = time,
            taskId = taskId
        )
    }

    /***
     * 修改一个音频任务
     */
    fun editVoiceTask(taskId: String, speakers: List<DevicesBean>, data: AddTask.ResListData, mode: Int, day: String, time: String, volume: Int, loop: Int) {
        // Takes its task name from push_the_audio_message, not the message_push string used by the
        // text edit.
        Speaker.with(speakers).modifyTask(
            taskName = AApplication.getTxtString(R.string.push_the_audio_message), resList = arrayListOf(data),
            volume = volume,
            type = mode,
            loop = loop,
            playDate = day,
            playTime = time,
            taskId = taskId
        )
    }

    /***
     * 编辑当前任务，并显示推送列表
     */
    fun editTask(
        originalTaskId: String,
        type: Int,
        textOrResId: String = "",
        duration: Long = 0L,
        params: SpeakerParams,
        speakers: String = if (speakersFromExternal.isEmpty()) MqttShared.lastPushedDevice() else speakersFromExternal
    ) {
        // Opens the picker with the given params, the speaker string and the stored device and
        // group ids. The last two callback values, the picked group and device ids, are ignored
        // here, unlike in showPush.
        showPushToSpeaker(this@SpeakerChatActivity, params, speakers, addDeviceIds, addDeviceGroupIds) { dialog, ls, mode, weeks, day, time, volume, loop, _, _ ->
            MqttShared.editLastDevice(MqttUtils.getIds(ls))
            if (type == 0) {
                // Only immediate mode (0) sends a modify command to the devices directly; every
                // mode then updates the server task under the same id.
                if (mode == 0) {
                    editTtsTask(originalTaskId, ls, textOrResId, mode, day, time, volume, loop)
                }
                editTask(originalTaskId, arrayListOf(), textOrResId, ls, mode, volume, loop, day, time, weeks)
            } else {
                // The resource is sent without an md5, unlike the resource built in showPush.
                val data = AddTask.ResListData().also {
                    it.id = textOrResId
                    it.dur = duration.toInt()
                    it.name = AApplication.getTxtString(R.string.message_push)
                    it.poster = ""
                }
                if (mode == 0) {
                    editVoiceTask(originalTaskId, ls, data, mode, day, time, volume, loop)
                }
                editTask(originalTaskId, arrayListOf(textOrResId), "", ls, mode, volume, loop, day, time, weeks)
            }
            dialog.dismiss()
        }

        hideSoftBroad()
    }

    /***
     * 检查原任务的听学机能否即时推送
     */
    private fun pushImme(originalTaskId: String, type: Int, textOrResId: String = "", duration: Long = 0L) {
        // Fetches the task's device list and keeps cached devices whose id text is contained in
        // it. Then it keeps the online ones (onlineState 1), then those MqttUtils.canOperate
        // allows. If any step leaves none, the failure dialog shows.
        getTaskInfo(originalTaskId) { taskInfo ->
            //筛选关联了的听学机
            val pushDevices = DeviceCache.getAllDevices().filter {
                taskInfo.deviceList.contains(it.id.toString())
            }
                .takeIf { it.isNotEmpty() }

            if (pushDevices != null) {
                //筛选在线的听学机
                pushDevices.filter {
                    it.onlineState == 1
                }
                    .takeIf { it.isNotEmpty() }
                    ?.filter {
                        //筛选可操作的听学机
                        MqttUtils.canOperate(it.taskList, true)
                    }
                    ?.takeIf { it.isNotEmpty() }
                    ?: showPushImmeFail()
            } else {
                showPushImmeFail()
            }
        }
    }

    /***
     * 推送到听学机任务
     */
    fun showPush(type: Int, taskId: String, textOrResId: String = "", duration: Long = 0L, md5: String) {

        //外部未指定设备时使用上次推送的设备
        val speakers = if (speakersFromExternal.isEmpty()) MqttShared.lastPushedDevice() else speakersFromExternal

        // Cleared before the picker opens, so a new push starts without preset device or group
        // ids.
        addDeviceGroupIds = ""
        addDeviceIds = ""

        // The callback gives the chosen devices, mode, week string, date, time, volume, loop count
        // and the picked group and device id strings.
        showPushToSpeaker(this, null, speakers, addDeviceIds, addDeviceGroupIds) { dialog, ls, mode, weeks, date, time, volume, loops, deviceGroup, deviceIds ->

            val taskIds = chatMsgs.map { it.taskId }

            // 不存在任务
            if (!taskIds.contains(taskId)) {
                // A card is added only when no card has this taskId yet, as for a new recording or
                // a repush under a fresh id; pushing again from a card that has an id reuses that
                // card.
                insertRecord(taskId, type, textOrResId, duration, deviceIds, deviceGroup)
            }

            // Remembered as the default devices for the next push.
            MqttShared.editLastDevice(MqttUtils.getIds(ls))

            if (type == 0) {

                //即时播放先下发任务
                if (mode == 0) {
                    // Immediate mode sends to the devices first; the server record follows in
                    // every mode.
                    pushTtsTask(taskId, ls, textOrResId, mode, date, time, volume, loops)
                }

                // On success, the card is looked up again by taskId because older pages may have
                // been inserted and shifted positions since the picker opened.
                addTask(taskId, arrayListOf(), textOrResId, ls, mode, volume, loops, date, time, weeks, deviceGroup, deviceIds) {
                    // 推送成功后刷新记录
                    val index = chatMsgs.indexOfFirst { msg -> msg.taskId == taskId }
                    if (index >= 0) chatAdapter.notifyItemChanged(index)
                }
            } else {
                // The md5 from getResById goes with the voice resource; the recording path passes
                // an empty md5.
                val data = AddTask.ResListData().also {
                    it.id = textOrResId
                    it.dur = duration.toInt()
                    it.name = AApplication.getTxtString(R.string.message_push)
                    it.poster = ""
                    it.md5 = md5
                }

                if (mode == 0) {
                    pushVoiceTask(taskId, ls, data, mode, date, time, volume, loops)
                }

                addTask(taskId, arrayListOf(textOrResId), "", ls, mode, volume, loops, date, time, weeks, deviceGroup, deviceIds) {
                    // 推送成功后刷新记录
                    val index = chatMsgs.indexOfFirst { msg -> msg.taskId == taskId }
                    if (index >= 0) chatAdapter.notifyItemChanged(index)
                }
            }
            dialog.dismiss()
        }

        hideSoftBroad()
    }

    /***
     * 展示删除操作
     */
    private fun showDel(tasks: List<PushMessage>) {
        AlertDialog.Builder(this)
            .setMessage(R.string.sure_want_delete_hist)
            .setPositiveButton(R.string.delete) { di, which ->
                val taskIds = tasks.joinToString(",") { it.taskId }

                removeTask(taskIds)
                di.dismiss()
                // Leaves select mode after a delete.
                if (chatAdapter.isSelectMode) chatAdapter.isSelectMode = false

                // Without waiting for the server reply, every busy device whose current task is
                // one of the deleted tasks is told to remove it.
                DeviceCache.getBusyDevices().forEach {
                    //移除听学机上已删除的任务
                    val taskId = it.taskList.taskId
                    if (tasks.any { t -> t.taskId == taskId }) Speaker.with(it).removeTask(it.taskList.taskId)
                }
            }
            .setNegativeButton(R.string.cancel) { di, which -> di.dismiss() }
            .show()
    }

    /***
     * 展示添加常用语
     */
    private fun showAddCommonly(text: String) {
        // Asks for confirmation before saving the card's text as a phrase.
        AlertDialog.Builder(this)
            .setMessage(R.string.sure_add_commonly)
            .setPositiveButton(R.string.tv_add) { di, which ->
                addCommonly(text)
                di.dismiss()
            }
            .setNegativeButton(R.string.cancel) { di, which -> di.dismiss() }
            .show()
    }

    /***
     * 推送任务
     */
    private fun addTask(
        taskId: String,
        resIds: ArrayList<String>,
        txt: String,
        speakers: List<DevicesBean>,
        type: Int,
        volum: Int,
        loop: Int,
        playDay: String,
        playTime: String,
        weeks: String,
        deviceGroups: String,
        devicesIds: String,
        onSuccess: (String) -> Unit = {}
    ) {
        // Builds the request with RequestMap.addTask, then sets is_conflict to no and adds the
        // picked group and device id strings.
        val txtString = AApplication.getTxtString(R.string.message_push)
        val ids = speakers.map { it.id.toString() }
        val map = RequestMap.addTask(
            taskId, txtString, resIds, txt, ids, type, 0, volum, loop, playDay, playTime, weeks,
            MqttUtils.getItcZones(speakers)
        ).also { map ->

            map["is_conflict"] = "no"
            // An empty string is replaced by one space, for example "" becomes " ", so neither key
            // ever carries an empty value.
            map["device_groups"] = deviceGroups.ifEmpty {
                " "
            }
            map["device_ids"] = devicesIds.ifEmpty {
                " "
            }
        }

        // The map goes through parseDataNoZero before sending. onSuccess gets the response data,
        // or an empty string when it is null, and is skipped when ret is false or the reply is
        // null.
        val response = HttpUtil.device().addTask(RequestMap.parseDataNoZero(map))
        Request.request(response, "添加定时任务", object : Result<ResultBean<String>>() {
            override fun get(response: ResultBean<String>?) {
                if (response != null && response.ret) {
                    onSuccess(response.data ?: "")
                }
            }

            // Network failures end here with nothing shown by this screen.
            override fun over(success: Boolean) {}
        })
    }

    /***
     * 修改任务
     */
    fun editTask(
        taskId: String,
        resIds: ArrayList<String>,
        txt: String,
        speakers: List<DevicesBean>,
        type: Int,
        volum: Int,
        loop: Int,
        playDay: String,
        playTime: String,
        weeks: String,
        onSuccess: (String) -> Unit = {}
    ) {
        // Mirrors addTask, but uses the audio-message name for text and voice edits alike, passes
        // taskId as both ids, and sends no device or group id fields.
        val txtString = AApplication.getTxtString(R.string.push_the_audio_message)
        val ids = speakers.map { it.id.toString() }
        val map = RequestMap.editTask(
            taskId, taskId, txtString, resIds, txt, ids, type, 0, volum, loop, playDay, playTime, weeks,
            MqttUtils.getItcZones(speakers)
        ).also { map ->
            map["is_conflict"] = "no"
        }

        // Sent to the editOnlineTask endpoint; success handling matches addTask.
        val response = HttpUtil.device().editOnlineTask(RequestMap.parseDataNoZero(map))
        Request.request(response, "添加定时任务", object : Result<ResultBean<String>>() {
            override fun get(response: ResultBean<String>?) {
                if (response != null && response.ret) {
                    onSuccess(response.data ?: "")
                }
            }

            override fun over(success: Boolean) {}
        })
    }

    /***
     * 上传记录
     */
    fun addRecord(taskId: String, resId: String, txt: String) {

        // Results are not checked: the reply and any failure are ignored.
        val response = HttpUtil.user().addPushRecord(taskId, txt, resId)
        Request.request(response, "", object : Result<ResultBean<String>>() {
            override fun get(response: ResultBean<String>?) {}

            override fun over(success: Boolean) {}
        })
    }

    /***
     * 获取常用语分组数据
     */
    private fun getCommonlyGroup() {
        // Requests groups for the user's industry and replaces the list in place. If the selected
        // group is the one named by the literal below, its phrases are reloaded with an empty id;
        // other selections keep their current phrases.
        val response = HttpUtil.device().getCommonlyGroup(User.industry())

        Request.request(response, "", object : Result<ResultBean<ArrayList<CommonlyGroup>>>() {
            override fun get(response: ResultBean<ArrayList<CommonlyGroup>>?) {
                if (response != null && response.ret) {
                    commonlyGroups.clear()
                    commonlyGroups.addAll(response.data)
                    commonlyGroupAdapter.notifyDataSetChanged()

                    val groupCount = commonlyGroups.size
                    val index = commonlyGroupAdapter.selectedIndex
                    // The range 0..groupCount - 1 keeps the index inside the list; with zero
                    // groups the range is empty and nothing is read.
                    if (index in 0..groupCount - 1) {
                        //刷新列表数据
                        val item = commonlyGroups[commonlyGroupAdapter.selectedIndex]
                        val groupName = item?.name.orEmpty()
                        if (groupName == "常用") {
                            getCommonly("")
                        }
                    }
                }
            }

            override fun over(success: Boolean) {}
        })
    }

    /***
     * 获取常用语列列表
     */
    fun getCommonly(groupId: String) {
        // An empty group id is sent as null, with the user's industry.
        val response = HttpUtil.device().getCommonly(groupId.ifEmpty { null }, "1000", "0", User.industry())

        Request.request(response, "", object : Result<ResultBean<CommonlyData>>() {
            override fun get(response: ResultBean<CommonlyData>?) {
                if (response != null && response.ret) {
                    // An empty result clears the list and shows the empty placeholder; otherwise
                    // the list is replaced and scrolled back to the top.
                    if (response.data.items.size == 0) {
                        //无常用语
                        commonlys.clear()
                        commonlyAdapter.notifyDataSetChanged()
                        rv_commonly_msg_list.visibility = View.GONE
                        ll_no_commonly.visibility = View.VISIBLE
                        return
                    }
                    //有常用语
                    rv_commonly_msg_list.visibility = View.VISIBLE
                    ll_no_commonly.visibility = View.GONE
                    commonlys.clear()
                    commonlys.addAll(response.data.items)
                    commonlyAdapter.notifyDataSetChanged()
                    rv_commonly_msg_list.scrollToPosition(0)
                }
            }

            override fun over(success: Boolean) {}
        })
    }

    /***
     * 获取历史列表
     */
    private fun getHistory() {
        // Loads the newest page with a null cursor and replaces chatMsgs. A full page means more
        // may exist: 15 items set hasMore to true, and 9 set it to false.
        val response = HttpUtil.user().getPushHistory(0, 15, null)
        Request.request(response, "", object : Result<ResultBean<PushHistory>>() {
            override fun get(response: ResultBean<PushHistory>?) {
                if (response != null && response.ret) {
                    chatMsgs.clear()
                    chatMsgs.addAll(response.data.items)
                    chatAdapter.notifyDataSetChanged()
                    // Jumps without animation to the newest card, the last in the list.
                    rv_speaker_chat_record.scrollToPosition(chatMsgs.size - 1)
                    hasMore = response.data.items.size >= 15
                }
            }

            override fun over(success: Boolean) {}
        })
    }

    /***
     * 获取更多的消息列表
     */
    private fun getMoreHistory() {
        // The id of the first card, the oldest loaded, is the cursor, so at least one card must be
        // in chatMsgs.
        loadingMore = true
        val response = HttpUtil.user().getPushHistory(0, 15, chatMsgs[0].id.toString())
        Request.request(response, "", object : Result<ResultBean<PushHistory>>() {
            override fun get(response: ResultBean<PushHistory>?) {
                if (response != null && response.ret) {
                    val items = response.data.items
                    // Older items go in at the front and are announced as a range, so every
                    // existing index moves up by items.size.
                    chatMsgs.addAll(0, items)
                    rv_speaker_chat_record.adapter?.notifyItemRangeInserted(0, items.size)

                    hasMore = items.size >= 15
                }
            }

            override fun over(success: Boolean) {
                // Reset on success and on failure, so paging can try again on the next scroll.
                loadingMore = false
            }
        })
    }

    /***
     * 删除推送消息
     */
    private fun removeTask(ids: String) {
        // Cards are removed only when ret is true, matching each taskId exactly against the
        // comma-split ids.
        val response = HttpUtil.user().removePushHistory(ids)
        Request.request(response, "", object : Result<ResultBean<String>>() {
            override fun get(response: ResultBean<String>?) {
                if (response != null && response.ret) {
                    val taskIds = ids.split(",")
                    chatMsgs.removeAll { it.taskId in taskIds }
                    chatAdapter.notifyDataSetChanged()
                }
            }

            override fun over(success: Boolean) {}
        })
    }

    /***
     * 获取消息在哪个组织发布
     */
    private fun getResById(id: String, onResponse: (ResBean.ItemsBean) -> Unit = {}) {
        // onResponse runs only for a successful reply with non-null data; otherwise the caller's
        // follow-up, such as a push or a redraw, never happens.
        val response = HttpUtil.resource().getResById(id)

        Request.request(response, "", object : Result<ResultBean<ResBean.ItemsBean>>() {
            override fun get(response: ResultBean<ResBean.ItemsBean>?) {
                if (response != null && response.ret) {
                    response.data?.let { onResponse(it) }
                }
            }

            override fun over(success: Boolean) {}
        })
    }

    /***
     * 添加常用语
     */
    private fun addCommonly(commonlyText: String) {
        // On success shows a toast and reloads the groups, which reloads phrases only when the
        // selected group is the one checked there.
        val response = HttpUtil.device().addCommonly(commonlyText, User.industry())

        Request.request(response, "", object : Result<ResultBean<String>>() {
            //成功后刷新常用语分组数据
            override fun get(response: ResultBean<String>?) {
                if (response != null && response.ret) {
                    ToastUtil.show(R.string.add_commonly_success)
                    getCommonlyGroup()
                }
            }

            override fun over(success: Boolean) {}
        })
    }

    /***
     * 获取任务影响的范围
     */
    private fun getTaskInfo(taskId: String, onSuccess: (TaskInfo) -> Unit = {}) {
        // onSuccess runs only when ret is true.
        val response = HttpUtil.device().getTaskInfo(taskId)

        Request.request(response, "", object : Result<ResultBean<TaskInfo>>() {
            override fun get(response: ResultBean<TaskInfo>?) {
                if (response != null && response.ret) {
                    onSuccess(response.data)
                }
            }

            override fun over(success: Boolean) {}
        })
    }

    /****
     * 获取推送失败原因
     */
    private fun getFailInfo(taskId: String, onSuccess: (List<FailInfo>) -> Unit) {
        // Null data becomes an empty list, so callers can simply test isNotEmpty.
        val response = HttpUtil.user().getFailInfo(taskId)

        Request.request(response, "", object : Result<ResultBean<List<FailInfo>>>() {
            override fun get(response: ResultBean<List<FailInfo>>?) {
                if (response != null && response.ret) {
                    onSuccess(response.data.orEmpty())
                }
            }

            override fun over(success: Boolean) {}
        })
    }

    /***
     * 关闭软键盘
     */
    fun closeKey() {
        // Hides the keyboard through the decor view's window token; without a decor view nothing
        // happens.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val decorView = window.peekDecorView()
        if (decorView != null) {
            imm.hideSoftInputFromWindow(decorView.windowToken, 0)
        }
    }

    fun initStatusBarColor() {
        // On API 21 and 22 the status bar is colored from statubar_color with translucency
        // cleared. On 19, 20 and 23 or above it is made translucent instead, and below 19 nothing
        // changes.
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION_CODES.LOLLIPOP == Build.VERSION.SDK_INT || Build.VERSION_CODES.LOLLIPOP_MR1 == Build.VERSION.SDK_INT) {
                // 5.0/5.1 直接设置状态栏颜色
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                if (Build.VERSION.SDK_INT >= 21) {
                    window.statusBarColor = resources.getColor(R.color.statubar_color)
                }
            } else
                window.attributes.flags = window.attributes.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        }
    }

    /***
     * 检测机构是否到期，可推送时执行操作
     */
    private fun requestOrgExpire(function: () -> Unit) {
        //非家庭版需要判断
        if (!User.isFamily() && User.orgId() != -1L) {
            // Accounts that are not family accounts and have an org id other than -1 ask the
            // server every time. The result is stored, and the action runs only when canPush is
            // true; otherwise the expiry dialog shows.
            val presenter = PushDeviceSelectPresenter.newInstance()
            presenter.requestOrgExpire { orgExpireBean ->
                mOrgExpireBean = orgExpireBean
                if (orgExpireBean.canPush) {
                    function.invoke()
                } else {
                    showOvertimeOrgTipDialog(mOrgExpireBean)
                }
            }
        } else {
            // Family accounts and accounts without an org reset the stored result to a default
            // bean and run the action at once.
            mOrgExpireBean = OrgExpireResponse.OrgExpireBean()
            function.invoke()
        }
    }

    /**
     * The right icon opens PushConfigActivity and the left one goes through onBackPressed, so the
     * same back steps apply.
     */
    private fun initTitleBar() {
        title_bar.run {
            setRightImage(R.drawable.icon_setting)
            setTitle(R.string.message_push)
            setBackgroundC(R.drawable.bg_white)
            setLeftImage(R.drawable.nav_btn_back_black)
            onClick(
                { this@SpeakerChatActivity.startActivity<PushConfigActivity>() },
                { onBackPressed() }
            )
        }
    }

    override fun onPause() {
        super.onPause()
        // Saves the editor text as a draft and clears the editor, then leaves select mode and
        // closes the panel, so onResume puts the draft back on a plain screen.
        SpeakerShared.setDraft(et_input_text.text.toString())
        et_input_text.setText("")
        hideSoftBroad()

        if (chatAdapter.isSelectMode) chatAdapter.isSelectMode = false
        if (ll_commonly_list_container.visibility == View.VISIBLE) toggleChatTools()
    }

    override fun onResume() {
        super.onResume()
        //草稿箱处理（外部传入优先/草稿箱其次）
        val draft = if (ttsFromExternal.isNotEmpty()) ttsFromExternal else SpeakerShared.getDraft()
        // Text from an external tts extra wins over the saved draft. Any non-empty text puts the
        // screen into text mode, which opens the keyboard.
        et_input_text.setText(draft)
        et_input_text.setSelection(et_input_text.length())

        if (draft.isNotEmpty()) {
            currentInputMode = INPUT_MODE_TEXT
        }
        //主要界面初始化完成之后，再获取常用语
        if (rv_commonly_group_list.adapter != null) {
            // Reloads groups on each resume once the group list has its adapter, on top of the
            // delayed first load from onCreate.
            getCommonlyGroup()
        }

        Speaker.sendNull()
    }
}
