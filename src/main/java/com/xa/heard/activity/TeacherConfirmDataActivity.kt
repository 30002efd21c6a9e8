/*
 * Lets a teacher confirm their name, class and subject before adding a learning device. initView
 * prefills the three fields from UserAddAudit, shows the first org's name, and registers text
 * watching so checkInfoData enables the upload button only when every field has text. Tapping the
 * button sends the values to TeacherInfoDataPresenter, which answers through getTeacherEditInfo;
 * on success TeacherAddDeviceActivity opens. The isnext flag is shared by the click, the presenter
 * callback and onDestroy to decide whether closing sends the user back to login.
 */
package com.xa.heard.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.presenter.TeacherInfoDataPresenter
import com.xa.heard.utils.InputFilterUtils
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.shared.User
import com.xa.heard.utils.shared.UserAddAudit
import com.xa.heard.view.TeacherInfoDataView
import kotlinx.android.synthetic.main.teacher_info_userdate.*
import org.jetbrains.anko.startActivity

class TeacherConfirmDataActivity : AActivity(), View.OnClickListener, TeacherInfoDataView,TextWatcher {
    // set once the next screen was opened; otherwise closing returns to login
    private var isnext:Boolean=false
    override fun initView() {
        super.initView()
        setContentView(R.layout.teacher_info_userdate)
        // Assigned before any click listener is set, since onClick reads this lateinit field and
        // would throw if it were still unset.
        teacherInfoDataPresenter=TeacherInfoDataPresenter.newInstance(this)
        teacherInfoDataPresenter.setmContext(this)
        InputFilterUtils.setEditTextInfoCHNandNumber(edt_class,50)
        InputFilterUtils.setEditTextInfoCHN(edt_teacher,10)
        InputFilterUtils.setEditTextInfoCHN(edt_subject,50)
        // Watchers are attached before the setText calls below, so the prefill itself runs
        // checkInfoData through onTextChanged.
        edt_class.addTextChangedListener(this)
        edt_teacher.addTextChangedListener(this)
        edt_subject.addTextChangedListener(this)
        fl_back.setOnClickListener(this)
        edt_teacher.setText(""+ UserAddAudit.getAuditUserName().toString())
        edt_class.setText(""+ UserAddAudit.getAuditClassName().toString())
        edt_subject.setText(""+ UserAddAudit.getAuditSubName().toString())
        tv_school.text=User.getOrgs().get(0).orgName
        tv_lin.visibility=View.GONE
        img_scanner.visibility=View.GONE
        tv_school.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
        btn_upload.text="添加学习机"
        btn_upload.setOnClickListener(this)
        // tv_school is not watched, so the button state is evaluated once more after the school
        // name has been set.
        checkInfoData()
    }
    lateinit  var teacherInfoDataPresenter: TeacherInfoDataPresenter
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btn_upload->{
                var teacherName=edt_teacher.text.toString()
                var className=edt_class.text.toString()
                var subName=edt_subject.text.toString()
               teacherInfoDataPresenter.editInfoTeacherData(teacherName,className,subName)
            }
            R.id.fl_back->{
                // isnext is set so onDestroy does not open login a second time.
                isnext=true
                startActivity<LoginV2Activity>()
                finish()
            }
        }

    }
    override fun onDestroy() {
        super.onDestroy()
        // Runs only when the screen is finishing, not on system teardown such as rotation, so leaving
        // without a successful confirmation returns the user to the login screen.
        if (!isnext && isFinishing)
        {
            startActivity<LoginV2Activity>()
            finish()
        }

    }


    /**
     * A true result sets isnext before finish(), so onDestroy does not also open login. A false
     * result keeps this screen open and shows a toast.
     */
    override fun getTeacherEditInfo(type: Boolean) {
        isnext=type
        if (type)
        {
            startActivity<TeacherAddDeviceActivity>()
            finish()
        }else{
            ToastUtil.show("确认信息失败，请稍后再试")
        }
    }

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
        checkInfoData()
    }

    override  fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {

    }

    override fun afterTextChanged(s: Editable?) {

    }

    /**
     * All four views must hold text. For example, if the teacher name is filled but the subject is
     * empty, the button is disabled and gets the bg_applying background.
     */
    private fun checkInfoData(){
        if (tv_school.text.length != 0
            && edt_teacher.text.length != 0
            && edt_class.text.length != 0
        && edt_subject.text.isNotEmpty()) {
            btn_upload.isEnabled = true
            btn_upload.setBackgroundResource(R.drawable.bg_agree)
        } else {
            btn_upload.isEnabled = false
            btn_upload.setBackgroundResource(R.drawable.bg_applying)
        }
    }

    /**
     * This override from TeacherInfoDataView does nothing on this screen.
     */
    override fun getPushType(type: Boolean) {

    }
}
