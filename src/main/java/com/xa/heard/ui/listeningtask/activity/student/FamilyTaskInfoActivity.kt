/*
 * Shows one study task's detail screen for a selected student: task facts, progress, and a list of
 * audio resources or questions that can be played, pushed to a device, shared or collected. Task
 * data arrives as JSON in the launching intent, is shown by updateTaskInfoData, and is later
 * refreshed through FamilyTaskInfoPresenter, which calls back into the FamilyTaskInfoView methods
 * here (getResDataList, resultQuestionListData, onDelTaskStatus and the others). mAudioBeanList is
 * the one list shared by the adapter, the play and push popups, the bottom menu and the EventBus
 * handlers, so each refresh replaces its contents in place. The order is initView, which registers
 * EventBus, parses the intent and builds the presenters, then initData, which wires views and
 * loads the first list; onDestroy undoes the EventBus and device-type subscriptions.
 */
package com.xa.heard.ui.listeningtask.activity.student

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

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
import com.xa.heard.mvi.studytasksuccess.MviStudyTaskSuccessActivity
import com.xa.heard.ui.listeningtask.adapter.StuTaskQuestionAdapter
import com.xa.heard.ui.listeningtask.adapter.StudentTaskInfoResAdapter
import com.xa.heard.ui.listeningtask.presenter.FamilyTaskInfoPresenter
import com.xa.heard.ui.listeningtask.presenter.TeacherStudentPresenter
import com.xa.heard.ui.listeningtask.view.FamilyTaskInfoView
import com.xa.heard.ui.listeningtask.view.TeacherStudentView
import com.xa.heard.ui.questionbank.presenter.PushMessagePresenter
import com.xa.heard.ui.questionbank.util.DisplayUtils
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.PopUtil
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.player.model.Song
import com.xa.heard.utils.rxjava.response.SearchTaskListForStudentResult
import com.xa.heard.utils.rxjava.response.study.SearchQuestionResponse
import com.xa.heard.utils.rxjava.util.PlayRecords
import com.xa.heard.utils.rxjava.util.Res2List
import com.xa.heard.utils.rxjava.util.share
import com.xa.heard.utils.rxjava.util.collect
import com.xa.heard.utils.shared.task.StudyTaskShared
import com.xa.heard.view.SendMessageCommunitor
import com.xa.heard.widget.EmptyLayout

