/*
 * Provides the app's shared UI helpers: main-thread scheduling built on an RxJava timer and a
 * main-looper Handler, a family of dialog and popup builders, a relative date formatter and a
 * null-default infix. Each dialog builder inflates a layout, wraps it in a Dialog with the
 * transparent style, wires click listeners that report the user's choice through a caller-supplied
 * lambda, sizes the window from the screen size, shows it and returns it so the caller can dismiss
 * it later. Pickers keep the highlighted row in the adapter and translate between caller codes and
 * list positions on the way in and out. Dialogs that load data fill lists their adapters already
 * reference, then notify those adapters.
 */
package com.xa.heard.extension

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.zennetra.utillib.log.EasyLog
import com.lxj.xpopup.XPopup
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.adapter.MessagePushInfoAdapter
import com.xa.heard.adapter.PlayFailInfoAdapter
import com.xa.heard.device.dialog.WiFiTipsDialog
import com.xa.heard.eventbus.questionbank.UpdateMessagePlayStatusEvent
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.network.FailInfo
import com.xa.heard.model.network.OrgExpireResponse
import com.xa.heard.model.network.PushMessage
import com.xa.heard.presenter.DeviceGroupPresenter
import com.xa.heard.ui.certification.adapter.SelectSubjectAdapter
import com.xa.heard.ui.listeningtask.adapter.SelectDayTitleAdapter
import com.xa.heard.ui.listeningtask.bean.SelectPosAndDataBean
import com.xa.heard.ui.questionbank.adapter.DialogFeedbackGroupTopAdapter
import com.xa.heard.ui.questionbank.adapter.DialogFeedbackStudentAdapter
import com.xa.heard.ui.questionbank.adapter.SelectListenServiceGradeAdapter
import com.xa.heard.ui.questionbank.bean.MessageStuPlayStatus
import com.xa.heard.ui.questionbank.presenter.PushMessagePresenter
import com.xa.heard.utils.DeviceUtils
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.response.SearchOrgSubjectResponse
import com.xa.heard.utils.rxjava.response.questionbank.SelectLeaveMessageDetailsResponse
import com.xa.heard.utils.shared.ListenServiceData
import com.xa.heard.utils.shared.MqttShared
import com.xa.heard.utils.shared.User
import com.xa.heard.utils.shared.task.TeacherCreateConfigShared
import com.xa.heard.widget.popup.SpeakerChatMenuPopup
import com.xa.heard.widget.speaker.SpeakerParams
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit.MILLISECONDS
import kotlinx.android.synthetic.main.dialog_add_or_edit_commonly.view.*
import kotlinx.android.synthetic.main.dialog_pay_success.view.*
import kotlinx.android.synthetic.main.dialog_play_fail_info.view.*
import kotlinx.android.synthetic.main.dialog_push_leaving_message.view.*
import kotlinx.android.synthetic.main.dialog_push_message.view.*
import kotlinx.android.synthetic.main.dialog_select_every_day_play.view.*
import kotlinx.android.synthetic.main.dialog_select_listen_service_grade.view.*
import kotlinx.android.synthetic.main.dialog_select_pay_model.view.*
import kotlinx.android.synthetic.main.dialog_select_subject_layout.view.*
import kotlinx.android.synthetic.main.dialog_select_subject_t_f.view.*
import kotlinx.android.synthetic.main.dialog_select_task_play_f.view.*
import kotlinx.android.synthetic.main.dialog_select_task_type.view.*
import kotlinx.android.synthetic.main.dialog_student_feedback.view.*
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.Years
import org.joda.time.format.DateTimeFormat

/**
 * 延时执行
 * 主线程执行
 */
fun delayExecute(millSeconds: Long, block: () -> Unit) {
    // Flowable.timer emits once after the delay on RxJava's computation scheduler, and observeOn
    // moves that emission to the main thread so block may touch views; for example,
    // delayExecute(250) { ... } runs the block about 250 ms later on the UI thread.
    Flowable.timer(millSeconds, MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                block.invoke()
            }
}

/** delayExecute in the form 250L.delayExecute { ... }. */
@JvmName("delayExecuteOn")
fun Long.delayExecute(block: () -> Unit) = delayExecute(this, block)

/**
 * 马上在主线程执行
 */
fun runOnMain(block: () -> Unit) {
    // A new Handler bound to the main looper is made on each call. post queues the block at the
    // end of the main message queue, so even when called from the main thread the block runs after
    // the current work finishes rather than inline.
    val handler: Handler = Handler(Looper.getMainLooper())
    handler.post { block.invoke() }
}

/**
 * 组件扩展方法
 * 在主线程执行block
 */
fun <T> T.runOnMain(block: T.() -> Unit): Unit {
    // Same queuing as the plain runOnMain, but block runs with the receiver as this. The posted
    // lambda holds a reference to the receiver until the block has run.
    val handler: Handler = Handler(Looper.getMainLooper())
    handler.post {
        block(this@runOnMain)
    }
}

/**
 * Shows a non-cancelable countdown after payment, where time is in seconds. When the countdown
 * stream completes, finish runs and the dialog is dismissed. The default finish sets RESULT_OK on
 * the activity AApplication reports as current and finishes it, and does nothing when there is
 * none.
 */
