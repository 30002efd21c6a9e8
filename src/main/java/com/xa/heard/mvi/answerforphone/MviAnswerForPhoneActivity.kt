/*
 * Runs the phone answering screen by turning button taps, option taps and remote-control EventBus
 * events into UI intents for an activity-scoped view model, then drawing the question, countdown
 * and one-off effects that view model emits. An application-scope question list view model, shared
 * with the other question screens, supplies the title, the question type and whether the session
 * came from a remote, and is reset when the user leaves. EventBus registration in initView is
 * paired with unregistering in onDestroy, and a start reply event posted on entry is matched by a
 * stop event on destroy.
 */
package com.xa.heard.mvi.answerforphone

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.mvi.answeredquestion.MviAnsweredQuestionActivity
import com.xa.heard.mvi.answerforphone.mvi.MviAnswerForPhoneUIEffect
import com.xa.heard.mvi.answerforphone.mvi.MviAnswerForPhoneUIIntent
import com.xa.heard.mvi.answerforphone.mvi.OptionType
import com.xa.heard.mvi.checkparsingquestion.MviCheckParsingQuestionActivity
import com.xa.heard.mvi.questionlist.MviQuestionListActivity
import com.xa.heard.mvi.questionlist.MviQuestionListViewModel
import com.xa.heard.mvi.questionlist.mvi.MviQuestionListUIIntent
import com.xa.heard.mvi.util.scope.ApplicationInstance
import com.xa.heard.mvi.util.viewmodel.util.eventflow.observe
import com.xa.heard.ui.questionbank.adapter.question.AnswerQuestionAdapter
import com.xa.heard.ui.questionbank.constant.ConfigureConstant
import com.xa.heard.ui.questionbank.util.NetWorkStateUtil
import com.xa.heard.utils.AudioManagerUtils
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.remotecontrol.engine.RemoteControlEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MviAnswerForPhoneActivity : AActivity() {

    /**
     * Starts with an empty list; the showQuestionState observer replaces its data with the current
     * question on every emission.
     */
    private val answerQuestionAdapter by lazy {
        AnswerQuestionAdapter(
            R.layout.adapter_question_answering_select_item,
            mutableListOf(),
        )
    }

    /**
     * Activity-scoped, so its state lives with this screen and is told to finish in onDestroy and
     * on remote power-off.
     */
    private val mviAnswerForPhoneViewModel by lazy {
        ApplicationInstance.viewModelScope
            .getActivityScopeViewModel(this, MviAnswerForPhoneViewModel::class.java)
    }

    /**
     * Application-scoped and shared with the question list screens, so intentState and remoteState
     * here hold values those screens set before this one opened.
     */
    private val mviQuestionListViewModel by lazy {
        ApplicationInstance.viewModelScope
            .getApplicationScopeViewModel(MviQuestionListViewModel::class.java)
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_user_answer_question_layout)
        // Registering here lets the @Subscribe methods below receive remote events from this
        // point; onDestroy unregisters so events stop reaching a dead activity.
        EventBus.getDefault().register(this)
        NetWorkStateUtil.initNetWorkState()
        RvUtil.initRvLinear(findViewById(R.id.rv_question_select), mContext)
        findViewById<RecyclerView>(R.id.rv_question_select).adapter = answerQuestionAdapter
        findViewById<TextView>(R.id.btn_question_last).setOnClickListener {
            mviAnswerForPhoneViewModel.handleUIIntent(MviAnswerForPhoneUIIntent.PreQuestionIntent)
        }
        findViewById<TextView>(R.id.btn_question_next).setOnClickListener {
            mviAnswerForPhoneViewModel.handleUIIntent(MviAnswerForPhoneUIIntent.NextQuestionIntent(true))
        }
        findViewById<ImageView>(R.id.img_play_question).setOnClickListener {
            mviAnswerForPhoneViewModel.handleUIIntent(MviAnswerForPhoneUIIntent.RestartPlayIntent)
        }
        // The tapped row position is passed as the chosen option index.
        answerQuestionAdapter.setOnItemClickListener { _, _, position ->
            mviAnswerForPhoneViewModel.handleUIIntent(
                MviAnswerForPhoneUIIntent.SelectQuestionAnswerIntent(
                    position
                )
            )
        }
        // Read once from the current value, so a later change to the module name does not retitle
        // this screen.
        initTitleBar((mviQuestionListViewModel.intentState.value).questionTopicModuleName)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) //防止息屏
        // Posted with true on entry; onDestroy posts the same event with false.
        EventBus.getDefault()
            .post(RemoteControlEvent.RemoteControlStartAnswerReplyEvent(true))
        // Called last so the views and listeners above already exist when the first state arrives.
        observe()
    }

    private fun observe() {
        // InitIntent goes out before the three collectors below are attached.
        mviAnswerForPhoneViewModel.handleUIIntent(MviAnswerForPhoneUIIntent.InitIntent)
        mviAnswerForPhoneViewModel.showQuestionState.observe(this) { state ->
            answerQuestionAdapter.setNewData(state.currentQuestion)
            // The adapter is updated before this guard, but an empty list returns early so
            // showQuestionList[showIndex] below is never read from an empty list.
            if (state.showQuestionList.isEmpty()) {
                return@observe
            }
            // Relies on showIndex lying within 0 until showQuestionList.size.
            val bean = state.showQuestionList[state.showIndex]
            findViewById<TextView>(R.id.tv_question_type).text = bean.typeName
            findViewById<TextView>(R.id.tv_question_title).text = bean.context
            // An empty resUrl shows the static icon; any other value shows the animated drawable.
            findViewById<ImageView>(R.id.img_play_question).setImageResource(
                if (TextUtils.isEmpty(
                        bean.resUrl
                    )
                ) R.mipmap.icon_normal_broadcast else R.drawable.icon_press_broadcast_animation
            )
            // The threshold is 30% of max volume, so with a max of 15 a volume of 4 shows the
            // toast and 5 does not; the toast also needs answerIndex to equal showIndex.
            if (AudioManagerUtils.newInstance(mContext)
                    .getSystemStreamMusicVolume() < AudioManagerUtils.newInstance(mContext)
                    .getSystemStreamMusicMaxVolume() * 0.3
                && state.answerIndex == state.showIndex
            ) {
                //小于最大音量的0.3倍时，才提示
                StandToastUtil.showMsg(mContext.getString(R.string.system_volume_has_small_tips))
            }
            // On the first question the previous button gets the "last" background, grey text and
            // is disabled; any later index re-enables it in white.
            findViewById<TextView>(R.id.btn_question_last).setBackgroundResource(
                if (state.showIndex == 0) R.drawable.bg_btn_question_down_last else R.drawable.bg_btn_question_down_next
            )
            findViewById<TextView>(R.id.btn_question_last).setTextColor(
                if (state.showIndex == 0) Color.parseColor("#999999") else Color.WHITE
            )
            findViewById<TextView>(R.id.btn_question_last).isEnabled = state.showIndex != 0
            // On the last index the next button reads as finish; with 10 questions that is
            // showIndex 9.
            findViewById<TextView>(R.id.btn_question_next).text =
                if (state.showIndex == state.showQuestionList.size - 1) mContext.getString(R.string.listen_bank_answer_box_finish) else getString(
                    R.string.check_parsing_question_next_btn_text
                )
            // The counter counts from 1, so the first of 10 questions reads "1/10" and the last
            // reads "10/10".
            findViewById<TextView>(R.id.tv_question_count).text =
                "${state.showIndex + 1}/${state.showQuestionList.size}"
            // The bar tracks answerIndex, not showIndex, so with 10 questions and answerIndex 3 it
            // stays at 3 of 10 while the user pages back.
            findViewById<ProgressBar>(R.id.update_progress).max = state.showQuestionList.size
            findViewById<ProgressBar>(R.id.update_progress).progress = state.answerIndex
        }
        // Visibility is only changed for a countdown of 0 or more; a negative value leaves it as
        // it was but still updates colour and text.
        mviAnswerForPhoneViewModel.countdownState.observe(this) { state ->
            if (state.countdown >= 0) {
                // Question type "3" hides the timer text; every other type shows it.
                if (mviQuestionListViewModel.intentState.value.type == "3") {
                    findViewById<TextView>(R.id.tv_timing).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tv_timing).visibility = View.VISIBLE
                }
            }
            Log.d("Mvi", "countdownState:${state}")
            // At a countdown of 10 or less the text turns red, otherwise black; both constants are
            // opaque ARGB values.
            findViewById<TextView>(R.id.tv_timing).setTextColor(if (state.countdown <= 10) 0xffd82311.toInt() else 0xff000000.toInt())
            findViewById<TextView>(R.id.tv_timing).text = TimeUtils.setToPlayTime(
                state.countdown
            )
        }
        // BackEffect goes through onBackPressed so the remote clean-up and list reset run as for a
        // real back press.
        mviAnswerForPhoneViewModel.uiEffect.observe(this) { uiEffect ->
            if (uiEffect is MviAnswerForPhoneUIEffect.BackEffect) {
                onBackPressed()
            } else if (uiEffect is MviAnswerForPhoneUIEffect.ToNextActivityEffect) {
                // Opens the answered screen and finishes this one, so back from there does not
                // return here.
                mContext.startActivity(
                    Intent(
                        mContext,
                        MviAnsweredQuestionActivity::class.java
                    )
                )
                finish()
            }
        }
    }

    /**
     * super finishes this screen first; when the session came from a remote, all four question
     * screens are then finished, and in every case the shared question list state is reset.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        //是否来自于遥控器
        if (mviQuestionListViewModel.remoteState.value.formRemote) {
            ActivityUtils.finishActivity(MviAnsweredQuestionActivity::class.java);
            ActivityUtils.finishActivity(MviAnswerForPhoneActivity::class.java);
            ActivityUtils.finishActivity(MviCheckParsingQuestionActivity::class.java);
            ActivityUtils.finishActivity(MviQuestionListActivity::class.java);
        }
        mviQuestionListViewModel.handleUIIntent(MviQuestionListUIIntent.MviResetQuestionListIntent)
    }

    /**
     * Tells the view model to finish, stops EventBus delivery, clears network state and posts the
     * stop reply event.
     */
    override fun onDestroy() {
        super.onDestroy()
        mviAnswerForPhoneViewModel.handleUIIntent(MviAnswerForPhoneUIIntent.FinishIntent)
        EventBus.getDefault().unregister(this)
        NetWorkStateUtil.clear()
        EventBus.getDefault()
            .post(RemoteControlEvent.RemoteControlStartAnswerReplyEvent(false))
    }

    /**
     * Only calls super.
     */
    override fun onResume() {
        super.onResume()
    }

    /**
     * Only calls super.
     */
    override fun onPause() {
        super.onPause()
    }

    /**
     * 遥控器关机
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun remoteControlReceiveRemoteControlPowerOffEvent(event: RemoteControlEvent.RemoteControlPowerOffEvent) {
        // Sends the same FinishIntent as onDestroy, but leaves the activity itself open.
        mviAnswerForPhoneViewModel.handleUIIntent(MviAnswerForPhoneUIIntent.FinishIntent)
    }

    /**
     * 遥控器提交事件
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun remoteControlBoxSubmitEventReceive(event: RemoteControlEvent.RemoteControlSubmitEvent) {
        // Remote submit moves to the next question with false, unlike the on-screen button.
        mviAnswerForPhoneViewModel.handleUIIntent(MviAnswerForPhoneUIIntent.NextQuestionIntent(false))
    }

    /**
     * 遥控器 A
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun remoteControlBoxAEventReceive(event: RemoteControlEvent.RemoteControlAEvent) {
        // Each letter handler pairs its OptionType with the same index of ENGLISH_OPTION: A with
        // 0, B with 1, C with 2 and D with 3.
        mviAnswerForPhoneViewModel.handleUIIntent(
            MviAnswerForPhoneUIIntent.RemoteControlSelectOptionIntent(
                OptionType.A, ConfigureConstant.ENGLISH_OPTION[0]
            )
        )
    }

    /**
     * 遥控器 B
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun remoteControlBoxBEventReceive(event: RemoteControlEvent.RemoteControlBEvent) {
        // Sends OptionType.B with ENGLISH_OPTION[1].
        mviAnswerForPhoneViewModel.handleUIIntent(
            MviAnswerForPhoneUIIntent.RemoteControlSelectOptionIntent(
                OptionType.B, ConfigureConstant.ENGLISH_OPTION[1]
            )
        )
    }

    /**
     * 遥控器 C
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun remoteControlBoxCEventReceive(event: RemoteControlEvent.RemoteControlCEvent) {
        // Sends OptionType.C with ENGLISH_OPTION[2].
        mviAnswerForPhoneViewModel.handleUIIntent(
            MviAnswerForPhoneUIIntent.RemoteControlSelectOptionIntent(
                OptionType.C, ConfigureConstant.ENGLISH_OPTION[2]
            )
        )
    }

    /**
     * 遥控器 D
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun remoteControlBoxDEventReceive(event: RemoteControlEvent.RemoteControlDEvent) {
        // Sends OptionType.D with ENGLISH_OPTION[3].
        mviAnswerForPhoneViewModel.handleUIIntent(
            MviAnswerForPhoneUIIntent.RemoteControlSelectOptionIntent(
                OptionType.D, ConfigureConstant.ENGLISH_OPTION[3]
            )
        )
    }

    /**
     * 特定（是 对）
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun remoteControlBoxYesEventReceive(event: RemoteControlEvent.RemoteControlYesEvent) {
        // Yes maps to index 0 of TRUE_OR_FALSE_OPTION_CHN.
        mviAnswerForPhoneViewModel.handleUIIntent(
            MviAnswerForPhoneUIIntent.RemoteControlSelectOptionIntent(
                OptionType.Yes, ConfigureConstant.TRUE_OR_FALSE_OPTION_CHN[0]
            )
        )
    }

    /**
     * 特定（否 错）
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun remoteControlBoxNoEventReceive(event: RemoteControlEvent.RemoteControlNoEvent) {
        // No maps to index 1 of TRUE_OR_FALSE_OPTION_CHN.
        mviAnswerForPhoneViewModel.handleUIIntent(
            MviAnswerForPhoneUIIntent.RemoteControlSelectOptionIntent(
                OptionType.No, ConfigureConstant.TRUE_OR_FALSE_OPTION_CHN[1]
            )
        )
    }

    /**
     * 遥控器播放解析事件
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun remoteControlBoxAnalysisEventReceive(event: RemoteControlEvent.RemoteControlAnalysisEvent) {
        // Runs on a background thread and, like the other remote handlers, only sends an intent
        // without touching views.
        mviAnswerForPhoneViewModel.handleUIIntent(MviAnswerForPhoneUIIntent.AnalysisIntent)
    }

    /**
     * 遥控器播放重听事件
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun remoteControlBoxRelistenEventReceive(event: RemoteControlEvent.RemoteControlReListenEvent) {
        // Sends RelistenIntent, which is separate from RestartPlayIntent sent by the on-screen
        // play icon.
        mviAnswerForPhoneViewModel.handleUIIntent(MviAnswerForPhoneUIIntent.RelistenIntent)
    }

    /**
     * 遥控器确认事件，此处不处理
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun remoteControlBoxOkEventReceive(event: RemoteControlEvent.RemoteControlOkEvent) {
    }

    /**
     * 遥控器下一个事件，此处不处理
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun remoteControlNextEventReceive(event: RemoteControlEvent.RemoteControlNextEvent) {
    }

    /**
     * 遥控器上一个事件，此处不处理
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun remoteControlPrevEventReceive(event: RemoteControlEvent.RemoteControlPrevEvent) {
    }
}
