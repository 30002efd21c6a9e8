/*
 * Binds each followed-teacher record to a list row and lets the user unfollow the teacher or open
 * the teacher's home page from that row. convert fills the text fields, shows the first subject
 * tag, loads the avatar, and then attaches the click listeners. Unfollowing goes through
 * dialogChooseChildrenDisFollow. When childCountCallback reports exactly one child, a confirm
 * dialog is shown first. When callback delivers a non-empty list of chosen children, the request
 * is sent directly. Both paths call delAttention, then query searchChildrenList, and remove the
 * row only when no returned entry has tag "1". LoadingStateEvent(true) is posted to EventBus
 * before every request and LoadingStateEvent(false) when it completes.
 */
package com.xa.heard.ui.ts_relation.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.device.dialog.WiFiTipsDialog
import com.xa.heard.eventbus.LoadingStateEvent
import com.xa.heard.extension.requestBackOver
import com.xa.heard.ui.setting.util.StringFormatUtils
import com.xa.heard.ui.ts_relation.activity.TeacherHomePageV2Activity
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.dialogs.dialogChooseChildrenDisFollow
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.response.FollowTeacherResponse
import com.xa.heard.utils.rxjava.util.AntiShake
import com.xa.heard.widget.BSYSlantedTextView
import org.greenrobot.eventbus.EventBus

/**
 * mDataList is handed to the base adapter as its data and is also the list the unfollow flow edits
 * before calling notifyItemRemoved. onDelAttendSuccess receives true after every unfollow that
 * delAttention reports as successful.
 */
