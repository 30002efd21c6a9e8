/*
 * Builds the app's pop-up dialogs as extension functions on Context: bottom sheets for picking a
 * mode, period, grade, class or subject, centred prompts with a go-to action, and two dialogs that
 * load a parent's children from the server before offering a choice. Each function inflates a
 * layout into a Dialog with the dialogTransparent style, fills a SelectSomethingAdapter or sets
 * texts by a type code, wires click listeners, then sizes and dims the window. The period, grade,
 * class and subject pickers report the selection from a dismiss listener, so their callback runs
 * on every dismissal. The children dialogs and the server-backed subject picker are shown from
 * network callbacks rather than right away, while the others are shown before they are returned.
 */
package com.xa.heard.utils.dialogs

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.R
import com.xa.heard.eventbus.LoadingStateEvent
import com.xa.heard.extension.gone
import com.xa.heard.extension.requestBackOver
import com.xa.heard.extension.setTextVis
import com.xa.heard.extension.vis
import com.xa.heard.ui.certification.adapter.SelectSomethingAdapter
import com.xa.heard.ui.questionbank.util.DisplayUtils
import com.xa.heard.utils.DeviceUtils
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.utils.rxjava.response.SearchOrgSubjectResponse
import com.xa.heard.utils.shared.DialogShared
import com.xa.heard.widget.recycleview.GridSpacingItemDecoration
import org.greenrobot.eventbus.EventBus

// 精通模式，随便听听模式
fun Context.dialogChooseMode(
    type: Int,
    mode: String,
    callback: (modes: List<SelectSomethingAdapter.SomethingBean>) -> Unit
): Dialog {
    // The layout is inflated with no parent, so its root layout params are not applied; the
    // dialog's size comes from the window attributes set near the end instead.
    val view = LayoutInflater.from(this)
        .inflate(R.layout.dialog_choose_something, null)
    val dialog = Dialog(this, R.style.dialogTransparent)
    val tvTitle = view.findViewById<TextView>(R.id.tv_title)
    val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
    val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
    // Only type 1 picks the practice modes with the listen_mode title; every other value, for
    // example 0 or 2, falls through to the learn modes with the tv_setting title.
    val modeLists = if (type == 1) {
        tvTitle.text = getString(R.string.listen_mode)
        ConstantDataUtil.getAllPracticeMode(this)
    } else {
        tvTitle.text = getString(R.string.tv_setting)
        ConstantDataUtil.getAllLearnMode(this)
    }
    // Pre-selects the first entry whose content equals mode. If no entry matches, nothing starts
    // selected, and if two entries share the text only the first is marked.
    modeLists.find { mode == it.content }?.isSelect = true

    val rv = view.findViewById<RecyclerView>(R.id.rv_center)
    RvUtil.initRvLinear(rv, this@dialogChooseMode)
    // The adapter works on modeLists itself, and getSelectSomething is read only when confirm is
    // tapped, so the callback gets whatever is selected at that moment.
    val adapter = SelectSomethingAdapter.SelectModeAdapter(modeLists)
    rv.adapter = adapter

    tvCancel.setOnClickListener {
        dialog.dismiss()
    }
    // The callback runs before the dialog closes. Cancel closes without calling it, so the caller
    // hears nothing when the user backs out.
    tvConfirm.setOnClickListener {
        callback(adapter.getSelectSomething())
        dialog.dismiss()
    }

    // Bottom gravity together with a width equal to the screen width makes the dialog a full-width
    // sheet along the bottom edge.
    dialog.window?.setGravity(Gravity.BOTTOM)
    dialog.setContentView(view)
    val win = dialog.window
    val lp = win?.attributes
    // The attributes width is an Int in pixels, so the screen width value is converted with toInt
    // before it is stored.
    lp?.width = DeviceUtils.getScreenWidth(this).toInt()
    lp?.dimAmount = 0.3f
    // The attributes are assigned back to the window so the new width and the 0.3 dim behind the
    // dialog take effect.
    dialog.window?.attributes = lp
    dialog.show()
    return dialog
}

/**
 * 家长选择学生
 */
