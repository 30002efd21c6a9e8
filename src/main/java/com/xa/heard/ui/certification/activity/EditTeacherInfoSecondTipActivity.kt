/*
 * Collects the second step of a teacher profile: a list of honors and a teaching-experience entry
 * that is either typed text or a recorded voice clip. Values from the earlier screen reach it
 * through companion-object static fields that toInstance sets before starting the activity, not
 * through Intent extras, and onDestroy clears them. initView wires the views and presenter,
 * initData fills the honor rows and the experience entry from the statics, and the presenter reads
 * the data back through the view getters on upload. The stored caller class name picks both the
 * presenter call and how resultPushAudit reacts.
 */
package com.xa.heard.ui.certification.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.channel.UpdateTeacherInfoEvent
import com.xa.heard.extension.gone
import com.xa.heard.ui.certification.adapter.HonorAdapter
import com.xa.heard.ui.certification.presenter.EditTeacherInfoSecondTipPresenter
import com.xa.heard.ui.certification.view.EditTeacherInfoSecondTipView
import com.xa.heard.ui.questionbank.presenter.PushMessagePresenter
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.player.PlayManager
import com.xa.heard.utils.shared.UserAddAudit
import com.xa.heard.widget.EmptyLayout

import kotlinx.android.synthetic.main.activity_edit_teacher_info_second_tip.*

import org.greenrobot.eventbus.EventBus

