package com.xa.heard.extension

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.activity.CreateOrEditJiaobenDirActivity
import com.xa.heard.model.network.BaseRes
import com.xa.heard.model.network.RecordTopic
import com.xa.heard.ui.mainlisten.activity.NewRecordTopicInfoActivity
import com.xa.heard.utils.DeviceUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.viewmodel.RecordViewModel
import com.xa.heard.widget.menu.SettingGroup
import com.xa.heard.widget.menu.SettingItem
import org.jetbrains.anko.startActivity


/**
 * Starts the create screen when needCreate is true and the edit-directory screen otherwise, then
 * closes the dialog so it does not stay above the new screen.
 */
private fun showTopicGroupDialogClick(needCreate: Boolean, context: Context, dialog: Dialog,
                                      view: View) {
    if (needCreate) {
        context.startActivity<NewRecordTopicInfoActivity>()
    } else {
        context.startActivity<CreateOrEditJiaobenDirActivity>()
    }
    dialog.dismiss()

}

/**
 * Builds and shows a bottom menu for one topic, with an optional school item and then edit and
 * delete. The dialog is already showing when it is returned; callers may keep it to dismiss it
 * themselves.
 */
fun Context.recordTopicMenu(topic: RecordTopic, canAddToSchool: Boolean = false,
                            onChange: () -> Unit = {}): Dialog {
    val dialog = Dialog(this, R.style.dialogTransparent)



    //加入/移出学校资源
    val addToSchool = SettingItem(this)
    // An atSchool value of exactly 1 means the topic is already in school resources, so the item
    // offers removal. Any other value offers adding. The same test picks the label and, on click,
    // the request.
    addToSchool.setIcon(if (topic.atSchool == 1L) addToSchool.resources.getDrawable(
            R.drawable.school_icon_quxiao)
    else addToSchool.resources.getDrawable(R.drawable.school_icon_tj))
    // The top-rounded background goes on whichever item is first in the group. This is the school
    // item when it is shown, otherwise edit (see below). Keep the two conditions opposite each
    // other.
    if (canAddToSchool) {
        addToSchool.setMenuBackgournd(addToSchool.resources.getDrawable(
                R.drawable.bottom_menu_top))
    }
    addToSchool.label = if (topic.atSchool == 1L) AApplication.getTxtString(
            R.string.cancel_add_school_res) else AApplication.getTxtString(R.string.add_school_res)
    addToSchool.setShowArrow(false)


    //编辑
    val edit = SettingItem(this)
    edit.setIcon(edit.resources.getDrawable(R.drawable.more_icon_bj))
    // The exact opposite of the school item's condition, so only one item ever gets the
    // top-rounded background.
    if (!canAddToSchool) {
        edit.setMenuBackgournd(edit.resources.getDrawable(R.drawable.bottom_menu_top))
    }
    edit.label = AApplication.getTxtString(R.string.edit)
    edit.setShowArrow(false)

    //删除
    val delete = SettingItem(this)
    delete.setIcon(delete.resources.getDrawable(R.drawable.more_icon_del))
    delete.label = AApplication.getTxtString(R.string.delete)
    delete.setShowArrow(false)

    val group = SettingGroup(this)
    group.setShowDivider(true)
    group.setHideTitle(true)
    group.setShowWhenNoItem(false)
    // The school item is still built and given a click listener when hidden, but it is only
    // reachable when added here. Adding order is display order.
    if (canAddToSchool) {
        group.addView(addToSchool)
    }
    group.addView(edit)
    group.addView(delete)
    // atSchool is read when the item is clicked, not when the menu is built. It reflects the topic
    // object as it is at that moment.
    addToSchool.setOnClickListener {
        if (topic.atSchool == 1L) {
            // The dialog closes only in succ. If the request fails, the menu stays open and
            // onChange is not called.
            Request.request(HttpUtil.record().removeFromSchool(topic.id.toString()), "",
                    object : Result<Any>() {
                        override fun succ(o: Any?) {
                            // onChange runs before dismiss so the caller can refresh while the
                            // menu is still attached.
                            onChange()
                            dialog.dismiss()
                        }
                    })
        } else {
            Request.request(HttpUtil.record().addToSchool(topic.id.toString()), "",
                    object : Result<Any>() {
                        override fun succ(o: Any?) {
                            onChange()
                            dialog.dismiss()
                        }
                    })
        }
    }
    edit.setOnClickListener {
        // The topic is passed under the key "topic". The receiving screen must read the same key
        // to open in edit mode instead of create mode.
        startActivity<NewRecordTopicInfoActivity>("topic" to topic)
        dialog.dismiss()
    }
    delete.setOnClickListener {
        // Unlike the school item, this dismisses at once without waiting for the delete result.
        // The empty lambda means nothing here reacts to success, and onChange is not called.
        RecordViewModel.deleteTopic(topic.id.toString(), {})
        dialog.dismiss()
    }
    dialog.setContentView(group)
    // The window is null if the dialog has no window. In that case the menu keeps the default
    // gravity and width.
    dialog.window?.let {
        it.setGravity(Gravity.BOTTOM)
        val param = it.attributes
        // Full screen width, so the bottom-anchored menu spans edge to edge.
        param.width = DeviceUtils.getScreenWidthInt(this)
    }

    // Showing happens inside the builder, so the returned dialog must not be shown again.
    dialog.show()
    return dialog
}


