/*
 * Shows the first step of editing a teacher's profile. It asks the presenter for the teacher's
 * data and fills the name field and the grade, class, subject and teaching-length labels from the
 * reply. The next-step button is enabled only when all five are non-blank. Pickers run through the
 * presenter and write into those labels. The next-step button sends the edited values, plus
 * untouched fields of the fetched record, to EditTeacherInfoSecondTipActivity. Any
 * UpdateTeacherInfoEvent on the EventBus closes this screen; registration in initView is paired
 * with unregistering in onDestroy.
 */
package com.xa.heard.ui.certification.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.channel.UpdateTeacherInfoEvent
import com.xa.heard.extension.gone
import com.xa.heard.extension.vis
import com.xa.heard.ui.certification.presenter.EditTeacherInfoFirstTipPresenter
import com.xa.heard.ui.certification.view.EditTeacherInfoFirstTipView
import com.xa.heard.ui.setting.util.StringFormatUtils
import com.xa.heard.utils.InputFilterUtils
import com.xa.heard.utils.rxjava.response.SearchTeacherHomeResponse
import com.xa.heard.widget.EmptyLayout

import kotlinx.android.synthetic.main.activity_edit_teacher_info_first_tip.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 编辑老师资料
 */
class EditTeacherInfoFirstTipActivity : AActivity(), EmptyLayout.EmptyRetry, View.OnClickListener, EditTeacherInfoFirstTipView, TextWatcher {
    private var mPresenter: EditTeacherInfoFirstTipPresenter? = null


    companion object {
        const val TEACHER_TEL = "TEACHER_TEL"
        const val TEACHER_ORG_ID = "TEACHER_ORG_ID"
        const val PAGE_TYPE = "PAGE_TYPE"

        /**
         * pageType defaults to 2, which makes initView hide the school row.
         */
        fun toInstance(context: Context, pageType: Int = 2, teacherTel: String, teacherOrgId: String) {
            val intent = Intent(context, EditTeacherInfoFirstTipActivity::class.java)
            intent.putExtra(TEACHER_TEL, teacherTel)
            intent.putExtra(TEACHER_ORG_ID, teacherOrgId)
            intent.putExtra(PAGE_TYPE, pageType)
            context.startActivity(intent)
        }
    }

    /**
     * Record from the last fetch; while it is null, the next-step button falls back to "幼儿园", "T"
     * or empty strings for the fields it supplies.
     */
    private var mTeacherBean: SearchTeacherHomeResponse.TeacherInfoBean? = null


