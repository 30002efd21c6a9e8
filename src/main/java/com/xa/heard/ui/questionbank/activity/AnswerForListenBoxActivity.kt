/*
 * Runs a quiz-answering screen driven by a remote device. It shows questions from
 * QuestionListPresenter's shared list, waits for the presenter to report a device list, then
 * pushes the selected question ids to the device under a new task id. Status pushes arrive in
 * backQuestionPlayStatus, which moves the current question, copies student answers and resets the
 * countdown; when the current index equals the total it opens AnswerQuestionActivity and finishes.
 * A one-thread scheduler ticks every second under a lock on the activity, and a main-looper
 * Handler makes every view update. mCurrentNum follows the device, mCursorNum follows the phone,
 * and remote selections apply only when both match.
 */
package com.xa.heard.ui.questionbank.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.constant.MQTTConstantTopic
import com.xa.heard.eventbus.ChangeSelectStudentEvent
import com.xa.heard.eventbus.MqttConnectTypeEvent
import com.xa.heard.extension.gone
import com.xa.heard.model.mqtt.MQTTManager
import com.xa.heard.ui.questionbank.adapter.question.AnswerQuestionAdapter
import com.xa.heard.ui.questionbank.bean.AnswerQuestionBean
import com.xa.heard.ui.questionbank.bean.BackStuSelectAnswerInfo
import com.xa.heard.ui.questionbank.constant.ColorConstant
import com.xa.heard.ui.questionbank.constant.ConfigureConstant.AUTO_NEXT_TIME
import com.xa.heard.ui.questionbank.constant.ConfigureConstant.CHECK_SUPERIOR_TIME
import com.xa.heard.ui.questionbank.constant.ConfigureConstant.GET_DEVICE_DATA_ERROR
import com.xa.heard.ui.questionbank.constant.ConfigureConstant.TIME_IS_ZERO
import com.xa.heard.ui.questionbank.constant.ConfigureConstant.UPDATE_BUTTON_STYLE
import com.xa.heard.ui.questionbank.constant.ConfigureConstant.UPDATE_TIME
import com.xa.heard.ui.questionbank.presenter.AnswerForListenBoxPresenter
import com.xa.heard.ui.questionbank.presenter.QuestionListPresenter
import com.xa.heard.ui.questionbank.view.AnswerForListenBoxView
import com.xa.heard.utils.ResUtils
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.player.PlayManager
import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionByClassHourIdAndTypeResponse

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_user_answer_question_layout.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/*
 * 获取试题答案的界面效果
*/
class AnswerForListenBoxActivity : AActivity(), AnswerForListenBoxView, View.OnClickListener {

    /**
     * Extras are read lazily on first access and fall back to an empty string when absent, so
     * comparisons such as mType == "3" never see null.
     */
    private val mClassTitle by lazy { intent.getStringExtra("select_class_name") ?: "" }

    private val mType by lazy { intent.getStringExtra("select_listen_type") ?: "" }

    private val mClassHourId by lazy { intent.getStringExtra("select_class_id") ?: "" }

    /**
     * Defaults to true when the extra is missing and is only passed on to the analysis screen in
     * onFinishAnswer.
     */
    private val mIsPlayByPhone by lazy { intent.getBooleanExtra("is_on_phone", true) }

    private val mClassHourModelName by lazy { intent.getStringExtra("class_hour_model_name") ?: "" }

    private var mPresenter: AnswerForListenBoxPresenter? = null

    /**
     * Options of the question at mCursorNum, refilled by callbackFormatSelectData and toggled by
     * index in callbackRemoteControlSelect.
     */
    private val mList = arrayListOf<AnswerQuestionBean>()
    private var mAdapter: AnswerQuestionAdapter? = null

    // 当前进度
    private var mCurrentNum = 0
    // 手机端当前浏览的进度
    private var mCursorNum = 0

    /**
     * Seconds left for the current question: the timer lowers it and stops at 0, and each status
     * push resets it to 180; both writes run inside synchronized(this) because the timer has its
     * own thread.
     */
    private var mAnswerTime = 181

    // 答题是否已完成
    private var isFinish = false

