/*
 * Shows one study task for a selected student. It parses the task JSON from the intent, fills the
 * summary fields, and loads the task's audio list or question list through
 * TeacherTaskInfoPresenter, whose results come back through getResDataList, resultQuestionListData
 * and requestResIdsInfoDataError. The all, today and finished filters decide which resource ids
 * are queried, and updateTaskInfoData reloads whichever filter is active. When opened with
 * fromControl, the first non-empty list starts playback automatically: the task demand plays
 * first, then the list resumes from a stored play record. Multi-select mode feeds a bottom menu,
 * and EventBus events registered in initView and released in onDestroy trigger re-queries or
 * continued playback.
 */
package com.xa.heard.ui.listeningtask.activity.student

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.xa.heard.AActivity
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.activity.AudioPlayActivity
import com.xa.heard.eventbus.ChannelContinuePlay
import com.xa.heard.eventbus.MultiClick
import com.xa.heard.eventbus.UpdateStudyTask
import com.xa.heard.eventbus.listentask.ContinuePlayResEvent
import com.xa.heard.extension.startAnim
import com.xa.heard.extension.stopAnim
import com.xa.heard.extension.asBaseRes
import com.xa.heard.extension.gone
import com.xa.heard.extension.vis
import com.xa.heard.model.network.ResBean
import com.xa.heard.ui.listeningtask.adapter.StuTaskQuestionAdapter
import com.xa.heard.ui.listeningtask.adapter.StudentTaskInfoResAdapter
import com.xa.heard.ui.listeningtask.presenter.TeacherStudentPresenter
import com.xa.heard.ui.listeningtask.presenter.TeacherTaskInfoPresenter
import com.xa.heard.ui.listeningtask.view.TeacherStudentView
import com.xa.heard.ui.listeningtask.view.TeacherTaskInfoView
import com.xa.heard.ui.questionbank.presenter.PushMessagePresenter
import com.xa.heard.ui.questionbank.util.DisplayUtils
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.PopUtil
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.player.PlayManager
import com.xa.heard.utils.player.model.Song
import com.xa.heard.utils.remotecontrol.engine.RemoteControlRequest
import com.xa.heard.utils.remotecontrol.engine.RemoteControlUiChange
import com.xa.heard.utils.remotecontrol.engine.TTSEngine
import com.xa.heard.utils.rxjava.response.SearchTaskListForStudentResult
import com.xa.heard.utils.rxjava.response.study.SearchQuestionResponse
import com.xa.heard.utils.rxjava.util.PlayRecords
import com.xa.heard.utils.rxjava.util.Res2List
import com.xa.heard.utils.rxjava.util.share
import com.xa.heard.utils.rxjava.util.collect
import com.xa.heard.utils.shared.task.StudyTaskShared
import com.xa.heard.view.SendMessageCommunitor
import com.xa.heard.widget.BottomMenu
import com.xa.heard.widget.EmptyLayout
import com.xa.heard.widget.EnhanceTabLayout

import java.util.concurrent.atomic.AtomicBoolean

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as the view for two presenters. TeacherTaskInfoView delivers task data and resource
 * lists, and TeacherStudentView is used for the push-to-device lookup. It also acts as the click,
 * tab, checkbox and empty-layout retry handler for its own widgets.
 */
