/*
 * Runs a timed answering session in which questions are pushed to a listening box device, and the
 * box's status reports decide which question the screen shows. initData builds showQuestionList
 * from QuestionListPresenter.questionList, starts a one-second countdown on a single-thread
 * scheduler and arms a 30 s device-list timeout. The presenter then calls back through the view
 * methods. callbackInitDeviceList pushes the task, and backQuestionPlayStatus moves the live and
 * displayed indices and stores the students' answers. Reaching the total opens
 * AnswerQuestionActivity. The timer thread and the status callback share mAnswerTime and mIsNext
 * under a lock on the activity, and view updates go through mHandler.
 */
package com.xa.heard.ui.questionbank.activity

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.constant.MQTTConstantTopic
import com.xa.heard.eventbus.MqttConnectTypeEvent
import com.xa.heard.eventbus.questionbank.PushQuestionTaskStatusEvent
import com.xa.heard.extension.gone
import com.xa.heard.extension.startAnim
import com.xa.heard.extension.stopAnim
import com.xa.heard.model.bean.questionnaire.BKQuestionSelectBean
import com.xa.heard.model.mqtt.MQTTManager
import com.xa.heard.model.mqtt.MqttUtils
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.ui.questionbank.adapter.question.AnswerQuestionAdapter
import com.xa.heard.ui.questionbank.bean.AnswerQuestionBean
import com.xa.heard.ui.questionbank.constant.ColorConstant
import com.xa.heard.ui.questionbank.constant.ConfigureConstant.AUTO_NEXT_TIME
import com.xa.heard.ui.questionbank.constant.ConfigureConstant.CHECK_SUPERIOR_TIME
import com.xa.heard.ui.questionbank.constant.ConfigureConstant.GET_DEVICE_DATA_ERROR
import com.xa.heard.ui.questionbank.constant.ConfigureConstant.TIME_IS_ZERO
import com.xa.heard.ui.questionbank.constant.ConfigureConstant.UPDATE_BUTTON_STYLE
import com.xa.heard.ui.questionbank.constant.ConfigureConstant.UPDATE_TIME
import com.xa.heard.ui.questionbank.presenter.AnswerForBKListenBoxPresenter
import com.xa.heard.ui.questionbank.presenter.QuestionListPresenter
import com.xa.heard.ui.questionbank.view.AnswerForBKListenBoxView
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.ResUtils
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.player.PlayManager
import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionByClassHourIdAndTypeResponse

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_user_answer_question_layout.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals

class AnswerForBKListenBoxActivity : AActivity(), AnswerForBKListenBoxView ,View.OnClickListener{

    /**
     * The lazy extras below are read once, on first use. A missing string becomes "" (except
     * mListenPracticeMode), so later isEmpty checks treat absent and blank the same way.
     */
    private val mClassTitle: String by lazy {
        intent.getStringExtra("select_class_name") ?: ""
    }

    private val mType: String by lazy {
        intent.getStringExtra(
            "select_listen_type"
        ) ?: ""
    }

    private val mClassHourId: String by lazy {
        intent.getStringExtra(
            "select_class_id"
        ) ?: ""
    }

    /**
     * Defaults to true when the extra is absent. It is only forwarded to AnswerQuestionActivity.
     */
    private val mIsPlayByPhone: Boolean by lazy {
        intent.getBooleanExtra(
            "is_on_phone",true
        )
    }

    private val mClassHourModelName: String by lazy {
        intent.getStringExtra(
            "class_hour_model_name") ?: ""
    }

    private val mSelectedStudentJson: String by lazy {
        intent?.getStringExtra("select_listen_student") ?: ""
    }

    /**
     * 0L means there is no class task. In that case pushQuestionBox generates its own task id, and
     * callbackInitDeviceList skips pushing the class demand.
     */
    private val mClassTaskId: Long by lazy {
        intent.getLongExtra(
            "class_task_id",0L
        )
    }

    private val mClassResIds: String by lazy{
        intent.getStringExtra(
            "class_res_ids") ?: ""
    }

