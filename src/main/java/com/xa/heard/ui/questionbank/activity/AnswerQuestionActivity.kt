/*
 * Shows the results of a listening-practice quiz and reads them aloud. After a one-second loading
 * pause, initData either fetches the student by id and asks AnswerQuestionPresenter for the task's
 * last answer data, or asks it to compute statistics directly. The presenter reports back through
 * callbackStatisticsAnswerData, which fills the counters and then requests spoken feedback.
 * Wrong-question audio plays one URL at a time from the presenter's static mWrongQuestionQueue:
 * each finished clip schedules a PlayNextQuestionEvent, whose handler polls the next URL, so the
 * chain stops when the queue is empty. The shared PlayManager is stopped when the screen opens and
 * again on destroy, and the queue is cleared on destroy.
 */
package com.xa.heard.ui.questionbank.activity

import android.app.ProgressDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.DestroyEvent
import com.xa.heard.eventbus.DisBottomPlayViewEvent
import com.xa.heard.eventbus.questionbank.PlayNextQuestionEvent
import com.xa.heard.extension.delayExecute
import com.xa.heard.ui.listeningtask.presenter.TeacherStudentPresenter
import com.xa.heard.ui.listeningtask.view.TeacherStudentView
import com.xa.heard.ui.questionbank.presenter.AnswerQuestionPresenter
import com.xa.heard.ui.questionbank.view.AnswerQuestionView
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.player.PlayManager
import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.widget.TitleBar
import com.xa.heard.widget.listen_task.SuperCircularProgressView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as the view for both presenters, which read the intent-backed getters below and push
 * results back through the callback methods.
 */
