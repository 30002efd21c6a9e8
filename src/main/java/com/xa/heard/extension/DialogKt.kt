/*
 * Builds the resource "more" menus and the small picker and input dialogs used across the app.
 * Each one is an extension on Context that inflates a layout into a Dialog, wires its click
 * handlers, sizes the window and shows the dialog before returning it. The resource menus all
 * share dialog_res_more_menu and choose which SettingItem rows are visible from caller flags and
 * the current User role. Taps then go to the collect, share, move, submit, push and delete
 * helpers, or open edit screens. Inside each menu, later visibility and listener assignments
 * override earlier ones, so the order of the blocks sets the final state. With JvmName and
 * JvmMultifileClass, Java sees these functions as static members of DialogKt.
 */
@file:JvmName("DialogKt")
@file:JvmMultifileClass

package com.xa.heard.extension

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.xa.heard.AApplication
import com.xa.heard.AConstants
import com.xa.heard.R
import com.xa.heard.activity.PushToAudioActivity
import com.xa.heard.activity.SaveJiaobenResActivity
import com.xa.heard.activity.SaveRecordActivity
import com.xa.heard.eventbus.listentask.CreateOneResToTaskEvent
import com.xa.heard.model.network.BaseRes
import com.xa.heard.model.network.ResBean
import com.xa.heard.utils.DeviceUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.util.collect
import com.xa.heard.utils.rxjava.util.moveColl
import com.xa.heard.utils.rxjava.util.share
import com.xa.heard.utils.rxjava.util.submitRes
import com.xa.heard.utils.rxjava.util.teacherCollect
import com.xa.heard.utils.shared.User
import com.xa.heard.viewmodel.RecordViewModel
import com.xa.heard.widget.menu.SettingItem
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals
import com.xa.heard.ui.listeningtask.presenter.TeacherStudentPresenter
import com.xa.heard.utils.shared.task.StudyTaskShared
import kotlinx.android.synthetic.main.dialog_res_more_menu.view.*
import org.jetbrains.anko.startActivity
import com.xa.heard.ui.school.activity.SaveTeacherResActivity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.activity.CreateOrEditJiaobenDirActivity
import com.xa.heard.ui.mainlisten.activity.NewRecordTopicInfoActivity
import com.xa.heard.adapter.RecordTopicListAdapter
import com.xa.heard.adapter.TeacherContentGroupListAdapter
import com.xa.heard.eventbus.ChangeGroup
import com.xa.heard.eventbus.RefreshPlaylistDetail
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.model.network.RecordTopic
import com.xa.heard.utils.InputFilterUtils
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.QueryTeacherResContentResponse
import com.xa.heard.utils.rxjava.util.addResTeacher
import com.xa.heard.widget.ContainsEmojiEditText
import kotlin.math.roundToInt

@JvmOverloads
fun Context.showSchoolOrgResMoreMenu(
    res: BaseRes,
    play: () -> Unit,
    toDetail: () -> Unit,
    isFreeOrBuy: Boolean = false,
    inCollPage: Boolean = false,
    inRecord: Boolean = false,
    canUploadDevice: Boolean = false,
    isJbRes: Boolean = false,
    classifyId: String = "", // 校本资源传的分组ID
    isMyJiaobenRes: Boolean = false,//是否是教师自己的校本总资源
    deleteSuccess: () -> Unit = {},
    teacherId: String = "" //是否是校本资源统计明细的教师进来的那个资源库详情
): Dialog {
    val context = this
    // Inflated with no parent, so the root's layout attributes have nothing to apply to; the width
    // comes from the window sizing set just before show().
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_res_more_menu, null)
    val dialog = Dialog(context, R.style.dialogTransparent)
    dialog.setContentView(view)
    // On a collection page the add-collection row becomes a cancel-favorite row (icon and label
    // swapped) and the move-to-group row appears. The click handler in addCollectionClick reads
    // inCollPage again to pick the matching action.
    if (inCollPage) {
        view.findViewById<SettingItem>(R.id.si_menu_move_coll).visibility = View.VISIBLE
        view.findViewById<SettingItem>(R.id.si_menu_add_collection).icon =
            view.resources.getDrawable(R.drawable.more_icon_qxsc)
        view.findViewById<SettingItem>(R.id.si_menu_add_collection).label =
            AApplication.getTxtString(R.string.cancel_favorite)
    } else {
        view.findViewById<SettingItem>(R.id.si_menu_move_coll).visibility = View.GONE
        view.findViewById<SettingItem>(R.id.si_menu_add_collection).icon =
            view.resources.getDrawable(R.drawable.more_icon_sc)
        view.findViewById<SettingItem>(R.id.si_menu_add_collection).label =
            AApplication.getTxtString(R.string.add_favorite)
    }

    // Edit and delete are offered only in the recording case. Submit is further limited to family
    // users or an orgId of exactly -1, and a null orgId counts as not -1.
    if (inRecord) {
        view.findViewById<SettingItem>(R.id.si_menu_edit_res).visibility = View.VISIBLE
        view.findViewById<SettingItem>(R.id.si_menu_del_res).visibility = View.VISIBLE

        view.findViewById<SettingItem>(R.id.si_menu_submit_res).visibility =
            if ((User.isFamily() || User.orgId().let { it != null && it == -1L })) {
                View.VISIBLE
            } else {
                View.GONE
            }
    } else {
        view.findViewById<SettingItem>(R.id.si_menu_edit_res).visibility = View.GONE
        view.findViewById<SettingItem>(R.id.si_menu_del_res).visibility = View.GONE
        view.findViewById<SettingItem>(R.id.si_menu_submit_res).visibility = View.GONE
    }
    // Runs after the inRecord block, so a school-based resource keeps edit visible even when
    // inRecord is false. For example, inRecord=false and isJbRes=true leave edit visible and
    // delete hidden.
    if (isJbRes) {
        view.findViewById<SettingItem>(R.id.si_menu_edit_res).visibility = View.VISIBLE
    }


    //校本资源 也显示 制作录音演播任务
    if (User.isSchool() || User.isFamily()) {
        view.findViewById<SettingItem>(R.id.si_menu_create_task).visibility = View.VISIBLE
    } else {
        view.findViewById<SettingItem>(R.id.si_menu_create_task).visibility = View.GONE
    }
    // In this menu the add-to-teacher-resource row is hidden whatever the user's role, although a
    // listener is still attached to it further down.
    view.findViewById<SettingItem>(R.id.si_add_teacher_res).run {
        gone()
    }
    // Pushing to a speaker, creating a task, sharing and adding to favorites all require
    // isFreeOrBuy. When it is false a warning toast is shown and the dialog stays open, so the
    // user can pick another row.
    view.findViewById<SettingItem>(R.id.si_menu_push_speaker).setOnClickListener {
        if (isFreeOrBuy) {
            // The resource id goes into PushToAudioActivity's intent factory, and the dialog
            // closes only after the activity has been started.
            context.startActivity(PushToAudioActivity.initIntent(context, res.id))
            dialog.dismiss()
        } else {
            ToastUtil.warn(
                AApplication.getTxtString(
                    R.string.this_res_is_fee_res_please_buy
                )
            )
        }
    }

    view.findViewById<SettingItem>(R.id.si_menu_create_task).setOnClickListener {
        if (isFreeOrBuy) {
            // No screen is opened here. The task is handled by whoever subscribes to
            // CreateOneResToTaskEvent on the default EventBus, using the id and name carried in
            // the event.
            EventBus.getDefault().post(CreateOneResToTaskEvent(res.id, res.name))
            dialog.dismiss()
        } else {
            ToastUtil.warn(
                AApplication.getTxtString(
                    R.string.this_res_is_fee_res_please_buy
                )
            )
        }
    }

    view.findViewById<SettingItem>(R.id.si_menu_play).setOnClickListener {
        // Play and detail just run the caller's callbacks and close the dialog; what they do is
        // decided by the caller.
        play()
        dialog.dismiss()
    }

    //老师从教师需求进来 资源白名单
    view.findViewById<SettingItem>(R.id.si_add_teacher_res).run {
        setOnClickListener {
            // Unlike most rows, this one does not dismiss the dialog after teacherCollect.
            context.teacherCollect(res)
        }
    }
    view.findViewById<SettingItem>(R.id.si_menu_add_collection).setOnClickListener {
        // The cancel-versus-add decision and the fee check are made in addCollectionClick, which
        // also decides whether the dialog closes.
        addCollectionClick(
            inCollPage,
            res,
            dialog,
            isFreeOrBuy,
            context
        )
    }


    view.findViewById<SettingItem>(R.id.si_menu_submit_res).setOnClickListener {
        // Submitting does not check isFreeOrBuy; the row is only visible in the recording case set
        // above.
        context.submitRes(res)
        dialog.dismiss()
    }

    view.findViewById<SettingItem>(R.id.si_menu_info).setOnClickListener {
        toDetail()
        dialog.dismiss()
    }

    view.findViewById<SettingItem>(R.id.si_menu_move_coll).setOnClickListener {
        // The group id from collInfo is passed as the current group, so the move starts from the
        // group the resource is in now.
        context.moveColl(res, currGroupId = res.collInfo.groupId)
        dialog.dismiss()
    }
    view.findViewById<SettingItem>(R.id.si_menu_edit_res).setOnClickListener {

        // School-based resources open SaveJiaobenResActivity with the resource under record and
        // classifyId under group_id. Other recordings open SaveRecordActivity with the resource
        // under the same record key only.
        if (isJbRes) {

            AnkoInternals.internalStartActivity(context, SaveJiaobenResActivity::class.java, arrayOf(Pair("record", res), Pair("group_id", classifyId)))
        } else {
            AnkoInternals.internalStartActivity(context, SaveRecordActivity::class.java, arrayOf(Pair("record", res)))
        }
        dialog.dismiss()
    }
    view.findViewById<SettingItem>(R.id.si_menu_share_res).setOnClickListener {
        if (isFreeOrBuy) {
            context.share(res)
            dialog.dismiss()
        } else {
            ToastUtil.warn(
                AApplication.getTxtString(
                    R.string.this_res_is_fee_res_please_buy
                )
            )
        }
    }

    view.findViewById<SettingItem>(R.id.si_menu_del_res).setOnClickListener {
        // The default delete removes a recording through RecordViewModel by resource id and
        // channel id. The isMyJiaobenRes block below replaces it.
        RecordViewModel.deleteRecord(res.id, res.channel.channelId)
        dialog.dismiss()
    }

    //校本  教师主页进入他自己的资源详情
    if (isMyJiaobenRes) {
        view.findViewById<SettingItem>(R.id.si_menu_del_res).vis()
        view.findViewById<SettingItem>(R.id.si_menu_del_res).setOnClickListener {
            request(
                HttpUtil.res().delteJbRes(res.id, classifyId),
                "教师  删除校本资源"
            ) {
                // Runs the caller's deleteSuccess and then closes the dialog. The dialog is closed
                // only from inside this block, not at the moment of the tap.
                deleteSuccess()
                dialog.dismiss()
            }
        }
    }

    // 老师看自己的 不能删除
    if (teacherId.isNotEmpty()) {
        // This check runs last, so a non-empty teacherId hides edit and delete even if inRecord,
        // isJbRes or isMyJiaobenRes made them visible above.
        view.findViewById<SettingItem>(R.id.si_menu_del_res).gone()
        view.findViewById<SettingItem>(R.id.si_menu_edit_res).gone()
    }
    // The window is pinned to the bottom and stretched to the full screen width in pixels before
    // show(). Because window is null-checked, a dialog without one is shown at its style's default
    // size.
    dialog.window?.apply {
        setGravity(Gravity.BOTTOM)
        attributes.width = DeviceUtils.getScreenWidthInt(context)
    }
    dialog.show()

    // The shown dialog is returned so that callers can dismiss it themselves.
    return dialog
}