/**
 * Each overload forwards to showChannelMoreWithDefaults with positional arguments, passing null
 * for every callback it does not take. Adding or reordering parameters there means updating every
 * overload in step.
 */
fun Context.showChannelMore(needBackground: Boolean, id: String): Dialog {
    return showChannelMoreWithDefaults(this,
            needBackground,
            id,
            null,
            null,
            null,
            null)
}

/**
 * Same as the shorter form, with special set and allow and edit left null.
 */
fun Context.showChannelMore(needBackground: Boolean, id: String,
                            special: () -> Unit): Dialog {
    return showChannelMoreWithDefaults(this,
            needBackground,
            id,
            special,
            null,
            null,
            null)
}

/**
 * Same as the shorter forms, with edit and the last slot left null.
 */
fun Context.showChannelMore(needBackground: Boolean, id: String,
                            special: () -> Unit,
                            allow: () -> Unit): Dialog {
    return showChannelMoreWithDefaults(this,
            needBackground,
            id,
            special,
            allow,
            null,
            null)
}

/**
 * The longest public form. The final argument is null in every overload shown, so callers cannot
 * set it from here.
 */
fun Context.showChannelMore(needBackground: Boolean, id: String,
                            special: () -> Unit,
                            allow: () -> Unit,
                            edit: () -> Unit): Dialog {
    return showChannelMoreWithDefaults(this,
            needBackground,
            id,
            special,
            allow,
            edit,
            null)
}


/**
 * Overloads of increasing length all forward to showResMoreMenuWithDefaults. Anything not given
 * defaults to null for callbacks and classifyId, and to false for every flag. Arguments are
 * positional, so the order here must match the target exactly.
 */
fun Context.showResMoreMenu(res: BaseRes): Dialog {
    return showResMoreMenuWithDefaults(this,
            res,
            null,
            null,
            false,
            false,
            false,
            false,
            false,
            null,
            false,
            null,
            null)
}

/**
 * Only play is set; detail, flags and callbacks take their defaults.
 */
fun Context.showResMoreMenu(res: BaseRes,
                            play: () -> Unit): Dialog {
    return showResMoreMenuWithDefaults(this,
            res,
            play,
            null,
            false,
            false,
            false,
            false,
            false,
            null,
            false,
            null,
            null)
}

fun Context.showResMoreMenu(res: BaseRes,
                            play: () -> Unit, toDetail: () -> Unit): Dialog {
    return showResMoreMenuWithDefaults(this,
            res,
            play,
            toDetail,
            false,
            false,
            false,
            false,
            false,
            null,
            false,
            null,
            null)
}

/**
 * needCollect is the first flag. The flags that follow keep the order del, report, top, school.
 */
fun Context.showResMoreMenu(res: BaseRes,
                            play: () -> Unit, toDetail: () -> Unit,
                            needCollect: Boolean): Dialog {
    return showResMoreMenuWithDefaults(this,
            res,
            play,
            toDetail,
            needCollect,
            false,
            false,
            false,
            false,
            null,
            false,
            null,
            null)
}

fun Context.showResMoreMenu(res: BaseRes,
                            play: () -> Unit, toDetail: () -> Unit,
                            needCollect: Boolean, needDel: Boolean): Dialog {
    return showResMoreMenuWithDefaults(this,
            res,
            play,
            toDetail,
            needCollect,
            needDel,
            false,
            false,
            false,
            null,
            false,
            null,
            null)
}

