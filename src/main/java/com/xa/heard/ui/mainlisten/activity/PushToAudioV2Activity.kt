/*
 * Collects one or more audio resources and the push settings (target speakers, immediate or timed
 * play, order, loop count, minimum play length, volume), then hands the task to
 * PushToAudioV2Presenter. As the PushToAudioV2View, the activity lets the presenter read the
 * current choices through getters that query the custom widgets. Resources arrive in one of three
 * ways: a "resId" extra starts a detail fetch that ends in getResSuccess, a "res" extra carries
 * one item, or a "date"/"resList" flag means initIntent has filled the shared mTempResList.
 * resListAll holds the full ordered list, and resList holds what the adapter shows. A push starts
 * from a radio-button click and passes through onClick, push(), push(list) and pushNow.
 */
package com.xa.heard.ui.mainlisten.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.AlreadyAddAudioAdapter
import com.xa.heard.constant.MQTTConstantTopic
import com.xa.heard.eventbus.DeleteRes
import com.xa.heard.eventbus.PushToListen
import com.xa.heard.listner.GetHourAndMinute
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.mqtt.MQTTManager
import com.xa.heard.model.mqtt.MqttUtils
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.model.network.ResBean
import com.xa.heard.presenter.DeviceGroupPresenter
import com.xa.heard.ui.mainlisten.presenter.PushToAudioV2Presenter
import com.xa.heard.ui.mainlisten.view.PushToAudioV2View
import com.xa.heard.utils.NetStateUtil
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.util.AntiShake
import com.xa.heard.utils.rxjava.util.DialogUtil
import com.xa.heard.utils.shared.MqttShared
import com.xa.heard.utils.shared.SpeakerShared
import com.xa.heard.utils.shared.StudyTaskToDeviceShared
import com.xa.heard.utils.shared.User
import com.xa.heard.viewmodel.OrgThemeViewModel
import com.xa.heard.widget.dialog.ChangeOrgDialog
import com.xa.heard.widget.scrollview.StickyScrollView
import com.xa.heard.widget.speaker.PlayModeChooseView
import com.xa.heard.widget.speaker.PlayTimeChooseView
import com.xa.heard.widget.speaker.PlayVolumChooseView
import com.xa.heard.widget.speaker.SpeakerSelectView

