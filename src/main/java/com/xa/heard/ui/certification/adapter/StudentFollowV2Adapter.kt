/*
 * Binds teacher rows with name, follower count, grade, teaching length, job, first subject and
 * avatar, and wires a follow button and a tap area that opens the teacher's home page. The
 * button's look comes from attention_status. A tap opens a child chooser whose callbacks send
 * attendTeacher with the chosen student ids. Each request posts LoadingStateEvent(true) before it
 * is sent and false when it ends. On success it changes the row's item in place and calls
 * notifyItemChanged so that convert redraws the row.
 */
package com.xa.heard.ui.certification.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.eventbus.LoadingStateEvent
import com.xa.heard.extension.requestBackOver
import com.xa.heard.ui.listenbox.activity.distribution.EditChildInfoActivity
import com.xa.heard.ui.listenbox.activity.distribution.OpenActivityStatus
import com.xa.heard.ui.setting.util.StringFormatUtils
import com.xa.heard.ui.ts_relation.activity.TeacherHomePageV2Activity
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.dialogs.dialogChooseChildrenFollow
import com.xa.heard.utils.dialogs.dialogShowMessageToDoSecond
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.response.FindTeacherReponseV2
import com.xa.heard.utils.rxjava.util.AntiShake
import com.xa.heard.widget.BSYSlantedTextView
import org.greenrobot.eventbus.EventBus

class StudentFollowV2Adapter(layoutResId: Int, data: MutableList<FindTeacherReponseV2.DataBean>) :
        BaseQuickAdapter<FindTeacherReponseV2.DataBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: FindTeacherReponseV2.DataBean) {
        helper.setText(R.id.name, item.user_name ?: "")
                .setText(R.id.tv_attention_count, StringFormatUtils.getEffectiveNum(item.followNum).toString())
                .setText(R.id.tv_grade, StringFormatUtils.formatGrade(item.grade ?: ""))
                .setText(R.id.tv_teaching_length, StringFormatUtils.formatTeachingLength(item.teach_age ?: "0", mContext.getString(R.string.tv_year)))
                .setText(R.id.tv_teacher_job_name, item.job_id.toString())
        // split always yields at least one element, so a null or empty subject_name gives an empty
        // label, and "Math,Art" shows only "Math".
        helper.getView<BSYSlantedTextView>(R.id.stv_teacher_subject_text).setText((item.subject_name ?: "").split(",")[0])
        val ivHead = helper.getView<ImageView>(R.id.iv_teacher_head)
        ImageLoadUtils.loadRoundIcon(mContext, item.head_pic, ivHead, R.mipmap.default_avatar)

        helper.setGone(R.id.tv_follow, true) // the shared row's follow is this adapter's alone
        val tvFollow = helper.getView<TextView>(R.id.tv_follow)

        // Only status 1 counts as followed; any other value shows the follow prompt.
        if (item.attention_status == 1) {
            tvFollow.setText(mContext.getString(R.string.is_followed))
            tvFollow.setBackgroundResource(R.drawable.bg_teacher_followed)
        } else {
            tvFollow.setText(mContext.getString(R.string.plus_follow))
            tvFollow.setBackgroundResource(R.drawable.bg_report_btn)
        }

        tvFollow.setOnClickListener { v ->
            if (AntiShake.instance().check(v.id)) return@setOnClickListener

            mContext.dialogChooseChildrenFollow(item.user_id, item.org_id, { list ->
                if (list.size == 1) {
                    EventBus.getDefault().post(LoadingStateEvent(true))
                    val observable = HttpUtil.user().attendTeacher(item.user_id, StringFormatUtils.formatStudentIds(list), item.org_id)
                    requestBackOver(observable, "关注教师", {
                        // Clears the loading state whenever this callback receives false; with
                        // true, the response handler below clears it.
                        if (!it) EventBus.getDefault().post(LoadingStateEvent(false))
                    }, { response ->
                        EventBus.getDefault().post(LoadingStateEvent(false))
                        if (response.ret) {
                            item.attention_status = 1
                            // followNum is stored as text, so it is parsed, raised by one and
                            // written back; for example "5" becomes "6".
                            item.followNum = (StringFormatUtils.getEffectiveNum(item.followNum) + 1).toString()
                            // Rebinding this position reruns convert, which shows the button as
                            // followed along with the new count.
                            notifyItemChanged(helper.adapterPosition)
                            StandToastUtil.showMsg(tvFollow.resources.getString(R.string.followed))
                        } else {
                            StandToastUtil.showMsg(response.err_msg)
                        }
                    })
                } else if (list.isEmpty()) {
                    mContext.dialogShowMessageToDoSecond(0) {
                        EditChildInfoActivity.newInstance(mContext, OpenActivityStatus.create)
                    }
                }
            }, { list ->
                if (list.isNotEmpty()) {
                    EventBus.getDefault().post(LoadingStateEvent(true))
                    val observable = HttpUtil.user().attendTeacher(item.user_id, StringFormatUtils.formatStudentIds(list), item.org_id)
                    requestBackOver(observable, "关注教师", {
                        if (!it) EventBus.getDefault().post(LoadingStateEvent(false))
                    }, { response ->
                        EventBus.getDefault().post(LoadingStateEvent(false))
                        if (response.ret) {
                            item.attention_status = 1
                            // The count grows by the number of children followed; for example "5"
                            // with three children becomes "8".
                            item.followNum = (StringFormatUtils.getEffectiveNum(item.followNum) + list.size).toString()
                            notifyItemChanged(helper.adapterPosition)
                            StandToastUtil.showMsg(tvFollow.resources.getString(R.string.followed))
                        } else {
                            StandToastUtil.showMsg(response.err_msg)
                        }
                    })
                }
            })
        }

        helper.getView<ConstraintLayout>(R.id.con_go).setOnClickListener {
            // The row's tap area opens the teacher's home page, keyed by the teacher's phone
            // number and org id.
            TeacherHomePageV2Activity.toInstance(mContext, item.user_tel, item.org_id)
        }
    }
}