/**
 * 收藏 列表更多菜单
 */
private fun addCollectionClick(
    inCollPage: Boolean,
    res: BaseRes,
    dialog: Dialog,
    isFreeOrBuy: Boolean,
    context: Context
) {
    // On a collection page the tap cancels the existing favorite by its collId, with no fee check.
    // Elsewhere it adds one only for free or bought resources; otherwise it warns and leaves the
    // dialog open.
    if (inCollPage) {
        // cancelCollect gets no result callback here, so the dialog closes at once and the outcome
        // shows only through cancelCollect's own toasts and events.
        cancelCollect(res.collInfo.collId)
        dialog.dismiss()
    } else {
        if (isFreeOrBuy) {
            context.collect(res)
            dialog.dismiss()
        } else {
            ToastUtil.warn(
                AApplication.getTxtString(
                    R.string.this_res_is_fee_res_please_buy
                )
            )
        }
    }
}


/**
 * 右边更多菜单
 */
fun Context.showStudyTaskResMoreMenu(
    bean: ResBean.ItemsBean,
    id: Long,
    play: () -> Unit = {},
    toDetail: () -> Unit = {},
    inCollPage: Boolean = false,
    showMove: Boolean = true,
    inRecord: Boolean = false,
    canUploadDevice: Boolean = false,
    isJbRes: Boolean = false,
    classifyId: String = "", // 校本资源传的分组ID
    isMyJiaobenRes: Boolean = false,//是否是教师自己的校本总资源
    deleteSuccess: () -> Unit = {},
    teacherId: String = "" //是否是校本资源统计明细的教师进来的那个资源库详情
): Dialog {
    val context = this
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_res_more_menu, null)
    val dialog = Dialog(context, R.style.dialogTransparent)
    dialog.setContentView(view)
    // showMove decides whether the favorite row appears at all. The study-task overloads pass
    // fromStudy here, so the two-argument overload, which passes false, hides both the favorite
    // row and the move row.
    view.findViewById<SettingItem>(R.id.si_menu_add_collection).visibility =
        if (showMove) View.VISIBLE else View.GONE
    // This is a nested if, and the final else belongs to the outer showMove check because the
    // inner if already has its own else. When showMove is true, the favorite row's icon and label
    // follow inCollPage; when it is false, only the move row is hidden.
    if (showMove) if (inCollPage) {
        view.findViewById<SettingItem>(R.id.si_menu_add_collection).icon =
            view.resources.getDrawable(R.drawable.more_icon_qxsc)
        view.findViewById<SettingItem>(R.id.si_menu_add_collection).label =
            AApplication.getTxtString(R.string.cancel_favorite)
    } else {
        view.findViewById<SettingItem>(R.id.si_menu_add_collection).icon =
            view.resources.getDrawable(R.drawable.more_icon_sc)
        view.findViewById<SettingItem>(R.id.si_menu_add_collection).label =
            AApplication.getTxtString(R.string.add_favorite)
    } else {
        view.findViewById<SettingItem>(R.id.si_menu_move_coll).visibility = View.GONE
    }

    // Uses the same edit, delete and submit rule as the other menus, but the org test compares
    // against AConstants.MACROORG instead of a literal.
    if (inRecord) {
        view.findViewById<SettingItem>(R.id.si_menu_edit_res).visibility = View.VISIBLE
        view.findViewById<SettingItem>(R.id.si_menu_del_res).visibility = View.VISIBLE

        view.findViewById<SettingItem>(R.id.si_menu_submit_res).visibility =
            if ((User.isFamily() || User.orgId().let { it != null && it == AConstants.MACROORG.toLong() })) {
                View.VISIBLE
            } else {
                View.GONE
            }
    } else {
        view.findViewById<SettingItem>(R.id.si_menu_edit_res).visibility = View.GONE
        view.findViewById<SettingItem>(R.id.si_menu_del_res).visibility = View.GONE
        view.findViewById<SettingItem>(R.id.si_menu_submit_res).visibility = View.GONE
    }
    if (isJbRes) {
        view.findViewById<SettingItem>(R.id.si_menu_edit_res).visibility = View.VISIBLE
    }


    //校本资源 也显示 制作录音演播任务
    if (User.isSchool() || User.isFamily()) {
        view.findViewById<SettingItem>(R.id.si_menu_create_task).visibility = View.VISIBLE
    } else {
        view.findViewById<SettingItem>(R.id.si_menu_create_task).visibility = View.GONE
    }

    view.findViewById<SettingItem>(R.id.si_add_teacher_res).run {
        // In this menu the add-to-teacher-resource row is shown to teachers only.
        visibility = if (User.isTeacher()) View.VISIBLE else View.GONE
    }

    // Push and create-task use the id argument, not bean.res_id, and neither checks whether the
    // resource is free or bought.
    view.findViewById<SettingItem>(R.id.si_menu_push_speaker).setOnClickListener {
        context.startActivity(PushToAudioActivity.initIntent(context, id.toString()))
        dialog.dismiss()

    }

    view.findViewById<SettingItem>(R.id.si_menu_create_task).setOnClickListener {

        // The event carries id converted to a string, together with the bean's name.
        EventBus.getDefault().post(CreateOneResToTaskEvent(id.toString(), bean.name))
        dialog.dismiss()
    }

    view.findViewById<SettingItem>(R.id.si_menu_play).setOnClickListener {
        play()
        dialog.dismiss()
    }

    //老师从教师需求进来 资源白名单
    view.findViewById<SettingItem>(R.id.si_add_teacher_res).run {
        setOnClickListener {
        }
    }

    // Tapping the favorite row only closes the dialog; this menu sends no collect or cancel
    // request from it.
    view.findViewById<SettingItem>(R.id.si_menu_add_collection).setOnClickListener {
        dialog.dismiss()
    }

    view.findViewById<SettingItem>(R.id.si_menu_info).setOnClickListener {
        toDetail()
        dialog.dismiss()
    }

    // Set again after the showMove block, so the move row is visible whenever showMove is true,
    // even outside a collection page. For example, showMove=true with inCollPage=false gives an
    // add-favorite row plus a move row.
    view.findViewById<SettingItem>(R.id.si_menu_move_coll).visibility =
        if (showMove) View.VISIBLE else View.GONE
    view.findViewById<SettingItem>(R.id.si_menu_move_coll).setOnClickListener {
        // The bean is turned into a single resource object; both move and share work on it.
        bean.asBaseRes().run {
            // The current group passed is AConstants.FREE_CLASS as a string, not a group read from
            // the bean.
            context.moveColl(this, currGroupId = AConstants.FREE_CLASS.toString())
        }
        dialog.dismiss()
    }
    view.findViewById<SettingItem>(R.id.si_menu_edit_res).setOnClickListener {

        if (isJbRes) {

            // Unlike the BaseRes menus, the record extra here is the ItemsBean itself rather than
            // the converted BaseRes, so the edit screen receives that type.
            AnkoInternals.internalStartActivity(context, SaveJiaobenResActivity::class.java, arrayOf(Pair("record", bean), Pair("group_id", classifyId)))
        } else {
            AnkoInternals.internalStartActivity(context, SaveRecordActivity::class.java, arrayOf(Pair("record", bean)))
        }
        dialog.dismiss()
    }

    view.findViewById<SettingItem>(R.id.si_menu_share_res).setOnClickListener {
        // Sharing also uses the converted BaseRes, and it has no fee check.
        bean.asBaseRes().run {
            context.share(this)
        }
        dialog.dismiss()
    }

    view.findViewById<SettingItem>(R.id.si_menu_del_res).setOnClickListener {
        // The resource id comes straight from bean.res_id, while the channel id needs the bean
        // converted to a BaseRes.
        RecordViewModel.deleteRecord(bean.res_id, bean.asBaseRes().channel.channelId)
        dialog.dismiss()
    }

    //校本  教师主页进入他自己的资源详情
    if (isMyJiaobenRes) {
        // Replaces the delete listener above with the server delete of this school-based resource
        // from classifyId, identified by bean.res_id.
        view.findViewById<SettingItem>(R.id.si_menu_del_res).visibility = View.VISIBLE
        view.findViewById<SettingItem>(R.id.si_menu_del_res).setOnClickListener {
            request(
                HttpUtil.res().delteJbRes(bean.res_id, classifyId),
                "教师  删除校本资源"
            ) {
                deleteSuccess()
                dialog.dismiss()
            }
        }
    }

    // 老师看自己的 不能删除
    if (teacherId.isNotEmpty()) {
        // Runs last, so a non-empty teacherId hides edit and delete whatever the earlier flags
        // set.
        view.findViewById<SettingItem>(R.id.si_menu_del_res).gone()
        view.findViewById<SettingItem>(R.id.si_menu_edit_res).gone()
    }
    dialog.window?.apply {
        setGravity(Gravity.BOTTOM)
        attributes.width = DeviceUtils.getScreenWidthInt(context)
    }
    dialog.show()

    return dialog
}


