/*
 * Edits a speaker's network settings: DHCP or a static address with mask, gateway and DNS, plus an
 * optional cache server address. The speaker and its current status arrive as intent extras, and
 * showIpInfo copies the status into the rows. The desc of the IP row then holds the chosen mode,
 * either "dhcp" or the static address. showIpDialog changes that value and syncs which rows are
 * visible, and submitConfig reads the rows back, validates them, sends them with Speaker.editIp
 * and closes the screen.
 */
package com.xa.heard.activity

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.extension.setStatusBarColor
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.bean.mqttbean.GetAudioStatusResultBean
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.utils.RegularTools
import com.xa.heard.utils.rxjava.ToastUtil
import kotlinx.android.synthetic.main.activity_speaker_ip_setting.*

class  SpeakerIPSettingActivity : AActivity() {
    // Falls back to an empty DevicesBean when the extra is missing, so the property is never null.
    val speaker: DevicesBean by lazy {
        intent.getParcelableExtra("speaker") ?: DevicesBean()
    }
    // Because of the fallback this is never null, so the safe call in showIpInfo always runs.
    val status: GetAudioStatusResultBean? by lazy {
        intent.getParcelableExtra("status") ?: GetAudioStatusResultBean()
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_speaker_ip_setting)
        setStatusBarColor()

        initTitleBar(mContext.getString(R.string.network_setting))

        si_ip_config_IP.setOnClickListener {
            showIpDialog()
        }
        si_ip_config_dns.setOnClickListener {}
        si_ip_config_mask.setOnClickListener {}
        si_ip_config_gate.setOnClickListener {}
        si_ip_config_cache.setOnClickListener {}

