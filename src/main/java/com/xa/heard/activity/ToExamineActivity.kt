/*
 * Shows the result of a teacher's join audit. On start it hides the success button and asks the
 * presenter about the audit for the stored audit organisation id. The presenter answers through
 * getPushType, which sets the text, icon and buttons for success, pending or rejected, or sends
 * the user to the data form. The remaining buttons resubmit data, return to login, or continue to
 * device setup.
 */
package com.xa.heard.activity

import android.view.View
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.presenter.ToExaminePresenter
import com.xa.heard.utils.shared.UserAddAudit
import com.xa.heard.view.ToExamineView
import kotlinx.android.synthetic.main.teacher_to_examine_layout.*
import org.jetbrains.anko.startActivity

class ToExamineActivity:AActivity(),View.OnClickListener,ToExamineView{

    lateinit var toExaminePresernter : ToExaminePresenter
    override fun initView() {
        super.initView()
        setContentView(R.layout.teacher_to_examine_layout)
        initTitleBar("审核结果")
        toExaminePresernter = ToExaminePresenter.newInstance(this)
        toExaminePresernter!!.setmContext(this)

        // The !! and toLong throw if no id is stored or it is not numeric. TestActivity checks for
        // a non-empty id before opening this screen; UpLoadTeacherDataActivity does not.
        toExaminePresernter!!.pushDataToAudit(UserAddAudit.getAuditOrgId()!!.toLong())

        btn_seccess.visibility = View.GONE

        btn_aginpush.setOnClickListener(this)
        btn_back.setOnClickListener(this)
        btn_next.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btn_aginpush ->{
                // Finishing first still lets the new activity start, and takes this screen off the
                // back stack.
                finish()
                startActivity<TeacherInfoDataActivity>()
            }
            R.id.btn_back ->{
                finish()
                startActivity<LoginV2Activity>()
            }
            R.id.btn_next ->{
                startActivity<TeacherAddDeviceActivity>()
            }
        }
    }

    /**
     * Status codes: 0 success, 1 pending, 2 rejected, 3 go to the info form; any other value
     * changes nothing.
     */
    override fun getPushType(type: Int) {
        when(type){
            0 ->{//成功
                tv_show.text = "审核成功，请选择您的听学机"
                img_show.setImageResource(R.mipmap.success)
                //隐藏按钮
                btn_aginpush.visibility = View.GONE
                btn_back.visibility = View.GONE
            }
            1 ->{
                tv_show.text = "请耐心等待学校审核"
                img_show.setImageResource(R.mipmap.wait_for)
                // Each branch only hides buttons, so success leaves btn_next and pending leaves
                // resubmit and back.
                btn_next.visibility = View.GONE
            }
            2 ->{
                tv_show.text = "您所提交信息有误，请重新提交"
                img_show.setImageResource(R.mipmap.error)
                btn_back.visibility = View.GONE
                btn_next.visibility = View.GONE
                btn_aginpush.setText("重新提交信息")
            }

            3 ->{//跳转到完善信息页面
                startActivity<TeacherInfoDataActivity>()
                finish()
            }
        }
    }

}