/**
 * Builds the school-resource form of the shared menu. The visibility rules match the org menu,
 * except that the add-to-teacher-resource row is shown for school users and the create-task row
 * keeps the layout's own visibility and has no listener. inRecord and canUploadDevice default to
 * true, so a direct call with only the required arguments shows edit and delete. The positional
 * overloads at the end of the file pass false for both.
 */
fun Context.showSchoolResMoreMenu(
        res: BaseRes,
        play: () -> Unit,
        toDetail: () -> Unit,
        isFreeOrBuy: Boolean, inCollPage: Boolean = false,
        inRecord: Boolean = true,
        canUploadDevice: Boolean = true,
        isJbRes: Boolean = false, classifyId: String = "",
        isMyJiaobenRes: Boolean = false,
        //删除校本资源回调
        deleteSuccess: () -> Unit = {},
        teacherId: String = ""
): Dialog {
    val view = LayoutInflater.from(this).inflate(R.layout.dialog_res_more_menu, null)
    val dialog = Dialog(this, R.style.dialogTransparent)
    dialog.setContentView(view)
    //页面内收藏夹，将包含移动收藏夹按钮
    if (inCollPage) {
        view.findViewById<SettingItem>(R.id.si_menu_move_coll).visibility = View.VISIBLE
        view.findViewById<SettingItem>(R.id.si_menu_add_collection).setIcon(view.resources.getDrawable(R.drawable.more_icon_qxsc))
        view.findViewById<SettingItem>(R.id.si_menu_add_collection).setLabel(AApplication.getTxtString(R.string.cancel_favorite))
    } else {
        view.findViewById<SettingItem>(R.id.si_menu_move_coll).visibility = View.GONE
        view.findViewById<SettingItem>(R.id.si_menu_add_collection).setIcon(view.resources.getDrawable(R.drawable.more_icon_sc))
        view.findViewById<SettingItem>(R.id.si_menu_add_collection).setLabel(AApplication.getTxtString(R.string.add_favorite))
    }
    //我的音频 包含 编辑、删除 按钮，
    if (inRecord) {
        view.findViewById<SettingItem>(R.id.si_menu_edit_res).visibility = View.VISIBLE
        view.findViewById<SettingItem>(R.id.si_menu_del_res).visibility = View.VISIBLE
        // Using == on the nullable orgId handles null: a null org id is not -1, so submit stays
        // hidden unless the user is a family user.
        view.findViewById<SettingItem>(R.id.si_menu_submit_res).visibility = if (User.isFamily() || User.orgId() == -1L)
            View.VISIBLE else View.GONE
    } else {
        view.findViewById<SettingItem>(R.id.si_menu_edit_res).visibility = View.GONE
        view.findViewById<SettingItem>(R.id.si_menu_del_res).visibility = View.GONE
        view.findViewById<SettingItem>(R.id.si_menu_submit_res).visibility = View.GONE
    }
    if (isJbRes) {
        view.findViewById<SettingItem>(R.id.si_menu_edit_res).visibility = View.VISIBLE
    }
    //校本资源增加添加教案资源按钮
    if (User.isSchool()) {
        view.findViewById<SettingItem>(R.id.si_add_teacher_res).vis()
    } else {
        view.findViewById<SettingItem>(R.id.si_add_teacher_res).gone()
    }
    view.findViewById<SettingItem>(R.id.si_menu_push_speaker).setOnClickListener {
        if (isFreeOrBuy) {
            // Inside these lambdas this is still the Context receiver, because a lambda does not
            // rebind it, so the activity starts from the menu's own context.
            startActivity(PushToAudioActivity.initIntent(this, res.id))
            dialog.dismiss()
        } else {
            ToastUtil.warn(AApplication.getTxtString(R.string.this_res_is_fee_res_please_buy))
        }
    }
    view.findViewById<SettingItem>(R.id.si_menu_play).setOnClickListener {
        play()
        dialog.dismiss()
    }

    // This row does not dismiss the dialog, so the menu stays open after teacherCollect.
    view.findViewById<SettingItem>(R.id.si_add_teacher_res).setOnClickListener {
        this.teacherCollect(res)
    }
    // The listener is built by schoolResAddCollectionListener, which captures inCollPage, res,
    // dialog and isFreeOrBuy as they are at setup time.
    view.findViewById<SettingItem>(R.id.si_menu_add_collection).setOnClickListener(schoolResAddCollectionListener(inCollPage, res, dialog, isFreeOrBuy, this))
    view.findViewById<SettingItem>(R.id.si_menu_submit_res).setOnClickListener {
        this.submitRes(res)
        dialog.dismiss()
    }
    view.findViewById<SettingItem>(R.id.si_menu_info).setOnClickListener {
        toDetail()
        dialog.dismiss()
    }
    view.findViewById<SettingItem>(R.id.si_menu_move_coll).setOnClickListener {
        this.moveColl(res, currGroupId = res.collInfo.groupId)
        dialog.dismiss()
    }
    // As in the other menus, school-based resources go to SaveJiaobenResActivity with group_id and
    // all others go to SaveRecordActivity. The pairs built with to give the same extras as
    // Pair(...).
    view.findViewById<SettingItem>(R.id.si_menu_edit_res).setOnClickListener {
        if (isJbRes) {
            AnkoInternals.internalStartActivity(this, SaveJiaobenResActivity::class.java, arrayOf("record" to res, "group_id" to classifyId))
        } else
            AnkoInternals.internalStartActivity(this, SaveRecordActivity::class.java, arrayOf("record" to res))
        dialog.dismiss()
    }
    view.findViewById<SettingItem>(R.id.si_menu_share_res).setOnClickListener {
        if (isFreeOrBuy) {
            this.share(res)
            dialog.dismiss()
        } else {
            ToastUtil.warn(AApplication.getTxtString(R.string.this_res_is_fee_res_please_buy))
        }
    }
    view.findViewById<SettingItem>(R.id.si_menu_del_res).setOnClickListener {
        RecordViewModel.deleteRecord(res.id, res.channel.channelId)
        dialog.dismiss()
    }
    // Replaces the RecordViewModel delete listener with a server delete. The response is handled
    // by schoolResDeleteCallback, which closes the dialog only when ret is true.
    if (isMyJiaobenRes) {
        view.findViewById<SettingItem>(R.id.si_menu_del_res).vis()
        view.findViewById<SettingItem>(R.id.si_menu_del_res).setOnClickListener {
            request(HttpUtil.res().delteJbRes(res.id, classifyId), "教师  删除校本资源", success = schoolResDeleteCallback(deleteSuccess, dialog))
        }
    }
    if (teacherId.isNotEmpty()) {
        // Runs after every other visibility change, so teacherId has the final say over edit and
        // delete.
        view.findViewById<SettingItem>(R.id.si_menu_del_res).gone()
        view.findViewById<SettingItem>(R.id.si_menu_edit_res).gone()
    }
    dialog.window
            ?.run {
                setGravity(Gravity.BOTTOM)
                // attributes gives the window's layout params object, so setting lp.width changes
                // the width used when the dialog is shown just below.
                var lp = attributes
                lp.width = DeviceUtils.getScreenWidthInt(this@showSchoolResMoreMenu)
            }
    dialog.show()
    return dialog
}