fun Context.dialogChooseChildrenFollow(
    teacherId: String,
    teacherOrgId: String,
    childCountCallback: (students: List<FamilyUserResponse.StudentBean>) -> Unit = dialogChooseChildrenFollowCountCallback,
    callback: (students: List<FamilyUserResponse.StudentBean>) -> Unit
): Dialog {
    // Nothing in this function shows the dialog directly; the network result decides whether it
    // appears at all, or whether the count callback or a toast is used instead.
    val view = LayoutInflater.from(this)
            .inflate(R.layout.dialog_choose_children_get_task, null)
    val dialog = Dialog(this, R.style.dialogTransparent)
    val tvTitle = view.findViewById<TextView>(R.id.tv_title)
    val rv = view.findViewById<RecyclerView>(R.id.rv_center)
    val ivCancel = view.findViewById<ImageView>(R.id.iv_close_dialog)
    val tvCancel = view.findViewById<TextView>(R.id.tv_close)
    val tvConfirm = view.findViewById<TextView>(R.id.tv_open)
    val btnReRequest = view.findViewById<Button>(R.id.btn_re_request)
    // The adapter keeps a reference to this same list, so adding to it in the response callback
    // and then notifying the adapter is how rows reach the screen.
    val childrenList = ArrayList<FamilyUserResponse.StudentBean>()

    tvTitle.setText(R.string.choose_child_get_task)
    RvUtil.initRvLinear(rv, this@dialogChooseChildrenFollow)
    val adapter = SelectSomethingAdapter.SelectChildrenSecondAdapter(childrenList)
    rv.adapter = adapter

    // Guards dismiss so the local helper can be called whether or not the dialog is currently on
    // screen.
    fun dismissDialog() {
        if (dialog.isShowing) dialog.dismiss()
    }

    // Closes any visible dialog first, so a retry hides the old content, then posts
    // LoadingStateEvent(true) on the default EventBus for whatever screen shows a loading
    // indicator.
    fun requestFollowData() {
        dismissDialog()
        EventBus.getDefault().post(LoadingStateEvent(true))
        HttpUtil.user()
            .searchChildrenList("4", teacherId, teacherOrgId)
            .requestBackOver("", {
                // The first callback receives a Boolean. On false the loading indicator is turned
                // off, the list is hidden and the re-request button is shown, and the dialog is
                // shown so the user can retry; on true only the visibilities are swapped back.
                if (!it) {
                    EventBus.getDefault().post(LoadingStateEvent(false))
                    rv.gone()
                    btnReRequest.vis()
                    dialog.show()
                } else {
                    btnReRequest.gone()
                    rv.vis()
                }
            }, {
                EventBus.getDefault().post(LoadingStateEvent(false))
                // Children are ordered by tag in descending order; a null response or null data
                // becomes an empty list so the checks below still run.
                val data = it?.data?.sortedByDescending { b -> b.tag }
                    ?: ArrayList()
                // 只保留尚未关注的孩子
                childrenList.addAll(data.filter { c -> c.tag != "1" })
                adapter.notifyDataSetChanged()
                // Decides between callback, toast and dialog. Example: no children at all gives
                // childCountCallback an empty list; five children with one not yet followed gives
                // it that single child with no dialog; three children all tagged "1" leave the
                // list empty and show the all-followed toast; two unfollowed children show the
                // dialog.
                if (data.isEmpty() || childrenList.size == 1) {
                    dismissDialog()
                    childCountCallback(childrenList)
                } else {
                    if (childrenList.isEmpty()) {
                        dismissDialog()
                        StandToastUtil.showMsg(getString(R.string.all_children_followed))
                    } else {
                        dialog.show()
                    }
                }
            })
    }
    // The request is started here, before the click listeners and window settings below are
    // applied.
    requestFollowData()
    btnReRequest.setOnClickListener { requestFollowData() }
    ivCancel.setOnClickListener { dialog.dismiss() }
    tvCancel.setOnClickListener { dialog.dismiss() }
    // The dialog closes first and the callback receives the adapter's current selection
    // afterwards.
    tvConfirm.setOnClickListener {
        dialog.dismiss()
        callback(adapter.getSelectSomething())
    }

    // Unlike the mode sheet, this dialog is centred and both dimensions wrap the content.
    dialog.window?.setGravity(Gravity.CENTER)
    dialog.setContentView(view)
    val win = dialog.window
    val lp = win?.attributes
    lp?.width = ViewGroup.LayoutParams.WRAP_CONTENT
    lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
    lp?.dimAmount = 0.3f
    dialog.window?.attributes = lp
    // 此处只是组装
    return dialog
}
/**
 * No-op default, so callers that do not care about the one-or-none case can leave
 * childCountCallback out.
 */
private val dialogChooseChildrenFollowCountCallback = { _: List<FamilyUserResponse.StudentBean>-> }

/**
 * 家长选择学生取消关注
 */
