/*
 * Shows the current student's listening tasks in two tabs, with each piece of the screen driven by
 * a shared view model. Every user action (tab switch, pull to refresh, load more, back, student
 * chooser, date, settings, list item taps) and every remote-control key event from EventBus
 * becomes a UI intent passed to handleUIIntent. observer() subscribes to the view model's state
 * streams and one-off effects and redraws views, dialogs and the popup from them. Dismiss
 * callbacks on those dialogs send intents back, so the view model's state stays in step with what
 * is on screen. initView registers on EventBus and wires the views before calling observer();
 * onDestroy undoes the registration.
 */
package com.xa.heard.mvi.studytasklist

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.constant.AppStatusConstant
import com.xa.heard.eventbus.ChangeSelectStudentEvent
import com.xa.heard.mvi.studytasklist.mvi.MviStudentTaskListFinishRemoteControlState
import com.xa.heard.mvi.studytasklist.mvi.MviStudentTaskListUIEffect
import com.xa.heard.mvi.studytasklist.mvi.MviStudentTaskListUIIntent
import com.xa.heard.mvi.studytasklist.mvi.SelectRemoteMode
import com.xa.heard.mvi.studytasklist.mvi.StudentTaskListLoading
import com.xa.heard.mvi.util.scope.ApplicationInstance
import com.xa.heard.mvi.util.viewmodel.util.eventflow.observe
import com.xa.heard.ui.listeningtask.activity.student.FamilyTaskInfoActivity
import com.xa.heard.ui.listeningtask.activity.student.StudentCalenderActivity
import com.xa.heard.ui.listeningtask.utils.StudentCalenderHelper
import com.xa.heard.ui.questionbank.activity.AnswerQuestionActivity
import com.xa.heard.ui.questionbank.activity.QuestionListActivity
import com.xa.heard.ui.questionbank.dialog.CommonTipsDialog
import com.xa.heard.ui.questionbank.util.DisplayUtils
import com.xa.heard.ui.school.activity.StudentActionDetailStudentActivity
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.dialogs.dialogChooseMode
import com.xa.heard.utils.popupwindows.ChooseStudentPopupWindow
import com.xa.heard.utils.remotecontrol.engine.RemoteControlCache
import com.xa.heard.utils.remotecontrol.engine.RemoteControlEvent
import com.xa.heard.utils.remotecontrol.engine.RemoteControlType
import com.xa.heard.utils.remotecontrol.engine.impl.zennetra.ZenneTraKeyValue
import com.xa.heard.utils.remotecontrol.engine.impl.rcutrezorbox.RcuTreZorBoxKeyValue
import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.utils.shared.task.StudyTaskShared
import com.xa.heard.widget.layoutManager.NLinearLayoutManager
import kotlinx.android.synthetic.main.activity_f_listen_task.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * Implements SpinnerSelectListener so each student popup built in observer() can report a pick
 * through onSelected.
 */
