/*
 * Acts as a landing screen where the user picks a way to get content: scan a code, add a device,
 * redeem a code in the exchange centre, or follow a teacher. Results of those flows come back as
 * "Name:flag" strings on the LiveDataBus "operation" channel, and showType switches the layout to
 * match. The presenter is created inside noFollowStyle during initView, so it exists before
 * onResume first calls checkUserHasCollectionTeacher. Its callbacks,
 * resultUserHasCollectionTeacher and isCreateType, choose the state shown and set mGoType. mGoType
 * decides whether btn_go moves on to MainActivity.
 */
package com.xa.heard.activity

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.zennetra.utillib.permission.PermissionHelper
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.device.DeviceSelectActivity
import com.xa.heard.device.util.DeviceConstant
import com.xa.heard.presenter.UserCreateFamilyViewPresenter
import com.xa.heard.ui.certification.activity.SearchStudentOrTeacherActivity
import com.xa.heard.ui.pay.activity.ExchangeCenterActivity
import com.xa.heard.ui.special.activity.CaptureHmsActivity
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.shared.User
import com.xa.heard.view.UserCreateFamilyView

import org.jetbrains.anko.internals.AnkoInternals

class FamilyChoiceActivity : AActivity(), View.OnClickListener, UserCreateFamilyView {
    private lateinit var presenter: UserCreateFamilyViewPresenter
    /**
     * Becomes true in showType states 0 to 3 when the user already has orgs, or through
     * isCreateType after presenter.createFamily; btn_go only opens MainActivity while it is true.
     */
    private var mGoType: Boolean = false
    var follow_teacher = "no"
    /**
     * Request code passed to startActivityForResult when the scanner is launched from openCamera.
     */
    private val DEVICE_CODE = 3103
    /**
     * Starts true so the first onResume asks the presenter about followed teachers; it is set true
     * again after the teacher search opens, so returning re-runs the check once.
     */
    private var isDownT = true
    override fun initView() {
        super.initView()
        setContentView(R.layout.family_data_choice)
        // Must run before any presenter call, because it creates the presenter; it also hides
        // btn_go until a content path succeeds.
        noFollowStyle()
        findViewById<Button>(R.id.btn_go).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.linear_qcr).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.linear_rec).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.linear_add).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.line_follow).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.fl_back).setOnClickListener(this)
        // Each message is split on ":". For example "RechargeCentreActivity:1" gives name
        // "RechargeCentreActivity" and flag "1", which leads to showType(2). Passing this as the
        // lifecycle owner ties the observer to the activity's lifecycle.
        LiveDataBus.get().with("operation", String::class.java)
                .observe(this, Observer<String>
                { t ->
                    val arg = t?.split(":")
                    val name = arg?.get(0) ?: ""
                    val success = arg?.get(1) ?: ""
                    // Only flag "1" changes the screen; any other flag, or a name not listed
                    // below, is ignored.
                    if (success == "1") {
                        when (name) {
                            "CaptureActivity" -> {
                                // CaptureActivity means a scan finished, ConnectSuccess means a
                                // device was added (state 1), and RechargeCentreActivity means a
                                // code was redeemed (state 2).
                                showType(0)
                            }
                            "RechargeCentreActivity" -> {
                                showType(2)
                            }
                            "ConnectSuccess" -> {
                                showType(1)
                            }
                        }
                    }
                })
    }

    override fun onResume() {
        super.onResume()
        // The flag keeps the teacher check from running on every resume; it runs once, then only
        // after the follow screen was opened.
        if (isDownT) {
            presenter.checkUserHasCollectionTeacher()
            isDownT = false
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fl_back -> {
                finish()
            }
            R.id.linear_qcr -> {
                openCamera()
            }
            R.id.line_follow -> {
                // The "name" extra tells the search screen which page opened it.
                AnkoInternals.internalStartActivity(this, SearchStudentOrTeacherActivity::class.java, arrayOf("name" to "FamilyChoiceActivity"))
                isDownT = true
            }
            R.id.linear_rec -> {
                AnkoInternals.internalStartActivity(this, ExchangeCenterActivity::class.java, arrayOf("name" to "FamilyChoiceActivity"))
            }
            R.id.btn_go -> {
                // A user with no org cannot continue until the presenter reports that a family was
                // created.
                if (mGoType) {
                    startActivity(MainActivity.initIntent(this))
                    this.finish()
                } else {
                    StandToastUtil.showNewMsg(R.string.create_family_org_error)
                }
            }
            R.id.linear_add -> {
                // DeviceConstant.TYPE_NAME is shared static state, so it must be set before
                // DeviceSelectActivity starts and reads it.
                DeviceConstant.TYPE_NAME = "network"
                AnkoInternals.internalStartActivity(this, DeviceSelectActivity::class.java, arrayOf())
            }
        }
    }

    private fun noFollowStyle() {
        findViewById<TextView>(R.id.tv_title).setText(R.string.content_acquisition)
        findViewById<Button>(R.id.btn_go).visibility = View.GONE
        // The presenter gets this activity as its view, so its results come back through
        // isCreateType and resultUserHasCollectionTeacher.
        presenter = UserCreateFamilyViewPresenter.newInstance(this)
        presenter.setmContext(this)
    }

    private fun openCamera() {
        // The scanner only opens once camera permission is granted; if permission is refused, the
        // failure callback does nothing.
        PermissionHelper.launchCamera(mContext, object : PermissionHelper.RequestPermission {
            override fun onRequestPermissionSuccess() {
                var intent = Intent(mContext, CaptureHmsActivity::class.java)
                intent.putExtra("name", "FamilyChoiceActivity")
                startActivityForResult(intent, DEVICE_CODE)
            }

            override fun onRequestPermissionFailure() {
            }
        })
    }

    /**
     * 页面状态
     */
    private fun showType(status: Int) {
        Log.d("kzsnxvjbndvj", "showType: $status")
        // States 0 to 3 share the guide layout: the logo and tv_show1 are hidden and tv_show2
        // shows a tip. Each state hides the option just completed (0 scan, 1 device, 2 code, 3
        // follow) and shows the other options plus btn_go. State 4 restores the intro layout.
        findViewById<TextView>(R.id.tv_title).setText(R.string.content_guide)
        findViewById<ImageView>(R.id.img_showlogo).visibility = View.GONE
        findViewById<TextView>(R.id.tv_show1).visibility = View.GONE
        findViewById<TextView>(R.id.tv_show2).visibility = View.VISIBLE
        when (status) {
            0 -> {
                findViewById<TextView>(R.id.tv_show2).setText(R.string.by_scanning_tips)
                findViewById<LinearLayout>(R.id.linear_qcr).visibility = View.GONE
                findViewById<Button>(R.id.btn_go).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linear_add).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linear_rec).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.line_follow).visibility = View.VISIBLE
                // With no orgs, createFamily is requested and mGoType waits for isCreateType;
                // otherwise going on is allowed at once.
                if (User.getOrgs().isEmpty()) {
                    presenter.createFamily()
                } else {
                    mGoType = true
                }
            }
            1 -> {
                findViewById<TextView>(R.id.tv_show2).setText(R.string.by_add_device_tips)
                findViewById<LinearLayout>(R.id.linear_add).visibility = View.GONE
                findViewById<Button>(R.id.btn_go).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linear_qcr).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linear_rec).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.line_follow).visibility = View.VISIBLE
                if (User.getOrgs().isEmpty()) {
                    presenter.createFamily()
                } else {
                    mGoType = true
                }
            }
            2 -> {
                findViewById<TextView>(R.id.tv_show2).setText(R.string.by_code_tips)
                findViewById<LinearLayout>(R.id.linear_rec).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linear_qcr).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linear_add).visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.line_follow).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_go).visibility = View.VISIBLE
                if (User.getOrgs().isEmpty()) {
                    presenter.createFamily()
                } else {
                    mGoType = true
                }
            }
            3 -> {
                findViewById<TextView>(R.id.tv_show2).setText(R.string.by_follow_teachers_tips)
                findViewById<LinearLayout>(R.id.line_follow).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linear_qcr).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linear_add).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linear_rec).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_go).visibility = View.VISIBLE
                if (User.getOrgs().isEmpty()) {
                    presenter.createFamily()
                } else {
                    mGoType = true
                }
            }
            // Chosen when the user follows no teacher: the intro title, logo and text return, all
            // four options are shown and btn_go is hidden.
            4 -> {
                findViewById<TextView>(R.id.tv_title).setText(R.string.content_acquisition)
                findViewById<ImageView>(R.id.img_showlogo).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_show1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_show2).visibility = View.GONE
                findViewById<TextView>(R.id.tv_show2).setText(R.string.tv_guide_tips)
                findViewById<LinearLayout>(R.id.line_follow).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linear_qcr).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linear_add).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linear_rec).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_go).visibility = View.GONE
            }
        }
    }

    /**
     * Called by the presenter with the outcome of createFamily, unlocking or keeping locked the go
     * button.
     */
    override fun isCreateType(type: Boolean) {
        this.mGoType = type
    }

    /**
     * For example, true (a teacher is already followed) shows state 3 with the follow option
     * hidden; false shows the intro state 4.
     */
    override fun resultUserHasCollectionTeacher(type: Boolean) {
        if (type) {
            showType(3)
        } else {
            showType(4)
        }
    }

}