fun Context.dialogChooseChildrenDisFollow(
    teacherId: String,
    teacherOrgId: String,
    childCountCallback: (students: List<FamilyUserResponse.StudentBean>) -> Unit = dialogChooseChildrenDisFollowCountCallback,
    callback: (students: List<FamilyUserResponse.StudentBean>) -> Unit
): Dialog {
    // Mirrors the follow dialog but keeps only children already followed and is laid out as a
    // full-width bottom sheet using the shared choose-something layout.
    val view = LayoutInflater.from(this)
        .inflate(R.layout.dialog_choose_something, null)
    val dialog = Dialog(this, R.style.dialogTransparent)
    // Shared with the adapter below; the response callback fills it, and confirm reads the
    // selection back through the adapter.
    val followedChildren = arrayListOf<FamilyUserResponse.StudentBean>()

    val tvTitle = view.findViewById<TextView>(R.id.tv_title)
    val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
    val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
    val btnReRequest = view.findViewById<Button>(R.id.btn_re_request)
    tvTitle.text = resources.getString(R.string.quit_follow)

    val rv = view.findViewById<RecyclerView>(R.id.rv_center)
    RvUtil.initRvLinear(rv, this@dialogChooseChildrenDisFollow)
    val adapter = SelectSomethingAdapter.SelectChildrenAdapter(true, followedChildren)
    rv.adapter = adapter

    fun dismissDialog() {
        if (dialog.isShowing) dialog.dismiss()
    }

    // Same sequence as the follow request: close, post LoadingStateEvent(true), fetch the
    // children, and either show the retry state or decide what to show from the data.
    fun requestDisFollowData() {
        dismissDialog()
        EventBus.getDefault().post(LoadingStateEvent(true))
        HttpUtil.user()
            .searchChildrenList("4", teacherId, teacherOrgId)
            .requestBackOver("", {
                if (!it) {
                    EventBus.getDefault().post(LoadingStateEvent(false))
                    rv.gone()
                    btnReRequest.vis()
                    dialog.show()
                } else {
                    btnReRequest.gone()
                    rv.vis()
                }
            }, {
                EventBus.getDefault().post(LoadingStateEvent(false))
                // Sorted by tag in descending order, with a null response or null data treated as
                // an empty list.
                val data = it?.data?.sortedByDescending { b -> b.tag }
                    ?: ArrayList()
                // 只保留已关注的孩子
                followedChildren.addAll(data.filter { c -> c.tag == "1" })
                // Example: four children with exactly one tagged "1" pass that child to
                // childCountCallback without showing the dialog; four children with none tagged
                // "1" show the all-disFollowed toast; two or more followed children show the
                // dialog.
                if (data.isEmpty() || followedChildren.size == 1) {
                    dismissDialog()
                    childCountCallback(followedChildren)
                } else {
                    if (followedChildren.isEmpty()) {
                        dismissDialog()
                        StandToastUtil.showMsg(getString(R.string.all_children_disFollowed))
                    } else {
                        dialog.show()
                    }
                }
            })
    }
    // Fires the first request while the dialog is being assembled; the re-request button repeats
    // it.
    requestDisFollowData()
    btnReRequest.setOnClickListener { requestDisFollowData() }
    tvCancel.setOnClickListener { dialog.dismiss() }
    // Here the callback runs before dismissal, the reverse of the follow dialog's confirm order.
    tvConfirm.setOnClickListener {
        callback(adapter.getSelectSomething())
        dialog.dismiss()
    }

    dialog.window?.setGravity(Gravity.BOTTOM)
    dialog.setContentView(view)
    val win = dialog.window
    val lp = win?.attributes
    // Full screen width at the bottom, dimmed to 0.3 behind.
    lp?.width = DeviceUtils.getScreenWidth(this).toInt()
    lp?.dimAmount = 0.3f
    dialog.window?.attributes = lp
    // 此处只是组装
    return dialog
}
/**
 * No-op default for childCountCallback when the caller omits it.
 */
private val dialogChooseChildrenDisFollowCountCallback = {_: List<FamilyUserResponse.StudentBean> -> }

/**
 * 确认是否关注老师 或 绑定好宝盒
 *
 */