    /**
     * Subject ids matching the subject label. They are set from the fetched record, replaced by
     * resultSubject, and passed on unchanged by the next-step button.
     */
    private var mSubjectIds: String = ""

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_edit_teacher_info_first_tip)
        mPresenter = EditTeacherInfoFirstTipPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
        // Without this registration finishSelf would never receive UpdateTeacherInfoEvent;
        // onDestroy undoes it.
        EventBus.getDefault().register(this)

        // The no-network layout is given its message and this activity as retry target;
        // showNetError and searchTeacherCallback then only toggle its visibility.
        emptyLayout?.showNoNet(mContext.getString(R.string.no_internet), this)

        if (getIntentPageType() == 2) {//页面类型为2时隐藏学校信息
            ll_school.gone()
        }
        ll_grade.setOnClickListener(this)
        ll_class.setOnClickListener(this)
        ll_subject.setOnClickListener(this)
        ll_teaching_length.setOnClickListener(this)

        fl_back.setOnClickListener(this)
        btn_upload.setOnClickListener(this)

        edt_teacher.addTextChangedListener(this)
        // Caps the name field at 10 characters through the shared input-filter helper.
        InputFilterUtils.setEditTextInfoStringCHNENNUM(edt_teacher, 10, true)
        // Runs before any data arrives, so the button starts disabled.
        notifyUploadBtnState()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The same request is repeated by retry.
        mPresenter?.requestTeacherData()

    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onClick(view: View) {
        when (view.id) {

            R.id.ll_grade -> {//选择年级
                // The grade choices take the teacher's period; a null or empty period falls back
                // to "幼儿园".
                mPresenter?.showChooseTeacherGrade(if (TextUtils.isEmpty(mTeacherBean?.period)) "幼儿园" else mTeacherBean!!.period, tv_select_grade)
            }
            R.id.ll_class -> {//选择班级
                mPresenter?.showChooseTeacherClass(tv_select_class)
            }
            R.id.ll_subject -> { //选择科目
                mPresenter?.showChooseTeacherSubject(tv_select_subject)
            }
            R.id.ll_teaching_length -> { //选择教龄
                mPresenter?.showChooseTeachingLength(tv_select_teaching_length)
            }
            R.id.btn_upload -> {//下一步
                // Class and subject labels show '、' and are sent with ',' restored, so "一班、二班"
                // becomes "一班,二班". The year suffix is stripped from the teaching length so only
                // the number text goes on. The last arguments pass this class's name and false.
                EditTeacherInfoSecondTipActivity.toInstance(
                        this,
                        intentTeacherTel,
                        intentTeacherOrgId,
                        mTeacherBean?.orgName ?: "",
                        edt_teacher.text.toString().trim(),
                        mTeacherBean?.period ?: "幼儿园",
                        tv_select_grade.text.toString().trim(),
                        tv_select_class.text.toString().trim().replace('、', ','),
                        mSubjectIds,
                        tv_select_subject.text.toString().trim().replace('、', ','),
                        tv_select_teaching_length.text.toString().replace(resources.getString(R.string.tv_year), ""),
                        mTeacherBean?.teachHonor ?: "",
                        mTeacherBean?.teachPrinciple ?: "",
                        mTeacherBean?.tag ?: "T",
                        this.javaClass.name,
                        false
                )
            }


            R.id.fl_back -> {
                onBackPressed()
            }
        }
    }


    override fun afterTextChanged(s: Editable?) {
        notifyUploadBtnState()
    }

    /**
     * Trimming means whitespace-only text counts as empty and keeps the button disabled with the
     * bg_applying background.
     */
    override fun notifyUploadBtnState() {
        if (
                TextUtils.isEmpty(edt_teacher.text.toString().trim())
                ||
                TextUtils.isEmpty(tv_select_grade.text.toString().trim())
                ||
                TextUtils.isEmpty(tv_select_class.text.toString().trim())
                ||
                TextUtils.isEmpty(tv_select_subject.text.toString().trim())
                ||
                TextUtils.isEmpty(tv_select_teaching_length.text.toString().trim())
        ) {
            btn_upload.setBackgroundResource(R.drawable.bg_applying)
            btn_upload.isEnabled = false
        } else {
            btn_upload.setBackgroundResource(R.drawable.bg_agree)
            btn_upload.isEnabled = true
        }
    }


    /**
     * Every UpdateTeacherInfoEvent closes this screen on the main thread, whatever its contents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishSelf(model: UpdateTeacherInfoEvent) {
        finish()
    }


    /**
     * 显示loading dialog
     */
    override fun showLoadView() {
        showLoadingDialog()
    }

    /**
     * 隐藏loading dialog
     */
    override fun hideLoadView() {
        hideLoadingDialog()
    }

    override val intentTeacherTel: String get() {
        // A missing extra or null intent yields "" rather than null.
        return intent?.getStringExtra(TEACHER_TEL) ?: ""
    }

    override val intentTeacherOrgId: String get() {
        return intent?.getStringExtra(TEACHER_ORG_ID) ?: ""

    }

    fun getIntentPageType(): Int {
        // A missing extra gives 2, the same as the toInstance default, so the school row is hidden
        // unless a caller asks otherwise.
        return intent?.getIntExtra(PAGE_TYPE, 2) ?: 2
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


    }

    override fun showNetError() {
        emptyLayout?.vis()
    }

    /**
     * The record is stored even when teacher_info is null; labels are filled only when it is
     * present. Stored ',' separators are shown as '、'. The final button check is needed because
     * setText on the name field fires afterTextChanged before the labels are filled.
     */
    override fun searchTeacherCallback(data: SearchTeacherHomeResponse.DataBean) {
        emptyLayout?.gone()
        val teacherInfo = data.teacher_info
        mTeacherBean = teacherInfo
        teacherInfo?.let {
            textView7.text = it.orgName
            edt_teacher.setText(it.userName)
            edt_teacher.setSelection(edt_teacher.text.toString().length)
            tv_select_grade.text = it.grade
            tv_select_class.text = it.className.replace(',', '、')
            tv_select_subject.text = it.subjectName.replace(',', '、')
            tv_select_teaching_length.text = StringFormatUtils.formatTeachingLength(it.teachAge.toString(), resources.getString(R.string.tv_year))
            mSubjectIds = it.subjectId
        }
        notifyUploadBtnState()
    }


    override fun retry() {
        mPresenter?.requestTeacherData()

    }

    /**
     * Label and ids are replaced together so they stay matched for the next-step button.
     */
    override fun resultSubject(subjectNames: String, subjectIds: String) {
        tv_select_subject.text = subjectNames
        mSubjectIds = subjectIds

    }

}
