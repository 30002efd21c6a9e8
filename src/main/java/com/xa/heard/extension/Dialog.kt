/*
 * Builds full-width bottom action sheets for resources, channels, comments, teacher submissions,
 * collection groups and record topics. Each builder inflates a layout or assembles SettingItems in
 * code, then wires click listeners to caller lambdas, network requests or the collect, share and
 * move helpers. It anchors the window to the bottom at screen width, shows the dialog and returns
 * it so the caller can dismiss it. In showResMoreMenu the flag blocks run in a fixed order, and
 * later blocks override the visibility set by earlier ones. addCollResult builds the completion
 * callback that showCollGroupDialog hands to the move and collect requests. The file annotations
 * expose these functions to Java as static methods of DialogKt.
 */
@file:JvmName("DialogKt")
@file:JvmMultifileClass

package com.xa.heard.extension

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.activity.PushToAudioActivity
import com.xa.heard.activity.SaveJiaobenResActivity
import com.xa.heard.activity.SaveRecordActivity
import com.xa.heard.model.network.BaseRes
import com.xa.heard.utils.DeviceUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.util.DialogUtil
import com.xa.heard.utils.rxjava.util.collect
import com.xa.heard.utils.rxjava.util.moveColl
import com.xa.heard.utils.rxjava.util.share
import com.xa.heard.utils.rxjava.util.submitRes
import com.xa.heard.utils.rxjava.util.teacherCollect
import com.xa.heard.viewmodel.RecordViewModel
import com.xa.heard.widget.menu.SettingItem
import kotlinx.android.synthetic.main.dialog_res_more_menu.view.*
import kotlinx.android.synthetic.main.pup_dialog_group_tree.view.*
import kotlin.Pair
import org.jetbrains.anko.internals.AnkoInternals
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.adapter.MyGroupListAdapter
import com.xa.heard.adapter.MyTeacherAdapter
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.response.CollGroupList
import com.xa.heard.utils.rxjava.response.MyTeacherResponse
import com.xa.heard.utils.rxjava.util.collChannel
import com.xa.heard.utils.rxjava.util.collRes
import kotlin.math.roundToInt
import com.xa.heard.activity.CreateOrEditJiaobenDirActivity
import com.xa.heard.model.network.RecordTopic
import com.xa.heard.ui.mainlisten.activity.NewRecordTopicInfoActivity
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.widget.menu.SettingGroup
import org.jetbrains.anko.startActivity



