/*
 * Shows the answer analysis for one question at a time, using two view models. An
 * application-scoped question-list view model supplies the selected student and topic title. An
 * activity-scoped view model owns the current question, navigation and audio playback. Button
 * taps, adapter callbacks and EventBus remote-control events are all turned into UI intents for
 * the activity-scoped model, and its state flows back into the adapter. initView registers with
 * EventBus and starts observing, and onDestroy unregisters.
 */
package com.xa.heard.mvi.checkparsingquestion

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.mvi.answeredquestion.MviAnsweredQuestionActivity
import com.xa.heard.mvi.answerforphone.MviAnswerForPhoneActivity
import com.xa.heard.mvi.checkparsingquestion.mvi.MviCheckParsingQuestionUIEffect
import com.xa.heard.mvi.checkparsingquestion.mvi.MviCheckParsingQuestionUIIntent
import com.xa.heard.mvi.checkparsingquestion.mvi.PlayAudioOption
import com.xa.heard.mvi.questionlist.MviQuestionListActivity
import com.xa.heard.mvi.questionlist.MviQuestionListViewModel
import com.xa.heard.mvi.questionlist.mvi.MviQuestionListUIIntent
import com.xa.heard.mvi.util.scope.ApplicationInstance
import com.xa.heard.mvi.util.viewmodel.util.eventflow.observe
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.remotecontrol.engine.RemoteControlEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MviCheckParsingQuestionActivity : AActivity() {

    /**
     * Taken from the application-level scope, so its state outlives this activity; onBackPressed
     * resets it explicitly.
     */
    private val mviQuestionListViewModel by lazy {
        ApplicationInstance.viewModelScope.getApplicationScopeViewModel(
            MviQuestionListViewModel::class.java
        )
    }

    internal val mviCheckParsingQuestionViewModel by lazy {
        ApplicationInstance.viewModelScope.getActivityScopeViewModel(
            this,
            MviCheckParsingQuestionViewModel::class.java
        )
    }

    /**
     * Starts with an empty list that stays empty until the first state emission; the first
     * callback requests Res playback, the second Parse playback.
     */
    private val checkParsingQuestionAdapter by lazy {
        MviCheckParsingQuestionAdapter(ArrayList(), {
            mviCheckParsingQuestionViewModel.handleUIIntent(
                MviCheckParsingQuestionUIIntent.PlayAudioIntent(
                    PlayAudioOption.Res
                )
            )
        }, {
            mviCheckParsingQuestionViewModel.handleUIIntent(
                MviCheckParsingQuestionUIIntent.PlayAudioIntent(
                    PlayAudioOption.Parse
                )
            )
        })
    }

    override fun initView() {
        super.initView()

        setContentView(R.layout.activity_check_parsing_layout)

        // Must be balanced by the unregister in onDestroy, or EventBus keeps a reference to this
        // finished activity.
        EventBus.getDefault().register(this)

        initTitleBar()

        RvUtil.initRvLinear(findViewById(R.id.rv_question_list), this)

        findViewById<RecyclerView>(R.id.rv_question_list).adapter = checkParsingQuestionAdapter

        findViewById<TextView>(R.id.btn_question_last).setOnClickListener {
            mviCheckParsingQuestionViewModel.handleUIIntent(MviCheckParsingQuestionUIIntent.PrevQuestionIntent)
        }

        findViewById<TextView>(R.id.btn_question_next).setOnClickListener {
            mviCheckParsingQuestionViewModel.handleUIIntent(MviCheckParsingQuestionUIIntent.NextQuestionIntent)
        }

        observe()
    }

    fun observe() {
        // InitIntent is sent before the state observers below are attached.
        mviCheckParsingQuestionViewModel.handleUIIntent(MviCheckParsingQuestionUIIntent.InitIntent)

        // selectedStudent is force-unwrapped, so any emission without a selected student throws
        // here.
        mviQuestionListViewModel.intentState.observe(this) { questionListInfo ->
            checkParsingQuestionAdapter.setSelectedDeviceId(questionListInfo.selectedStudent!!.deviceId)
            mTitleBar?.setTitle(questionListInfo.questionTopicModuleName)
        }

        // Each emission replaces the adapter data with only the current question.
        mviCheckParsingQuestionViewModel.checkParsingQuestionState.observe(this) { data ->
            checkParsingQuestionAdapter.setNewData(data.currentQuestion)
        }

        // Only BackIntent is acted on; any other effect is ignored.
        mviCheckParsingQuestionViewModel.uiEffect.observe(this){ effectIntent ->
            if (effectIntent is MviCheckParsingQuestionUIEffect.BackIntent) {
                onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // The value is force-unwrapped, so a null remote state throws. When formRemote is true,
        // every screen of the question flow is closed, including this one.
        if (mviQuestionListViewModel.remoteState.value!!.formRemote) {
            ActivityUtils.finishActivity(MviAnsweredQuestionActivity::class.java)
            ActivityUtils.finishActivity(MviAnswerForPhoneActivity::class.java)
            ActivityUtils.finishActivity(MviCheckParsingQuestionActivity::class.java)
            ActivityUtils.finishActivity(MviQuestionListActivity::class.java)
        }

        // Because the shared list view model outlives this screen, its state is reset before the
        // local model is finished.
        mviQuestionListViewModel.handleUIIntent(MviQuestionListUIIntent.MviResetQuestionListIntent)

        mviCheckParsingQuestionViewModel.handleUIIntent(MviCheckParsingQuestionUIIntent.FinishIntent)

    }

    override fun onDestroy() {
        super.onDestroy()

        EventBus.getDefault().unregister(this)
    }

    /**
     * With BACKGROUND mode, an event posted from the main thread is delivered on a background
     * thread, so handleUIIntent may be called off the main thread here and in the next two
     * handlers.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun remoteControlReceiveRemoteControlPowerOffEvent(event: RemoteControlEvent.RemoteControlPowerOffEvent) {
        mviCheckParsingQuestionViewModel.handleUIIntent(MviCheckParsingQuestionUIIntent.FinishIntent)
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun remoteControlPrevEventReceive(event: RemoteControlEvent.RemoteControlPrevEvent) {
        mviCheckParsingQuestionViewModel.handleUIIntent(MviCheckParsingQuestionUIIntent.PrevQuestionIntent)
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun remoteControlNextEventReceive(event: RemoteControlEvent.RemoteControlNextEvent) {
        mviCheckParsingQuestionViewModel.handleUIIntent(MviCheckParsingQuestionUIIntent.NextQuestionIntent)
    }

    /**
     * Unlike the handlers above, this one is delivered on the main thread and requests playback
     * with PlayAudioOption.All.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun remoteControlAnalysisEventReceive(event: RemoteControlEvent.RemoteControlAnalysisEvent) {
        mviCheckParsingQuestionViewModel.handleUIIntent(
            MviCheckParsingQuestionUIIntent.PlayAudioIntent(
                PlayAudioOption.All
            )
        )
    }

}
