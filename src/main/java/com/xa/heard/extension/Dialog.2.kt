package com.xa.heard.extension

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.activity.PushToAudioActivity
import com.xa.heard.adapter.MyGroupListAdapter
import com.xa.heard.adapter.MyTeacherAdapter
import com.xa.heard.model.network.BaseRes
import com.xa.heard.utils.DeviceUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.CollGroupList
import com.xa.heard.utils.rxjava.response.MyTeacherResponse
import com.xa.heard.utils.rxjava.util.collChannel
import com.xa.heard.utils.rxjava.util.collRes
import com.xa.heard.utils.rxjava.util.collect
import com.xa.heard.widget.menu.SettingItem

import kotlin.math.roundToInt

@JvmOverloads
fun Context.showChannelMore(
    isShowDesignate: Boolean,
    id: String,
    special: () -> Unit = {},
    allow: () -> Unit = {},
    edit: () -> Unit = {},
    delete: (Dialog) -> Unit = {}
): Dialog {
    val more = LayoutInflater.from(this).inflate(R.layout.dialog_channel_more_menu, null)
    val dialog = Dialog(this, R.style.dialogTransparent)
    dialog.setContentView(more)
    // Unlike the other items, this one leaves the dialog open after special runs.
    more.findViewById<SettingItem>(R.id.si_special_watch_group).setOnClickListener {
        //1.指定频道
        special()
    }
    more.findViewById<SettingItem>(R.id.si_allow_watch_group).visibility = if (isShowDesignate) View.VISIBLE else View.GONE
    more.findViewById<SettingItem>(R.id.si_allow_watch_group).setOnClickListener {
        //1.指定频道
        allow()
        dialog.dismiss()
    }
    more.findViewById<SettingItem>(R.id.si_channel_collect).setOnClickListener {
        // The id must parse as a Long, or toLong throws when this item is tapped. The dialog
        // closes only from collChannel's callback.
        collChannel(id.toLong()) { dialog.dismiss() }
    }
    more.findViewById<SettingItem>(R.id.si_edit).setOnClickListener {
        edit()
        dialog.dismiss()
    }
    more.findViewById<SettingItem>(R.id.si_delete).setOnClickListener {
        // The dialog is passed to delete, which decides when to dismiss it, for example after
        // asking the user to confirm.
        delete(dialog)
    }
    // The window is adjusted after setContentView so the sheet sits at the bottom and fills the
    // screen width. If there is no window this step is skipped.
    dialog.window?.let {
        it.setGravity(Gravity.BOTTOM)
        it.attributes.width = DeviceUtils.getScreenWidthInt(this)
    }
    dialog.show()
    return dialog
}

@JvmOverloads
fun Context.showTeacherChannelMore(
    isShowDesignate: Boolean,
    addschool: () -> Unit = {},
    allow: () -> Unit = {},
    edit: () -> Unit = {},
    delete: (Dialog) -> Unit = {}
): Dialog {
    val more = LayoutInflater.from(this).inflate(R.layout.dialog_teacher_channel_more_menu, null)
    val dialog = Dialog(this, R.style.dialogTransparent)
    dialog.setContentView(more)
    more.findViewById<SettingItem>(R.id.si_allow_watch_group).visibility = if (isShowDesignate) View.VISIBLE else View.GONE
    more.findViewById<SettingItem>(R.id.si_add_school).setOnClickListener {
        addschool()
        dialog.dismiss()
    }
    more.findViewById<SettingItem>(R.id.si_allow_watch_group).setOnClickListener {
        allow()
        dialog.dismiss()
    }
    more.findViewById<SettingItem>(R.id.si_edit).setOnClickListener {
        edit()
        dialog.dismiss()
    }
    more.findViewById<SettingItem>(R.id.si_delete).setOnClickListener {
        // As in showChannelMore, delete receives the dialog and controls its dismissal.
        delete(dialog)
    }
    dialog.window?.let {
        it.setGravity(Gravity.BOTTOM)
        it.attributes.width = DeviceUtils.getScreenWidthInt(this)
    }
    dialog.show()
    return dialog
}

fun Context.showCommentMore(res: BaseRes): Dialog {
    val more = LayoutInflater.from(this).inflate(R.layout.dialog_comment_more_menu, null)
    val dialog = Dialog(this, R.style.dialogTransparent)
    dialog.setContentView(more)
    more.findViewById<SettingItem>(R.id.si_menu_school_res_add).setOnClickListener {
        // The empty directory id and "add" are passed as given. The response is ignored and the
        // dialog closes at once, before the request finishes.
        val ob = HttpUtil.user().queryChildDir("", "add")
        request(ob, "教师  查询  子目录(点击我的资源)") { }
        dialog.dismiss()
    }
    //推送到云音箱
    more.findViewById<SettingItem>(R.id.si_menu_comment_push_speaker).setOnClickListener {
        startActivity(PushToAudioActivity.initIntent(this, res.id))
        dialog.dismiss()
    }
    //添加收藏
    more.findViewById<SettingItem>(R.id.si_menu_comment_add_collection).setOnClickListener {
        collect(res)
        dialog.dismiss()
    }
    dialog.window?.let {
        it.setGravity(Gravity.BOTTOM)
        it.attributes.width = DeviceUtils.getScreenWidthInt(this)
    }
    dialog.show()
    return dialog
}