/**
 * Wraps the collection click in a function value that setOnClickListener can take. The tapped view
 * is forwarded, but the click decision does not read it.
 */
private fun schoolResAddCollectionListener(inCollPage: Boolean, res: BaseRes, dialog: Dialog, isFreeOrBuy: Boolean, context: Context): (View) -> Unit {
    return {
        schoolResCollectionClick(inCollPage, res, dialog, isFreeOrBuy, context, it)
    }
}

/**
 * Makes the same decision as addCollectionClick: cancel by collId on a collection page; otherwise
 * collect only when free or bought, and warn and keep the dialog open when not.
 */
private fun schoolResCollectionClick(inCollPage: Boolean, res: BaseRes, dialog: Dialog, isFreeOrBuy: Boolean, context: Context, it: View) {
    if (inCollPage) {
        cancelCollect(res.collInfo.collId)
        dialog.dismiss()
    } else {
        if (isFreeOrBuy) {
            context.collect(res)
            dialog.dismiss()
        } else {
            ToastUtil.warn(AApplication.getTxtString(R.string.this_res_is_fee_res_please_buy))
        }
    }
}

/**
 * Builds the menu for a teacher's own resource. Edit is always shown and opens
 * SaveTeacherResActivity, and delete is always shown and goes to the server through delTeacherRes.
 * Push, share and favorite run without any fee check, since this function takes no fee flag. The
 * add-to-teacher-resource row is hidden, and the inRecord, isJbRes and teacherId rules of the
 * other menus do not apply.
 */