//更多功能-底部弹窗
@JvmOverloads
fun Context.showResMoreMenu(res: BaseRes,
                    play:()->Unit = {},
                    toDetail: () -> Unit = {},
                    isFreeOrBuy:Boolean = true,
                    //是否为收藏页面
                    inCollPage: Boolean=false,
                    //是否录音库页面
                    inRecord: Boolean = false,
                    //是否可上传设备
                    canUploadDevice: Boolean = false,
                    //是否校本资源库
                    isJbRes: Boolean=false,
                    //分类ID
                    classifyId: String="",
                    //是否为我的校本资源
                    isMyJiaobenRes: Boolean= false,
                    //删除成功的回调
                    deleteSuccess: () -> Unit = {},
                    //是否为老师分享题
                    teacherId:String=""
): Dialog {
    // Captures the receiver under a name; inside the apply blocks below, `this` would be the
    // SettingItem.
    val context = this
    // Inflated with a null root, so the layout's own root size is ignored; the width comes from
    // the window settings near the end.
    val resMoreView = LayoutInflater.from(context).inflate(R.layout.dialog_res_more_menu, null)
    val dialog = Dialog(context, R.style.dialogTransparent)
    dialog.setContentView(resMoreView)

    // On the collection page the collect item becomes a cancel action, and the move-to-group item
    // is shown.
    if (inCollPage) {
        //收藏
        resMoreView.si_menu_move_coll.visibility = View.VISIBLE
        resMoreView.si_menu_add_collection.apply {
            icon = resMoreView.resources.getDrawable(R.drawable.more_icon_qxsc)
            label =AApplication.getTxtString(R.string.cancel_favorite)
        }
    } else {
        resMoreView.si_menu_move_coll.visibility = View.GONE
        resMoreView.si_menu_add_collection.apply {
            icon = resMoreView.resources.getDrawable(R.drawable.more_icon_sc)
            label = AApplication.getTxtString(R.string.add_favorite)
        }
    }

    // The visibility blocks run in order: inRecord, isJbRes, isMyJiaobenRes, then teacherId. For
    // example, inRecord=true with a non-empty teacherId leaves edit and delete hidden, because the
    // teacherId block runs last.
    if (inRecord) {
        //录音库 编辑、删除
        resMoreView.si_menu_edit_res.visibility = View.VISIBLE
        resMoreView.si_menu_del_res.visibility = View.VISIBLE
        resMoreView.si_menu_submit_res.visibility = View.GONE
    } else {
        //资源库的更多功能
        resMoreView.si_menu_edit_res.visibility = View.GONE
        resMoreView.si_menu_del_res.visibility = View.GONE
        resMoreView.si_menu_submit_res.visibility = View.GONE
    }
    // Shows edit for school resources even when inRecord is false; the edit listener then opens
    // SaveJiaobenResActivity with classifyId.
    if(isJbRes) { //校本资源库
        resMoreView.si_menu_edit_res.visibility = View.VISIBLE
    }
    resMoreView.si_add_teacher_res.gone()

    resMoreView.si_menu_push_speaker.setOnClickListener{
        // For a paid, unbought resource (isFreeOrBuy false) the dialog stays open and only a
        // warning toast appears. Collect and share use the same gate.
        if(isFreeOrBuy){
            context.startActivity(PushToAudioActivity.initIntent(context,res.id))
            dialog.dismiss()
        } else
            ToastUtil.warn(AApplication.getTxtString(R.string.this_res_is_fee_res_please_buy))
    }
    resMoreView.si_menu_play.setOnClickListener{
        play()
        dialog.dismiss()
    }
    resMoreView.si_add_teacher_res.setOnClickListener {
        //老师RES加入云班 或移出云班
        context.teacherCollect(res)
    }
    resMoreView.si_menu_add_collection.setOnClickListener {
        // Cancelling uses collInfo.collId and has no purchase check; only the add path is gated by
        // isFreeOrBuy.
        if (inCollPage) {
            //直接取消收藏
            cancelCollect(res.collInfo.collId)
            dialog.dismiss()
        } else {
            //课程 资源
            if(isFreeOrBuy) {
                context.collect(res)
                dialog.dismiss()
            }
            else
                ToastUtil.warn(AApplication.getTxtString(R.string.this_res_is_fee_res_please_buy))

        }
    }
    resMoreView.si_menu_submit_res.setOnClickListener {
        context.submitRes(res)
        dialog.dismiss()

    }
    resMoreView.si_menu_info.setOnClickListener {
        toDetail()
        dialog.dismiss()
    }
    resMoreView.si_menu_move_coll.setOnClickListener {
        // Passes the resource's current group as currGroupId, and closes the sheet at once instead
        // of waiting on moveColl.
        context.moveColl(res, currGroupId = res.collInfo.groupId)
        dialog.dismiss()
    }
    resMoreView.si_menu_edit_res.setOnClickListener {
        if(isJbRes){
            // The pairs become intent extras: "record" carries the resource, and "group_id"
            // carries classifyId for the school editor only.
            AnkoInternals.internalStartActivity(context, SaveJiaobenResActivity::class.java, arrayOf(Pair("record", res),Pair("group_id",classifyId)))
        } else {
            AnkoInternals.internalStartActivity(context, SaveRecordActivity::class.java, arrayOf(Pair("record", res)))
        }
        dialog.dismiss()
    }
    resMoreView.si_menu_share_res.setOnClickListener {
        if(isFreeOrBuy){
            context.share(res)
            dialog.dismiss()
        }
        else
            ToastUtil.warn(AApplication.getTxtString(R.string.this_res_is_fee_res_please_buy))
    }
    resMoreView.si_menu_del_res.setOnClickListener {
        // This default delete uses the record id and its channel id, and dismisses right away
        // without waiting for a result.
        RecordViewModel.deleteRecord(res.id, res.channel.channelId)
        dialog.dismiss()

    }

    //我的校本资源
    if(isMyJiaobenRes){
        // setOnClickListener replaces the listener set above, so this resource is deleted through
        // delteJbRes with classifyId instead. The dialog closes only in the success callback,
        // after deleteSuccess runs.
        resMoreView.si_menu_del_res.vis()
        resMoreView.si_menu_del_res.setOnClickListener {
            request(HttpUtil.res().delteJbRes(res.id,classifyId),"教师  删除校本资源"){
                deleteSuccess()
                dialog.dismiss()
            }
        }
    }

    // Runs after every other visibility block, so a non-empty teacherId hides edit and delete even
    // if earlier flags showed them.
    if(teacherId.isNotEmpty()){
        //教师以外的人看到的是收藏的教师独立资源
        resMoreView.si_menu_del_res.gone()
        resMoreView.si_menu_edit_res.gone()
    }
    // The window can be null before show, hence the safe call. Bottom gravity plus screen width
    // gives the sheet look; the same setup repeats in every builder here.
    dialog.window?.apply {
        setGravity(Gravity.BOTTOM)
        this.attributes.width = DeviceUtils.getScreenWidthInt(context)
    }

    // The dialog is already showing when it is returned, so callers only need to keep it for
    // dismissal.
    dialog.show()
    return dialog

}

