/*
 * Confirms a finished device binding and offers two exits. The back text posts a PushToListen
 * event on the EventBus. The Wi-Fi setup text first asks for location and Bluetooth permission;
 * once granted, it opens DeviceCommonActivity, sets AppConstant.isBind and closes. The Wi-Fi
 * option is hidden for the "mtk" model or while AppConstant.PeiWang is set.
 */
package com.xa.heard.activity

import android.content.Intent
import android.view.View
import com.zennetra.utillib.permission.PermissionHelper
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.device.DeviceCommonActivity
import com.xa.heard.eventbus.PushToListen
import com.xa.heard.extension.gone
import com.xa.heard.utils.AppConstant
import kotlinx.android.synthetic.main.activity_bind_dev_success.*
import org.greenrobot.eventbus.EventBus

class BindDevSuccessActivity : AActivity(){
    //设备id
    private val deviceId:Long by lazy { intent.getLongExtra("device_id",0) }
    private val deviceMode:String? by lazy { intent.getStringExtra("device_model") }
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_bind_dev_success)
        initTitleBar(mContext.getString(R.string.binding_success_device))
        if (deviceMode=="mtk"){
            tv_wifi_set.gone()
        }
        tv_back.setOnClickListener { EventBus.getDefault().post(PushToListen()) }
        if (AppConstant.PeiWang){
            tv_wifi_set.setVisibility(View.GONE)
        }
        tv_wifi_set.setOnClickListener {
            PermissionHelper.fineLocationAndBt(mContext, object : PermissionHelper.RequestPermission{
                override fun onRequestPermissionSuccess() {
                    startActivity(Intent(this@BindDevSuccessActivity,DeviceCommonActivity::class.java))
                    AppConstant.isBind = true
                    finish()
                }

                override fun onRequestPermissionFailure() {
                }

            })

        }
        // PeiWang is read above and only then reset, so hiding the Wi-Fi option applies to this
        // showing alone.
        AppConstant.PeiWang = false
    }

}