fun Context.showTeacherResMoreMenu(res: BaseRes,
                                   play: () -> Unit = {},
                                   toDetail: () -> Unit = {},
                                   inCollPage: Boolean = false,
                                   deleteSuccess: () -> Unit = {}): Dialog {
    val view = LayoutInflater.from(this).inflate(R.layout.dialog_res_more_menu, null)
    val dialog = Dialog(this, R.style.dialogTransparent)
    dialog.setContentView(view)
    //页面内收藏夹，将包含移动收藏夹按钮
    if (inCollPage) {
        view.findViewById<SettingItem>(R.id.si_menu_move_coll).visibility = View.VISIBLE
        view.findViewById<SettingItem>(R.id.si_menu_add_collection).setIcon(view.resources.getDrawable(R.drawable.more_icon_qxsc))
        view.findViewById<SettingItem>(R.id.si_menu_add_collection).setLabel(AApplication.getTxtString(R.string.cancel_favorite))
    } else {
        view.findViewById<SettingItem>(R.id.si_menu_move_coll).visibility = View.GONE
        view.findViewById<SettingItem>(R.id.si_menu_add_collection).setIcon(view.resources.getDrawable(R.drawable.more_icon_sc))
        view.findViewById<SettingItem>(R.id.si_menu_add_collection).setLabel(AApplication.getTxtString(R.string.add_favorite))
    }
    view.findViewById<SettingItem>(R.id.si_add_teacher_res).gone()
    view.findViewById<SettingItem>(R.id.si_menu_edit_res).vis()
    // Submit follows the same family-or-orgId-minus-one rule as the other menus, but here it does
    // not depend on a recording flag.
    view.findViewById<SettingItem>(R.id.si_menu_submit_res).visibility = if (User.isFamily() || User.orgId() == -1L)
        View.VISIBLE else View.GONE
    view.findViewById<SettingItem>(R.id.si_menu_push_speaker).setOnClickListener {

        startActivity(PushToAudioActivity.initIntent(this, res.id))
        dialog.dismiss()

    }
    view.findViewById<SettingItem>(R.id.si_menu_play).setOnClickListener {
        play()
        dialog.dismiss()
    }
    view.findViewById<SettingItem>(R.id.si_menu_add_collection).setOnClickListener {
        teacherResAddCollectionClick(inCollPage, res, dialog, this, it)

    }
    view.findViewById<SettingItem>(R.id.si_menu_submit_res).setOnClickListener {
        this.submitRes(res)
        dialog.dismiss()
    }
    view.findViewById<SettingItem>(R.id.si_menu_info).setOnClickListener {
        toDetail()
        dialog.dismiss()
    }
    view.findViewById<SettingItem>(R.id.si_menu_move_coll).setOnClickListener {
        this.moveColl(res, currGroupId = res.collInfo.groupId)
        dialog.dismiss()
    }
    view.findViewById<SettingItem>(R.id.si_menu_edit_res).setOnClickListener {
        AnkoInternals.internalStartActivity(this, SaveTeacherResActivity::class.java, arrayOf("record" to res))
        dialog.dismiss()
    }
    view.findViewById<SettingItem>(R.id.si_menu_share_res).setOnClickListener {
        this.share(res)
        dialog.dismiss()
    }
    // This listener is replaced at once by the one below, since a View holds a single click
    // listener; a tap ends up calling delTeacherRes.
    view.findViewById<SettingItem>(R.id.si_menu_del_res).setOnClickListener {
        RecordViewModel.deleteRecord(res.id, res.channel.channelId)
        dialog.dismiss()
    }
    view.findViewById<SettingItem>(R.id.si_menu_del_res).vis()
    view.findViewById<SettingItem>(R.id.si_menu_del_res).setOnClickListener {
        // teacherResDeleteCallback reads the response's ret to decide whether to run deleteSuccess
        // and close the dialog.
        request(HttpUtil.resource().delTeacherRes(res.id), "教师  删除资源", success = teacherResDeleteCallback(deleteSuccess, dialog))
    }
    dialog.window
            ?.run {
                setGravity(Gravity.BOTTOM)
                var lp = attributes
                lp.width = DeviceUtils.getScreenWidthInt(this@showTeacherResMoreMenu)
            }
    dialog.show()
    return dialog
}

/**
 * On a collection page the favorite is cancelled by collId; otherwise teacherCollect adds it, with
 * no fee check. Both paths close the dialog straight away, without waiting for the request.
 */
private fun teacherResAddCollectionClick(inCollPage: Boolean, res: BaseRes, dialog: Dialog, context: Context, it: View) {
    if (inCollPage) {
        cancelCollect(res.collInfo.collId)
        dialog.dismiss()
    } else {

        context.teacherCollect(res)
        dialog.dismiss()

    }
}

/**
 * Builds the result handler for the teacher delete request. When ret is true it calls the caller's
 * deleteSuccess and then closes the dialog. Otherwise it shows err_msg as an error toast and
 * leaves the dialog open, so the user can try again or back out.
 */
private fun teacherResDeleteCallback(deleteSuccess: () -> Unit, dialog: Dialog): (HttpResponse) -> Unit {
    return {
        if (it.ret) {
            deleteSuccess()
            dialog.dismiss()
        } else {
            ToastUtil.error(it.err_msg)
        }
    }
}

/**
 * Behaves like teacherResDeleteCallback, but for the school-based resource delete: ret true runs
 * deleteSuccess and then dismisses, otherwise err_msg is shown and the dialog stays open.
 */
private fun schoolResDeleteCallback(deleteSuccess: () -> Unit, dialog: Dialog): (HttpResponse) -> Unit {
    return {
        if (it.ret) {
            deleteSuccess()
            dialog.dismiss()
        } else {
            ToastUtil.error(it.err_msg)
        }
    }
}

/**
 * Shows a bottom sheet of teacher resource groups; tapping a group adds every given resource to it
 * through addResTeacher, using that group's id. moveColl changes only the title and the verb in
 * the result toast (移动 or 添加), and the same request is sent either way. The res vararg is passed
 * on with the spread operator, so one tap handles any number of resources.
 */
fun Context.showTeacherCollGroupDialog(
    groupList: ArrayList<QueryTeacherResContentResponse.DataBean>,
    moveColl: Boolean,
    vararg res: BaseRes
): Dialog {
    val rootView =
        LayoutInflater.from(this)
            .inflate(R.layout.dialog_coll_group, null)
    val addDialog = Dialog(this, R.style.dialogTransparent)
    addDialog.setContentView(rootView)
    rootView.findViewById<TextView>(R.id.tv_dialog_coll_group_title)
        .setText(if (moveColl) R.string.move_group else R.string.add_teacher_res_content)
    val tvAdd = rootView.findViewById<TextView>(R.id.tv_dialog_coll_group_add)
    // The create-group entry of the shared layout is hidden, so only existing groups can be chosen
    // here.
    tvAdd.gone()
    val listView = rootView.findViewById<RecyclerView>(R.id.rv_dialog_coll_group_list)
    listView.layoutManager = LinearLayoutManager(this)
    val adapter = TeacherContentGroupListAdapter(data = groupList)

    // Shows the move/add result for the chosen group and closes the dialog
    fun addCollResult(groupName: String): (Boolean) -> Unit = { success ->
        ToastUtil.tip(
            "${if (moveColl) "移动" else "添加"}到${groupName}${
                if (
                    success
                ) "成功" else "失败"
            }",
            R.drawable.icon_success
        )
        addDialog.dismiss()
    }

    // Each tap builds a new result callback bound to that group's name, so the toast names the
    // group actually tapped. For example, moving into a group named A shows 移动到A成功 on success;
    // either result then closes the dialog.
    adapter.click(item = {
        addResTeacher(it.rmsUserfileGroup.id, *res, result = addCollResult(it.rmsUserfileGroup.name))
    })
    listView.adapter = adapter
    addDialog.window?.apply {
        setGravity(Gravity.BOTTOM)
        // The height is half the screen height, rounded first and then halved with integer
        // division. A screen height of 1920.0 gives 1920 / 2 = 960 pixels, and an odd rounded
        // value loses its half pixel.
        attributes.height = DeviceUtils.getScreenHeight(this@showTeacherCollGroupDialog).roundToInt() / 2
        attributes.width = (DeviceUtils.getScreenWidthInt(this@showTeacherCollGroupDialog))
    }
    addDialog.show()
    return addDialog
}

/**
 * Asks for a new group name and passes the entered text to group; the dialog itself creates
 * nothing and sends no request.
 */
fun Context.createCollGroup(
    group: (String) -> Unit = {}
): Dialog {
    val rootView =
        LayoutInflater.from(this)
            .inflate(R.layout.dialog_create_group, null)
    val addDialog = Dialog(this, R.style.dialogTransparent)
    addDialog.setContentView(rootView)
    // The filter helper is given the same limit of 10 as the length limit set just below.
    InputFilterUtils.setEditTextInhibitInputSpaChat(rootView.findViewById(R.id.et_group_name), 10)
    // setMaxLength reports each change as current and max, which drive the counter; typing 3
    // characters shows 3/10.
    rootView.findViewById<ContainsEmojiEditText>(R.id.et_group_name)
        .setMaxLength(
            10
        ) { current, max ->
            rootView.findViewById<TextView>(R.id.tv_count_tip).text = "${current}/${max}"
        }
    rootView.findViewById<TextView>(R.id.tv_ensure).setOnClickListener {
        // Only null or empty text is rejected, and the check does not trim. On rejection the
        // warning is shown and the dialog stays open for another try.
        if (rootView.findViewById<ContainsEmojiEditText>(R.id.et_group_name).text.isNullOrEmpty()) {
            ToastUtil.warn(AApplication.getTxtString(R.string.input_group_name).toString(), 0)
            return@setOnClickListener
        }
        // The callback gets the raw text and runs before the dialog closes.
        group.invoke(
            rootView.findViewById<ContainsEmojiEditText>(R.id.et_group_name).text.toString()
        )
        addDialog.dismiss()
    }
    rootView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
        addDialog.dismiss()
    }
    // The clear control empties the field, and the counter follows through setMaxLength's
    // callback.
    rootView.findViewById<FrameLayout>(R.id.fl_delete).setOnClickListener {
        rootView.findViewById<ContainsEmojiEditText>(R.id.et_group_name).setText("")
    }
    addDialog.show()
    return addDialog
}

