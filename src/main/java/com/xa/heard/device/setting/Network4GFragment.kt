/*
 * Shows a device's 4G details (operator, SIM id, signal icon) and lets the user switch the device
 * to its 4G network. onViewCreated wires the save button and then requests the device's "4g"
 * status. The reply fills the views and, when a signal value is present and not "99", marks the
 * device online and restyles the button. isOnLine is the only link between the two paths: the
 * button does nothing until the reply has set it. Confirming the dialog sends the switch command
 * through Speaker, shows a toast and closes the hosting activity.
 */
package com.xa.heard.device.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.device.dialog.NetworkDialog
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.DeviceInfoResponse

class Network4GFragment : Fragment() {

    /**
     * Set only by the status reply and never cleared. It gates the save button.
     */
    var isOnLine = false

    /**
     * Reads the same "device" extra from the host activity's intent. requireActivity throws if
     * this is first read while the fragment is detached.
     */
    val speaker by lazy {
        requireActivity().intent.getParcelableExtra<DevicesBean>("device") ?: DevicesBean()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_network_4g, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.dv_network_4g_save).setOnClickListener {
            // Taps made before the reply, or after a reply with no usable signal, are silently
            // ignored.
            if (!isOnLine) return@setOnClickListener
            val dialog = NetworkDialog(requireActivity())
            dialog.setTitle(AApplication.getTxtString(R.string.kind_tips))
            dialog.setInfo(AApplication.getTxtString(R.string.switch_network_setting_tips))
            // The command is sent before the activity finishes. Dismissing first keeps the dialog
            // from staying attached to a finishing activity.
            dialog.setCallback {
                Speaker.with(speaker).open4GNetwork()
                StandToastUtil.showNewMsg(AApplication.getTxtString(R.string.edit_finish))
                dialog.dismiss()
                requireActivity().finish()
            }
            dialog.show()
        }

        getDeviceInfo()
    }

    fun getDeviceInfo() {
        Request.request(
            HttpUtil.device().getStatus(speaker.id.toString(), "4g"),
            "",
            object : Result<DeviceInfoResponse>() {
                override fun get(response: DeviceInfoResponse) {
                    // Fragment.getView is null once the view has been destroyed, so every
                    // requireView call below would throw without this check.
                    if (view == null) return
                    // Both tests are needed: a null signal is not equal to "99", so without the
                    // null test a missing value would count as online.
                    if (response.data?.mobile_signal != "99" && response.data?.mobile_signal != null) {
                        // 在线 可以切换网络
                        requireView().findViewById<TextView>(R.id.dv_network_4g_save)
                            .setBackgroundResource(
                                R.drawable.wifi_btn
                            )
                        isOnLine = true
                    }

                    // A reply that arrives after the view is destroyed returns early above.
                    requireView().findViewById<TextView>(R.id.network_operators).text =
                        response.data?.mobile_type
                    requireView().findViewById<TextView>(R.id.network_sim).text =
                        response.data?.sim_id
                    // The signal string is parsed to an int. "3" gives 3 and icon_sig_3, while
                    // "99" or anything outside 1..5 falls to the white colour resource. A null
                    // signal skips toInt and also lands on else.
                    requireView().findViewById<ImageView>(R.id.network_signal)
                        .setImageResource(
                            when (response.data?.mobile_signal?.toInt()) {
                                1 -> R.drawable.icon_sig_1
                                2 -> R.drawable.icon_sig_2
                                3 -> R.drawable.icon_sig_3
                                4 -> R.drawable.icon_sig_4
                                5 -> R.drawable.icon_sig_5
                                else -> R.color.white
                            }
                        )
                }

                override fun over(success: Boolean) {}
            }
        )
    }
}