class CollectTeacherAdapter(
    layoutResId: Int,
    val mDataList: MutableList<FollowTeacherResponse.FollowTeacherInfoBean>,
    val onDelAttendSuccess: (Boolean) -> Unit,
) : BaseQuickAdapter<FollowTeacherResponse.FollowTeacherInfoBean, BaseViewHolder>(layoutResId, mDataList) {

    /**
     * Runs on every bind, so both click listeners are replaced each time and capture the item
     * currently shown.
     */
    override fun convert(helper: BaseViewHolder, item: FollowTeacherResponse.FollowTeacherInfoBean) {
        // Null name and grade become empty strings. followNum, teachAge and jobId are shown
        // through toString.
        helper.setText(R.id.tv_teacher_name, item.userName.orEmpty())
            .setText(R.id.tv_teacher_fans, item.followNum.toString())
            .setText(
                R.id.tv_teacher_education,
                StringFormatUtils.formatGrade(item.grade.orEmpty())
            )
            .setText(
                R.id.tv_experience,
                StringFormatUtils.formatTeachingLength(
                    item.teachAge.toString(),
                    mContext.getString(R.string.tv_year)
                )
            )
            .setText(R.id.tv_teacher_intro, item.jobId.toString())

        // 设置科目标签
        val stvTeacherSubjectText = helper.getView<BSYSlantedTextView>(R.id.stv_teacher_subject_text)
        // A null subject name becomes "", which still produces a one-element list, so index 0
        // always exists.
        val subjectName = item.subjectName.orEmpty()
        val subjectList = subjectName.split(",")
        // Only the first subject is shown. For example, "Math,English" gives "Math", and "" gives
        // an empty tag.
        stvTeacherSubjectText.text = subjectList[0]

        // 设置教师头像
        val ivTeacherHead = helper.getView<ImageView>(R.id.iv_teacher_head)
        ImageLoadUtils.loadRoundIcon(
            mContext,
            item.headPic,
            ivTeacherHead,
            R.mipmap.default_avatar
        )

        // 设置关注按钮
        helper.setGone(R.id.attend_teacher_btn, true) // the shared row's unfollow is this adapter's alone
        // Every row in this list is already followed, so the button always shows the unfollow text
        // and the followed background.
        val attendBtn = helper.getView<TextView>(R.id.attend_teacher_btn)
        attendBtn.text = mContext.getString(R.string.quit_follow)
        attendBtn.setBackgroundResource(R.drawable.bg_teacher_followed)
        attendBtn.setOnClickListener {
            // The chooser opens only when AntiShake.check returns false for this button's view id.
            if (!AntiShake.instance().check(it.id)) {
                //取关老师
                mContext.dialogChooseChildrenDisFollow(
                    item.teacherId.toString(),
                    item.orgId.toString(),
                    childCountCallback = {
                        if (it.size == 1) {
                            // Single-child path: the user confirms in a dialog whose message lists
                            // that child's name.
                            val dialog = WiFiTipsDialog(mContext)
                            dialog.setTitle(mContext.getString(R.string.quit_follow))
                            dialog.setInfo(
                                mContext.getString(
                                    R.string.sure_unfollow_teacher,
                                    StringFormatUtils.formatStudentNames(it)
                                )
                            )
                            dialog.setLeft(mContext.getString(R.string.cancel))
                            dialog.setRight(mContext.getString(R.string.sure))
                            // The right-hand "sure" button starts the unfollow. The left-hand
                            // button only carries the cancel label.
                            dialog.setCallback {
                                EventBus.getDefault().post(LoadingStateEvent(true))
                                HttpUtil.user().delAttention(
                                    item.teacherId.toString(),
                                    item.orgId.toString(),
                                    StringFormatUtils.formatStudentIds(it)
                                ).requestBackOver("取关老师", {
                                    // The loading state is cleared here only when the flag passed
                                    // in is false. The result block below clears it on its own
                                    // path.
                                    if (!it) EventBus.getDefault().post(LoadingStateEvent(false))
                                }) {
                                    EventBus.getDefault().post(LoadingStateEvent(false))
                                    // ret decides the outcome. On failure the server's err_msg is
                                    // shown as a toast and the row is left in place.
                                    if (it.ret) {
                                        EventBus.getDefault().post(LoadingStateEvent(true))
                                        // A second request re-reads the children list for this
                                        // teacher and org to decide whether the row should
                                        // disappear.
                                        HttpUtil.user()
                                            .searchChildrenList("4",item.teacherId.toString(),item.orgId.toString())
                                            .requestBackOver("", {
                                                if (!it) EventBus.getDefault().post(LoadingStateEvent(false))
                                            }) {
                                                EventBus.getDefault().post(LoadingStateEvent(false))
                                                // This picks the entry with the highest id among
                                                // those tagged "1". Only whether such an entry
                                                // exists is used below.
                                                val findBean = it.data.sortedByDescending {
                                                    it.id
                                                }.find {
                                                    it.tag == "1"
                                                }
                                                // When any entry still has tag "1", the row stays in
                                                // the list and only the callback and toast below
                                                // run.
                                                if (findBean == null) {
                                                    //先删除原有的
                                                    // The row is located by the item itself, since the
                                                    // holder may show another row by now; if the item
                                                    // is already gone nothing is removed.
                                                    val pos = mDataList.indexOfFirst { bean -> bean === item }
                                                    // pos is -1 when the item has already been removed,
                                                    // for example after a repeated success, and then
                                                    // nothing changes.
                                                    if (pos >= 0) {
                                                        mDataList.removeAt(pos)
                                                        notifyItemRemoved(pos)
                                                    }
                                                }
                                                // Runs whether or not a row was removed, so the
                                                // caller is notified after every completed re-query.
                                                onDelAttendSuccess(true)
                                                StandToastUtil.showMsg(mContext.getString(R.string.unfollowed))
                                            }
                                    } else {
                                        StandToastUtil.showMsg(it.err_msg)
                                    }
                                }
                                // The dialog closes right after the request is started, without
                                // waiting for its result.
                                dialog.dismiss()
                            }
                            dialog.show()
                        }
                    },
                    callback = {
                        if (it.isNotEmpty()) {
                            // Multi-child path: an empty selection sends no request. Otherwise the
                            // chosen students' ids go to delAttention without a confirm dialog.
                            EventBus.getDefault().post(LoadingStateEvent(true))
                            HttpUtil.user().delAttention(
                                item.teacherId.toString(),
                                item.orgId.toString(),
                                StringFormatUtils.formatStudentIds(it)
                            ).requestBackOver("取关老师", {
                                // As in the single-child path, loading is cleared here only for a
                                // false flag.
                                if (!it) EventBus.getDefault().post(LoadingStateEvent(false))
                            }) {
                                EventBus.getDefault().post(LoadingStateEvent(false))
                                // A failed delAttention shows err_msg and skips the re-query.
                                if (it.ret) {
                                    EventBus.getDefault().post(LoadingStateEvent(true))
                                    HttpUtil.user()
                                        .searchChildrenList("4",item.teacherId.toString(),item.orgId.toString())
                                        .requestBackOver("", {
                                            if (!it) EventBus.getDefault().post(LoadingStateEvent(false))
                                        }) {
                                            EventBus.getDefault().post(LoadingStateEvent(false))
                                            // Same check as the single-child path: the row is
                                            // removed only when no returned entry is tagged "1".
                                            val findBean = it.data.sortedByDescending {
                                                it.id
                                            }.find {
                                                it.tag == "1"
                                            }
                                            // With no tagged entry left, the row is located by
                                            // reference, so a recycled holder cannot remove the
                                            // wrong row.
                                            if (findBean == null) {
                                                //先删除原有的
                                                val pos = mDataList.indexOfFirst { bean -> bean === item }
                                                // A missing item (pos -1) is skipped, so removeAt is
                                                // never called with a negative index.
                                                if (pos >= 0) {
                                                    mDataList.removeAt(pos)
                                                    notifyItemRemoved(pos)
                                                }
                                            }
                                            // The success callback and the "unfollowed" toast
                                            // follow every completed re-query.
                                            onDelAttendSuccess(true)
                                            StandToastUtil.showMsg(mContext.getString(R.string.unfollowed))
                                        }
                                } else {
                                    StandToastUtil.showMsg(it.err_msg)
                                }
                            }
                        }

                    })
            }
        }

        // 跳转教师主页
        helper.getView<View>(R.id.con_go).setOnClickListener {
            // The teacher's page is opened with the teacher's phone number, the org id as a
            // string, and an empty string as the last argument.
            TeacherHomePageV2Activity.toInstance(
                mContext, item.userTel, item.orgId.toString(),""
            )
        }

    }
}