fun Context.dialogShowMessageToDo(
    type: Int,
    title: String = "",
    content: String = "",
    subContent: String = "",
    checkText: String = "",
    checkBox: Boolean = true,
    checkBoxCallback: (isChecked: Boolean) -> Unit = dialogShowMessageToDoCheckBoxCallback,
    todoCallback: () -> Unit = dialogShowMessageToDoTodoCallback
): Dialog {
    // type picks a preset content block; title, content, subContent, checkText and checkBox are
    // read only by the -1 branch, and checkBoxCallback is invoked only there. Any other type
    // matches no branch, so the layout's own texts show and no click listeners are attached.
    val view = LayoutInflater.from(this)
            .inflate(R.layout.dialog_show_message_to_do, null)
    val dialog = Dialog(this, R.style.dialogTransparent)

    val tvTitle: TextView = view.findViewById(R.id.tv_title)
    val tvContent: TextView = view.findViewById(R.id.tv_content)
    val tvSubContent: TextView = view.findViewById(R.id.tv_sub_content)
    val tvGoTo: TextView = view.findViewById(R.id.tv_go_to)
    val ivCheckBoxIcon: ImageView = view.findViewById(R.id.iv_check_box_icon)
    val tvCheckBoxText: TextView = view.findViewById(R.id.tv_check_box_text)
    val viewCheck: View = view.findViewById(R.id.view_check)
    val ivClose: ImageView = view.findViewById(R.id.iv_close_dialog)
    when (type) {
        // 0 但有未关注的老师 去关注
        0 -> {
            tvTitle.setText(R.string.follow_teacher)
            tvContent.setText(R.string.go_to_follow_teacher)
            tvSubContent.setText(R.string.after_follow_teacher)
            tvSubContent.visibility = View.VISIBLE
            // The icon reflects the stored flag: icon_select while needFollowTeacherDialog is
            // true, icon_selected1 once it is false.
            ivCheckBoxIcon.setImageResource(if (DialogShared.needFollowTeacherDialog) R.mipmap.icon_select else R.mipmap.icon_selected1)
            tvCheckBoxText.setText(R.string.no_more_remind)
            // Each tap flips the flag in DialogShared at once, so the choice persists even if the
            // dialog is closed rather than confirmed.
            viewCheck.setOnClickListener {
                if (DialogShared.needFollowTeacherDialog) {
                    ivCheckBoxIcon.setImageResource(R.mipmap.icon_selected1)
                    DialogShared.needFollowTeacherDialog = false
                } else {
                    ivCheckBoxIcon.setImageResource(R.mipmap.icon_select)
                    DialogShared.needFollowTeacherDialog = true
                }
            }
            ivClose.setOnClickListener { dialog.dismiss() }
            // Dismisses first, then runs the caller's action; the close icon only dismisses.
            tvGoTo.setOnClickListener {
                dialog.dismiss()
                todoCallback()
            }
        }
        // 1 班级未绑定学生
        1 -> {
            tvTitle.setText(R.string.bind_student_message)
            tvContent.setText(R.string.go_to_bind_student_message)
            // The text is centred, and the sub-content and the whole check row are hidden because
            // this prompt has no remind option.
            tvContent.gravity = Gravity.CENTER_HORIZONTAL
            tvSubContent.visibility = View.GONE
            ivCheckBoxIcon.visibility = View.GONE
            tvCheckBoxText.visibility = View.GONE
            viewCheck.visibility = View.GONE
            ivClose.setOnClickListener { dialog.dismiss() }
            tvGoTo.setOnClickListener {
                dialog.dismiss()
                todoCallback()
            }
        }
        // 2 家长未绑盒子
        2 -> {
            tvTitle.setText(R.string.tv_binding_device)
            tvContent.setText(R.string.go_to_bind_box)
            tvSubContent.visibility = View.GONE
            // Same toggle pattern as type 0, driven by needBindBoxDialog, with the check area made
            // visible explicitly.
            ivCheckBoxIcon.setImageResource(if (DialogShared.needBindBoxDialog) R.mipmap.icon_select else R.mipmap.icon_selected1)
            tvCheckBoxText.setText(R.string.no_more_remind)
            viewCheck.visibility = View.VISIBLE
            viewCheck.setOnClickListener {
                if (DialogShared.needBindBoxDialog) {
                    ivCheckBoxIcon.setImageResource(R.mipmap.icon_selected1)
                    DialogShared.needBindBoxDialog = false
                } else {
                    ivCheckBoxIcon.setImageResource(R.mipmap.icon_select)
                    DialogShared.needBindBoxDialog = true
                }
            }
            ivClose.setOnClickListener { dialog.dismiss() }
            tvGoTo.setOnClickListener {
                dialog.dismiss()
                todoCallback()
            }
        }
        // 3 为VIP共享还没有申请VIP的
        3 -> {
            tvTitle.setText(R.string.scan_get_vip)
            tvContent.setText(R.string.scan_get_vip_tips)
            tvSubContent.visibility = View.GONE
            // Same toggle pattern, driven by needScanGetVipDialog.
            ivCheckBoxIcon.setImageResource(if (DialogShared.needScanGetVipDialog) R.mipmap.icon_select else R.mipmap.icon_selected1)
            tvCheckBoxText.setText(R.string.no_more_remind)
            viewCheck.setOnClickListener {
                if (DialogShared.needScanGetVipDialog) {
                    ivCheckBoxIcon.setImageResource(R.mipmap.icon_selected1)
                    DialogShared.needScanGetVipDialog = false
                } else {
                    ivCheckBoxIcon.setImageResource(R.mipmap.icon_select)
                    DialogShared.needScanGetVipDialog = true
                }
            }
            ivClose.setOnClickListener { dialog.dismiss() }
            tvGoTo.setOnClickListener {
                dialog.dismiss()
                todoCallback()
            }
        }
        // 4 未建立过家庭
        4 -> {
            tvTitle.setText(R.string.title_create_family)
            tvContent.setText(R.string.title_create_family_tips)
            tvSubContent.visibility = View.GONE
            // Icon state and toggle follow needCreateFamilyDialog, in the same way as the other
            // preset types.
            ivCheckBoxIcon.setImageResource(if (DialogShared.needCreateFamilyDialog) R.mipmap.icon_select else R.mipmap.icon_selected1)
            tvCheckBoxText.setText(R.string.no_more_remind)
            viewCheck.visibility = View.GONE
            viewCheck.setOnClickListener {
                if (DialogShared.needCreateFamilyDialog) {
                    ivCheckBoxIcon.setImageResource(R.mipmap.icon_selected1)
                    DialogShared.needCreateFamilyDialog = false
                } else {
                    ivCheckBoxIcon.setImageResource(R.mipmap.icon_select)
                    DialogShared.needCreateFamilyDialog = true
                }
            }
            ivClose.setOnClickListener { dialog.dismiss() }
            tvGoTo.setOnClickListener {
                dialog.dismiss()
                todoCallback()
            }
        }
        -1 -> {
            // Custom mode: the caller's title and content are shown as given.
            tvTitle.text = title
            tvContent.text = content
            // An empty subContent hides that line entirely instead of leaving a blank gap.
            if (TextUtils.isEmpty(subContent)) {
                tvSubContent.visibility = View.GONE
            } else {
                tvSubContent.text = subContent
                tvSubContent.visibility = View.VISIBLE
            }
            ivCheckBoxIcon.setImageResource(if (DialogShared.needFollowTeacherDialog) R.mipmap.icon_select else R.mipmap.icon_selected1)
            tvCheckBoxText.text = checkText
            // checkBox controls the icon, the label and the tappable area together, so the row is
            // either fully present or fully gone.
            if (checkBox) {
                ivCheckBoxIcon.visibility = View.VISIBLE
                tvCheckBoxText.visibility = View.VISIBLE
                viewCheck.visibility = View.VISIBLE
            } else {
                ivCheckBoxIcon.visibility = View.GONE
                tvCheckBoxText.visibility = View.GONE
                viewCheck.visibility = View.GONE
            }

            // The checked state lives only in this dialog instance and starts false each time; it
            // is not saved in DialogShared, and the caller learns of it only through
            // checkBoxCallback.
            var isChecked = false
            // Example: the first tap sets isChecked to true, shows icon_selected1 and calls
            // checkBoxCallback(true); a second tap returns to icon_select and calls
            // checkBoxCallback(false).
            fun checkBoxOperate() {
                if (isChecked) {
                    ivCheckBoxIcon.setImageResource(R.mipmap.icon_selected1)
                    checkBoxCallback(true)
                } else {
                    ivCheckBoxIcon.setImageResource(R.mipmap.icon_select)
                    checkBoxCallback(false)
                }
            }
            // Resets the icon to the unchecked image, replacing the flag-based image set above so
            // the picture matches isChecked starting as false.
            ivCheckBoxIcon.setImageResource(R.mipmap.icon_select)
            viewCheck.setOnClickListener {
                isChecked = !isChecked
                checkBoxOperate()
            }
            ivClose.setOnClickListener { dialog.dismiss() }
            tvGoTo.setOnClickListener {
                dialog.dismiss()
                todoCallback()
            }
        }
    }

    // Centred and wrapping its content in both dimensions, like the other message prompts.
    dialog.window?.setGravity(Gravity.CENTER)
    dialog.setContentView(view)
    val win = dialog.window
    val lp = win?.attributes
    lp?.width = WRAP_CONTENT
    lp?.height = WRAP_CONTENT
    lp?.dimAmount = 0.3f
    dialog.window?.attributes = lp
    dialog.show()
    return dialog
}