fun cancelCollect(
    collectId: String,
    cancelResult: (Boolean) -> Unit = {}
) {
    // Cancels one favorite by its collect id; get() does nothing, so the response body is never
    // used.
    Request.request(HttpUtil.resource().removeCollect(collectId), "取消收藏", object : Result<ResultBean<String>>() {

        override fun over(success: Boolean) {
            // The caller's cancelResult receives the outcome before the toast and the events, so
            // it sees failures too.
            cancelResult(success)
            if (success) {
                ToastUtil.show(R.string.cancel_favorite_success)
                // On success, RefreshPlaylistDetail and ChangeGroup are posted so that any
                // subscribers can reload their playlist and group data.
                EventBus.getDefault().post(RefreshPlaylistDetail())
                EventBus.getDefault().post(ChangeGroup())
            } else {
                ToastUtil.show(R.string.cancel_favorite_error)
            }
        }

        override fun get(value: ResultBean<String>) {
        }
    })
}

/**
 * @param fromGroupId 已有分组id
 * @param toGroupId 分组所移动的目标分组
 */
fun moveGroup(
    collId: String,
    newGroupName: String? = null,
    fromGroupId: String = "-1",
    toGroupId: String = "-1",
    result: (Boolean) -> Unit = {}
) {
    // Sends the move with the fixed type "R". A null newGroupName is sent as an empty string, and
    // both group ids default to "-1" when not given.
    Request.request(
        HttpUtil.res().collectMove(
            "R",
            collId,
            newGroupName ?: "",
            fromGroupId,
            toGroupId
        ),
        "移动分组",
        object : Result<HttpResponse>() {
            // Success is judged by value.ret, not by over(); refresh events go out only when ret
            // is true, and result always receives ret.
            override fun get(value: HttpResponse) {
                if (value.ret) {
                    EventBus.getDefault().post(ChangeGroup())
                    EventBus.getDefault().post(RefreshPlaylistDetail())
                }
                result(value.ret)
            }

            // The result callback is driven from get(); a failed request that never reaches get()
            // reports false here.
            override fun over(success: Boolean) {
                if (!success) {
                    result(false)
                }
            }
        }
    )
}



/**
 * 通用单行输入
 */
fun Context.singleInputDialog(
    title: String,
    initialText: String = "",
    maxLength: Int,
    onFinish: (String) -> Unit
): Dialog {
    val rootView =
        LayoutInflater.from(this).inflate(R.layout.dialog_single_input, null)
    val dlgManage = Dialog(this, R.style.dialogTransparent)
    dlgManage.setContentView(rootView)
    rootView.findViewById<TextView>(R.id.tv_single_input_label).text = title
    // The counter starts at 0 and is then refreshed by the watcher. Because the watcher is
    // attached before setText below, the initial text updates it as well: initialText "abc" with
    // maxLength 20 shows 3/20.
    rootView.findViewById<TextView>(R.id.tv_single_input_indicator).text = "0/$maxLength"
    val editText = rootView.findViewById<EditText>(R.id.et_single_input)
    // The filter helper gets maxLength too, so the field and the counter work from the same limit.
    InputFilterUtils.setEditTextInfoStringCHNENNUM(editText, maxLength, true)
    editText.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(charsequence: CharSequence?, i: Int, j: Int, k: Int) {}

        override fun onTextChanged(s: CharSequence?, i: Int, j: Int, k: Int) {}

        override fun afterTextChanged(s: Editable?) {
            rootView.findViewById<TextView>(R.id.tv_single_input_indicator).text =
                "${s?.toString()?.length ?: 0}/$maxLength"
        }
    })
    // The title doubles as the hint, which shows when the field is empty.
    editText.hint = title
    editText.setText(initialText)
    // The initial text is fully selected, so typing replaces it instead of adding to it.
    editText.selectAll()
    rootView.findViewById<TextView>(R.id.btn_single_input_cancel)
        .setOnClickListener {
            // Uses cancel() rather than dismiss(), so any cancel listener on the dialog fires;
            // onFinish is not called on this path.
            dlgManage.cancel()
        }
    rootView.findViewById<TextView>(R.id.btn_single_input_sure)
        .setOnClickListener {
            // onFinish gets the untrimmed text, which may be empty, and the dialog closes after
            // onFinish returns.
            onFinish(rootView.findViewById<EditText>(R.id.et_single_input).text.toString())
            dlgManage.dismiss()
        }
    rootView.findViewById<ImageView>(R.id.iv_single_clear_input).setOnClickListener {
        rootView.findViewById<EditText>(R.id.et_single_input).setText("")
    }
    dlgManage.window?.apply {
        // Four fifths of the screen width, multiplying before dividing: 1080 * 4 / 5 = 864 pixels.
        attributes.width =
            (DeviceUtils.getScreenWidthInt(this@singleInputDialog) * 4) / 5
    }
    dlgManage.show()
    return dlgManage
}

fun Context.singleInputDialogOther(
    title: String,
    hintText: String = "",
    initText: String = "",
    maxLength: Int,
    filer: (EditText) -> Unit,
    onFinish: (String) -> Unit
): Dialog {
    // Same dialog as singleInputDialog, but the caller installs its own input rules through filer,
    // the hint is set apart from the title, and the initial text is not selected.
    val rootView =
        LayoutInflater.from(this).inflate(R.layout.dialog_single_input, null)
    val dlgManage = Dialog(this, R.style.dialogTransparent)
    dlgManage.setContentView(rootView)
    rootView.findViewById<TextView>(R.id.tv_single_input_label).text = title
    rootView.findViewById<TextView>(R.id.tv_single_input_indicator).text = "0/$maxLength"
    val editText = rootView.findViewById<EditText>(R.id.et_single_input)
    // filer runs before setText, so any input filter it adds also applies to initText.
    filer(editText)
    editText.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(charsequence: CharSequence?, i: Int, j: Int, k: Int) {}

        override fun onTextChanged(s: CharSequence?, i: Int, j: Int, k: Int) {}

        override fun afterTextChanged(s: Editable?) {
            rootView.findViewById<TextView>(R.id.tv_single_input_indicator).text =
                "${s?.toString()?.length ?: 0}/$maxLength"
        }
    })
    editText.hint = hintText
    // Set after the watcher is attached, so the counter shows initText's length right away.
    editText.setText(initText)
    rootView.findViewById<TextView>(R.id.btn_single_input_cancel)
        .setOnClickListener {
            // cancel() triggers any cancel listener and skips onFinish.
            dlgManage.cancel()
        }
    rootView.findViewById<TextView>(R.id.btn_single_input_sure)
        .setOnClickListener {
            // The text is passed on without trimming or an empty check.
            onFinish(rootView.findViewById<EditText>(R.id.et_single_input).text.toString())
            dlgManage.dismiss()
        }
    rootView.findViewById<ImageView>(R.id.iv_single_clear_input).setOnClickListener {
        rootView.findViewById<EditText>(R.id.et_single_input).setText("")
    }
    dlgManage.window?.apply {
        attributes.width =
            (DeviceUtils.getScreenWidthInt(this@singleInputDialogOther) * 4) / 5
    }
    dlgManage.show()
    return dlgManage
}

