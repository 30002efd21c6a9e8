/*
 * Runs a timed listening-quiz session in which questions from QuestionListPresenter are shown one
 * at a time, and each answer is saved and pushed through UAnswerQuestionPresenter before the
 * session moves on. Two indices drive it: mCurrentNum is the furthest question being answered, and
 * mCursorNum is the question on screen, which can step back to review earlier ones. mIsNext gates
 * both the countdown and the unanswered check on the next button. A one-thread scheduler ticks
 * every second and posts codes to mHandler, which redraws the timer or calls nextQuestion at zero.
 * Once the last push succeeds, the activity opens AnswerQuestionActivity with the same extras plus
 * the elapsed time, then finishes.
 */
package com.xa.heard.ui.questionbank.activity

import android.app.ProgressDialog
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager

import com.xa.heard.AActivity
import com.xa.heard.ActivityManager
import com.xa.heard.R
import com.xa.heard.device.dialog.WiFiTipsDialog
import com.xa.heard.eventbus.ChangeSelectStudentEvent
import com.xa.heard.eventbus.DisBottomPlayViewEvent
import com.xa.heard.eventbus.listentask.AnswerNetCheckEvent
import com.xa.heard.eventbus.listentask.InternetStatus
import com.xa.heard.extension.delayExecute
import com.xa.heard.extension.gone
import com.xa.heard.extension.startAnim
import com.xa.heard.extension.stopAnim
import com.xa.heard.ui.questionbank.adapter.question.AnswerQuestionAdapter
import com.xa.heard.ui.questionbank.bean.AnswerQuestionBean
import com.xa.heard.ui.questionbank.constant.ColorConstant
import com.xa.heard.ui.questionbank.constant.ConfigureConstant.AUTO_NEXT_TIME
import com.xa.heard.ui.questionbank.constant.ConfigureConstant.CHECK_SUPERIOR_TIME
import com.xa.heard.ui.questionbank.constant.ConfigureConstant.TIME_IS_ZERO
import com.xa.heard.ui.questionbank.constant.ConfigureConstant.UPDATE_TIME
import com.xa.heard.ui.questionbank.presenter.QuestionListPresenter
import com.xa.heard.ui.questionbank.presenter.UAnswerQuestionPresenter
import com.xa.heard.ui.questionbank.util.NetWorkStateUtil
import com.xa.heard.ui.questionbank.view.UAnswerQuestionView
import com.xa.heard.utils.AudioManagerUtils
import com.xa.heard.utils.ClassOrJsonUtils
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
import org.jetbrains.anko.startActivity

/**
 * Serves as the UAnswerQuestionView for its presenter, which reads state through the getters below
 * and writes back through the callback methods; it also handles the three buttons' clicks itself.
 */
class UAnswerQuestionActivity : AActivity(), UAnswerQuestionView, View.OnClickListener {

    /**
     * Created in initView; every call goes through ?. so calls made before then are skipped.
     */
    var mPresenter: UAnswerQuestionPresenter? = null//进行操作的presenter

    /**
     * Each lazy extra is read from the launching Intent on first use and reused after that;
     * missing strings become empty, so the comparisons below never see null.
     */
    val mClassTitle by lazy { intent.getStringExtra("select_class_name") ?: "" }// 课程名称
    /**
     * Compared with "3" throughout: that mode hides the timer, keeps only questions flagged
     * isSelect, requires a selection on every question and never acts when the countdown reaches
     * zero.
     */
    val mType by lazy { intent.getStringExtra("select_listen_type") ?: "" }//听题类型 3-听辨题
    private var mAdapter: AnswerQuestionAdapter? = null//listAdapter
    val mClassHourId by lazy { intent.getStringExtra("select_class_id") ?: "" }// 查询题目用的课时ID
    /**
     * Non-zero sends every push through studyFinishTask; zero sends it through
     * pushAnswerForQuestion.
     */
    val mClassTaskId by lazy { intent.getLongExtra("class_task_id", 0L) } // 课程任务id，0表示不是任务作答
    val mClassDemand by lazy { intent.getStringExtra("class_demand") ?: "" } // 课程任务要求
    val mClassDemandAudio by lazy { intent.getBooleanExtra("class_demand_audio", false) } // 课程任务要求音频
    /**
     * Forwarded to the result screen only on the non-task finish path.
     */
    val mClassResIds by lazy { intent.getStringExtra("class_res_ids") ?: "" } // 课程任务布置课文音频
    /**
     * Parsed by getSelectedStudentId on every push; an empty or unparsable value yields student id
     * 0.
     */
    val mSelectedStudentJson by lazy { intent?.getStringExtra("select_listen_student") ?: "" }
    val mIsPlayByPhone by lazy { intent.getBooleanExtra("is_on_phone", true) }//是否使用手机播放
    val mClassHourModelName by lazy { intent.getStringExtra("class_hour_model_name") ?: "" }// 课程表模块名称
    private var mPlayManager: PlayManager? = null//播放器管理工具