    // 定时器
    private var mScheduledThreadPool: ScheduledExecutorService? = null

    // 标识是否需要进行自动跳转下一题,服务端推送是否进行答题
    private var mIsNext = true

    // 是否开始进入正式答题时间
    private var mHasStartTiming = false

    /**
     * Seconds counted by the timer after the first status push; on the last question it is
     * replaced by the device timestamps, e.g. 125000 and 5000 ms give 120.
     */
    private var mNowTiming = 0

    // 播放工具类
    private var mPlayManager: PlayManager? = null

    /**
     * Read once in initData and used as the progress maximum and to detect the last index for the
     * next button label.
     */
    private var mAllQuestionCount : Int? = null

    /**
     * Stays null until callbackInitDeviceList, and while null mqttConnectType does not query
     * answer status.
     */
    private var mTaskId: String? = null

    /**
     * Questions shown and indexed by mCursorNum: only the selected ones for type "3", the whole
     * shared list otherwise.
     */
    private val showQuestionList= arrayListOf<SelectQuestionByClassHourIdAndTypeResponse.QuestionData>()

    /**
     * Registers with EventBus here, which onDestroy undoes; PlayManager is fetched by context
     * rather than built here.
     */
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_user_answer_question_layout)
        EventBus.getDefault().register(this)
        mPresenter = AnswerForListenBoxPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
        initTitleBar(mClassHourModelName)
        mPlayManager = PlayManager.getInstance(mContext)
    }

    override fun initData(savedInstanceState: Bundle?) {
        mAllQuestionCount=QuestionListPresenter.newInstance().getSelectQuestionCount(mType)
        btn_question_last.setOnClickListener(this)
        btn_question_next.setOnClickListener(this)
        img_play_question.setOnClickListener(this)

        showLoadView()
        // 10秒内未获取到设备则提示扫描设备失败
        mHandler.sendEmptyMessageDelayed(GET_DEVICE_DATA_ERROR, (10 * 1000).toLong())

        // 刷新试题列表
        mAdapter = AnswerQuestionAdapter(R.layout.adapter_question_answering_select_item, mList)
        RvUtil.initRvLinear(rv_question_select, mContext)
        rv_question_select.adapter = mAdapter
        // Type "3" hides the countdown, and callbackRemoteControlSelect also ignores the countdown
        // for this type.
        if(mType=="3"){
            tv_timing.gone()
            showQuestionList.addAll(QuestionListPresenter.questionList.filter { it.isSelect })
        }else{
            showQuestionList.addAll(QuestionListPresenter.questionList)
        }

        // Must run after showQuestionList is filled, because updateRvQuestionData returns early on
        // an empty list.
        updateRvQuestionData()

        initStartRemainTimer()
    }

    override fun onResume() {
        super.onResume()
        // Publishes an empty JSON object to the client-alive topic, restarts device observation
        // and then handles a successful-connection event directly, which re-queries status when a
        // task and device exist.
        MQTTManager
            .getInstance()
            .sendMessageToTopic(MQTTConstantTopic.mClientIsLiveTopic, "{}")

        mPresenter?.notifyForeverDeviceObserver()
        mqttConnectType(MqttConnectTypeEvent(false,true))
    }

    override fun onPause() {
        super.onPause()
        mPresenter?.removeNotifyDeviceObserver()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The pushed task is deleted through the presenter only while isFinish is false.
        if (!isFinish)
            mPresenter?.delQuestionAnswerTask()

        mPresenter?.removeNotifyDeviceObserver()
        if (null != mPlayManager && mPlayManager!!.isPlaying)
            mPlayManager!!.stop()

        mPlayManager = null
        // The timer is stopped before the handler is cleared, so updates it already queued are
        // dropped and none reach the views after destroy.
        mScheduledThreadPool?.shutdownNow()
        mScheduledThreadPool = null
        mHandler.removeCallbacksAndMessages(null)
        // The student-change event is posted before unregistering, so other subscribers can
        // refresh when this screen closes.
        EventBus.getDefault().post(ChangeSelectStudentEvent())
        EventBus.getDefault().unregister(this)
    }

    override fun boxStartListenQuestionTask() {

    }

    override fun backPushFamilyListenBoxType(type: Boolean, errorMsg: String) {
        if (!type) {
            mIsNext = false
            // A failed push stops auto-advance updates and shows an error dialog whose callback
            // closes the screen.
            mPresenter?.showPushListenBoxErrorDialog(mContext, errorMsg) { finish() }
        }
    }

    override fun getNowPushQuestionTaskId(): String? {
        return mTaskId
    }

    override fun backQuestionPlayStatus(
        current: Int?,
        total: Int?,
        stuAnswers: List<BackStuSelectAnswerInfo>,
        current_time: Long,
        initial_time: Long
    ) {
        if (!mHasStartTiming) {
            mHasStartTiming = true
        }

        // A status with both current and total null only starts the elapsed counter and changes
        // nothing else.
        if (current == null && total == null) {
            return
        }
        if (null != current) {
            mCurrentNum = current // 当前正在播放的问题是第几题
            mCursorNum = current
        }
        val answerHashMap = HashMap<String, String>()
        for (answerInfo in stuAnswers) {
            // Device ids carry a "Q" that is stripped so they match questionId text, e.g. "Q12"
            // becomes "12".
            answerHashMap[answerInfo.id.replace("Q", "")] = answerInfo.answer
        }

        // A question with no answer in this push gets an empty string, so earlier answers are
        // cleared.
        QuestionListPresenter.questionList.forEach{
            it.stuAnswer = answerHashMap[it.questionId.toString()] ?: ""
        }

        // Locked with the timer thread so a tick cannot interleave with the reset of time and
        // mIsNext.
        synchronized(this@AnswerForListenBoxActivity) {
            mAnswerTime = 180
            mIsNext = true
        }
        mHandler.sendEmptyMessage(UPDATE_TIME)

        showQuestionList.forEach{
            it.stuAnswer=answerHashMap[it.questionId.toString()] ?: ""
        }

        // With current 3 and total 5 the screen refreshes and keeps going; current 5 and total 5
        // ends the quiz. A null total never equals mCurrentNum, so it stays in progress.
        if ( mCurrentNum != total) {
            mHandler.sendEmptyMessage(UPDATE_BUTTON_STYLE) // 答题进行中
        } else {
            // Device timestamps replace the local count only when both are nonzero.
            if (0L != current_time && 0L != initial_time) {
                mNowTiming = ((current_time-initial_time)/1000).toInt()
            }
            onFinishAnswer() // 答题完成
        }
    }

    override fun callbackInitDeviceList() {
        mHandler.removeMessages(GET_DEVICE_DATA_ERROR)
        // mTaskId is set before the push, so getNowPushQuestionTaskId can already return it while
        // the push is handled.
        mTaskId = ResUtils.getResTaskUnid()
        mPresenter?.pushQuestionListToListenBox(mContext.getString(R.string.listen_to_question), QuestionListPresenter.newInstance().getSelectQuestionIds(mType),
            mTaskId!!
        )
    }

    override fun callbackPushTaskToDeviceId(deviceId: String?) {

    }

    override fun callbackFormatSelectData(list: MutableList<AnswerQuestionBean>) {
        // Refills the same list the adapter was built with, so the adapter keeps its backing list.
        mList.clear()
        mList.addAll(list)
        mAdapter?.notifyDataSetChanged()
    }

    // 刷新rv数据
    private fun updateRvQuestionData() {
        // Any audio from the previously shown question is stopped and the adapter selection
        // cleared before the new question is drawn.
        if (mPlayManager != null && mPlayManager!!.isPlaying) {
            mPlayManager?.stop()
        }
        mAdapter?.mSelectItem = -1
        if (showQuestionList.isEmpty()) {
            return
        }
        updateOnlySchedule()

        this.let {
            mPresenter?.formatSelectData(showQuestionList[mCursorNum])
        }

        tv_question_type.text = showQuestionList[mCursorNum].typeName
        tv_question_title.text = showQuestionList[mCursorNum].context

        // The icon check reads resUrl at mCursorNum for both emptiness and the "null" text.
        img_play_question.setImageResource(
            if (TextUtils.isEmpty(showQuestionList[mCursorNum].resUrl) || showQuestionList[mCursorNum].resUrl.contains("null"))
                R.mipmap.icon_normal_broadcast else R.mipmap.icon_press_broadcast
        )
    }

    // 获取问题类型
    override fun getQuestionType(): Int {
        // A cursor one past the end is pulled back first, e.g. size 5 and cursor 5 becomes 4. The
        // result is 0 or 1 for two fixed type labels and 2 for anything else.
        if (mCursorNum == showQuestionList.size)
            mCursorNum -= 1
        return when (showQuestionList[mCursorNum].typeName) {
            "判断题"->0
            "单选题"->1
            else->2
        }
    }

    // 回调遥控器的按钮类型
    override fun callbackRemoteControlSelect(answer: Int, isSelect: Boolean) {
        // Indices beyond the option list are ignored.
        if (answer >= mList.size) {
            return
        }
        // 只有当播放到如何题目列表，选项才可以刷新
        if (mCursorNum == mCurrentNum) {
            // For other types a selection is refused once the countdown reaches 0, and the toast
            // is posted to the UI thread.
            if(mType!="3"){
                if (0 != mAnswerTime) {
                    mList[answer].isSelect = isSelect
                    mAdapter?.notifyItemChanged(answer)
                } else {
                    runOnUiThread {
                        StandToastUtil.showNewMsg(mContext.getString(R.string.listen_bank_answer_box_time_over))
                    }
                }
            }else{
                mList[answer].isSelect = isSelect
                mAdapter?.notifyItemChanged(answer)
            }
        }
    }

    // 获取听试题类型
    override fun getListenQuestionType(): String {
        return mType
    }

    // 刷新顶部进度，按钮
    private fun updateOnlySchedule() {
        // Shows the device's position, not the browsed one, e.g. "3/10" while the phone views
        // question 1.
        tv_question_count.text="$mCurrentNum/${QuestionListPresenter.newInstance().getSelectQuestionCount(mType)}"
        update_progress.progress = mCurrentNum
        update_progress.max = mAllQuestionCount!!
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_question_last -> {
                // Going back moves only the browsed cursor; the countdown shows zero and timer
                // updates stop because an earlier question is on screen.
                if (0 != mCursorNum) {
                    mCursorNum--
                    mHandler.sendEmptyMessage(UPDATE_BUTTON_STYLE)
                    mHandler.sendEmptyMessage(TIME_IS_ZERO)
                    mIsNext = false
                }
            }
            R.id.btn_question_next -> {
                // 手机浏览的与盒子推送的是同一题时，提示将自动播放下一题
                if (mCurrentNum == mCursorNum) {
                    StandToastUtil.showNewMsg(mContext.getString(R.string.listen_bank_answer_box_auto_play_next))
                    mIsNext = true // 自动跳转到下一题
                } else {
                    mCursorNum++
                    mIsNext = mCurrentNum == mCursorNum
                    mHandler.sendEmptyMessage(UPDATE_BUTTON_STYLE)
                }
            }
            R.id.img_play_question -> {
                // Audio is played for mCursorNum, the question shown on screen.
                if (TextUtils.isEmpty(showQuestionList[mCursorNum].resUrl))
                    return
                // A tap while audio is playing only shows a toast and does not restart playback.
                if (null != mPlayManager && mPlayManager!!.isPlaying) {
                    StandToastUtil.showMsg(mContext.getString(R.string.listen_bank_answer_box_playing))
                } else mPlayManager?.dispatchByUrl(showQuestionList[mCursorNum].resUrl)
            }
        }
    }

    // 跳转到解析界面
    private fun onFinishAnswer(){
        // Passes the task id and elapsed seconds to the analysis screen, then finishes this one so
        // Back does not return to it.
        startActivity<AnswerQuestionActivity>(
            "select_listen_type" to mType,
            "select_class_name" to mClassTitle,
            "select_class_id" to mClassHourId,
            "push_listen_box_task_id" to mTaskId,
            "is_on_phone" to mIsPlayByPhone,
            "time_consuming" to mNowTiming,
            "class_hour_model_name" to mClassHourModelName
        )
        finish()
    }

    /**
     * 每1秒将答题剩余时间减一秒
     */
    private fun initStartRemainTimer() {
        // Only one scheduler is created; calling again while it runs does nothing.
        if (mScheduledThreadPool == null || mScheduledThreadPool!!.isShutdown) {
            mScheduledThreadPool = Executors.newScheduledThreadPool(1)
            mScheduledThreadPool?.scheduleAtFixedRate({
                synchronized(this@AnswerForListenBoxActivity) {
                    // Counts down to 0 and holds there.
                    if (mAnswerTime != 0) {
                        mAnswerTime--
                    }
                    if (mIsNext) {
                        mHandler.sendEmptyMessage(UPDATE_TIME)
                    }
                    // Reaching 0 stops further UPDATE_TIME updates until the next status push sets
                    // mIsNext again.
                    if (mAnswerTime == 0) {
                        mIsNext = false
                    }
                    // Elapsed time grows only after the first status push has set mHasStartTiming.
                    if (mHasStartTiming) {
                        mNowTiming++
                    }
                }
            }, 0, 1, TimeUnit.SECONDS)
        }
    }

    // 处理倒计时显示、底部按钮刷新和扫描设备超时
    private val mHandler: Handler = @SuppressLint("HandlerLeak")
    /**
     * Bound to the looper of the thread that constructs the activity, so handleMessage runs there
     * and can touch views.
     */
    object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            @Suppress("NON_EXHAUSTIVE_WHEN_STATEMENT")
            when (msg.what) {
                UPDATE_BUTTON_STYLE -> updateBottomBtnStyle()
                CHECK_SUPERIOR_TIME -> {
                    tv_timing.setTextColor(Color.BLACK)
                    tv_timing.text = TimeUtils.setToPlayTime(mAnswerTime)
                }
                UPDATE_TIME -> {
                    // The text turns red at 10 seconds or fewer, e.g. 11 is black and 10 is red.
                    tv_timing.setTextColor(if (mAnswerTime > 10) Color.BLACK else ColorConstant.COUNTDOWN_10S_RED)
                    tv_timing.text = TimeUtils.setToPlayTime(mAnswerTime)
                }
                TIME_IS_ZERO -> {
                    tv_timing.setTextColor(ColorConstant.COUNTDOWN_10S_RED)
                    tv_timing.text = TimeUtils.setToPlayTime(0)
                }
                AUTO_NEXT_TIME -> {
                    tv_timing.setTextColor(Color.BLACK)
                    tv_timing.text = TimeUtils.setToPlayTime(mAnswerTime)
                }
                GET_DEVICE_DATA_ERROR -> {
                    hideLoadView()
                    StandToastUtil.showMsg(mContext.getString(R.string.listen_bank_answer_box_scan_device_error))
                }
            }
        }
    }

    // 刷新底部按钮样式
    private fun updateBottomBtnStyle() {
        // Content is rebuilt first. The previous button is greyed at index 0, and the next button
        // shows the finish label on the last index, e.g. cursor 9 of 10.
        updateRvQuestionData()
        btn_question_last.setBackgroundResource(
            if (mCursorNum == 0) R.drawable.bg_btn_question_down_last else R.drawable.bg_btn_question_down_next
        )
        btn_question_last.setTextColor(if (mCursorNum == 0) Color.parseColor("#999999") else Color.WHITE)
        btn_question_next.text = if (mCursorNum == mAllQuestionCount!! - 1) mContext.getString(R.string.listen_bank_answer_box_finish) else {
            getString(R.string.check_parsing_question_next_btn_text)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mqttConnectType(mqttConnectTypeEvent: MqttConnectTypeEvent) {
        // Only an event with connect_type false and a successful outcome hides the tip; status is
        // queried only once a task id and a push device exist, and any other event shows the
        // connect tip.
        if (!mqttConnectTypeEvent.connect_type && mqttConnectTypeEvent.connect_outcome){
            net_tip_view.hide()
            if(mTaskId != null){
                if(mPresenter?.getPushDeviceBean()!=null){
                    mPresenter?.getAnswerStatus()
                }
            }
        }else{
            net_tip_view.showMQTTConnect()
        }
    }
}