fun Context.showResMoreMenu(res: BaseRes,
                            play: () -> Unit, toDetail: () -> Unit,
                            needCollect: Boolean, needDel: Boolean, needReport: Boolean): Dialog {
    return showResMoreMenuWithDefaults(this,
            res,
            play,
            toDetail,
            needCollect,
            needDel,
            needReport,
            false,
            false,
            null,
            false,
            null,
            null)
}

fun Context.showResMoreMenu(res: BaseRes,
                            play: () -> Unit, toDetail: () -> Unit,
                            needCollect: Boolean, needDel: Boolean,
                            needReport: Boolean, needTop: Boolean): Dialog {
    return showResMoreMenuWithDefaults(this,
            res,
            play,
            toDetail,
            needCollect,
            needDel,
            needReport,
            needTop,
            false,
            null,
            false,
            null,
            null)
}

fun Context.showResMoreMenu(res: BaseRes, play: () -> Unit,
                            toDetail: () -> Unit, needCollect: Boolean, needDel: Boolean,
                            needReport: Boolean, needTop: Boolean,
                            needSchool: Boolean): Dialog {
    return showResMoreMenuWithDefaults(this,
            res,
            play,
            toDetail,
            needCollect,
            needDel,
            needReport,
            needTop,
            needSchool,
            null,
            false,
            null,
            null)
}

/**
 * classifyId is the only String. Shorter overloads pass null for it, so the target must accept
 * null.
 */
fun Context.showResMoreMenu(res: BaseRes, play: () -> Unit,
                            toDetail: () -> Unit, needCollect: Boolean,
                            needDel: Boolean, needReport: Boolean,
                            needTop: Boolean, needSchool: Boolean,
                            classifyId: String): Dialog {
    return showResMoreMenuWithDefaults(this,
            res,
            play,
            toDetail,
            needCollect,
            needDel,
            needReport,
            needTop,
            needSchool,
            classifyId,
            false,
            null,
            null)
}

fun Context.showResMoreMenu(res: BaseRes, play: () -> Unit,
                            toDetail: () -> Unit, needCollect: Boolean,
                            needDel: Boolean, needReport: Boolean, needTop: Boolean,
                            needSchool: Boolean, classifyId: String,
                            isCanEdit: Boolean): Dialog {
    return showResMoreMenuWithDefaults(this,
            res,
            play,
            toDetail,
            needCollect,
            needDel,
            needReport,
            needTop,
            needSchool,
            classifyId,
            isCanEdit,
            null,
            null)
}

/**
 * The longest public form. The last argument is null in every overload shown.
 */
fun Context.showResMoreMenu(res: BaseRes, play: () -> Unit,
                            toDetail: () -> Unit, needCollect: Boolean,
                            needDel: Boolean, needReport: Boolean,
                            needTop: Boolean, needSchool: Boolean,
                            classifyId: String, isCanEdit: Boolean,
                            deleteSuccess: () -> Unit): Dialog {
    return showResMoreMenuWithDefaults(this,
            res,
            play,
            toDetail,
            needCollect,
            needDel,
            needReport,
            needTop,
            needSchool,
            classifyId,
            isCanEdit,
            deleteSuccess,
            null)
}


/**
 * Same overload ladder as showResMoreMenu, forwarding to showSchoolOrgResMoreMenuWithDefaults with
 * identical defaults and argument order. Change both ladders together if the parameter list
 * changes.
 */
fun Context.showSchoolOrgResMoreMenu(res: BaseRes): Dialog {
    return showSchoolOrgResMoreMenuWithDefaults(this,
            res,
            null,
            null,
            false,
            false,
            false,
            false,
            false,
            null,
            false,
            null,
            null)
}

fun Context.showSchoolOrgResMoreMenu(res: BaseRes,
                                     play: () -> Unit): Dialog {
    return showSchoolOrgResMoreMenuWithDefaults(this,
            res,
            play,
            null,
            false,
            false,
            false,
            false,
            false,
            null,
            false,
            null,
            null)
}

fun Context.showSchoolOrgResMoreMenu(res: BaseRes,
                                     play: () -> Unit, toDetail: () -> Unit): Dialog {
    return showSchoolOrgResMoreMenuWithDefaults(this,
            res,
            play,
            toDetail,
            false,
            false,
            false,
            false,
            false,
            null,
            false,
            null,
            null)
}

