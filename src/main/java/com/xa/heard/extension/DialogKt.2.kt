package com.xa.heard.extension

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.activity.SaveJiaobenResActivity
import com.xa.heard.activity.SaveRecordActivity
import com.xa.heard.model.network.BaseRes
import com.xa.heard.model.network.ResBean
import com.xa.heard.ui.listeningtask.presenter.TeacherStudentPresenter
import com.xa.heard.utils.DeviceUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.util.collect
import com.xa.heard.utils.rxjava.util.moveColl
import com.xa.heard.utils.rxjava.util.share
import com.xa.heard.utils.rxjava.util.submitRes
import com.xa.heard.utils.rxjava.util.teacherCollect
import com.xa.heard.utils.shared.User
import com.xa.heard.utils.shared.task.StudyTaskShared
import com.xa.heard.viewmodel.RecordViewModel
import kotlinx.android.synthetic.main.dialog_res_more_menu.view.*
import org.jetbrains.anko.startActivity

/**
 * Builds and shows a bottom sheet of actions for one resource and returns the already-shown
 * dialog. Menu item visibility is decided by the flags in a fixed order, so later checks override
 * earlier ones.
 */
fun Context.showStudyTaskResMoreMenu(
    res: ResBean.ItemsBean,
    taskId: Long,
    play: () -> Unit,
    toDetail: () -> Unit,
    isJoinSession: Boolean,
    isFreeOrBuy: Boolean,
    inCollPage:Boolean,
    inRecord:Boolean = false,
    isJbRes: Boolean = false,
    classifyId: String = "",
    isMyJiaobenRes:Boolean = false,
    deleteSuccess: () -> Unit = {},
    teacherId :String = ""
): Dialog {
    val view = LayoutInflater.from(this).inflate(R.layout.dialog_res_more_menu, null)

    //将ResBean.ItemsBean转为BaseRes
    val resBean: BaseRes = res.asBaseRes()

    val dialog = Dialog(this, R.style.dialogTransparent)
    dialog.setContentView(view)

    if (isJoinSession) {
        view.si_join_session.visibility = View.VISIBLE
    } else {
        view.si_join_session.visibility = View.GONE
    }

    if (inCollPage){
        view.si_menu_move_coll.visibility =View.VISIBLE

        view.si_menu_add_collection.icon = view.resources.getDrawable(R.drawable.more_icon_qxsc)
        view.si_menu_add_collection.label =AApplication.getTxtString(R.string.cancel_favorite)
    }else{
        view.si_menu_move_coll.visibility =View.GONE

        view.si_menu_add_collection.icon = view.resources.getDrawable(R.drawable.more_icon_sc)
        view.si_menu_add_collection.label =AApplication.getTxtString(R.string.add_favorite)

    }


    if (inRecord) {
        view.si_menu_edit_res.visibility = View.VISIBLE
        view.si_menu_del_res.visibility = View.VISIBLE
        // Submit is offered only to family users or users with no organisation, where orgId() is
        // -1.
        view.si_menu_submit_res.visibility = if(User.isFamily() || User.orgId() == -1L) View.VISIBLE else View.GONE
    } else {
        view.si_menu_edit_res.visibility = View.GONE
        view.si_menu_del_res.visibility = View.GONE
        view.si_menu_submit_res.visibility = View.GONE
    }

    // Applied after the inRecord branch so edit shows for these resources even when inRecord is
    // false.
    if (isJbRes) {
        view.si_menu_edit_res.visibility = View.VISIBLE
    }



    //推送到设备播放
    view.si_menu_push_speaker.setOnClickListener {
        if (isFreeOrBuy) {
            val presenter = TeacherStudentPresenter.newInstance()
            presenter.setmContext(this@showStudyTaskResMoreMenu)
            // The push waits for the device lookup of the current study-task child, while the
            // dialog is dismissed straight away without waiting for it.
            presenter.requestDeviceStudentById(StudyTaskShared.getCurrentStudyTaskChildId().toString()) {
                AndroidApi.pushRecordToDevice(res.id, reportBlock = {
                    //添加播放记录
                    StudyTaskApi.addPlayRecordAfter(taskId = taskId , mediaId = res.id){

                    }
                })
            }
            dialog.dismiss()
        } else {
            ToastUtil.warn(AApplication.getTxtString(R.string.this_res_is_fee_res_please_buy))
        }
    }


    if (User.isSchool()){
        view.si_add_teacher_res.vis()
    }else{
        view.si_add_teacher_res.gone()
    }
    //播放
    view.si_menu_play.setOnClickListener {
        play.invoke()
        dialog.dismiss()
    }



    //加入老师资料库
    view.si_add_teacher_res.setOnClickListener {
        // Unlike the other actions, this one leaves the dialog open.
        teacherCollect(this,arrayOf(resBean))
    }


    //收藏/取消收藏
    view.si_menu_add_collection.setOnClickListener {

        // On the favourites page this button cancels the favourite, and cost is not checked.
        // Elsewhere only free or bought resources can be added.
        if (inCollPage){
            cancelCollect(resBean.collInfo.collId)
            dialog.dismiss()

        }else{
            if (isFreeOrBuy) {
                //收藏
                collect(this, arrayOf(resBean))
                dialog.dismiss()
            } else {
                ToastUtil.warn(AApplication.getTxtString(R.string.this_res_is_fee_res_please_buy))
            }
        }


    }

    //submit
    view.si_menu_submit_res.setOnClickListener {
        submitRes(this, resBean)
        dialog.dismiss()
    }

    //res info
    view.si_menu_info.setOnClickListener {
        toDetail.invoke()
        dialog.dismiss()
    }

    //move to other coll
    view.si_menu_move_coll.setOnClickListener {
        moveColl(this,arrayOf(resBean),resBean.collInfo.groupId)
        dialog.dismiss()
    }

    //edit record
    view.si_menu_edit_res.setOnClickListener {
        // Edit opens a different screen depending on isJbRes, and only the isJbRes screen receives
        // classifyId as the group id.
        if (isJbRes) {
            startActivity<SaveJiaobenResActivity>("record" to resBean,"group_id" to classifyId)
        } else {
            startActivity<SaveRecordActivity>("record" to resBean)
        }
        dialog.dismiss()
    }


    //share res
    view.si_menu_share_res.setOnClickListener {
        if (isFreeOrBuy) {
            share(this, resBean)
            dialog.dismiss()
        } else {
            ToastUtil.warn(AApplication.getTxtString(R.string.this_res_is_fee_res_please_buy))
        }
    }

    //delete record
    view.si_menu_del_res.setOnClickListener {
        RecordViewModel.deleteRecord(resBean.id, resBean.channel.channelId)
        dialog.dismiss()
    }

    //我的校本资源可删除
    if (isMyJiaobenRes) {
        view.si_menu_del_res.vis()
        view.si_menu_del_res.setOnClickListener {
            request(HttpUtil.res().delteJbRes(resBean.id,classifyId), "教师  删除校本资源", callback = {
                deleteSuccess.invoke()
                dialog.dismiss()
            })
        }
    }

    //有teacherId时，隐藏删除和编辑按钮
    if (teacherId.length > 0){
        view.si_menu_del_res.gone()
        view.si_menu_edit_res.gone()
    }

    // The window is pinned to the bottom and made full screen width before show(). The window can
    // be null, so this step is skipped in that case.
    dialog.window?.let {
        it.setGravity(Gravity.BOTTOM)
        it.attributes.width = DeviceUtils.getScreenWidthInt(this)
    }

    dialog.show()

    return dialog
}