/**
 * res is a vararg, but only its first element is used.
 */
fun Context.showTeachersDialog(teacherList: ArrayList<MyTeacherResponse.DataBean.TeacherListBean>, vararg res: BaseRes): Dialog {
    val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_coll_group, null)
    val dialog = Dialog(this, R.style.dialogTransparent)
    dialog.setContentView(dialogView)

    dialogView.findViewById<TextView>(R.id.tv_dialog_coll_group_title).text = "提交作品给老师"
    dialogView.findViewById<TextView>(R.id.tv_dialog_coll_group_add).visibility = View.GONE //不可新建老师分组

    val rv = dialogView.findViewById<RecyclerView>(R.id.rv_dialog_coll_group_list)
    rv.layoutManager = LinearLayoutManager(this)
    val adapter = MyTeacherAdapter(R.layout.adapter_jiaoben_school_item, teacherList, false)
    adapter.setOnItemClickListener { _, _, position ->
        val teacher = teacherList[position]
        // Only res[0] is submitted even when several resources are passed. If res is empty this
        // indexing throws when a teacher is tapped. The dialog closes only from the request's
        // callback.
        Request.request(HttpUtil.user().submitWorks(teacher.org_id, teacher.teacher_id, res[0].id), "") {
            dialog.dismiss()
        }
    }
    rv.adapter = adapter
    dialog.window?.let {
        it.setGravity(Gravity.BOTTOM)
        // The height is half the screen height, rounded before the division; for example a 1920.4
        // px screen rounds to 1920 and gives 960 px. The width is the full screen width, so the
        // list sheet spans the bottom edge.
        it.attributes.height = DeviceUtils.getScreenHeight(this).roundToInt() / 2
        it.attributes.width = DeviceUtils.getScreenWidthInt(this)
    }
    dialog.show()
    return dialog
}

fun Context.showCollGroupDialog(groupList: CollGroupList, moveColl: Boolean = false, vararg res: BaseRes): Dialog {
    val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_coll_group, null)
    val dialog = Dialog(this, R.style.dialogTransparent)
    dialog.setContentView(dialogView)

    dialogView.findViewById<TextView>(R.id.tv_dialog_coll_group_title).text =
            AApplication.getTxtString(if (moveColl) R.string.move_group else R.string.add_favorite)
    dialogView.findViewById<TextView>(R.id.tv_dialog_coll_group_add).setOnClickListener {
        // This closes the dialog once the new group is created; it does not reopen it, so the new
        // group is not listed here.
        createCollGroup { dialog.dismiss() }
    }

    val rv = dialogView.findViewById<RecyclerView>(R.id.rv_dialog_coll_group_list)
    rv.layoutManager = LinearLayoutManager(this)
    val adapter = MyGroupListAdapter(list = groupList.groupList, showCheck = false)
    adapter.click({ item ->
        if (item.status == 1) ToastUtil.tip(AApplication.getTxtString(R.string.res_is_on_group_at).replace("*", item.group_name ?: ""),
                R.drawable.icon_existed) else {
            if (moveColl) {
                // All selected collection ids are joined with commas into one request. The source
                // group is taken from res[0], so every item is assumed to be in the same group. An
                // empty res throws here.
                moveGroup(res.joinToString(",") { it.collInfo.collId }, fromGroupId = res[0].collInfo.groupId,
                        toGroupId = item.group_id.toString(),
                        result = addCollResult(moveColl, dialog, item.group_name ?: AApplication.getTxtString(R.string.tv_group)))
            } else {
                collRes(item.group_id, null,
                        addCollResult(moveColl, dialog, item.group_name ?: AApplication.getTxtString(R.string.tv_group)),
                        *res)
            }
        }
    })
    rv.adapter = adapter
    dialog.window?.let {
        it.setGravity(Gravity.BOTTOM)
        it.attributes.height = DeviceUtils.getScreenHeight(this).roundToInt() / 2
        it.attributes.width = DeviceUtils.getScreenWidthInt(this)
    }
    dialog.show()
    return dialog
}

/**
 * Builds the shared result callback for moving and adding. The toast text comes from moveColl and
 * the success flag, but the success icon is shown either way, and the dialog is always dismissed.
 */
private fun addCollResult(moveColl: Boolean, d: Dialog, groupName: String): (Boolean) -> Unit {
    return {
        ToastUtil.tip("${if (moveColl) "移动" else "添加"}到$groupName${if (it) "成功" else "失败"}",
                R.drawable.icon_success)
        d.dismiss()
    }
}