import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.android.synthetic.main.task_info_layout.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FamilyTaskInfoActivity : AActivity(), View.OnClickListener,
    TabLayout.OnTabSelectedListener, FamilyTaskInfoView,
    CompoundButton.OnCheckedChangeListener, EmptyLayout.EmptyRetry,TeacherStudentView {
    /**
     * Titles for the two tabs; onTabSelected shows the empty layout for tab 0 and the task-info
     * panel for tab 1.
     */
    @SuppressLint("ClickableViewAccessibility")
    private val mMenuTabTitle = arrayOf(
        R.string.tv_list, R.string.tv_sumary
    )
    /**
     * Taken from the parsed task data; null when the intent JSON has no task info, in which case
     * the adapter never receives a task id.
     */
    internal var mTaskID: Long? = null
    /**
     * True when the task's sourceType is 2; such tasks show a question list instead of audio
     * resources and skip every audio-list load in updateTaskInfoData.
     */
    private var mIsQuestionTask = false
    internal var mTaskData: SearchTaskListForStudentResult.TaskListData? = null
    private lateinit var mSeriseDetailAdapter: StudentTaskInfoResAdapter
    private val mAudioBeanList = ArrayList<ResBean.ItemsBean>()
    internal var mPresenter: FamilyTaskInfoPresenter? = null
    /**
     * Set to true by the "today" tab and false by the "finished" tab.
     */
    private var isToday = true
    private var mPosition = 0
    private var mIsItemClick = false
    /**
     * Guards the one-time launch of MviStudyTaskSuccessActivity; cleared up front when the task is
     * already complete on opening, so the success screen only appears when completion happens
     * while this screen is open.
     */
    private var isFirstFinish = true
    /**
     * Comma-separated ids of today's resources, filled only for long-term tasks (taskType 0);
     * updateTaskInfoData strips finished ids out of it on each refresh.
     */
    private var mTodayRes: String? = null
    private var mTeacherStudentPresenter: TeacherStudentPresenter? = null
    /**
     * Read lazily from the "select_student_id" extra, defaulting to 0; initView closes the screen
     * when it is 0.
     */
    private val mSelectStudentId: Long by lazy {
        intent.getLongExtra("select_student_id",0)
    }
    private var taskStarted: AtomicBoolean = AtomicBoolean(false)
    /**
     * Parses the "task_data" extra; a missing extra becomes an empty string before parsing, and
     * every later read goes through null-safe calls.
     */
    private fun initIntentData() {
        val json = intent.getStringExtra("task_data") ?: ""
        mTaskData = ClassOrJsonUtils.json2Bean(
            json,
            SearchTaskListForStudentResult.TaskListData::class.java
        )
        mTaskID = mTaskData?.taskInfo?.id
        mIsQuestionTask = mTaskData?.taskInfo?.sourceType == 2
        if (mTaskData?.taskInfo?.taskType == 0) {
            mTodayRes = mTaskData?.taskInfo?.resIds
        }
        // Also true when both sides are null, such as when mTaskData failed to parse, so
        // isFirstFinish is cleared in that case too.
        if (mTaskData?.finish == mTaskData?.total) {
            isFirstFinish = false
        }
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.task_info_layout)
        initTitleBar(mContext.getString(R.string.tv_task_info))
        EventBus.getDefault().register(this)
        initIntentData()
        // Casts mContext to SendMessageCommunitor; the cast throws ClassCastException if the
        // context does not implement it, and playContinueRes depends on this field.
        sendMessage = mContext as SendMessageCommunitor
        mPresenter = FamilyTaskInfoPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
        mTeacherStudentPresenter = TeacherStudentPresenter.newInstance(this)
        mTeacherStudentPresenter?.setmContext(this)
        // Paired with unSubscriptionDeviceType in onDestroy.
        mPresenter?.initSubscriptionDeviceType()
        // finish() only schedules the close, so initData still runs once afterwards.
        if (0L == mSelectStudentId) {
            finish()
        }
    }

    /**
     * Wires every click target to onClick, builds the resource adapter over mAudioBeanList, sets
     * up the bottom multi-select menu and then renders the intent's task data.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        tv_select_all.setOnClickListener(this)
        cb_select_all.setOnClickListener(this)
        layout_voice.setOnClickListener(this)
        tv_play_all.setOnClickListener(this)
        tv_push_all.setOnClickListener(this)
        tv_task_audio_ti.setOnClickListener(this)
        bm_serial_bottom_menu.setSpeakerMenuVis(true)
        tv_stop_task.setOnClickListener(this)
        iv_play_all.setOnClickListener(this)
        iv_push_all.setOnClickListener(this)
        iv_share_btn.setOnClickListener(this)
        enhance_tab_layout.addOnTabSelectedListener(this)
        bm_serial_bottom_menu.gone()
        bm_serial_bottom_menu.setPushDeviceTitle(mContext.getString(R.string.bk_listen_box))
        for (title in mMenuTabTitle) {
            enhance_tab_layout.addTab(mContext.getString(title))
        }
        mSeriseDetailAdapter =
            StudentTaskInfoResAdapter(R.layout.item_student_listen_audio, mAudioBeanList)
            // The task's play count, defaulting to 1 when absent.
            mSeriseDetailAdapter.setAudioPlayBian(mTaskData?.taskInfo?.count ?: 1)
        mSeriseDetailAdapter.setOnclickItem(NoOpClickItem())
        // Keeps the select-all checkbox in step with the per-item checkboxes, for example
        // unchecking it when one item is deselected.
        mSeriseDetailAdapter.setOnItemChangeCheckBoxStatusChangeEvent {
            cb_select_all.isChecked = mSeriseDetailAdapter.isSelectAll()
        }
        rv_record_list.layoutManager = LinearLayoutManager(mContext)
        if (mTaskID != null) {
            mSeriseDetailAdapter.setTaskID(mTaskID!!)
        }
        rv_record_list.adapter = mSeriseDetailAdapter
        // The four bottom-menu actions each work on getSelectedItems() and show a tip instead when
        // nothing is selected; play, share and collect leave multi-select mode afterwards.
        bm_serial_bottom_menu.menu(play = {
            if (getSelectedItems().isEmpty()) {
                showTipDialog(mContext.getString(R.string.please_select_at_least_one_res))
            } else {
                val items = ArrayList<ResBean.ItemsBean>()
                // Each selected item gets ifContinue = false before the list is handed to
                // AudioPlayActivity.
                getSelectedItems().forEach {
                    it.ifContinue = false
                    items.add(it)
                }
                startActivity(AudioPlayActivity.initIntentRes(mContext, items))
                setMutiSelect(false)
            }
        }, push = {
            if (getSelectedItems().isEmpty()) {
                showTipDialog(mContext.getString(R.string.please_select_at_least_one_res))
            } else {
                // Looks up the device for the child id stored in StudyTaskShared, not
                // mSelectStudentId.
                mTeacherStudentPresenter?.requestDeviceStudentById(
                    StudyTaskShared.getCurrentStudyTaskChildId().toString(),
                    PushResTaskCallback(this@FamilyTaskInfoActivity)
                )
            }

        }, share = {
            val ress = getSelectedItems().map { it.asBaseRes() }.toTypedArray()
            if (ress.isEmpty()) {
                showTipDialog(mContext.getString(R.string.please_select_at_least_one_res))
            } else {
                share(*ress)
                setMutiSelect(false)
            }
        }, coll = {
            val ress = getSelectedItems().map { it.asBaseRes() }.toTypedArray()
            if (ress.isEmpty()) {
                showTipDialog(mContext.getString(R.string.please_select_at_least_one_res))
            } else {
                collect(*ress)
                setMutiSelect(false)
            }
        })
        // Only long-term audio tasks show the today/finished switch, with "today" highlighted as
        // the starting tab.
        if (mTaskData?.taskInfo?.taskType == 0 && !mIsQuestionTask) {
            tv_today.vis()
            tv_today.setTextColor(Color.rgb(30, 148, 212))
            v_today.vis()
            tv_success.vis()
        }
        tv_today.setOnClickListener(this)
        tv_success.setOnClickListener(this)
        // Renders the intent's data right away, which also triggers the first list or question
        // load.
        updateTaskInfoData(mTaskData)
    }

    /**
     * Dispatches all clicks registered in initData by view id.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_stop_task -> {
                // The presenter reports back through onDelTaskStatus, which closes the screen on
                // success.
                mPresenter?.delStudyTask(mTaskID)
            }
            R.id.iv_play_all, R.id.tv_play_all -> {
                showPop()
            }
            R.id.iv_push_all, R.id.tv_push_all -> {
                showPushPop()
            }
            // Toggles multi-select mode through isShowItemCheckBox.
            R.id.tv_select_all -> {
                isShowItemCheckBox()
            }
            R.id.iv_share_btn -> {
                mPresenter?.shareStudyTask(mTaskID ?: 0)
            }
            // Copies the checkbox state onto every item's isSelect, then redraws the whole list.
            R.id.cb_select_all -> {
                mAudioBeanList.forEach {
                    it.isSelect = cb_select_all.isChecked
                }
                mSeriseDetailAdapter.notifyDataSetChanged()
            }
            // Switches to today's remaining resources; with none left it clears the list and shows
            // the empty state for search type 1, the "done for today" image.
            R.id.tv_today -> {
                switchResTypeTobStyle(1)
                tv_play_all.isEnabled = true
                tv_push_all.isEnabled = true
                iv_play_all.isEnabled = true
                iv_push_all.isEnabled = true
                if (mTodayRes.isNullOrEmpty()) {
                    mAudioBeanList.clear()
                    mSeriseDetailAdapter.notifyDataSetChanged()
                    getResDataList(1, ArrayList())
                } else {
                    mPresenter?.searchResInfo(
                        mTodayRes,
                        (mTaskData?.taskInfo?.id).toString(),
                        mTaskData?.taskInfo?.id,
                        1
                    )
                }
                isToday = true

            }
            // Switches to the finished resources, joined into one comma-separated id string, for
            // example ids [4, 9] give "4,9"; with none it clears the list and shows the generic
            // empty state.
            R.id.tv_success -> {
                switchResTypeTobStyle(2)
                if (!mTaskData?.finishResIds.isNullOrEmpty()) {
                    mPresenter?.searchResInfo(
                        mTaskData?.finishResIds?.joinToString(","),
                        (mTaskData?.taskInfo?.id).toString(),
                        mTaskData?.taskInfo?.id,
                        2
                    )
                } else {
                    mAudioBeanList.clear()
                    mSeriseDetailAdapter.notifyDataSetChanged()
                    getResDataList(2, ArrayList())
                }
                isToday = false
            }
            R.id.tv_task_audio_ti -> {
                // The all-resources view is only reachable for long-term tasks;
                // switchResTypeTobStyle(0) also disables play, push and item clicks.
                if (mTaskData?.taskInfo?.taskType == 0) {
                    switchResTypeTobStyle(0)
                    mPresenter?.searchTaskAllResByTaskId(
                        (mTaskData?.taskInfo?.id).toString(),
                        mTaskData?.taskInfo?.id
                    )
                }
            }
            // Fetches the resource named by taskDemand, then disables the voice button and starts
            // the bubble animation before playing its URL.
            R.id.layout_voice -> {
                val pushMessagePresenter = PushMessagePresenter.newInstance()
                pushMessagePresenter.getResByID(mTaskData?.taskInfo?.taskDemand ?: "")
                { resBean ->
                    layout_voice.isEnabled = false
                    iv_chat_voice.drawable.startAnim()
                    mPresenter?.playRecordAudio(
                        resBean.url ?: "",
                        StopVoiceAnimAction(this@FamilyTaskInfoActivity)
                    )
                }
            }

        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Assumes a non-null tab; a null tab throws here.
        mPosition = tab!!.position
        showTaskStatus(mPosition)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun showTaskStatus(position: Int) {
        when (position) {
            0 -> {
                con_task_info.gone()
                el_record_no_data.vis()
            }
            1 -> {
                con_task_info.vis()
                el_record_no_data.gone()
            }
            else -> {
            }
        }
    }

    /**
     * Called with the presenter's results and directly with empty lists; searchType 1 is the
     * "today" list, 2 the finished list and 0 the full list.
     */
    override fun getResDataList(searchType: Int, mList: ArrayList<ResBean.ItemsBean>) {
        // An empty result only changes the empty layout and leaves mAudioBeanList as it is, which
        // is why callers clear the list themselves before passing an empty one.
        if (mList.isNullOrEmpty()) {
            // A missing taskType counts as 0, so an empty today list of a long-term task shows the
            // enlarged 299 by 251 dp success picture instead of the generic empty picture.
            if ((mTaskData?.taskInfo?.taskType ?: 0) == 0 && searchType == 1) {
                emptyLayout.setEmptyIvSize(
                    DisplayUtils.dip2pxToInt(this, 299f),
                    DisplayUtils.dip2pxToInt(this, 251f)
                )
                emptyLayout.showNoData(mContext.getString(R.string.congrats_today_done))
                emptyLayout.setEmptyIv(R.drawable.img_task_success)
            } else {
                emptyLayout.setEmptyIvSize(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                emptyLayout.showNoData(mContext.getString(R.string.listen_res_empty))
                emptyLayout.setEmptyIv(R.mipmap.img_prompt_xgsj)
            }
        } else {
            // A non-empty result replaces the list contents in place, so the adapter keeps the
            // same backing list.
            emptyLayout.show()
            mAudioBeanList.clear()
            mAudioBeanList.addAll(mList)
            mSeriseDetailAdapter.notifyDataSetChanged()
        }
    }

    override fun pushListenTaskSuccess() {
        setMutiSelect(false)
    }

    override fun onDelTaskStatus(type: Boolean) {
        if (type) {
            finish()
        }
    }

    /**
     * Hands the presenter the live list, not a copy.
     */
    override fun getAudioResData(): ArrayList<ResBean.ItemsBean> {
        return mAudioBeanList
    }

    override fun requestResIdsInfoDataError(msg: String) {
        emptyLayout.setEmptyIvSize(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Passes this activity as the retry handler, so its button leads to retry().
        emptyLayout.showNoNet(msg, this)
    }

    @SuppressLint("SetTextI18n")
    override fun updateTaskInfoData(data: SearchTaskListForStudentResult.TaskListData?) {
        if (data != null) {
            mTaskData = data
            // Without a teacher name the teacher row is hidden and the bottom frame is shown only
            // while the task is unfinished.
            if (mTaskData?.teacherName.isNullOrEmpty()) {
                tv1.visibility = View.GONE
                tv_push_name.visibility = View.GONE
                if (mTaskData?.finish != mTaskData?.total) {
                    frame_bottom.visibility = View.VISIBLE
                } else {
                    frame_bottom.visibility = View.GONE
                }
            } else {
                tv_push_name.text =
                    mContext.getString(R.string.at_teacher)
                        .replace("*", mTaskData?.teacherName?.substring(0, 1) ?: "")
            }
            // A missing total gives max 1 and a missing finish gives progress 0.
            progressBar.max = mTaskData?.total ?: 1
            progressBar.progress = mTaskData?.finish ?: 0
            tv_task_title.text = mTaskData?.taskInfo?.taskName.toString()
            tv_push_name.text =
                if (mTaskData?.teacherName.isNullOrEmpty()) "-" else mContext.getString(R.string.at_teacher).replace("*", mTaskData?.teacherName?.substring(0, 1) ?: "")
            // Unknown task types fall back to the same label as type 1.
            tv_task_type.text = getTaskTypeName(mTaskData?.taskInfo?.taskType ?: 0)
            // Long-term tasks show the daily quantity in place of "_" in the sum_set template;
            // other types show the end time cut at the first "T", so a date-time string keeps only
            // its date part.
            if (mTaskData?.taskInfo?.taskType == 0) {
                tv6.text = getString(R.string.new_study_task_student_task_info_play_size_title)
                tv_end_time.text =
                    mContext.getString(R.string.sum_set)
                        .replace("_", mTaskData?.taskInfo?.dailyQuantity.toString())
            } else {
                tv6.text = getString(R.string.new_study_task_student_task_info_end_time_title)
                tv_end_time.text = mTaskData?.taskInfo?.endTime?.split("T")?.get(0) ?: ""
                // Type 1 tasks hide the end-time row entirely.
                if (mTaskData?.taskInfo?.taskType==1){
                    tv6.visibility=View.GONE
                    tv_end_time.visibility=View.GONE
                }
            }
            tv_release_time.text =
                TimeUtils.formatTimeToDateHM(mTaskData?.taskInfo?.releaseTime)
            // A missing telecontrolBtn is passed as 6, and a null presenter result falls back to
            // R.string.chinese_listen.
            tv_subject.setText(
                mPresenter?.getRemoteControl(
                    mTaskData?.taskInfo?.telecontrolBtn
                        ?: 6
                ) ?: R.string.chinese_listen
            )
            tv_data.text = if (TextUtils.isEmpty(mTaskData?.taskInfo?.taskDemand)) mContext.getString(R.string.tv_un) else mTaskData?.taskInfo?.taskDemand
            // Integer percentage: finish 3 of total 4 gives 300 / 4 = 75, shown as "75%"; finish 4
            // of 4 gives 100, shown as the completed label.
            val progress = ((mTaskData?.finish ?: 1) * 100 / (mTaskData?.total ?: 1))
            tv_progress.text =
                if (progress == 100) mContext.getString(R.string.listen_task_type_2) else "$progress%"
            if (mTaskData?.finishTime != null) {
                tv9.visibility = View.VISIBLE
                tv_finish_time.visibility = View.VISIBLE
            }
            tv_play_times.text =
                mContext.getString(R.string.at_pass).replace("*", (mTaskData?.taskInfo?.count ?: 1).toString())
            // Finish-time views follow completion only, overriding the finishTime check just
            // above.
            tv9.visibility = if (mTaskData?.finish == mTaskData?.total) View.VISIBLE else View.GONE
            tv_finish_time.visibility =
                if (mTaskData?.finish == mTaskData?.total) View.VISIBLE else View.GONE
            tv_finish_time.text =
                TimeUtils.formatTimeToDateHM(mTaskData?.finishTime)
            // Launches the success screen once when the task becomes complete during this visit;
            // isFirstFinish then stays false.
            if (mTaskData?.finish == mTaskData?.total && isFirstFinish) {
                startActivity(
                    Intent(
                        mContext,
                        MviStudyTaskSuccessActivity::class.java
                    )
                )
                isFirstFinish = false
            }
            if (!mIsQuestionTask) {
                if (mTaskData?.taskInfo?.taskType == 0) {
                    // Removes finished ids from today's id string: "1,2,3" with finishResIds [2]
                    // becomes "1,3". The contains test is on the whole string, but remove only
                    // drops list entries equal to the id.
                    if (mTodayRes != null) {
                        val finishIds = mutableListOf<String>()
                        finishIds.addAll(mTodayRes?.split(",") ?: ArrayList())
                        mTaskData?.finishResIds?.forEach {
                            if (mTodayRes?.contains(it) == true) {
                                finishIds.remove(it)
                            }
                        }
                        mTodayRes = finishIds.joinToString(",") {
                            it
                        }
                    }
                    // The visible underline marks the active sub-tab and chooses what to reload:
                    // today's remainder, the finished list, the full list, or an empty full list.
                    if (v_today.visibility == View.VISIBLE) {
                        if (mTodayRes.isNullOrEmpty()) {
                            mAudioBeanList.clear()
                            mSeriseDetailAdapter.notifyDataSetChanged()
                            getResDataList(1, ArrayList())
                        } else {
                            mPresenter?.searchResInfo(
                                mTodayRes,
                                (mTaskData?.taskInfo?.id).toString(),
                                mTaskData?.taskInfo?.id,
                                1
                            )
                        }
                    } else {
                        if (!mTaskData?.finishResIds.isNullOrEmpty() && v_success.visibility == View.VISIBLE) {
                            mPresenter?.searchResInfo(
                                mTaskData?.finishResIds?.joinToString(","),
                                (mTaskData?.taskInfo?.id).toString(),
                                mTaskData?.taskInfo?.id,
                                2
                            )
                        } else {
                            if (v_all_audio.visibility == View.VISIBLE) {
                                mPresenter?.searchTaskAllResByTaskId(
                                    (mTaskData?.taskInfo?.id).toString(),
                                    mTaskData?.taskInfo?.id
                                )
                            } else {
                                getResDataList(0, ArrayList())
                            }
                        }
                    }
                } else {
                    // Tasks other than long-term ones load all of their resIds as search type 0.
                    mPresenter?.searchResInfo(
                        mTaskData?.taskInfo?.resIds,
                        (mTaskData?.taskInfo?.id).toString(),
                        mTaskData?.taskInfo?.id,
                        0
                    )
                }
            }
            // A non-zero duration switches the requirement row from text to a voice bubble
            // labelled with the duration, for example 12 shows as 12″.
            if (mTaskData?.taskInfo?.duration != 0) {
                layout_voice.visibility = View.VISIBLE
                tv_data.visibility = View.GONE
                tv_chat_content.text = "${mTaskData?.taskInfo?.duration}″"
            }
            // Question tasks load their questions from the task id and all resource ids; the
            // result arrives in resultQuestionListData.
            if (mIsQuestionTask) {
                mPresenter?.searchQuestionIdsData(
                    mTaskID?.toString() ?: "0L",
                    mTaskData?.taskInfo?.getAllResIds() ?: ""
                )
            }
        }
    }


    override fun onFinishActivity() {
        finish()
    }

    /**
     * Replaces the audio adapter with a question adapter and hides the multi-select and play/push
     * bars, so the audio-only controls no longer apply.
     */
    override fun resultQuestionListData(list: List<SearchQuestionResponse.QuestionInfoData>) {
        ll_multi_choose.visibility = View.GONE
        con_task_fun.gone()
        rv_record_list.adapter = StuTaskQuestionAdapter(R.layout.item_student_task_question, list)
        if (list.isEmpty()) {
            emptyLayout.setEmptyIvSize(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            emptyLayout.showNoData(mContext.getString(R.string.listen_res_empty))
        } else {
            emptyLayout.show()
        }
    }

    override fun getSelectStudentId(): Long {
        return mSelectStudentId
    }

    /**
     * Re-sends the list from the chosen position to the end after tagging every item with this
     * task id as channel; pos must lie between 0 and the list size, otherwise subList throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun continuePlay(continuePlay: ChannelContinuePlay) {
        mAudioBeanList.forEach {
            it.channelId = mTaskID.toString()
        }
        sendMsg(mAudioBeanList.subList(continuePlay.pos, mAudioBeanList.size))
    }

    /**
     * Converts the event item into a list, tags each entry with this task id and sends it through
     * the SendMessageCommunitor set in initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playContinueRes(data: ContinuePlayResEvent) {
        val res2List = Res2List.to(data.item)
        res2List.forEach {
            it.channelId = mTaskID.toString()
        }
        sendMessage.sendMsg(res2List)
    }

    /**
     * Stops the voice animation while the view still exists; clearCaches empties EventBus's static
     * subscriber-method cache before this activity is unregistered.
     */
    override fun onDestroy() {
        iv_chat_voice.drawable.stopAnim()
        super.onDestroy()
        EventBus.clearCaches()
        EventBus.getDefault().unregister(this)
        mPresenter?.unSubscriptionDeviceType()
    }

    /**
     * Plays the whole list, with a toast when it is empty; each item first gets ifContinue =
     * false.
     */
    private fun showPop() {
        if (mAudioBeanList.isNullOrEmpty()) {
            Toast.makeText(
                applicationContext,
                R.string.now_res_is_empty,
                Toast.LENGTH_SHORT
            ).show()
        } else {
            mAudioBeanList.forEach {
                it.ifContinue = false
            }
            // Lists shorter than 3 with no stored play record for the current channel start
            // playing at once; otherwise a popup offers continue, play-all or random.
            if (mAudioBeanList.size < 3 && PlayRecords.getDataFromDB("" + AApplication.mCurrentClickChannelId) == null) {
                sendMsg(mAudioBeanList)
            } else {
                PopUtil.choosePlayMode(
                    this,
                    iv_play_all,
                    AApplication.mCurrentClickChannelId,
                    mAudioBeanList,
                    object : PopUtil.PlayMode {
                        override fun continuePlay(pos: Int, seekPos: Int) {
                            // Continues from the chosen item; seekPos is not used here.
                            sendMsgWithPosition(mAudioBeanList, pos)
                        }

                        override fun allPlay() {
                            sendMsg(mAudioBeanList)
                        }

                        // Sends the list in its current order, the same as allPlay.
                        override fun randomPlay() {
                            sendMsg(mAudioBeanList)
                        }
                    })
            }
        }
    }

    /**
     * Hands the whole list to the push popup together with the task id, the task requirement,
     * whether it has a voice note (non-zero duration), whether nothing has been finished yet and
     * the student id.
     */
    private fun showPushPop() {
        PopUtil.choosePushModeForStudentTask(
            mContext,
            iv_push_all,
            mAudioBeanList,
            mTaskID.toString(),
            mTaskData?.taskInfo?.taskDemand ?: "",
            mTaskData?.taskInfo?.duration != 0,
            mTaskData?.finish == 0,
            getSelectStudentId().toString()
        )

    }

    /**
     * This toggles between multi-select mode, where the checkbox and bottom menu are shown and
     * play/push are hidden, and normal mode, which does the reverse. It writes isSelected, and on
     * entry also clears the isSelect used by getSelectedItems.
     */
    private fun setMutiSelect(bool: Boolean) {
        if (bool) {
            mAudioBeanList.forEach {
                it.isSelected = false
                it.isSelect = false
            }
            mSeriseDetailAdapter.isMutiSelect = true
            cb_select_all.vis()
            bm_serial_bottom_menu.vis()
            tv_select_all.setText(R.string.cancel)
            tv_select_all.isSelected = true
            tv_select_all.vis()
            iv_play_all.gone()
            tv_play_all.gone()
            iv_push_all.gone()
            tv_push_all.gone()
        } else {
            mAudioBeanList.forEach {
                it.isSelected = true
            }
            mSeriseDetailAdapter.isMutiSelect = false
            cb_select_all.gone()
            bm_serial_bottom_menu.gone()
            tv_select_all.isSelected = false
            tv_select_all.gone()
            tv_push_all.vis()
            iv_push_all.vis()
            iv_play_all.vis()
            tv_play_all.vis()
        }
    }

    /**
     * The selection the bottom menu works on is the isSelect flag, not isSelected.
     */
    fun getSelectedItems(): List<ResBean.ItemsBean> {
        return mAudioBeanList.filter { it.isSelect }
    }

    /**
     * Flips the mode using the adapter's current flag as the source of truth.
     */
    private fun isShowItemCheckBox() {
        setMutiSelect(!mSeriseDetailAdapter.isMutiSelect)
    }

    /**
     * The click toggles multi-select once, then setMutiSelect(true) forces multi-select on, so the
     * screen always ends up in multi-select mode whatever state it was in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun multiPlay(click: MultiClick) {

        tv_select_all.performClick()
        tv_select_all.vis()
        mSeriseDetailAdapter.isMutiSelect = true
        setMutiSelect(true)
    }

    /**
     * When mIsItemClick is false the checked state is copied onto every item; the flag is reset to
     * false after each call either way.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (!mIsItemClick) {
            mAudioBeanList.forEach {
                it.isSelect = isChecked
            }
            mSeriseDetailAdapter.notifyDataSetChanged()
        }
        mIsItemClick = false
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onResume() {
        super.onResume()
        bottomPlayView.setResume()
        // Calls showNoNet with the no-internet text and this activity as retry handler on every
        // resume.
        emptyLayout.showNoNet(mContext.getString(R.string.no_internet), this)
    }

    /**
     * Re-queries the task info by id whenever any UpdateStudyTask event is posted.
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

    /**
     * Repeats the first load: questions for question tasks, otherwise the full resource list as
     * search type 0 regardless of the selected sub-tab.
     */
    override fun retry() {
        if (mIsQuestionTask) {
            mPresenter?.searchQuestionIdsData(
                mTaskID?.toString() ?: "",
                mTaskData?.taskInfo?.getAllResIds() ?: ""
            )
        } else {
            mPresenter?.searchResInfo(
                mTaskData?.taskInfo?.resIds,
                (mTaskData?.taskInfo?.id).toString(),
                mTaskData?.taskInfo?.id,
                0
            )
        }
    }
    private fun getTaskTypeName(code: Int): String {
        return when (code) {
            0 -> {
                mContext.getString(R.string.listen_study_task_type_long_time)
            }
            1 -> {
                mContext.getString(R.string.listen_study_task_type_the_day)
            }
            2 -> {
                mContext.getString(R.string.listen_study_task_type_repeat)
            }
            else -> {
                mContext.getString(R.string.listen_study_task_type_the_day)
            }
        }
    }
    /**
     * Highlights one sub-tab in blue with its underline visible and greys the other two: 0 is all
     * audio, 1 is today, 2 is finished; only 0 disables playing, pushing and item clicks.
     */
    private fun switchResTypeTobStyle(type: Int) {
        when (type) {
            0 -> {
                tv_task_audio_ti.setTextColor(Color.rgb(30, 148, 212))
                v_all_audio.vis()
                tv_today.setTextColor(Color.rgb(95, 95, 95))
                v_today.gone()
                tv_success.setTextColor(Color.rgb(95, 95, 95))
                v_success.gone()

                setControl(false)
            }
            1 -> {
                tv_task_audio_ti.setTextColor(Color.rgb(95, 95, 95))
                v_all_audio.gone()
                tv_today.setTextColor(Color.rgb(30, 148, 212))
                v_today.vis()
                tv_success.setTextColor(Color.rgb(95, 95, 95))
                v_success.gone()

                setControl(true)
            }
            2 -> {
                tv_task_audio_ti.setTextColor(Color.rgb(95, 95, 95))
                v_all_audio.gone()
                tv_today.setTextColor(Color.rgb(95, 95, 95))
                v_today.gone()
                tv_success.setTextColor(Color.rgb(30, 148, 212))
                v_success.vis()

                setControl(true)
            }
        }
    }

    /**
     * Enables or disables the play and push buttons and the adapter's item clicks together.
     */
    private fun setControl(type: Boolean) {
        tv_play_all.isEnabled = type
        tv_push_all.isEnabled = type
        iv_play_all.isEnabled = type
        iv_push_all.isEnabled = type
        mSeriseDetailAdapter.isClickEvent = type
    }
    /**
     * Statuses 4 and 5 make the bottom play bar call pauseOrStart and status 6 hides it; other
     * statuses only get the parent class handling.
     */
    override fun onPlayStateChanged(playStatus: Int, track: Song?) {
        super.onPlayStateChanged(playStatus, track)
        when (playStatus) {
            4, 5 -> {
                if (bottomPlayView != null) {
                    bottomPlayView.pauseOrStart()
                }
            }
            6 -> {
                if (bottomPlayView != null) {
                    bottomPlayView.visibility = View.GONE
                }
            }
        }
    }
}
