/*
 * Offers the ways of getting content: scanning a code, the exchange centre, adding a network
 * device and finding a teacher. initView builds the presenter and observes the LiveDataBus
 * "operation" channel with this activity's lifecycle. Each message there has the form
 * "name:status", and status "1" picks mode 0, 1 or 2 for showModeFunction on linear_main_layout.
 * Every onResume asks the presenter whether the user has collected teachers, and
 * resultUserHasCollectionTeacher shows mode 3 or 4. btn_go opens MainActivity only if isCreateType
 * last passed true.
 */
package com.xa.heard.ui.certification.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.lifecycle.Observer

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.MainActivity
import com.xa.heard.device.DeviceSelectActivity
import com.xa.heard.device.util.DeviceConstant
import com.xa.heard.ui.certification.presenter.UFamilyChoicePresenter
import com.xa.heard.ui.certification.view.UFamilyChoiceView
import com.xa.heard.ui.pay.activity.ExchangeCenterActivity
import com.xa.heard.ui.special.activity.CaptureHmsActivity
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.utils.StandToastUtil

import kotlinx.android.synthetic.main.family_data_choice.*
import org.jetbrains.anko.startActivity

class UFamilyChoiceActivity : AActivity(), UFamilyChoiceView, View.OnClickListener {

    private var mPresenter: UFamilyChoicePresenter? = null
    /**
     * Starts false and changes only through isCreateType; it decides whether btn_go opens
     * MainActivity or shows an error toast.
     */
    private var mGoType = false

    override fun initView() {
        super.initView()
        setContentView(R.layout.family_data_choice)
        mPresenter = UFamilyChoicePresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
        LiveDataBus.get().with("operation", String::class.java).observe(this,
                Observer {
                    // For example "ConnectSuccess:1" splits into operation "ConnectSuccess" and
                    // status "1", which selects mode 1; a null message gives two empty strings and
                    // no match.
                    var operation = it?.split(":")?.get(0) ?: ""
                    val operationStatus = it?.split(":")?.get(1) ?: ""
                    if ("1" == operationStatus) {
                        when (operation) {
                            "CaptureActivity" -> mPresenter?.showModeFunction(0, linear_main_layout)
                            "ConnectSuccess" -> mPresenter?.showModeFunction(1, linear_main_layout)
                            "RechargeCentreActivity" ->mPresenter?.showModeFunction(2, linear_main_layout)
                        }
                    }

                })
    }

    override fun initData(savedInstanceState: Bundle?) {
        tv_title.setText(R.string.content_acquisition)
        // Hidden at first; nothing in this class makes it visible again.
        btn_go.visibility = View.GONE
        btn_go.setOnClickListener(this)
        linear_qcr.setOnClickListener(this)
        linear_rec.setOnClickListener(this)
        linear_add.setOnClickListener(this)
        line_follow.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        Log.d("nsjbjbhjb", "onResume:check collection ")
        // Runs on every return to this screen, so the mode 3 or 4 layout reflects collections made
        // on other screens.
        mPresenter?.checkUserHasCollectionTeacher()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_go -> {
                if (mGoType) {
                    startActivity(MainActivity.initIntent(this))
                    finish()
                } else {
                    StandToastUtil.showNewMsg(R.string.create_family_org_error)
                }
            }
            R.id.linear_back -> finish()
            R.id.linear_qcr -> {
                mPresenter?.checkOpenCameraPermission()
            }
            R.id.linear_add -> {
                // Sets a shared static value before DeviceSelectActivity starts, so that screen
                // opens in the "network" variant.
                DeviceConstant.TYPE_NAME = "network"
                startActivity<DeviceSelectActivity>()
            }
            R.id.linear_rec -> {
                // The "name" extra tells the started screen that it was opened from here; the
                // scanner and the teacher search get the same value.
                startActivity<ExchangeCenterActivity>("name" to "FamilyChoiceActivity")
            }
            R.id.line_follow -> {
                //去找老师
                startActivity<SearchStudentOrTeacherActivity>("name" to "FamilyChoiceActivity")
            }

        }
    }

    override fun cameraIsAuthorized() {
        val intent = Intent(mContext, CaptureHmsActivity::class.java)
        intent.putExtra("name", "FamilyChoiceActivity")
        // Uses DEVICE_CODE as the request code, so the result can be matched to this scan.
        startActivityForResult(intent, DEVICE_CODE)
    }

    override fun isCreateType(type: Boolean) {
        mGoType = type
    }

    override fun resultUserHasCollectionTeacher(type: Boolean) {
        Log.d("ndbnjubnjdv", "type: $type")
        // The view changes are posted to the UI thread, so this callback can be called from any
        // thread.
        runOnUiThread {
            if (type) {
                //有收藏老师,显示收藏老师界面
                mPresenter?.showModeFunction(3, linear_main_layout)
            } else {
                //没有收藏老师,显示无收藏老师界面
                mPresenter?.showModeFunction(4, linear_main_layout)
            }
        }
    }

    companion object {
        const val DEVICE_CODE = 3103
    }
}