fun Context.showSchoolOrgResMoreMenu(res: BaseRes,
                                     play: () -> Unit, toDetail: () -> Unit,
                                     needCollect: Boolean): Dialog {
    return showSchoolOrgResMoreMenuWithDefaults(this,
            res,
            play,
            toDetail,
            needCollect,
            false,
            false,
            false,
            false,
            null,
            false,
            null,
            null)
}

fun Context.showSchoolOrgResMoreMenu(res: BaseRes,
                                     play: () -> Unit, toDetail: () -> Unit,
                                     needCollect: Boolean, needDel: Boolean): Dialog {
    return showSchoolOrgResMoreMenuWithDefaults(this,
            res,
            play,
            toDetail,
            needCollect,
            needDel,
            false,
            false,
            false,
            null,
            false,
            null,
            null)
}

fun Context.showSchoolOrgResMoreMenu(res: BaseRes,
                                     play: () -> Unit, toDetail: () -> Unit,
                                     needCollect: Boolean, needDel: Boolean, needReport: Boolean): Dialog {
    return showSchoolOrgResMoreMenuWithDefaults(this,
            res,
            play,
            toDetail,
            needCollect,
            needDel,
            needReport,
            false,
            false,
            null,
            false,
            null,
            null)
}

fun Context.showSchoolOrgResMoreMenu(res: BaseRes,
                                     play: () -> Unit, toDetail: () -> Unit,
                                     needCollect: Boolean,
                                     needDel: Boolean, needReport: Boolean, needTop: Boolean): Dialog {
    return showSchoolOrgResMoreMenuWithDefaults(this,
            res,
            play,
            toDetail,
            needCollect,
            needDel,
            needReport,
            needTop,
            false,
            null,
            false,
            null,
            null)
}

fun Context.showSchoolOrgResMoreMenu(res: BaseRes, play: () -> Unit,
                                     toDetail: () -> Unit, needCollect: Boolean,
                                     needDel: Boolean, needReport: Boolean,
                                     needTop: Boolean, needSchool: Boolean): Dialog {
    return showSchoolOrgResMoreMenuWithDefaults(this,
            res,
            play,
            toDetail,
            needCollect,
            needDel,
            needReport,
            needTop,
            needSchool,
            null,
            false,
            null,
            null)
}

fun Context.showSchoolOrgResMoreMenu(res: BaseRes, play: () -> Unit,
                                     toDetail: () -> Unit, needCollect: Boolean,
                                     needDel: Boolean, needReport: Boolean,
                                     needTop: Boolean, needSchool: Boolean,
                                     classifyId: String): Dialog {
    return showSchoolOrgResMoreMenuWithDefaults(this,
            res,
            play,
            toDetail,
            needCollect,
            needDel,
            needReport,
            needTop,
            needSchool,
            classifyId,
            false,
            null,
            null)
}

fun Context.showSchoolOrgResMoreMenu(res: BaseRes, play: () -> Unit,
                                     toDetail: () -> Unit, needCollect: Boolean,
                                     needDel: Boolean, needReport: Boolean,
                                     needTop: Boolean, needSchool: Boolean,
                                     classifyId: String, isCanEdit: Boolean): Dialog {
    return showSchoolOrgResMoreMenuWithDefaults(this,
            res,
            play,
            toDetail,
            needCollect,
            needDel,
            needReport,
            needTop,
            needSchool,
            classifyId,
            isCanEdit,
            null,
            null)
}

/**
 * The longest public form for school-org resources. The last slot stays null in every overload
 * shown.
 */
fun Context.showSchoolOrgResMoreMenu(res: BaseRes, play: () -> Unit,
                                     toDetail: () -> Unit, needCollect: Boolean,
                                     needDel: Boolean, needReport: Boolean,
                                     needTop: Boolean, needSchool: Boolean,
                                     classifyId: String, isCanEdit: Boolean,
                                     deleteSuccess: () -> Unit): Dialog {
    return showSchoolOrgResMoreMenuWithDefaults(this,
            res,
            play,
            toDetail,
            needCollect,
            needDel,
            needReport,
            needTop,
            needSchool,
            classifyId,
            isCanEdit,
            deleteSuccess,
            null)
}


/**
 * Shows the school resource menu with only the resource set and every option at its default of
 * null or false.
 */
fun Context.showSchoolResMoreMenu(res: BaseRes): Dialog {
    return showSchoolResMoreMenuWithDefaults(this,
            res,
            null,
            null,
            false,
            false,
            false,
            false,
            false,
            null,
            false,
            null,
            null)
}