fun Context.dialogShowMessageToDoSecond(
    type: Int,
    title: String = "",
    content: String = "",
    leftText: String = "",
    rightText: String = "",
    leftCallBack: () -> Unit = dialogShowMessageToDoSecondLeftCallBack,
    rightCallback: () -> Unit = dialogShowMessageToDoSecondRightCallback,
): Dialog {
    // Two-button variant of the message prompt. Type 0 uses fixed texts and its left button only
    // dismisses, so leftCallBack is never called there; -1 takes all texts from the caller.
    val view = LayoutInflater.from(this)
        .inflate(R.layout.dialog_show_message_to_do_second, null)
    val dialog = Dialog(this, R.style.dialogTransparent)

    val tvTitle: TextView = view.findViewById(R.id.tv_title)
    val tvContent: TextView = view.findViewById(R.id.tv_content)

    val ivClose: ImageView = view.findViewById(R.id.iv_close_dialog)
    val tvLeft: TextView = view.findViewById(R.id.tv_close)
    val tvRight: TextView = view.findViewById(R.id.tv_open)
    when (type) {
        //去添加孩子
        0 -> {
            tvTitle.setText(R.string.add_child_title)
            tvContent.setText(R.string.add_child_tips)

            // Both button labels come from string resources in this preset; only the right button
            // runs a caller action.
            tvLeft.setText(R.string.dialog_wifiitps_left1)
            tvRight.setText(R.string.scan_sure)

            ivClose.setOnClickListener { dialog.dismiss() }
            tvLeft.setOnClickListener { dialog.dismiss() }
            tvRight.setOnClickListener {
                dialog.dismiss()
                rightCallback()
            }
        }
        -1 -> {
            tvTitle.setTextVis(title)
            tvContent.setTextVis(content)

            tvLeft.setTextVis(leftText)
            tvRight.setTextVis(rightText)
            // The divider between the buttons is shown only when both labels are non-empty.
            // Example: leftText empty and rightText non-empty gives View.GONE, leaving a single
            // button with no separator.
            view.findViewById<View>(R.id.view_v_line).visibility =
                if (!TextUtils.isEmpty(leftText) && !TextUtils.isEmpty(rightText)) View.VISIBLE else View.GONE

            ivClose.setOnClickListener { dialog.dismiss() }
            // Both buttons dismiss before running their callback, so the callback may open another
            // dialog without this one still showing.
            tvLeft.setOnClickListener {
                dialog.dismiss()
                leftCallBack()
            }
            tvRight.setOnClickListener {
                dialog.dismiss()
                rightCallback()
            }
        }
    }

    dialog.window?.setGravity(Gravity.CENTER)
    dialog.setContentView(view)
    val win = dialog.window
    val lp = win?.attributes
    lp?.width = WRAP_CONTENT
    lp?.height = WRAP_CONTENT
    lp?.dimAmount = 0.3f
    dialog.window?.attributes = lp
    dialog.show()
    return dialog
}

