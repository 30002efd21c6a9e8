/*
 * Role-choice screen: tapping the teacher or family image opens the next step based on stored
 * audit and organisation state. A lifecycle-bound LiveDataBus observer on "back_loginV2" records a
 * flag. When the activity is destroyed, that flag sends the user to LoginV2Activity.
 */
package com.xa.heard.activity

import android.arch.lifecycle.Observer
import android.view.View
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.utils.shared.User
import com.xa.heard.utils.shared.UserAddAudit
import kotlinx.android.synthetic.main.login_choice_role.*
import org.jetbrains.anko.startActivity

class TestActivity :AActivity(),View.OnClickListener{

    /**
     * Set only by the bus observer and false until a value is posted.
     */
    private var is_back = false

    override fun initView() {
        super.initView()
        setContentView(R.layout.login_choice_role)
        // The t!! throws if a null value is posted on this key.
        LiveDataBus.get().with("back_loginV2",Boolean::class.java).observe(this, Observer<Boolean> { t ->
            this@TestActivity.is_back = t!!
        })
        img_teacher.setOnClickListener(this)
        img_family.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.img_teacher ->{
                // A null or empty stored audit organisation id opens the teacher data form. Any
                // other value opens the audit result screen.
                if(UserAddAudit.getAuditOrgId() ==null || "".equals(UserAddAudit.getAuditOrgId())){
                    startActivity<TeacherInfoDataActivity>()

                }else{
                    startActivity<ToExamineActivity>()
                }
            }
            R.id.img_family ->{
                var new = User.areaIsNew()
                // Opens the student data form only when the area flag is set and at least one
                // organisation is stored; otherwise opens family choice.
                if(new && User.getOrgs().size != 0 ){
                    startActivity<StudentInfoDataActivity>()
                }else{
                    startActivity<FamilyChoiceActivity>()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if(is_back){
            startActivity<LoginV2Activity>()

            finish()
        }

    }
}