fun showPaySuccess(ctx: Context, time: Int, finish: () -> Unit = {
    if (AApplication.getCurrentActivity() != null) {
        AApplication.getCurrentActivity().setResult(Activity.RESULT_OK)
        AApplication.getCurrentActivity().finish()
    }
}): Dialog {
    val view = LayoutInflater.from(ctx).inflate(R.layout.dialog_pay_success, null)
    val dialog = Dialog(ctx, R.style.dialogTransparent)
    dialog.setContentView(view)
    dialog.setCancelable(false)
    dialog.setCanceledOnTouchOutside(false)
    // The string resource holds a "*" placeholder, which is replaced by the whole number of
    // seconds.
    view.tv_pay_success_progress.text = (ctx.getString(R.string.pay_results_may_be_delayed_at_time).replace("*", "" + time))
    val total = time * 1000L
    // interval starts after 100 ms and then ticks every 5 ms. take(total / 5) stops after a full
    // countdown's worth of ticks. Tick n shows (total - 5n) / 1000 + 1 in integer math. With time
    // = 3, total is 3000 and there are 600 ticks: tick 0 shows 4, ticks 1–200 show 3, ticks
    // 201–400 show 2 and ticks 401–599 show 1.
    Flowable.interval(100L, 5L, MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .take(total / 5L)
            .subscribe({
                // 更新进度
                view.tv_pay_success_progress.text = (ctx.getString(R.string.pay_results_may_be_delayed_at_time).replace("*", ((total - 5L * it) / 1000 + 1).toString()))
            }, {
            }, {
                // This runs only on completion, after the last tick. The empty error handler means
                // a stream error leaves the dialog on screen and never calls finish.
                finish.invoke()
                dialog.dismiss()
            })
    val window = dialog.window
    window?.run {
        setGravity(Gravity.CENTER)
        // Uses integer math, so a 1080-pixel-wide screen gives a 648-pixel dialog. The window is
        // centred.
        attributes.width = DeviceUtils.getScreenWidthInt(ctx) * 3 / 5
    }
    dialog.show()
    return dialog
}

/** showPaySuccess in the form context.showPaySuccess(time) { ... }. */
@JvmName("showPaySuccessOn")
fun Context.showPaySuccess(time: Int, finish: () -> Unit): Dialog = showPaySuccess(this, time, finish)

/**
 * A bottom sheet listing play failures. Because it is not cancelable, the back key and outside
 * taps do nothing, and only the close button dismisses it.
 */
fun showPlayFailInfo(ctx: Context, failInfo: List<FailInfo>): Dialog {
    val view = LayoutInflater.from(ctx).inflate(R.layout.dialog_play_fail_info, null)
    val dialog = Dialog(ctx, R.style.dialogTransparent)
    dialog.setContentView(view)
    dialog.setCancelable(false)
    dialog.setCanceledOnTouchOutside(false)
    // Inside run the inflated view is the receiver, so synthetic ids such as ib_play_fail_close
    // resolve against this dialog's layout.
    view?.run { run {
        ib_play_fail_close.setOnClickListener { dialog.dismiss() }
        // toMutableList always builds a new list, so the adapter works on its own copy of
        // failInfo.
        rv_play_fail_info.adapter = PlayFailInfoAdapter(failInfo.toMutableList())
        rv_play_fail_info.layoutManager = LinearLayoutManager(ctx)
    } }
    val window = dialog.window
    window?.run {
        setGravity(Gravity.BOTTOM)
        attributes.width = DeviceUtils.getScreenWidthInt(ctx)
        // getScreenHeight is converted to Int before the integer 2/5 scaling, so a height of 2340
        // gives 936.
        attributes.height = DeviceUtils.getScreenHeight(ctx).toInt() * 2 / 5
    }
    dialog.show()
    return dialog
}

/**
 * Reuses the play-fail layout, filled by MessagePushInfoAdapter from a single PushMessage.
 * setCancelable is never called here, so the Dialog keeps its default and the back key can close
 * it, although outside taps cannot.
 */
fun showMessageInfo(ctx: Context, pushMessage: PushMessage): Dialog {
    val view = LayoutInflater.from(ctx).inflate(R.layout.dialog_play_fail_info, null)
    val dialog = Dialog(ctx, R.style.dialogTransparent)
    dialog.setContentView(view)
    dialog.setCanceledOnTouchOutside(false)
    view?.run { run {
        ib_play_fail_close.setOnClickListener { dialog.dismiss() }
        rv_play_fail_info.adapter = MessagePushInfoAdapter(pushMessage)
        rv_play_fail_info.layoutManager = LinearLayoutManager(ctx)
    } }
    val window = dialog.window
    window?.run {
        setGravity(Gravity.BOTTOM)
        attributes.width = DeviceUtils.getScreenWidthInt(ctx)
        attributes.height = DeviceUtils.getScreenHeight(ctx).toInt() * 2 / 5
    }
    dialog.show()
    return dialog
}

/**
 * Builds the speaker push form: speaker and group selection, play-time mode, repeat count and
 * volume. The dialog never dismisses itself; it is passed to onPush so the caller decides when to
 * close it. speakerIds is a comma-separated list and defaults to MqttShared.lastPushedDevice().
 */
fun showPushToSpeaker(ctx: Context, params: SpeakerParams? = null, speakerIds: String = MqttShared.lastPushedDevice(), addDeviceIds:String , addDeviceGroupIds:String, onPush: (Dialog, speakerBean: List<DevicesBean>, mode: Int, weeks: String, date: String, hour: String, volum: Int, times: Int, addDeviceGroupIds :String , addDeviceIds:String  ) -> Unit): Dialog {
    val view = LayoutInflater.from(ctx).inflate(R.layout.dialog_push_message, null)
    val dialog = Dialog(ctx, R.style.dialogTransparent)
    dialog.setContentView(view)
    dialog.setCancelable(false)
    dialog.setCanceledOnTouchOutside(false)
    view?.run {
        ll_push_to_speaker.setOnClickListener {
            val speakerBean = ssv_speaker_selector.getSelectedSpeakers()

            // An empty group-id or device-id string is replaced by a single space before it goes
            // to onPush. The record call after onPush receives the raw, possibly empty, strings.
            val select_addDeviceGroupIds=if (ssv_speaker_selector.getAddDeviceGroupIds().length>0){ ssv_speaker_selector.getAddDeviceGroupIds()}else " "
            val  select_addDeviceIds=if (ssv_speaker_selector.getAddDeviceIds().length>0){ ssv_speaker_selector.getAddDeviceIds()}else " "
            // Validation comes after the ids are read. With no speaker selected, a toast is shown
            // and onPush is not called.
            if (speakerBean.isEmpty()) {
                StandToastUtil.showNewMsg(R.string.tips_please_select_device)
                return@setOnClickListener
            }
            val times = ptcv_play_times_chooser.times
            val volum = pvcv_play_volum_chooser.volum
            val timeChooser = ptcv_play_time_chooser
            // In mode 1 (timed), the chosen day and time are parsed with "yyyy-MM-dd HH:mm:ss",
            // and DateTime.parse throws if the strings do not match that pattern. A time within 30
            // seconds of now is rejected. If the chosen time is already past, the too-late text is
            // shown; otherwise the previous-time text is shown. For example, 20 seconds ahead
            // gives the second text.
            if (timeChooser.chooseMode == 1) {
                val chooseDate = DateTime.parse(timeChooser.chooseDay + " " + timeChooser.chooseTimingTime,
                        DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"))
                if (chooseDate.minusSeconds(30).isBeforeNow) {
                    val tipMsg = if (chooseDate.isBeforeNow) ctx.getString(R.string.choose_too_late_tips) else ctx.getString(R.string.choose_previous_time_tips)
                    val builder = AlertDialog.Builder(ctx)
                            .setMessage(tipMsg)
                            .setNegativeButton(R.string.again_choose) { di, i ->
                                view.ptcv_play_time_chooser.fold(false)
                                di.dismiss()
                            }
                    builder.show()
                    return@setOnClickListener
                }
            }
            // Mode 2 sends the repeat time, mode 1 the timing time, and any other mode the current
            // time of day as HH:mm:ss.
            val hour = when {
                timeChooser.chooseMode == 2 -> timeChooser.chooseRepeatTime
                timeChooser.chooseMode == 1 -> timeChooser.chooseTimingTime
                else -> DateTime.now().toString("HH:mm:ss")
            }
            // The two id strings are passed as group ids then device ids, which matches the order
            // of the lambda's parameters.
            onPush.invoke(dialog, speakerBean, timeChooser.chooseMode, timeChooser.chooseWeeks,
                    timeChooser.chooseDay, hour, volum, times, select_addDeviceGroupIds,select_addDeviceIds)

            // 保存设备组选择的状态
            DeviceGroupPresenter.newInstance().recordDeviceGroupStatus(ssv_speaker_selector.getAddDeviceGroupIds(),ssv_speaker_selector.getAddDeviceIds())
        }

        // 初始化播放时间、次数、音量
        if (params != null) {
            // Mode 0 leaves the time chooser at its own defaults. A null date falls back to now.
            // Times and volume are always set when params is given.
            if (params.mode != 0) {
                ptcv_play_time_chooser.setDefault(params.mode, params.weeks, params.date?: DateTime.now(),
                        params.hour, params.minute)
            }
            ptcv_play_times_chooser.setDefault(params.times)
            pvcv_play_volum_chooser.setDefault(params.volum)
        }
        // 设置默认选中音箱
        ssv_speaker_selector.defaultChooseSpeakerIds = speakerIds.split(",")
        // Restores previous group and device choices after the default speaker ids have been taken
        // from speakerIds. Kotlin's split on an empty string yields a one-element list holding "".
        ssv_speaker_selector.setAddDeviceGroupIdsAndDeviceIds(addDeviceGroupIds,addDeviceIds)
        iv_close_push_dialog.setOnClickListener { dialog.dismiss() }

        // 点击选择栏，滚动到该选择栏而不是下一个，这样功能区域始终在可视区域内
        val scrollToTop: (View) -> Unit = {
            nsv_speaker_config.post {
                // post defers the measurement until layout has run. The target is the section's
                // screen y minus the title's screen y minus the title height. For example, with
                // the section at 900, the title at 300 and a title height of 120, the call is
                // smoothScrollTo(0, 480).
                val sectionLocation = IntArray(2)
                val titleLocation = IntArray(2)
                it.getLocationOnScreen(sectionLocation)
                ll_push_message_title.getLocationOnScreen(titleLocation)
                nsv_speaker_config.smoothScrollTo(0, sectionLocation[1] - titleLocation[1] - ll_push_message_title.measuredHeight)
            }
        }
        ssv_speaker_selector.setSwitchOrg(true)
        ssv_speaker_selector.setAddGroup(false)
        // Each section's title tap scrolls that same section into place, so the chooser that opens
        // stays within view.
        ssv_speaker_selector.onTitleClickListener = { scrollToTop.invoke(ssv_speaker_selector) }
        ptcv_play_time_chooser.onTitleClickListener = { scrollToTop.invoke(ptcv_play_time_chooser) }
        ptcv_play_times_chooser.onTitleClickListener = { scrollToTop.invoke(ptcv_play_times_chooser) }
        pvcv_play_volum_chooser.onTitleClickListener = { scrollToTop.invoke(pvcv_play_volum_chooser) }
    }
    val window = dialog.window
    window?.run {
        setGravity(Gravity.BOTTOM)
        attributes.width = DeviceUtils.getScreenWidthInt(ctx)
        attributes.height = DeviceUtils.getScreenHeight(ctx).toInt() * 3 / 5
    }
    dialog.show()
    return dialog
}

/**
 * A cancelable bottom sheet for sending a message to student groups or individual students. Unlike
 * the speaker dialog, it dismisses itself right after onPush. ids and group come straight from the
 * selector's getters.
 */
fun showPushMessageBottomDialog(ctx: Context, selectStuIds:String? = null, params: SpeakerParams? = null, onPush: (Dialog, mode: Int, weeks: String, date: String, hour: String, group: String, times: Int, stuCount: Int, ids: String) -> Unit): Dialog {
    val view = LayoutInflater.from(ctx).inflate(R.layout.dialog_push_leaving_message, null)
    val dialog = Dialog(ctx, R.style.dialogTransparent)
    dialog.setContentView(view)
    dialog.setCancelable(true)
    dialog.setCanceledOnTouchOutside(true)

    // When selectStuIds is given, those groups are preselected before the defaults below are
    // applied.
    selectStuIds?.run { view.push_leaving_message_selector.setAddStudentGroupIds(selectStuIds) }

    // 初始化播放时间、次数、音量
    if (params != null) {
        // Mode 0 keeps the status chooser's defaults, and a null date becomes now.
        if (params.mode != 0) {
            view.ptcv_play_status_chooser.setDefault(params.mode, params.weeks, params.date?: DateTime.now(),
                    params.hour, params.minute)
        }
        view.ptcv_play_times_chooser.setDefault(params.times)
        view.pvcv_play_volum_chooser.setDefault(params.volum)
    }

    view.iv_close_push_dialog.setOnClickListener{dialog.dismiss()}
    view?.run {
        ll_push_to_family_listen_box.setOnClickListener {
            val group = push_leaving_message_selector.getAddStudentGroupIdsToString()
            val stuCount = push_leaving_message_selector.getSelectGroupStudentCount()
            val ids = push_leaving_message_selector.getAddStudentIds()
            // The push is refused only when both the group ids and the student ids are empty; one
            // of the two is enough to proceed.
            if (view.push_leaving_message_selector.getAddStudentGroupIds().isEmpty() &&view.push_leaving_message_selector.getAddStudentIds().isEmpty()) {
                StandToastUtil.showNewMsg(R.string.please_select_student_group)
                return@setOnClickListener
            }
            val times = ptcv_play_times_chooser.times
            val timeChooser = ptcv_play_status_chooser
            // A timed push (mode 1) plays at the wheel's time; an immediate one at the current time of day.
            val hour = if (timeChooser.chooseMode == 1) timeChooser.chooseTimingTime else DateTime.now().toString("HH:mm:ss")
            // The volume chooser is set from params above but is not part of this callback.
            onPush.invoke(dialog, timeChooser.chooseMode, timeChooser.chooseWeeks,
                    timeChooser.chooseDay, hour, group, times, stuCount, ids)
            dialog.dismiss()
        }
    }
    val window = dialog.window
    window?.run {
        setGravity(Gravity.BOTTOM)
        attributes.width = DeviceUtils.getScreenWidthInt(ctx)
        attributes.height = DeviceUtils.getScreenHeight(ctx).toInt() * 3 / 5
    }
    dialog.show()
    return dialog
}
/**
 * Shows the push-message layout in a focusable PopupWindow anchored below v, full screen width and
 * 3/5 of the screen height. The popup is returned so the caller can dismiss it.
 */
fun showWrongSelectSubjectDialog(ctx: Context, v: View, onBack: () -> Unit): PopupWindow {
    val view = LayoutInflater.from(ctx).inflate(R.layout.dialog_push_leaving_message, null)
    val popupWindow = PopupWindow(view)
    popupWindow.width = DeviceUtils.getScreenWidthInt(ctx)
    popupWindow.height = DeviceUtils.getScreenHeight(ctx).toInt() * 3 / 5
    popupWindow.isFocusable = true
    popupWindow.showAsDropDown(v)
   return popupWindow
}


/**
 * 显示学生反馈情况的弹窗
 */
fun showStudentFeedBackBottomDialog(ctx: Context, taskId: String,taskType:Int=0): Dialog {

    // The lists start empty and the adapters hold these same list objects. The request callback
    // fills them later and notifies the adapters. feedbackGroupTitles is filled in step with
    // mList, so a group's tab position is also its index in mList.
    val view = LayoutInflater.from(ctx).inflate(R.layout.dialog_student_feedback, null)
    val dialog = Dialog(ctx, R.style.dialogTransparent)
    dialog.setContentView(view)
    dialog.setCancelable(true)
    dialog.setCanceledOnTouchOutside(true)
    val mList = arrayListOf<SelectLeaveMessageDetailsResponse.LevelMessageDetailsGroupData>()
    val feedbackGroupTitles = arrayListOf<String>()
    val feedbackStudents = arrayListOf<SelectLeaveMessageDetailsResponse.LevelMessageDetailsStudentData>()
    val adapter = DialogFeedbackStudentAdapter(R.layout.adapter_student_feedback_item, feedbackStudents,taskType)
    val groupAdapter = DialogFeedbackGroupTopAdapter(R.layout.adapter_push_leaving_select_item, feedbackGroupTitles)
    // The success callback receives the group list. An empty list shows the tip but still posts
    // zero counts and hides the loading image.
    PushMessagePresenter.newInstance().requestFeedBackStudentGroupsByTaskId(taskId, {
        // 返回数据
        view.tv_tip.visibility =if (it.isEmpty()){View.VISIBLE}else {View.GONE }
        mList.addAll(it)
        // 统计各状态的学生数量
        val messageData = mutableSetOf<MessageStuPlayStatus>()
        mList.forEach {
            feedbackGroupTitles.add(it.group_name ?: "")
            it.students.forEach { msd ->
                // 回复为空且状态为0，或回复为“未回应”时，状态视为0
                val  messageDataStatus =if (taskType==2){
                    if ((msd.answer.isNullOrEmpty() && msd.status == 0) || (!msd.answer.isNullOrEmpty() && msd.answer == "未回应")  ) {
                        0
                    }else {
                        msd.status
                    }
                }else {
                    msd.status
                }

                messageData.add(
                        MessageStuPlayStatus(
                                msd.student_name ?: "",
                                messageDataStatus ?: 0,
                                msd.stu_id ?: ""
                        )
                )
            }
        }
        // Status 0 goes into the first count and every other status into the second. Both counts
        // go out with taskId in an EventBus event, so other listeners can refresh.
        val read = messageData.count {
            it.status == 0
        }
        val play = messageData.count {
            it.status != 0
        }
        EventBus.getDefault().post(UpdateMessagePlayStatusEvent(taskId, read, play))

        if (mList.isNotEmpty()) {

            // The first group is shown at first, sorted ascending by the raw status rather than
            // the adjusted value used for the counts. The sort is stable, so order within a status
            // is kept.
            feedbackStudents.addAll(mList[0].students.sortedWith(compareBy { it.status }))
        }
        groupAdapter.notifyDataSetChanged()
        adapter.notifyDataSetChanged()
        view.img_wait_home_work.visibility = View.GONE
    }, {
        // On failure, the error text replaces the tip. The loading image is not hidden on this
        // path.
        view.tv_tip.visibility = View.VISIBLE
        view.tv_tip.text = it
    })
    // Tapping a group tab replaces the student list with that group's students, sorted the same
    // way. Here it is the tapped index into mList.
    groupAdapter.onClick {
        feedbackStudents.clear()
        feedbackStudents.addAll(mList[it].students.sortedWith(compareBy { it.status }))
        adapter.notifyDataSetChanged()
    }
    view.iv_close_push_dialog.setOnClickListener{dialog.dismiss()}
    //显示组的adapter
    RvUtil.initRvLinearHorizontal(view.rv_student_group, view.context)
    view.rv_student_group.adapter = groupAdapter
    //显示详细学生列表的adapter
    RvUtil.initRvLinear(view.rv_feedback_student, view.context)
    view.rv_feedback_student.adapter = adapter
    // A loading GIF from the app's assets plays until the success callback hides it.
    Glide.with(ctx).asGif().load("file:///android_asset/loading.gif").into(view.img_wait_home_work)

    val window = dialog.window
    window?.run {
        setGravity(Gravity.BOTTOM)
        attributes.width = DeviceUtils.getScreenWidthInt(ctx)
        attributes.height = DeviceUtils.getScreenHeight(ctx).toInt() * 3 / 5
    }
    dialog.show()
    return dialog
}

/**
 * 听书时候进行选择年级
 */
fun showListenServiceSelectGradeBottomDialog(ctx: Context, onSelect: (String) -> Unit): Dialog {

    // Offers six fixed grades in a two-column grid. An item tap and the close button both report
    // the current selection, save it through ListenServiceData and dismiss the dialog.
    val view = LayoutInflater.from(ctx).inflate(R.layout.dialog_select_listen_service_grade, null)
    val dialog = Dialog(ctx, R.style.dialogTransparent)
    dialog.setContentView(view)
    dialog.setCancelable(true)
    dialog.setCanceledOnTouchOutside(true)
    val list = arrayListOf<String>()
    list.add(ctx.getString(R.string.listen_grade_mode_1))
    list.add(ctx.getString(R.string.listen_grade_mode_2))
    list.add(ctx.getString(R.string.listen_grade_mode_3))
    list.add(ctx.getString(R.string.listen_grade_mode_4))
    list.add(ctx.getString(R.string.listen_grade_mode_5))
    list.add(ctx.getString(R.string.listen_grade_mode_6))
    val adapter = SelectListenServiceGradeAdapter(R.layout.adapter_listen_service_grade, list)
    // The saved grade is matched by its display text against the localized strings. If no text
    // matches, the adapter keeps its own initial isSelect.
    ListenServiceData.getUserSelectGradeData()?.run {
        for (i in list.indices) {
            if (TextUtils.equals(this, list[i])) {
                adapter.isSelect = i
                break
            }
        }
    }
    adapter.setOnItemClickListener { _, _, position ->
        // 设置选择样式
        adapter.isSelect = position
        // 更新选择样式
        adapter.notifyDataSetChanged()
        // 通知外界选择结果
        onSelect.invoke(adapter.getSelectGradeName())
        // 保存最新选择数据
        ListenServiceData.editUserSelectGradeData(adapter.getSelectGradeName())
        // 移除弹窗
        dialog.dismiss()
    }
    // Closing also counts as confirming: it reports and saves whatever is currently selected, even
    // if the user never tapped a row.
    view.iv_close_push_dialog.setOnClickListener {
        // 通知外界选择结果
        onSelect.invoke(adapter.getSelectGradeName())
        // 保存最新选择数据
        ListenServiceData.editUserSelectGradeData(adapter.getSelectGradeName())
        // 移除弹窗
        dialog.dismiss()
    }
    RvUtil.initRvGrid(view.rv_grade, view.context, 2)
    view.rv_grade.adapter = adapter
    val window = dialog.window
    window?.run {
        setGravity(Gravity.BOTTOM)
        attributes.width = DeviceUtils.getScreenWidthInt(ctx)
    }
    dialog.show()
    return dialog
}


/**
 * A three-row task-type picker. Taps only move the highlight, confirm reports the result and back
 * discards the change.
 */
fun Context.showTaskTypeSelectBottomDialog(selectCode: Int, onSelect: (SelectPosAndDataBean) -> Unit): Dialog {
    val ctx = this

    val view = LayoutInflater.from(ctx).inflate(R.layout.dialog_select_task_type, null)
    val dialog = Dialog(ctx, R.style.dialogTransparent)
    dialog.setContentView(view)
    dialog.setCancelable(true)
    dialog.setCanceledOnTouchOutside(true)
    val list = arrayListOf<String>()
    list.add(ctx.getString(R.string.listen_study_task_type_the_day))
    list.add(ctx.getString(R.string.listen_study_task_type_long_time))
    list.add(ctx.getString(R.string.listen_study_task_type_repeat))
    val adapter = SelectDayTitleAdapter(R.layout.adapter_select_day_play, list)
    // 类型码0、1与列表位置相互对调
    adapter.isSelect = (when (selectCode) {
        0->   1
        1->   0
        else ->selectCode
    })
    adapter.setOnItemClickListener { _, _, position ->
        // 设置选择样式
        adapter.isSelect = position
        // 更新选择样式
        adapter.notifyDataSetChanged()
    }
    // 点击按钮开始完成
    view.tv_select_type_success.setOnClickListener {
        // Applies the same swap in reverse when confirming. The swap is its own inverse, so a code
        // passed in with no taps comes back unchanged; picking the first row returns code 1.
        val data = SelectPosAndDataBean(when(adapter.isSelect){
            0->  1
            1-> 0
            else->   adapter.isSelect
        },adapter.getSelectGradeName())
        onSelect.invoke(data)
        dialog.dismiss()
    }
    RvUtil.initRvLinear(view.rv_select_type, view.context)
    view.rv_select_type.adapter = adapter
    view.tv_select_type_back.setOnClickListener { dialog.dismiss() }
    val window = dialog.window
    window?.run {
        setGravity(Gravity.BOTTOM)
        attributes.width = DeviceUtils.getScreenWidthInt(ctx)
    }
    dialog.show()
    return dialog
}

/**
 * Four rows are built from a template whose "*" is replaced by 1 through 4. selectCode is used
 * directly as a position, and confirming returns the position, so the row labelled 1 is reported
 * as 0.
 */
fun Context.showSelectFrequencyBottomDialog(selectCode: Int, onSelect: (SelectPosAndDataBean) -> Unit): Dialog {
    val ctx = this

    val view = LayoutInflater.from(ctx).inflate(R.layout.dialog_select_task_play_f, null)

    val dialog = Dialog(ctx, R.style.dialogTransparent)
    dialog.setContentView(view)
    dialog.setCancelable(true)
    dialog.setCanceledOnTouchOutside(true)
    val list = arrayListOf<String>()
    for (i in 1..4) {
        list.add(ctx.getString(R.string.at_all_over).replace("*", i.toString()))
    }
    val adapter = SelectDayTitleAdapter(R.layout.adapter_select_day_play, list)
    adapter.isSelect = selectCode
    adapter.setOnItemClickListener { _, _, position ->
        // 设置选择样式
        adapter.isSelect = position
        // 更新选择样式
        adapter.notifyDataSetChanged()
    }
    // 点击按钮开始完成
    view.tv_select_type_success.setOnClickListener {
        onSelect.invoke(SelectPosAndDataBean(adapter.isSelect, adapter.getSelectGradeName()))
        dialog.dismiss()
    }
    RvUtil.initRvLinear(view.rv_select_type, view.context)
    view.rv_select_type.adapter = adapter
    view.tv_select_type_back.setOnClickListener { dialog.dismiss() }
    val window = dialog.window
    window?.run {
        setGravity(Gravity.BOTTOM)
        attributes.width = DeviceUtils.getScreenWidthInt(ctx)
    }
    dialog.show()
    return dialog
}

/**
 * A non-cancelable subject picker that loads up to 1000 subjects for orgId. The selection is
 * tracked by subject id rather than by position, so it survives the list filling in after the
 * request returns.
 */
fun showSelectSubjectBottomDialog(ctx: Context, orgId: String, selectCode: Long, onSelect: (SearchOrgSubjectResponse.SubjectBean) -> Unit): Dialog {

    val view = LayoutInflater.from(ctx).inflate(R.layout.dialog_select_subject_t_f, null)

    val dialog = Dialog(ctx, R.style.dialogTransparent)
    dialog.setContentView(view)
    dialog.setCancelable(false)
    dialog.setCanceledOnTouchOutside(false)
    val bianList = arrayListOf<SearchOrgSubjectResponse.SubjectBean>()
    val adapter = SelectSubjectAdapter(R.layout.adapter_select_day_play, bianList)
    // The initial highlight uses the caller's id. A selectCode of -1 skips the scroll after
    // loading.
    adapter.isSelectId = selectCode
    adapter.setOnItemClickListener { _, _, position ->
        // 设置选择样式
        val subjectBean = adapter.data[position]
        adapter.isSelectId = subjectBean.id
        // 更新选择样式
        adapter.notifyDataSetChanged()
    }
    view.img_wait_home_work.visibility = View.VISIBLE
    // 返回数据
    requestBackOver(
            HttpUtil.user().getSubjectData(orgId,"0", "1000"),
            "",
            {
                // The first callback receives a flag. When it is false, the retry icon is shown
                // and the spinner hidden, so the user can request again.
                if (!it) {
                    view.img_update_stu_message.visibility = View.VISIBLE
                    view.img_wait_home_work.visibility = View.GONE
                }
            },
            {
                view.img_wait_home_work.visibility = View.GONE
                view.img_update_stu_message.visibility = View.GONE

                // A null data field shows the empty tip. Otherwise the items are appended and the
                // adapter is notified before the scroll position is worked out.
                it.data?.run {
                    view.tv_tip.visibility = View.GONE
                    bianList.addAll(it.data.items)
                    adapter.notifyDataSetChanged()
                    var selectPosition = 0
                    for (i in bianList.indices) {
                        // The loop keeps the last matching index. With no match, selectPosition
                        // stays 0, so the list scrolls to the top.
                        if (bianList[i].id == selectCode) {
                            selectPosition = i
                        }
                    }
                    if (-1L != selectCode) {
                        view.rv_f_select.scrollToPosition(selectPosition)
                    }
                } ?: run {
                    view.tv_tip.visibility = View.VISIBLE
                }
                EasyLog.d("data", it)
            }
    )

    RvUtil.initRvLinear(view.rv_f_select, view.context)
    view.rv_f_select.adapter = adapter

    // The retry icon repeats the same request with the same handling as the first load, showing
    // the spinner while it waits.
    view.img_update_stu_message.setOnClickListener {
        // 请求数据
        view.img_wait_home_work.visibility = View.VISIBLE
        // 返回数据
        requestBackOver(
                HttpUtil.user().getSubjectData(orgId, "0", "1000"),
                "",
                {
                    if (!it) {
                        view.img_update_stu_message.visibility = View.VISIBLE
                        view.img_wait_home_work.visibility = View.GONE
                    }
                },
                {
                    view.img_wait_home_work.visibility = View.GONE
                    view.img_update_stu_message.visibility = View.GONE

                    it.data?.run {
                        view.tv_tip.visibility = View.GONE
                        bianList.addAll(it.data.items)
                        adapter.notifyDataSetChanged()
                        var selectPosition = 0
                        for (i in bianList.indices) {
                            if (bianList[i].id == selectCode) {
                                selectPosition = i
                            }
                        }
                        if (-1L != selectCode) {
                            view.rv_f_select.scrollToPosition(selectPosition)
                        }
                    } ?: run {
                        view.tv_tip.visibility = View.VISIBLE
                    }
                    EasyLog.d("data", it)
                }
        )

    }
    // 点击按钮开始完成
    view.tv_f_finish.setOnClickListener {
        // getSelectSubjectBean may give null when no subject is selected. In that case onSelect is
        // skipped but the dialog still closes.
        val data = adapter.getSelectSubjectBean()
        if (data != null) onSelect.invoke(data)
        dialog.dismiss()
    }
    view.tv_f_back.setOnClickListener { dialog.dismiss() }
    val window = dialog.window
    window?.run {
        setGravity(Gravity.BOTTOM)
        attributes.width = DeviceUtils.getScreenWidthInt(ctx)
    }
    dialog.show()
    return dialog
}

/**
 * Offers daily counts 1 through 10, with "_" in the template replaced by the count. selectCode is
 * a count and the row is selectCode - 1. Confirming reports the 0-based position but saves the
 * count. For example, selectCode 3 highlights row 2, and choosing row 5 reports 4 and saves 5.
 */
fun Context.showEveryDayPlaySelectBottomDialog(selectCode: Int, onSelect: (SelectPosAndDataBean) -> Unit): Dialog {
    val ctx = this

    val view = LayoutInflater.from(ctx).inflate(R.layout.dialog_select_every_day_play, null)
    val dialog = Dialog(ctx, R.style.dialogTransparent)
    dialog.setContentView(view)
    dialog.setCancelable(false)
    dialog.setCanceledOnTouchOutside(false)
    val list = arrayListOf<String>()
    for (i in 1..10) {
        list.add(ctx.getString(R.string.sum_set).replace("_", i.toString()))
    }
    val adapter = SelectDayTitleAdapter(R.layout.adapter_select_day_play, list)
    adapter.isSelect = selectCode - 1
    adapter.setOnItemClickListener { _, _, position ->
        // 设置选择样式
        adapter.isSelect = position
        // 更新选择样式
        adapter.notifyDataSetChanged()
    }
    // 点击按钮开始完成
    view.tv_select_day_success.setOnClickListener {
        onSelect.invoke(SelectPosAndDataBean(adapter.isSelect, adapter.getSelectGradeName()))
        TeacherCreateConfigShared.editDailyViewSave(adapter.isSelect+1)
        dialog.dismiss()
    }
    RvUtil.initRvLinear(view.rv_select_day, view.context)
    view.rv_select_day.adapter = adapter
    // Brings the preselected row into view once the adapter is attached.
    view.rv_select_day.smoothScrollToPosition(selectCode - 1)
    view.tv_select_day_back.setOnClickListener { dialog.dismiss() }
    val window = dialog.window
    window?.run {
        setGravity(Gravity.BOTTOM)
        attributes.width = DeviceUtils.getScreenWidthInt(ctx)
    }
    dialog.show()
    return dialog
}


/**
 * Offers three rows. A negative code selects row 0; otherwise the row is code - 2, so codes 2, 3
 * and 4 map to rows 0, 1 and 2. The callback returns the row position, not the code.
 */
fun Context.showRemoteControlSelectBottomDialog(code: Int, onSelect: (SelectPosAndDataBean) -> Unit): Dialog {
    val ctx = this

    val view = LayoutInflater.from(ctx).inflate(R.layout.dialog_select_subject_layout, null)
    val dialog = Dialog(ctx, R.style.dialogTransparent)
    dialog.setContentView(view)
    dialog.setCancelable(true)
    dialog.setCanceledOnTouchOutside(true)
    val list = arrayListOf<String>()
    list.add(ctx.getString(R.string.chinese_listen))
    list.add(ctx.getString(R.string.english_listen))
    list.add(ctx.getString(R.string.encyclopedia_listen))
    val adapter = SelectDayTitleAdapter(R.layout.adapter_select_day_play, list)
    adapter.isSelect = if (code < 0) 0 else code - 2
    adapter.setOnItemClickListener { _, _, position ->
        // 设置选择样式
        adapter.isSelect = position
        // 更新选择样式
        adapter.notifyDataSetChanged()
    }
    // 点击按钮开始完成
    view.tv_select_day_success.setOnClickListener {
        onSelect.invoke(SelectPosAndDataBean(adapter.isSelect, adapter.getSelectGradeName()))
        dialog.dismiss()
    }
    RvUtil.initRvLinear(view.rv_select_day, view.context)
    view.rv_select_day.adapter = adapter
    view.tv_select_day_back.setOnClickListener { dialog.dismiss() }
    val window = dialog.window
    window?.run {
        setGravity(Gravity.BOTTOM)
        attributes.width = DeviceUtils.getScreenWidthInt(ctx)
    }
    dialog.show()
    return dialog
}


/**
 * A non-cancelable payment chooser where the icon and the label of each option act alike.
 * img_wechar and tv_wechar report 0, img_alibaba and tv_alibaba report 1, and img_deselect closes
 * without calling onSelect.
 */
fun showPayBottomDialog(ctx: Context, onSelect: (Int) -> Unit): Dialog {

    val view = LayoutInflater.from(ctx).inflate(R.layout.dialog_select_pay_model, null)
    val dialog = Dialog(ctx, R.style.dialogTransparent)
    dialog.setContentView(view)
    dialog.setCancelable(false)
    dialog.setCanceledOnTouchOutside(false)
    view.img_wechar.setOnClickListener { onSelect.invoke(0);dialog.dismiss() }
    view.tv_wechar.setOnClickListener { onSelect.invoke(0);dialog.dismiss() }
    view.img_alibaba.setOnClickListener { onSelect.invoke(1);dialog.dismiss() }
    view.tv_alibaba.setOnClickListener { onSelect.invoke(1);dialog.dismiss() }
    view.img_deselect.setOnClickListener { dialog.dismiss() }

    val window = dialog.window
    window?.run {
        setGravity(Gravity.BOTTOM)
        attributes.width = DeviceUtils.getScreenWidthInt(ctx)
    }
    dialog.show()
    return dialog
}

/**
 * 添加回复内容或编辑回复内容
 */
fun showAddOrEditCommonly(ctx: Context, title: String = AApplication.getTxtString(R.string.new_common), text: String = "", sure: (Dialog, text: String) -> Unit = { _, _ -> }, cancel: (Dialog) -> Unit = { }): Dialog {
    // A text-entry dialog for adding or editing a reply. The sure and cancel callbacks get the
    // dialog and nothing here dismisses it, so with the default sure the dialog stays up until the
    // caller, cancel or the back key closes it.
    val view = LayoutInflater.from(ctx).inflate(R.layout.dialog_add_or_edit_commonly, null)
    val dialog = Dialog(ctx, R.style.dialogTransparent)
    dialog.setContentView(view)

    view?.run { run {
        // 设置标题
        tv_input_label.text = title
        // 设置默认输入文本
        et_input.setText(text)
        // Puts the cursor at the end of the prefilled text. The counter starts at that length out
        // of 300.
        et_input.setSelection(text.length)
        // 设置输入指示
        tv_input_indicator.text = "${text.length}/300"
        // setMaxLength limits input to 300 characters. Its callback fills the "*" in the warning
        // template with the value it is given and shows it as a toast.
        et_input.setMaxLength(300, {
            StandToastUtil.showNewMsg(ctx.getString(R.string.max_input_much_txt).replace("*", it.toString()))
        })
        et_input.addTextChangedListener(object : TextWatcher {
            /**
             * 该方法表示，文本中已有字符从 start 到 start + count 这一段已经替换完新的文本。
             */
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            /**
             * start 和 count 表示更改的文本从 start 开始，长度是 count ，replacement 是新的文本，长度是 after 。
             */
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            /**
             * 该方法表示文本 s 已经改变完成。
             */
            override fun afterTextChanged(s: Editable?) {
                // A null Editable counts as length 0. Clearing the field also goes through here,
                // so the counter resets to 0/300.
                tv_input_indicator.text = "${s?.length ?: 0}/300"
            }

        })
        // 清楚文本
        iv_clear_input.setOnClickListener {
            et_input.setText("")
        }
        // 确定
        btn_input_sure.setOnClickListener {
            // The text is passed as typed, without trimming or an emptiness check.
            sure.invoke(dialog, et_input.text.toString())
        }
        // 取消
        btn_input_cancel.setOnClickListener { cancel.invoke(dialog) }
    }}

    val window = dialog.window
    window?.run {
        // Uses 4/5 of the screen width. Gravity is left at the style's default.
        attributes.width = DeviceUtils.getScreenWidthInt(ctx) * 4 / 5
    }
    dialog.show()
    return dialog
}

/**
 * Shows SpeakerChatMenuPopup through XPopup with no shadow behind it, passing shownMenu through
 * and forwarding the chosen menu value to menuSelect.
 */
fun showSpeakerMsgMenu(context: Context, shownMenu: IntArray, menuSelect: (Int) -> Unit = { }) {
    XPopup.get(context).asCustom(SpeakerChatMenuPopup(context, shownMenu) { menuSelect(it) }).hasShadowBg(false).show()
}

/**
 * Formats this time relative to now. Same calendar day gives the time with an AM/PM marker, the
 * previous day adds a yesterday prefix, the same calendar year gives month and day, and anything
 * else gives the full date. A future day gives a negative span and falls through to the year
 * check.
 */
fun DateTime.semantics(): String {
    val today = DateTime.now()
    // roundFloorCopy cuts both times to midnight, so span counts calendar-day boundaries. 23:50 on
    // the previous day against 00:10 today gives 1, not 0.
    val span = Days.daysBetween(this.dayOfMonth().roundFloorCopy(), today.dayOfMonth().roundFloorCopy()).days
    // Both times are floored to the start of their year, so year is 0 only when both fall in the
    // same calendar year.
    val year = Years.yearsBetween(this.year().roundFloorCopy(), today.year().roundFloorCopy()).years
    return when {
        span == 0 -> {
            this.toString("ahh:mm")
        }
        span == 1 -> {
            this.toString("昨天 ahh:mm")
        }
        year == 0 -> {
            this.toString("MM月dd日 ahh:mm")
        }
        else -> {
            this.toString("yyyy年MM月dd日 ahh:mm")
        }
    }
}

/**
 * 显示组织会员过期提示
 */
fun Context.showOvertimeOrgTipDialog(orgExpireBean: OrgExpireResponse.OrgExpireBean) {
    // Nothing is shown when there is no current organisation.
    val orgInfo = User.currentOrg() ?: return

    val dialog = WiFiTipsDialog(this)
    dialog.setTitle("温馨提示")
    // The organisation name fills %s through String.format. The service phone is inserted earlier,
    // by Kotlin string templating.
    dialog.setInfo(String.format("您所在的 %s 组织会员已到期，您将暂时无法使用内容和推送功能。为了不影响您的正常使用，请联系客服协助处理续费开通事宜。 客服热线：${orgExpireBean.servicePhone}", orgInfo.orgName))
    dialog.setLeftVisibility(false)
    dialog.setRight("确定")
    // Only the right button remains visible, and it simply dismisses the dialog.
    dialog.setCallback { dialog.dismiss() }
    dialog.show()
}

/**
 * Returns the receiver unless it is null, in which case it returns def; for example, null or 5
 * gives 5 and 3 or 5 gives 3. def is evaluated even when it is not used.
 */
infix fun <T> T?.or(def: T) = this ?: def
