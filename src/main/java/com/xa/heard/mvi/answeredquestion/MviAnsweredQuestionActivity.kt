/*
 * Shows the results screen after a question session: the total, right, wrong and unanswered
 * counts, the time used and a circular progress view. Two view models drive it: an activity-scoped
 * one for this screen's results and an application-scoped one shared with the question list
 * screens. Button clicks and remote-control EventBus events become UI intents, and the UI effects
 * that come back close this screen and open either the re-answer screen or the parsing screen.
 * EventBus registration happens in initView and is undone in onDestroy.
 */
package com.xa.heard.mvi.answeredquestion

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.mvi.answeredquestion.mvi.MviAnsweredQuestionUIEffect
import com.xa.heard.mvi.answeredquestion.mvi.MviAnsweredQuestionUIIntent
import com.xa.heard.mvi.answerforphone.MviAnswerForPhoneActivity
import com.xa.heard.mvi.checkparsingquestion.MviCheckParsingQuestionActivity
import com.xa.heard.mvi.questionlist.MviQuestionListActivity
import com.xa.heard.mvi.questionlist.MviQuestionListViewModel
import com.xa.heard.mvi.questionlist.mvi.MviQuestionListUIIntent
import com.xa.heard.mvi.util.scope.ApplicationInstance
import com.xa.heard.mvi.util.viewmodel.util.eventflow.observe
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.remotecontrol.engine.RemoteControlEvent
import com.xa.heard.widget.listen_task.SuperCircularProgressView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MviAnsweredQuestionActivity : AActivity() {

    /**
     * Scoped to this activity, so its result state belongs to this screen instance.
     */
    private val mviAnsweredQuestionViewModel by lazy {
        ApplicationInstance.viewModelScope.getActivityScopeViewModel(this, MviAnsweredQuestionViewModel::class.java)
    }

    /**
     * Application-scoped and shared with the question list screens, so it outlives this activity;
     * that is why back press and power-off reset it.
     */
    private val mviQuestionListViewModel by lazy {
        ApplicationInstance.viewModelScope.getApplicationScopeViewModel(MviQuestionListViewModel::class.java)
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_answer_the_questions_layout)
        EventBus.getDefault().register(this)
        initTitleBar(mContext.getString(R.string.answer_over))
        findViewById<ImageView>(R.id.img_normal_again).setOnClickListener {
            // Re-answering sends an intent to both view models, so this screen's results and the
            // shared list state are both reset.
            mviAnsweredQuestionViewModel.handleUIIntent(MviAnsweredQuestionUIIntent.ReAnswerQuestionIntent)
            mviQuestionListViewModel.handleUIIntent(MviQuestionListUIIntent.ReAnswerQuestionIntent)
        }
        findViewById<ImageView>(R.id.img_normal_analysis).setOnClickListener {
            mviAnsweredQuestionViewModel.handleUIIntent(MviAnsweredQuestionUIIntent.CheckParseIntent)
        }
        observe()
    }

    fun observe() {
        // Sent before the observers below are attached.
        mviAnsweredQuestionViewModel.handleUIIntent(MviAnsweredQuestionUIIntent.InitIntent)

        mviQuestionListViewModel.intentState.observe(this) {
            findViewById<TextView>(R.id.tv_class_name).text = it.questionTopicModuleName
        }
        mviAnsweredQuestionViewModel.answeredQuestionState.observe(this){
            // Each count replaces every underscore in the count template.
            findViewById<TextView>(R.id.tv_statistics_data_1).text = mContext.getString(R.string.count_question).replace("_", it.total.toString())
            findViewById<TextView>(R.id.tv_statistics_data_2).text = mContext.getString(R.string.count_question).replace("_", it.rightCount.toString())
            findViewById<TextView>(R.id.tv_statistics_data_3).text = mContext.getString(R.string.count_question).replace("_", it.wrongCount.toString())
            findViewById<TextView>(R.id.tv_statistics_data_4).text = mContext.getString(R.string.count_question).replace("_", it.unAnswerCount.toString())
            // useTime is cut to an Int before being formatted as minutes and seconds.
            findViewById<TextView>(R.id.time_consuming).text = mContext.getString(R.string.answer_time).replace("_", TimeUtils.secToMinutesAndSeconds(it.useTime.toInt()))
            // Fills the circle with right answers out of the total.
            findViewById<SuperCircularProgressView>(R.id.super_circular).setProgress(it.total, it.rightCount, 5000)
        }
        mviAnsweredQuestionViewModel.parsePlayState.observe(this) {
            // The loading dialog stays up while parsePlayState is true and closes when it turns
            // false.
            if (it) {
                showLoadingDialog(mContext.getString(R.string.playing_question_answer_wrong), false, false)
            } else {
                hideLoadingDialog()
            }
        }
        mviAnsweredQuestionViewModel.uiEffect.observe(this) {
            when (it) {
                is MviAnsweredQuestionUIEffect.ReAnswerQuestionEffect -> {
                    // Closes this screen before opening the next one; the finish override below
                    // also sends FinishIntent.
                    finish()
                    mContext.startActivity(Intent(mContext, MviAnswerForPhoneActivity::class.java))
                }
                is MviAnsweredQuestionUIEffect.CheckParseEffect -> {
                    finish()
                    mContext.startActivity(Intent(mContext, MviCheckParsingQuestionActivity::class.java))
                }
            }
        }
    }

    /**
     * FinishIntent goes out on every finish call, including the ones in the effect handlers.
     */
    override fun finish() {
        super.finish()
        mviAnsweredQuestionViewModel.handleUIIntent(MviAnsweredQuestionUIIntent.FinishIntent)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // When the session came from remote control, every activity in the question flow is
        // closed, this one included.
        if (mviQuestionListViewModel.remoteState.value.formRemote) {
            ActivityUtils.finishActivity(MviAnsweredQuestionActivity::class.java)
            ActivityUtils.finishActivity(MviAnswerForPhoneActivity::class.java)
            ActivityUtils.finishActivity(MviCheckParsingQuestionActivity::class.java)
            ActivityUtils.finishActivity(MviQuestionListActivity::class.java)
        }
        // The shared list state is reset on every back press, whether or not the session came from
        // remote control.
        mviQuestionListViewModel.handleUIIntent(MviQuestionListUIIntent.MviResetQuestionListIntent)
    }

    /**
     * Runs on the main thread, so the intent is handled as if the analysis button were tapped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun remoteControlAnalysisEventReceive(event: RemoteControlEvent.RemoteControlAnalysisEvent) {//解析
        mviAnsweredQuestionViewModel.handleUIIntent(MviAnsweredQuestionUIIntent.CheckParseIntent)
    }

    /**
     * Same two intents as the again button, so remote re-answer behaves like a tap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun remoteControlReListenEventReceive(event: RemoteControlEvent.RemoteControlReListenEvent) {//重新作答
        mviAnsweredQuestionViewModel.handleUIIntent(MviAnsweredQuestionUIIntent.ReAnswerQuestionIntent)
        mviQuestionListViewModel.handleUIIntent(MviQuestionListUIIntent.ReAnswerQuestionIntent)
    }

    /**
     * Delivered on a background thread and resets only the shared list state; this screen stays
     * open.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun remoteControlReceiveRemoteControlPowerOffEvent(event: RemoteControlEvent.RemoteControlPowerOffEvent) {
        mviQuestionListViewModel.handleUIIntent(MviQuestionListUIIntent.MviResetQuestionListIntent)
    }

}