class MviStudentTaskListActivity : AActivity(), ChooseStudentPopupWindow.SpinnerSelectListener {
    /**
     * Holds the play-mode dialog while modeState says showing; cleared to null when that state
     * turns off, so the next showing state builds a fresh dialog.
     */
    private var chooseModeDialog: Dialog? = null
    /**
     * Holds the answer-method dialog driven by selectRemoteModeState; an existing dialog that is
     * still showing is reused rather than stacked.
     */
    private var selectRemoteModeDialog: Dialog? = null
    /**
     * The student chooser popup; kept so a later kidState can dismiss or replace it instead of
     * opening a second one.
     */
    private var chooseStudentPopupWindow: ChooseStudentPopupWindow? = null
    /**
     * Called once, at the end of initView, after the views and adapter exist; each observe block
     * only reads views and the adapter, and sends intents in reply.
     */
    fun observer() {

        // Tells the view model first whether this screen was opened from the remote control; the
        // "fromControl" extra defaults to false when the launcher did not set it.
        mviStudentTaskListViewModel.handleUIIntent(
            MviStudentTaskListUIIntent.LoadRemoteControlIntent(
                intent.getBooleanExtra("fromControl", false)
            )
        )
        //机顶盒初始化状态改变
        mviStudentTaskListViewModel.remoteControlState.observe(
            this
        ) { it ->
            mListenTaskAdapter.setFormRemote(it.fromControl)
            // In remote mode the tab bar, date and settings icons and the class-activity row are
            // hidden, leaving only the list; the else branch restores all four, so a later false
            // state undoes the hiding.
            if (it.fromControl) {
                //是机顶盒
                enhance_tab_layout.visibility = View.GONE
                iv_date.visibility = View.GONE
                iv_setting.visibility = View.GONE
                ll_class_activity.visibility = View.GONE
            } else {
                enhance_tab_layout.visibility = View.VISIBLE
                iv_date.visibility = View.VISIBLE
                iv_setting.visibility = View.VISIBLE
                ll_class_activity.visibility = View.VISIBLE
            }
        }
        //学生状态改变
        mviStudentTaskListViewModel.kidState.observe(
            this
        ) {
            Log.d("默认日期", "kidState:${it.kid},${it.kidList.size}")
            // With no students the selector text is hidden and the selecting flag is ignored, so
            // no popup opens on an empty list.
            if (it.kidList.isEmpty()) {
                tv_selected_text.visibility = View.GONE
            } else {
                tv_selected_text.visibility = View.VISIBLE
                // A null kid shows an empty label rather than failing.
                tv_selected_text.text = it.kid?.content.orEmpty()
                // selecting true means the popup should be open; false closes it and drops the
                // reference.
                if (it.selecting) {
                    // No popup, or one already closed: build and show a new one. Otherwise the
                    // else branch replaces the open popup so it shows the latest list and
                    // position.
                    if (chooseStudentPopupWindow == null || chooseStudentPopupWindow?.isShowing == false) {
                        chooseStudentPopupWindow = ChooseStudentPopupWindow(
                            tv_selected_text,
                            mContext,
                            it.kidList.values.toMutableList(),
                            it.kidPosition
                        ).apply {
                            setSpinnerSelectedListener(this@MviStudentTaskListActivity)
                        }
                        chooseStudentPopupWindow?.setOnDismissListener {
                            mviStudentTaskListViewModel.handleUIIntent(
                                MviStudentTaskListUIIntent.SelectingKidIntent(
                                    false
                                )
                            )
                        }
                        // The x offset shifts the popup left by the converted 102 dp less half the
                        // label width, e.g. if 102 dp converts to 204 px and the label is 100 px
                        // wide, x is -(204 - 50) = -154 px; y is the converted value of 0 dp.
                        chooseStudentPopupWindow?.showAsDropDown(
                            tv_selected_text,
                            -(DisplayUtils.dip2pxToInt(
                                mContext,
                                102f
                            ) - tv_selected_text.width / 2),
                            DisplayUtils.dip2pxToInt(mContext, 0f)
                        )
                    } else {
                        // The old dismiss listener is cleared before dismissing; otherwise closing
                        // the old popup would send SelectingKidIntent(false) and the state would
                        // then close the popup about to be opened.
                        chooseStudentPopupWindow?.setOnDismissListener {}
                        chooseStudentPopupWindow?.dismissPopupWindow()
                        chooseStudentPopupWindow = ChooseStudentPopupWindow(
                            tv_selected_text,
                            mContext,
                            it.kidList.values.toMutableList(),
                            it.kidPosition
                        ).apply {
                            setSpinnerSelectedListener(this@MviStudentTaskListActivity)
                        }
                        chooseStudentPopupWindow?.setOnDismissListener {
                            mviStudentTaskListViewModel.handleUIIntent(
                                MviStudentTaskListUIIntent.SelectingKidIntent(
                                    false
                                )
                            )
                        }
                        chooseStudentPopupWindow?.showAsDropDown(
                            tv_selected_text,
                            -(DisplayUtils.dip2pxToInt(
                                mContext,
                                102f
                            ) - tv_selected_text.width / 2),
                            DisplayUtils.dip2pxToInt(mContext, 0f)
                        )
                    }
                } else {
                    // Dismissing here still fires that popup's dismiss listener, which sends
                    // SelectingKidIntent(false) again; selecting is already false at this point.
                    chooseStudentPopupWindow?.dismissPopupWindow()
                    chooseStudentPopupWindow = null
                }
            }

        }
        //选项卡状态改变
        mviStudentTaskListViewModel.tabState.observe(
            this
        ) {
            // Tab 0 is the first title in mMenuTabTitle; any other position marks items as
            // finished, which decides between the finished and unfinished launch paths in
            // StartTaskActivityEffect.
            mListenTaskAdapter.setIsFinish(it.tabPosition != 0)
            // Re-applies the remote flag from the current remote-control state so the adapter has
            // both flags before the new data binds; the cast requires that state's value to be a
            // MviStudentTaskListFinishRemoteControlState.
            mListenTaskAdapter.setFormRemote(((mviStudentTaskListViewModel.remoteControlState.value) as MviStudentTaskListFinishRemoteControlState).fromControl)
            // The whole list is replaced on every emission, including after load-more, so
            // showTaskList must hold every item shown so far.
            mListenTaskAdapter.setNewData(it.showTaskList)
            // An empty list shows the empty-list message; any items switch the layout back to its
            // content.
            if (it.showTaskList.isEmpty()) {
                emptyLayout?.showNoData(mContext.resources.getString(R.string.task_list_empty))
            } else {
                emptyLayout?.show()
            }
            when (it.listLoading) {
                // The isRefreshing check keeps a refresh already in progress from being started
                // again when the same state is emitted twice; resetNoMoreData first clears an
                // earlier end-of-list mark.
                StudentTaskListLoading.Refreshing -> {
                    refreshLayout.resetNoMoreData()
                    if (!refreshLayout.isRefreshing) {
                        refreshLayout.autoRefresh()
                    }
                }
                // Same guard for loading more, checked against isLoading.
                StudentTaskListLoading.LoadingMore -> {
                    refreshLayout.resetNoMoreData()
                    if (!refreshLayout.isLoading) {
                        refreshLayout.autoLoadmore()
                    }
                }
                // None ends both refresh and load-more, whichever is running.
                StudentTaskListLoading.None -> {
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadmore()
                }
                // Load-more reached the end: the footer is marked as having no more data, which
                // blocks further load-more until resetNoMoreData is called.
                StudentTaskListLoading.LoadNoMore -> {
                    refreshLayout.finishLoadmoreWithNoMoreData()
                }
                // A refresh that already returned everything ends the refresh and marks the end in
                // one step.
                StudentTaskListLoading.RefreshNoMore -> {
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadmoreWithNoMoreData()
                }
                else -> {}
            }
        }
        //操作状态改变
        mviStudentTaskListViewModel.modeState.observe(
            this
        ) {
            // Same pattern as the student popup: showing true opens the dialog unless one is
            // already showing, and false closes it and clears the field.
            if (it.showing) {
                // The current mode int is turned into its label so the dialog starts with it
                // selected; 2 is passed as the first argument of dialogChooseMode.
                if (chooseModeDialog == null || chooseModeDialog?.isShowing == false) {
                    chooseModeDialog = mContext.dialogChooseMode(
                        2,
                        AppStatusConstant.taskPlayModeIntMappingString(mContext, it.mode)
                    ) { it ->
                        if (it.isNotEmpty()) {
                            // Only the first selected entry counts; its label is mapped back to
                            // the mode int before being sent, and an empty selection sends
                            // nothing.
                            val value = AppStatusConstant.taskPlayModeStringMappingInt(
                                mContext,
                                it[0].content
                            )
                            mviStudentTaskListViewModel.handleUIIntent(
                                MviStudentTaskListUIIntent.SettingModeTaskListIntent(
                                    value
                                )
                            )
                        }
                    }
                    // Any close of the dialog, after a choice or not, reports
                    // SettingTaskListIntent(false) so modeState stops asking for it.
                    chooseModeDialog?.setOnDismissListener {
                        mviStudentTaskListViewModel.handleUIIntent(
                            MviStudentTaskListUIIntent.SettingTaskListIntent(
                                false
                            )
                        )
                    }
                }
            } else {
                // Dismissing here also fires the dismiss listener above, sending
                // SettingTaskListIntent(false) once more.
                chooseModeDialog?.dismiss()
                chooseModeDialog = null
            }
        }
        //加载状态改变
        mviStudentTaskListViewModel.loadingState.observe(
            this
        ) {
            // One flag drives the shared loading dialog through the overrides below.
            if (it) {
                showLoadView()
            } else {
                hideLoadView()
            }
        }
        mviStudentTaskListViewModel.uiEffect.observe(
            this
        ) {
            when (it) {
                is MviStudentTaskListUIEffect.BackEffect -> {
                    // Goes through the overridden onBackPressed, which also calls finish().
                    onBackPressed()
                }
                is MviStudentTaskListUIEffect.StartDateTaskListActivityEffect -> {
                    StudentCalenderActivity.toInstance(mContext, StudentCalenderHelper.START_TASK)
                }
                is MviStudentTaskListUIEffect.StartStudentActionActivityEffect -> {
                    StudentActionDetailStudentActivity.toInstance(
                        mContext,
                        it.taskId, it.findDate
                    )
                }
                is MviStudentTaskListUIEffect.StartRemoteControlTaskEffect -> {
                    // Answers the remote control by posting a start-task reply that carries the
                    // task item and a short-press task key for whichever remote type the cache
                    // says is in use.
                    EventBus.getDefault().post(
                        RemoteControlEvent.RemoteControlStartTaskReplyEvent(
                            when (RemoteControlCache.currentUseRemoteControl) {
                                // The when has no else branch, so it must cover every
                                // RemoteControlType value; a new type needs a branch here.
                                RemoteControlType.RcuTreZorBox -> {
                                    RcuTreZorBoxKeyValue.TaskKeyValue(isShortPress = true)
                                }
                                RemoteControlType.ZenneTra -> {
                                    ZenneTraKeyValue.TaskKeyValue(isShortPress = true)
                                }
                            }, it.item
                        )
                    )
                }
                is MviStudentTaskListUIEffect.StartTaskActivityEffect -> {
                    when {
                        // Four launch targets: question bank tasks (sourceType 2) open
                        // AnswerQuestionActivity when finished and QuestionListActivity when not,
                        // and every other source type opens FamilyTaskInfoActivity with the item
                        // as JSON.
                        it.isFinish -> {
                            when {
                                it.item.taskInfo.sourceType == 2 -> {
                                    // Needs a non-null task id and a non-null current child id, or
                                    // the !! throws. A null or zero duration sends taskDemand text
                                    // with class_demand_audio false; a duration of 35 sends
                                    // demandUrl with the flag true. Without questionMode the
                                    // practice mode defaults to "3".
                                    mContext.startActivity<AnswerQuestionActivity>(
                                        "class_task_id" to it.item.taskInfo.id!!,
                                        "class_res_ids" to (it.item.taskInfo.getAllResIds() ?: ""),
                                        "class_demand" to if ((it.item.taskInfo.duration ?: 0) == 0) {
                                            it.item.taskInfo.taskDemand ?: ""
                                        } else {
                                            it.item.taskInfo.demandUrl ?: ""
                                        },
                                        "class_demand_audio" to ((it.item.taskInfo.duration ?: 0) != 0),
                                        "select_class_name" to (it.item.taskInfo.resName ?: ""),
                                        "listen_practice_mode" to (it.item.taskInfo.questionMode
                                            ?: "3"),
                                        "class_hour_model_name" to mContext.resources.getString(R.string.listen_practice_task),
                                        "is_from_task_list_into" to true,
                                        "select_student_id" to StudyTaskShared.getCurrentStudyTaskChildId()!!.toString()
                                    )
                                }
                                else -> {
                                    // Unlike the question paths, the child id is passed as it is
                                    // here, so a null id does not throw on this path.
                                    mContext.startActivity<FamilyTaskInfoActivity>(
                                        "task_data" to ClassOrJsonUtils.toJson(
                                            it.item
                                        ),
                                        "select_student_id" to StudyTaskShared.getCurrentStudyTaskChildId()
                                    )
                                }
                            }
                        }
                        else -> {
                            // Unfinished tasks follow the same split by source type.
                            when {
                                it.item.taskInfo.sourceType == 2 -> {
                                    // Same extras as the finished path except
                                    // is_from_task_list_into, which is left out here.
                                    mContext.startActivity<QuestionListActivity>(
                                        "class_task_id" to it.item.taskInfo.id!!,
                                        "class_res_ids" to (it.item.taskInfo.getAllResIds()
                                            ?: ""),
                                        "class_demand" to if ((it.item.taskInfo.duration ?: 0) == 0) {
                                            it.item.taskInfo.taskDemand ?: ""
                                        } else {
                                            it.item.taskInfo.demandUrl
                                                ?: ""
                                        },
                                        "class_demand_audio" to ((it.item.taskInfo.duration ?: 0) != 0),
                                        "select_class_name" to (it.item.taskInfo.resName ?: ""),
                                        "listen_practice_mode" to (it.item.taskInfo.questionMode
                                            ?: "3"),
                                        "class_hour_model_name" to (mContext.resources.getString(R.string.listen_practice_task)),
                                        "select_student_id" to StudyTaskShared.getCurrentStudyTaskChildId()!!.toString()
                                    )
                                }
                                else -> {
                                    mContext.startActivity<FamilyTaskInfoActivity>(
                                        "task_data" to ClassOrJsonUtils.toJson(
                                            it.item
                                        ),
                                        "select_student_id" to StudyTaskShared.getCurrentStudyTaskChildId()
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        //选择模式方式
        mviStudentTaskListViewModel.selectRemoteModeState.observe(
            this
        ) {
            // Opens the answer-method dialog unless one is already showing; false dismisses it if
            // showing and always drops the field.
            if (it.showing) {
                if (selectRemoteModeDialog == null || selectRemoteModeDialog?.isShowing == false) {
                    selectRemoteModeDialog =
                        CommonTipsDialog(mContext).setControlContentView { dialogContentView ->
                            dialogContentView.findViewById<TextView>(R.id.tv_tips_title)?.apply {
                                // Title "Choose answering method"; the body explains touch
                                // answering versus remote-control answering.
                                text = "选择答题方式"
                                setTextColor(mContext.resources.getColor(R.color.color_333333))
                            }
                            dialogContentView.findViewById<TextView>(R.id.tv_tips)?.apply {
                                text =
                                    "触屏作答:将使用点击屏幕完成听学任务\n遥控器作答:将使用遥控器完成听学任务"
                                setTextColor(mContext.resources.getColor(R.color.color_333333))
                            }
                            // Left button is touch answering and right button is remote answering;
                            // both divider lines are shown and the single confirm button is
                            // hidden, giving a two-choice layout.
                            dialogContentView.findViewById<TextView>(R.id.tv_start_btn)?.apply {
                                visibility = View.VISIBLE
                                text = "触屏作答"
                            }
                            dialogContentView.findViewById<TextView>(R.id.tv_end_btn)?.apply {
                                visibility = View.VISIBLE
                                text = "遥控器作答"
                            }
                            dialogContentView.findViewById<View>(R.id.view_left_line)?.apply {
                                visibility = View.VISIBLE
                            }
                            dialogContentView.findViewById<View>(R.id.view_right_line)?.apply {
                                visibility = View.VISIBLE
                            }
                            dialogContentView.findViewById<TextView>(R.id.tv_confirm_btn)?.apply {
                                visibility = View.GONE
                            }

                        }.setLeftCallback {
                            // Each choice sends its mode with showing false, so the state closes
                            // the dialog in the same step.
                            mviStudentTaskListViewModel.handleUIIntent(
                                MviStudentTaskListUIIntent.SelectRemoteModeIntent(
                                    mode = SelectRemoteMode.Screen, showing = false
                                )
                            )
                        }.setRightCallback {
                            mviStudentTaskListViewModel.handleUIIntent(
                                MviStudentTaskListUIIntent.SelectRemoteModeIntent(
                                    mode = SelectRemoteMode.RemoteControl, showing = false
                                )
                            )
                        }.setDismissCallback {
                            // Closing without a choice sends a null mode, which tells the view
                            // model no method was picked.
                            mviStudentTaskListViewModel.handleUIIntent(
                                MviStudentTaskListUIIntent.SelectRemoteModeIntent(
                                    mode = null, showing = false
                                )
                            )
                        }
                    // show() is called after all callbacks are attached, so a quick tap cannot
                    // miss one.
                    selectRemoteModeDialog?.show()
                }
            } else {
                if (selectRemoteModeDialog != null && selectRemoteModeDialog?.isShowing == true) {
                    selectRemoteModeDialog?.dismiss()
                }
                selectRemoteModeDialog = null
            }
        }
    }

    override fun showLoadView() {
        showLoadingDialog()
    }


    override fun hideLoadView() {
        hideLoadingDialog()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
    }

    /**
     * Reached both from the system back key and from BackEffect; finish() is called after the
     * superclass handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Unregistering matches the register call in initView, so bus events stop reaching this
     * instance once it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Resets the view model's tab selection to the first tab as the screen is torn down.
        mviStudentTaskListViewModel.handleUIIntent(MviStudentTaskListUIIntent.SwitchTabIntent(0))
    }

    /**
     * Called by the student popup on a pick; the pick is sent with false as the third argument of
     * SelectKidIntent, and the popup itself is closed by the state that follows.
     */
    override fun onSelected(position: Int, item: FamilyUserResponse.StudentBean) {
        mviStudentTaskListViewModel.handleUIIntent(
            MviStudentTaskListUIIntent.SelectKidIntent(
                position = position,
                item = item, false
            )
        )
    }

    /**
     * Tab titles in display order; the position of each entry is what SwitchTabIntent sends and
     * what tabState compares against 0.
     */
    private val mMenuTabTitle = arrayOf(
        R.string.listen_task_type_1,
        R.string.listen_task_type_4
    )

    /**
     * Created on first use and fetched from the application-level view model scope keyed to this
     * activity, rather than built here; every intent and observed state goes through it.
     */
    internal val mviStudentTaskListViewModel by lazy {
        ApplicationInstance.viewModelScope.getActivityScopeViewModel(
            this,
            MviStudentTaskListViewModel::class.java
        )
    }


    /**
     * The order matters: the layout must be set before any synthetic view is touched, and
     * observer() runs last so incoming state finds a ready adapter and refresh layout.
     */
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_f_listen_task)
        // Registered here and unregistered in onDestroy; the subscribers at the end of the class
        // depend on it.
        EventBus.getDefault().register(this)
        findViewById<LinearLayout>(R.id.linear_task_type).visibility = View.VISIBLE
        // Tabs are added before the selection listener, so adding them does not send
        // SwitchTabIntent.
        for (intValue in mMenuTabTitle) {
            enhance_tab_layout.addTab(mContext.getString(intValue))
        }
        // Only real selections are forwarded; reselecting the current tab does nothing.
        enhance_tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabSelected(tab: TabLayout.Tab) {
                mviStudentTaskListViewModel.handleUIIntent(
                    MviStudentTaskListUIIntent.SwitchTabIntent(
                        position = tab.position
                    )
                )
            }
        })
        // The layout manager set by RvUtil is replaced on the next line, so NLinearLayoutManager
        // is the one in use.
        RvUtil.initRvLinear(rv_task, mContext)
        rv_task.layoutManager = NLinearLayoutManager(this)
        rv_task.adapter = mListenTaskAdapter
        // Pull gestures only send intents; the loading state that comes back decides when the
        // refresh and load-more indicators stop.
        refreshLayout.setOnRefreshListener {
            mviStudentTaskListViewModel.handleUIIntent(
                MviStudentTaskListUIIntent.RefreshListIntent
            )

        }
        refreshLayout.setOnLoadmoreListener {
            mviStudentTaskListViewModel.handleUIIntent(
                MviStudentTaskListUIIntent.LoadMoreListIntent
            )

        }
        fl_back.setOnClickListener {
            mviStudentTaskListViewModel.handleUIIntent(
                MviStudentTaskListUIIntent.BackIntent
            )
        }
        // Tapping the student label only asks for selecting = true; the popup itself is opened by
        // the kidState observer.
        tv_selected_text.setOnClickListener {
            mviStudentTaskListViewModel.handleUIIntent(
                MviStudentTaskListUIIntent.SelectingKidIntent(
                    true
                )
            )

        }
        iv_date.setOnClickListener {

            mviStudentTaskListViewModel.handleUIIntent(
                MviStudentTaskListUIIntent.StartDateTaskListActivityIntent
            )
        }
        // The settings icon asks for the play-mode dialog, which modeState then opens.
        iv_setting.setOnClickListener {

            mviStudentTaskListViewModel.handleUIIntent(
                MviStudentTaskListUIIntent.SettingTaskListIntent(
                    true
                )
            )
        }
        // Must stay last in initView for the reasons given above.
        observer()
    }


    /**
     * Built with the activity; the callbacks read the lazy view model only when an item is tapped.
     * The first callback opens the student action page for an item, and the second starts a task,
     * passing the finished and remote flags the adapter was given.
     */
    private val mListenTaskAdapter =
        MviNListenStudyTaskAdapter(R.layout.item_f_listen_task, ArrayList(), { position, item ->
            mviStudentTaskListViewModel.handleUIIntent(
                MviStudentTaskListUIIntent.StartStudentActionActivityIntent(
                    position = position,
                    item = item
                )
            )
        }, { finish, formRemote, position, item ->
            mviStudentTaskListViewModel.handleUIIntent(
                MviStudentTaskListUIIntent.StartTaskActivityIntent(
                    isFinish = finish,
                    formRemote = formRemote,
                    position = position,
                    item = item,
                )
            )
        })

    /**
     * BACKGROUND mode runs these subscribers off the main thread, so handleUIIntent is called from
     * a background thread here.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun changeSelectStudentEventReceive(event: ChangeSelectStudentEvent) {
        // The event is ignored unless it carries a new student and a non-empty list.
        if (null != event.newStu && event.sortedByDescending.isNotEmpty()) {
            mviStudentTaskListViewModel.handleUIIntent(
                MviStudentTaskListUIIntent.SelectKidRemoteIntent(
                    newStu = event.newStu, list = event.sortedByDescending
                )
            )
        }
    }

    /**
     * Next and previous keys from the remote move the selection through the task list in the view
     * model.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun remoteControlNextEventReceive(event: RemoteControlEvent.RemoteControlNextEvent) {
        mviStudentTaskListViewModel.handleUIIntent(MviStudentTaskListUIIntent.NextTaskIntent)
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun remoteControlPrevEventReceive(event: RemoteControlEvent.RemoteControlPrevEvent) {
        mviStudentTaskListViewModel.handleUIIntent(MviStudentTaskListUIIntent.PrevTaskIntent)
    }

    /**
     * OK passes on whether the key was pressed briefly, so the view model can tell a short press
     * from a long one.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun remoteControlOkEventReceive(event: RemoteControlEvent.RemoteControlOkEvent) {
        mviStudentTaskListViewModel.handleUIIntent(MviStudentTaskListUIIntent.OkTaskIntent(isShortPress = event.isShortPress))
    }
}
