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
import com.xa.heard.viewmodel.TrainResListViewModel
import com.xa.heard.widget.menu.SettingItem
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Builds the bottom "more" menu for one resource and shows it before returning, so the caller
 * receives a dialog that is already on screen. Visibility is decided in several passes, and later
 * passes override earlier ones, so the order of the blocks below matters.
 */
fun Context.showSchoolOrgResMoreMenu(
    res: BaseRes,
    play: () -> Unit,
    toDetail: () -> Unit,
    isFreeOrBuy: Boolean,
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
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_res_more_menu, null)
    val dialog = Dialog(context, R.style.dialogTransparent)
    dialog.setContentView(view)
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
    // This runs after the inRecord block, so a school resource gets the edit entry even when
    // inRecord is false and the entry was just hidden.
    if (isJbRes) {
        view.findViewById<SettingItem>(R.id.si_menu_edit_res).visibility = View.VISIBLE
    }


    //校本资源 也显示 制作录音演播任务
    if (User.isSchool() || User.isFamily()) {
        view.findViewById<SettingItem>(R.id.si_menu_create_task).visibility = View.VISIBLE
    } else {
        view.findViewById<SettingItem>(R.id.si_menu_create_task).visibility = View.GONE
    }
    // The entry is hidden here, but a click listener is still attached further down. It only takes
    // effect if something makes the entry visible.
    view.findViewById<SettingItem>(R.id.si_add_teacher_res).run {
        gone()
    }
    view.findViewById<SettingItem>(R.id.si_menu_push_speaker).setOnClickListener {
        // Paid resources that are not bought only get a warning, and the dialog stays open so the
        // user can pick another entry.
        if (isFreeOrBuy) {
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
            // The task screen is reached by an EventBus post rather than a direct call, so some
            // subscriber must be registered for the event to have any effect.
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
        play()
        dialog.dismiss()
    }

    //老师从教师需求进来 资源白名单
    view.findViewById<SettingItem>(R.id.si_add_teacher_res).run {
        setOnClickListener {
            context.teacherCollect(arrayOf(res))
        }
    }
    view.findViewById<SettingItem>(R.id.si_menu_add_collection).setOnClickListener {
        // The same entry either cancels or adds a favorite, depending on inCollPage. This matches
        // the icon and label chosen at the top.
        addCollectionClick(
            inCollPage,
            res,
            dialog,
            isFreeOrBuy,
            context
        )
    }


    view.findViewById<SettingItem>(R.id.si_menu_submit_res).setOnClickListener {
        context.submitRes(res)
        dialog.dismiss()
    }

    view.findViewById<SettingItem>(R.id.si_menu_info).setOnClickListener {
        toDetail()
        dialog.dismiss()
    }

    view.findViewById<SettingItem>(R.id.si_menu_move_coll).setOnClickListener {
        // The resource is moved out of the collection group it currently sits in, taken from its
        // collInfo.
        context.moveColl(arrayOf(res), res.collInfo.groupId)
        dialog.dismiss()
    }
    view.findViewById<SettingItem>(R.id.si_menu_edit_res).setOnClickListener {

        // School resources open a different editor, which also needs the group ID. The plain
        // editor only gets the resource under the "record" key.
        if (isJbRes) {

            Pair("record", res).let { p1 ->
                Pair("group_id", classifyId).let { p2 ->
                    AnkoInternals.internalStartActivity(
                        context, SaveJiaobenResActivity::class.java, arrayOf(
                            p1, p2
                        )
                    )
                }
            }
        } else {
            Pair("record", res).let { p1 ->
                AnkoInternals.internalStartActivity(context, SaveRecordActivity::class.java, arrayOf(p1))
            }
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
        RecordViewModel.deleteRecord(res.id, res.channel.channelId)
        dialog.dismiss()
    }

    //校本  教师主页进入他自己的资源详情
    if (isMyJiaobenRes) {
        // For the teacher's own school resources, this replaces the record-delete listener set
        // above with a server delete. The dialog closes only in the success callback, so a failed
        // request leaves it open.
        view.findViewById<SettingItem>(R.id.si_menu_del_res).vis()
        view.findViewById<SettingItem>(R.id.si_menu_del_res).setOnClickListener {
            request(
                HttpUtil.res().delteJbRes(res.id, classifyId),
                "教师  删除校本资源"
            ) {
                deleteSuccess()
                dialog.dismiss()
            }
        }
    }

    // 老师看自己的 不能删除
    if (teacherId.isNotEmpty()) {
        view.findViewById<SettingItem>(R.id.si_menu_del_res).gone()
        view.findViewById<SettingItem>(R.id.si_menu_edit_res).gone()
    }
    // The window is pinned to the bottom and stretched to the full screen width after
    // setContentView and before show, so the first frame already has this layout.
    dialog.window?.apply {
        setGravity(Gravity.BOTTOM)
        attributes.width = DeviceUtils.getScreenWidthInt(context)
    }
    dialog.show()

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
    // Cancelling a favorite uses the collection record's ID and skips the payment check. Only
    // adding a favorite requires the resource to be free or bought.
    if (inCollPage) {
        cancelCollect(res.collInfo.collId)
        dialog.dismiss()
    } else {
        if (isFreeOrBuy) {
            context.collect(arrayOf(res))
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
    // Same menu layout as showSchoolOrgResMoreMenu, but driven by a task item bean plus a separate
    // id. Payment gating is not applied to any entry here.
    val context = this
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_res_more_menu, null)
    val dialog = Dialog(context, R.style.dialogTransparent)
    dialog.setContentView(view)
    // When showMove is false, the favorite entry is hidden entirely. Its icon and label are only
    // set when it is shown.
    view.findViewById<SettingItem>(R.id.si_menu_add_collection).visibility =
        if (showMove) View.VISIBLE else View.GONE
    // The trailing else belongs to the outer showMove check, not to inCollPage. When showMove is
    // false, the move entry is hidden as well.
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

    // The rule for showing submit mirrors the other menu: family users or the org matching
    // MACROORG.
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

    // Unlike the other menu, this entry is shown to teachers.
    view.findViewById<SettingItem>(R.id.si_add_teacher_res).run {
        visibility = if (User.isTeacher()) View.VISIBLE else View.GONE
    }

    view.findViewById<SettingItem>(R.id.si_menu_push_speaker).setOnClickListener {
        // The push screen gets the id parameter, not an ID read from the bean.
        context.startActivity(PushToAudioActivity.initIntent(context, id))
        dialog.dismiss()

    }

    view.findViewById<SettingItem>(R.id.si_menu_create_task).setOnClickListener {

        // The task event takes its ID from the id parameter and its name from the bean.
        EventBus.getDefault().post(CreateOneResToTaskEvent(id, bean.getRes_name()))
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

    // Here the favorite entry only closes the dialog.
    view.findViewById<SettingItem>(R.id.si_menu_add_collection).setOnClickListener {
        dialog.dismiss()
    }

    view.findViewById<SettingItem>(R.id.si_menu_info).setOnClickListener {
        toDetail()
        dialog.dismiss()
    }

    // This assignment comes after the one in the else branch above and decides the final
    // visibility of the move entry.
    view.findViewById<SettingItem>(R.id.si_menu_move_coll).visibility =
        if (showMove) View.VISIBLE else View.GONE
    view.findViewById<SettingItem>(R.id.si_menu_move_coll).setOnClickListener {
        bean.run {
            // The bean is turned into a single resource object using the id parameter and the
            // bean's resource and source types. Both move and share work on this converted object.
            TrainResListViewModel.TrainImpl()
                .idBeanToSingleRes(id, bean.getRes_type(), bean.getSource_type())
        }.run {
            // The target group is always FREE_CLASS, whichever group the item came from.
            context.moveColl(arrayOf(this), AConstants.FREE_CLASS.toLong())
        }
        dialog.dismiss()
    }
    view.findViewById<SettingItem>(R.id.si_menu_edit_res).setOnClickListener {

        if (isJbRes) {

            // The bean itself is passed under "record", not a converted resource. The editors must
            // accept this type.
            Pair("record", bean).let { p1 ->
                Pair("group_id", classifyId).let { p2 ->
                    AnkoInternals.internalStartActivity(
                        context, SaveJiaobenResActivity::class.java, arrayOf(
                            p1, p2
                        )
                    )
                }
            }
        } else {
            Pair("record", bean).let { p1 ->
                AnkoInternals.internalStartActivity(context, SaveRecordActivity::class.java, arrayOf(p1))
            }
        }
        dialog.dismiss()
    }

    view.findViewById<SettingItem>(R.id.si_menu_share_res).setOnClickListener {
        bean.run {
            TrainResListViewModel.TrainImpl()
                .idBeanToSingleRes(id, bean.getRes_type(), bean.getSource_type())
        }.run {
            context.share(this)
        }
        dialog.dismiss()
    }

    view.findViewById<SettingItem>(R.id.si_menu_del_res).setOnClickListener {
        // Record deletion uses the bean's own resource and category IDs, not the id parameter.
        RecordViewModel.deleteRecord(bean.getResId(), bean.getCategoryId())
        dialog.dismiss()
    }

    //校本  教师主页进入他自己的资源详情
    if (isMyJiaobenRes) {
        // For the teacher's own school resources, this overrides the record-delete listener with a
        // server delete against classifyId. The dialog closes only in the success callback.
        view.findViewById<SettingItem>(R.id.si_menu_del_res).visibility = View.VISIBLE
        view.findViewById<SettingItem>(R.id.si_menu_del_res).setOnClickListener {
            request(
                HttpUtil.res().delteJbRes(bean.getResId(), classifyId),
                "教师  删除校本资源"
            ) {
                deleteSuccess()
                dialog.dismiss()
            }
        }
    }

    // 老师看自己的 不能删除
    if (teacherId.isNotEmpty()) {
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
