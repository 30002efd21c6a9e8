/*
 * Role-choice screen where the user picks teacher or family. onResume sets isCheck when a stored
 * pending audit matches the logged-in user's phone, and that sends a teacher tap to
 * ToExamineActivity instead of TeacherInfoDataActivity. A family tap goes to the presenter, and
 * its isCreateType callback opens the main screen. Pressing back clears every activity and
 * restarts the login screen in a fresh task.
 */
package com.xa.heard.ui.certification.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.xa.heard.AActivity
import com.xa.heard.AApplication
import com.xa.heard.ActivityManager
import com.xa.heard.R
import com.xa.heard.activity.LoginV2Activity
import com.xa.heard.activity.MainActivity
import com.xa.heard.ui.certification.presenter.TestPresenter
import com.xa.heard.ui.certification.view.TestView
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.utils.shared.User
import com.xa.heard.utils.shared.UserAddAudit
import org.jetbrains.anko.startActivity

class TestActivity : AActivity(), View.OnClickListener, TestView {
    private var isCheck: Boolean = false
    private var mPresenter: TestPresenter? = null
    /**
     * Holds the latest value posted on the "back_loginV2" bus channel.
     */
    private var is_back: Boolean = true //是否能返回
    /**
     * Starts at 1003, is replaced by the code from isSubmitExamineData, and is forced back to 1003
     * whenever isAgainSubmit is set.
     */
    private var mExamineCode: Int = 1003

    companion object {
        /**
         * Kept in the companion, so it is one shared value across all instances of this screen.
         */
        var isAgainSubmit = false
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.login_choice_role)
        LiveDataBus.get().with("back_loginV2", Boolean::class.java).observe(this, Observer {
            // The !! throws if a null value is posted on this channel.
            is_back = it!!
        })
        mPresenter = TestPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
        findViewById<ImageView>(R.id.img_teacher).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_family).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()

        // Needs a non-empty audit org id and audit phone, and the audit phone must equal the
        // user's phone. isCheck is never reset to false, so once set it stays true for this
        // instance.
        if (!TextUtils.isEmpty(UserAddAudit.getAuditOrgId()) && !TextUtils.isEmpty(UserAddAudit.getAuditUserTel()) && TextUtils.equals(UserAddAudit.getAuditUserTel(), User.phone())) {
            isCheck = true
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_teacher -> {
                if (isCheck) {
                    startActivity<ToExamineActivity>()
                } else {
                    startActivity<TeacherInfoDataActivity>()
                }
            }
            R.id.img_family -> {
                mPresenter?.createFamily()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super.onBackPressed has already begun finishing this screen. Launching from
        // the application context is why the new-task flag is required.
        if (ActivityManager.getInstance() != null) {
            ActivityManager.getInstance().finishAllActivity()
            val intent = Intent(AApplication.context, LoginV2Activity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK // 将要新启动的activity置于返回栈底，跳转的activity之前的activity清空
            AApplication.context.startActivity(intent)
        }
    }

    /**
     * 老师的审核是否通过
     */
    override fun isSubmitExamineData(code: Int) {
        mExamineCode = code
        if (isAgainSubmit) {
            mExamineCode = 1003
        }
    }

    override fun isCreateType(success: Boolean) {
        // A failed creation does nothing here, so the user stays on this screen.
        if (success) {
            startActivity(MainActivity.initIntent(this))
            finish()
        }
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }
}
