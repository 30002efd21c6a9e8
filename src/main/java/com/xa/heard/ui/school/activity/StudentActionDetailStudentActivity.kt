/*
 * Shows one school activity to a student: its details and rule, plus the audio that students
 * submitted for the selected day. toInstance passes the activity id and an optional preferred date
 * string as intent extras. retry asks the presenter for the day at currentDatePosition, then
 * responseStudentActionAudio stores the returned activity and list and calls updateStudentAction
 * to redraw the views. setCurrentDatePosition moves between entries of the activity's
 * dateObjectList and reloads. A local MediaPlayer plays the students' uploads and keeps per-item
 * playing flags and play counts, while the shared PlayManager plays the rule's voice clip.
 */
package com.xa.heard.ui.school.activity

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.MyRecordActivity
import com.xa.heard.activity.RecordTopicListActivity
import com.xa.heard.eventbus.ChangeSelectStudentEvent
import com.xa.heard.extension.isEmpty
import com.xa.heard.extension.showNoNetControl
import com.xa.heard.extension.startAnim
import com.xa.heard.extension.stopAnim
import com.xa.heard.ui.questionbank.presenter.PushMessagePresenter
import com.xa.heard.ui.school.adapter.StudentActionAudioAdapter
import com.xa.heard.ui.school.bean.DateBean
import com.xa.heard.ui.school.bean.StudentActionBean
import com.xa.heard.ui.school.bean.StudentActionStudentInfoBean
import com.xa.heard.ui.school.bean.dateToString
import com.xa.heard.ui.school.dialog.ChooseStudentActionDateDialog
import com.xa.heard.ui.school.dialog.StudentActionCommonOption
import com.xa.heard.ui.school.presenter.StudentActionDetailStudentPresenter
import com.xa.heard.ui.school.view.StudentActionDetailStudentView
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.player.PlayManager
import com.xa.heard.utils.rxjava.response.res.StudentActionDetailSearchByIdResponse
import com.xa.heard.utils.shared.task.StudyTaskShared
import com.xa.heard.widget.EmptyLayout

import java.util.Calendar
import java.util.Date

import org.greenrobot.eventbus.EventBus

/**
 * 学生学校活动展示
 * [studentActionId] 活动id
 */