/**
 * 选择年段
 */
fun Context.dialogChoosePeriod(
    canMulti: Boolean,
    currPeriod: String,
    callback: (period: List<SelectSomethingAdapter.SomethingBean>) -> Unit
): Dialog {
    // Shares its layout with the grade, class and subject pickers; all four use a three-column
    // grid and report through the dismiss listener.
    val view = LayoutInflater.from(this)
        .inflate(R.layout.dialog_choose_period_grade_subject, null)
    val dialog = Dialog(this, R.style.dialogTransparent)
    val tvTitle = view.findViewById<TextView>(R.id.tv_title)
    val rv = view.findViewById<RecyclerView>(R.id.rv_center)
    val ivClose = view.findViewById<ImageView>(R.id.iv_close_dialog)

    val periodLists = ConstantDataUtil.getAllPeriod(this)
    // Marks the first period whose content equals currPeriod; an unmatched value leaves nothing
    // selected.
    periodLists.find { currPeriod == it.content }?.isSelect = true

    tvTitle.text = resources.getString(R.string.choose_period)
    RvUtil.initRvGrid(rv, this@dialogChoosePeriod, 3)
    // Spacing of 4dp is converted to pixels with the dialog's context before it is passed to the
    // decoration along with the column count of 3.
    rv.addItemDecoration(GridSpacingItemDecoration(3, DisplayUtils.dip2pxToInt(dialog.context, 4f), false))
    // toMutableList copies the list but keeps the same element objects, so the isSelect flag set
    // above is still visible to the adapter.
    val adapter = SelectSomethingAdapter.SelectPeriodAdapter(canMulti, periodLists.toMutableList())
    // Whenever the adapter reports a selection, the dialog is closed, which in turn triggers the
    // dismiss listener that delivers the result.
    adapter.setOnSelectedCallback {
        dialog.dismiss()
    }
    rv.adapter = adapter

    ivClose.setOnClickListener { dialog.dismiss() }
    // 这样可以使recycleView中多选点击事件不回调，只在dialog消失时统一回调
    dialog.setOnDismissListener {
        callback(adapter.getSelectSomething())
    }

    dialog.window?.setGravity(Gravity.BOTTOM)
    dialog.setContentView(view)
    val win = dialog.window
    val lp = win?.attributes
    // Full-width bottom sheet whose height wraps the grid.
    lp?.width = DeviceUtils.getScreenWidth(this).toInt()
    lp?.height = WRAP_CONTENT
    lp?.dimAmount = 0.3f
    dialog.window?.attributes = lp
    dialog.show()
    return dialog
}