class EditTeacherInfoSecondTipActivity :
    AActivity(), EmptyLayout.EmptyRetry, View.OnClickListener, EditTeacherInfoSecondTipView {

    /**
     * These fields live in the companion object, so every instance shares them; a second launch
     * overwrites the values a live instance is still reading.
     */
    companion object {
        var staticTeacherTel: String? = null

        var staticTeacherOrgId: String? = null
        var staticTeacherOrgName: String? = null
        var staticTeacherName: String? = null

        var staticTeacherPeriod: String? = null
        var staticTeacherGrade: String? = null
        var staticTeacherClass: String? = null

        var staticTeacherSubjectId: String? = null
        var staticTeacherSubject: String? = null

        var staticTeachingLength: String? = null
        var staticTeacherHonor: String? = null // 获得的荣誉
        var staticTeachingMind: String? = null //教育心得 有两种值，原始字符串，id
        /**
         * A value of "T" makes initData treat staticTeachingMind as typed text; any other tag,
         * null included, makes it fetch a resource by that id when the id is non-null.
         */
        var staticTeachingMindTag: String? = null

        var staticFromActivity: String? = null // 来自哪个界面
        /**
         * Starts as true, but onDestroy sets it to null, so the commitOrEdit getter only works
         * after toInstance has run again.
         */
        var staticCommitOrEdit: Boolean? = true // 提交或者是编辑

        /**
         * teacherMindTag defaults to "T", so teacherMind is shown as text unless the caller passes
         * another tag.
         */
        fun toInstance(
            context: Context,
            teacherTel: String,
            teacherOrgId: String,
            teacherOrgName: String,
            teacherName: String,
            teacherPeriod: String,
            teacherGrade: String,
            teacherClass: String,
            teacherSubjectId: String,
            teacherSubject: String,
            teachingLength: String,
            teacherHonor: String = "",
            teacherMind: String = "",
            teacherMindTag: String = "T",
            fromActivity: String,
            commitOrEdit: Boolean
        ) {
            val intent = Intent(context, EditTeacherInfoSecondTipActivity::class.java)
            staticTeacherTel = teacherTel

            staticTeacherOrgId = teacherOrgId
            staticTeacherOrgName = teacherOrgName
            staticTeacherName = teacherName

            staticTeacherPeriod = teacherPeriod
            staticTeacherGrade = teacherGrade
            staticTeacherClass = teacherClass

            staticTeacherSubjectId = teacherSubjectId
            staticTeacherSubject = teacherSubject

            staticTeachingLength = teachingLength
            staticTeacherHonor = teacherHonor
            staticTeachingMind = teacherMind
            staticTeachingMindTag = teacherMindTag

            staticFromActivity = fromActivity
            staticCommitOrEdit = commitOrEdit

            // The fields are assigned before this call because the started activity reads them in
            // initData rather than from the Intent.
            context.startActivity(intent)
        }
    }

    private var mPresenter: EditTeacherInfoSecondTipPresenter? = null

    // 荣誉的适配器
    private var mHonorAdapter: HonorAdapter? = null

    /**
     * The adapter is built around this same list, so it is changed in place and the adapter is
     * then notified.
     */
    private var mHonorList: MutableList<HonorAdapter.HonorBean> = mutableListOf()

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_edit_teacher_info_second_tip)

        mPresenter = EditTeacherInfoSecondTipPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)


        // showNetError later hides this layout.
        emptyLayout?.showNoNet(mContext.getString(R.string.no_internet), this)

        iv_honor.setOnClickListener(this)
        fl_back.setOnClickListener(this)
        btn_upload.setOnClickListener(this)

        // Removing the recording clears both the stored id and its tag.
        mlv_teacher_mind.setOnRemoveVoice {
            staticTeachingMindTag = null
            staticTeachingMind = null
        }
        // The callback's boolean is true while a voice upload runs, showing a loading dialog, and
        // false when it ends.
        mlv_teacher_mind.setShowUpload {
            if (it) {
                showLoadingDialog(mContext.getString(R.string.uploading_please_wait), false, false)
            } else {
                hideLoadingDialog()
            }
        }

        //荣誉
        RvUtil.initRvLinear(rv_honor, this)
        mHonorAdapter = HonorAdapter(mHonorList)
        mHonorAdapter?.bindToRecyclerView(rv_honor)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        PlayManager.getInstance(this).enter()
        textView7.text = staticTeacherOrgName ?: ""

        // Example: "A&&B" splits into rows A and B, and one blank row is padded on; a null or
        // empty value splits into one blank row, and two more are added.
        mHonorList.clear()
        (staticTeacherHonor ?: "").split("&&").forEach {
            mHonorList.add(HonorAdapter.HonorBean(it))
        }
        // Pads to at least three rows; lists longer than three are left as they are.
        while (mHonorList.size < 3) {
            mHonorList.add(HonorAdapter.HonorBean(""))
        }
        mHonorAdapter?.notifyDataSetChanged()

        //教育心得
        if (staticTeachingMindTag == "T") {
            mlv_teacher_mind.editText = staticTeachingMind ?: ""
        } else if (staticTeachingMind != null) {
            // Any other non-null value is taken as a resource id, and the resource is fetched to
            // get the duration the voice view needs.
            PushMessagePresenter.newInstance().getResByID(staticTeachingMind ?: "") {
                mlv_teacher_mind.showVoice(staticTeachingMind ?: "", it.duration)
            }
        }
    }

    /**
     * Clears every shared field before super.onDestroy so the next launch starts from null rather
     * than from this screen's values.
     */
    override fun onDestroy() {

        staticTeacherTel = null

        staticTeacherOrgId = null
        staticTeacherOrgName = null
        staticTeacherName = null

        staticTeacherPeriod = null
        staticTeacherGrade = null
        staticTeacherClass = null

        staticTeacherSubjectId = null
        staticTeacherSubject = null

        staticTeachingLength = null
        staticTeacherHonor = null // 获得的荣誉
        staticTeachingMind = null //教育心得 有两种值，原始字符串，id
        staticTeachingMindTag = null

        staticFromActivity = null // 来自哪个界面
        staticCommitOrEdit = null // 提交或者是编辑
        super.onDestroy()
    }

    /**
     * 按钮的点击事件
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_upload -> {
                //编辑 老也是老用户
                if (staticFromActivity == EditTeacherInfoFirstTipActivity::class.java.name) {
                    mPresenter?.editTeacherData()

                    //新用户
                } else if (staticFromActivity == TeacherInfoDataActivity::class.java.name) {
                    mPresenter?.uploadTeacherData()

                    //老用户
                } else if (staticFromActivity == TeacherConfirmDataActivity::class.java.name) {
                    mPresenter?.uploadOldUserToTeacherData()

                    //老用户认证
                } else if (staticFromActivity == OldUserCertificationActivity::class.java.name) {
                    mPresenter?.uploadOldUserToTeacherData()
                }
            }
            R.id.fl_back -> {
                onBackPressed()
            }
            R.id.iv_honor -> {
                // Appends one empty honor row for the user to fill.
                mHonorAdapter?.addNewData(data = HonorAdapter.HonorBean())
            }
        }
    }

    override fun showNetError() {
        emptyLayout?.gone()
    }

    override fun retry() {
    }

    /**
     * 显示dialog
     */
    override fun showLoadView() {
        showLoadingDialog()
    }

    /**
     * 隐藏dialog
     */
    override fun hideLoadView() {
        hideLoadingDialog()
    }

    /**
     * 提交返回的结果
     */
    override fun resultPushAudit(success: Boolean) {
        // The result branches follow the same caller names as onClick; for the first screen, a
        // failure finishes nothing and shows no message.
        if (staticFromActivity == EditTeacherInfoFirstTipActivity::class.java.name) {
            if (success) {
                EventBus.getDefault().post(UpdateTeacherInfoEvent())
                finish()
            }
            // 新用户
        } else if (staticFromActivity == TeacherInfoDataActivity::class.java.name) {
            // Saved whether or not the submit succeeded. The honor and experience fields hold
            // whatever the teacherHonor and teachingMind getters last wrote, or the launch values
            // if those getters were never read.
            UserAddAudit.editAuditData(
                UserAddAudit.EditUserAuditData(
                    staticTeacherOrgId,
                    staticTeacherOrgName,
                    staticTeacherName,
                    staticTeacherClass,
                    staticTeacherSubjectId,
                    staticTeacherSubject,
                    staticTeacherTel,
                    staticTeacherPeriod,
                    staticTeacherGrade,
                    staticTeacherHonor,
                    staticTeachingMind,
                    staticTeachingLength
                )
            )
            if (success) {
                EventBus.getDefault().post(UpdateTeacherInfoEvent())
                finish()
            } else {
                StandToastUtil.showNewMsg(R.string.submit_review_error_tips)
            }
        } else if (staticFromActivity == TeacherConfirmDataActivity::class.java.name) {
            // Unlike the branch above, no local audit data is saved here.
            if (success) {
                EventBus.getDefault().post(UpdateTeacherInfoEvent())
                finish()
            } else {
                StandToastUtil.showMsg(resources.getString(R.string.teacher_confirm_error))
            }
        } else if (staticFromActivity == OldUserCertificationActivity::class.java.name) {
            if (success) {
                // For this caller, audit data is saved only after a successful submit.
                UserAddAudit.editAuditData(
                    UserAddAudit.EditUserAuditData(
                        staticTeacherOrgId,
                        staticTeacherOrgName,
                        staticTeacherName,
                        staticTeacherClass,
                        staticTeacherSubjectId,
                        staticTeacherSubject,
                        staticTeacherTel,
                        staticTeacherPeriod,
                        staticTeacherGrade,
                        staticTeacherHonor,
                        staticTeachingMind,
                        staticTeachingLength
                    )
                )
                EventBus.getDefault().post(UpdateTeacherInfoEvent())
                finish()
            }
        }
    }

    /**
     * 获取从上个活动传过来的值
     */

    override val teacherTel: String get() {
        // These getters use !!, so reading one after onDestroy, or without toInstance having run,
        // throws a NullPointerException.
        return staticTeacherTel!!
    }

    override val teacherOrgId: String get() {
        return staticTeacherOrgId!!
    }

    override val teacherOrgName: String get() {
        return staticTeacherOrgName!!
    }

    override val teacherName: String get() {
        return staticTeacherName!!
    }

    override val teacherGrade: String get() {
        return staticTeacherGrade!!
    }

    override val teacherClass: String get() {
        return staticTeacherClass!!
    }

    override val teacherSubjectId: String get() {
        return staticTeacherSubjectId!!
    }

    override val teacherSubject: String get() {
        return staticTeacherSubject!!
    }

    override val teachingLength: String get() {
        return staticTeachingLength!!
    }

    /**
     * Joins the non-empty rows with "&&", the same separator initData splits on: rows A, blank, B
     * give "A&&B", and all-blank rows give "". The result is also written back to
     * staticTeacherHonor.
     */
    override val teacherHonor: String get() {
        // 拼接成一个字符串
        val temp = StringBuffer("")
        val validList = mHonorList.filter { !TextUtils.isEmpty(it.content) }
        validList.forEachIndexed { index, honorBean ->
            temp.append(honorBean.content)
            if (index != validList.size - 1) {
                temp.append("&&")
            }
        }
        staticTeacherHonor =
            if (TextUtils.isEmpty(temp.toString())) "" else temp.toString()
        return staticTeacherHonor!!
    }

    override val teachingMind: String get() {
        // Reads the editor's trimmed text and overwrites staticTeachingMind with it, whatever id
        // was stored there before; the tag is left unchanged.
        staticTeachingMind = mlv_teacher_mind.editText.toString().trim()
        return staticTeachingMind!!
    }

    override val fromActivity: String get() {
        return staticFromActivity!!
    }

    /**
     * Throws if onDestroy has already set the field to null.
     */
    override val commitOrEdit: Boolean get() {
        return staticCommitOrEdit!!
    }
}