    private val mClassDemand: String by lazy{
        intent.getStringExtra("class_demand") ?:""
    }

    private val mClassDemandAudio: Boolean by lazy{
        intent.getBooleanExtra("class_demand_audio",false)
    }

    /**
     * Defaults to "3" when absent. It is returned by getListenPracticeMode and forwarded
     * unchanged.
     */
    private val mListenPracticeMode: String by lazy{
        intent.getStringExtra("listen_practice_mode") ?:"3"
    }

    /**
     * mCurrentNum is the 0-based question the box reports as live. mCursorNum is the one on
     * screen, which the buttons move between 0 and mCurrentNum. Remote selections are applied only
     * while the two are equal.
     */
    private var mCurrentNum = 0
    private var mCursorNum = 0
    /**
     * Stays false until the first status report, so timer ticks before then do not add to
     * mNowTiming.
     */
    private var mHasStartTiming = false
    private var isPushTask = false
    /**
     * Comes from getSelectQuestionCount(mType) and serves as the progress maximum and the
     * last-question test. updateBottomBtnStyle dereferences it with !!, so initData must set it
     * before any UPDATE_BUTTON_STYLE message.
     */
    private var mAllQuestionCount : Int?  = null
    private var mAdapter:AnswerQuestionAdapter? = null

    private var mList = ArrayList<AnswerQuestionBean>()
    private var showQuestionList = ArrayList<SelectQuestionByClassHourIdAndTypeResponse.QuestionData>()
    private var mPresenter: AnswerForBKListenBoxPresenter? = null
    private var mPlayManager:PlayManager? = null
    /**
     * Seconds left. The first tick runs at delay 0, so 181 is shown as 180. backQuestionPlayStatus
     * resets it to 180 for each question.
     */
    private var mAnswerTime = 181
    /**
     * Elapsed seconds counted by the timer. onFinishAnswer may replace it with a value derived
     * from initial_time.
     */
    private var mNowTiming = 0
    private var mTaskId:String? = null
    /**
     * While true, each tick posts UPDATE_TIME. It is cleared when the countdown hits 0, when the
     * user steps back and when a push fails.
     */
    private var mIsNext = true  //控制秒数的 增减
    /**
     * Set only by onFinishAnswer, so onDestroy keeps the task after a normal finish.
     */
    private var isFinish = false
    private var mScheduledThreadPool: ScheduledExecutorService? = null

