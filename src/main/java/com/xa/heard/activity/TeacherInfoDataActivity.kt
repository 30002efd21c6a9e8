/*
 * Collects a teacher's school, name, class and subject, keeps the upload button enabled only while
 * all four are filled, and sends them to TeacherInfoDataPresenter for review. Saved audit values
 * prefill the form in initView; later, a school chosen in SchoolDataActivity arrives as a
 * "school_name" LiveDataBus message that sets org_name, org_id and temp_name. Every text change
 * and school update reruns checkInfoData, and the presenter reports the outcome back through
 * getPushType.
 */
package com.xa.heard.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer

import com.tbruyelle.rxpermissions.RxPermissions
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.presenter.TeacherInfoDataPresenter
import com.xa.heard.utils.InputFilterUtils
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.utils.PermissionUtil
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.shared.User
import com.xa.heard.utils.shared.UserAddAudit
import com.xa.heard.utils.zxing.activity.CaptureActivity
import com.xa.heard.view.TeacherInfoDataView

import kotlinx.android.synthetic.main.teacher_info_userdate.*

import me.jessyan.rxerrorhandler.handler.listener.ResponseErroListener

import org.jetbrains.anko.startActivity

/**
 * 教师身份认证
 */
class TeacherInfoDataActivity : AActivity(),View.OnClickListener,TeacherInfoDataView,TextWatcher{

    /**
     * Request code passed with the scanner launch, so a result from CaptureActivity can be told
     * apart from other results.
     */
    private val DEVICE_CODE = 3103
    lateinit var teacherInfoDataPresenter: TeacherInfoDataPresenter
    /**
     * Set first by initUserInfoData and replaced whenever a school message arrives;
     * uploadTeacherAudit converts it with toLong, so it must hold a number at submit time.
     */
    lateinit var org_id:String
    lateinit var org_name:String
    lateinit var temp_name:String

    override fun initView() {
        super.initView()
        setContentView(R.layout.teacher_info_userdate)
        // Runs before the text listeners are attached, so prefilling the fields does not trigger
        // onTextChanged.
        initUserInfoData()
        teacherInfoDataPresenter = TeacherInfoDataPresenter.newInstance(this)
        teacherInfoDataPresenter.setmContext(this)
        InputFilterUtils.setEditTextInfoCHNandNumber(edt_class,50)
        InputFilterUtils.setEditTextInfoCHN(edt_teacher,10)
        InputFilterUtils.setEditTextInfoCHN(edt_subject,50)
        edt_class.addTextChangedListener(this)
        edt_teacher.addTextChangedListener(this)
        edt_subject.addTextChangedListener(this)
        img_scanner.setOnClickListener(this)
        fl_back.setOnClickListener(this)
        btn_upload.setOnClickListener(this)
        tv_school.setOnClickListener(this)
        // Tied to this activity's lifecycle, so updates only reach the form while it is active.
        LiveDataBus.get()
                .with("school_name",String::class.java)
                .observe(this, Observer {
                    // An empty message or "no_follow" clears the school label instead of parsing.
                    if (it!!.isNotEmpty() && "no_follow" != it){
                        // The message must have at least three ";" parts: "Sun School;12;Primary"
                        // gives org_name "Sun School", org_id "12" and temp_name "Primary".
                        val orgInfo = it.split(";")
                        org_name = orgInfo[0]
                        org_id = orgInfo[1]
                        temp_name = orgInfo[2]
                        tv_school.setText(org_name)
                        checkInfoData()
                    }else{
                        tv_school.setText("")
                    }
                })
        // Needed because the prefilled text set before the listeners were attached never reached
        // checkInfoData.
        checkInfoData()

    }

    /**
     * 定义事件处理方法
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.fl_back -> {
                finish()
            }
            R.id.tv_school -> {
                // 选择学校
                startActivity<SchoolDataActivity>()
            }
            R.id.btn_upload -> {
                uploadTeacherAudit()
            }
            R.id.img_scanner -> {
                try {
                    PermissionUtil.mContext = mContext
                    // The scanner opens only after camera permission is granted; a denial does
                    // nothing.
                    PermissionUtil.launchCamera(
                            object: PermissionUtil.RequestPermission {
                                override fun onRequestPermissionSuccess() {
                                    val intent = Intent(mContext, CaptureActivity::class.java)
                                    // Tells CaptureActivity which screen launched it.
                                    intent.putExtra("name","TeacherInfoDataActivity")
                                    startActivityForResult(intent, DEVICE_CODE)
                                }

                                override fun onRequestPermissionFailure() {

                                }
                            }, RxPermissions.getInstance(mContext), PermissionUtil.proRxErrorHandler(ResponseErroListener.EMPTY)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 老师信息上传发起审核
     */
    private fun uploadTeacherAudit(){
        // Repeats the completeness check because the upload button is not the only path to this
        // method.
        if (tv_school.text.isNotEmpty() && edt_teacher.text.isNotEmpty() && edt_class.text.isNotEmpty() && edt_subject.text.isNotEmpty()){
            teacherInfoDataPresenter.pushDataToAudit(org_id.toLong(),org_name,edt_teacher.text.toString(),edt_class.text.toString(),edt_subject.text.toString(),User.phone(),temp_name)
        }else{
            ToastUtil.show("请完善用户信息")
        }
    }

    /**
     * 获取审核通过失败类型
     */
    override fun getPushType(type:Boolean) {
        // Stores the entered values through UserAddAudit before branching, so they are kept
        // whether or not the submission succeeded.
        UserAddAudit.editAuditData(UserAddAudit.EditUserAuditData(org_id,org_name,edt_teacher.text.toString(),edt_class.text.toString(),edt_subject.text.toString(),User.phone(),temp_name))
        if (type){
            startActivity<UpLoadTeacherDataActivity>()
        }else{
            ToastUtil.show("提交审核失败，请稍后再试")
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * 持续监听输入框变化
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Runs on every keystroke in any of the three fields, so the button state always matches
        // the current text.
        checkInfoData()
    }

    override fun getTeacherEditInfo(type: Boolean) {
    }

    /**
     * 检查用户信息是否输入完整
     */
    private fun checkInfoData(){
        // The button turns grey and is disabled if even one of the four fields is empty.
        if (tv_school.text.isNullOrEmpty() || edt_teacher.text.isNullOrEmpty() || edt_class.text.isNullOrEmpty() || edt_subject.text.isNullOrEmpty()){
            btn_upload.isEnabled = false
            btn_upload.setBackgroundResource(R.drawable.bg_applying)
        }else{
            btn_upload.isEnabled = true
            btn_upload.setBackgroundResource(R.drawable.bg_agree)
        }
    }

    /**
     * 初始化用户信息
     */
    private fun initUserInfoData(){
        org_id = UserAddAudit.getAuditOrgId()
        org_name = UserAddAudit.getAuditOrgName()
        temp_name = UserAddAudit.getAuditSection()
        // The concatenation with "" turns each stored value into the String that setText receives.
        tv_school.setText(""+org_name)
        edt_teacher.setText(""+UserAddAudit.getAuditUserName())
        edt_class.setText(""+UserAddAudit.getAuditClassName())
        edt_subject.setText(""+UserAddAudit.getAuditSubName())
    }
}