class StudentActionDetailStudentActivity : AActivity(),
    StudentActionDetailStudentView, EmptyLayout.EmptyRetry {
    /**
     * Assigned in initView. retry uses it, so it must be set before any retry runs.
     */
    private lateinit var studentActionDetailPresenter: StudentActionDetailStudentPresenter
    /**
     * Stays null until the first response arrives. Most handlers and views return early or stay
     * hidden while it is null.
     */
    private var studentActionNullable: StudentActionBean? = null
    /**
     * The non-null assertion throws on first read if the "studentActionId" extra is missing. That
     * first read happens in retry.
     */
    private val studentActionId: String by lazy { intent?.getStringExtra("studentActionId")!! }

    /**
     * Created on first use with full volume on both channels, and released in onDestroy.
     */
    private val studentMediaPlayer: MediaPlayer by lazy { MediaPlayer().apply { setVolume(1f, 1f) } }

    /**
     * A list position matches activityClassify parsed as an integer, and a non-numeric value falls
     * back to position 0. For example, "3" shows read_composition_aloud.
     */
    private val classifies: List<StudentActionCommonOption> by lazy {
        listOf(
            StudentActionCommonOption(getString(R.string.early_reading_lead_reading)),
            StudentActionCommonOption(getString(R.string.tell_a_story)),
            StudentActionCommonOption(getString(R.string.explain_the_viewpoint)),
            StudentActionCommonOption(getString(R.string.read_composition_aloud)),
            StudentActionCommonOption(getString(R.string.other_displays)))
    }
    /**
     * Indexed directly by activityType. Type 0, the first entry, is also the only type for which
     * the date switch is shown.
     */
    private val types: List<StudentActionCommonOption> by lazy {
        listOf(
            StudentActionCommonOption(getString(R.string.long_term_sustained_activities)),
            StudentActionCommonOption(getString(R.string.single_temporary_event)))
    }
    /**
     * -1 means no day has been chosen yet. While it is negative, updateStudentAction picks a
     * default day.
     */
    private var currentDatePosition = -1
    /**
     * The optional "dateString" extra is compared with each day's paramDateString to pick the
     * starting day. Any exception while reading it yields null.
     */
    private fun getDefaultDate(): String? {
        try {
            return intent.getStringExtra("dateString")
        } catch (e: Exception) {
        }
        return null;

    }

    /**
     * Setting the same value again is ignored, so no duplicate request is made. The position is
     * recorded even before data exists, but the label and reload happen only when the activity has
     * days. The callers (prev/next buttons, date dialog, default pick) pass indexes inside the
     * list.
     */
    fun setCurrentDatePosition(value: Int) {
        if (currentDatePosition == value) {
            return
        }
        currentDatePosition = value
        val data = studentActionNullable ?: return
        if (data.dateObjectList.isEmpty()) {
            return
        }
        // The label uses the chosen day's showDateStringStudentAction, with an empty string when
        // that is null.
        val date = data.dateObjectList[value]
        findViewById<TextView>(R.id.tv_date_name)?.text = date.showDateStringStudentAction ?: ""
        retry()
    }

    /**
     * The current child's id as a string. It is compared with each item's stuId to tell whether
     * this student has already submitted for the day.
     */
    private val studentId: String
        get() = "${StudyTaskShared.currentStudyTaskChildId}"

    /**
     * The same list object is handed to the adapter, so it is refilled in place and followed by
     * notifyDataSetChanged.
     */
    private val studentActionAudioList =
        ArrayList<StudentActionStudentInfoBean>()
    private val studentActionAudioAdapter: StudentActionAudioAdapter by lazy {
        StudentActionAudioAdapter(0, false, studentActionAudioList)
    }

    /**
     * The layout is set before the presenter is created. updateStudentAction returns at once here
     * on a fresh open because no activity has been loaded yet.
     */
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_student_action_detail_student)
        studentActionDetailPresenter = StudentActionDetailStudentPresenter.newInstance(this)
        studentActionDetailPresenter.setmContext(mContext)
        updateStudentAction()
    }

    /**
     * Redraws everything from studentActionNullable and runs again after every response.
     */
    private fun updateStudentAction() {
        val item = studentActionNullable ?: return
        findViewById<TextView>(R.id.tv_action_name)?.text = item.name
        findViewById<TextView>(R.id.tv_create_date)?.text = item.showCreateTime
        findViewById<TextView>(R.id.tv_action_object)?.text =
            mContext.getString(R.string.m_class_n_person, item.className, item.stuNum)
        // For example, activityClassify "1" shows tell_a_story.
        findViewById<TextView>(R.id.tv_action_classify)?.text =
            classifies[item.activityClassify.toIntOrNull() ?: 0].name
        findViewById<TextView>(R.id.tv_action_type)?.text =
            types[item.activityType].name

        findViewById<TextView>(R.id.tv_audio_max_duration)?.text =mContext.getString(R.string.n_duration,item.maxDuration.toString());

        findViewById<TextView>(R.id.tv_audio_play_time)?.text = item.showPlayPeriod
        // A demandDuration of 0 shows demand as plain text. Otherwise the voice bubble shows the
        // duration, and the bubble's click handler uses demand as a resource id.
        if (item.demandDuration==0L){
            findViewById<TextView>(R.id.tv_action_rule)?.visibility=View.VISIBLE
            findViewById<ConstraintLayout>(R.id.layout_action_rule)?.visibility=View.GONE
            findViewById<TextView>(R.id.tv_action_rule).text = item.demand
        }else{
            findViewById<TextView>(R.id.tv_action_rule)?.visibility=View.GONE
            findViewById<ConstraintLayout>(R.id.layout_action_rule)?.visibility=View.VISIBLE
            findViewById<TextView>(R.id.tv_chat_content)?.text =item.demandDuration.toString()
        }
        // The RecyclerView is configured again and the adapter reattached on every redraw.
        RvUtil.initRvLinear(
            findViewById(R.id.rv_student_show),
            mContext
        )
        findViewById<RecyclerView>(R.id.rv_student_show)?.adapter = studentActionAudioAdapter


        //默认日期:找到对应日期
        if (currentDatePosition < 0) {
            // Runs only on the first load. Suppose the days' paramDateStrings are A, B, C and the
            // extra is B: the index is 1. setCurrentDatePosition(1) then requests day B, after the
            // first request had used today.
            var defaultDateIndex =
                item.dateObjectList.indexOfFirst {
                    Log.d("默认日期", "${it.paramDateString},defaultDate${getDefaultDate()}")
                    it.paramDateString == getDefaultDate()
                }
            //找不到就默认第一天
            if (defaultDateIndex < 0) {
                defaultDateIndex = 0
                Log.d("默认日期", "${defaultDateIndex}")
            } else {
                Log.d("默认日期", "indexOfFirst:${defaultDateIndex}")
            }
            setCurrentDatePosition(defaultDateIndex)
        }

        // Only activityType 0 shows the prev/next/date controls. Other types hide them.
        if (item.activityType == 0) {
            findViewById<ConstraintLayout>(R.id.cl_date_switch)?.visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.cl_date_switch)?.visibility = View.GONE
        }
        // The submitted count is the size of the loaded list, and the total is stuNum.
        findViewById<TextView>(R.id.tv_uploaded_count)?.text =
            getString(R.string.n_person_sumit_total_m_person, studentActionAudioList.size, item.stuNum)


        // With no days, the upload areas are hidden. Otherwise, finding the current student's
        // stuId in the list swaps ll_uploaded for cl_reload.
        if (studentActionNullable?.dateObjectList.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.ll_uploaded)?.visibility = View.GONE

            findViewById<ConstraintLayout>(R.id.cl_upload)?.visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_uploaded)?.visibility = View.VISIBLE

            findViewById<ConstraintLayout>(R.id.cl_upload)?.visibility = View.VISIBLE
            if (studentActionAudioList.any { "${it.stuId}" == studentId }) {
                findViewById<LinearLayout>(R.id.ll_uploaded)?.visibility = View.GONE

                findViewById<ConstraintLayout>(R.id.cl_reload)?.visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ll_uploaded)?.visibility = View.VISIBLE

                findViewById<ConstraintLayout>(R.id.cl_reload)?.visibility = View.GONE
            }

        }
    }

    /**
     * Computes the deadline for recording or uploading: the current day's date with the time of
     * day taken from startTimeDate, minus five minutes. For example, a day on the 10th with start
     * 08:30:00 gives 08:25:00 on the 10th. With no activity or no days, it returns the current
     * time.
     */
    private fun getTimeoutDate(): Date {
        val studentActionNullable = studentActionNullable ?: return Date()
        if (studentActionNullable.dateObjectList.isEmpty()) {
            return Date()
        }
        // Copies the day's time into a new Date so that the setters below do not change the
        // DateBean in the list.
        val date =
            Date(studentActionNullable.dateObjectList[currentDatePosition].date.time)
        val startTimeDate = studentActionNullable.startTimeDate
        Log.d("时间", "startTimeDate:${startTimeDate.toLocaleString()}")
        date.hours = startTimeDate.hours
        date.minutes = startTimeDate.minutes
        date.seconds = startTimeDate.seconds
        val calendar: Calendar = Calendar.getInstance()
        calendar.setTime(date)
        calendar.add(Calendar.MINUTE, -5) // 开始时间前5分钟
        return calendar.time
    }


    /**
     * Reloads on every resume, so returning from the record or upload screen shows new
     * submissions.
     */
    override fun onResume() {
        super.onResume()
        retry()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initListeners()

    }

    private fun initListeners() {
        initTitleBar("展示活动详情")
        // demand is treated as a resource id. The bubble is disabled and animated while its clip
        // plays, and the stop callback re-enables it.
        findViewById<ConstraintLayout>(R.id.layout_action_rule)?.setOnClickListener(View.OnClickListener {
            var res_id=studentActionNullable?.demand?:return@OnClickListener
            PushMessagePresenter. newInstance().getResByID(res_id){
                findViewById<ConstraintLayout>(R.id.layout_action_rule).isEnabled=false
                findViewById<ImageView>(R.id.iv_chat_voice).drawable.startAnim()
                playRecordAudio(it.url ?: ""){
                    findViewById<ImageView>(R.id.iv_chat_voice).drawable.stopAnim()
                    findViewById<ConstraintLayout>(R.id.layout_action_rule).isEnabled=true
                }


            }

        })
        // At the first day (position 0 or below), a toast is shown instead of moving.
        findViewById<ImageView>(R.id.tv_prev_day).setOnClickListener {
            if (studentActionNullable?.dateObjectList.isNullOrEmpty()) {
                return@setOnClickListener
            }
            studentActionNullable ?: return@setOnClickListener
            val currentPreDate = currentDatePosition
            if (currentPreDate <= 0) {
                StandToastUtil.showNewMsg("没有更多子活动")
                return@setOnClickListener
            }
            setCurrentDatePosition(currentPreDate - 1)
        }
        // At the last index (size - 1), a toast is shown instead of moving.
        findViewById<ImageView>(R.id.tv_next_day).setOnClickListener {
            if (studentActionNullable?.dateObjectList.isNullOrEmpty()) {
                return@setOnClickListener
            }
            val nextData = studentActionNullable ?: return@setOnClickListener
            if (currentDatePosition >= nextData.dateObjectList.size - 1) {
                StandToastUtil.showNewMsg("没有更多子活动")
                return@setOnClickListener
            }
            setCurrentDatePosition(currentDatePosition + 1)
        }
        findViewById<TextView>(R.id.tv_date_name)?.setOnClickListener {
            if (studentActionNullable?.dateObjectList.isNullOrEmpty()) {
                return@setOnClickListener
            }
            val data = studentActionNullable ?: return@setOnClickListener
            // The dialog opens at the current index, and its callback sends the chosen index
            // through setCurrentDatePosition.
            ChooseStudentActionDateDialog.build(
                mContext,
                currentDatePosition,
                data.dateObjectList
            ) {
                setCurrentDatePosition(it)
            }
        }

        // Lets a student who already submitted bring the upload area back.
        findViewById<TextView>(R.id.tv_reload)?.setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_uploaded)?.visibility = View.VISIBLE

            findViewById<ConstraintLayout>(R.id.cl_reload)?.visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_record_audio)?.setOnClickListener {
            // Blocked once the deadline has passed, and the toast shows the formatted deadline.
            // Otherwise, the activity, the day's parameter string and the same deadline string are
            // passed on.
            val timeoutDate = getTimeoutDate()
            val showTimeout = dateToString("yyyy-MM-dd HH:mm:ss", timeoutDate)
            if (timeoutDate.before(Date())) {
                StandToastUtil.showNewMsg(mContext.getString(R.string.timeout_last_time_n,showTimeout))
                return@setOnClickListener
            }
            val studentActionNullable = studentActionNullable ?: return@setOnClickListener
            if (studentActionNullable.dateObjectList.isEmpty()) {
                return@setOnClickListener
            }
            val paramDataStringNullable =
                studentActionNullable.dateObjectList[currentDatePosition].paramDateStringStudentAction
            MyRecordActivity.toInstance(
                mContext, this@StudentActionDetailStudentActivity.studentActionNullable,
                paramDataStringNullable,
                showTimeout
            )
        }
        // Same deadline check as recording, but opens RecordTopicListActivity with the same
        // arguments.
        findViewById<TextView>(R.id.tv_upload_audio)?.setOnClickListener {
            val timeoutDate = getTimeoutDate()
            val showTimeout = dateToString("yyyy-MM-dd HH:mm:ss", timeoutDate)
            if (timeoutDate.before(Date())) {
                StandToastUtil.showNewMsg(mContext.getString(R.string.timeout_last_time_n,showTimeout))
                return@setOnClickListener
            }
            val studentActionNullable = studentActionNullable ?: return@setOnClickListener
            if (studentActionNullable.dateObjectList.isEmpty()) {
                return@setOnClickListener
            }
            val paramDataStringNullable =
                studentActionNullable.dateObjectList[currentDatePosition].paramDateStringStudentAction
            RecordTopicListActivity.toInstance(
                mContext,
                this@StudentActionDetailStudentActivity.studentActionNullable,
                paramDataStringNullable,
                showTimeout
            )
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener {
            retry()
        }
        // A tap on a list item toggles that item's playback through clickPlay.
        studentActionAudioAdapter.setClickPlay { item, position ->
            clickPlay(item, position)
        }
    }

    /**
     * Releases the shared PlayManager and, if it is still playing, clears its list and stops it
     * before playing the url. A null url becomes an empty string at the call site, and stop runs
     * through dispatchByUrl's callback.
     */
    fun playRecordAudio(url:String,stop:()->Unit={}){
        val playManager = PlayManager.getInstance(mContext)
        playManager.release()
        if (playManager.isPlaying) {
            playManager.totalList.clear()
            playManager.stop()
        }
        playManager.dispatchByUrl(url){
            stop()
        }
    }

    /**
     * 刷新数据
     */
    override fun responseStudentActionAudio(stuInfoBean: StudentActionDetailSearchByIdResponse.StudentActionDetailSearchByIdDataBean?) {
        // The pull-to-refresh spinner ends first, whatever the response holds.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        studentActionAudioList.clear()
        // Replaces the list with the response's stuInfoList. A null response or list leaves the
        // list empty.
        studentActionAudioList.addAll(stuInfoBean?.stuInfoList ?: kotlin.collections.ArrayList<StudentActionStudentInfoBean>())
            //处理数据
        val currentSong = PlayManager.getInstance(mContext).currentSong
        val isPlaying = PlayManager.getInstance(mContext).isPlaying
        if (isPlaying && currentSong != null) {
            studentActionAudioList.forEach {
                if ("${it.id}" == currentSong.from) {
                    it.playing=true
                }
            }
        }

        // A missing sort value falls back to 0.
        studentActionAudioAdapter.updateSortType(stuInfoBean?.rmsActivity?.sort ?:0);

        // A null activity shows the no-network view, with this activity as the retry target.
        studentActionNullable =stuInfoBean?.rmsActivity
        if (this.studentActionNullable == null) {
            emptyLayout?.showNoNetControl(
                mContext.getString(R.string.device_history_net_word_error), this, 0,
                mContext.resources.getDimensionPixelSize(R.dimen.dp_30)
            )
        } else {
            if (studentActionAudioList.isNotEmpty()) {
                emptyLayout?.visibility = View.GONE

            } else {
                // For an empty list, the empty message is shown when online and the no-network
                // view when offline.
                if (isOnline()) {
                    emptyLayout?.isEmpty(
                        studentActionAudioList, mContext.getString(R.string.student_action_audio_empty), 0,
                        mContext.resources.getDimensionPixelSize(R.dimen.dp_30)
                    )
                } else {
                    emptyLayout?.showNoNetControl(
                        mContext.getString(R.string.device_history_net_word_error), this, 0,
                        mContext.resources.getDimensionPixelSize(R.dimen.dp_30)
                    )
                }

                emptyLayout?.visibility =View.VISIBLE

            }
        }
        updateStudentAction()
        // A second pass over the upload areas after the redraw. With no days, ll_uploaded and
        // cl_reload are hidden. Otherwise, the stuId match again chooses between them.
        if (studentActionNullable?.dateObjectList.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.ll_uploaded)?.visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cl_reload)?.visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_uploaded)?.visibility = View.VISIBLE

            findViewById<ConstraintLayout>(R.id.cl_reload)?.visibility = View.VISIBLE
            if (studentActionAudioList.any { "${it.stuId}" == studentId }) {
                findViewById<LinearLayout>(R.id.ll_uploaded)?.visibility = View.GONE

                findViewById<ConstraintLayout>(R.id.cl_reload)?.visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ll_uploaded)?.visibility = View.VISIBLE

                findViewById<ConstraintLayout>(R.id.cl_reload)?.visibility = View.GONE
            }
        }
    }

    /**
     * Posts StudentActionChangEvent(false) on the default EventBus and then leaves the screen.
     */
    override fun deletedActivity() {
        EventBus.getDefault().post(StudentActionChangEvent(false))
        onBackPressed()
    }

    override fun retry() {
        // Uses the day at currentDatePosition, or a DateBean for now when there is none. For
        // example, position -1 before the first load requests today.
        val item = studentActionNullable?.dateObjectList?.getOrNull(currentDatePosition)
            ?: DateBean(Date())
        studentActionDetailPresenter.requestStudentActionAudio(
            item,
            studentActionId
        )
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }


    /**
     * Tapping the playing item stops it. Tapping any other item first stops playback with no
     * count, pauses PlayManager, and then plays the tapped item.
     */
    fun clickPlay(item: StudentActionStudentInfoBean, position: Int) {
        if (item.playing) {
            stopAudio(item)
        } else {
            stopAudio(null)
            val playManager = PlayManager.getInstance(mContext)
            playManager.pause()
            playAudio(item)
        }
    }

    /**
     * Posts ChangeSelectStudentEvent and stops local playback whenever the screen stops.
     */
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().post(ChangeSelectStudentEvent())
        stopAudio(null)
    }

    override fun onDestroy() {
        studentMediaPlayer.release()
        super.onDestroy()
    }

    /**
     * The player is stopped and reset to return it to the idle state that setDataSource needs.
     * Preparation is asynchronous, and the prepared listener starts playback and marks the row.
     */
    private fun playAudio(item: StudentActionStudentInfoBean) {
        showLoadingDialog()
        studentMediaPlayer.stop()
        studentMediaPlayer.reset()
        studentMediaPlayer.setDataSource(item.resUrl)
        studentMediaPlayer.prepareAsync()
        studentMediaPlayer.setOnPreparedListener {
            playStart(item)
            hideLoadingDialog()
            studentMediaPlayer.start()
        }
        studentMediaPlayer.setOnCompletionListener {
            hideLoadingDialog()
            playEnd(item, false)
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener. Errors end playback without counting it.
        studentMediaPlayer.setOnErrorListener { mp, what, extra ->
            hideLoadingDialog()
            playEnd(item, true)
            true
        }
    }

    /**
     * Passes isError = true, so a manual stop never raises the play count or reports to the
     * presenter.
     */
    private fun stopAudio(item: StudentActionStudentInfoBean?) {
        studentMediaPlayer.stop()
        studentMediaPlayer.reset()
        playEnd(item, true)
    }

    /**
     * Clears every playing flag. Only on normal completion with an item is that item's playCount
     * incremented and the end reported to the presenter.
     */
    private fun playEnd(item: StudentActionStudentInfoBean?, isError: Boolean) {
        studentActionAudioList.forEach {
            if (item != null && it.id == item.id && !isError) {
                it.playCount = it.playCount + 1
            }
            it.playing = false
        }
        studentActionAudioAdapter.notifyDataSetChanged()
        if (!isError && item != null) {
            studentActionDetailPresenter.requestStudentActionAudioPlayEnd(item)
        }
    }

    /**
     * Marks only the item with a matching id as playing, so at most one row shows playback.
     */
    private fun playStart(item: StudentActionStudentInfoBean) {
        studentActionAudioList.forEach {
            if (it.id == item.id) {
                it.playing = true
            } else {
                it.playing = false
            }
        }
        studentActionAudioAdapter.notifyDataSetChanged()
    }

    companion object {
        @JvmStatic
        fun toInstance(context: Context, studentActionId: String, dateString: String? = null) {
            val intent =
                Intent(context, StudentActionDetailStudentActivity::class.java)
            intent.putExtra("studentActionId", studentActionId)
            intent.putExtra("dateString", dateString)
            context.startActivity(intent)
        }
    }
}