import java.util.Collections

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class PushToAudioV2Activity : AActivity(), PushToAudioV2View, View.OnClickListener {
    /**
     * Read from the "isEdit" extra; when true, whenIsEdit restores a previous task's settings from
     * the intent.
     */
    private var isEdit: Boolean = false
    /**
     * Zero means the launch is not tied to a study task; pushTaskId records shared data only when
     * this is non-zero.
     */
    private var mStudyTaskId: Long = 0
    /**
     * The adapter's backing list. It is created once in initResRecycler with only the first
     * resource, then refilled by openOrFold with either the first item or every item.
     */
    private var resList: MutableList<ResBean.ItemsBean>? = null
    private var addResAdapter: AlreadyAddAudioAdapter? = null
    private var mPushToAudioV2Presenter: PushToAudioV2Presenter? = null
    /**
     * True while the expanded resource list is moved into ll_top; toggled by onResMoreClick and
     * checked by onBackPressed.
     */
    private var resListOpen: Boolean = false
    private var totalCount: Int = 0
    private var onTimePlay: Boolean = false
    /**
     * Recomputed on every push(); set when any selected device has type "hlbox" or "HL-BOX-F002",
     * which makes push(list) ask for confirmation above 20 tasks.
     */
    private var hasListenBox = false
    /**
     * 0 plays once, 1 loops without limit, and larger values give the repeat count; onClick maps
     * the dialog's choice into this range.
     */
    private var loopType: Int = 0
    /**
     * 0 means immediate play. Other values come from the time chooser's mode, and getPlayTime
     * treats 1 as a timing time and 2 as a repeat time.
     */
    private var playType: Int = 0
    private var taskName: String = ""
    private var playDay: String? = null
    private var playTime: String? = null
    /**
     * Set by the RadioGroup's checked-change listener, which fires inside the button's click
     * before its OnClickListener runs. A tap that changes the selection therefore only switches
     * layouts, and a tap on the already-checked button pushes.
     */
    private var isCheckEvent = false
    /**
     * Minimum play length in minutes, with 0 meaning unset; choosePlayTimeLong computes
     * hours*60+minutes, so 1 h 30 min gives 90.
     */
    private var playTimeLong: Int = 0
    private var taskWeek: String? = ""
    private var currentTaskId: String? = null
    /**
     * Authoritative resource list in push order; drag moves swap it and deleteRes removes from it.
     */
    private val resListAll: MutableList<ResBean.ItemsBean> = mutableListOf()
    /**
     * Runs delayed UI steps (scrolls and the edit-mode restore) after the current layout pass.
     */
    private val handler: Handler = Handler()
    private val netStateUtil: NetStateUtil = NetStateUtil()
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_push_to_audio)
        //注册eventbus
        EventBus.getDefault().register(this)
        netStateUtil.listen(findViewById(R.id.net_tip_view), this);
        netStateUtil.setShowNetState(true)
        mPushToAudioV2Presenter = PushToAudioV2Presenter.newInstance(this)
        mPushToAudioV2Presenter!!.setmContext(this)

        // Without a cached device the screen closes before the title bar or listeners are set up.
        // The warning text differs when the user belongs to more than one organization.
        if (!DeviceCache.hasDevice()) {
            //用户有多个机构时提示当前机构无设备
            if (User.numOfOrgs() > 1) {
                ToastUtil.warn(getString(R.string.org_not_device))
            } else {
                ToastUtil.warn(getString(R.string.not_device_data))
            }
            finish()
            return
        }
        initTitleBar(mContext.getString(R.string.push_to_audio))
        mTitleBar.setRightText(R.string.question_bank_right_btn_name)
        if (onTimePlay) {
            // Scrolls to the bottom after 100 ms instead of at once, so the views are laid out
            // first.
            handler.postDelayed({ kotlin.run { findViewById<StickyScrollView>(R.id.scrollView).fullScroll(ScrollView.FOCUS_DOWN) } }, 100)
        }
        //发送客户端在线消息
        MQTTManager.getInstance().sendMessageToTopic(MQTTConstantTopic.MClientIsLiveTopic, "{}")
        initListeners()
    }

    override fun getResId(): String = intent.getStringExtra("resId") ?: ""

    /**
     * Result of the resId detail fetch. It replaces resListAll with the single item, and a null
     * description becomes two spaces. The item is also appended to the presenter's taskList, which
     * getTaskList returns for resId launches.
     */
    override fun getResSuccess(audioBean: ResBean.ItemsBean) {
        if (audioBean.descr == null) audioBean.descr = "  "
        totalCount = 1
        resListAll.clear()
        resListAll.add(audioBean)
        try {
            initResRecycler(totalCount)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        mPushToAudioV2Presenter!!.taskList.add(audioBean)
    }

    /**
     * A resId launch uses the presenter's list, which is filled when the details arrive. Otherwise
     * the list holds the single "res" extra, or the shared mTempResList when "date" or "resList"
     * is set.
     */
    override fun getTaskList(): MutableList<ResBean.ItemsBean> {
        val list = mutableListOf<ResBean.ItemsBean>()
        if (!TextUtils.isEmpty(intent.getStringExtra("resId"))) {
            return mPushToAudioV2Presenter!!.taskList
        } else intent.getSerializableExtra("res")?.run {
            intent.getSerializableExtra("res").let {
                list.add(it as ResBean.ItemsBean)
            }
        } ?: (intent.getStringExtra("date") ?: intent.getStringExtra("resList"))?.run {
            list.addAll(mTempResList)
        }
        return list
    }

    override fun getSelectDevice(): MutableList<DevicesBean> {
        // Filters cached devices down to those whose id is currently selected in the speaker
        // selector.
        return DeviceCache.getDevices { devicesBean -> findViewById<SpeakerSelectView>(R.id.ssv_speaker_selector).getSelectedSpeakerIds().contains(devicesBean.id) }
    }

    override fun getContext(): Context = this

    /**
     * Presenter callback with the created task id. For study-task launches, it stores the task id,
     * the study task id and the resource ids of resListAll in StudyTaskToDeviceShared.
     */
    override fun pushTaskId(taskId: String) {
        if (mStudyTaskId != 0L) {
            StudyTaskToDeviceShared.editTaskId(taskId)
            StudyTaskToDeviceShared.editStudyTaskId(mStudyTaskId)
            StudyTaskToDeviceShared.editTaskRes(mPushToAudioV2Presenter?.getResIds(resListAll))
        }
    }

    override fun pushDeviceFail(msg: String) {
    }

    override fun getPlayType(): Int = playType
    override fun getLoopMode(): Int = loopType
    /**
     * Immediate play always reports order 0; otherwise the value comes from the play-order
     * chooser.
     */
    override fun getOrder(): Int = if (playType == 0) 0 else findViewById<PlayModeChooseView>(R.id.pmcv_play_order).getChooseOrder()
    override fun getPlayTime(): String = if (playType == 1) findViewById<PlayTimeChooseView>(R.id.ptcv_play_time_chooser).getChooseTimingTime()
    else if (playType == 2) findViewById<PlayTimeChooseView>(R.id.ptcv_play_time_chooser).getChooseRepeatTime() else ""

    override fun getPlayDate(): String = findViewById<PlayTimeChooseView>(R.id.ptcv_play_time_chooser).getChooseDay()
    override fun getPlayWeek(): String = findViewById<PlayTimeChooseView>(R.id.ptcv_play_time_chooser).getChooseWeeks()
    /**
     * Builds the name from the first resource, so resListAll must not be empty. With one item, a
     * name containing the message_push text gets the one_audio suffix and any other name gets
     * one_res. With several items, the how_topic_count_res template has "*" replaced by the first
     * name and "-" by the count; for example, 4 items put the first name and "4" into the
     * template.
     */
    override fun getTaskName(): String {
        var finalName = "..."
        var num = resListAll.size
        val name = resListAll[0].getName()
        if (num == 1) {
            if (name.contains(mContext.getString(R.string.message_push)))
                finalName = name + mContext.getString(R.string.one_audio)
            else finalName = name + mContext.getString(R.string.one_res)
        } else {
            val tips: String = mContext.getString(R.string.how_topic_count_res)
            finalName = tips.replace("*", name).replace("-", "" + num)
        }
        return finalName
    }


    override fun getDeviceGroups(): String =
            findViewById<SpeakerSelectView>(R.id.ssv_speaker_selector).getAddDeviceGroupIds()

    override fun getDevicesIds(): String =
            findViewById<SpeakerSelectView>(R.id.ssv_speaker_selector).getAddDeviceIds()

    override fun getVolume(): Int = findViewById<PlayVolumChooseView>(R.id.pvcv_play_volum_chooser).getVolum()
    /**
     * Fills resListAll and the presenter's taskList according to the launch extras. The resId path
     * only starts a fetch, leaving the list empty until getResSuccess. Only the "resList" path
     * closes the screen when the shared list is empty.
     */
    override fun initData(savedInstanceState: Bundle?) {
        var resId = intent.getStringExtra("resId")
        if (!TextUtils.isEmpty(resId)) {
            mPushToAudioV2Presenter!!.getResDetail(resId ?: "")
        } else {
            if (intent.getSerializableExtra("res") != null) {
                intent.getSerializableExtra("res").let {
                    val res = it as ResBean.ItemsBean
                    resListAll.add(res)
                    mPushToAudioV2Presenter!!.taskList.add(res)
                }
            } else if (intent.getStringExtra("date") != null) {
                resListAll.addAll(mTempResList)
                mPushToAudioV2Presenter!!.taskList.addAll(resListAll)
            } else if (intent.getStringExtra("resList") != null) {
                resListAll.addAll(mTempResList)
                if (resListAll.isEmpty()) {
                    ToastUtil.show(R.string.not_push_data)
                    finish()
                    return
                }
                mPushToAudioV2Presenter!!.taskList.addAll(resListAll)
            }
        }

        mStudyTaskId = intent.getLongExtra("studyTaskId", 0)
        isEdit = intent.getBooleanExtra("isEdit", false)
        // Reset to immediate play before whenIsEdit, which may override it from the "task_type"
        // extra.
        playType = 0
        whenIsEdit()

        // Play order is offered only for three or more resources; with 2 items the chooser is
        // hidden.
        if (resListAll.size < 3) {
            findViewById<PlayModeChooseView>(R.id.pmcv_play_order).visibility = View.GONE
        }
        // The "on_time" launch preselects the timing mode (1), unfolds the time chooser and
        // scrolls it into view.
        if (intent.getBooleanExtra("on_time", false)) {
            onTimePlay = true
            findViewById<PlayTimeChooseView>(R.id.ptcv_play_time_chooser).setDefault(1)
            findViewById<PlayTimeChooseView>(R.id.ptcv_play_time_chooser).fold(false)
            handler.postDelayed({ kotlin.run { findViewById<StickyScrollView>(R.id.scrollView).fullScroll(ScrollView.FOCUS_DOWN) } }, 100)
        }
        // The list is built here only when resources are already known; for resId launches,
        // getResSuccess builds it later.
        if (resListAll.size > 0) {
            try {
                totalCount = resListAll.size
                initResRecycler(totalCount)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Restores the previous task's choices from the intent. A missing volume, or a volume of -1,
     * falls back to SpeakerShared. Missing "macs" falls back to the last pushed devices, split on
     * commas with trailing empty parts dropped ("a,b," gives a and b).
     */
    private fun whenIsEdit() {

        if (isEdit) {
            //上一次选择的信息
            playTimeLong = intent.getIntExtra("playTimeLong", playTimeLong)
            loopType = intent.getIntExtra("loopType", loopType)
            taskName = intent.getStringExtra("task_name") ?: ""
            playType = intent.getIntExtra("task_type", playType)
            playTime = intent.getStringExtra("play_time")
            playDay = intent.getStringExtra("play_day")
            var volumNum = intent.getIntExtra("volume", SpeakerShared.getVolume())
            if (volumNum == -1) {
                volumNum = SpeakerShared.getVolume()
            }
            taskWeek = intent.getStringExtra("task_week")
            currentTaskId = intent.getStringExtra("currentTaskId")
            var macs: String = intent.getStringExtra("macs") ?: MqttShared.lastPushedDevice()
            var deviceIds: String = intent.getStringExtra("device_ids") ?: ""
            var groupIds: String = intent.getStringExtra("device_groups") ?: ""
            findViewById<SpeakerSelectView>(R.id.ssv_speaker_selector).setAddDeviceGroupIdsAndDeviceIds(groupIds, deviceIds)
            findViewById<SpeakerSelectView>(R.id.ssv_speaker_selector).setDefaultChooseSpeakerIds(
                macs.split(",").dropLastWhile { it.isEmpty() })
            // The widget restore runs 200 ms later, on the UI thread, after the custom views have
            // been laid out.
            handler.postDelayed(Runnable {
                runOnUiThread {
                    if (playTimeLong != 0) {
                        //至少播放几分钟
                        findViewById<TextView>(R.id.tv_play_time_long).text =
                            mContext.getString(R.string.at_mine).replace("*", "" + playTimeLong)
                    }
                    // Label mapping: 1 shows "unlimited", values above 1 put the count into
                    // at_all_over, and 0 shows it with "1".
                    when (loopType) {
                        1 -> findViewById<TextView>(R.id.tv_play_times).setText(R.string.unlimited)
                        else -> {
                            if (loopType > 1) findViewById<TextView>(R.id.tv_play_times).text =
                                mContext.getString(R.string.at_all_over).replace("*", "" + loopType)
                            else if (loopType == 0) findViewById<TextView>(R.id.tv_play_times).text =
                                mContext.getString(R.string.at_all_over).replace("*", "1")
                        }
                    }

                    var dateTime: DateTime?
                    try {
                        // Parses day and time together. If the values are absent or unparsable,
                        // the exception is caught and the current time is used instead.
                        dateTime = DateTime.parse(playDay + " " + playTime, DateTimeFormat.forPattern("YYYY-MM-dd HH:mm:ss"))
                    } catch (e: Exception) {
                        dateTime = null
                        e.printStackTrace()
                    }
                    dateTime = dateTime ?: DateTime.now()
                    if (playType != 0) {
                        // Checking the radio here fires the checked-change listener and sets
                        // isCheckEvent; it is cleared at the end of this block so that the next
                        // tap on the checked button pushes.
                        findViewById<RadioGroup>(R.id.rg_push_audio_to_speaker).check(R.id.rb_push_audio_timing)//选中定时播放
                        findViewById<PlayTimeChooseView>(R.id.ptcv_play_time_chooser).setDefault(playType, taskWeek!!, dateTime, dateTime.hourOfDay().get(), dateTime.minuteOfHour().get())
                    } else {
                        findViewById<RadioGroup>(R.id.rg_push_audio_to_speaker).check(R.id.rb_push_audio_imme)//选中立即播放
                    }
                    findViewById<PlayVolumChooseView>(R.id.pvcv_play_volum_chooser).setDefault(volumNum)
                    isCheckEvent = false
                }
            }, 200)
        }
        // Applied whether or not the screen is in edit mode; the default is 0.
        val order: Int = intent.getIntExtra("order", 0)
        findViewById<PlayModeChooseView>(R.id.pmcv_play_order).setDefault(order)

    }

    private fun initListeners() {
        // The title's right button opens the organization switcher. After a switch, the theme is
        // refreshed and the speaker selector is folded.
        mTitleBar.setRightOnclick {
            val dialog = ChangeOrgDialog(context)
            dialog.onChange {
                OrgThemeViewModel.changeTheme()
                findViewById<SpeakerSelectView>(R.id.ssv_speaker_selector).fold(true)
            }
            dialog.show()
        }
        // Only switches the layout for the chosen mode; pushing is left to onClick.
        findViewById<RadioGroup>(R.id.rg_push_audio_to_speaker).setOnCheckedChangeListener { group: RadioGroup, checkedId: Int ->
            isCheckEvent = true
            when (checkedId) {
                R.id.rb_push_audio_imme -> tvAttr(false)
                R.id.rb_push_audio_timing -> tvAttr(true)
            }
        }
        findViewById<RelativeLayout>(R.id.rl_play_time_long).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.ll_choose_play_times).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_push_audio_imme).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_push_audio_timing).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Recreates the presenter if it has been cleared. The speaker selector is unfolded on
        // every resume except the first, since isFirst becomes false in onPause.
        if (mPushToAudioV2Presenter == null) {
            mPushToAudioV2Presenter = PushToAudioV2Presenter.newInstance(this)
            mPushToAudioV2Presenter!!.setmContext(this)
        }
        if (!isFirst) findViewById<SpeakerSelectView>(R.id.ssv_speaker_selector).fold(false)
        Speaker.sendNull()
    }

    /**
     * Sets up the drag-sortable list, initially showing only the first resource. Each drag move
     * swaps the same positions in resListAll, which keeps the pushed order equal to the shown
     * order. When a drag ends, openOrFold refreshes the display. totalCount only feeds the "added"
     * count label.
     */
    @SuppressLint("SetTextI18n")
    private fun initResRecycler(totalCount: Int) {
        if (resList == null) {
            resList = arrayListOf<ResBean.ItemsBean>()
            resList!!.add(resListAll[0])
        }
        findViewById<RecyclerView>(R.id.rv_added_res).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_added_res).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rv_added_res).isNestedScrollingEnabled = false
        addResAdapter = AlreadyAddAudioAdapter(R.layout.adapter_already_push_item, resList)
        findViewById<RecyclerView>(R.id.rv_added_res).adapter = addResAdapter
        val callback1 = ItemDragAndSwipeCallback(addResAdapter)
        val itemTouchHelper = ItemTouchHelper(callback1)
        itemTouchHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.rv_added_res))
        addResAdapter!!.enableDragItem(itemTouchHelper, R.id.iv_drag, true)
        addResAdapter!!.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragMoving(source: RecyclerView.ViewHolder?, from: Int, target: RecyclerView.ViewHolder?, to: Int) {
                Collections.swap(resListAll, from, to)
            }

            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                openOrFold()
            }

            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
            }
        })
        findViewById<TextView>(R.id.tv_already_added).text = mContext.getString(R.string.add_audio_at_count).replace("*", "" + totalCount)
        notifyResSizeChange()
    }

    /**
     * Rebinds the header tap to onResMoreClick after each rebuild.
     */
    private fun notifyResSizeChange() {
        findViewById<LinearLayout>(R.id.ll_res_clos)
        findViewById<LinearLayout>(R.id.ll_title_add_res).setOnClickListener(onResMoreClick)
    }

    /**
     * Moves ll_res between ll_content (at index 0) and ll_top. While expanded, it hides the scroll
     * view and radio group so the full list fills the screen. openOrFold then refills the adapter.
     */
    private val onResMoreClick = View.OnClickListener { v: View? ->
        resListOpen = !resListOpen
        if (resListOpen) {
            findViewById<LinearLayout>(R.id.ll_content).removeView(findViewById<LinearLayout>(R.id.ll_res))
            findViewById<LinearLayout>(R.id.ll_top).addView(findViewById<LinearLayout>(R.id.ll_res))
        } else {
            findViewById<LinearLayout>(R.id.ll_top).removeView(findViewById<LinearLayout>(R.id.ll_res))
            findViewById<LinearLayout>(R.id.ll_content).addView(findViewById<LinearLayout>(R.id.ll_res), 0)
        }
        findViewById<StickyScrollView>(R.id.scrollView).visibility = if (resListOpen) View.GONE else View.VISIBLE
        findViewById<RadioGroup>(R.id.rg_push_audio_to_speaker).visibility = if (resListOpen) View.GONE else View.VISIBLE
        openOrFold()
    }

    /**
     * While the list is expanded, Back folds it by simulating a header tap instead of leaving the
     * screen.
     */
    override fun onBackPressed() {
        if (resListOpen) findViewById<View>(R.id.ll_title_add_res).performClick()
        else super.onBackPressed()
    }

    /**
     * EventBus request to remove the resource at deleteRes.pos, used as an index into resListAll.
     * The last remaining item cannot be removed. Below three items the order chooser is folded and
     * hidden; at three or more it reappears only for timed play.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deleteRes(deleteRes: DeleteRes) {
        if (resListAll.size == 1) {
            ToastUtil.warn(mContext.getString(R.string.one_audio_not_del))
            return
        }
        resListAll.removeAt(deleteRes.pos)
        openOrFold()
        if (resListAll.size < 3) {
            findViewById<PlayModeChooseView>(R.id.pmcv_play_order).fold(true)
            findViewById<PlayModeChooseView>(R.id.pmcv_play_order).visibility = View.GONE
        } else {
            if (playType!=0) findViewById<PlayModeChooseView>(R.id.pmcv_play_order).visibility = View.VISIBLE
        }
    }

    private fun getCurrentTaskId() = currentTaskId ?: ""

    /**
     * Expanded mode shows every resource with the drag hint and unfold icon; folded mode shows
     * only the first item. Exceptions from the list or adapter are printed, and the count label is
     * updated from resListAll either way.
     */
    private fun openOrFold() {
        val ivArrows = findViewById<ImageView>(R.id.iv_collapse_already_add_audio)
        ivArrows.visibility = View.VISIBLE
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        val line01 = findViewById<View>(R.id.line_01)
        try {
            if (resListOpen) {
                //长按
                if (resListAll.size >= 1) {
                    tvTitle.setText(R.string.long_press_and_drag)
                    resList!!.clear()
                    resList!!.addAll(resListAll)
                    Glide.with(applicationContext).load(R.drawable.icon_unfold).into(ivArrows)
                    addResAdapter!!.setNewData(resList)
                    line01.visibility = View.GONE
                }
            } else {
                tvTitle.setText(R.string.expand_and_adjust)
                resList!!.clear()
                resList!!.add(resListAll[0])
                Glide.with(applicationContext).load(R.drawable.icon_collapse).into(ivArrows)
                addResAdapter!!.setNewData(resList)
                line01.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        findViewById<TextView>(R.id.tv_already_added).text = mContext.getString(R.string.add_audio_at_count).replace("*", "" + resListAll.size)
        notifyResSizeChange()
    }

    /**
     * Cleared in onPause; onResume uses it to skip unfolding the speaker selector on the first
     * resume.
     */
    private var isFirst = true
    override fun onClick(v: View) {
        // Taps on an id that AntiShake reports are dropped.
        if (AntiShake.instance().check(v.id)){
            return
        }
        when (v.id) {
            R.id.ll_choose_play_times -> {
                DialogUtil.dialogChooseTimes(this@PushToAudioV2Activity, loopType, object : DialogUtil.OnDialogChosTimesCallBack {
                    override fun setLoopTimes(times: Int, timesName: String) {
                        findViewById<TextView>(R.id.tv_play_times).text = timesName
                        // Dialog value 11 becomes 1 (unlimited), 1 becomes 0 (once), and other
                        // values stay as counts; for example, 5 gives loopType 5.
                        loopType = if (times == 11) 1  else if (times == 1) 0 else times
                    }
                })
            }
            R.id.rb_push_audio_imme -> {
                // Pushes only when this button was already checked before the tap; a tap that
                // changed the selection just clears the flag.
                if (findViewById<RadioButton>(R.id.rb_push_audio_imme).isChecked && !isCheckEvent) {
                    isCheckEvent = false
                    playType = 0
                    push()
                    return
                } else isCheckEvent = false
            }
            R.id.rb_push_audio_timing -> {
                if (findViewById<RadioButton>(R.id.rb_push_audio_timing).isChecked && !isCheckEvent) {
                    isCheckEvent = false
                    // The timing mode comes from the chooser at push time, so 1 (timing) or 2
                    // (repeat) reaches getPlayTime.
                    playType = findViewById<PlayTimeChooseView>(R.id.ptcv_play_time_chooser).getChooseMode()
                    push()
                    return
                } else isCheckEvent = false
            }
            R.id.rl_play_time_long -> choosePlayTimeLong()
        }
    }

    /**
     * The minimum-length row and its divider show only in timed mode. Play order also needs at
     * least three resources.
     */
    private fun showAboutOntime(isOntime: Boolean) {
        findViewById<View>(R.id.rl_play_time_long).visibility = if (isOntime) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_getval_ambit).visibility = if (isOntime) View.VISIBLE else View.GONE
        findViewById<PlayModeChooseView>(R.id.pmcv_play_order).visibility = if (isOntime && resListAll.size>=3) View.VISIBLE else View.GONE

    }

    /**
     * Gives the selected mode's button the wider 3:2 weight.
     */
    private fun tvAttr(isOntime: Boolean) {
        showAboutOntime(isOntime)
        val layoutParams1 = LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT, if (isOntime) 2F else 3F)
        findViewById<RadioButton>(R.id.rb_push_audio_imme).layoutParams = layoutParams1
        val layoutParams2 = LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT, if (isOntime) 3F else 2F)
        findViewById<RadioButton>(R.id.rb_push_audio_timing).layoutParams = layoutParams2
    }

    /**
     * Checks run in this order before any confirmation dialog. An unlimited loop in timed mode
     * needs a minimum length. At least one speaker must be selected, and the resource list must
     * not be empty.
     */
    private fun push() {

        if (loopType == 1 && playTimeLong == 0 && getPlayType() != 0) {//不限次数循环时必须设置至少播放时长
            Toast.makeText(this, R.string.cyclic_tasks_must_time, Toast.LENGTH_SHORT).show()
            return
        }
        val selectSpeakerIds : List<Long> = findViewById<SpeakerSelectView>(R.id.ssv_speaker_selector).getSelectedSpeakerIds()
        val ticket: List<DevicesBean?> = DeviceCache.getDevices { devicesBean -> selectSpeakerIds.contains(devicesBean.id) }
        if (ticket.isEmpty()) {
            ToastUtil.show(R.string.tips_please_select_device)
            return
        }
        if (taskList.isEmpty()) {
            ToastUtil.show(R.string.res_loading)
            return
        }
        hasListenBox = false
        // Writes the chooser's volume into each selected device and flags listen-box device types.
        ticket.forEach {
            it?.vol = findViewById<PlayVolumChooseView>(R.id.pvcv_play_volum_chooser).getVolum()
            if (TextUtils.equals(it?.device_type,"hlbox")||TextUtils.equals(it?.device_type,"HL-BOX-F002")){
                hasListenBox = true
            }
        }

        // For timing mode, "00:00" is expanded to "00:00:00"; other values are used as returned.
        val playTime = when (getPlayType()) {
            1 -> if (findViewById<PlayTimeChooseView>(R.id.ptcv_play_time_chooser).getChooseTimingTime() == "00:00") "00:00:00" else findViewById<PlayTimeChooseView>(R.id.ptcv_play_time_chooser).getChooseTimingTime()
            else -> ""
        }
        if (getPlayType() == 1) {
            val timeTip: String
            val playTime = DateTime.parse("${findViewById<PlayTimeChooseView>(R.id.ptcv_play_time_chooser).getChooseDay()} $playTime", DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"))
            // Rejects times less than 30 seconds ahead. With the clock at 10:00:00, a choice of
            // 10:00:20 is not yet past, so it gets choose_previous_time_tips; 09:59:00 gets
            // choose_too_late_tips.
            if (playTime.minusSeconds(30).isBeforeNow) {
                timeTip = if (playTime.isBeforeNow) mContext.getString(R.string.choose_too_late_tips) else mContext.getString(R.string.choose_previous_time_tips)

                AlertDialog.Builder(this).setMessage(timeTip)
                        .setNegativeButton(R.string.again_choose) { dialog, which -> dialog.dismiss() }
                        .show()
                return
            }
        }
        // With one device, a volume field below 10 or above 90 triggers a warning before pushing.
        // With several devices, a dialog always asks to confirm the device count.
        if (ticket.size == 1) {
            val volValue = ticket[0]?.volume
            if (volValue != null && (volValue >= 0 && volValue < 10) || volValue!! > 90) {
                val vol = AlertDialog.Builder(mContext)
                        .setTitle(R.string.notice)
                        .setMessage(if (volValue!! < 10) mContext.getString(R.string.volume_below_10_tips) else mContext.getString(R.string.volume_over_90_tips))
                        .setPositiveButton(R.string.continue_to_push) { dialog: DialogInterface?, which: Int ->
                            push(ticket)
                        }
                        .setNegativeButton(R.string.give_up_to_push) { dialog, which -> dialog.dismiss() }
                        .create()
                vol.show()
            } else {
                push(ticket)
            }
        } else {
            val vol = AlertDialog.Builder(mContext)
                    .setTitle(R.string.kind_tips)
                    .setMessage(mContext.getString(R.string.push_count_on_device).replace("*", "" + ticket.size))
                    .setPositiveButton(R.string.continue_to_push) { dialog: DialogInterface?, which: Int ->
                        push(ticket)
                    }
                    .setNegativeButton(R.string.give_up_to_push) { dialog, which -> dialog.dismiss() }
                    .create()
            vol.show()
        }
    }

    /**
     * When a listen box is selected and more than 20 tasks are queued, the user must confirm
     * before pushing.
     */
    private fun push(list: List<DevicesBean?>){
        if (hasListenBox&&taskList.size>20){
            AlertDialog.Builder(mContext)
                    .setTitle(mContext.getString(R.string.kind_tips))
                    .setMessage(mContext.getString(R.string.push_audio_option_20_tip))
                    .setPositiveButton(mContext.getString(R.string.continue_to_push)) { dialog: DialogInterface?, which: Int ->
                        pushNow(list)
                    }
                    .setNegativeButton(mContext.getString(R.string.give_up_to_push)) { dialog, which -> dialog.dismiss() }
                    .create().show()
        }else{
            pushNow(list)
        }

    }

    /**
     * Treats the length as unlimited when its label contains the not_limited text. Immediate play
     * sends order 0 and length 0. After handing off to the presenter, it stores the device ids,
     * saves the push data, records the group selection and posts PushToListen.
     */
    private fun pushNow(ticket: List<DevicesBean?>) {
        val isUnlimited = findViewById<TextView?>(R.id.tv_play_time_long).text.toString().contains(mContext.getString(R.string.not_limited))
        if (playType == 0) {
            mPushToAudioV2Presenter!!.pushTask(getCurrentTaskId(), 0, 0)
        } else {
            mPushToAudioV2Presenter!!.pushTask(getCurrentTaskId(), findViewById<PlayModeChooseView>(R.id.pmcv_play_order).getChooseOrder(), if (isUnlimited) 0 else playTimeLong)
        }
        MqttShared.editLastDevice(MqttUtils.getIds(ticket))
        mPushToAudioV2Presenter?.savePushData(resListAll)
        DeviceGroupPresenter.newInstance().recordDeviceGroupStatus(findViewById<SpeakerSelectView>(R.id.ssv_speaker_selector).getAddDeviceGroupIds(), findViewById<SpeakerSelectView>(R.id.ssv_speaker_selector).getAddDeviceIds())
        EventBus.getDefault().post(PushToListen())
    }

    override fun onPause() {
        super.onPause()
        isFirst = false
    }

    /**
     * Unregisters from EventBus, which initView registered, and stops the network-state tip.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        netStateUtil.setShowNetState(false)
        netStateUtil.clear()
    }

    /**
     * The dialog must call setHour before setMinute: setHour resets the total and setMinute adds
     * to it and updates the label. For example, 1 h 30 min shows "90" plus the minute unit, and 0
     * shows un_open.
     */
    private fun choosePlayTimeLong() {
        DialogUtil.dialogChooseHourAndMinute(this, object : GetHourAndMinute {
            override fun setHour(hour: Int) {
                playTimeLong = 0
                playTimeLong += hour * 60
            }
            override fun setMinute(minute: Int) {
                playTimeLong += minute
                if (playTimeLong == 0) findViewById<TextView>(R.id.tv_play_time_long).setText(R.string.un_open)
                else findViewById<TextView>(R.id.tv_play_time_long).text = playTimeLong.toString() + mContext.getString(R.string.mine)
            }
        })
    }

    companion object {
        private const val TAG = "PushToAudioV2Activity"
        /**
         * Shared handoff for resource lists. Each list-taking initIntent clears it and refills it,
         * and initData or getTaskList reads it when the activity starts.
         */
        var mTempResList = mutableListOf<ResBean.ItemsBean>()

        fun initIntent(context: Context): Intent {
            val intent = Intent(context, PushToAudioV2Activity::class.java)
            // NEW_TASK lets the intent be started from a non-activity Context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            return intent
        }

        /**
         * Marks the launch with "date" and passes the count and duration extras along with the
         * shared list.
         */
        public fun initIntent(context: Context, res: MutableList<ResBean.ItemsBean>, resCount:Int, resDuration: Int): Intent {
            mTempResList.clear()
            val intent = Intent(context, PushToAudioV2Activity::class.java)
            intent.putExtra("date", "date")
            mTempResList.addAll(res)
            intent.putExtra("resCount",resCount)
            intent.putExtra("resDuration",resDuration)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            return intent
        }


        fun initIntent(context: Context, res: ResBean.ItemsBean): Intent {
            val intent = Intent(context, PushToAudioV2Activity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("res", res)
            return intent
        }

        fun initIntent(context: Context,res: MutableList<ResBean.ItemsBean>): Intent {
            mTempResList.clear()
            val intent = Intent(context, PushToAudioV2Activity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("resList", "resList")
            mTempResList.addAll(res)
            return intent
        }
        /**
         * The "on_time" flag makes initData open the timing chooser.
         */
        fun initIntent(context: Context,res: MutableList<ResBean.ItemsBean>, onTimePlay:Boolean): Intent {
            mTempResList.clear()
            val intent = Intent(context, PushToAudioV2Activity::class.java)
            intent.putExtra("resList", "resList")
            mTempResList.addAll(res)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("on_time",onTimePlay)
            return intent
        }

        /**
         * Adds a study task id so that pushTaskId records the created task for it.
         */
        fun initIntent(context: Context,res: MutableList<ResBean.ItemsBean>, studyTaskId: Long): Intent {
            mTempResList.clear()
            val intent = Intent(context, PushToAudioV2Activity::class.java).apply {
                putExtra("resList", "resList")
                mTempResList.addAll(res)
                putExtra("studyTaskId", studyTaskId)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            return intent
        }

        fun initIntent(context: Context, res: MutableList<ResBean.ItemsBean>, order:Int): Intent {
            mTempResList.clear()
            val intent = Intent(context, PushToAudioV2Activity::class.java)
            intent.putExtra("resList", "resList")
            mTempResList.addAll(res)
            intent.putExtra("order",order)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            return intent
        }
        /**
         * Only the id is passed; initData fetches the details through the presenter.
         */
        fun initIntent(context: Context, resId: String): Intent {
            val intent = Intent(context, PushToAudioV2Activity::class.java).apply {
                putExtra("resId", resId)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            return intent
        }

        fun initIntent(context: Context, resId: String,studyTaskId: Long): Intent {
            val intent = Intent(context, PushToAudioV2Activity::class.java).apply {
                putExtra("resId", resId)
                putExtra("studyTaskId", studyTaskId)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            return intent
        }

    }
}
