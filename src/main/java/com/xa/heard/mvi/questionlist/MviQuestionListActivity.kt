/*
 * Shows a list of questions and hands user actions to an application-scoped MVI view model as UI
 * intents, then draws what that model emits. initView sets up the buttons according to whether the
 * user is a school user. It then calls observe(), which first sends the load intent built from the
 * launch extras and then subscribes to the intent, list, dialog, loading and effect streams. Each
 * dialog is opened by a boolean state, and every dismiss listener reports false back, so the state
 * and the dialog on screen stay in step. EventBus registration lets a remote power-off event reset
 * the list.
 */
package com.xa.heard.mvi.questionlist

import android.app.Dialog
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.device.dialog.WiFiTipsDialog
import com.xa.heard.mvi.answeredquestion.MviAnsweredQuestionActivity
import com.xa.heard.mvi.answerforphone.MviAnswerForPhoneActivity
import com.xa.heard.mvi.checkparsingquestion.MviCheckParsingQuestionActivity
import com.xa.heard.mvi.questionlist.mvi.MviQuestionListIntentState
import com.xa.heard.mvi.questionlist.mvi.MviQuestionListRemoteControlState
import com.xa.heard.mvi.questionlist.mvi.MviQuestionListUIEffect
import com.xa.heard.mvi.questionlist.mvi.MviQuestionListUIIntent
import com.xa.heard.mvi.util.scope.ApplicationInstance
import com.xa.heard.mvi.util.viewmodel.util.eventflow.observe
import com.xa.heard.ui.listenbox.activity.distribution.EditChildInfoActivity
import com.xa.heard.ui.listenbox.activity.distribution.OpenActivityStatus
import com.xa.heard.ui.questionbank.activity.CreateOrEditListenTaskActivity
import com.xa.heard.ui.questionbank.activity.CreateOrEditTaskActivity
import com.xa.heard.ui.questionbank.adapter.TestInnerRvQuestionBankDirectoryAdapter
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.dialogs.ChooseFromAllChildrenPhoneDialog
import com.xa.heard.utils.dialogs.dialogShowMessageToDoSecond
import com.xa.heard.utils.remotecontrol.engine.RemoteControlEvent
import com.xa.heard.utils.shared.User
import com.xa.heard.utils.shared.task.StudyTaskShared
import com.xa.heard.widget.EmptyLayout
import com.xa.heard.widget.TitleBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MviQuestionListActivity: AActivity(), EmptyLayout.EmptyRetry {

    /**
     * Fetched from an application-wide scope rather than tied to this activity, so its states can
     * outlive the screen; lazy, so it is resolved on first use.
     */
    internal val mviQuestionListViewModel: MviQuestionListViewModel by lazy {
        ApplicationInstance.viewModelScope.getApplicationScopeViewModel(MviQuestionListViewModel::class.java)
    }

    private val testInnerRvQuestionBankDirectoryAdapter : TestInnerRvQuestionBankDirectoryAdapter
            by lazy {
                // Starts empty; rows arrive only through questionListState via setNewData.
                TestInnerRvQuestionBankDirectoryAdapter(R.layout.adapter_question_data_item, mutableListOf())
            }

    /**
     * The three dialog fields keep the dialog currently shown, so that a repeated true state does
     * not stack a second one and a false state can dismiss and drop it.
     */
    private var chooseKidDialog : Dialog ? = null
    private var jumpToAddKidDialog : Dialog?= null
    private var deleteTipsDialog : WiFiTipsDialog ? = null

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_question_list_layout)
        // Registration is what lets remoteControlReceiveRemoteControlPowerOffEvent receive posted
        // events.
        EventBus.getDefault().register(this)
        // School users get only the create-task button; other users get the phone and box buttons
        // instead, as the next lines set.
        findViewById<TextView>(R.id.tv_start_question).visibility = if (User.isSchool()) View.VISIBLE else View.GONE
        if(User.isSchool()){
            findViewById<TextView>(R.id.tv_start_question).text = getString(R.string.create_listen_task)
        }

        findViewById<TextView>(R.id.tv_start_phone).visibility = if (User.isSchool()) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_start_box).visibility = if (User.isSchool()) View.GONE else View.VISIBLE

        RvUtil.initRvLinear(findViewById(R.id.rv_question_list), this)
        findViewById<RecyclerView>(R.id.rv_question_list).adapter = testInnerRvQuestionBankDirectoryAdapter
        testInnerRvQuestionBankDirectoryAdapter.setIsSchool(User.isSchool())
        initTitleBar("")
        mTitleBar?.setRightOnclick(object : TitleBar.RightCallBack {
            override fun onClick() {
                // Item taps send this same intent with their row position; the title-bar action
                // passes Int.MAX_VALUE in that slot.
                mviQuestionListViewModel.handleUIIntent(MviQuestionListUIIntent.ToggleSelectAllQuestionIntent(Int.MAX_VALUE))
            }
        })
        findViewById<TextView>(R.id.tv_start_phone).setOnClickListener {
            mviQuestionListViewModel.handleUIIntent(MviQuestionListUIIntent.StartQuestionForPhoneIntent)
        }

        findViewById<TextView>(R.id.tv_start_box).setOnClickListener {
            mviQuestionListViewModel.handleUIIntent(MviQuestionListUIIntent.StartQuestionForBoxIntent)
        }

        findViewById<TextView>(R.id.tv_start_question).setOnClickListener {
            mviQuestionListViewModel.handleUIIntent(MviQuestionListUIIntent.CreateListenTaskIntent)
        }
        observe()
    }

    fun observe(){
        // The load request is built from the launch extras: absent strings become empty, the task
        // id becomes 0, booleans become false and the practice mode defaults to "3".
        mviQuestionListViewModel.handleUIIntent(MviQuestionListUIIntent.LoadRemoteIntent(
            intent.getBooleanExtra("fromControl", false),
            intent.getStringExtra("select_listen_type")?:"",
            intent.getStringExtra("select_class_id")?:"",
            intent.getStringExtra("class_res_ids")?:"",
            intent.getLongExtra("class_task_id", 0),
            intent.getStringExtra("class_demand")?:"",
            intent.getBooleanExtra("class_demand_audio", false),
            intent.getBooleanExtra("is_from_mode_adapter", false),
            intent.getStringExtra("select_class_name")?:"",
            intent.getStringExtra("class_hour_model_name")?:"",
            intent.getStringExtra("select_student_id")?:"",
            intent.getStringExtra("listen_practice_mode")?:"3"
        ))
        // Each intent state re-sets the title, the class heading and the box button label.
        mviQuestionListViewModel.intentState.observe(this){
            mTitleBar?.setTitle(it.questionTopicModuleName)
            findViewById<TextView>(R.id.tv_class_title).text = it.questionTopicTitle
            if (it.isSchool){
                findViewById<TextView>(R.id.tv_start_box).text = getString(R.string.create_listen_task)
            }else{
                findViewById<TextView>(R.id.tv_start_box).text = getString(R.string.tv_box_learn)
            }
            // The cast assumes remoteState holds a MviQuestionListRemoteControlState. The if body
            // is empty, so only the also block matters: it hides the box button when formRemote is
            // true.
            if((mviQuestionListViewModel.remoteState.value as MviQuestionListRemoteControlState).formRemote.also {
                    mRetry ->
                if(mRetry)findViewById<TextView>(R.id.tv_start_box).visibility = View.GONE
            }){}
            // Only type "3" shows the select-all title text and makes item taps toggle selection;
            // for other types no item click listener is set here.
            if(it.type == "3"){
                mTitleBar?.setRightText(mContext.getString(R.string.cb_select_all))
                testInnerRvQuestionBankDirectoryAdapter.setOnItemClickListener { adapter, view, position->
                    mviQuestionListViewModel.handleUIIntent(MviQuestionListUIIntent.ToggleSelectAllQuestionIntent(position))
                }
            }
        }
        (mviQuestionListViewModel).questionListState.observe(this){
                questionState ->
            testInnerRvQuestionBankDirectoryAdapter.setNewData(questionState.list)
            // The hash of the list is logged so that successive refreshes can be told apart.
            Log.d("驱动", "questionState.list:${questionState.list.hashCode()}")
            // A non-empty list shows the content. Otherwise a non-empty reason shows the
            // no-network view, with this activity as the retry callback. Otherwise the no-data
            // message appears.
            if(questionState.list.isNotEmpty()){
                emptyLayout?.show()
            }else if(questionState.reason.isNotEmpty()){
                emptyLayout?.showNoNet(questionState.reason, this@MviQuestionListActivity)
            }else{
                emptyLayout?.showNoData(mContext.getString(R.string.question_bank_is_null))
            }
            // This error code is checked on its own, apart from the empty-state choice, and asks
            // the view model to open the tips dialog.
            if(questionState.errorCode == "4040001"){
                mviQuestionListViewModel.handleUIIntent(MviQuestionListUIIntent.OpenDeleteTipsDialogIntent(true))
            }
        }

        (mviQuestionListViewModel.deleteTipsState).observe(this,
        ){
                open->
            open.run {
                if(this){
                    // Stops a re-emitted true from building a second dialog over one that is
                    // already visible.
                    if(deleteTipsDialog?.isShowing == true)return@observe
                    deleteTipsDialog = WiFiTipsDialog(mContext).apply {
                        setRight(mContext.getString(R.string.sure))
                        setLeftVisibility(false)
                        setTitle(mContext.getString(R.string.tips))
                        setInfo(mContext.getString(R.string.study_task_is_del))
                        // Confirming sends BackIntent instead of closing the screen directly.
                        setCallback {
                            mviQuestionListViewModel.handleUIIntent(MviQuestionListUIIntent.BackIntent)
                        }
                        // Reporting false on dismiss resets the state. The resulting false
                        // emission then runs the else branch, which clears the field.
                        setOnDismissListener {
                            mviQuestionListViewModel.handleUIIntent(MviQuestionListUIIntent.OpenDeleteTipsDialogIntent(false))
                        }
                    }
                    deleteTipsDialog?.show()
                }else {
                    deleteTipsDialog?.dismiss()
                    deleteTipsDialog = null
                }
            }
        }

        (mviQuestionListViewModel.loadingState).observe(this){
                open->
            open.run {
                if(this){
                    showLoadView()
                }else {
                    hideLoadView()
                }
            }
        }

        (mviQuestionListViewModel.chooseKidState).observe(this,
        ){
            open->
            open.run {
                if(this){
                    if(chooseKidDialog?.isShowing == true)return@observe
                    // The preselected child is the selected student's id from the intent state, or
                    // the current study task child id when no student is selected. Cancelling
                    // sends ChooseKidIntent with two nulls, and picking a child sends that child
                    // and its device mode.
                    chooseKidDialog = ChooseFromAllChildrenPhoneDialog.build(User.orgId().toString(), mContext, (mviQuestionListViewModel.intentState.value as MviQuestionListIntentState).selectedStudent?.id?:StudyTaskShared.getCurrentStudyTaskChildId(), {
                        mviQuestionListViewModel.handleUIIntent(MviQuestionListUIIntent.ChooseKidIntent(null, null))
                    }){ child, deviceMode ->
                        mviQuestionListViewModel.handleUIIntent(MviQuestionListUIIntent.ChooseKidIntent(child, deviceMode))
                    }
                    // Whichever way the dialog closes, the open flag goes back to false.
                    chooseKidDialog?.setOnDismissListener {
                        mviQuestionListViewModel.handleUIIntent(MviQuestionListUIIntent.OpenChooseKidDialogIntent(false))
                    }
                }else {
                    chooseKidDialog?.dismiss()
                    chooseKidDialog = null
                }
            }
        }

        (mviQuestionListViewModel.jumpToAddKidState).observe(this,
        ){
                open->
            open.run {
                if(this){
                    if(jumpToAddKidDialog?.isShowing == true)return@observe
                    // Confirming this dialog sends AddKidIntent(true); the view model decides
                    // whether to navigate.
                    jumpToAddKidDialog = mContext.dialogShowMessageToDoSecond(0){
                        mviQuestionListViewModel.handleUIIntent(MviQuestionListUIIntent.AddKidIntent(true))
                    }
                    // As with the other dialogs, dismissal resets the open flag, so a later true
                    // can show it again.
                    jumpToAddKidDialog?.setOnDismissListener {
                        mviQuestionListViewModel.handleUIIntent(MviQuestionListUIIntent.OpenJumpToAddKidIntent(false))
                    }
                }else {
                    jumpToAddKidDialog?.dismiss()
                    jumpToAddKidDialog = null
                }
            }
        }

        (mviQuestionListViewModel.uiEffect).observe(this){
            // Effects are one-shot navigation or back requests, unlike the states above, which
            // describe what is on screen.
            when(it){
                is MviQuestionListUIEffect.BackEffect -> {
                    onBackPressed()
                }
                is MviQuestionListUIEffect.StartCreateListenTaskEffect ->{
                    // Both branches pass the same title, type, class hour id, question ids,
                    // contents and count. Only the target screen differs between school and other
                    // users.
                    if (it.isSchool){
                        startActivity(CreateOrEditTaskActivity.newInstance(mContext, it.classTitle, it.type, it.classHourId, it.questionIds, it.questionContents, it.questionCount))
                    }else{
                        startActivity(CreateOrEditListenTaskActivity.newInstance(mContext, it.classTitle, it.type, it.classHourId, it.questionIds, it.questionContents, it.questionCount))
                    }
                }
                is MviQuestionListUIEffect.StartAddKidStartEffect ->{
                    EditChildInfoActivity.newInstance(ctx = mContext,
                        status = OpenActivityStatus.create)
                }
                is MviQuestionListUIEffect.StartQuestionForBoxActivityEffect ->{
                }
                is MviQuestionListUIEffect.StartQuestionForPhoneActivityEffect ->{
                    // Started from mContext with a plain Intent and no extras, so the phone
                    // answering screen takes what it needs from elsewhere.
                    mContext.startActivity(Intent(mContext, MviAnswerForPhoneActivity::class.java))
                }
                else ->{}
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // When the list came from remote control, after the normal back step the answered,
        // phone-answer, parsing and list activities are finished too, so the whole remote flow
        // closes. The cast assumes the same state type as in observe.
        if((mviQuestionListViewModel.remoteState.value as MviQuestionListRemoteControlState).formRemote){
            ActivityUtils.finishActivity(MviAnsweredQuestionActivity::class.java)
            ActivityUtils.finishActivity(MviAnswerForPhoneActivity::class.java)
            ActivityUtils.finishActivity(MviCheckParsingQuestionActivity::class.java)
            ActivityUtils.finishActivity(MviQuestionListActivity::class.java)
        }
    }

    /**
     * Called from the empty layout's no-network view set up in the list observer.
     */
    override fun retry() {
        mviQuestionListViewModel.handleUIIntent(MviQuestionListUIIntent.RetryIntent)
    }

    /**
     * The loadingState observer routes through these overrides to the base class loading dialog.
     */
    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    /**
     * ThreadMode.BACKGROUND delivers the event off the main thread when it is posted from the main
     * thread. The handler does no view work itself and only sends the reset intent to the view
     * model.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun remoteControlReceiveRemoteControlPowerOffEvent(event: RemoteControlEvent.RemoteControlPowerOffEvent){
        mviQuestionListViewModel.handleUIIntent(MviQuestionListUIIntent.MviResetQuestionListIntent)
    }

}
