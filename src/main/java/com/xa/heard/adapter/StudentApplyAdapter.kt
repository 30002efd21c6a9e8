/*
 * Binds each student message row in one of two layouts chosen by item.type: a submitted work
 * waiting for a teacher's judgement, or a student's application to join. convert sets the shared
 * time and type label, then hands off to isComment for works or isAudit for applications; each of
 * these shows its own panel and hides the other's. On a pending application, approving opens
 * AddSettingActivity with the student's details, while rejecting calls auditStudent and then
 * writes the result into both the item and the holder. On a work row, tapping the poster sends a
 * resource list built from the item to the communitor, and tapping the row opens
 * ResEvaluationActivity.
 */
package com.xa.heard.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.activity.AddSettingActivity
import com.xa.heard.activity.ResEvaluationActivity
import com.xa.heard.extension.asResBeanItem
import com.xa.heard.extension.loadRoundIcon
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.StudentApplyListResponse
import com.xa.heard.utils.rxjava.util.Res2List
import com.xa.heard.view.SendMessageCommunitor
import org.jetbrains.anko.startActivity

@SuppressLint("SetTextI18n")
class StudentApplyAdapter(private val communitor: SendMessageCommunitor, layoutResId: Int, data: MutableList<StudentApplyListResponse.DataBean>) : BaseQuickAdapter<StudentApplyListResponse.DataBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: StudentApplyListResponse.DataBean) {
        helper.setText(R.id.tv_time, item.create_time)
        // Every type other than "works_submit" falls to the application layout, so an unknown type
        // is shown as an application.
        if (item.type == "works_submit") {
            helper.setText(R.id.tv_msg_type, R.string.student_work)
            isComment(helper, item)
        } else {
            helper.setText(R.id.tv_msg_type, R.string.validate_code_msg)
            isAudit(helper, item)
        }
    }


    private fun isAudit(helper: BaseViewHolder, item: StudentApplyListResponse.DataBean) {
        // The "*" in each format string is replaced with the remark or the age. The sex is
        // compared with the localized man string, and any other value gets the girl icon.
        helper.setText(R.id.tv_stu_name, item.stu_name)
                .setText(R.id.tv_nick, mContext.getString(R.string.nick_name_at).replace("*", item.apply_remark))
                .setImageResource(R.id.iv_sex, if (mContext.getString(R.string.man) == item.stu_sex) R.mipmap.school_icon_boy else R.mipmap.school_icon_girl)
                .setText(R.id.tv_stu_age, mContext.getString(R.string.much_age).replace("*", item.age.toString()))
                .setGone(R.id.cl_auth_msg, true)
                .setGone(R.id.cl_work_judge, false)
        // Holders are recycled, so this clears the evaluation click listener that isComment sets
        // when the same holder last showed a work row.
        helper.itemView.setOnClickListener(null)
        if (item.audit_status == 0) {// 0未处理， 1同意， 2拒绝
            // In BaseQuickAdapter, setGone(id, true) makes the view visible and false hides it. A
            // pending row therefore shows both buttons and hides the result text.
            helper.setGone(R.id.tv_agree, true).setGone(R.id.tv_reject, true).setVisible(R.id.tv_result, false)
            helper.setOnClickListener(R.id.tv_agree) { agree(item, 1, helper) }
                    .setOnClickListener(R.id.tv_reject) { agree(item, 2, helper) }
        } else {
            // Every status other than 1 shows to_no. For example, a status of 2 or any unexpected
            // nonzero value reads as rejected.
            helper.setGone(R.id.tv_agree, false).setGone(R.id.tv_reject, false).setVisible(R.id.tv_result, true).setText(R.id.tv_result, if (item.audit_status == 1) R.string.to_yes else R.string.to_no)
        }
        ImageLoadUtils.loadCircleHead(mContext, item.head_pic, helper.getView(R.id.iv_head))
    }

    @SuppressLint("SetTextI18n")
    private fun isComment(helper: BaseViewHolder, item: StudentApplyListResponse.DataBean) {
        // tv_stu_name is reused here for the message text. In the work title, "*" becomes the
        // student name and "_" becomes the resource name.
        helper.setGone(R.id.cl_auth_msg, false)
                .setGone(R.id.cl_work_judge, true)
                .setText(R.id.tv_stu_name, item.message)
                .setText(R.id.tv_work_name, mContext.getString(R.string.hos_the_work_at_name).replace("*",item.stu_name).replace("_", item.res_name))
                .setText(R.id.tv_work_remark, item.works_remark)
                .setText(R.id.tv_work_time, TimeUtils.secToTime(item.duration))
                .setOnClickListener(R.id.fl_img) {
                    // The poster tap does not open the evaluation screen; it only hands the
                    // converted resource list to the communitor.
                    communitor.sendMsg(Res2List.to(item.asResBeanItem()))
                }
        helper.getView<ImageView>(R.id.iv_img).loadRoundIcon(item.poster)
        // A comment_status of 0 shows the unstarred icon, and any other value shows the starred
        // one.
        helper.getView<ImageView>(R.id.iv_if_judge).setImageResource(if (item.comment_status == 0) R.mipmap.school_icon_unstar else R.mipmap.school_icon_star)

        helper.itemView.setOnClickListener {// 评论作品
            mContext.startActivity<ResEvaluationActivity>("message" to item)
        }
    }


    // 1 同意， 2 拒绝
    private fun agree(item: StudentApplyListResponse.DataBean, audit: Int, helper: BaseViewHolder) {
        // Approval makes no request here, and nothing in this adapter changes audit_status on this
        // path. The row keeps its buttons until it is reloaded with a new status.
        if (audit == 1) {// 去设置账号信息 再提交
            mContext.startActivity<AddSettingActivity>("name" to item.stu_name, "head" to item.head_pic, "sex" to item.stu_sex, "stu_id" to item.stu_id, "stu_apply_id" to item.stu_apply_id, "age" to item.age)
        } else {// 2 拒绝
            // Only audit value 2 reaches this branch. It is sent as a Long together with the
            // organization id, the application id, "0" and the apply remark.
            Request.request(HttpUtil.user().auditStudent(item.org_id, item.stu_apply_id, "0", audit.toLong(), item.apply_remark), "教师  审核学生", object : Result<HttpResponse>() {
                override fun get(response: HttpResponse) {
                    // The holder may have been rebound to another item by the time the response
                    // arrives; item.audit_status is set, so a rebind of this item shows the result.
                    item.audit_status = audit
                    // Because only rejection reaches this request, the result text is always to_no
                    // rather than being chosen from audit.
                    helper.setGone(R.id.tv_agree, false).setGone(R.id.tv_reject, false).setVisible(R.id.tv_result, true).setText(R.id.tv_result, R.string.to_no)
                }

                // Nothing happens on completion, so the row changes only inside get.
                override fun over(success: Boolean) {
                }
            })
        }
    }

}