/**
 * 选择年纪(根据年段显示对应年纪)
 */
fun Context.dialogChooseGrade(
    period: String,
    canMulti: Boolean,
    currGrades: List<String>,
    callback: (grade: List<SelectSomethingAdapter.SomethingBean>) -> Unit
): Dialog {
    val view = LayoutInflater.from(this)
        .inflate(R.layout.dialog_choose_period_grade_subject, null)
    val dialog = Dialog(this, R.style.dialogTransparent)
    val tvTitle = view.findViewById<TextView>(R.id.tv_title)
    val rv = view.findViewById<RecyclerView>(R.id.rv_center)
    val ivClose = view.findViewById<ImageView>(R.id.iv_close_dialog)

    // The grades offered depend on the period passed in.
    val gradeLists = ConstantDataUtil.getAllGrades(this, period)
    // Each entry of currGrades marks the first grade with the same content; entries with no match
    // are ignored, and an empty list leaves nothing selected.
    currGrades.forEach { curr -> gradeLists.find { curr == it.content }?.isSelect = true }

    tvTitle.text = resources.getString(R.string.choose_grade)
    RvUtil.initRvGrid(rv, this@dialogChooseGrade, 3)
    rv.addItemDecoration(GridSpacingItemDecoration(3, DisplayUtils.dip2pxToInt(dialog.context, 4f), false))
    // The adapter gets a new list holding the same grade objects, so the selections made above
    // carry over.
    val adapter = SelectSomethingAdapter.SelectGradeAdapter(canMulti, gradeLists.toMutableList())
    adapter.setOnSelectedCallback {
        dialog.dismiss()
    }
    rv.adapter = adapter

    ivClose.setOnClickListener { dialog.dismiss() }
    // 这样可以使recycleView中多选点击事件不回调，只在dialog消失时统一回调
    dialog.setOnDismissListener {
        callback(adapter.getSelectSomething())
    }

    dialog.window?.setGravity(Gravity.BOTTOM)
    dialog.setContentView(view)
    val win = dialog.window
    val lp = win?.attributes
    lp?.width = DeviceUtils.getScreenWidth(this).toInt()
    lp?.height = WRAP_CONTENT
    lp?.dimAmount = 0.3f
    dialog.window?.attributes = lp
    dialog.show()
    return dialog
}

/**
 * 选择班级
 */
fun Context.dialogChooseClass(
    canMulti: Boolean,
    currClasses: List<String>,
    callback: (grade: List<SelectSomethingAdapter.SomethingBean>) -> Unit
): Dialog {
    val view = LayoutInflater.from(this)
            .inflate(R.layout.dialog_choose_period_grade_subject, null)
    val dialog = Dialog(this, R.style.dialogTransparent)
    val tvTitle = view.findViewById<TextView>(R.id.tv_title)
    val rv = view.findViewById<RecyclerView>(R.id.rv_center)
    val ivClose = view.findViewById<ImageView>(R.id.iv_close_dialog)

    // Classes come from the same local constant source as the period and grade lists, with no
    // network request.
    val classes = ConstantDataUtil.getAllClasses(this)
    // Each current class marks the first class with equal content; unmatched names are skipped.
    currClasses.forEach { curr -> classes.find { curr == it.content }?.isSelect = true }

    tvTitle.text = resources.getString(R.string.choose_grade)
    RvUtil.initRvGrid(rv, this@dialogChooseClass, 3)
    rv.addItemDecoration(GridSpacingItemDecoration(3, DisplayUtils.dip2pxToInt(dialog.context, 4f), false))
    // When the adapter reports a selection it dismisses the dialog, and the listener below then
    // reports the result.
    val adapter = SelectSomethingAdapter.SelectClassAdapter(canMulti, classes.toMutableList())
    adapter.setOnSelectedCallback {
        dialog.dismiss()
    }
    rv.adapter = adapter

    ivClose.setOnClickListener { dialog.dismiss() }
    // 这样可以使recycleView中多选点击事件不回调，只在dialog消失时统一回调
    dialog.setOnDismissListener {
        callback(adapter.getSelectSomething())
    }

    dialog.window?.setGravity(Gravity.BOTTOM)
    dialog.setContentView(view)
    val win = dialog.window
    val lp = win?.attributes
    lp?.width = DeviceUtils.getScreenWidth(this).toInt()
    lp?.height = WRAP_CONTENT
    lp?.dimAmount = 0.3f
    dialog.window?.attributes = lp
    dialog.show()
    return dialog
}

