package com.xa.heard.extension

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.activity.PushToAudioActivity
import com.xa.heard.activity.SaveJiaobenResActivity
import com.xa.heard.activity.SaveRecordActivity
import com.xa.heard.model.network.BaseRes
import com.xa.heard.ui.school.activity.SaveTeacherResActivity
import com.xa.heard.utils.DeviceUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.util.ShareUtilKt
import com.xa.heard.utils.shared.User
import com.xa.heard.viewmodel.RecordViewModel
import com.xa.heard.widget.menu.SettingItem
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Builds and shows a bottom sheet of actions for one resource and returns it already shown. Which
 * rows appear depends on the flags and the user type, and several later steps override earlier
 * ones, so the order of the blocks below matters.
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
        // Submit is offered only to family users or to users whose org id is -1.
        view.findViewById<SettingItem>(R.id.si_menu_submit_res).visibility = if (User.isFamily() || User.orgId() == -1L)
            View.VISIBLE else View.GONE
    } else {
        view.findViewById<SettingItem>(R.id.si_menu_edit_res).visibility = View.GONE
        view.findViewById<SettingItem>(R.id.si_menu_del_res).visibility = View.GONE
        view.findViewById<SettingItem>(R.id.si_menu_submit_res).visibility = View.GONE
    }
    // Scripted resources can be edited even outside "my audio", so this overrides the GONE set
    // just above when inRecord is false.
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
        // Paid resources that have not been bought cannot be pushed. The dialog stays open so the
        // warning is seen next to the menu.
        if (isFreeOrBuy) {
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

    view.findViewById<SettingItem>(R.id.si_add_teacher_res).setOnClickListener {
        ShareUtilKt.teacherCollect(this, arrayOf(res))
    }
    // In the collection page this row cancels the collection instead of adding it. That matches
    // the label and icon swapped above.
    view.findViewById<SettingItem>(R.id.si_menu_add_collection).setOnClickListener(schoolResAddCollectionListener(inCollPage, res, dialog, isFreeOrBuy, this))
    view.findViewById<SettingItem>(R.id.si_menu_submit_res).setOnClickListener {
        ShareUtilKt.submitRes(this, res)
        dialog.dismiss()
    }
    view.findViewById<SettingItem>(R.id.si_menu_info).setOnClickListener {
        toDetail()
        dialog.dismiss()
    }
    view.findViewById<SettingItem>(R.id.si_menu_move_coll).setOnClickListener {
        // Uses the resource's current collection group, so it only makes sense inside the
        // collection page, the only place this row is shown.
        ShareUtilKt.moveColl(this, arrayOf(res), res.collInfo.groupId)
        dialog.dismiss()
    }
    view.findViewById<SettingItem>(R.id.si_menu_edit_res).setOnClickListener {
        if (isJbRes) {
            AnkoInternals.internalStartActivity(this, SaveJiaobenResActivity::class.java, arrayOf("record" to res, "group_id" to classifyId))
        } else
            AnkoInternals.internalStartActivity(this, SaveRecordActivity::class.java, arrayOf("record" to res))
        dialog.dismiss()
    }
    view.findViewById<SettingItem>(R.id.si_menu_share_res).setOnClickListener {
        if (isFreeOrBuy) {
            ShareUtilKt.share(this, res)
            dialog.dismiss()
        } else {
            ToastUtil.warn(AApplication.getTxtString(R.string.this_res_is_fee_res_please_buy))
        }
    }
    view.findViewById<SettingItem>(R.id.si_menu_del_res).setOnClickListener {
        RecordViewModel.deleteRecord(res.id, res.channel.channelId)
        dialog.dismiss()
    }
    // This block runs after the generic delete listener, so for a caller's own school resource it
    // replaces the local record delete with a server delete. It also forces the row visible even
    // when inRecord is false.
    if (isMyJiaobenRes) {
        view.findViewById<SettingItem>(R.id.si_menu_del_res).vis()
        view.findViewById<SettingItem>(R.id.si_menu_del_res).setOnClickListener {
            // Unlike the other actions, the dialog is not dismissed here. It closes only when the
            // server reports success; on failure it stays open and the error text is shown.
            request(HttpUtil.res().delteJbRes(res.id, classifyId), "教师  删除校本资源", callback = schoolResDeleteCallback(deleteSuccess, dialog))
        }
    }
    // A non-empty teacherId wins over every earlier rule. Delete and edit are hidden even when
    // inRecord, isJbRes or isMyJiaobenRes turned them on.
    if (teacherId.isNotEmpty()) {
        view.findViewById<SettingItem>(R.id.si_menu_del_res).gone()
        view.findViewById<SettingItem>(R.id.si_menu_edit_res).gone()
    }
    // The window is pinned to the bottom and widened to the full screen width. The change is made
    // on the attributes object itself before show().
    dialog.window
            ?.run {
                setGravity(Gravity.BOTTOM)
                var lp = attributes
                lp.width = DeviceUtils.getScreenWidthInt(this@showSchoolResMoreMenu)
            }
    dialog.show()
    return dialog
}

