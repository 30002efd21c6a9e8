/*
 * Shows a teacher one student activity and the audio works students submitted for it, one date
 * entry at a time. Data flows through retry(), which asks StudentActionDetailTeacherPresenter for
 * the entry at currentDatePosition (or today's date). The answer arrives in
 * responseStudentActionAudio(), which refills studentActionAudioList, stores the activity in
 * studentActionNullable and redraws the screen through updateStudentAction(). Changing
 * currentDatePosition, whether by the arrows, the date dialog or the first redraw, triggers
 * another retry(). Submissions play through a private MediaPlayer, while the activity's spoken
 * requirement plays through the shared PlayManager, which is paused before a submission starts.
 */
package com.xa.heard.ui.school.activity

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.ChangeSelectStudentEvent
import com.xa.heard.extension.isEmpty
import com.xa.heard.extension.showNoNetControl
import com.xa.heard.extension.startAnim
import com.xa.heard.extension.stopAnim
import com.xa.heard.ui.questionbank.dialog.CommonTipsDialog
import com.xa.heard.ui.questionbank.presenter.PushMessagePresenter
import com.xa.heard.ui.school.adapter.StudentActionAudioAdapter
import com.xa.heard.ui.school.bean.DateBean
import com.xa.heard.ui.school.bean.StudentActionBean
import com.xa.heard.ui.school.bean.StudentActionStudentInfoBean
import com.xa.heard.ui.school.dialog.ChooseStudentActionDateDialog
import com.xa.heard.ui.school.dialog.StudentActionCommonOption
import com.xa.heard.ui.school.presenter.StudentActionDetailTeacherPresenter
import com.xa.heard.ui.school.view.StudentActionDetailTeacherView
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.player.PlayManager
import com.xa.heard.utils.rxjava.response.res.StudentActionDetailSearchByIdResponse
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.EmptyLayout
import com.xa.heard.widget.TitleBar

import java.util.Date

import org.greenrobot.eventbus.EventBus

/**
 * 教师端学生活动作品展示
 */