/**
 * Generates Java overloads for the trailing defaults, so Java callers can omit the callback
 * lambdas.
 */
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
    // Unlike the other items, this one leaves the dialog open, so any dismissal is left to the
    // special lambda.
    more.findViewById<SettingItem>(R.id.si_special_watch_group).setOnClickListener {
        //1.指定频道
        special()
    }
    // isShowDesignate decides whether the allow item is visible at all.
    more.findViewById<SettingItem>(R.id.si_allow_watch_group).visibility = if (isShowDesignate) View.VISIBLE else View.GONE
    more.findViewById<SettingItem>(R.id.si_allow_watch_group).setOnClickListener {
        //1.指定频道
        allow()
        dialog.dismiss()
    }
    more.findViewById<SettingItem>(R.id.si_channel_collect).setOnClickListener {
        // toLong throws NumberFormatException for a non-numeric id. Dismissal is passed to
        // collChannel as its callback instead of being done here.
        collChannel(id.toLong()) { dialog.dismiss() }
    }
    more.findViewById<SettingItem>(R.id.si_edit).setOnClickListener {
        edit()
        dialog.dismiss()
    }
    more.findViewById<SettingItem>(R.id.si_delete).setOnClickListener {
        // Receives the dialog so the caller decides when to dismiss it, for example after a
        // confirmation step.
        delete(dialog)
    }
    dialog.window?.let {
        it.setGravity(Gravity.BOTTOM)
        it.attributes.width = DeviceUtils.getScreenWidthInt(this)
    }
    dialog.show()
    return dialog
}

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
        // The success lambda is empty, so nothing here reads the directory response; the sheet
        // closes right after the request is sent.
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
 * Reuses the collection-group layout with a new title and the add-group button hidden, and lists
 * teachers instead of groups.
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
        // Only res[0] is submitted, so callers must pass at least one resource. The sheet closes
        // in the request callback, not on click.
        Request.request(HttpUtil.user().submitWorks(teacher.org_id, teacher.teacher_id, res[0].id), "") {
            dialog.dismiss()
        }
    }
    rv.adapter = adapter
    dialog.window?.let {
        it.setGravity(Gravity.BOTTOM)
        // getScreenHeight is rounded before integer halving: a height of 1919.6 rounds to 1920,
        // giving a 960-pixel sheet.
        it.attributes.height = DeviceUtils.getScreenHeight(this).roundToInt() / 2
        it.attributes.width = DeviceUtils.getScreenWidthInt(this)
    }
    dialog.show()
    return dialog
}

/**
 * moveColl has a default but sits before the vararg, so Kotlin callers passing resources
 * positionally must also pass moveColl.
 */
