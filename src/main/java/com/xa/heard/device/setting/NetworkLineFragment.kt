/*
 * Lets the user view and change a device's wired network setup, choosing between DHCP and static
 * addressing. When the view is created, it fetches the device's current line status and fills the
 * IP, gateway, DNS and mask fields. Saving is enabled only when that status reports online_state
 * "1". Tapping save opens a NetworkDialog; confirming runs submitConfig, which sets ip, mask, gate
 * and dns and sends them with the cache address through Speaker.editIp. The mode toggles only flip
 * isDHCP and show or hide the static rows, so submitConfig reads the mode from that flag, not from
 * the views.
 */
package com.xa.heard.device.setting

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.device.dialog.NetworkDialog
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.utils.RegularTools
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.DeviceInfoResponse

class NetworkLineFragment : Fragment() {

    /**
     * Read from the host activity's "device" extra on first use; without the extra a default
     * DevicesBean is used, and its id goes into the status request.
     */
    val speaker by lazy {
        requireActivity().intent.getParcelableExtra<DevicesBean>("device") ?: DevicesBean()
    }
    /**
     * Starts true, which makes the save button return early; getDeviceInfo sets it to false only
     * when the device reports online_state "1", so no response or any other state leaves saving
     * blocked.
     */
    var isOnline = true
    /**
     * These four hold the values loaded from the device, and submitConfig overwrites them just
     * before sending.
     */
    var ip = ""
    var gate = ""
    var dns = ""
    var mask = ""
    /**
     * True by default, so DHCP handling applies until the static toggle is tapped.
     */
    var isDHCP = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_network_line, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Static mode highlights its own toggle, makes the other transparent and reveals the four
        // address rows for editing.
        requireView().findViewById<TextView>(R.id.network_line_static).setOnClickListener {
            requireView().findViewById<TextView>(R.id.network_line_static)
                .setBackgroundResource(R.drawable.item_white_10)
            requireView().findViewById<TextView>(R.id.network_line_dhcp)
                .setBackgroundColor(Color.parseColor("#00000000"))
            requireView().findViewById<RelativeLayout>(R.id.network_line_ip_item).visibility =
                View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.network_line_mask_item).visibility =
                View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.network_line_dns_item).visibility =
                View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.network_line_gate_item).visibility =
                View.VISIBLE
            isDHCP = false
        }
        // Hidden rows keep their text, but submitConfig ignores them while isDHCP is true.
        requireView().findViewById<TextView>(R.id.network_line_dhcp).setOnClickListener {
            requireView().findViewById<TextView>(R.id.network_line_dhcp)
                .setBackgroundResource(R.drawable.item_white_10)
            requireView().findViewById<TextView>(R.id.network_line_static)
                .setBackgroundColor(Color.parseColor("#00000000"))
            requireView().findViewById<RelativeLayout>(R.id.network_line_ip_item).visibility =
                View.GONE
            requireView().findViewById<RelativeLayout>(R.id.network_line_mask_item).visibility =
                View.GONE
            requireView().findViewById<RelativeLayout>(R.id.network_line_dns_item).visibility =
                View.GONE
            requireView().findViewById<RelativeLayout>(R.id.network_line_gate_item).visibility =
                View.GONE
            isDHCP = true
        }
        // Runs after both toggles are wired; the fields are filled only when the status response
        // arrives.
        getDeviceInfo()
        requireView().findViewById<TextView>(R.id.dv_network_line_save).setOnClickListener {
            if (isOnline) return@setOnClickListener
            // Static values are validated here before the dialog opens, so a bad entry shows its
            // toast without asking for confirmation.
            if (!isDHCP && !checkConfig()) return@setOnClickListener
            val dialog = NetworkDialog(requireActivity())
            dialog.setTitle(AApplication.getTxtString(R.string.kind_tips))
            dialog.setInfo(AApplication.getTxtString(R.string.switch_network_setting_tips))
            // The edit is sent, then the dialog is closed and the host activity finished;
            // the activity stays open when the cache address is invalid.
            dialog.setCallback {
                submitConfig()
                dialog.dismiss()
                val cache = requireView().findViewById<EditText>(R.id.network_line_cache).text.toString()
                if (cache.isEmpty() || RegularTools.isIPAddr(cache)) requireActivity().finish()
            }
            dialog.show()
        }
    }

    /**
     * Requests the device's "line" status by speaker id and copies the returned addresses into
     * both the fields and the ip, gate, dns and mask properties. The over callback does nothing,
     * so a failed request leaves the fields and isOnline unchanged.
     */
    fun getDeviceInfo() {
        Request.request(
            HttpUtil.device().getStatus(speaker.id.toString(), "line"), "",
            object : Result<DeviceInfoResponse>() {
                override fun get(response: DeviceInfoResponse) {
                    ip = response.data?.device_ip.toString()
                    gate = response.data?.gateway.toString()
                    dns = response.data?.dns.toString()
                    mask = response.data?.subnet_mask.toString()
                    requireView().findViewById<EditText>(R.id.network_line_ip).setText(response.data?.device_ip)
                    requireView().findViewById<EditText>(R.id.network_line_gate).setText(response.data?.gateway)
                    requireView().findViewById<EditText>(R.id.network_line_dns).setText(response.data?.dns)
                    requireView().findViewById<EditText>(R.id.network_line_mask).setText(response.data?.subnet_mask)
                    // Only the exact string "1" changes the save button's background and unlocks
                    // saving.
                    if (response.data?.online_state == "1") {
                        requireView().findViewById<TextView>(R.id.dv_network_line_save).setBackgroundResource(R.drawable.wifi_btn)
                        isOnline = false
                    }
                }

                override fun over(success: Boolean) {
                }

            })
    }

    fun submitConfig() {
        if (requireView().findViewById<EditText>(R.id.network_line_cache).text.isEmpty()) {
            if (isDHCP) {
                ip = "dhcp"
                mask = ""
                dns = ""
                gate = ""
            } else {
                // A failed check returns before editIp; the toast from checkConfig is the only
                // feedback, while the dialog callback still dismisses the dialog afterwards.
                if (!checkConfig()) return
                ip = requireView().findViewById<EditText>(R.id.network_line_ip).text.toString()
                gate = requireView().findViewById<EditText>(R.id.network_line_gate).text.toString()
                dns = requireView().findViewById<EditText>(R.id.network_line_dns).text.toString()
                mask = requireView().findViewById<EditText>(R.id.network_line_mask).text.toString()
            }
        } else {
            if (isDHCP) {
                ip = "dhcp"
                mask = ""
                dns = ""
                gate = ""
            } else {
                // With only a cache address given, the static fields are sent empty
                if (requireView().findViewById<EditText>(R.id.network_line_gate).text.toString()
                        .isEmpty() && requireView().findViewById<EditText>(R.id.network_line_dns).text.toString()
                        .isEmpty() && requireView().findViewById<EditText>(R.id.network_line_mask).text.toString()
                        .isEmpty()
                ) {
                    ip = ""
                    mask = ""
                    dns = ""
                    gate = ""
                } else {
                    // The ip field is not part of the emptiness test above, so once gate, dns or
                    // mask has text, all four fields including ip must validate.
                    if (!checkConfig()) return
                    ip = requireView().findViewById<EditText>(R.id.network_line_ip).text.toString()
                    gate =
                        requireView().findViewById<EditText>(R.id.network_line_gate).text.toString()
                    dns = requireView().findViewById<EditText>(R.id.network_line_dns).text.toString()
                    mask =
                        requireView().findViewById<EditText>(R.id.network_line_mask).text.toString()
                }
            }
            // Checked after the other values are assigned, so an invalid cache address returns
            // before editIp even though ip, mask, gate and dns were already overwritten.
            if (!RegularTools.isIPAddr(requireView().findViewById<EditText>(R.id.network_line_cache).text.toString())) {
                ToastUtil.show(R.string.please_input_correct_ip)
                return
            }
        }
        // The cache field's text is passed last and is empty when no cache address was entered.
        Speaker.with(speaker)
            .editIp(
                ip, mask, gate, dns,
                requireView().findViewById<EditText>(R.id.network_line_cache).text.toString()
            )
        // Shown right after editIp returns; nothing here waits for a reply from the device.
        StandToastUtil.showNewMsg(R.string.edit_finish)
    }

    /**
     * Checks ip, mask, gate and dns in that order with RegularTools.isIPAddr and stops at the
     * first failure, so one toast names only the first bad field; returns true only when all four
     * pass.
     */
    private fun checkConfig(): Boolean {
        if (!RegularTools.isIPAddr(requireView().findViewById<EditText>(R.id.network_line_ip).text.toString())) {
            ToastUtil.show(R.string.please_input_correct_ip_add)
            return false
        } else if (!RegularTools.isIPAddr(requireView().findViewById<EditText>(R.id.network_line_mask).text.toString())) {
            ToastUtil.show(R.string.please_input_correct_mask)
            return false
        } else if (!RegularTools.isIPAddr(requireView().findViewById<EditText>(R.id.network_line_gate).text.toString())) {
            ToastUtil.show(R.string.please_input_correct_gate)
            return false
        } else if (!RegularTools.isIPAddr(requireView().findViewById<EditText>(R.id.network_line_dns).text.toString())) {
            ToastUtil.show(R.string.please_input_correct_dns)
            return false
        }
        return true
    }
}
