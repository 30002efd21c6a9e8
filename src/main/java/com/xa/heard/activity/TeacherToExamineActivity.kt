/*
 * Shows a teacher's request to join the organisation, taken from the launching Intent's extras,
 * and lets the viewer approve or refuse it. Each button opens a confirmation dialog. Confirming
 * sends the request id, the chosen result, the teacher id and the current organisation id to the
 * presenter. The presenter reports back through getExamineToAudit, which on success posts to the
 * "update_admin_examine_list" bus key. The screen closes whatever the outcome.
 */
package com.xa.heard.activity

import android.view.View
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.device.dialog.TeacherToExamineDialog
import com.xa.heard.presenter.TeacherToExaminePresenter
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.shared.User
import com.xa.heard.view.TeacherToExamineView
import kotlinx.android.synthetic.main.teacher_to_examine.*

class TeacherToExamineActivity:AActivity(),View.OnClickListener,TeacherToExamineView{


    lateinit var teacherToExaminePresenter: TeacherToExaminePresenter
    private lateinit var dialog1: TeacherToExamineDialog
    // Filled from the "id" extra; Bundle.getLong gives 0 when the key is missing, so a missing id
    // is sent as 0 rather than failing.
    private var id_2:Long? = 0
    private var  teacher_id:Long = 0

    override fun initView() {
        super.initView()
        setContentView(R.layout.teacher_to_examine)
        val intent = intent
        val bundle = intent.extras
        // The bundle!! throws if the activity was started without extras.
        tv_school.text = bundle!!.getString("school_name")
        edt_teacher.text = bundle.getString("teacher_name")
        edt_learning_section.text = bundle.getString("learning_section")
        edt_class.text = bundle.getString("grade")
        edt_subject.text = bundle.getString("subject")
        id_2 = bundle!!.getLong("id")
        teacher_id = bundle!!.getLong("teacher_id")
        btn_seyno.setOnClickListener(this)
        btn_success.setOnClickListener(this)
        // Created before any click can reach showMyDialog, whose confirm callback reads this
        // lateinit property.
        teacherToExaminePresenter = TeacherToExaminePresenter.newInstance(this)
        teacherToExaminePresenter!!.setmContext(this)
        fl_back.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btn_success ->{
                showMyDialog(TeacherToExaminePresenter.SUCCESSEXAMINA)
            }
            R.id.btn_seyno ->{
                showMyDialog(TeacherToExaminePresenter.REFUSEEXAMINA)
            }
            R.id.fl_back ->{
                finish()
            }

        }
    }


    // Builds a new dialog on every call and replaces dialog1. showType chooses the message and
    // which result the confirm button submits.
    fun showMyDialog(showType:Int){

        dialog1 = TeacherToExamineDialog(this)
        when(showType){
            1 ->{
                var s = "确定让 "+ edt_teacher.text.toString() +" 加入该组织"
                // Offsets 4 and 5 mark where the teacher's name starts in each message: the prefix
                // plus its space is four characters here and five in the refusal text. The length
                // passed is the name's length.
                dialog1.setTvLeft(s,4,edt_teacher.text.toString().length)
            }
            2 ->{
                var s = "确定拒绝 "+ edt_teacher.text.toString() +" 加入该组织"
                dialog1.setTvLeft(s,5,edt_teacher.text.toString().length)
            }
        }
        dialog1.setLeft("取消")
        dialog1.setRight("确认")

        dialog1.setCallback(object : TeacherToExamineDialog.onSubmitCallback{
            override fun submit() {
                dialog1.dismiss()
                // Any showType other than SUCCESSEXAMINA submits a refusal.
                when(showType){
                    TeacherToExaminePresenter.SUCCESSEXAMINA ->{
                        teacherToExaminePresenter!!.examineToAudit(id_2!!,TeacherToExaminePresenter.SUCCESSEXAMINA,teacher_id.toString(), User.orgId().toString())
                    }
                    else ->{

                        teacherToExaminePresenter!!.examineToAudit(id_2!!,TeacherToExaminePresenter.REFUSEEXAMINA,teacher_id.toString(), User.orgId().toString())
                    }

                }
            }
        })

        dialog1.show()

    }

    // Presenter callback; type is true when the audit request succeeded.
    override fun getExamineToAudit(type: Boolean) {
            if(type){
                ToastUtil.show("操作成功")

              // Posts an empty string on the bus key, which notifies every observer of that key.
              LiveDataBus.get().with("update_admin_examine_list").value = ""

            }else{
                ToastUtil.show("操作失败")
            }
        // Runs after both branches, so a failed request also closes the screen.
        finish()

    }
}