        btn_save_ip_config.setOnClickListener {
            submitConfig()
        }
        showIpInfo()
    }

    private fun showIpInfo() {
        status?.run {
            // A static configuration shows its address, while DHCP shows the literal "dhcp", which
            // later code compares against.
            if (networkType == "dhcp") {
                si_ip_config_IP.desc = "dhcp"
            } else {
                si_ip_config_IP.desc = eth_ip
            }
            if (networkType == "dhcp") {
                // Mask, gateway and DNS only apply to a static address, so under DHCP they are
                // hidden and their inputs are left unfilled.
                si_ip_config_dns.visibility = View.GONE
                si_ip_config_mask.visibility = View.GONE
                si_ip_config_gate.visibility = View.GONE
            } else {
                si_ip_config_dns.input = dns
                si_ip_config_mask.input = mask
                si_ip_config_gate.input = gate

                si_ip_config_dns.visibility = View.VISIBLE
                si_ip_config_mask.visibility = View.VISIBLE
                si_ip_config_gate.visibility = View.VISIBLE
            }

            si_ip_config_cache.input = cacheServerIp
        }
    }

    // The value passed as ip is "dhcp", the static address or an empty string; mask, gate and dns
    // stay empty unless a static address was validated.
    private fun submitConfig() {
        var proxyIP = ""
        var networkType = "dhcp"
        var mask = ""
        var gate = ""
        var dns = ""

        // Without a cache server, DHCP sends only the mode, while a static address must pass
        // checkConfig first.
        if (si_ip_config_cache.input.isEmpty()) {
            if (si_ip_config_IP.desc == "dhcp") {
                networkType = "dhcp"
            } else {
                if (!checkConfig()) {
                    return
                }

                networkType = si_ip_config_IP.desc
                mask = si_ip_config_mask.input
                gate = si_ip_config_gate.input
                dns = si_ip_config_dns.input
            }
        } else {
            // With a cache server under DHCP, networkType keeps its initial "dhcp" and only the
            // cache address is added.
            if (si_ip_config_IP.desc != "dhcp") {
                if (si_ip_config_mask.input.isEmpty() && si_ip_config_gate.input.isEmpty() && si_ip_config_dns.input.isEmpty()) {
                    // Only the cache server changes; the network settings are left untouched
                    networkType = ""
                } else {
                    if (!checkConfig()) {
                        return
                    }

                    networkType = si_ip_config_IP.desc
                    mask = si_ip_config_mask.input
                    gate = si_ip_config_gate.input
                    dns = si_ip_config_dns.input
                }
            }

            // The cache address is checked after the network fields, so an invalid static setting
            // is reported first.
            if (!RegularTools.isIPAddr(si_ip_config_cache.input)) {
                ToastUtil.show(R.string.please_input_correct_ip)
                return
            }

            proxyIP = si_ip_config_cache.input
        }

        Speaker.with(speaker).editIp(
            ip = networkType,
            mask = mask,
            gate = gate,
            dns = dns,
            cache = proxyIP
        )

        ToastUtil.show(R.string.edit_finish)
        finish()
    }

    // Checks mask, gateway and DNS in that order; the first invalid one shows its own toast and
    // the rest are not checked.
    private fun checkConfig(): Boolean {
        if (!RegularTools.isIPAddr(si_ip_config_mask.input)) {
            ToastUtil.show(R.string.please_input_correct_mask)
            return false
        }
        if (!RegularTools.isIPAddr(si_ip_config_gate.input)) {
            ToastUtil.show(R.string.please_input_correct_gate)
            return false
        }
        if (!RegularTools.isIPAddr(si_ip_config_dns.input)) {
            ToastUtil.show(R.string.please_input_correct_dns)
            return false
        }

        return true
    }

    private fun showIpDialog() {
        // Updated only when a static address is accepted, using the text field's value.
        var curSelectIp = si_ip_config_IP.desc

        val root = LayoutInflater.from(mContext).inflate(R.layout.dialog_set_speaker_ip, null)
        val radioGroup = root.findViewById<RadioGroup>(R.id.rg_speaker_net_mode)
        val ipEt = root.findViewById<EditText>(R.id.et_speaker_ip)
        val ipLabel = root.findViewById<TextView>(R.id.tv_label_speaker_ip)
        // The dialog opens in the mode currently shown, with a static address prefilled and the
        // cursor at its end.
        if (curSelectIp == "dhcp") {
            radioGroup.check(R.id.rb_speaker_ip_dhcp)
            ipEt.visibility = View.GONE
            ipLabel.visibility = View.GONE
        } else {
            radioGroup.check(R.id.rb_speaker_ip_address)
            ipEt.setText(curSelectIp)
            ipEt.setSelection(curSelectIp.length)
            ipEt.visibility = View.VISIBLE
            ipLabel.visibility = View.VISIBLE
        }
        // Switching the radio button only shows or hides the address field; nothing is saved until
        // the positive button passes validation.
        radioGroup.setOnCheckedChangeListener { _: RadioGroup?, checkedId: Int ->
            when (checkedId) {
                R.id.rb_speaker_ip_dhcp -> {
                    ipEt.visibility = View.GONE
                    ipLabel.visibility = View.GONE
                }
                R.id.rb_speaker_ip_address -> {
                    ipEt.visibility = View.VISIBLE
                    ipLabel.visibility = View.VISIBLE
                }
            }
        }
        val dialog: AlertDialog = AlertDialog.Builder(mContext)
            .setTitle(R.string.change_ip_address)
            .setView(root)
            .setNegativeButton(R.string.cancel) { dialogInterface, _ -> dialogInterface.dismiss() }
            .setPositiveButton(R.string.sure) { _, _ -> }
            .setCancelable(false)
            .create()
        // The positive button is rebound after showing so an invalid address keeps the dialog open
        dialog.setOnShowListener {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                if (radioGroup.checkedRadioButtonId == R.id.rb_speaker_ip_dhcp) {
                    si_ip_config_IP?.desc = "dhcp"
                    dialog.dismiss()
                } else {
                    curSelectIp = ipEt.text.toString()
                    val isCorrectIp = RegularTools.isIPAddr(curSelectIp)
                    if (isCorrectIp) {
                        si_ip_config_IP?.desc = curSelectIp
                        dialog.dismiss()
                    } else {
                        ToastUtil.show(R.string.please_input_correct_ip_address)
                    }
                }
            }
        }
        // Runs after both cancel and confirm, so the extra rows always match the final mode;
        // switching to static shows them without filling them.
        dialog.setOnDismissListener {
            val curIp = si_ip_config_IP.desc
            si_ip_config_dns.visibility = if (curIp == "dhcp") View.GONE else View.VISIBLE
            si_ip_config_mask.visibility = if (curIp == "dhcp") View.GONE else View.VISIBLE
            si_ip_config_gate.visibility = if (curIp == "dhcp") View.GONE else View.VISIBLE
        }
        dialog.show()
    }
}
