/*
 * Shows a tip screen that guides the user to pair a base over Bluetooth. initView sets the layout
 * and creates the presenter. initData then uses that presenter to style the tip image and text; if
 * the presenter is null, the safe call skips the styling without any error. The screen registers
 * itself with WeakActivityManager, and its connect button opens a BleListDialog.
 */
package com.xa.heard.ui.listenbox.activity

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.WeakActivityManager
import com.xa.heard.device.dialog.BleListDialog
import com.xa.heard.ui.listenbox.presenter.BleConnectTipPresenter
import com.xa.heard.ui.listenbox.view.BleConnectTipView

import java.lang.ref.WeakReference

/**
 * 类描述：底座蓝牙匹配提示界面
 */
class BleConnectTipActivity : AActivity(), BleConnectTipView {
    private var mPresenter: BleConnectTipPresenter? = null
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_ble_tip)
        mPresenter = BleConnectTipPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
    }

    override fun initData(savedInstanceState: Bundle?) {
        initTitleBar(getString(R.string.ble_connect_device))
        // Held through a WeakReference, so the manager can track this screen without keeping it
        // from being garbage collected.
        WeakActivityManager.getInstance().addActivity(WeakReference<Activity>(this))
        findViewById<TextView>(R.id.connect_btn).setOnClickListener {//连接按钮
            // An empty string is passed as the dialog's fragment tag.
            BleListDialog().show(fragmentManager,"")
        }
        //设置提示视图的显示类型
        mPresenter?.initShowDeviceTipStyle(findViewById<ImageView>(R.id.connect_img),
            findViewById<TextView>(R.id.connect_info))

    }


}