/**
 * 选择学科
 */
fun Context.dialogChooseSubject(
    canMulti: Boolean,
    currSubjects: List<String>,
    callback: (grade: List<SearchOrgSubjectResponse.SubjectBean>) -> Unit,
    teacherOrgId: String? = null,
): Dialog {
    // Subjects come either from a local list when teacherOrgId is null or from the server for that
    // organisation; in the server case the dialog appears only after the response arrives.
    val view = LayoutInflater.from(this)
        .inflate(R.layout.dialog_choose_period_grade_subject, null)
    val dialog = Dialog(this, R.style.dialogTransparent)
    val tvTitle = view.findViewById<TextView>(R.id.tv_title)
    val rv = view.findViewById<RecyclerView>(R.id.rv_center)
    val ivClose = view.findViewById<ImageView>(R.id.iv_close_dialog)
    val btnReRequest = view.findViewById<Button>(R.id.btn_re_request)

    // Starts empty and is shared with the adapter; it is filled from one of the two sources below
    // before the adapter is notified.
    val subjectLists = arrayListOf<SearchOrgSubjectResponse.SubjectBean>()

    tvTitle.text = resources.getString(R.string.choose_subject)
    RvUtil.initRvGrid(rv, this@dialogChooseSubject, 3)
    rv.addItemDecoration(GridSpacingItemDecoration(3, DisplayUtils.dip2pxToInt(dialog.context, 4f), false))
    val adapter = SelectSomethingAdapter.SelectSubjectAdapter(canMulti, subjectLists)
    adapter.setOnSelectedCallback {
        dialog.dismiss()
    }
    rv.adapter = adapter

    ivClose.setOnClickListener { dialog.dismiss() }
    // 这样可以使recycleView中多选点击事件不回调，只在dialog消失时统一回调
    dialog.setOnDismissListener {
        callback(adapter.getSelectSomething())
    }

    dialog.window?.setGravity(Gravity.BOTTOM)
    dialog.setContentView(view)
    val win = dialog.window
    val lp = win?.attributes
    lp?.width = DeviceUtils.getScreenWidth(this).toInt()
    lp?.height = WRAP_CONTENT
    lp?.dimAmount = 0.3f
    dialog.window?.attributes = lp
    // The window is configured before this branch so both paths only need to fill the list and
    // show the dialog.
    if (teacherOrgId == null) {
        ConstantDataUtil.getAllSubjects(this).forEach {
            // Unlike the other pickers, every subject whose name appears in currSubjects is
            // marked, not only the first match.
            if (currSubjects.contains(it.subjectName)) it.isSelect = true
            subjectLists.add(it)
        }
        adapter.notifyDataSetChanged()
        dialog.show()
    } else {
        // Unlike the children dialogs, this request posts no LoadingStateEvent and does not
        // dismiss the dialog before retrying.
        fun requestSubjects() {
        // The first callback receives a Boolean: false shows the re-request button and hides the
        // list, then shows the dialog so the user can retry.
        HttpUtil.user().getSubjectData(teacherOrgId, "0", "1000").requestBackOver("获取学科", {
            if (!it) {
                btnReRequest.vis()
                rv.gone()
                dialog.show()
            } else {
                btnReRequest.gone()
                rv.vis()
            }
        }, { result ->
            if (result.ret && result.data != null) {
                // Reached only when ret is true and data is non-null; each returned subject is
                // pre-selected if its name is in currSubjects.
                result.data.items.forEach {
                    if (currSubjects.contains(it.subjectName)) it.isSelect = true
                    subjectLists.add(it)
                }
                adapter.notifyDataSetChanged()
            } else {
                // A response with ret false or null data is treated like a failed request: the
                // list is hidden and the re-request button is offered.
                btnReRequest.vis()
                rv.gone()
            }
            // Shown whether the data loaded or not, so the user sees either the subjects or the
            // retry state.
            dialog.show()
        })
        }
        requestSubjects()
        // The re-request button repeats the same request.
        btnReRequest.setOnClickListener { requestSubjects() }
    }
    // In the server path the dialog may not be on screen yet when it is returned.
    return dialog
}

/**
 * No-op defaults, so callers of the message prompt can omit the check-box and action callbacks.
 */
private val dialogShowMessageToDoCheckBoxCallback = { _: Boolean -> }
private val dialogShowMessageToDoTodoCallback = { }

/**
 * No-op defaults for the two-button prompt's left and right actions.
 */
private val dialogShowMessageToDoSecondLeftCallBack = {}
private val dialogShowMessageToDoSecondRightCallback = {}