fun Context.showTopicGroupDialog(
    topicList: List<RecordTopic>,
    isRecord: Boolean = true,
    onSelect: (topic: RecordTopic) -> Unit,
): Dialog {
    // Shows a half-height bottom sheet of topics. Picking one calls onSelect and closes the sheet,
    // while the add entry opens a creation screen instead.
    val rootView =
        LayoutInflater.from(this)
            .inflate(R.layout.dialog_record_topic_group, null)
    val dlgManage = Dialog(this, R.style.dialogTransparent)
    dlgManage.setContentView(rootView)
    val tvAdd = rootView.findViewById<TextView>(R.id.tv_dialog_topic_group_add)
    // Opens the new topic screen (a record topic, or a school resource folder) and closes the
    // picker; the new topic is not delivered through onSelect on this path.
    tvAdd.setOnClickListener {
        startActivity(
            Intent(this, if (isRecord) NewRecordTopicInfoActivity::class.java else CreateOrEditJiaobenDirActivity::class.java)
                .putExtra("isRecord", isRecord)
        )
        dlgManage.dismiss()
    }
    val listView = rootView.findViewById<RecyclerView>(R.id.rv_dialog_topic_group_list)
    listView.layoutManager = LinearLayoutManager(this)
    val adapter = RecordTopicListAdapter(topicList, false)
    // onSelect runs before the dismiss, with the tapped topic.
    adapter.onClick(onItemClick = {
        onSelect(it)
        dlgManage.dismiss()
    })
    listView.adapter = adapter
    dlgManage.window?.apply {
        setGravity(Gravity.BOTTOM)
        // Half the screen height, computed as in the teacher group dialog: a height of 1920.0
        // gives 960 pixels.
        attributes.height = DeviceUtils.getScreenHeight(this@showTopicGroupDialog).roundToInt() / 2
        attributes.width = (DeviceUtils.getScreenWidthInt(this@showTopicGroupDialog))
    }
    dlgManage.show()
    return dlgManage
}

// Shorter overloads of the school, study-task, teacher-channel and teacher-resource menu dialogs.
// Each one forwards to the full menu function and fills the missing arguments with their defaults.

fun Context.showSchoolResMoreMenu(
    res: BaseRes,
    play: (() -> Unit),
): Dialog {
    // Defaults passed here: toDetail does nothing, all five flags are false, classifyId is the
    // empty string, rrescontroller is false, deleteSuccess does nothing and teacherId is empty.
    return showSchoolResMoreMenu(res,play,{},false,false,false,false,false,"",false,{},"")
}

/**
 * With toDetail supplied the info row runs it. Every flag is still false, so push, share and
 * add-favorite only show the paid-resource warning.
 */
fun Context.showSchoolResMoreMenu(
    res: BaseRes,
    play: (() -> Unit),
    toDetail: (() -> Unit)
): Dialog {
    return showSchoolResMoreMenu(res,play,toDetail,false,false,false,false,false,"",false,{},"")
}


fun Context.showSchoolResMoreMenu(
    res: BaseRes,
    play: (() -> Unit),
    toDetail: (() -> Unit),
    isCatalogue: Boolean
): Dialog {
    // isCatalogue goes into the isFreeOrBuy slot, so true lets push, share and add-favorite act
    // instead of warning.
    return showSchoolResMoreMenu(res,play,toDetail,isCatalogue,false,false,false,false,"",false,{},"")
}


fun Context.showSchoolResMoreMenu(
    res: BaseRes,
    play: (() -> Unit),
    toDetail: (() -> Unit),
    isCatalogue: Boolean,
    fromStudy:Boolean
): Dialog {
    // fromStudy goes into the inCollPage slot. True swaps the favorite row to cancel-favorite and
    // shows the move row, and both then work from res.collInfo.
    return showSchoolResMoreMenu(res,play,toDetail,isCatalogue,fromStudy,false,false,false,"",false,{},"")
}


fun Context.showSchoolResMoreMenu(
    res: BaseRes,
    play: (() -> Unit),
    toDetail: (() -> Unit),
    isCatalogue: Boolean,
    fromStudy: Boolean,
    istransfer:Boolean
): Dialog {
    // istransfer goes into the inRecord slot. True shows edit and delete, and also submit for
    // family users or an orgId of -1.
    return showSchoolResMoreMenu(res,play,toDetail,isCatalogue,fromStudy,istransfer,false,false,"",false,{},"")
}


fun Context.showSchoolResMoreMenu(
    res: BaseRes,
    play: (() -> Unit),
    toDetail: (() -> Unit),
    isCatalogue: Boolean,
    fromStudy: Boolean,
    istransfer: Boolean,
    isParentInfo: Boolean
): Dialog {
    // isParentInfo is passed in the canUploadDevice slot.
    return showSchoolResMoreMenu(res,play,toDetail,isCatalogue,fromStudy,istransfer,isParentInfo,false,"",false,{},"")
}


fun Context.showSchoolResMoreMenu(
    res: BaseRes,
    play: (() -> Unit),
    toDetail: (() -> Unit),
    isCatalogue: Boolean,
    fromStudy: Boolean,
    istransfer: Boolean,
    isParentInfo: Boolean,
    isFlockbuyKc: Boolean
): Dialog {
    // isFlockbuyKc goes into the isJbRes slot. True keeps edit visible and makes it open
    // SaveJiaobenResActivity, here with an empty group_id since classifyId is still empty.
    return showSchoolResMoreMenu(res,play,toDetail,isCatalogue,fromStudy,istransfer,isParentInfo,isFlockbuyKc,"",false,{},"")
}


fun Context.showSchoolResMoreMenu(
    res: BaseRes,
    play: (() -> Unit),
    toDetail: (() -> Unit),
    isCatalogue: Boolean,
    fromStudy: Boolean,
    istransfer: Boolean,
    isParentInfo: Boolean,
    isFlockbuyKc: Boolean,
    classifyId: String
): Dialog {
    // classifyId becomes the group_id extra of the school-based edit screen and the group argument
    // of the server delete.
    return showSchoolResMoreMenu(res,play,toDetail,isCatalogue,fromStudy,istransfer,isParentInfo,isFlockbuyKc,classifyId,false,{},"")
}


fun Context.showSchoolResMoreMenu(
    res: BaseRes,
    play: (() -> Unit),
    toDetail: (() -> Unit),
    isCatalogue: Boolean,
    fromStudy: Boolean,
    istransfer: Boolean,
    isParentInfo: Boolean,
    isFlockbuyKc: Boolean,
    classifyId: String,
    rrescontroller: Boolean
): Dialog {
    // rrescontroller goes into the isMyJiaobenRes slot, so true shows delete and sends it to
    // delteJbRes. With deleteSuccess still a no-op, a successful delete only closes the dialog.
    return showSchoolResMoreMenu(res,play,toDetail,isCatalogue,fromStudy,istransfer,isParentInfo,isFlockbuyKc,classifyId,rrescontroller,{},"")
}


fun Context.showSchoolResMoreMenu(
    res: BaseRes,
    play: (() -> Unit),
    toDetail: (() -> Unit),
    isCatalogue: Boolean,
    fromStudy: Boolean,
    istransfer: Boolean,
    isParentInfo: Boolean,
    isFlockbuyKc: Boolean,
    classifyId: String,
    rrescontroller: Boolean,
    deleteSuccess:(()->Unit)
): Dialog {
    // teacherId is always empty from every overload in this file; only a direct call to the full
    // function can supply it.
    return showSchoolResMoreMenu(res,play,toDetail,isCatalogue,fromStudy,istransfer,isParentInfo,isFlockbuyKc,classifyId,rrescontroller,deleteSuccess,"")
}


fun Context.showStudyTaskResMoreMenu(res: ResBean.ItemsBean,
                             taskId: Long): Dialog {
    // Passes false for showMove, while the full function defaults it to true, so this shortest
    // form hides both the favorite and move rows. play and toDetail are no-ops.
    return showStudyTaskResMoreMenu(res,taskId,{},{},false,false,false,false,false,"",false,{},"")
}


fun Context.showStudyTaskResMoreMenu(res: ResBean.ItemsBean,
                             taskId: Long,
                             play: (() -> Unit)): Dialog {
    return showStudyTaskResMoreMenu(res,taskId,play,{},false,false,false,false,false,"",false,{},"")
}


