/*
 * Reads and edits a device's Ethernet settings over BLE. initView fills the DNS, mask and gateway
 * fields from values saved in SP, registers this activity as BleUtil's result listener and sends
 * GET_ETH_CONFIG. Each reply reaches result, and handleResult overwrites the fields with the
 * device's own DHCP or static setup. The IP row opens a dialog that switches between DHCP and a
 * typed address, and closing it shows or hides the static fields to match. Saving validates the
 * fields, stores them in SP and sends SET_ETH_CONFIG, then closes without waiting for a reply.
 */
package com.xa.heard.ble

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.clj.fastble.data.BleDevice
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.listner.BleIpListener
import com.xa.heard.utils.RegularTools
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.util.SP
import com.xa.heard.widget.menu.SettingItem
import kotlinx.android.synthetic.main.activity_speaker_ip_setting.*

class BleIpConfigActivity : AActivity(), BleIpListener {

    private val bleDevice: BleDevice by lazy {
        intent.getParcelableExtra("device")
    }


    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_speaker_ip_setting)
        initTitleBar(mContext.getString(R.string.network_setting))
        showIpInfo()
        // The cache row is hidden, so its input is normally empty and submitConfig takes the
        // branch that needs no cache address.
        si_ip_config_cache.visibility = View.GONE
        si_ip_config_IP.setOnClickListener {
            showIpDialog()
        }
        si_ip_config_dns.setOnClickListener {

        }
        si_ip_config_mask.setOnClickListener {

        }
        si_ip_config_gate.setOnClickListener {

        }
        btn_save_ip_config.setOnClickListener {
            submitConfig()
        }

        // The listener is registered before the request is written, so the GET_ETH_CONFIG reply
        // cannot arrive with no one to receive it.
        BleUtil.setIpResultListener(this@BleIpConfigActivity)
        BleUtil.write("$,CALL,GET_ETH_CONFIG,0\r\n")
    }


    private var receiveData = ""
    // Null or empty results are ignored; anything else is parsed at once.
    override fun result(result: String?) {
        receiveData = result ?: ""
        if (receiveData.isEmpty()){
            return
        }
        handleResult()
    }

    private fun showIpInfo(){
        // Shows the values saved by the last submitConfig until the device's reply replaces them;
        // a DHCP save stores empty strings here.
        si_ip_config_dns.setInput(SP.getString("BleDns",""))
        si_ip_config_mask.setInput(SP.getString("BleMask",""))
        si_ip_config_gate.setInput(SP.getString("BleGate",""))
    }

    private fun handleResult(){
        // Only a reply is parsed; BleUtil hands it over complete, its CR and LF already removed.
        // Field 2 names the command and field 3 gives the mode.
        if (receiveData.startsWith("$,RET")) {
            receiveData = receiveData.replace("\r","").replace("\n","")
            val split = receiveData.split(",")
            if (split[2] == "GET_ETH_CONFIG") {
                // Mode 1 is DHCP, so the static fields are hidden; any mode other than 1 or 5
                // leaves the screen unchanged.
                if (split[3] == "1"){
                    si_ip_config_IP.setDesc("dhcp")
                    si_ip_config_dns.visibility = View.GONE
                    si_ip_config_mask.visibility = View.GONE
                    si_ip_config_gate.visibility = View.GONE
                } else if (split[3] == "5") {
                    si_ip_config_IP.setDesc(split[5])
                    si_ip_config_dns.setInput(split[8])
                    si_ip_config_mask.setInput(split[6])
                    si_ip_config_gate.setInput(split[7])
                    si_ip_config_dns.visibility = View.VISIBLE
                    si_ip_config_mask.visibility = View.VISIBLE
                    si_ip_config_gate.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 提交配置
     */
    private fun submitConfig(){
        var ip_mode_ip = ""
        var ip_mode_mask = ""
        var ip_mode_gate = ""
        var ip_mode_dns = ""
        // With the cache field empty, a static address needs mask, gateway and DNS all to pass
        // checkConfig; DHCP needs nothing else.
        if (si_ip_config_cache.getInput().isEmpty()){
            if (si_ip_config_IP.getDesc() != "dhcp"){
                if (!checkConfig()){
                    return
                }
                ip_mode_ip = si_ip_config_IP.getDesc()
                ip_mode_mask = si_ip_config_mask.getInput()
                ip_mode_gate = si_ip_config_gate.getInput()
                ip_mode_dns = si_ip_config_dns.getInput()
            } else {
                ip_mode_ip = "dhcp"
            }
        } else {
            if (si_ip_config_IP.getDesc() != "dhcp"){
                // With a cache address entered, the static fields are only checked and sent when
                // at least one of them is filled, and the cache value itself must be a valid IP.
                if (si_ip_config_mask.getInput().isNotEmpty() || si_ip_config_gate.getInput().isNotEmpty() || si_ip_config_dns.getInput().isNotEmpty()){
                    if (!checkConfig()){
                        return
                    }
                    ip_mode_ip = si_ip_config_IP.getDesc()
                    ip_mode_mask = si_ip_config_mask.getInput()
                    ip_mode_gate = si_ip_config_gate.getInput()
                    ip_mode_dns = si_ip_config_dns.getInput()
                }

            } else {
                ip_mode_ip = "dhcp"
            }
            if (!RegularTools.isIPAddr(si_ip_config_cache.getInput())){
                ToastUtil.show(R.string.please_input_correct_ip)
                return
            }
        }
        // Saved before sending, so the next visit shows these values through showIpInfo until the
        // device replies.
        SP.putString("BleDns",ip_mode_dns)
        SP.putString("BleMask",ip_mode_mask)
        SP.putString("BleGate",ip_mode_gate)
        if (ip_mode_ip == "dhcp"){
            // Each command is a comma-separated line that starts with $,CALL and ends in CR LF.
            // The mode number matches the one handleResult reads: 1 for DHCP and 5 for static.
            BleUtil.write("$,CALL,SET_ETH_CONFIG,1,DHCP\r\n")
        } else {
            BleUtil.write("$,CALL,SET_ETH_CONFIG,5,STATIC,$ip_mode_ip,$ip_mode_mask,$ip_mode_gate,$ip_mode_dns\r\n")
        }
        ToastUtil.show("修改完成")
        // Closes straight away; the success toast is shown without any reply from the device.
        finish()
    }

    // Checks the mask, gateway and DNS in that order and stops at the first invalid one, so only
    // one toast appears per attempt.
    private fun checkConfig():Boolean{
        if (!RegularTools.isIPAddr(si_ip_config_mask.getInput())){
            ToastUtil.show(R.string.please_input_correct_mask)
            return false
        }
        if (!RegularTools.isIPAddr(si_ip_config_gate.getInput())){
            ToastUtil.show(R.string.please_input_correct_gate)
            return false
        }
        if (!RegularTools.isIPAddr(si_ip_config_dns.getInput())){
            ToastUtil.show(R.string.please_input_correct_dns)
            return false
        }
        return true
    }

    private fun showIpDialog() {
        var ipAddress: String
        val ip = si_ip_config_IP.getDesc()
        val dialog: AlertDialog
        val dialogBuilder = AlertDialog.Builder(mContext)
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.dialog_set_speaker_ip, null)
        val radioGroup = view.findViewById<RadioGroup>(R.id.rg_speaker_net_mode)
        val edit = view.findViewById<EditText>(R.id.et_speaker_ip)
        val ipAddressLabelTv = view.findViewById<TextView>(R.id.tv_label_speaker_ip)
        // The dialog opens in the mode the IP row shows now, with an existing address prefilled
        // and the cursor at its end.
        if (ip == "dhcp") {
            radioGroup.check(R.id.rb_speaker_ip_dhcp)
            edit.visibility = View.GONE
            ipAddressLabelTv.visibility = View.GONE
        } else {
            radioGroup.check(R.id.rb_speaker_ip_address)
            edit.setText(ip)
            edit.setSelection(ip.length)
            edit.visibility = View.VISIBLE
            ipAddressLabelTv.visibility = View.VISIBLE
        }
        // Only toggles the address box; nothing in the activity changes until the positive button
        // is pressed.
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                R.id.rb_speaker_ip_dhcp->{
                    edit.visibility = View.GONE
                    ipAddressLabelTv.visibility = View.GONE
                }
                R.id.rb_speaker_ip_address->{
                    edit.visibility = View.VISIBLE
                    ipAddressLabelTv.visibility = View.VISIBLE
                }
            }
        }
        // The positive button gets its real click handler in the show listener so the dialog stays open on bad input
        dialogBuilder.setTitle(R.string.change_ip_address)
            .setView(view)
            .setNegativeButton(
                R.string.cancel
            ) { dialogInterface, i -> dialogInterface.dismiss() }
            .setPositiveButton(R.string.sure) { _, _ -> }.setCancelable(false)
        dialog = dialogBuilder.create()
        dialog.setOnShowListener {
            val button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            button.setOnClickListener {
                // DHCP is accepted as it is; a typed address must pass isIPAddr, or the dialog
                // stays open and shows a toast.
                if (radioGroup.checkedRadioButtonId == R.id.rb_speaker_ip_dhcp) {
                    this.si_ip_config_IP?.setDesc("dhcp")
                    dialog.dismiss()
                } else {
                    ipAddress = edit.text.toString()
                    if (RegularTools.isIPAddr(ipAddress)) {
                        this.si_ip_config_IP?.setDesc(ipAddress)
                        dialog.dismiss()
                    } else {
                        ToastUtil.show(R.string.please_input_correct_ip_address)
                    }
                }
            }
        }
        // Runs after each dismissal, cancel included, so the static fields match whatever the IP
        // row now says.
        dialog.setOnDismissListener {
            val desc = si_ip_config_IP.getDesc()
            si_ip_config_dns.visibility = if (desc == "dhcp") View.GONE else View.VISIBLE
            si_ip_config_mask.visibility = if (desc == "dhcp") View.GONE else View.VISIBLE
            si_ip_config_gate.visibility = if (desc == "dhcp") View.GONE else View.VISIBLE
        }
        dialog.show()
    }

}
