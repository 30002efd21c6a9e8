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

fun MutableList<out Fragment>.showGroupTreeMenus(
    context: Context,
    anchor: View,
    isReCollect: Boolean = false,
    showAddTeacher: Boolean = false,
    showAddClassify: Boolean = false,
    showCreateClassify: Boolean = true,
    onCollectResSuccess: (() -> Unit)? = null,
    //是否隐藏"我的"分类一级目录
    hideMyGroup: Boolean = false): PopupWindow {

    val contentView = LayoutInflater.from(context).inflate(R.layout.pup_dialog_group_tree, null).apply {
        llAddClassify.visibleOrGone(showAddClassify)
        llAddTeacher.visibleOrGone(showAddTeacher)
        // The "make new" row is shown only when creating is allowed and the add-classify row is
        // hidden, so at most one of the two appears.
        llMakeNews.visibleOrGone(showCreateClassify && !showAddClassify)
    }
    val popWindow = PopupWindow(contentView)
    contentView.tv_add_classify.singleClick {
        popWindow.dismiss()
        // When showCreateClassify is false, the same button creates a school resource category and
        // then broadcasts a library refresh.
        if (showCreateClassify) {
            //创建录音分组
            val groups = mutableListOf<GroupResListVO>()
            // One page of up to 500 groups is fetched; groups past that are not listed in the
            // tree.
            request(
                HttpUtil
                    .res()
                    .getGroupList(
                        "all",
                        Param
                            .put("enterprise_channel_id", AConfig.getEnterpriseChannel())
                            .addParam("show_count", true)
                            .addParam("page", 1)
                            .addParam("page_size", 500)
                            .addParam("order_type","time")
                            .nonNullParam
                    ), "创建录音分组") {
                success { res ->
                    res.lstResult?.let {
                        // The list is cleared and refilled, so a second fetch replaces the earlier
                        // entries instead of adding to them.
                        groups.apply {
                            clear()
                            addAll(it.content)
                        }
                        //创建录音分组
                        this@showGroupTreeMenus.showCreateRecordCategoryDialog { groupName ->
                            request(HttpUtil.res().createGroup(Param.put("name", groupName).nonNullParam), "创建分组") {
                                success { createRes ->
                                    createRes.result?.let {
                                        HintDialog.showDialog(context, "1.点击创建录音，进入录音页面；\n" +
                                            "2.选择\"录音分类\"并点击开始录音；\n" +
                                            "3.结束录音、保存录音，输入录音标题；（<a href=’${AConstant.Url.RECORD_TUTORIAL}’>查看录音操作教程</a>）", "录音分组创建提示")
                                        //添加新建的组
                                        if (groups.isNotEmpty()) {
                                            // The new group is added under the first top-level
                                            // entry only, so it appears in the tree without
                                            // fetching the list again.
                                            groups[0].content.add(it.asTreeResListVO())
                                            this@showGroupTreeMenus.showTableTreeMenus(context, anchor, groups, "选择创建录音分类", this@showGroupTreeMenus.groupId).apply {
                                                // A null result means no tree menu was shown, so
                                                // recording starts straight away in the first group
                                                // of the first top-level entry, which may be the
                                                // group just created.
                                                if(this == null) {
                                                    startCreateRecord(false, selectCreateRecordGroup = groups[0].content[0])
                                                } else if (ProfileManager.isTeacher) {
                                                    this.contentView.llAddClassify.visible()
                                                    this.contentView.llMakeNews.gone()
                                                }
                                            }
                                        } else {
                                            //直接开始录音
                                            startCreateRecord(selectCreateRecordGroup = it.asTreeResListVO())
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            //创建校本资源分组
            this@showGroupTreeMenus.showCreateCloudClassify {
                request(HttpUtil.res().setClassify(it), "创建校本资源分类") {
                    success {
                        context.sendBroadcast<Unit>(BroadcastAction.ACTION_REFRESH_LIB)
                    }
                }
            }
        }
    }
    contentView.tv_add_teacher_res.singleClick {
        popWindow.dismiss()
        this@showGroupTreeMenus.showQrCodeDialog({

        }, context, "扫一扫，获取外部资源", message = "请打开手机相机扫描二维码")
    }

    sViewSetting(context,popWindow,contentView)
    // The parent exists only after sViewSetting has attached the content, so this must run after
    // that call; making the parent transparent removes the default window background behind the
    // content.
    val parentV = contentView.parent
    if (parentV is View) {
        parentV.setBackgroundDrawable(ColorDrawable(AApplication.getTxtColor(R.color.transparent)))
    }
    popWindow.showAsDropDown(anchor)
    return popWindow
}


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
    val context = this
    val resMoreView = LayoutInflater.from(context).inflate(R.layout.dialog_res_more_menu, null)
    val dialog = Dialog(context, R.style.dialogTransparent)
    dialog.setContentView(resMoreView)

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
    // The isJbRes flag shows edit even outside the record library; delete stays as set above.
    if(isJbRes) { //校本资源库
        resMoreView.si_menu_edit_res.visibility = View.VISIBLE
    }
    // The teacher-resource row is always hidden here, so its listener below is never reached from
    // this dialog.
    resMoreView.si_add_teacher_res.gone()

    resMoreView.si_menu_push_speaker.setOnClickListener{
        // Paid resources that have not been bought show a warning, and the dialog stays open.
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
        context.teacherCollect(arrayOf(res))
    }
    resMoreView.si_menu_add_collection.setOnClickListener {
        // In the collection page this button removes the item from the collection and does not
        // check isFreeOrBuy.
        if (inCollPage) {
            //直接取消收藏
            cancelCollect(res.collInfo.collId)
            dialog.dismiss()
        } else {
            //课程 资源
            if(isFreeOrBuy) {
                context.collect(arrayOf(res))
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
        context.moveColl(arrayOf(res), res.collInfo.groupId)
        dialog.dismiss()
    }
    // School resources open their own edit page and pass classifyId as group_id; other resources
    // pass only the record.
    resMoreView.si_menu_edit_res.setOnClickListener {
        if(isJbRes){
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
        RecordViewModel.deleteRecord(res.id, res.channel.channelId)
        dialog.dismiss()

    }

    //我的校本资源
    if(isMyJiaobenRes){
        resMoreView.si_menu_del_res.vis()
        resMoreView.si_menu_del_res.setOnClickListener {
            request(HttpUtil.res().delteJbRes(res.id,classifyId),"教师  删除校本资源"){
                success {
                    deleteSuccess()
                    dialog.dismiss()
                }
            }
        }
    }

    // This runs after the isMyJiaobenRes and isJbRes branches, so a non-empty teacherId always
    // hides edit and delete, whatever those flags are.
    if(teacherId.isNotEmpty()){
        //教师以外的人看到的是收藏的教师独立资源
        resMoreView.si_menu_del_res.gone()
        resMoreView.si_menu_edit_res.gone()
    }
    // The dialog is placed at the bottom and set to the full screen width. The window exists only
    // because setContentView has already run.
    dialog.window?.apply {
        setGravity(Gravity.BOTTOM)
        this.attributes.width = DeviceUtils.getScreenWidthInt(context)
    }

    dialog.show()
    return dialog

}