    /**
     * Set in initData and force-unwrapped in nextQuestion, updateRvQuestionData and
     * updateBottomBtnStyle, so it must be set before those run; its last index is where the next
     * button turns into finish.
     */
    private var mAllQuestionCount: Int? = null//选择题目数量
    /**
     * Advances only inside a successful push callback. mCursorNum stays at or below it, except for
     * one step ahead while that push is in flight.
     */
    var mCurrentNum = 0//当前正在作答的题号
    /**
     * Index into showQuestionList of the question on screen; lower than mCurrentNum while
     * reviewing.
     */
    var mCursorNum = 0//光标指向的题号
    private var mPushDevicesId: String? = null//推送任务的设备id
    /**
     * Counts every tick whether or not mIsNext pauses the countdown, and is passed to the result
     * screen as time_consuming.
     */
    var mNowTiming = 0//当前计时的时间
    /**
     * Options of the shown question. mAdapter holds this same instance, so it is refilled in place
     * rather than replaced.
     */
    var mList = ArrayList<AnswerQuestionBean>()//作答题目list
    /**
     * A single worker, recreated by initStartRemainTimer only when absent or shut down, and
     * stopped in onDestroy.
     */
    private var mScheduledThreadPool: ScheduledExecutorService? = null//计时线程池

    /**
     * Defaults to "3" when absent; getListenPracticeType derives the pushed study mode from mType
     * instead.
     */
    val mListenPracticeMode by lazy { intent.getStringExtra("listen_practice_mode") ?: "3" }// 听答方式，为"1"时作答后播放答案音频
    /**
     * Built on first use; it is not cancelable, so it stays up until
     * playQuestionAnswerAudioLoading(false).
     */
    private val mPlayQuestionAnswerLoadingDialog by lazy {
        ProgressDialog(mContext).apply {
            setCancelable(false)
            setMessage(mContext.getString(R.string.playing_question_answer))
        }
    }

    /**
     * Starts at 181 because the first tick runs at once (initial delay 0) and decrements, so the
     * first question shows 180. Later questions are reset to 180 directly, show 180, and the next
     * tick shows 179.
     */
    var mAnswerTime = 181//答题倒计时
    /**
     * Shared with the timer thread. False pauses the countdown and lifts the unanswered block on
     * the next button; it is cleared on going back, while answer audio plays and on an offline
     * timeout.
     */
    var mIsNext = true//判断是否能点击下一题


    /**
     * Filled once in initData from QuestionListPresenter.questionList, and indexed by both
     * mCursorNum and mCurrentNum.
     */
    private var showQuestionList =
        java.util.ArrayList<SelectQuestionByClassHourIdAndTypeResponse.QuestionData>()