    /**
     * Bound to the looper of the creating thread, the main thread for an activity. What codes
     * select: UPDATE_BUTTON_STYLE refreshes the question and buttons, GET_DEVICE_DATA_ERROR handles
     * the device-list timeout, and the countdown codes (UPDATE_TIME and the others) the timer label.
     */
    private val mHandler = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                UPDATE_BUTTON_STYLE -> updateBottomBtnStyle()
                GET_DEVICE_DATA_ERROR ->{//加载设备列表超时
                    hideLoadView()
                    StandToastUtil.showMsg(mContext.getString(R.string.listen_bank_answer_box_scan_device_error))
                }
                CHECK_SUPERIOR_TIME -> {
                    tv_timing.setTextColor(Color.BLACK)
                    tv_timing.text = TimeUtils.setToPlayTime(mAnswerTime)
                }
                UPDATE_TIME ->{
                    // COUNTDOWN_10S_RED is the red used when 10 s or less remain.
                    tv_timing.setTextColor(if (mAnswerTime > 10) Color.BLACK else ColorConstant.COUNTDOWN_10S_RED)
                    tv_timing.text = TimeUtils.setToPlayTime(mAnswerTime) //剩余时间太少(10s以内),更新颜色为红色,其他时间显示为黑色
                }
                TIME_IS_ZERO ->{
                    tv_timing.setTextColor(ColorConstant.COUNTDOWN_10S_RED)
                    tv_timing.text = TimeUtils.setToPlayTime(0)
                }
                AUTO_NEXT_TIME ->{
                    tv_timing.setTextColor(Color.BLACK)
                    tv_timing.text = TimeUtils.setToPlayTime(mAnswerTime)
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_user_answer_question_layout)
        // This registration is paired with the unregister at the end of onDestroy.
        EventBus.getDefault().register(this)
        // Resets the presenter's static resume flag before the new presenter instance is created.
        AnswerForBKListenBoxPresenter.setResumeTask(false)
        mPresenter = AnswerForBKListenBoxPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
        initTitleBar(mClassHourModelName)
        mPlayManager = PlayManager.getInstance(mContext)
        if (mPlayManager?.getCurrentSong() != null){
            mPlayManager?.initSong(null)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // This local presenter shadows the field and is used only to read the question count.
        val mPresenter = QuestionListPresenter.newInstance()
        mAllQuestionCount = mPresenter.getSelectQuestionCount(mType)
        btn_question_last.setOnClickListener(this)
        btn_question_next.setOnClickListener(this)
        img_play_question.setOnClickListener(this)
        showInputTipsLoading(getString(R.string.playing_preamble_please_wait))
        // If the device list has not loaded within 30 s, GET_DEVICE_DATA_ERROR hides the loading view
        // and shows an error. callbackInitDeviceList and answerExplainModPrefaceComplete cancel it.
        mHandler.sendEmptyMessageDelayed(
            GET_DEVICE_DATA_ERROR,
            (30 * 1000).toLong()
        )
        mAdapter = AnswerQuestionAdapter(R.layout.adapter_question_answering_select_item, mList)
        RvUtil.initRvLinear(rv_question_select, mContext)
        rv_question_select.adapter = mAdapter
        // Type "3" hides the countdown and shows only the selected questions. Every other type
        // shows the whole list.
        if (mType == "3") {
            tv_timing.gone()
            val collection =
                QuestionListPresenter.questionList.filter { it.isSelect }
            showQuestionList.addAll(collection)
        } else{
            showQuestionList.addAll(QuestionListPresenter.questionList)
        }
        updateRvQuestionData()
        // The countdown starts here, but mNowTiming only advances after the first status report.
        initStartRemainTimer()
    }

    override fun onResume() {
        super.onResume()
        // Publishes "{}" to the client-alive topic, re-attaches the device observer and replays a
        // connected event. That event either queries the status of a task that was already pushed
        // or pushes it again.
        MQTTManager.getInstance().sendMessageToTopic(MQTTConstantTopic.mClientIsLiveTopic, "{}")
        mPresenter?.notifyForeverDeviceObserver()
        resultMQTTConnectType(MqttConnectTypeEvent(false, true))
    }

    override fun onPause() {
        super.onPause()
        mPresenter?.removeNotifyDeviceObserver()
    }

    override fun onDestroy() {
        // Re-enables the play button and stops its animation before the views are torn down.
        img_play_question.isEnabled = true
        img_play_question.drawable.stopAnim()
        super.onDestroy()
        QuestionBankDirectoryActivity.isUpdate = true
        // Leaving without finishing deletes the pushed task.
        if (!isFinish) {
            mPresenter?.delQuestionAnswerTask()
        }
        mPresenter?.removeNotifyDeviceObserver()
        AnswerForBKListenBoxPresenter.setResumeTask(false)
        mPlayManager?.let {
            if (it.isPlaying){
                it.stop()
            }
        }
        mPlayManager = null
        // shutdownNow stops the ticks. Clearing the handler afterwards drops any UPDATE_TIME that
        // was already posted, so no view update runs after destruction.
        mScheduledThreadPool?.shutdownNow()
        mScheduledThreadPool = null
        mHandler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
    }


    override fun backPushFamilyListenBoxType(type: Boolean,errorMsg: String) {
        // false means the push failed. The countdown display stops and the error dialog's callback
        // closes the activity.
        if (!type){
            mIsNext = false
            mPresenter?.showPushListenBoxErrorDialog(mContext,errorMsg){
                finish()
            }
        }
    }

    override fun getNowPushQuestionTaskId(): String? = mTaskId

