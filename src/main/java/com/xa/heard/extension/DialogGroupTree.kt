/*
 * Shows a popup below an anchor view, opened from a list of fragments, whose rows let the user
 * create a group or add outside resources by QR code. The flags pick which rows show, and
 * sViewSetting sets the window up before it is shown. Creating a recording group takes several
 * server calls in a row: fetch the group list, ask for a name, create the group, show a hint, then
 * open the tree menu with the new group in it or start recording at once. With showCreateClassify
 * off, the same row creates a school resource classify instead and sends a library refresh
 * broadcast.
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
        // The make-new row shows only when creating is allowed and the add-classify row is hidden.
        // For example, showCreateClassify true and showAddClassify false shows it, while both true
        // hides it.
        llMakeNews.visibleOrGone(showCreateClassify && !showAddClassify)
    }
    val popWindow = PopupWindow(contentView)
    contentView.tv_add_classify.singleClick {
        // Each row closes this popup before opening its own dialog or menu, so the two are never
        // left open together.
        popWindow.dismiss()
        // This flag chooses the branch: true creates a recording group, false creates a school
        // resource classify.
        if (showCreateClassify) {
            //创建录音分组
            val groups = mutableListOf<GroupResListVO>()
            // Fetches page 1 with up to 500 groups, ordered by time and with counts. The tree menu
            // shown after the new group is created reads this list.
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
                        groups.apply {
                            // The list is cleared before filling, so a second response replaces
                            // the groups rather than adding to them.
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
                                            // entry. When the fetch gave no groups, the else
                                            // branch starts recording straight away with the new
                                            // group.
                                            groups[0].content.add(it.asTreeResListVO())
                                            this@showGroupTreeMenus.showTableTreeMenus(context, anchor, groups, "选择创建录音分类", this@showGroupTreeMenus.groupId).apply {
                                                // When the tree menu returns null, recording starts
                                                // with the first child of the first top-level entry.
                                                // That child is the new group only if the list was
                                                // empty before it was added.
                                                if(this == null) {
                                                    startCreateRecord(false, selectCreateRecordGroup = groups[0].content[0])
                                                } else if (ProfileManager.isTeacher) {
                                                    // For a teacher, the tree menu's popup shows its
                                                    // add-classify row and hides its make-new row.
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
                // The classify value comes from the dialog's callback. A successful create sends
                // the library refresh broadcast to the context.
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
        // The callback passed here is empty, so nothing runs when this dialog reports back.
        this@showGroupTreeMenus.showQrCodeDialog({

        }, context, "扫一扫，获取外部资源", message = "请打开手机相机扫描二维码")
    }

    sViewSetting(context,popWindow,contentView)
    val parentV = contentView.parent
    // The background step is skipped when the content view's parent is not a View.
    if (parentV is View) {
        parentV.setBackgroundDrawable(ColorDrawable(AApplication.getTxtColor(R.color.transparent)))
    }
    popWindow.showAsDropDown(anchor)
    // The window is returned so the caller can dismiss it or change its rows, as the nested tree
    // menu's rows are changed above.
    return popWindow
}
