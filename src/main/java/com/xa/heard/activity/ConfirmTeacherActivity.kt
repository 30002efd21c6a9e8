/*
 * Collects a teacher's name, class, subject and phone number and submits them to add that teacher
 * to the organisation. initView limits input lengths and reads the organisation name and section
 * from the intent extras; when the name is empty, tv_show is displayed instead. Tapping upload
 * runs checkEdit, which validates the phone number, disables the button and calls addTeacherUser.
 * The request callbacks re-enable the button after either success, which also closes the screen,
 * or failure.
 */
package com.xa.heard.activity

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.utils.InputFilterUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.shared.User

import kotlinx.android.synthetic.main.qr_add_teacherdate.*

class ConfirmTeacherActivity : AActivity(),View.OnClickListener {
    // Read from User when the activity is constructed, not when initView runs.
    private var org_id = User.orgId()
    private var org_name :String = ""
    private var section :String = ""

    override fun initView() {
        super.initView()
        setContentView(R.layout.qr_add_teacherdate)
        // The name is limited to 10 characters and the class and subject to 50; only the class
        // field also accepts digits.
        InputFilterUtils.setEditTextInfoCHN(edt_teacher,10)
        InputFilterUtils.setEditTextInfoCHNandNumber(edt_class,50)
        InputFilterUtils.setEditTextInfoCHN(edt_subject,50)
        initTitleBar("信息确认")
        var intent = intent
        var bundle = intent.extras
        // section is read only when org_name is non-empty; otherwise both keep "" and are sent
        // that way.
        if (""!=bundle.getString("org_name")){
            tv_school.text =  bundle.getString("org_name")
            org_name = bundle.getString("org_name")
            section = bundle.getString("section")
        }else{
            tv_show.visibility =View.VISIBLE
        }
        btn_upload.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btn_upload->{
                checkEdit()
            }
        }
    }

    fun checkEdit(){
        // Only text exactly 11 characters long passes, and that length is measured on the
        // untrimmed text; a 10-digit entry shows the custom toast and sends nothing.
        if (edt_phone.text.toString().trim().isEmpty() || edt_phone.text.length!=11) {
            myToast()
            return
        }
        // The button is disabled before sending so a second tap cannot submit the same teacher
        // twice; it is re-enabled when the request completes, which without a network is at once.
        btn_upload.isEnabled = false
        btn_upload.setBackgroundResource(R.drawable.bg_applying)
        addTeacherUser(edt_phone.text.toString())
    }

    // Inflates my_toast_layout into a short toast, centred and shifted 20 pixels down.
    fun myToast(){
        val inflater = LayoutInflater.from(this)
        val layout  = inflater.inflate(R.layout.my_toast_layout,null)

        val toast = Toast(this)
        toast.setGravity(Gravity.CENTER, 0, 20)
        toast.setDuration(Toast.LENGTH_SHORT)
        toast.setView(layout)
        toast.show()
    }

    fun addTeacherUser(phone:String){
        // The phone is converted to a Long and org_id to a String before being sent.
        Request.request(HttpUtil.userAuditApi().userAddTeacher(section,phone.toLong(),org_id.toString(),edt_teacher.text.toString(),
                edt_class.text.toString(),org_name,edt_subject.text.toString()),"通过手机号添加成员",object :Result<HttpResponse>(){
            override fun get(response: HttpResponse?) {
                ToastUtil.show("添加成功")
                btn_upload.isEnabled = true
                btn_upload.setBackgroundResource(R.drawable.bg_agree)
                finish()
            }

            // over(false) restores the button for retry; on success get has already restored it
            // before calling finish.
            override fun over(success: Boolean) {
                if (!success) {
                    btn_upload.isEnabled = true
                    btn_upload.setBackgroundResource(R.drawable.bg_agree)
                }

            }
        })

    }
}