    /**
     * 后台刷新学生答题信息
     */
    @SuppressLint("SetTextI18n")
    override fun backQuestionPlayStatus(current: Int?, total: Int?,stuAnswers : List<BKQuestionSelectBean>,initial_time:Long) {
        Log.d("lzsnnsjdvnjd","current: $current  total:$total  stuAnswers: $stuAnswers")
        //后台播放第一题的时候,开始页面计时器计时
        if (!mHasStartTiming) {
            mHasStartTiming = true
        }
        // mHasStartTiming is already set at this point, so a report with both counts null still
        // starts the elapsed-time count.
        if (current == null && total == null) return
        if (current != null) {
            // Clamps the index. Current 5 with total 5 gives 5 for both, which leads to finishing
            // below. With total null, the bound is 0, so any current of 0 or more becomes 0.
            if (current >= (total?:0)) {
                mCurrentNum = total?:0
                mCursorNum = total?:0
            } else {
                mCurrentNum = current
                mCursorNum = current
            }
        }

        // Student answer ids carry "Q" characters, which are all stripped: "Q12" becomes "12",
        // which matches questionId.toString(). Questions with no entry get "".
        val map = HashMap<String, String>()
        stuAnswers.forEach {
            map[it.id.replace("Q", "")] = it.option?:""
        }

        QuestionListPresenter.questionList.forEach {
            it.stuAnswer = map[it.questionId.toString()] ?: ""
        }

        //更新笔身答题时间
        synchronized(this@AnswerForBKListenBoxActivity) {
            mAnswerTime = 180
            mIsNext = true
        }
        // Keeps mCursorNum inside questionList. For example, size 5 and cursor 5 gives 4.
        mCursorNum = if (mCursorNum >= QuestionListPresenter.questionList.size){
            QuestionListPresenter.questionList.size - 1
        }else{
            mCursorNum
        }
        mHandler.sendEmptyMessage(UPDATE_TIME)

        showQuestionList.forEach {
            it.stuAnswer = map[it.questionId.toString()] ?: ""
        }

        // Finishes only when mCurrentNum equals a non-null total. A non-zero initial_time in
        // milliseconds sets the elapsed time: a difference of 95,000 ms gives 95 s.
        if (total == null || mCurrentNum != total){
            mHandler.sendEmptyMessage(UPDATE_BUTTON_STYLE)
        }else{
            if (0L != initial_time) mNowTiming = ((System.currentTimeMillis() - initial_time)/1000).toInt()
            onFinishAnswer()
        }


    }

    /**
     * 设备列表加载完成回调
     */
    override fun callbackInitDeviceList(type: Int) {
        // Cancels the 30 s device-list timeout armed in initData.
        mHandler.removeMessages(GET_DEVICE_DATA_ERROR)
        when (type) {
            // Type 0 with a class task and a non-empty demand first pushes the demand, as audio or
            // through text-to-audio. Otherwise the questions are pushed directly. Type 1 always
            // pushes the questions.
            0 -> if (mClassTaskId != 0L && !TextUtils.isEmpty(mClassDemand)) {
                if (mClassDemandAudio) {
                    mPresenter?.pushResTask(true, mClassDemand)
                } else {
                    mPresenter?.requestTxtToAudio(true, mClassDemand)
                }
            } else {
                pushQuestionBox(type)
            }
            1 -> pushQuestionBox(type)
        }
    }


    /**
     * 推送题目到笔身
     */
    private fun pushQuestionBox(type: Int) {
        // With no class task, a fresh id comes from ResUtils. An empty id retries straight away
        // through callbackInitDeviceList, which calls back here, and this repeats until an id is
        // produced.
        if (mClassTaskId == 0L) {
            mTaskId = ResUtils.getResTaskUnid()
            if (TextUtils.isEmpty(mTaskId)) {
                callbackInitDeviceList(type)
                return
            }
        } else mTaskId = mClassTaskId.toString()

        // mTaskId is set before the push, so getNowPushQuestionTaskId and the acknowledgement
        // matching see the new id.
        mPresenter?.pushQuestionListToBKBox(mTaskId?:"")
    }