fun Context.showCollGroupDialog(groupList: CollGroupList, moveColl: Boolean = false, vararg res: BaseRes): Dialog {
    val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_coll_group, null)
    val dialog = Dialog(this, R.style.dialogTransparent)
    dialog.setContentView(dialogView)

    dialogView.findViewById<TextView>(R.id.tv_dialog_coll_group_title).text =
            AApplication.getTxtString(if (moveColl) R.string.move_group else R.string.add_favorite)
    dialogView.findViewById<TextView>(R.id.tv_dialog_coll_group_add).setOnClickListener {
        // The new-group flow receives the picker's dismissal as the completion lambda of
        // DialogUtil.createGroup.
        createCollGroup { DialogUtil.createGroup(it) { dialog.dismiss() } }
    }

    val rv = dialogView.findViewById<RecyclerView>(R.id.rv_dialog_coll_group_list)
    rv.layoutManager = LinearLayoutManager(this)
    val adapter = MyGroupListAdapter(data = groupList.groupList, showMore = false)
    adapter.click({ item ->
        if (item.status == 1) ToastUtil.tip(AApplication.getTxtString(R.string.res_is_on_group_at).replace("*", item.group_name ?: ""),
                R.drawable.icon_existed) else {
            if (moveColl) {
                // Joins every collId with commas, for example "12,15". fromGroupId is taken from
                // the first resource only, so all the resources are treated as sharing one group.
                moveGroup(res.joinToString(",") { it.collInfo.collId }, fromGroupId = res[0].collInfo.groupId,
                        toGroupId = item.group_id.toString(),
                        result = addCollResult(moveColl, dialog, item.group_name ?: AApplication.getTxtString(R.string.tv_group)))
            } else {
                // Spreads the vararg back out so collRes receives the same resources; the null
                // argument is forwarded unchanged.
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
 * Returns a callback whose Boolean chooses the success or failure wording, while moveColl chooses
 * move or add. For example, moveColl=true, groupName "A" and false produce "移动到A失败". The dialog is
 * dismissed in both outcomes.
 */
fun addCollResult(moveColl: Boolean, d: Dialog, groupName: String): (Boolean) -> Unit {
    return {
        ToastUtil.tip("${if (moveColl) "移动" else "添加"}到$groupName${if (it) "成功" else "失败"}",
                R.drawable.icon_success)
        d.dismiss()
    }
}


/**
 * needCreate picks which activity to open: NewRecordTopicInfoActivity when true,
 * CreateOrEditJiaobenDirActivity when false. The dialog is dismissed either way.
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
 * Builds the menu in code from SettingItems inside a SettingGroup, instead of inflating a layout.
 */
fun Context.recordTopicMenu(topic: RecordTopic, canAddToSchool: Boolean = false,
                            onChange: () -> Unit = {}): Dialog {
    val dialog = Dialog(this, R.style.dialogTransparent)



    //加入/移出学校资源
    val addToSchool = SettingItem(this)
    // atSchool == 1L means the topic is already in the school library, so the icon and label offer
    // removal instead of adding.
    addToSchool.setIcon(if (topic.atSchool == 1L) addToSchool.resources.getDrawable(
            R.drawable.school_icon_quxiao)
    else addToSchool.resources.getDrawable(R.drawable.school_icon_tj))
    // The top-rounded background goes on the first visible item: addToSchool when canAddToSchool
    // is true, otherwise edit (see the check below).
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
    group.showDivider = true
    group.hideTitle = true
    group.showWhenNoItem = false
    // addToSchool is added to the group only when canAddToSchool is true; its listener is still
    // attached below.
    if (canAddToSchool) {
        group.addView(addToSchool)
    }
    group.addView(edit)
    group.addView(delete)
    addToSchool.setOnClickListener {
        // Each branch calls onChange and dismisses only inside Result.get, so a failed request
        // leaves the dialog open and onChange uncalled.
        if (topic.atSchool == 1L) {
            Request.request(HttpUtil.record().removeFromSchool(topic.id.toString()), "",
                    object : Result<Any>() {
                        override fun get(o: Any?) {
                            onChange()
                            dialog.dismiss()
                        }
                    })
        } else {
            Request.request(HttpUtil.record().addToSchool(topic.id.toString()), "",
                    object : Result<Any>() {
                        override fun get(o: Any?) {
                            onChange()
                            dialog.dismiss()
                        }
                    })
        }
    }
    edit.setOnClickListener {
        // Passes the topic as the "topic" extra, so the same activity opens in edit mode with this
        // topic.
        startActivity<NewRecordTopicInfoActivity>("topic" to topic)
        dialog.dismiss()
    }
    delete.setOnClickListener {
        // The delete callback is empty and onChange is not called, so callers are not told the
        // topic was removed; the dialog closes immediately.
        RecordViewModel.deleteTopic(topic.id.toString(), {})
        dialog.dismiss()
    }
    // The content view is set only after all items and listeners are attached to the group.
    dialog.setContentView(group)
    dialog.window?.let {
        it.setGravity(Gravity.BOTTOM)
        val param = it.attributes
        param.width = DeviceUtils.getScreenWidthInt(this)
    }

    dialog.show()
    return dialog
}
