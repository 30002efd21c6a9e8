/*
 * Creates or edits a child's profile (name, school, stage, grade, class, avatar) and hands
 * loading, saving and uploading to EditChildInfoPresenter through the EditChildInfoView interface.
 * The companion's newInstance stores the mode, device MAC and student data in static fields before
 * starting the activity, and initData reads them to pick the create or edit layout. Picker results
 * and text edits come back into the activity, and each ends in notifyUploadBtnState, which enables
 * saving only when every required field is filled. The presenter reads field values through the
 * getters and pushes results back through callbacks such as updateChildrenInfo and
 * upLoadUserIconSuccess.
 */
package com.xa.heard.ui.listenbox.activity.distribution

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.View.OnClickListener
import android.widget.ImageView

import com.zennetra.utillib.mediapicker.MediaPickerUtil
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.ui.listenbox.presenter.distribution.EditChildInfoPresenter
import com.xa.heard.ui.listenbox.view.distribution.EditChildInfoView
import com.xa.heard.ui.ts_relation.activity.TeacherListDataActivity
import com.xa.heard.utils.InputFilterUtils
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.dialogs.ConstantDataUtil
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.image.ImageUtils
import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.utils.rxjava.util.AntiShake
import kotlinx.android.synthetic.main.activity_child_info.*

import java.io.File

/**
 * description:编辑孩子信息
 */
class EditChildInfoActivity : AActivity(), EditChildInfoView, OnClickListener, TextWatcher {

    /**
     * Local Uri of a newly picked avatar. While it is non-null, getHeadPicPath returns its path
     * instead of mImageUrl, and initChildrenInfoView does not reload the remote avatar over it.
     */
    private var mImageUri: Uri? = null

