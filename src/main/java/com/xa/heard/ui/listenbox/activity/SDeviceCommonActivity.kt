/*
 * Shows the device settings screen with two rows, "network" and "manager", and sends both to
 * DeviceSelectActivity. Each row first asks the presenter to check permissions. Only in the
 * success callback is the chosen mode written into the shared static DeviceConstant.TYPE_NAME and
 * the next screen started. That field is cleared again when this activity is destroyed.
 */
package com.xa.heard.ui.listenbox.activity

import android.os.Bundle
import android.widget.RelativeLayout
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.WeakActivityManager
import com.xa.heard.device.DeviceSelectActivity
import com.xa.heard.device.util.DeviceConstant
import com.xa.heard.ui.listenbox.presenter.SDeviceCommonPresenter
import com.xa.heard.ui.listenbox.view.SDeviceCommonView
import android.content.Intent
import java.lang.ref.WeakReference

class SDeviceCommonActivity : AActivity(),SDeviceCommonView {

    private var mPresenter: SDeviceCommonPresenter?=null

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_device_common)
        initTitleBar(getString(R.string.setting_device))
        // The manager gets a WeakReference, so its list does not keep this activity alive.
        WeakActivityManager.getInstance().addActivity(WeakReference(this))
        mPresenter = SDeviceCommonPresenter.newInstance(this)
        // The context is set right after the presenter is created, before any row can be clicked
        // and trigger a permission check.
        mPresenter?.setmContext(mContext)
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<RelativeLayout>(R.id.device_network).setOnClickListener {
            // The mode is written and the screen started only on success; if the check fails,
            // nothing happens on this click.
            mPresenter?.checkPermissionIsOpen(resultSuccess = {
                DeviceConstant.TYPE_NAME = "network"
                val intent = Intent(mContext, DeviceSelectActivity::class.java)
                startActivity(intent)
            })
        }
        findViewById<RelativeLayout>(R.id.device_manager).setOnClickListener {
            mPresenter?.checkPermissionIsOpen(resultSuccess = {
                DeviceConstant.TYPE_NAME = "manager"
                val intent = Intent(mContext, DeviceSelectActivity::class.java)
                startActivity(intent)
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The mode is cleared so a later screen does not see a stale "network" or "manager" value
        // after this one is gone.
        DeviceConstant.TYPE_NAME = ""
    }

}
