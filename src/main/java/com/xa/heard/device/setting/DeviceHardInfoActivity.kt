/*
 * Shows the firmware details of the device passed in the "device" intent extra and lets the user
 * restart it. initView sets up the title bar, starts getDeviceInfo and wires the restart button.
 * The firmware response fills the software version, hardware version and MAC labels, hides the
 * hardware row and restart button for the A8R and IP types, and stores online_state in
 * onlineState, which the restart click reads. Until that response arrives, onlineState keeps its
 * initial "0", so a tap on restart shows the offline toast.
 */
package com.xa.heard.device.setting

import android.view.View

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.device.dialog.NetworkDialog
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.DeviceInfoResponse

import kotlinx.android.synthetic.main.activity_hardinfo.*

class DeviceHardInfoActivity : AActivity() {

    // This reads the intent again on every call and returns null when there is no "device" extra.
    private fun getDevice(): DevicesBean? = intent.getParcelableExtra("device")
    // Only the exact value "0" blocks a restart; any other stored value, including "", lets the
    // confirm dialog open.
    var onlineState: String = "0"

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_hardinfo)
        title_bar.setTitle(mContext.getString(R.string.check_expire_info_title))
        title_bar.setLeftClickBack(true)
        title_bar.setLeftImage(R.drawable.btn_black_return)

        getDeviceInfo()
        device_restart.setOnClickListener {
            // When there is no device this is null, and confirming skips the restart but still
            // shows the restarting toast.
            val control = getDevice()?.let { Speaker.with(it) }
            if (onlineState == "0") {
                StandToastUtil.showNewMsg(R.string.tv_device_offline)
            } else {
                val dialog = NetworkDialog(this)
                dialog.setTitle(mContext.getString(R.string.system_restart))
                dialog.setInfo(mContext.getString(R.string.sure_restart_device_system))
                // The restart command is sent only after the user confirms in the dialog.
                dialog.setCallback {
                    control?.restart()
                    ToastUtil.show(R.string.restarting)
                    dialog.dismiss()
                }
                dialog.show()
            }
        }
    }

    fun getDeviceInfo() {
        val device = HttpUtil.device()
        Request.request(
            device.getStatus(getDevice()?.id.toString(), "firmware"),
            "",
            object : Result<DeviceInfoResponse>() {
                override fun get(response: DeviceInfoResponse) {
                    device_hard_software.text = response.data?.soft_version
                    device_hard_hard.text = response.data?.hardware_version
                    device_hard_mac.text = response.data?.mac
                    // A8R and IP devices get the same treatment: the hardware-version row and the
                    // restart button are hidden.
                    if (response.data?.device_type == "A8R") {
                        device_hard_hard_item.visibility = View.GONE
                        device_restart.visibility = View.GONE
                    } else if (response.data?.device_type == "IP") {
                        device_hard_hard_item.visibility = View.GONE
                        device_restart.visibility = View.GONE
                    }
                    // A missing online_state is stored as "", which the restart check does not
                    // treat as offline.
                    onlineState = response.data?.online_state ?: ""
                }

                override fun over(success: Boolean) {
                }
            }
        )
    }
}