fun Context.showStudyTaskResMoreMenu(res: ResBean.ItemsBean,
                             taskId: Long,
                             play: (() -> Unit),
                             toDetail: (() -> Unit)): Dialog {
    return showStudyTaskResMoreMenu(res,taskId,play,toDetail,false,false,false,false,false,"",false,{},"")
}


fun Context.showStudyTaskResMoreMenu(res: ResBean.ItemsBean,
                             taskId: Long,
                             play: (() -> Unit),
                             toDetail: (() -> Unit),
                             isCatalogue: Boolean): Dialog {
    // isCatalogue goes into the inCollPage slot, but showMove is still false here, so the favorite
    // row it would relabel stays hidden.
    return showStudyTaskResMoreMenu(res,taskId,play,toDetail,isCatalogue,false,false,false,false,"",false,{},"")
}


fun Context.showStudyTaskResMoreMenu(res: ResBean.ItemsBean,
                             taskId: Long,
                             play: (() -> Unit),
                             toDetail: (() -> Unit),
                             isCatalogue: Boolean,
                             fromStudy:Boolean): Dialog {
    // fromStudy goes into the showMove slot. True shows the favorite row and the move row, and the
    // move row moves the resource with AConstants.FREE_CLASS as its current group.
    return showStudyTaskResMoreMenu(res,taskId,play,toDetail,isCatalogue,fromStudy,false,false,false,"",false,{},"")
}


fun Context.showStudyTaskResMoreMenu(res: ResBean.ItemsBean,
                             taskId: Long,
                             play: (() -> Unit),
                             toDetail: (() -> Unit),
                             isCatalogue: Boolean,
                             fromStudy: Boolean,
                             istransfer:Boolean): Dialog {
    // istransfer goes into the inRecord slot, which shows edit and delete, plus submit for family
    // users or the MACROORG org.
    return showStudyTaskResMoreMenu(res,taskId,play,toDetail,isCatalogue,fromStudy,istransfer,false,false,"",false,{},"")
}


fun Context.showStudyTaskResMoreMenu(res: ResBean.ItemsBean,
                             taskId: Long,
                             play: (() -> Unit),
                             toDetail: (() -> Unit),
                             isCatalogue: Boolean,
                             fromStudy: Boolean,
                             istransfer: Boolean,
                             isParentInfo: Boolean): Dialog {
    // isParentInfo is passed in the canUploadDevice slot.
    return showStudyTaskResMoreMenu(res,taskId,play,toDetail,isCatalogue,fromStudy,istransfer,isParentInfo,false,"",false,{},"")
}


fun Context.showStudyTaskResMoreMenu(res: ResBean.ItemsBean,
                             taskId: Long,
                             play: (() -> Unit),
                             toDetail: (() -> Unit),
                             isCatalogue: Boolean,
                             fromStudy: Boolean,
                             istransfer: Boolean,
                             isParentInfo: Boolean,
                             isFlockbuy: Boolean): Dialog {
    // isFlockbuy goes into the isJbRes slot, so edit opens SaveJiaobenResActivity with the bean
    // and an empty group_id.
    return showStudyTaskResMoreMenu(res,taskId,play,toDetail,isCatalogue,fromStudy,istransfer,isParentInfo,isFlockbuy,"",false,{},"")
}


fun Context.showStudyTaskResMoreMenu(res: ResBean.ItemsBean,
                             taskId: Long,
                             play: (() -> Unit),
                             toDetail: (() -> Unit),
                             isCatalogue: Boolean,
                             fromStudy: Boolean,
                             istransfer: Boolean,
                             isParentInfo: Boolean,
                             isFlockbuy: Boolean,
                             classifyId: String): Dialog {
    // classifyId becomes the group_id extra and the group argument of the server delete.
    return showStudyTaskResMoreMenu(res,taskId,play,toDetail,isCatalogue,fromStudy,istransfer,isParentInfo,isFlockbuy,classifyId,false,{},"")
}


fun Context.showStudyTaskResMoreMenu(res: ResBean.ItemsBean,
                             taskId: Long,
                             play: (() -> Unit),
                             toDetail: (() -> Unit),
                             isCatalogue: Boolean,
                             fromStudy: Boolean,
                             istransfer: Boolean,
                             isParentInfo: Boolean,
                             isFlockbuy: Boolean,
                             classifyId: String,
                             rrescontroller: Boolean): Dialog {
    // rrescontroller goes into the isMyJiaobenRes slot, so delete calls delteJbRes with
    // bean.res_id and classifyId; deleteSuccess is a no-op.
    return showStudyTaskResMoreMenu(res,taskId,play,toDetail,isCatalogue,fromStudy,istransfer,isParentInfo,isFlockbuy,classifyId,rrescontroller,{},"")
}


fun Context.showStudyTaskResMoreMenu(res: ResBean.ItemsBean,
                             taskId: Long,
                             play: (() -> Unit),
                             toDetail: (() -> Unit),
                             isCatalogue: Boolean,
                             fromStudy: Boolean,
                             istransfer: Boolean,
                             isParentInfo: Boolean,
                             isFlockbuy: Boolean,
                             classifyId: String,
                             rrescontroller: Boolean,
                             deleteSuccess: (() -> Unit)): Dialog {
    // Longest study-task overload; the thirteenth argument (teacherId) is left empty, as in every other
    // overload of this chain.
    return showStudyTaskResMoreMenu(res,taskId,play,toDetail,isCatalogue,fromStudy,istransfer,isParentInfo,isFlockbuy,classifyId,rrescontroller,deleteSuccess,"")
}


fun Context.showTeacherChannelMore(shelf: Boolean): Dialog {
    // All three actions and delete become no-ops, so only the shelf state
    // reaches the dialog.
    return showTeacherChannelMore(shelf,{},{},{},{})
}


fun Context.showTeacherChannelMore(shelf: Boolean,addschool: (() -> Unit)): Dialog {
    // Only shelf and addschool are forwarded; the three remaining function arguments are empty
    // lambdas.
    return showTeacherChannelMore(shelf,addschool,{},{},{})
}


fun Context.showTeacherChannelMore(shelf: Boolean, addschool: (() -> Unit),allow: (() -> Unit)): Dialog {
    // shelf, addschool and allow are forwarded, and the last two function arguments are empty
    // lambdas.
    return showTeacherChannelMore(shelf,addschool,allow,{},{})
}


fun Context.showTeacherChannelMore(shelf: Boolean,addschool: (() -> Unit), allow: (() -> Unit),edit: (() -> Unit)): Dialog {
    // Even with every action supplied, delete is still a no-op.
    return showTeacherChannelMore(shelf,addschool,allow,edit,{})
}


/**
 * Teacher-resource chain: play and toDetail default to no-ops, shelf defaults to false and
 * deleteSuccess is a no-op.
 */
fun Context.showTeacherResMoreMenu(res: BaseRes): Dialog {
    return showTeacherResMoreMenu(res,{},{},false,{})
}


fun Context.showTeacherResMoreMenu(res: BaseRes,
                          play:(() -> Unit)): Dialog {
    // Only play is supplied, so the info row just closes the dialog.
    return showTeacherResMoreMenu(res,play,{},false,{})
}


fun Context.showTeacherResMoreMenu(res: BaseRes,
                          play:(() -> Unit),
                          toDetail: (() -> Unit)): Dialog {
    return showTeacherResMoreMenu(res,play,toDetail,false,{})
}


fun Context.showTeacherResMoreMenu(res: BaseRes,
                          play:(() -> Unit),
                          toDetail: (() -> Unit),
                          shelf: Boolean): Dialog {
    // shelf goes into the inCollPage slot. True shows cancel-favorite and the move row, and a
    // favorite tap then cancels by res.collInfo.collId.
    return showTeacherResMoreMenu(res,play,toDetail,shelf,{})
}