    private var mPresenter: EditChildInfoPresenter? = null

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_child_info)
        // The presenter is created here, before initData wires the click handlers that call it.
        mPresenter = EditChildInfoPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
        InputFilterUtils.setEditTextInfoStringCHNENNUM(edt_in_name, 10, true)
        InputFilterUtils.setEditTextInfoStringCHNENNUM(edt_school_name, 30, true)
        // The picker is initialised with this activity before toCamera, toAlbum or onResult use
        // it.
        MediaPickerUtil.instance.initMediaPickerUtil(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // mOpenStatus is static and is set by newInstance before startActivity, so it describes
        // the launch that opened this screen.
        when (mOpenStatus) {
            OpenActivityStatus.edit -> {
                initTitleBar(mContext.getString(R.string.check_expire_info_title))
                initChildrenInfoView()
            }
            OpenActivityStatus.create -> {
                initTitleBar(mContext.getString(R.string.add_child))
                // In create mode the follow row is hidden and the pickers start empty, so save
                // stays disabled until stage, grade and class are chosen.
                rl_focus.visibility = View.GONE
                tv_s_section.text = ""
                tv_s_grade.text = ""
                tv_s_class.text = ""
            }
        }
        // Runs once after the initial fill, so in edit mode the button already reflects the
        // prefilled values.
        notifyUploadBtnState()
        tv_save.setOnClickListener(this)
        tv_s_section.setOnClickListener(this)
        tv_s_grade.setOnClickListener(this)
        tv_s_class.setOnClickListener(this)
        tv_s_focus.setOnClickListener(this)
        edt_in_name.addTextChangedListener(this)
        edt_school_name.addTextChangedListener(this)
        rl_head.setOnClickListener(this)
    }

    /**
     * The first onResume follows initData on launch and is skipped. The device-info request fires
     * only when the user returns to this screen, for example from the teacher list opened by
     * tv_s_focus.
     */
    private var mIsFirstCheck = true
    override fun onResume() {
        super.onResume()
        if (mOpenStatus == OpenActivityStatus.edit && !mIsFirstCheck) {
            mPresenter?.requestDeviceSysInfo(mDeviceMac)
        } else {
            mIsFirstCheck = false
        }
    }

    override fun onClick(v: View) {
        // AntiShake keys on the view id; a true result drops the repeated tap.
        if (AntiShake.instance().check(v.id)) {
            return
        }
        when (v.id) {
            /**期段*/
            R.id.tv_s_section -> {
                mPresenter?.chooseChildPeriod(tv_s_section.text.toString())
            }
            /**年级*/
            R.id.tv_s_grade -> {
                // Grade choices depend on the stage, so the grade picker stays blocked until a
                // stage is set.
                if (TextUtils.isEmpty(tv_s_section.text.toString())) {
                    StandToastUtil.showNewMsg(R.string.first_choose_period)
                    return
                }
                mPresenter?.chooseChildGrade(tv_s_section.text.toString(), tv_s_grade.text.toString())
            }
            /**班级*/
            R.id.tv_s_class -> {
                mPresenter?.chooseChildClass(tv_s_class.text.toString())
            }
            /**关注心愿*/
            R.id.tv_s_focus -> {
                TeacherListDataActivity.newInstance(mContext, null, mStudentInfo?.id?.toString())
            }
            /**选择头像*/
            R.id.rl_head -> {
                mPresenter?.selectPicture()
            }
            /**保存*/
            R.id.tv_save -> {
                if (mOpenStatus == OpenActivityStatus.create) {
                    mPresenter?.requestAddChildrenData()
                } else {
                    mPresenter?.requestSaveChildInfo()
                }
            }
        }
    }

    /**
     *  初始化数据
     */
    private var mImageUrl: String? = ""
    private fun initChildrenInfoView() {
        // Each field is filled from mStudentInfo only when it is empty. Text the user already
        // typed survives the refresh that updateChildrenInfo triggers.
        if (TextUtils.isEmpty(edt_in_name.text.toString())) {
            edt_in_name.setText(mStudentInfo?.content ?: "")
        }

        if (TextUtils.isEmpty(edt_school_name.text.toString())) {
            edt_school_name.setText(mStudentInfo?.studentSchool ?: "")
        }

        if (TextUtils.isEmpty(tv_s_section.text.toString())) {
            //期段
            tv_s_section.text = mStudentInfo?.studentStage ?: ""
        }

        if (TextUtils.isEmpty(tv_s_grade.text)) {
            //年级
            tv_s_grade.text = mStudentInfo?.studentGrade ?: ""
        }

        if (TextUtils.isEmpty(tv_s_class.text)) {
            //班级
            tv_s_class.text = mStudentInfo?.studentClass ?: ""
        }

        //关注心愿
        val isFloow0 = TextUtils.equals(tv_s_focus.text.toString(), "已关注0名")
        // The follow label is rewritten when it shows the zero-follow text or when attentionNum is
        // present. Otherwise the existing label stays.
        if (isFloow0 || mStudentInfo?.attentionNum != null) {
            tv_s_focus.text = mContext.getString(R.string.followed_teacher_at_num, mStudentInfo?.attentionNum)
        }

        //更新头像
        if (TextUtils.isEmpty(mImageUrl)) {
            // The remote URL is taken from the student data only while mImageUrl is empty. A URL
            // set by upLoadUserIconSuccess is kept.
            mImageUrl = mStudentInfo?.headPic
        }
        if (mImageUri == null) {
            updateImage(mImageUrl, iv_head)
        }
    }

    private fun updateImage(imageUrl: String?, view: ImageView, needAddHttp: Boolean = true) {
        /**更新头像*/
        val startWithHttp = imageUrl?.startsWith("http://") ?: false
        val startWithHttps = imageUrl?.startsWith("https://") ?: false
        if (startWithHttp || startWithHttps) {
            ImageLoadUtils.loadRoundIcon(this@EditChildInfoActivity, imageUrl ?: "", view, R.drawable.set_pic_user)
        } else {
            if (needAddHttp) {
                ImageLoadUtils.loadRoundIcon(this@EditChildInfoActivity, "http://${imageUrl ?: ""}", view, R.drawable.set_pic_user)
            } else {
                ImageLoadUtils.loadRoundIcon(this@EditChildInfoActivity, imageUrl ?: "", view, R.drawable.set_pic_user)
            }
        }
    }

    override fun choosePeriodCallback(period: String) {
        // Picking a different stage resets the grade to the first grade ConstantDataUtil lists for
        // that stage, because the old grade may not belong to the new stage. Picking the same
        // stage again, or an empty result, keeps the current grade.
        if (!TextUtils.isEmpty(period) && !TextUtils.equals(period, tv_s_section.text.toString())) {
            tv_s_section.text = period
            tv_s_grade.text = ConstantDataUtil.getAllGrades(mContext, period)[0].content
        }
        notifyUploadBtnState()
    }

    override fun chooseGradeCallback(grade: String) {
        // An empty result keeps the existing grade; the button state is rechecked either way.
        if (!TextUtils.isEmpty(grade)) {
            tv_s_grade.text = grade
        }
        notifyUploadBtnState()
    }

    override fun chooseClassCallback(trim: String) {
        if (!TextUtils.isEmpty(trim)) {
            tv_s_class.text = trim
        }
        notifyUploadBtnState()
    }

    /**
     * The screen closes only on success. On false it stays open with the entered data.
     */
    override fun resultAddChildrenType(type: Boolean) {
        if (type) {
            finish()
        }
    }

    override fun getChildrenName(): String = edt_in_name.text.toString()

    override fun getChildrenSchoolName(): String = edt_school_name.text.toString()

    override fun getChildrenStage(): String = tv_s_section.text.toString()

    override fun getChildrenClass(): String = tv_s_class.text.toString()

    override fun getChildrenGrade(): String = tv_s_grade.text.toString()

    /**
     * Fresh student data replaces the static mStudentInfo. Because fields are filled only when
     * empty, only blank fields and the avatar and follow count pick up the new values.
     */
    override fun updateChildrenInfo(data: FamilyUserResponse.StudentBean) {
        mStudentInfo = data
        initChildrenInfoView()
        notifyUploadBtnState()
    }


    /**
     * The presenter decides camera or album after selectPicture, and the result arrives in
     * onActivityResult.
     */
    override fun callbackSelectPicture(fromCamera: Boolean) {
        if (fromCamera) {
            MediaPickerUtil.instance.toCamera(this)
        } else {
            MediaPickerUtil.instance.toAlbum(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the first returned file is used. Its path is resolved through
        // ImageUtils.parsePicturePath and shown without the http prefix.
        MediaPickerUtil.instance.onResult(requestCode, resultCode, data) { files ->
            if (files.isNotEmpty()) {
                val FlieImg = File(files[0].path)
                mImageUri = Uri.fromFile(FlieImg)
                val s = ImageUtils.parsePicturePath(this@EditChildInfoActivity, mImageUri ?: Uri.EMPTY)
                updateImage(s, iv_head, false)
            }
        }
    }

    /**
     * Every edit of the name or school field rechecks the save button.
     */
    override fun afterTextChanged(s: Editable) {
        notifyUploadBtnState()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    /**
     * 刷新保存按钮状态
     */
    fun notifyUploadBtnState() {
        // tv_save's own text is part of the check. The other five fields must be non-blank after
        // trimming, so whitespace-only input counts as empty.
        val naviBtnEnable = (!TextUtils.isEmpty(tv_save.text.toString().trim())
                && !TextUtils.isEmpty(tv_s_section.text.toString().trim())
                && !TextUtils.isEmpty(tv_s_grade.text.toString().trim())
                && !TextUtils.isEmpty(tv_s_class.text.toString().trim())
                && !TextUtils.isEmpty(edt_in_name.text.toString().trim())
                && !TextUtils.isEmpty(edt_school_name.text.toString().trim()))

        if (naviBtnEnable) {
            tv_save.setBackgroundResource(R.drawable.bg_agree)
            tv_save.isEnabled = true
        } else {
            tv_save.setBackgroundResource(R.drawable.bg_applying)
            tv_save.isEnabled = false
        }
    }

    /**
     * Returns the pending local file path if a new image was picked, otherwise the last remote URL
     * from the student data or an upload. Any exception yields "".
     */
    override fun getHeadPicPath(): String {
        return try {
            if (mImageUri == null) {
                mImageUrl ?: ""
            } else {
                mImageUri?.path?.toString() ?: ""
            }
        } catch (e: Exception) {
            ""
        }
    }


    override fun showErrorTips(tips: String) {
        hideLoadView()
        showTip(tips, false)
    }


    override fun upLoadUserIconSuccess(url: String) {
        // Clearing the Uri makes getHeadPicPath return the uploaded URL instead of the local path.
        mImageUri = null
        mImageUrl = url
    }

    override fun getOpenStatus(): OpenActivityStatus = mOpenStatus

    /**
     * Yields the text "null" when mStudentInfo or its id is null, since toString is called on the
     * nullable result.
     */
    override fun getStudentId(): String = mStudentInfo?.id.toString()

    override fun showLoadView() = showLoadingDialog()

    override fun hideLoadView() = hideLoadingDialog()

    companion object {
        // Held statically so newInstance can pass data to the activity it starts. These fields are
        // shared by every instance of the screen.
        private var mStudentInfo: FamilyUserResponse.StudentBean? = null
        //当前打开状态开状态
        private var mOpenStatus: OpenActivityStatus = OpenActivityStatus.edit
        // Assigned only for edit mode, and onResume reads it only in edit mode.
        private lateinit var mDeviceMac: String

        @JvmStatic
        fun newInstance(deviceMac: String? = null, context: Context, status: OpenActivityStatus = OpenActivityStatus.edit, data: FamilyUserResponse.StudentBean? = FamilyUserResponse.StudentBean()) {
            // In create mode mStudentInfo and mDeviceMac keep whatever values an earlier call
            // left, and only the mode changes.
            if (status == OpenActivityStatus.edit) {
                mDeviceMac = deviceMac ?: ""
                mStudentInfo = data
            }
            mOpenStatus = status
            context.startActivity(Intent(context, EditChildInfoActivity::class.java))
        }

        @JvmStatic
        fun newInstance(ctx: Context, status: OpenActivityStatus) = newInstance(null, ctx, status)
    }

}