/**
 * Adapts the click handler to the (View) -> Unit shape expected by SettingItem's listener.
 */
private fun schoolResAddCollectionListener(inCollPage: Boolean, res: BaseRes, dialog: Dialog, isFreeOrBuy: Boolean, context: Context): (View) -> Unit {
    return {
        schoolResCollectionClick(inCollPage, res, dialog, isFreeOrBuy, context, it)
    }
}

/**
 * Cancelling an existing collection skips the paid check. Only adding a new collection requires
 * the resource to be free or bought.
 */
private fun schoolResCollectionClick(inCollPage: Boolean, res: BaseRes, dialog: Dialog, isFreeOrBuy: Boolean, context: Context, it: View) {
    if (inCollPage) {
        cancelCollect(res.collInfo.collId)
        dialog.dismiss()
    } else {
        if (isFreeOrBuy) {
            ShareUtilKt.collect(context, arrayOf(res))
            dialog.dismiss()
        } else {
            ToastUtil.warn(AApplication.getTxtString(R.string.this_res_is_fee_res_please_buy))
        }
    }
}

@JvmOverloads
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
        ShareUtilKt.submitRes(this, res)
        dialog.dismiss()
    }
    view.findViewById<SettingItem>(R.id.si_menu_info).setOnClickListener {
        toDetail()
        dialog.dismiss()
    }
    view.findViewById<SettingItem>(R.id.si_menu_move_coll).setOnClickListener {
        ShareUtilKt.moveColl(this, arrayOf(res), res.collInfo.groupId)
        dialog.dismiss()
    }
    view.findViewById<SettingItem>(R.id.si_menu_edit_res).setOnClickListener {
        AnkoInternals.internalStartActivity(this, SaveTeacherResActivity::class.java, arrayOf("record" to res))
        dialog.dismiss()
    }
    view.findViewById<SettingItem>(R.id.si_menu_share_res).setOnClickListener {
        ShareUtilKt.share(this, res)
        dialog.dismiss()
    }
    // This listener is replaced a few lines below, so a click here ends in the server-side teacher
    // delete.
    view.findViewById<SettingItem>(R.id.si_menu_del_res).setOnClickListener {
        RecordViewModel.deleteRecord(res.id, res.channel.channelId)
        dialog.dismiss()
    }
    view.findViewById<SettingItem>(R.id.si_menu_del_res).vis()
    view.findViewById<SettingItem>(R.id.si_menu_del_res).setOnClickListener {
        // The dialog is dismissed only after a successful delete, so it remains open on failure.
        request(HttpUtil.resource().delTeacherRes(res.id), "教师  删除资源", callback = teacherResDeleteCallback(deleteSuccess, dialog))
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
 * Teacher resources are collected through teacherCollect rather than collect, and no paid check is
 * made.
 */
private fun teacherResAddCollectionClick(inCollPage: Boolean, res: BaseRes, dialog: Dialog, context: Context, it: View) {
    if (inCollPage) {
        cancelCollect(res.collInfo.collId)
        dialog.dismiss()
    } else {

        ShareUtilKt.teacherCollect(context, arrayOf(res))
        dialog.dismiss()

    }
}

/**
 * Builds the response handler for a delete request. On success it runs the caller's refresh and
 * then closes the menu; otherwise it shows the server's description.
 */
private fun teacherResDeleteCallback(deleteSuccess: () -> Unit, dialog: Dialog): (BaseRes) -> Unit {
    return {
        if (it.success()) {
            deleteSuccess()
            dialog.dismiss()
        } else {
            ToastUtil.error(it.getDesc())
        }
    }
}

private fun schoolResDeleteCallback(deleteSuccess: () -> Unit, dialog: Dialog): (BaseRes) -> Unit {
    return {
        if (it.success()) {
            deleteSuccess()
            dialog.dismiss()
        } else {
            ToastUtil.error(it.getDesc())
        }
    }
}