class AnswerQuestionActivity : AActivity(), View.OnClickListener, AnswerQuestionView,
    TeacherStudentView {

    internal var mPresenter: AnswerQuestionPresenter? = null

    private var mTeacherStudentPresenter: TeacherStudentPresenter? = null

    private var mPlayManager: PlayManager? = null

    /**
     * Each extra is read once, on first use, and a missing string extra becomes an empty string.
     */
    private val mType by lazy { intent.getStringExtra("select_listen_type") ?: "" }

    private val mClassHourId by lazy { intent.getStringExtra("select_class_id") ?: "" }

    private val mSelectStudentId by lazy { intent.getStringExtra("select_student_id") ?: "" }

    private val mClassTitle by lazy { intent.getStringExtra("select_class_name") ?: "" }

    /**
     * Defaults to true when the caller does not pass the extra.
     */
    private val mIsPlayByPhone by lazy { intent.getBooleanExtra("is_on_phone", true) }

    private val mTimeConsuming by lazy { intent.getIntExtra("time_consuming", 0) }

    private val mClassHourModelName by lazy { intent.getStringExtra("class_hour_model_name") ?: "" }

    /**
     * Set from the intent in initIntentData, and in the task-list flow it may be replaced by the
     * JSON of the student fetched by id. getFamilySelectedDeviceId and both button actions read
     * it.
     */
    internal var mSelectedStudentJson = ""

    internal val mClassTaskId by lazy { intent.getLongExtra("class_task_id", 0L) }

    private val mClassResIds by lazy { intent.getStringExtra("class_res_ids") ?: "" }

    private val mClassDemand by lazy { intent.getStringExtra("class_demand") ?: "" }

    private val mClassDemandAudio by lazy { intent.getBooleanExtra("class_demand_audio", false) }

    /**
     * Defaults to "3", and only the value "2" matters here, as the flag passed to
     * requestTxtToAudio.
     */
    private val mListenPracticeMode by lazy { intent.getStringExtra("listen_practice_mode") ?: "3" }

    private val mIsFromTaskListInto by lazy { intent.getBooleanExtra("is_from_task_list_into", false) }

    /**
     * Created on first use and non-cancelable, so the user cannot dismiss it while the answer
     * audio loads.
     */
    private val mPlayQuestionAnswerLoadingDialog: ProgressDialog by lazy {
        ProgressDialog(mContext).apply {
            setCancelable(false)
            setMessage(mContext.getString(R.string.playing_question_answer_wrong))
        }
    }

    /**
     * Bound to the main looper, so the delayed event posts run on the UI thread and onDestroy can
     * drop any that are still pending.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_answer_the_questions_layout)
        EventBus.getDefault().register(this)
        mPresenter = AnswerQuestionPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
        mTeacherStudentPresenter = TeacherStudentPresenter.newInstance(this)
        mTeacherStudentPresenter?.setmContext(mContext)
        initIntentData()
        initTitleBar(mContext.getString(R.string.answer_over))
        mPlayManager = PlayManager.getInstance(mContext)
        // Stops whatever the shared player was already playing, clears its list and hides the
        // bottom play view before any feedback audio starts.
        releasePlayer()
    }

    private fun initIntentData() {
        mSelectedStudentJson = intent?.getStringExtra("select_listen_student") ?: ""
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.img_normal_again).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_normal_analysis).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_class_name).text = mClassTitle
        findViewById<SuperCircularProgressView>(R.id.super_circular).setOnClickListener {
            findViewById<SuperCircularProgressView>(R.id.super_circular).stopAnimator()
        }
        mTitleBar.setLeftOnclick(object : TitleBar.LeftCallBack {
            override fun onClick() {
                onBackPressed()
            }
        })
        showLoadView()
        delayExecute(1000) {
            hideLoadView()
            // From the task list, the student is fetched first so its JSON and device id are
            // current. The last answer data is requested even if the lookup returns null, and the
            // intent's JSON is kept in that case.
            if (mIsFromTaskListInto) {
                mTeacherStudentPresenter?.requestStudentById(mSelectStudentId) {
                    if (it != null) {
                        mSelectedStudentJson = ClassOrJsonUtils.toJson(it)
                    }
                    mPresenter?.requestLastAnswerData(mClassTaskId)
                }
            } else {
                mPresenter?.statisticsAnswerData()
            }
        }
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    override fun getConsumingTime(): Int {
        return mTimeConsuming
    }

    override fun getIsFromTaskListInto(): Boolean {
        return mIsFromTaskListInto
    }

    override fun getSelectedStudentId(): String {
        return mSelectStudentId
    }

    override fun callbackStatisticsAnswerData(count: Int,
                                              correct: Int,
                                              error: Int,
                                              noAnswer: Int,
                                              size: Int,
                                              time: Int ) {
        // All four counters use the same template, with the underscore replaced by the number.
        findViewById<TextView>(R.id.tv_statistics_data_1).text = mContext.getString(R.string.count_question).replace("_", count.toString())
        findViewById<TextView>(R.id.tv_statistics_data_2).text = mContext.getString(R.string.count_question).replace("_", correct.toString())
        findViewById<TextView>(R.id.tv_statistics_data_3).text = mContext.getString(R.string.count_question).replace("_", error.toString())
        findViewById<TextView>(R.id.tv_statistics_data_4).text = mContext.getString(R.string.count_question).replace("_", noAnswer.toString())
        findViewById<TextView>(R.id.time_consuming).text =
            mContext.getString(R.string.answer_time).replace("_", TimeUtils.secToMinutesAndSeconds(time)).toString()
        findViewById<SuperCircularProgressView>(R.id.super_circular).setProgress(count, correct, 5000)
        // The correct == count test comes first, so zero questions with zero correct still gives
        // the all-right tip, and only otherwise does zero correct give the all-wrong tip.
        val tips: String = if (correct == count) {
            mContext.getString(R.string.bk_listen_box_q_statistics_tips_all_right)
        } else if (correct == 0) {
            mContext.getString(R.string.bk_listen_box_q_statistics_tips_all_wrong)
        } else {
            // In the partial tip, a becomes the correct count and d the truncated percentage, both
            // as Chinese numerals. For example, 3 correct of 4 gives 300/4 = 75.
            mContext.getString(R.string.bk_listen_box_q_statistics_tips_part_right)
                .replace("a", TimeUtils.intToChineseNumber(correct))
                .replace("d", TimeUtils.intToChineseNumber((correct * 100.0F / count).toInt()))
        }
        // After another second, the tip is sent for speech together with whether the practice mode
        // is "2" and the error count.
        delayExecute(1000) {
            mPresenter?.requestTxtToAudio(mIsPlayByPhone, tips, mListenPracticeMode == "2", error)
        }
    }

    override fun getType(): String {
        return mType
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun playQuestionAnswerAudioLoading(show: Boolean) {
        if (show) mPlayQuestionAnswerLoadingDialog.show()
        else mPlayQuestionAnswerLoadingDialog.hide()
    }

    override fun getFamilySelectedDeviceId(): String {
        // Returns the selected student's deviceId, or an empty string when the JSON fails to parse
        // or carries no device id.
        var familyUserBean: FamilyUserResponse.StudentBean?
        try {
            familyUserBean = ClassOrJsonUtils.json2Bean(mSelectedStudentJson, FamilyUserResponse.StudentBean::class.java)
        } catch (e: Exception) {
            familyUserBean = null
            e.printStackTrace()
        }
        return familyUserBean?.deviceId ?: ""
    }

    /**
     * Each button passes the presenter every value its action needs. The activity then finishes in
     * every case, whatever the view id.
     */
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.img_normal_again -> { // 重新听讲
                mPresenter?.restartListenStudy(mType,
                    mClassTitle, mClassHourId, mIsPlayByPhone, mClassHourModelName,
                    mSelectedStudentJson, mClassTaskId, mClassResIds,
                    mClassDemand, mClassDemandAudio, mListenPracticeMode)
            }

            R.id.img_normal_analysis -> { // 答题解析
                mPresenter?.checkQuestionParse(mType, mClassHourId, mClassHourModelName, mSelectedStudentJson)
            }
        }
        finish()
    }

    /**
     * Called on the main thread for each PlayNextQuestionEvent, and together with dispatchUrl it
     * forms the loop over the wrong-question queue.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playNextWrongQuestion(event: PlayNextQuestionEvent) {
        playWrongQuestionsPerform()
    }

    private fun playWrongQuestionsPerform() {
        // An empty queue ends the loop quietly, and poll removes the URL so no entry is played
        // twice.
        val isEmpty = AnswerQuestionPresenter.mWrongQuestionQueue.isEmpty()
        if (!isEmpty) {
            val poll = AnswerQuestionPresenter.mWrongQuestionQueue.poll()
            dispatchUrl(poll)
        }
    }

    /**
     * The completion callback waits one second before posting the next event, which leaves a gap
     * between clips.
     */
    override fun dispatchUrl(url: String){
        mPlayManager?.dispatchByUrl(url) {
            // 检查是否还有下一道错题，有的话继续播放
            mHandler.postDelayed({
                EventBus.getDefault().post(PlayNextQuestionEvent())
            }, 1000)
        }
    }

    override fun onResume() {
        super.onResume()
        // Playback follows the activity's visibility: the player resumes here only if it was
        // paused, and onPause pauses it only while it is playing.
        if (mPlayManager?.isPaused == true) {
            mPlayManager?.resume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (mPlayManager?.isPlaying == true) {
            mPlayManager?.pause()
        }
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy so the dialog is closed while its window still exists.
        mPlayQuestionAnswerLoadingDialog.dismiss()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Drops pending event posts, so no clip starts after the screen is gone.
        mHandler.removeCallbacksAndMessages(null)
        releasePlayer()
        mPlayManager = null
        // The queue is static on the presenter, so it is cleared here to keep leftover URLs from
        // reaching a later screen.
        AnswerQuestionPresenter.mWrongQuestionQueue.clear()
        EventBus.getDefault().post(DestroyEvent())
    }

    private fun releasePlayer() {
        // Acts only when something is playing or paused. An idle player is left as it is, and no
        // DisBottomPlayViewEvent is posted.
        if (mPlayManager?.isPlaying == true || mPlayManager?.isPaused == true) {
            mPlayManager?.stop()
            mPlayManager?.totalList?.clear()
            mPlayManager?.release()
            EventBus.getDefault().post(DisBottomPlayViewEvent(false))
        }
    }
}