class StudentActionDetailTeacherActivity : AActivity(), StudentActionDetailTeacherView,
        EmptyLayout.EmptyRetry {
    /**
     * Assigned in initView(); retry() and every request go through it, so any use before
     * initView() throws UninitializedPropertyAccessException.
     */
    lateinit var studentActionDetailPresenter: StudentActionDetailTeacherPresenter
    /**
     * Null until the first response arrives and whenever a response carries no activity; most UI
     * code below is skipped while it is null.
     */
    private var studentActionNullable: StudentActionBean? = null
    /**
     * Read on first use with !!, so the activity must be started with this extra, as toInstance()
     * does; without it the first retry() throws.
     */
    private val studentActionId: String by lazy {
        intent.getStringExtra(INTENT_STUDENT_ACTION_ID)!!
    }
    /**
     * Indexed by activityClassify parsed as an int, so the order of this list must match those
     * numbers.
     */
    private val classifies: List<StudentActionCommonOption> by lazy {
        listOf(
                StudentActionCommonOption(getString(R.string.early_reading_lead_reading)),
                StudentActionCommonOption(getString(R.string.tell_a_story)),
                StudentActionCommonOption(getString(R.string.explain_the_viewpoint)),
                StudentActionCommonOption(getString(R.string.read_composition_aloud)),
                StudentActionCommonOption(getString(R.string.other_displays))
        )
    }
    /**
     * Indexed directly by activityType: 0 is the long-term activity, 1 the single event.
     */
    private val types: List<StudentActionCommonOption> by lazy {
        listOf(
                StudentActionCommonOption(getString(R.string.long_term_sustained_activities)),
                StudentActionCommonOption(getString(R.string.single_temporary_event))
        )
    }

    /**
     * -1 means no date entry chosen yet. Assigning the same value does nothing, so re-picking the
     * current entry never refetches. Any other value is stored, and when the activity has date
     * entries, the label is updated and the data reloaded.
     */
    private var currentDatePosition = -1
        get() {
            return field
        }
        set(value) {
            if (field == value) return
            field = value
            studentActionNullable?.apply {
                if (dateObjectList.isNullOrEmpty()) return@apply
                // The new value is used directly as the index into dateObjectList.
                val bean = dateObjectList[value]
                findViewById<TextView>(R.id.tv_date_name)?.text = bean.showDateStringStudentAction ?: ""
                // Fetches the submissions for the newly chosen date entry.
                retry()
            }

        }

    /**
     * 展示的学生语音列表
     */
    private val studentActionAudioList = ArrayList<StudentActionStudentInfoBean>()
    /**
     * Handed studentActionAudioList, which responseStudentActionAudio() clears and refills in
     * place before the redraw.
     */
    private val studentActionAudioAdapter: StudentActionAudioAdapter by lazy {
        StudentActionAudioAdapter(0, true, studentActionAudioList)
    }

    /**
     * 展示设置
     */
    private var currentStartPlaySetting = 0
        get() {
            return field
        }
        set(model) {
            field = model

            when (field) {
                0 -> {
                    // 教师选择
                    findViewById<ImageView>(R.id.iv_submit_time)?.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.icon_action_sort_normal))
                    findViewById<ImageView>(R.id.iv_teacher_select)?.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.icon_action_sort_selected))
                    findViewById<ImageView>(R.id.iv_like_count)?.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.icon_action_sort_normal))
                    findViewById<ImageView>(R.id.iv_system_random)?.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.icon_action_sort_normal))
                }
                1 -> {
                    // 提交时间
                    findViewById<ImageView>(R.id.iv_teacher_select)?.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.icon_action_sort_normal))
                    findViewById<ImageView>(R.id.iv_submit_time)?.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.icon_action_sort_selected))
                    findViewById<ImageView>(R.id.iv_like_count)?.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.icon_action_sort_normal))
                    findViewById<ImageView>(R.id.iv_system_random)?.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.icon_action_sort_normal))
                }
                2 -> {
                    // 点赞数量
                    findViewById<ImageView>(R.id.iv_teacher_select)?.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.icon_action_sort_normal))
                    findViewById<ImageView>(R.id.iv_submit_time)?.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.icon_action_sort_normal))
                    findViewById<ImageView>(R.id.iv_like_count)?.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.icon_action_sort_selected))
                    findViewById<ImageView>(R.id.iv_system_random)?.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.icon_action_sort_normal))
                }
                3 -> {
                    // 系统随机
                    findViewById<ImageView>(R.id.iv_teacher_select)?.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.icon_action_sort_normal))
                    findViewById<ImageView>(R.id.iv_submit_time)?.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.icon_action_sort_normal))
                    findViewById<ImageView>(R.id.iv_like_count)?.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.icon_action_sort_normal))
                    findViewById<ImageView>(R.id.iv_system_random)?.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.icon_action_sort_selected))
                }
                else -> {

                }
            }
        }

    /**
     * The layout and presenter must exist before any request is made; updateStudentAction() here
     * finds studentActionNullable still null and changes nothing until the first response.
     */
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_student_action_detail_teacher)
        studentActionDetailPresenter = StudentActionDetailTeacherPresenter.newInstance(this)
        studentActionDetailPresenter.setmContext(mContext)

        // 一些控件的初始展示
        updateStudentAction()
    }

    /**
     * 更新活动信息UI
     */
    private fun updateStudentAction() {
        // Runs after every response, so every binding below is applied again each time, including
        // the adapter, the drag helper and the title bar button.
        studentActionNullable?.apply {
            findViewById<TextView>(R.id.tv_action_name)?.text = name
            findViewById<TextView>(R.id.tv_create_date)?.text = showCreateTime
            findViewById<TextView>(R.id.tv_action_object)?.text =
                    mContext.getString(R.string.m_class_n_person, className, stuNum)
            // For example, activityClassify "3" gives index 3, the read-aloud composition label;
            // text that is not a number falls back to index 0.
            findViewById<TextView>(R.id.tv_action_classify)?.text = classifies[
                    (activityClassify.toIntOrNull() ?: 0)
                    ].name
            findViewById<TextView>(R.id.tv_action_type)?.text = types[activityType].name
            findViewById<TextView>(R.id.tv_audio_max_duration)?.text =
                    mContext.getString(R.string.n_duration, maxDuration.toString())
            findViewById<TextView>(R.id.tv_audio_play_time)?.text = showPlayPeriod
            // A demandDuration of 0 shows the requirement as plain text from demand. Otherwise, a
            // voice bubble shows the duration, and tapping it plays the resource whose id is
            // demand.
            if (demandDuration == 0L) {
                findViewById<TextView>(R.id.tv_action_rule)?.visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.layout_action_rule)?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_action_rule).text = demand
            } else {
                findViewById<TextView>(R.id.tv_action_rule)?.visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.layout_action_rule)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_chat_content)?.text = demandDuration.toString()
            }

            RvUtil.initRvLinear(findViewById(R.id.rv_student_show), mContext)
            findViewById<RecyclerView>(R.id.rv_student_show)?.adapter = studentActionAudioAdapter
            studentActionAudioAdapter.setClickPlay { item, position ->
                clickPlay(item, position)
            }

            // 拖动
            if (
                    startType == 0
                    && teacherId.toString() == User.uid().toLong().toString()
            ) {
                val itemDragAndSwipeCallback = ItemDragAndSwipeCallback(studentActionAudioAdapter)
                val itemTouchHelper = ItemTouchHelper(itemDragAndSwipeCallback)
                itemTouchHelper.attachToRecyclerView(findViewById(R.id.rv_student_show))
                // 开启拖拽
                studentActionAudioAdapter.enableDragItem(itemTouchHelper, R.id.llContainer, true)
                studentActionAudioAdapter.setOnItemDragListener(object : OnItemDragListener {
                    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {

                    }

                    override fun onItemDragMoving(
                            source: RecyclerView.ViewHolder,
                            from: Int,
                            target: RecyclerView.ViewHolder,
                            to: Int
                    ) {

                    }

                    // After a drop, the adapter's new order is sent as a comma-joined list of ids,
                    // e.g. "12,7,30". The date used is the current date entry, or today's date
                    // when there is no such entry, as in retry().
                    override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                        studentActionDetailPresenter.requestResortAudio(
                                studentActionId,
                                dateObjectList?.getOrNull(currentDatePosition) ?: DateBean(Date()),
                                studentActionAudioList.joinToString(separator = ",") { it.id.toString() }
                        )
                    }
                })
            }
            // Assigning here runs the setter, which highlights the matching sort icon.
            currentStartPlaySetting = sort
            // The first redraw moves the position from -1 to 0. When there are date entries, the
            // setter then calls retry() once more, for entry 0. Later redraws leave the position
            // at 0 or above, and the setter ignores an unchanged value, so this does not loop.
            if (currentDatePosition < 0) currentDatePosition = 0

            // Shows submissions against class size, for example 5 of 30 students.
            findViewById<TextView>(R.id.tv_uploaded_count)?.text = getString(
                    R.string.n_person_sumit_total_m_person,
                    studentActionAudioList.size,
                    stuNum
            )

            // Only the activity's own teacher gets the delete action in the title bar.
            if (teacherId.toString() == User.uid().toLong().toString()) {
                mTitleBar?.setRightText(mContext.getString(R.string.delete))
                mTitleBar?.setRightOnclick(object : TitleBar.RightCallBack {
                    override fun onClick() {
                        CommonTipsDialog(mContext)
                                .setControlContentView {
                                    it.findViewById<TextView>(R.id.tv_confirm_btn)?.visibility =
                                            View.GONE

                                    it.findViewById<TextView>(R.id.tv_tips_title)?.text = mContext
                                            .getString(R.string.delete_person, "活动")
                                    it.findViewById<TextView>(R.id.tv_tips)?.text = mContext.getString(
                                            R.string.sure_delete_the_,
                                            "活动"
                                    )

                                    it.findViewById<TextView>(R.id.tv_start_btn)?.apply {
                                        text = mContext.getString(R.string.listen_box_connect_left_button)
                                        setTextColor(mContext.resources.getColor(R.color.dialog_right_btn))
                                        textSize = 14f
                                        visibility = View.VISIBLE
                                    }

                                    it.findViewById<TextView>(R.id.tv_end_btn)?.apply {
                                        text = mContext.getString(R.string.edit_questionnaire_del_dialog_left_btn_text)
                                        setTextColor(mContext.resources.getColor(R.color.six))
                                        visibility = View.VISIBLE
                                    }
                                }
                                .setLeftCallback {
                                    it.dismiss()
                                    studentActionDetailPresenter.requestDeleteStudentAction(
                                            studentActionId
                                    )
                                }.setRightCallback {
                                    it.dismiss()
                                }
                                .show()

                    }
                })
            }
            // The date switcher is shown only when the activity has date entries and activityType
            // is 0.
            if (dateObjectList.isNullOrEmpty()) {
                findViewById<ConstraintLayout>(R.id.cl_time_change)?.visibility = View.GONE
            } else {
                findViewById<ConstraintLayout>(R.id.cl_time_change)?.visibility = View.VISIBLE
                if (activityType == 0) {
                    findViewById<ConstraintLayout>(R.id.cl_time_change)?.visibility = View.VISIBLE
                } else {
                    findViewById<ConstraintLayout>(R.id.cl_time_change)?.visibility = View.GONE
                }
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initListeners()
    }

    private fun initListeners() {
        initTitleBar("展示活动详情")
        mTitleBar?.setLeftClickBack(true)
        // Plays the spoken requirement. It fetches the resource by the id in demand, then disables
        // the bubble and animates its icon until playback reports its end, so the bubble cannot be
        // tapped again while it plays.
        findViewById<ConstraintLayout>(R.id.layout_action_rule)?.setOnClickListener {
            studentActionNullable?.demand?.let { demand ->
                PushMessagePresenter.newInstance().getResByID(demand) {
                    findViewById<ConstraintLayout>(R.id.layout_action_rule).isEnabled = false
                    findViewById<ImageView>(R.id.iv_chat_voice).drawable.startAnim()
                    playRecordAudio(it.url ?: "") {
                        findViewById<ImageView>(R.id.iv_chat_voice).drawable.stopAnim()
                        findViewById<ConstraintLayout>(R.id.layout_action_rule).isEnabled = true
                    }
                }

            }
        }

        // 切换前一天
        findViewById<ImageView>(R.id.tv_prev_day).setOnClickListener {
            // At the first entry, a toast is shown instead; stepping back otherwise reloads
            // through the position setter.
            if (currentDatePosition == 0) {
                StandToastUtil.showNewMsg("没有更多子活动")
                return@setOnClickListener
            }
            currentDatePosition--
        }

        // 切换后一天
        findViewById<ImageView>(R.id.tv_next_day).setOnClickListener {
            // Stops at the last entry, for example index 3 when there are 4 entries, and does
            // nothing when there are none.
            studentActionNullable?.apply {
                if (dateObjectList.isNullOrEmpty()) return@setOnClickListener
                if (currentDatePosition == dateObjectList.size - 1) {
                    StandToastUtil.showNewMsg("没有更多子活动")
                    return@setOnClickListener
                }
                currentDatePosition++
            }

        }

        // 日期选择切换
        findViewById<TextView>(R.id.tv_date_name)?.setOnClickListener {
            studentActionNullable?.apply {
                if (dateObjectList.isNullOrEmpty()) return@setOnClickListener
                // The dialog opens on the current entry; the chosen index goes through the setter,
                // so picking the same entry does not reload.
                ChooseStudentActionDateDialog
                        .build(mContext, currentDatePosition, dateObjectList) {
                            currentDatePosition = it
                        }
            }

        }
        // 下拉刷新
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener {
            // Pull-to-refresh refetches the current entry; responseStudentActionAudio() ends the
            // refresh animation.
            retry()
        }
    }

    /**
     * Plays a url through the shared PlayManager, first clearing its queue and stopping it if it
     * is still playing. The stop callback runs from dispatchByUrl's end callback, which is how the
     * requirement bubble gets re-enabled; a resource without a url is passed as an empty string.
     */
    fun playRecordAudio(url: String, stop: () -> Unit = {}) {
        val manager = PlayManager.getInstance(mContext)
        // 释放播放
        manager.release()
        // stop the audio that is still playing
        if (manager.isPlaying) {
            manager.totalList.clear()
            manager.stop()
        }
        manager.dispatchByUrl(url) {
            stop()
        }
    }

    override fun responseStudentActionAudio(
            stuInfoBean: StudentActionDetailSearchByIdResponse.StudentActionDetailSearchByIdDataBean?
    ) {
        // Refresh ends first, so the spinner stops even when the response carries no data.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        studentActionAudioList.clear()
        // A null response or list leaves the submission list empty.
        studentActionAudioList.addAll(stuInfoBean?.stuInfoList ?: ArrayList())
        val currentSong = PlayManager.getInstance(mContext).currentSong
        // Keeps the list in step with the shared player: while PlayManager is playing, the item
        // whose id as text equals currentSong.from is marked playing.
        if (PlayManager.getInstance(mContext).isPlaying && currentSong != null) {
            studentActionAudioList.forEach {
                if (it.id.toString() == currentSong.from) {
                    it.playing = true
                }
            }
        }

        studentActionAudioAdapter.updateSortType(stuInfoBean?.rmsActivity?.sort ?: 0)
        // Each response replaces the stored activity, so a response without one clears it.
        studentActionNullable = stuInfoBean?.rmsActivity
        // The empty layout is decided in order: no activity shows the network error; any
        // submissions hide the layout; an empty list shows the empty message when isOnline() is
        // true, and the network error otherwise.
        emptyLayout?.apply {
            if (studentActionNullable == null) {
                showNoNetControl(
                        mContext.getString(R.string.device_history_net_word_error),
                        this@StudentActionDetailTeacherActivity,
                        marginTop = mContext.resources.getDimensionPixelSize(R.dimen.dp_30)
                )
                return@apply
            }
            if (studentActionAudioList.isNotEmpty()) {
                this.visibility = View.GONE
                return@apply
            }
            if (isOnline()) isEmpty(
                    studentActionAudioList,
                    mContext.getString(R.string.student_action_audio_empty),
                    marginTop = mContext.resources.getDimensionPixelSize(R.dimen.dp_30)
            ) else showNoNetControl(
                    mContext.getString(R.string.device_history_net_word_error),
                    this@StudentActionDetailTeacherActivity,
                    marginTop = mContext.resources.getDimensionPixelSize(R.dimen.dp_30)
            )
            visibility = View.VISIBLE
        }

        // 设置本身的活动UI
        updateStudentAction()
    }

    override fun responseResortAudio(success: Boolean) {

    }

    /**
     * On success, other screens are told through the event and this one closes; on failure, the
     * screen stays open.
     */
    override fun responseDeleteStudentAction(success: Boolean) {
        if (success) {
            EventBus.getDefault().post(StudentActionChangEvent(false))
            finish()
        }
    }

    /**
     * Posts the same change event as a successful delete, but leaves through onBackPressed().
     */
    override fun deletedActivity() {
        EventBus.getDefault().post(StudentActionChangEvent(false))
        onBackPressed()
    }

    /**
     * When no activity is loaded yet, or the position is outside the date list (such as -1 on
     * first open), today's date is sent instead.
     */
    override fun retry() {
        val bean: DateBean = studentActionNullable?.dateObjectList?.getOrNull(
                currentDatePosition
        ) ?: DateBean(Date())
        studentActionDetailPresenter.requestStudentActionAudio(bean, studentActionId)
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    /**
     * Reloads each time the screen comes to the front, including the first time it opens.
     */
    override fun onResume() {
        super.onResume()
        retry()
    }

    /**
     * Acts as a toggle. Tapping the playing item stops it. Tapping any other item pauses the
     * shared PlayManager first, so the two players do not sound together, then starts the item.
     */
    internal fun clickPlay(item: StudentActionStudentInfoBean, position: Int) {
        if (item.playing) {
            stopAudio()
            item.playing = false
            studentActionAudioAdapter.notifyDataSetChanged()
        } else {
            PlayManager.getInstance(mContext).pause()
            playAudio(item)
        }

    }

    /**
     * Stops any submission playback when the screen leaves the foreground and posts a
     * ChangeSelectStudentEvent.
     */
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().post(ChangeSelectStudentEvent())
        stopAudio()
    }

    /**
     * A single player is shared by all submissions and created on first use.
     */
    private val studentMediaPlayer: MediaPlayer by lazy {
        MediaPlayer().apply { setVolume(1f, 1f) }
    }

    override fun onDestroy() {
        // Frees the player's native resources before the activity is torn down.
        studentMediaPlayer.release()
        super.onDestroy()
    }

    /**
     * stop() and reset() return the player to its idle state, so setDataSource() accepts a new
     * source. prepareAsync() returns at once, and the loading dialog stays up until the prepared
     * or error listener runs.
     */
    private fun playAudio(item: StudentActionStudentInfoBean) {
        showLoadingDialog()
        studentMediaPlayer.apply {
            stop()
            reset()
            setDataSource(item.resUrl)
            prepareAsync()
            setOnPreparedListener {
                playStart(item)
                hideLoadingDialog()
                start()
            }
            setOnCompletionListener {
                hideLoadingDialog()
                playEnd(item, isError = false)
            }
            // Returning true marks the error as handled, so the completion listener is not also
            // called. playEnd() with isError true skips the play count.
            setOnErrorListener { mp, what, extra ->
                hideLoadingDialog()
                playEnd(item, isError = true)
                true
            }
        }
    }

    private fun stopAudio() {
        studentMediaPlayer.apply {
            stop()
            reset()
        }
    }

    /**
     * Clears every playing flag. A play is counted only when it reached its end, for example
     * playCount 3 becomes 4, and it is then reported through the presenter.
     */
    private fun playEnd(item: StudentActionStudentInfoBean, isError: Boolean) {
        studentActionAudioAdapter.data.forEach {
            it.playing = false
        }
        if (!isError) {
            item.playCount = item.playCount + 1
            studentActionDetailPresenter.requestStudentActionAudioPlayEnd(item)
        }
        studentActionAudioAdapter.notifyDataSetChanged()
    }

    /**
     * Leaves exactly one item flagged as playing, the one that just started.
     */
    private fun playStart(item: StudentActionStudentInfoBean) {
        studentActionAudioAdapter.data.forEach {
            it.playing = false
        }
        item.playing = true
        studentActionAudioAdapter.notifyDataSetChanged()
    }

    companion object {
        private const val INTENT_STUDENT_ACTION_ID = "studentActionId"

        /**
         * Starts this screen with the activity id in the extra that studentActionId reads.
         */
        @JvmStatic
        fun toInstance(context: Context, studentActionId: String) {
            val starter = Intent(context, StudentActionDetailTeacherActivity::class.java)
                    .apply {
                        putExtra(INTENT_STUDENT_ACTION_ID, studentActionId)
                    }
            context.startActivity(starter)
        }
    }

}