    /**
     * Builds the presenter before anything uses it, keeps the screen on for the quiz and stops any
     * playback still running in the PlayManager instance, so question audio starts clean.
     */
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_user_answer_question_layout)

        mPresenter = UAnswerQuestionPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
        // Balanced by removeNotifyDeviceObserver in onDestroy.
        mPresenter?.notifyForeverDeviceObserver()

        // Needed for callbackNetWorkStatus; balanced by unregister at the end of onDestroy.
        EventBus.getDefault().register(this)
        initTitleBar(mClassHourModelName)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        mPlayManager = PlayManager.getInstance(mContext)
        releasePlayer()
    }

    /**
     * Binds the option list, starts the countdown, builds the question list and shows the first
     * question after a one-second loading delay.
     */
    override fun initData(savedInstanceState: Bundle?) {

        // The count for mType, not showQuestionList.size, bounds the cursor and the progress bar.
        mAllQuestionCount = QuestionListPresenter.newInstance().getSelectQuestionCount(mType)
        mAdapter = AnswerQuestionAdapter(
            R.layout.adapter_question_answering_select_item,
            mList
        )

        rv_question_select.let {
            RvUtil.initRvLinear(it, mContext)
            it.adapter = mAdapter
        }

        //元件级回调接口
        mPresenter?.initAdapterItemOnClickRule(mAdapter)

        btn_question_last.setOnClickListener(this)
        btn_question_next.setOnClickListener(this)
        img_play_question.setOnClickListener(this)

        // Starts ticking before the question list is filled; the first tick already takes 181 down
        // to 180.
        initStartRemainTimer()
        // Mode "3" keeps only questions with isSelect set; every other mode takes the whole list
        // in its given order.
        if (mType == "3") {
            tv_timing.gone()
            showQuestionList.apply {
                addAll(QuestionListPresenter.questionList.filter { it.isSelect })
            }
        } else {
            showQuestionList.apply {
                addAll(QuestionListPresenter.questionList)
            }
        }
        // The first question is drawn only after the delay, when showQuestionList is already
        // populated.
        showLoadView()
        delayExecute(1000) {
            hideLoadView()
            updateBottomBtnStyle()
        }
        // Paired with NetWorkStateUtil.clear in onDestroy.
        NetWorkStateUtil.initNetWorkState()

    }

    /** 展示加载中 */
    override fun showLoadView() = showLoadingDialog()

    /** 隐藏加载中 */
    override fun hideLoadView() = hideLoadingDialog()

    /** 保存推送任务的设备id */
    override fun callbackPushTaskToDeviceId(mPushDevicesId: String?) {
        this.mPushDevicesId = mPushDevicesId
    }

    /** 将选项对象转换之后返回 */
    override fun callbackFormatSelectData(list: List<AnswerQuestionBean>) {
        // Cleared and refilled in place because mAdapter renders this same list instance.
        mList.clear()
        mList.addAll(list)
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Returns the live list, so the presenter sees the same entries this activity indexes.
     */
    override fun getShowQuestionList(): List<SelectQuestionByClassHourIdAndTypeResponse.QuestionData> {
        return showQuestionList
    }

    /** 获取需要播放的当前题目播放方式 true此手机播放 false推送给其它设备 */
    override fun getIsPlayByPhoneType(): Boolean = mIsPlayByPhone

    /** 获取倒计时时间 */
    override fun getAnswerTime(): Int = mAnswerTime

    /** 获取当前听题类型 */
    override fun getType(): String = mType

    /** 获取当前正在答题的题号 */
    override fun getNowAnswerNumber(): Int = mCursorNum

    /** 获取当前adapter */
    override fun getSelectAdapter(): AnswerQuestionAdapter? = mAdapter

    /** 获取是否能点击下一题 */
    override fun getIsNext(): Boolean = mIsNext

    /** 获取当前正在作答的题号 */
    override fun getCurrentNum(): Int = mCurrentNum

    /**
     * Maps the shown question's typeName to 0 or 1 for the two literals; any other name, including
     * an empty one, yields 2.
     */
    override fun getQuestionType(): Int {
        return when (showQuestionList[mCursorNum].typeName) {
            "\u5224\u65ad\u9898" -> {
                0
            }
            "\u5355\u9009\u9898" -> {
                1
            }
            else -> {
                2
            }
        }
    }

    /**播放答案音频时使用*/
    override fun playQuestionAnswerAudioLoading(show: Boolean) {
        // hide keeps the dialog for reuse; onDestroy dismisses it for good.
        if (show) {
            mPlayQuestionAnswerLoadingDialog.show()
        } else {
            mPlayQuestionAnswerLoadingDialog.hide()
        }
    }

    /**
     * 任务失效后的处理方式
     */
    override fun taskDismiss() {
        // The dialog offers only a confirm button, which closes QuestionListActivity through
        // ActivityManager and then this screen.
        val wiFiTipsDialog = WiFiTipsDialog(mContext)
        wiFiTipsDialog.setRight(mContext.getString(R.string.sure))
        wiFiTipsDialog.setLeftVisibility(false)
        wiFiTipsDialog.setTitle(mContext.getString(R.string.tips))
        wiFiTipsDialog.setInfo(mContext.getString(R.string.study_task_is_del))
        wiFiTipsDialog.setCallback {
            wiFiTipsDialog.dismiss()
            ActivityManager.getInstance().finishActivity(QuestionListActivity::class.java)
            finish()
        }
        wiFiTipsDialog.show()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_question_last -> {
                // The shown question's selections are saved before the cursor moves, in both
                // directions.
                mPresenter?.saveAnswerToQuestion(mList)
                //光标前移一题，刷新题目并停止计时显示
                if (mCursorNum != 0) {
                    mCursorNum -= 1
                    updateBottomBtnStyle()
                    mHandler.sendEmptyMessage(TIME_IS_ZERO)
                    mIsNext = false
                }
            }
            R.id.btn_question_next -> {
                mPresenter?.saveAnswerToQuestion(mList)
                if (mType != "3") {
                    /**
                     * 非听辨模式：当前题未作答且仍在计时中时不允许进入下一题
                     */
                    if (!(mAdapter?.hasSelect() == false && mIsNext && mAnswerTime > 0)) {
                    } else {
                        //没有选项作答则进行提示
                        StandToastUtil.showNewMsg(mContext.getString(R.string.listen_bank_question_not_completed))
                        return
                    }
                } else {

                    // Mode "3" always requires a selection, whatever the timer says.
                    if (mAdapter?.hasSelect() == false) {
                        StandToastUtil.showNewMsg(mContext.getString(R.string.listen_bank_question_not_completed))
                        return
                    }
                }
                nextQuestion()
            }
            R.id.img_play_question -> {
                /** 点击喇叭播放题面音频
                 * */
                if (!TextUtils.isEmpty(showQuestionList[mCursorNum].resUrl)) {
                    if (mPlayManager?.isPlaying == true) {
                        StandToastUtil.showMsg(mContext.getString(R.string.listen_bank_answer_box_playing))
                    } else {
                        // The button stays disabled with its animation running until the callback
                        // passed to dispatchByUrl restores it.
                        img_play_question.isEnabled = false
                        img_play_question.drawable.startAnim()//开启动画
                        mPlayManager?.dispatchByUrl(showQuestionList[mCursorNum].resUrl) {
                            img_play_question.isEnabled = true
                            img_play_question.drawable.stopAnim()//停止动画
                        }
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * 下一题的逻辑
     * 1.光标在最后一题时，推送最后一题的作答，成功后跳转到作答结果页面
     * 2.否则光标后移一位，并根据光标与当前作答题号的关系推送作答
     * */
    fun nextQuestion() {
        // Compared against the selected count: with 5 questions the finish branch runs when
        // mCursorNum is 4.
        if (mCursorNum == mAllQuestionCount!! - 1) {
            // The cursor moves past the last index while the answer is pushed; if the push fails,
            // it goes back to the last question, so the next tap pushes it again.
            mCursorNum++
            playAnswerAudioAndCallbackType(showQuestionList[mCurrentNum]) l@{
                //进行最后一次作答推送，成功后跳转到作答结果页面
                if (mClassTaskId != 0L) {
                    // Task path: sends the answer for mCurrentNum with the current UTC time. On
                    // success it opens the result screen with time_consuming set to mNowTiming,
                    // then finishes.
                    mPresenter?.studyFinishTask(
                        showQuestionList[mCurrentNum].questionId.toString(),
                        mClassTaskId,
                        TimeUtils.Local2UTC(),
                        receiverCloseService = { hasSuccess ->
                            if (hasSuccess) {
                                startActivity<AnswerQuestionActivity>(
                                    "select_listen_type" to mType,
                                    "select_class_name" to mClassTitle,
                                    "select_class_id" to mClassHourId,
                                    "is_on_phone" to mIsPlayByPhone,
                                    "time_consuming" to mNowTiming,
                                    "class_hour_model_name" to mClassHourModelName,
                                    "select_listen_student" to mSelectedStudentJson,
                                    "class_task_id" to mClassTaskId,
                                    "class_demand" to mClassDemand,
                                    "class_demand_audio" to mClassDemandAudio,
                                    "listen_practice_mode" to mListenPracticeMode
                                )
                                finish()
                            } else {
                                // On failure mIsNext becomes true only if time remains. At 0 the
                                // countdown stays paused and the next tap skips the unanswered
                                // check.
                                mCursorNum--
                                mIsNext = (mAnswerTime != 0)
                            }

                        },
                        selectedStudentId = getSelectedStudentId(),
                        questionStudyMode = getListenPracticeType(),
                        stuAnswer = showQuestionList[mCurrentNum].stuAnswer
                    )

                } else {
                    //进行最后一次作答推送，成功后跳转到作答结果页面
                    mPresenter?.pushAnswerForQuestion(
                        getListenPracticeType(),
                        showQuestionList[mCurrentNum].questionId.toString(),
                        showQuestionList[mCurrentNum].stuAnswer,
                        selectedStudentId = getSelectedStudentId(),
                        receiverCloseService = { hasSuccess ->
                            if (hasSuccess) {
                                // Same extras as the task path plus class_res_ids.
                                startActivity<AnswerQuestionActivity>(
                                    "select_listen_type" to mType,
                                    "select_class_name" to mClassTitle,
                                    "select_class_id" to mClassHourId,
                                    "is_on_phone" to mIsPlayByPhone,
                                    "time_consuming" to mNowTiming,
                                    "class_hour_model_name" to mClassHourModelName,
                                    "select_listen_student" to mSelectedStudentJson,
                                    "class_task_id" to mClassTaskId,
                                    "class_res_ids" to mClassResIds,
                                    "class_demand" to mClassDemand,
                                    "class_demand_audio" to mClassDemandAudio,
                                    "listen_practice_mode" to mListenPracticeMode
                                )
                                finish()
                            } else {
                                mCursorNum--
                                mIsNext = (mAnswerTime != 0)
                            }
                        }
                    )

                }
            }
        } else {
            // Below the last index: if mCursorNum passes mCurrentNum, the live question is being
            // left for the first time and its answer must be pushed.
            mCursorNum++

            if (mCursorNum != mCurrentNum) {
                // Example: mCurrentNum 2 and mCursorNum 2, which becomes 3. The answer to question
                // 2 is pushed; on success mCurrentNum becomes 3 and the timer restarts from 180.
                if (mCursorNum > mCurrentNum) {
                    playAnswerAudioAndCallbackType(showQuestionList[mCurrentNum]) l@{
                        //推送当前题作答，成功后进入下一题并重置倒计时，失败则光标退回
                        if (mClassTaskId != 0L) {
                            mPresenter?.studyFinishTask(
                                showQuestionList[mCurrentNum].questionId.toString(),
                                mClassTaskId,
                                TimeUtils.Local2UTC(),
                                receiverCloseService = { hasSuccess ->
                                    if (hasSuccess) {
                                        // mCursorNum already points at the new question, so after
                                        // this increment the two indices match again and
                                        // updateBottomBtnStyle autoplays its audio.
                                        mCurrentNum++
                                        mAnswerTime = 180
                                        mHandler.sendEmptyMessage(UPDATE_TIME)
                                        updateBottomBtnStyle()
                                        mIsNext = true
                                    } else {
                                        // The cursor moves back onto the unsent question so the
                                        // next tap retries the push.
                                        mCursorNum--
                                        mIsNext = (mAnswerTime != 0)
                                    }
                                },
                                selectedStudentId = getSelectedStudentId(),
                                questionStudyMode = getListenPracticeType(),
                                stuAnswer = showQuestionList[mCurrentNum].stuAnswer
                            )
                        } else {
                            // Same success and failure handling as the task branch, through
                            // pushAnswerForQuestion.
                            mPresenter?.pushAnswerForQuestion(
                                getListenPracticeType(),
                                showQuestionList[mCurrentNum].questionId.toString(),
                                showQuestionList[mCurrentNum].stuAnswer,
                                selectedStudentId = getSelectedStudentId(),
                                receiverCloseService = { hasSuccess ->
                                    if (hasSuccess) {
                                        mCurrentNum++
                                        mAnswerTime = 180
                                        mHandler.sendEmptyMessage(UPDATE_TIME)
                                        updateBottomBtnStyle()
                                        mIsNext = true
                                    } else {
                                        mCursorNum--
                                        mIsNext = (mAnswerTime != 0)
                                    }
                                }
                            )
                        }
                    }
                } else {
                    //光标仍在已作答过的题目上，听辨题推送作答后只刷新界面
                    if (mType == "3") {
                        // A task answer is recorded through studyFinishTask and a plain practice
                        // answer through pushAnswerForQuestion. Both push the entry before the
                        // cursor, the earlier question just revisited.
                        if (mClassTaskId == 0L) {
                            // The empty callback ignores the outcome; navigation goes on whether
                            // the re-push succeeds or not.
                            mPresenter?.pushAnswerForQuestion(
                                getListenPracticeType(),
                                showQuestionList[mCursorNum - 1].questionId.toString(),
                                showQuestionList[mCursorNum - 1].stuAnswer,
                                selectedStudentId = getSelectedStudentId(),
                                receiverCloseService = { b -> })
                        } else {
                            mPresenter?.studyFinishTask(
                                showQuestionList[mCursorNum - 1].questionId.toString(),
                                mClassTaskId,
                                TimeUtils.Local2UTC(),
                                receiverCloseService = { b -> },
                                selectedStudentId = getSelectedStudentId(),
                                questionStudyMode = getListenPracticeType(),
                                stuAnswer = showQuestionList[mCursorNum - 1].stuAnswer
                            )

                        }

                    }
                    // Other modes only redraw. The countdown stays paused because mIsNext is still
                    // false from going back.
                    updateBottomBtnStyle()
                }
            } else {
                /**
                 * 光标回到当前作答题号：听辨题进行作答推送，然后恢复计时并允许下一题
                 * */
                if (mType == "3") {
                    // mCursorNum now equals mCurrentNum, so mCurrentNum - 1 is the question just
                    // left; it is at least 1 here because the cursor reached it by an increment.
                    if (mClassTaskId == 0L) {
                        mPresenter?.pushAnswerForQuestion(
                            getListenPracticeType(),
                            showQuestionList[mCurrentNum - 1].questionId.toString(),
                            showQuestionList[mCurrentNum - 1].stuAnswer,
                            selectedStudentId = getSelectedStudentId(),
                            receiverCloseService = { b -> })
                    } else {

                        mPresenter?.studyFinishTask(
                            showQuestionList[mCurrentNum - 1].questionId.toString(),
                            mClassTaskId,
                            TimeUtils.Local2UTC(),
                            receiverCloseService = { b -> },
                            selectedStudentId = getSelectedStudentId(),
                            questionStudyMode = getListenPracticeType(),
                            stuAnswer = showQuestionList[mCurrentNum - 1].stuAnswer
                        )
                    }
                }
                // Redraws the kept remaining time with the full colour rule; setting mIsNext true
                // then resumes the countdown where it paused.
                mHandler.sendEmptyMessage(CHECK_SUPERIOR_TIME)
                updateBottomBtnStyle()
                mIsNext = true
            }

        }
    }

    /**
     * 答题倒计时，每秒递减一次，
     * 倒计时为0时（非听辨题）自动进入下一题
     * */
    private fun initStartRemainTimer() {
        // Keeps a single ticking task: a second call while the pool is running does nothing.
        if (mScheduledThreadPool == null || mScheduledThreadPool?.isShutdown == true) {
            mScheduledThreadPool = Executors.newScheduledThreadPool(1)
            // Runs immediately and then one second after each run ends. The task runs on the pool
            // thread, so every view change goes through mHandler.
            mScheduledThreadPool?.scheduleWithFixedDelay(
                {
                    // The countdown pauses while mIsNext is false, for example while revisiting an
                    // earlier question, while answer audio plays or while an answer sent at 0 with
                    // the network flagged offline awaits its result, but mNowTiming still counts
                    // every second.
                    if (mIsNext) {
                        // At 0, outside mode "3": online, the time resets to 180 at once; offline,
                        // it stays 0 and mIsNext turns false, so no second AUTO_NEXT_TIME is sent
                        // until a NETWORK_NORMAL event re-enables it. In mode "3" the count just
                        // rests at 0.
                        if (mAnswerTime == 0) {
                            if (mType != "3") {
                                //如果答题的时候来到了0则进行下一题
                                if (mNetWordConnect) mAnswerTime = 180 else mIsNext = false
                                mHandler.sendEmptyMessage(AUTO_NEXT_TIME)
                            }
                        } else {
                            //倒计时
                            mAnswerTime--
                            mHandler.sendEmptyMessage(UPDATE_TIME)
                        }
                    }

                    //设备使用时长自增
                    mNowTiming++
                },
                0,
                1,
                TimeUnit.SECONDS
            )
        }
    }


    /**用于更新rv数据*/
    private fun updateRvQuestionData() {

        // Stops audio left over from the previous question before the redraw.
        if (mPlayManager?.isPlaying == true) mPlayManager?.stop()

        mAdapter?.apply {
            // -1 clears the adapter's selected item before the new options arrive.
            this.mSelectItem = -1
        }

        // Returns before any index into the list is made.
        if (showQuestionList.isEmpty()) {
            return
        }
        // Example: mCursorNum 0 with 10 selected questions gives "1/10". The text follows the
        // cursor, while the bar below follows mCurrentNum.
        val progress: String =
            (mCursorNum + 1).toString() + "/" + QuestionListPresenter.newInstance()
                .getSelectQuestionCount(
                    mType
                )
        Log.d(
            "\u9065\u63a7\u5668",
            "taskData2222:" + QuestionListPresenter.newInstance()
                .getSelectQuestionCount(mType) + ",QuestionListPresenter:" + QuestionListPresenter.questionList
                .size
        )


        tv_question_count.text = progress//进度
        // The bar tracks the furthest question reached, so reviewing earlier ones does not move it
        // back.
        update_progress.progress = mCurrentNum + 1//progress_bar
        update_progress.max = mAllQuestionCount!!//progress_bar
        // The presenter converts the question's options and hands them back through
        // callbackFormatSelectData.
        mPresenter?.formatSelectData(showQuestionList[mCursorNum])//更新Question

        tv_question_type.text = showQuestionList[mCursorNum].typeName
        tv_question_title.text = showQuestionList[mCursorNum].context

        //如果当前题目没有音频则播放按钮置灰色，如果有则进行正常显示
        img_play_question.setImageResource(
            if (TextUtils.isEmpty(showQuestionList[mCursorNum].resUrl)) {
                R.mipmap.icon_normal_broadcast
            } else {
                R.drawable.icon_press_broadcast_animation
            }
        )

        // Warns when music volume is under 30% of the maximum, for example 4 of 15 since 4 < 4.5,
        // and only on the live question, not while reviewing.
        if (AudioManagerUtils.newInstance(mContext).getSystemStreamMusicVolume().toDouble() < AudioManagerUtils.newInstance(
                mContext
            ).getSystemStreamMusicMaxVolume().toDouble() * 0.3 && mCurrentNum == mCursorNum
        ) {
            StandToastUtil.showMsg(mContext.getString(R.string.system_volume_has_small_tips))
        }
        // Question audio plays automatically only on the live question; reviewed questions need
        // the speaker button.
        if (!TextUtils.isEmpty(showQuestionList[mCursorNum].resUrl) && mCurrentNum == mCursorNum) {
            if (mPlayManager?.isPlaying == true) {
                StandToastUtil.showMsg(mContext.getString(R.string.listen_bank_answer_box_playing))
            } else {
                mPlayManager?.dispatchByUrl(showQuestionList[mCursorNum].resUrl)
            }
        }
    }

    /** 底部按钮菜单样式修改 */
    fun updateBottomBtnStyle() {
        // Always redraws the question first; every navigation step and successful push comes
        // through here.
        updateRvQuestionData()
        // The back button looks inactive on the first question, where onClick ignores it.
        btn_question_last.setBackgroundResource(
            if (mCursorNum != 0) R.drawable.bg_btn_question_down_next
            else R.drawable.bg_btn_question_down_last
        )
        btn_question_last.setTextColor(
            if (mCursorNum != 0) Color.WHITE
            else ColorConstant.COLOR_ALL_153
        )
        // On the last index the next button reads as finish, matching the branch nextQuestion
        // takes there.
        btn_question_next.setText(
            if (mCursorNum != mAllQuestionCount!! - 1) {
                getString(R.string.check_parsing_question_next_btn_text)
            } else {
                mContext.getString(R.string.listen_bank_answer_box_finish)
            }
        )
    }

    override fun onResume() {
        super.onResume()
        // Each resume starts as offline and shows the no-network tip until a NETWORK_NORMAL event
        // clears it. Meanwhile mNetWordConnect is false, so a timeout pauses the countdown instead
        // of resetting it.
        callbackNetWorkStatus(AnswerNetCheckEvent(InternetStatus.NETWORK_ANOMALY))
        // Resumes only what onPause paused.
        if (mPlayManager?.isPaused == true) {
            mPlayManager?.resume()
        }
    }

    /**
     * 监测网络状态
     * 1.网络异常或弱网时显示提示，并标记网络未连接
     * 2.网络正常时隐藏提示，光标位于当前作答题时允许跳转下一题
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun callbackNetWorkStatus(event: AnswerNetCheckEvent) {
        // Runs on the main thread through EventBus, and is also called directly from onResume.
        when (event.status) {
            InternetStatus.NETWORK_ANOMALY -> {
                net_tip_view.definitionNoNetText(mContext.getString(R.string.listen_bank_not_net_work_tip))
                mNetWordConnect = false

            }
            // Only this status sets mNetWordConnect true. Re-enabling mIsNext only when
            // mCurrentNum equals mCursorNum keeps a review paused.
            InternetStatus.NETWORK_NORMAL -> {
                net_tip_view.hide()
                mNetWordConnect = true
                //触发网络同时，判定是否需要将跳转锁解除
                if (mCurrentNum == mCursorNum) mIsNext = true

            }
            // A weak network counts as offline for the timeout rule.
            InternetStatus.NETWORK_LATENCY -> {
                net_tip_view.definitionWeakNetText(mContext.getString(R.string.listen_bank_not_net_work_weak))
                mNetWordConnect = false
            }
        }
    }

    /**
     * Pauses only active playback, which onResume picks up again.
     */
    override fun onPause() {
        super.onPause()
        if (mPlayManager?.isPlaying == true) {
            mPlayManager?.pause()
        }
    }

    /**
     * Read by the timer thread at each timeout and by the AUTO_NEXT_TIME branch; written on the
     * main thread by callbackNetWorkStatus.
     */
    var mNetWordConnect = true

    /**
     * 倒计时界面刷新：1001、1002 刷新倒计时显示，1003 停止计时并显示0，1004 倒计时结束自动下一题
     */
    val mHandler: Handler = object : Handler(Looper.myLooper()!!) {
        // Runs on the looper that was current when the activity was built, turning the timer
        // thread's codes into view updates.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                CHECK_SUPERIOR_TIME -> {
                    // CHECK_SUPERIOR_TIME always sets the colour: red for the last 10 seconds, black
                    // otherwise. UPDATE_TIME changes colour only at 10 seconds or less.
                    tv_timing.setTextColor(if (mAnswerTime <= 10) ColorConstant.COUNTDOWN_10S_RED else ColorConstant.BLACK_ALL_ZERO)
                    tv_timing.text = TimeUtils.setToPlayTime(mAnswerTime)
                }
                // Example: at 11 seconds the colour is left as it was; at 10 it turns red.
                UPDATE_TIME -> {
                    if (mAnswerTime <= 10) tv_timing.setTextColor(if (mAnswerTime <= 10) ColorConstant.COUNTDOWN_10S_RED else ColorConstant.BLACK_ALL_ZERO)
                    tv_timing.text = TimeUtils.setToPlayTime(mAnswerTime)
                }
                // Sent on going back: shows 0 in red while the real mAnswerTime is kept for when
                // the cursor returns.
                TIME_IS_ZERO -> {
                    tv_timing.setTextColor(ColorConstant.COUNTDOWN_10S_RED)
                    tv_timing.text = TimeUtils.setToPlayTime(0)
                }
                AUTO_NEXT_TIME -> {
                    // Saves the selection before nextQuestion pushes it. nextQuestion is called
                    // directly, so onClick's unanswered check does not apply here.
                    mPresenter?.saveAnswerToQuestion(mList)
                    //如果答题的时候来到了0则进行下一题
                    if (mNetWordConnect) tv_timing.setTextColor(ColorConstant.BLACK_ALL_ZERO)
                    // Online, the timer has already reset mAnswerTime, so this shows 180 in black;
                    // offline it shows 0.
                    tv_timing.text = TimeUtils.setToPlayTime(mAnswerTime)
                    nextQuestion()
                }
                else -> {
                }
            }
        }
    }

    override fun onDestroy() {
        // Restores the speaker button in case a clip was still playing.
        img_play_question.isEnabled = true
        img_play_question.drawable.stopAnim()//停止动画
        mPlayQuestionAnswerLoadingDialog.dismiss()
        super.onDestroy()
        // Sets this static flag on every exit from the screen, finished or not.
        QuestionBankDirectoryActivity.isUpdate = true
        mPresenter?.removeNotifyDeviceObserver()
        // shutdownNow stops the timer so no more UPDATE_TIME or AUTO_NEXT_TIME messages get queued.
        // Clearing the handler afterwards drops any messages already queued.
        mScheduledThreadPool?.shutdownNow()
        // releasePlayer acts only if audio is playing or paused; the reference is dropped
        // afterwards.
        releasePlayer()
        mPlayManager = null
        mHandler.removeCallbacksAndMessages(null)
        NetWorkStateUtil.clear()
        // Posted to other subscribers on every exit, before this activity unregisters.
        EventBus.getDefault().post(ChangeSelectStudentEvent())
        EventBus.getDefault().unregister(this)
    }

    private fun releasePlayer() {
        // Does nothing when idle. Otherwise it stops playback, empties the play list, releases the
        // player and posts DisBottomPlayViewEvent(false).
        if (mPlayManager?.isPlaying == true || mPlayManager?.isPaused == true) {
            mPlayManager?.stop()
            mPlayManager?.totalList?.clear()
            mPlayManager?.release()
            EventBus.getDefault().post(DisBottomPlayViewEvent(false))
        }
    }

    /**
     * 听答方式为"1"时先播放答案音频，播放结束后再执行回调
     */
    private fun playAnswerAudioAndCallbackType(
        data: SelectQuestionByClassHourIdAndTypeResponse.QuestionData,
        function: () -> Unit
    ) {
        // Any mode other than "1" runs the push at once and leaves mIsNext alone.
        if (mListenPracticeMode != "1") {
            function.invoke()
            return
        }
        // Pauses the countdown during the answer audio. Success callbacks in nextQuestion set
        // mIsNext true again; failures do so only if time remains.
        mIsNext = false
        // Without an analysis URL the push runs at once, but mIsNext stays false until its
        // callback.
        if (!TextUtils.isEmpty(data.analysisUrl)) {
            playQuestionAnswerAudioLoading(true)
            mPlayManager?.dispatchByUrl(data.analysisUrl) {
                playQuestionAnswerAudioLoading(false)
                function.invoke()
            }
        } else {
            function.invoke()
        }
    }


    /**
     * Returns 0 when the JSON is empty, fails to parse (the exception is only printed) or parses
     * to null.
     */
    private fun getSelectedStudentId(): Long {
        var id: Long = 0
        try {
            val student =
                ClassOrJsonUtils.json2Bean(mSelectedStudentJson, FamilyUserResponse.StudentBean::class.java)
            if (student != null) {
                id = student.id
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return id
    }


    private fun getListenPracticeType(): String? {
        // Type "wrong" sends a null study mode; every other type is sent as it is.
        return if (TextUtils.equals("wrong", mType)) null else mType
    }
}