    /**
     * 格式化选择数据回调到Adapter
     */
    override fun callbackFormatSelectData(list: List<AnswerQuestionBean>) {
        // Refills in place because the adapter was built on this same mList instance.
        mList.clear()
        mList.addAll(list)
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * 更新列表数据
     */
    private fun updateRvQuestionData() {

        // Stops any question audio when the displayed question changes.
        mPlayManager?.apply {
            if (isPlaying) stop()
        }

        mAdapter?.mSelectItem = -1
        // With an empty list, neither the progress nor the question views are touched.
        if (showQuestionList.isEmpty()) return
        updateOnlySchedule()
        mPresenter?.formatSelectData(showQuestionList[mCursorNum])
        tv_question_type.text = showQuestionList[mCursorNum].typeName
        tv_question_title.text = showQuestionList[mCursorNum].context
        // A resUrl that is empty or contains "null" gets the static icon. Otherwise it gets the
        // animation drawable that onClick starts and stops.
        img_play_question.setImageResource(if (showQuestionList[mCursorNum].resUrl.isNullOrEmpty()
            || showQuestionList[mCursorNum].resUrl.contains("null")) R.mipmap.icon_normal_broadcast else R.drawable.icon_press_broadcast_animation)
    }

    override fun getQuestionType(): Int { //0为判断，1为单选，2为多选
        // If the cursor is one past the end, it steps back first. The type name "判断题" maps to 0,
        // "单选题" to 1, and anything else to 2.
        if (mCursorNum == showQuestionList.size)  mCursorNum -= 1
        return when (showQuestionList[mCursorNum].typeName) {
            "判断题" -> 0
            "单选题" -> 1
            else -> 2
        }
    }

    override fun callbackRemoteControlSelect(answer: Int, isSelect: Boolean) {
        // Selections are ignored when the option index is out of range or the user is viewing an
        // earlier question. For types other than "3", they are also refused once the time reaches
        // 0, with a toast posted through runOnUiThread.
        if (answer >= mList.size) return
        if (mCursorNum != mCurrentNum) return
        if (mType != "3") {
            if (mAnswerTime == 0) {
                runOnUiThread { StandToastUtil.showNewMsg(R.string.listen_bank_answer_box_time_over) }
            } else{
                mList[answer].isSelect = isSelect
                mAdapter?.notifyItemChanged(answer)
            }
        } else{
            mList[answer].isSelect = isSelect
            mAdapter?.notifyItemChanged( answer)
        }
    }
    override fun getListenQuestionType(): String  =  mType

    override fun getCurrentNum(): Int = mCurrentNum

    override fun setTaskId(taskId: String?) {
        mTaskId = taskId
    }

    override fun updatePushTaskStatus(isPushTask: Boolean) {
        this.isPushTask = isPushTask
    }

    override fun firstPushTxtTips() {
        // Counts the questions the same way initData does. Each "*" in the tip is replaced by
        // TimeUtils.intToChineseNumber(listSize).
        val listSize = if (mType == "3") QuestionListPresenter.questionList.filter { it.isSelect }.size else QuestionListPresenter.questionList.size
        mPresenter?.requestTxtToAudio(false,mContext.getString(R.string.bk_listen_box_q_push_tips_at).replace("*",TimeUtils.intToChineseNumber(listSize)))
    }

    override fun showInputTipsLoading(tips: String) = showLoadingDialog(tips)

    override fun showLoadView() = showLoadingDialog()
    override fun hideLoadView() = hideLoadingDialog()

    override fun getPracticeMode(): String = mType


    /**更新进度 */
    @SuppressLint("SetTextI18n")
    private fun updateOnlySchedule() {
        // The label shows the displayed position and the bar shows the live one. Cursor 1, current
        // 3 and a count of 10 give "2/10" and progress 4 of 10.
        tv_question_count.text = (mCursorNum + 1).toString() + "/" + QuestionListPresenter.newInstance().getSelectQuestionCount(mType)
        update_progress.progress = mCurrentNum + 1
        update_progress.max = mAllQuestionCount?:1
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            // Going back shows the timer as 0 in red (TIME_IS_ZERO) and stops the countdown display.
            // The next status update or a return to the live question brings it back.
            R.id.btn_question_last -> if (mCursorNum != 0) {
                mCursorNum -= 1
                mHandler.sendEmptyMessage(UPDATE_BUTTON_STYLE)
                mHandler.sendEmptyMessage(TIME_IS_ZERO)
                mIsNext = false
            }
            R.id.img_play_question ->
                if (!showQuestionList[mCursorNum].resUrl.isNullOrEmpty()){
                    when{
                        mPlayManager?.isPlaying == true ->{
                            StandToastUtil.showMsg(mContext.getString(R.string.listen_bank_answer_box_playing))
                        }
                        else -> {
                            img_play_question.isEnabled = false
                            img_play_question.drawable.startAnim()
                            mPlayManager?.dispatchByUrl(showQuestionList[mCursorNum].resUrl){
                                img_play_question.isEnabled = true
                                img_play_question.drawable.stopAnim()
                            }
                        }
                    }
                }

            // On the live question, Next only shows a toast. Behind it, Next moves forward one
            // question and turns the countdown display back on only when it catches up with the
            // live question.
            R.id.btn_question_next -> if (mCurrentNum == mCursorNum) {
                StandToastUtil.showNewMsg(mContext.getString(R.string.listen_bank_answer_box_auto_play_next))
                mIsNext = true
            } else {
                mCursorNum += 1
                mIsNext = mCurrentNum == mCursorNum
                mHandler.sendEmptyMessage(UPDATE_BUTTON_STYLE)
            }

        }
    }
    /**
     * 完成答题
     */
    private fun onFinishAnswer() {
        val list = if (mType == "3") QuestionListPresenter.questionList.filter { it.isSelect } else QuestionListPresenter.questionList


        list.forEach {
            TextUtils.equals(it.stuAnswer ?: "", it.answer)
            TextUtils.isEmpty(it.stuAnswer ?: "")
        }

        // Forwards every incoming extra plus the task id and the elapsed seconds. isFinish is set
        // before finish(), so onDestroy does not delete the task.
        AnkoInternals.internalStartActivity(this, AnswerQuestionActivity::class.java, arrayOf(
            "select_listen_type" to mType,
            "select_class_name" to mClassTitle,
            "select_class_id" to mClassHourId,
            "push_listen_box_task_id" to mTaskId,
            "is_on_phone" to mIsPlayByPhone,
            "time_consuming" to mNowTiming,
            "class_hour_model_name" to mClassHourModelName,
            "select_listen_student" to mSelectedStudentJson,
            "class_task_id" to mClassTaskId,
            "class_res_ids" to mClassResIds,
            "class_demand" to mClassDemand,
            "class_demand_audio" to mClassDemandAudio,
            "listen_practice_mode" to mListenPracticeMode
        ))
        isFinish = true
        finish()
    }