class TeacherTaskInfoActivity : AActivity(), View.OnClickListener, TabLayout.OnTabSelectedListener,
        TeacherTaskInfoView, CompoundButton.OnCheckedChangeListener, EmptyLayout.EmptyRetry,
        TeacherStudentView {

    /**
     * Created in initView, before initData runs. Every task, resource and question request in this
     * screen goes through it.
     */
    internal var mPresenter: TeacherTaskInfoPresenter? = null

    /**
     * Copied from taskInfo.id of the parsed intent data. It is passed to the adapter, to deletion,
     * to sharing, and used as the channelId on continued playback.
     */
    internal var mTaskID: Long? = null
    /**
     * Replaced wholesale by updateTaskInfoData whenever the presenter delivers fresh task data, so
     * readers always see the latest copy.
     */
    internal var mTaskData: SearchTaskListForStudentResult.TaskListData? = null
    private var mTeacherStudentPresenter: TeacherStudentPresenter? = null
    /**
     * Read from the intent. It enables the one-time automatic playback in getResDataList and is
     * forwarded to StudyTaskSuccessActivity.
     */
    private var fromControl = false
    /**
     * Last selected tab index. Index 0 shows the list area and index 1 shows the summary block.
     */
    private var mPosition = 0
    private val mMenuTabTitle = intArrayOf(R.string.tv_list, R.string.tv_sumary)
    private lateinit var mSeriseDetailAdapter: StudentTaskInfoResAdapter
    private val mAudioBeanList = ArrayList<ResBean.ItemsBean>()
    /**
     * Comma-separated resource ids still pending for today. Only taskType 0 tasks set it, and
     * updateTaskInfoData removes finished ids from it on each refresh.
     */
    private var mTodayRes: String? = null
    private var isToday = true
    /**
     * True when the task's sourceType is 2. The screen then shows questions instead of audio
     * resources, and skips the audio reload in updateTaskInfoData.
     */
    private var mIsQuestionTask = false
    /**
     * When true, the next onCheckedChanged skips applying the checkbox state to every item. The
     * flag is cleared after every call.
     */
    private var mIsItemClick = false
    /**
     * Makes the success screen open at most once. It starts false if the task was already complete
     * on entry.
     */
    private var isFirstFinish = true

    /**
     * A value of 0 means the extra is absent. initView finishes the activity in that case.
     */
    private val mSelectStudentId by lazy { intent.getLongExtra("select_student_id", 0L) }

    /**
     * Everything else in the screen derives from the parsed task. If the extra is missing, an
     * empty string is handed to json2Bean.
     */
    private fun initIntentData() {
        mTaskData = ClassOrJsonUtils.json2Bean(intent.getStringExtra("task_data") ?: "",
                SearchTaskListForStudentResult.TaskListData::class.java)
        mTaskID = mTaskData?.taskInfo?.id
        mIsQuestionTask = mTaskData?.taskInfo?.sourceType == 2
        // Only long-term tasks (taskType 0) seed the today list, from the task's resIds string.
        if (mTaskData?.taskInfo?.taskType == 0) {
            mTodayRes = mTaskData?.taskInfo?.resIds
        }
        // Kotlin's == treats two nulls as equal, so missing finish and total counts also mark the
        // task as already finished.
        if (mTaskData?.finish == mTaskData?.total) {
            isFirstFinish = false
        }
        fromControl = intent.getBooleanExtra("fromControl", false)
    }

    /**
     * The order matters here. EventBus registration and intent parsing come before the presenters
     * are built, and the cast to SendMessageCommunitor throws if the context does not implement
     * it.
     */
    override fun initView() {
        super.initView()
        setContentView(R.layout.task_info_layout)
        initTitleBar(mContext.getString(R.string.tv_task_info))
        EventBus.getDefault().register(this)
        initIntentData()
        sendMessage = mContext as SendMessageCommunitor

        mPresenter = TeacherTaskInfoPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)

        mTeacherStudentPresenter = TeacherStudentPresenter.newInstance(this)
        mTeacherStudentPresenter?.setmContext(this)

        // Paired with unSubscriptionDeviceType in onDestroy.
        mPresenter?.initSubscriptionDeviceType()
        if (0L == mSelectStudentId) {
            finish()
        }

    }

    /**
     * mSeriseDetailAdapter is lateinit. It must be assigned before the updateTaskInfoData call at
     * the end, because that call can reach getResDataList and notify the adapter.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        findViewById<TextView>(R.id.tv_select_all).setOnClickListener(this)
        findViewById<CheckBox>(R.id.cb_select_all).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.layout_voice).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_play_all).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_push_all).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_task_audio_ti).setOnClickListener(this)
        findViewById<BottomMenu>(R.id.bm_serial_bottom_menu).setSpeakerMenuVis(true)
        findViewById<TextView>(R.id.tv_stop_task).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_play_all).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_push_all).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_share_btn).setOnClickListener(this)
        findViewById<EnhanceTabLayout>(R.id.enhance_tab_layout).addOnTabSelectedListener(this)
        findViewById<BottomMenu>(R.id.bm_serial_bottom_menu).gone()
        findViewById<BottomMenu>(R.id.bm_serial_bottom_menu).setPushDeviceTitle(mContext.getString(R.string.bk_listen_box))
        for (i in mMenuTabTitle) {
            findViewById<EnhanceTabLayout>(R.id.enhance_tab_layout)
                    .addTab(mContext.getString(i))
        }


        mSeriseDetailAdapter = StudentTaskInfoResAdapter(R.layout.item_student_listen_audio, mAudioBeanList)
        // The task's play count goes to the adapter, with 1 used when the count is missing.
        mSeriseDetailAdapter.setAudioPlayBian(mTaskData?.taskInfo?.count ?: 1)
        mSeriseDetailAdapter.setOnclickItem(TaskItemCheckListener())
        // Keeps the select-all checkbox in step whenever a single item's checkbox changes.
        mSeriseDetailAdapter.setOnItemChangeCheckBoxStatusChangeEvent {
            findViewById<CheckBox>(R.id.cb_select_all).isChecked = mSeriseDetailAdapter.isSelectAll()
        }
        findViewById<RecyclerView>(R.id.rv_record_list).layoutManager = LinearLayoutManager(mContext)
        mTaskID?.let { mSeriseDetailAdapter.setTaskID(it) }
        findViewById<RecyclerView>(R.id.rv_record_list).adapter = mSeriseDetailAdapter

        // The four lambdas are, in order, play, push, share and collect. Each one refuses an empty
        // selection with a tip dialog.
        findViewById<BottomMenu>(R.id.bm_serial_bottom_menu).menu({ // play
            if (getSelectedItems().isEmpty()) {
                showTipDialog(mContext.getString(R.string.please_select_at_least_one_res))
            } else {
                val itemsBeen = ArrayList<ResBean.ItemsBean>()
                for (ires in getSelectedItems()) {
                    // getSelectedItems returns the same objects held in mAudioBeanList, so this
                    // flag also stays cleared in the screen's list.
                    ires.ifContinue = false
                    itemsBeen.add(ires)
                }
                startActivity(AudioPlayActivity.initIntentRes(mContext, itemsBeen))
                setMutiSelect(false)
            }
        }, { // push
            if (getSelectedItems().isEmpty()) {
                showTipDialog(mContext.getString(R.string.please_select_at_least_one_res))
            } else {
                // The push device lookup is keyed by the child id stored in StudyTaskShared, not
                // by mSelectStudentId.
                mTeacherStudentPresenter?.requestDeviceStudentById(StudyTaskShared.getCurrentStudyTaskChildId().toString(),
                        PushTaskStudentCallback(this))
            }
        }, { // share
            val baseResArray = getSelectedItems().map(ResBean.ItemsBean::asBaseRes).toTypedArray()
            if (baseResArray.isEmpty()) {
                showTipDialog(mContext.getString(R.string.please_select_at_least_one_res))
            } else {
                share(*baseResArray)
                setMutiSelect(false)
            }
        }, {  // collect
            val baseResArray = getSelectedItems().map(ResBean.ItemsBean::asBaseRes).toTypedArray()
            if (baseResArray.isEmpty()) {
                showTipDialog(mContext.getString(R.string.please_select_at_least_one_res))
            } else {
                collect(*baseResArray)
                setMutiSelect(false)
            }
        })
        // The today and finished filters are made visible only for long-term audio tasks. Their
        // click listeners are attached in every case.
        if (mTaskData?.taskInfo?.taskType == 0 && !mIsQuestionTask) {
            findViewById<TextView>(R.id.tv_today).vis()
            findViewById<TextView>(R.id.tv_today).setTextColor(Color.rgb(30, 148, 212))
            findViewById<View>(R.id.v_today).vis()
            findViewById<TextView>(R.id.tv_success).vis()
        }
        findViewById<TextView>(R.id.tv_today).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_success).setOnClickListener(this)

        updateTaskInfoData(mTaskData)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_push_all, R.id.iv_push_all -> {
                showPushPop()
            }
            R.id.tv_play_all, R.id.iv_play_all -> {
                showPop()
            }
            // The demand resource is first resolved by its id. The callback receives the resource
            // and plays its url, using an empty string when the url is null.
            R.id.layout_voice -> {
                PushMessagePresenter.newInstance().getResByID(mTaskData?.taskInfo?.taskDemand
                        ?: "") {
                    // The voice button stays disabled while the demand recording plays;
                    // StopVoiceAnimAction is given this activity so it can react when playback
                    // ends.
                    findViewById<ConstraintLayout>(R.id.layout_voice).isEnabled = false
                    findViewById<ImageView>(R.id.iv_chat_voice).drawable.startAnim()
                    mPresenter?.playRecordAudio(it.url ?: "", StopVoiceAnimAction(this))
                }
            }
            // Reloads the full resource list, but only for long-term tasks. For other task types
            // this click does nothing.
            R.id.tv_task_audio_ti -> { //点击所有资源
                //状态样式
                if (mTaskData?.taskInfo?.taskType == 0) {
                    switchResTypeTobStyle(0)
                    val taskId = mTaskData?.taskInfo?.id
                    mPresenter?.searchTaskAllResByTaskId(taskId.toString(), taskId)
                }
            }
            R.id.tv_stop_task -> {//结束任务
                mPresenter?.delStudyTask(mTaskID)
            }
            // Copies the checkbox state onto every item and then redraws the list.
            R.id.cb_select_all -> {
                mAudioBeanList.forEach {
                    it.isSelect = findViewById<CheckBox>(R.id.cb_select_all).isChecked
                }
                mSeriseDetailAdapter.notifyDataSetChanged()
            }
            R.id.tv_today -> {
                //状态样式
                switchResTypeTobStyle(1)
                findViewById<TextView>(R.id.tv_play_all).isEnabled = true
                findViewById<TextView>(R.id.tv_push_all).isEnabled = true
                findViewById<ImageView>(R.id.iv_play_all).isEnabled = true
                findViewById<ImageView>(R.id.iv_push_all).isEnabled = true
                // An empty today list skips the network call. Calling getResDataList with type 1
                // and an empty list shows the "done for today" empty state.
                if (TextUtils.isEmpty(mTodayRes)) {
                    mAudioBeanList.clear()
                    mSeriseDetailAdapter.notifyDataSetChanged()
                    getResDataList(1, arrayListOf())
                } else {
                    val taskId = mTaskData?.taskInfo?.id
                    mPresenter?.searchResInfo(mTodayRes, taskId.toString(), taskId, 1)
                }
                isToday = true
            }
            R.id.tv_success -> {
                switchResTypeTobStyle(2)
                // With no finished ids, an empty list is shown locally. Otherwise the ids are
                // joined with commas and queried with searchType 2.
                if (mTaskData?.finishResIds.isNullOrEmpty()) {
                    mAudioBeanList.clear()
                    mSeriseDetailAdapter.notifyDataSetChanged()
                    getResDataList(2, arrayListOf())
                } else {
                    val ids = mTaskData?.finishResIds?.joinToString(",")
                    val taskId = mTaskData?.taskInfo?.id
                    mPresenter?.searchResInfo(ids, taskId.toString(), taskId, 2)
                }
                isToday = false
            }
            R.id.tv_select_all -> { //切换多选
                isShowItemCheckBox()
            }
            //点击分享
            R.id.iv_share_btn -> {
                // A null task id is sent as 0.
                mPresenter?.shareStudyTask(mTaskID ?: 0L)
            }
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        mPosition = tab.position
        showTaskStatus(mPosition)
    }

    /**
     * Any position other than 0 or 1 leaves both views unchanged.
     */
    private fun showTaskStatus(pos: Int) {
        if (pos == 0) {
            findViewById<ConstraintLayout>(R.id.con_task_info).gone()
            findViewById<LinearLayout>(R.id.el_record_no_data).vis()
        } else if (pos == 1) {
            findViewById<ConstraintLayout>(R.id.con_task_info).vis()
            findViewById<LinearLayout>(R.id.el_record_no_data).gone()
        }
    }

    /**
     * searchType 0 means the task's resIds or all resources, 1 means today and 2 means finished.
     * An empty result returns early, so mAudioBeanList keeps its old items unless the caller
     * cleared it, and auto-play never starts.
     */
    override fun getResDataList(searchType: Int, mList: ArrayList<ResBean.ItemsBean>) {
        if (mList.isEmpty()) {
            // Example: a long-term task with an empty today result gets the congratulation image
            // at 299 by 251 dp. Every other empty case uses the generic image at wrap_content
            // size.
            if ((mTaskData?.taskInfo?.taskType ?: 0) == 0 && searchType == 1) {
                emptyLayout.setEmptyIvSize(DisplayUtils.dip2pxToInt(this, 299f), DisplayUtils.dip2pxToInt(this, 251f))
                emptyLayout.showNoData(mContext.getString(R.string.congrats_today_done))
                emptyLayout.setEmptyIv(R.drawable.img_task_success)
            } else {
                emptyLayout.setEmptyIvSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                emptyLayout.showNoData(mContext.getString(R.string.listen_res_empty))
                emptyLayout.setEmptyIv(R.mipmap.img_prompt_xgsj)
            }
            return
        } else {
            emptyLayout.show()
            mAudioBeanList.clear()
            mAudioBeanList.addAll(mList)
            mSeriseDetailAdapter.notifyDataSetChanged()
        }
        if (fromControl) {
            // The compare-and-set lets the automatic playback sequence run at most once per
            // activity instance, even when several lists arrive.
            if (!taskStarted.compareAndSet(false, true)) {
                return
            }
            val playingSong = PlayManager.getInstance(this).currentSong
            val playingItem = mAudioBeanList.firstOrNull { it.asBaseRes().id == playingSong?.id }
            // If the song already playing belongs to this list, playback is left alone.
            if (playingItem != null && PlayManager.getInstance(mContext).isPlaying) {
                return
            }
            Log.d("TeacherTaskInfoActivity", "getResDataList")
            val taskDemand = mTaskData?.taskInfo?.taskDemand
            if (!taskDemand.isNullOrEmpty()) {
                // A non-zero duration means the demand is a recording, fetched by id. A zero
                // duration means it is text, converted to audio. Either way the list starts one
                // second after the demand's dispatch callback.
                if ((mTaskData?.taskInfo?.duration ?: 0) != 0) {
                    request.getTempResByID(taskDemand) { url, errorMsg ->
                        PlayManager.getInstance(mContext).dispatchByUrl(url) {
                            Log.d("TeacherTaskInfoActivity", "request.getTempResByID(taskDemand)")
                            uiChange.postDelay(1000) {
                                controlPlay()
                            }
                        }
                    }
                } else {
                    request.requestTextToAudio(taskDemand) { url, errorMsg ->
                        PlayManager.getInstance(mContext).dispatchByUrl(url) {
                            Log.d("TeacherTaskInfoActivity", "request.requestTextToAudio(taskDemand)")
                            uiChange.postDelay(1000) {
                                controlPlay()
                            }
                        }
                    }
                }
            } else {
                uiChange.postDelay(1000) {
                    controlPlay()
                }
            }
        }
    }

    /**
     * Resumes from the play record stored under the current channel id. Example: if the record's
     * resId matches the item at index 3 with pos 12000, the player's currentPos is set to 12000
     * and playback starts at index 3.
     */
    private fun controlPlay() {
        val canListenAudio = getCanListenAudio()
        var currentId = AApplication.mCurrentClickChannelId
        val dataFromDB = PlayRecords.getDataFromDB("" + currentId)
        var finalPos = -1
        var finalSeekPos = 0
        // A channel id of 0 ignores any record. A record whose resource is not in the list is
        // cleared and playback falls through to the other branches.
        if (dataFromDB != null && currentId != 0L) {
            finalPos = canListenAudio.indexOfFirst { it.res_id == dataFromDB!!.resId }
            if (finalPos == -1)
                PlayRecords.clear()
            else
                finalSeekPos = dataFromDB!!.pos
        }
        Log.d("进度测试", "dataFromDB:$dataFromDB,finalPos:$finalPos,finalSeekPos:$finalSeekPos," +
                "PlayManager.getInstance(mContext).currentPos:${PlayManager.getInstance(mContext).currentPos}")
        if (finalPos in 0 until canListenAudio.size) {
            PlayManager.getInstance(mContext).currentPos = finalSeekPos
            sendMsgWithPosition(canListenAudio, finalPos)
        } else if (mAudioBeanList.size <= 0) {
            StandToastUtil.showNewMsg("当前无可听资源，请查看是否购买")
            showTips("当前无可听资源，请查看是否购买")
        } else if (canListenAudio.size < mAudioBeanList.size) {
            // Here playback starts only from the text-to-speech callback, after the spoken notice.
            showTips("您只能听免费资源，可打开听见时代购买后听完整资源") {
                sendMsg(canListenAudio)
            }
        } else {
            sendMsg(canListenAudio)
        }
    }

    /**
     * A successful push leaves multi-select mode.
     */
    override fun pushListenTaskSuccess() {
        setMutiSelect(false)
    }

    override fun onDelTaskStatus(type: Boolean) {
        if (type) {
            finish()
        }
    }

    /**
     * Returns the live list rather than a copy, so changes made by a caller show up in this
     * screen.
     */
    override fun getAudioResData(): ArrayList<ResBean.ItemsBean> {
        return mAudioBeanList
    }

    override fun requestResIdsInfoDataError(msg: String) {
        emptyLayout.setEmptyIvSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Passing this as the retry target routes the empty layout's retry button to retry().
        emptyLayout.showNoNet(msg, this)
    }

    override fun updateTaskInfoData(data: SearchTaskListForStudentResult.TaskListData?) {
        // A null result is ignored and the previously shown data stays in place.
        if (data == null) {
            return
        }


        mTaskData = data
        // The bar's maximum falls back to 1, so a missing total still gives a valid range.
        findViewById<ProgressBar>(R.id.progressBar).max = mTaskData?.total ?: 1
        findViewById<ProgressBar>(R.id.progressBar).progress = mTaskData?.finish ?: 0
        // With no teacher name, the teacher labels are hidden. The bottom frame shows only while
        // the task is unfinished.
        if (TextUtils.isEmpty(mTaskData?.teacherName)) {
            findViewById<TextView>(R.id.tv1).visibility = View.GONE
            findViewById<TextView>(R.id.tv_push_name).visibility = View.GONE
            if (mTaskData?.finish != mTaskData?.total) {
                findViewById<FrameLayout>(R.id.frame_bottom).visibility = View.VISIBLE
            } else {
                findViewById<FrameLayout>(R.id.frame_bottom).visibility = View.GONE
            }
        } else {
            // Only the teacher name's first character replaces the "*" in the template. The empty
            // case is handled by the branch above, so substring cannot run on an empty name.
            findViewById<TextView>(R.id.tv_push_name).text = mContext.getString(R.string.at_teacher).replace("*", mTaskData?.teacherName?.substring(0, 1)
                    ?: "")
        }

        findViewById<TextView>(R.id.tv_task_title).text = mTaskData?.taskInfo?.taskName.toString()

        findViewById<TextView>(R.id.tv_push_name).text = if (TextUtils.isEmpty(mTaskData?.teacherName)) {
            "-"
        } else {
            mContext.getString(R.string.at_teacher).replace("*", mTaskData?.teacherName?.substring(0, 1)
                    ?: "")
        }
        findViewById<TextView>(R.id.tv_task_type).text = getTaskTypeName(mTaskData?.taskInfo?.taskType
                ?: 0)
        // Long-term tasks show the daily quantity in place of "_". Other types show the end time
        // cut at "T", keeping just the date part, and taskType 1 hides that row.
        if (mTaskData?.taskInfo?.taskType == 0) {
            findViewById<TextView>(R.id.tv6).text = getString(R.string.new_study_task_student_task_info_play_size_title)
            findViewById<TextView>(R.id.tv_end_time).text = mContext.getString(R.string.sum_set).replace("_",
                    mTaskData?.taskInfo?.dailyQuantity.toString())
        } else {
            findViewById<TextView>(R.id.tv6).text = getString(R.string.new_study_task_student_task_info_end_time_title)
            findViewById<TextView>(R.id.tv_end_time).text = mTaskData?.taskInfo?.endTime?.split("T")?.getOrNull(0)
                    ?: ""
            //任务类型为1时隐藏结束时间
            if (mTaskData?.taskInfo?.taskType == 1) {
                findViewById<TextView>(R.id.tv6).visibility = View.GONE
                findViewById<TextView>(R.id.tv_end_time).visibility = View.GONE
            }
        }

        findViewById<TextView>(R.id.tv_release_time).text = TimeUtils.formatTimeToDateHM(mTaskData?.taskInfo?.releaseTime)
        // A missing telecontrolBtn defaults to 6. The chinese_listen string is the fallback when
        // there is no presenter.
        findViewById<TextView>(R.id.tv_subject).setText(mPresenter?.getRemoteControl(mTaskData?.taskInfo?.telecontrolBtn
                ?: 6) ?: R.string.chinese_listen)
        findViewById<TextView>(R.id.tv_data).text = if (TextUtils.isEmpty(mTaskData?.taskInfo?.taskDemand)) {
            mContext.getString(R.string.tv_un)
        } else {
            mTaskData?.taskInfo?.taskDemand
        }
        // Integer percentage. Example: finish 3 of total 8 gives 300 / 8 = 37, shown as "37%".
        // Exactly 100 shows the completed label instead.
        val ss = ((mTaskData?.finish ?: 1) * 100) / (mTaskData?.total ?: 1)
        findViewById<TextView>(R.id.tv_progress).text = if (ss == 100) {
            mContext.getString(R.string.listen_task_type_2)
        } else {
            "$ss%"
        }
        //完成时间
        if (mTaskData?.finishTime != null) {
            findViewById<TextView>(R.id.tv9).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_finish_time).visibility = View.VISIBLE
        }

        findViewById<TextView>(R.id.tv_play_times).text = mContext.getString(R.string.at_pass)
                .replace("*", (mTaskData?.taskInfo?.count ?: 1).toString())

        // These two lines decide the final visibility of the finish-time row, whatever the block
        // above set.
        findViewById<TextView>(R.id.tv9).visibility = if (mTaskData?.finish == mTaskData?.total) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_finish_time).visibility = if (mTaskData?.finish == mTaskData?.total) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_finish_time).text = TimeUtils.formatTimeToDateHM(mTaskData?.finishTime)
        //跳转完成任务提示
        if (mTaskData?.finish == mTaskData?.total && isFirstFinish) {
            startActivity(
                Intent(mContext, StudyTaskSuccessActivity::class.java).apply {
                    putExtra("fromControl", fromControl)
                }
            )
            isFirstFinish = false
        }

        if (!mIsQuestionTask) {
            if (mTaskData?.taskInfo?.taskType == 0) {
                // Drops finished ids from today's list. Example: "11,12,13" with finished ["12"]
                // becomes "11,13". contains tests the raw string, but remove only removes exact
                // list entries.
                if (mTodayRes != null) { //自动更新资源
                    //更新 修改今日任务数据，删减已经完成的资源id
                    val todayResList = ArrayList<String>()
                    todayResList.addAll(mTodayRes!!.split(","))
                    mTaskData?.finishResIds?.forEach { resId ->
                        if (mTodayRes?.contains(resId) == true) {
                            todayResList.remove(resId)
                        }
                    }
                    mTodayRes = todayResList.joinToString(",") { it }
                }

                // The visible underline indicator tells which filter is active, so the refresh
                // reloads that same filter. If none is visible, the type-0 empty state is shown.
                if (findViewById<View>(R.id.v_today).visibility == View.VISIBLE) {
                    if (TextUtils.isEmpty(mTodayRes)) {
                        mAudioBeanList.clear()
                        mSeriseDetailAdapter.notifyDataSetChanged()
                        getResDataList(1, arrayListOf())
                    } else {
                        val taskId = mTaskData?.taskInfo?.id
                        mPresenter?.searchResInfo(mTodayRes, taskId.toString(), taskId, 1)
                    }
                } else if (!mTaskData?.finishResIds.isNullOrEmpty() && findViewById<View>(R.id.v_success).visibility == View.VISIBLE) {
                    val ids = mTaskData?.finishResIds?.joinToString(",")
                    val taskId = mTaskData?.taskInfo?.id
                    mPresenter?.searchResInfo(ids, taskId.toString(), taskId, 2)
                } else if (findViewById<View>(R.id.v_all_audio).visibility == View.VISIBLE) {
                    val taskId = mTaskData?.taskInfo?.id
                    mPresenter?.searchTaskAllResByTaskId(taskId.toString(), taskId)
                } else {
                    getResDataList(0, arrayListOf())
                }
            } else {
                // Tasks that are not long-term always load their resIds with searchType 0.
                val taskId = mTaskData?.taskInfo?.id
                mPresenter?.searchResInfo(mTaskData?.taskInfo?.resIds, taskId.toString(), taskId, 0)
            }
        }

        //任务推送的语音时长：为0时为文字，不为0时为语音时长
        if (mTaskData?.taskInfo?.duration != 0) {//音频简介
            findViewById<ConstraintLayout>(R.id.layout_voice).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_data).visibility = View.GONE
            findViewById<TextView>(R.id.tv_chat_content).text = "${mTaskData?.taskInfo?.duration}″"
        }

        // Question tasks load their questions using all resource ids joined by getAllResIds.
        if (mIsQuestionTask) {
            mPresenter?.searchQuestionIdsData(
                    mTaskID?.toString() ?: "0L",
                    mTaskData?.taskInfo?.getAllResIds() ?: "")
        }
    }

    override fun onFinishActivity() {
        finish()
    }

    /**
     * Replaces the audio adapter with a question adapter and hides multi-select and the play/push
     * bar. The empty state follows the list size.
     */
    override fun resultQuestionListData(list: List<SearchQuestionResponse.QuestionInfoData>) {
        findViewById<LinearLayout>(R.id.ll_multi_choose).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.con_task_fun).gone()
        findViewById<RecyclerView>(R.id.rv_record_list).adapter =
                StuTaskQuestionAdapter(R.layout.item_student_task_question, list)
        if (list.isEmpty()) {
            emptyLayout.setEmptyIvSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            emptyLayout.showNoData(mContext.getString(R.string.listen_res_empty))
        } else {
            emptyLayout.show()
        }
    }

    override fun getSelectStudentId() = mSelectStudentId

    /**
     * Tags every item with the task id as its channel, then plays from the event's index to the
     * end.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun continuePlay(continuePlay: ChannelContinuePlay) {
        mAudioBeanList.forEach { it.channelId = mTaskID.toString() }
        sendMsg(mAudioBeanList.subList(continuePlay.pos, mAudioBeanList.size))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playContinueRes(data: ContinuePlayResEvent) {
        val list = Res2List.to(data.item)
        list.forEach {
            it.channelId = mTaskID.toString()
        }
        sendMessage.sendMsg(list)
    }

    override fun onDestroy() {
        // The voice animation is stopped before the superclass tears the activity down.
        findViewById<ImageView>(R.id.iv_chat_voice).drawable.stopAnim()
        super.onDestroy()
        EventBus.clearCaches()
        EventBus.getDefault().unregister(this)
        // Releases the subscription started in initView.
        mPresenter?.unSubscriptionDeviceType()


    }

    /**
     * Resets ifContinue on every item before playing. Lists under three items with no stored
     * record play immediately, without the mode popup.
     */
    private fun showPop() {
        if (mAudioBeanList.isEmpty()) {
            Toast.makeText(applicationContext, R.string.now_res_is_empty, Toast.LENGTH_SHORT).show()
            return
        }
        mAudioBeanList.forEach {
            it.ifContinue = false
        }
        if (mAudioBeanList.size < 3) {
            val item = PlayRecords.getDataFromDB("" + AApplication.mCurrentClickChannelId)
            if (item == null) {
                sendMsg(mAudioBeanList)
                return
            }
        }
        PopUtil.choosePlayMode(
            this, findViewById<ImageView>(R.id.iv_play_all),
            AApplication.mCurrentClickChannelId, mAudioBeanList,
            object : PopUtil.PlayMode {
                // allPlay and randomPlay both pass the list unchanged to sendMsg.
                override fun allPlay() {
                    sendMsg(mAudioBeanList)
                }

                // PopUtil has already handed seekPos to the player before this call, so only the
                // index is used here.
                override fun continuePlay(pos: Int, seekPos: Int) {
                    sendMsgWithPosition(mAudioBeanList, pos)
                }

                override fun randomPlay() {
                    sendMsg(mAudioBeanList)
                }

            })

    }

    /**
     * Besides the list, task id and demand, this passes whether the demand is audio (non-zero
     * duration), whether nothing has been finished yet (finish == 0), and the selected student id.
     */
    private fun showPushPop() {
        PopUtil.choosePushModeForStudentTask(
                mContext, findViewById(R.id.iv_push_all),
                mAudioBeanList, mTaskID.toString(),
                mTaskData?.taskInfo?.taskDemand
                        ?: "", mTaskData?.taskInfo?.duration != 0,
                mTaskData?.finish == 0, getSelectStudentId().toString()
        )
    }

    /**
     * Entering multi-select clears the isSelect flag read by getSelectedItems, hides play/push
     * and shows the bottom menu.
     */
    private fun setMutiSelect(bool: Boolean) {
        if (bool) {
            mAudioBeanList.forEach {
                it.isSelected = false
                it.isSelect = false
            }
            mSeriseDetailAdapter.isMutiSelect = true
            findViewById<CheckBox>(R.id.cb_select_all).vis()
            findViewById<BottomMenu>(R.id.bm_serial_bottom_menu).vis()
            findViewById<TextView>(R.id.tv_select_all).setText(R.string.cancel)
            findViewById<TextView>(R.id.tv_select_all).isSelected = true
            findViewById<TextView>(R.id.tv_select_all).vis()
            findViewById<ImageView>(R.id.iv_play_all).gone()
            findViewById<TextView>(R.id.tv_play_all).gone()
            findViewById<ImageView>(R.id.iv_push_all).gone()
            findViewById<TextView>(R.id.tv_push_all).gone()

        } else {
            mAudioBeanList.forEach {
                it.isSelected = true
            }
            mSeriseDetailAdapter.isMutiSelect = false
            findViewById<CheckBox>(R.id.cb_select_all).gone()
            findViewById<BottomMenu>(R.id.bm_serial_bottom_menu).gone()
            findViewById<TextView>(R.id.tv_select_all).isSelected = false
            findViewById<TextView>(R.id.tv_select_all).gone()
            findViewById<TextView>(R.id.tv_push_all).vis()
            findViewById<ImageView>(R.id.iv_push_all).vis()
            findViewById<ImageView>(R.id.iv_play_all).vis()
            findViewById<TextView>(R.id.tv_play_all).vis()
        }
    }

    /**
     * Returns a new list that holds the same item objects, so changes to its items also affect
     * mAudioBeanList.
     */
    internal fun getSelectedItems(): List<ResBean.ItemsBean> {
        return mAudioBeanList.filter { it.isSelect }
    }

    /**
     * The adapter's isMutiSelect flag is the source of truth for the toggle.
     */
    private fun isShowItemCheckBox() {
        setMutiSelect(!mSeriseDetailAdapter.isMutiSelect)
    }

    /**
     * performClick routes through onClick and toggles the mode. The forced setMutiSelect(true)
     * that follows means this event always ends in multi-select with the selection cleared,
     * whatever the state before.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun multiPlay(click: MultiClick) {
        findViewById<TextView>(R.id.tv_select_all).performClick()
        findViewById<TextView>(R.id.tv_select_all).vis()
        mSeriseDetailAdapter.isMutiSelect = true
        setMutiSelect(true)
    }

    /**
     * Applies the checkbox state to every item unless mIsItemClick asks to skip it once. Either
     * way the flag is reset afterwards.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (!mIsItemClick) {
            mAudioBeanList.forEach {
                it.isSelect = isChecked
            }
            mSeriseDetailAdapter.notifyDataSetChanged()
        }
        mIsItemClick = false
    }

    override fun onResume() {
        super.onResume()
        bottomPlayView.setResume()
        emptyLayout.showNoNet(mContext.getString(R.string.no_internet), this)
    }

    /**
     * Refetches the task by id whenever another screen posts UpdateStudyTask.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateStudyTask(updateStudyTask: UpdateStudyTask) {
        mPresenter?.searchTaskInfoByTask(mTaskID.toString())
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    /**
     * Question tasks re-query their questions. Audio tasks reload resIds with searchType 0,
     * whichever filter was showing before.
     */
    override fun retry() {
        if (mIsQuestionTask) {
            mPresenter?.searchQuestionIdsData(mTaskID?.toString()
                    ?: "", mTaskData?.taskInfo?.getAllResIds() ?: "")
        } else {
            mPresenter?.searchResInfo(mTaskData?.taskInfo?.resIds, mTaskData?.taskInfo?.id.toString(), mTaskData?.taskInfo?.id, 0)
        }
    }

    /**
     * Type 0 and type 2 have their own labels. Type 1 and any unknown value share the remaining
     * label.
     */
    private fun getTaskTypeName(i: Int): String {
        return when (i) {
            0 -> mContext.getString(R.string.listen_study_task_type_long_time)
            2 -> mContext.getString(R.string.listen_study_task_type_repeat)
            else -> mContext.getString(R.string.listen_study_task_type_the_day)
        }
    }

    /**
     * 0 highlights all, 1 today and 2 finished, each with its colour and underline. The
     * underline's visibility is what updateTaskInfoData later reads to decide which filter to
     * reload.
     */
    private fun switchResTypeTobStyle(type: Int) {
        when (type) {
            0 -> {
                findViewById<TextView>(R.id.tv_task_audio_ti).setTextColor(Color.rgb(30, 148, 212))
                findViewById<View>(R.id.v_all_audio).vis()
                findViewById<TextView>(R.id.tv_today).setTextColor(Color.rgb(95, 95, 95))
                findViewById<View>(R.id.v_today).gone()
                findViewById<TextView>(R.id.tv_success).setTextColor(Color.rgb(95, 95, 95))
                findViewById<View>(R.id.v_success).gone()
                // In the all filter, play, push and item clicks are disabled.
                setControl(false)
            }
            1 -> {
                findViewById<TextView>(R.id.tv_task_audio_ti).setTextColor(Color.rgb(95, 95, 95))
                findViewById<View>(R.id.v_all_audio).gone()
                findViewById<TextView>(R.id.tv_today).setTextColor(Color.rgb(30, 148, 212))
                findViewById<View>(R.id.v_today).vis()
                findViewById<TextView>(R.id.tv_success).setTextColor(Color.rgb(95, 95, 95))
                findViewById<View>(R.id.v_success).gone()
                setControl(true)
            }
            2 -> {
                findViewById<TextView>(R.id.tv_task_audio_ti).setTextColor(Color.rgb(95, 95, 95))
                findViewById<View>(R.id.v_all_audio).gone()
                findViewById<TextView>(R.id.tv_today).setTextColor(Color.rgb(95, 95, 95))
                findViewById<View>(R.id.v_today).gone()
                findViewById<TextView>(R.id.tv_success).setTextColor(Color.rgb(30, 148, 212))
                findViewById<View>(R.id.v_success).vis()
                setControl(true)
            }

        }
    }

    /**
     * Turns the play and push controls and the adapter's item clicks on or off together.
     */
    private fun setControl(type: Boolean) {
        findViewById<TextView>(R.id.tv_play_all).isEnabled = type
        findViewById<TextView>(R.id.tv_push_all).isEnabled = type
        findViewById<ImageView>(R.id.iv_play_all).isEnabled = type
        findViewById<ImageView>(R.id.iv_push_all).isEnabled = type
        mSeriseDetailAdapter.isClickEvent = type
    }

    /**
     * Fetches the demand audio for the automatic playback, creating the request object on first
     * use.
     */
    private val request: RemoteControlRequest by lazy {
        RemoteControlRequest(mContext)
    }

    /**
     * Schedules the one-second delay before controlPlay.
     */
    private val uiChange: RemoteControlUiChange by lazy {
        UiChangeFactory()
    }
    /**
     * Guards getResDataList so the automatic playback starts only once.
     */
    private val taskStarted = AtomicBoolean(false)

    /**
     * Speaks the text. controlPlay passes a callback that starts playback, and the default does
     * nothing.
     */
    private fun showTips(text: String, callback: (Boolean) -> Unit = {}) {
        TTSEngine.getInstance(this).ttsText(text, false, callback = callback)
    }


    /**
     * The list controlPlay treats as playable. Here it is the full list.
     */
    private fun getCanListenAudio(): List<ResBean.ItemsBean> {
        return mAudioBeanList
    }

    override fun onPlayStateChanged(state: Int, song: Song?) {
        super.onPlayStateChanged(state, song)
        // States 4 and 5 toggle the bottom player through pauseOrStart. State 6 hides it, and all
        // other states only reach the superclass.
        if (state == 4 || state == 5) {
            if (bottomPlayView != null) {
                bottomPlayView.pauseOrStart()
            }
        } else if (state == 6) {
            if (bottomPlayView != null) {
                bottomPlayView.visibility = View.GONE
            }
        }


    }

}