    /**
     * 开始计时
     */
    private fun initStartRemainTimer() {
        // A scheduler is created only when there is none or it has been shut down, so repeated
        // calls do not stack timers.
        if (mScheduledThreadPool == null || mScheduledThreadPool?.isShutdown == true) {
            mScheduledThreadPool = Executors.newScheduledThreadPool(1)
            mScheduledThreadPool?.scheduleAtFixedRate({
                synchronized(this@AnswerForBKListenBoxActivity) {
                    // Floors at 0. The tick that reaches 0 still posts UPDATE_TIME, then clears
                    // mIsNext, so later ticks post nothing.
                    mAnswerTime = if (mAnswerTime == 0) 0 else mAnswerTime - 1
                    if (mIsNext)  mHandler.sendEmptyMessage(UPDATE_TIME)
                    if (mAnswerTime == 0) mIsNext = false
                }
                // Incremented outside the lock, and only after the first status report.
                if(mHasStartTiming) mNowTiming ++
            }, 0, 1, TimeUnit.SECONDS)
        }
    }

    /**
     * 更新按钮样式
     */
    private fun updateBottomBtnStyle() {
        updateRvQuestionData()
        // The first question gets the dimmed back button. When the cursor equals the count minus
        // one, the next button shows the finish text.
        btn_question_last.setBackgroundResource(if (mCursorNum == 0) R.drawable.bg_btn_question_down_last else R.drawable.bg_btn_question_down_next)
        btn_question_last.setTextColor(if (mCursorNum == 0) ColorConstant.COLOR_ALL_153 else Color.WHITE)
        btn_question_next.setText(if (mCursorNum == mAllQuestionCount!! - 1) R.string.listen_bank_answer_box_finish else R.string.check_parsing_question_next_btn_text)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun resultMQTTConnectType(mMQTTConnectTypeEvent: MqttConnectTypeEvent) {
        // connect_type false with outcome true counts as connected. When a task and a device
        // exist, it queries the answer status if the push was already acknowledged, and otherwise
        // calls againPushQuestionTask1s. Any other combination shows the MQTT tip.
        if (!mMQTTConnectTypeEvent.connect_type && mMQTTConnectTypeEvent.connect_outcome) {
            net_tip_view.hide()
            if (mTaskId != null && mPresenter?.getPushDeviceBean() != null){
                if (isPushTask)
                    mPresenter?.getBKBoxAnswerStatus()
                else
                    mPresenter?.againPushQuestionTask1s(mTaskId!!)
            }
        } else
            net_tip_view.showMQTTConnect()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updatePushQuestionTaskStatus(event: PushQuestionTaskStatusEvent){
        // The acknowledgement counts only when both the device mac and the task id match this
        // session. It then marks the task pushed, unsubscribes from that device and hides the
        // loading dialog.
        if (TextUtils.equals(mPresenter?.getPushDeviceBean()?.mac,event.deviceMac)&& TextUtils.equals(mTaskId,event.taskId)){
            isPushTask = true
            Speaker.unSubscribePushQuestionTask(MqttUtils.getDeviceId(mPresenter?.getPushDeviceBean()))
            hideLoadView()
        }
    }

    override fun callbackPushTaskToDeviceId(id: String) {

    }

    /**
     * Reads deviceId from the selected-student JSON. A parse exception or a missing id yields "".
     */
    override fun getFamilySelectedDeviceId(): String = try { ClassOrJsonUtils.json2Bean(mSelectedStudentJson,
        FamilyUserResponse.StudentBean::class.java)?.deviceId?:"" }catch (e:Exception){
            e.printStackTrace()
            ""
    }

    override fun getClassDemandAudio(): Boolean = mClassDemandAudio

    override fun getClassTaskId(): Long = mClassTaskId

    override fun getListenPracticeMode(): String = mListenPracticeMode

    override fun answerExplainModPrefaceComplete() {
        // Always takes a fresh id, ignoring mClassTaskId, and calls itself again until ResUtils
        // returns a non-empty id.
        mHandler.removeMessages(GET_DEVICE_DATA_ERROR)
        mTaskId = ResUtils.getResTaskUnid()
        if (TextUtils.isEmpty(mTaskId)) {
            answerExplainModPrefaceComplete()
            return
        }
        mPresenter?.pushAnswerExplainModTask(mTaskId.toString())
    }

    /**
     * Created on first show and cannot be cancelled by the user.
     */
    private val mPlayQuestionAnswerLoadingDialog: ProgressDialog by lazy {
        ProgressDialog(mContext).apply {
            setCancelable(false)
            setMessage(this@AnswerForBKListenBoxActivity.mContext.getString(R.string.playing_question_answer))
        }
    }

    override fun showPlayingAnswerExplainLoadingDialog(show: Boolean) {
        if (show){
            // Requests audio for the live question, using its questionId as the text, before
            // showing the dialog. false only dismisses it.
            mPresenter?.requestTxtToAudio(false, showQuestionList[mCurrentNum].questionId.toString())
            mPlayQuestionAnswerLoadingDialog.show()
        }else{
            mPlayQuestionAnswerLoadingDialog.dismiss()
        }
    }

}
