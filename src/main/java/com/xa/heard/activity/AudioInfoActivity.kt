/*
 * Shows a scanned device and binds it to the user's current organisation. initData reads the
 * intent extras "bindMsg", "device_sn" and "show_h5". It either loads device_sn into the web view
 * or passes it to getInfo, which fetches the device details through scanDeviceQrCode and fills in
 * the views. getInfo also stores mac, which addToList needs before it can confirm the name and
 * call add. add posts the bind request, and on success it broadcasts BindSuccess on EventBus,
 * opens BindDevSuccessActivity and closes this screen.
 */
package com.xa.heard.activity

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import butterknife.ButterKnife

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.QrInfoAdapter
import com.xa.heard.eventbus.BindSuccess
import com.xa.heard.model.bean.databasebean.OrgsBean
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.database.OrgDBUtils
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.AddDeviceResult
import com.xa.heard.utils.rxjava.response.ScanQrResult
import com.xa.heard.utils.shared.User

import kotlinx.android.synthetic.main.activity_audio_info.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class AudioInfoActivity : AActivity() {
    /**
     * Stays empty until getInfo fills it; addToList refuses to bind while it is empty.
     */
    private var mac = ""
    /**
     * Taken from the edit field in addToList and read later by add, so the confirmation dialog and
     * the request use the same name.
     */
    private var deviceName = ""

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_audio_info)
        ButterKnife.bind(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        val device_sn = intent.getStringExtra("device_sn")
        val bindMsg = intent.getStringExtra("bindMsg") ?: ""
        // The "already bound" dialog only informs the user; setup continues below it either way.
        if (bindMsg.isNotEmpty()) {
            AlertDialog.Builder(this)
                .setTitle(R.string.scan_device_is_bound)
                .setMessage(bindMsg)
                .setPositiveButton(R.string.scan_i_know) { dialog, _ -> dialog.dismiss() }
                .show()
        }
        if (device_sn != null) {
            // With show_h5 set, device_sn is treated as a URL and the add button is hidden, so
            // getInfo never runs and mac stays empty.
            if (intent.getBooleanExtra("show_h5", false)) {
                ll_content.visibility = View.GONE
                ll_content_h5.visibility = View.VISIBLE
                bt_add.visibility = View.GONE
                webView.loadUrl(device_sn)
            } else {
                bt_add.visibility = View.VISIBLE
                getInfo(device_sn)
            }
        }
        initTitle()
        bt_add.setOnClickListener {
            addToList()
        }
        // Looks up the current org in the local database; a missing record leaves the "*"
        // placeholder replaced by an empty name.
        val bean: OrgsBean? = OrgDBUtils(mContext)[User.orgId()]
        tv_org_add_to.text = mContext.getString(R.string.scan_binging_arrive).replace("*", bean?.orgName ?: "")
        // Family users and users with org id -1 get a name prefilled from User.name(), with the
        // cursor placed at the end; the non-null assertion throws if that name is null.
        if (User.isFamily() || User.orgId() == -1L) {
            et_device_name.setText(
                mContext.getString(R.string.scan_how_device).replace("*", User.name()!!)
            )
            et_device_name.setSelection(et_device_name.length())
        }
    }

    private fun initTitle() {
        title_bar.setBackgroundC(R.color.white)
        title_bar.setTitle(R.string.scan_binding_device)
        title_bar.setLeftClickBack(true)
        title_bar.setLeftImage(R.mipmap.nav_btn_back_black)
    }

    private fun addToList() {
        if (mac == "") {
            ToastUtil.show(R.string.scan_request_mac_error)
            return
        }
        val deviceName = et_device_name.text.toString()
        if (TextUtils.isEmpty(deviceName)) {
            ToastUtil.show(R.string.please_input_device_name)
            return
        }
        this.deviceName = deviceName
        // Only users who belong to more than one org get a confirmation dialog showing the target
        // org and the device name; Cancel does nothing.
        if (User.numOfOrgs() > 1) {
            AlertDialog.Builder(mContext)
                .setTitle(R.string.scan_tip)
                .setMessage("${tv_org_add_to.text}\n\n${mContext.getString(R.string.scan_device_name)}：$deviceName")
                .setPositiveButton(R.string.scan_sure) { _, _ -> add() }
                .setNegativeButton(R.string.scan_cancel) { _, _ -> }
                .create()
                .show()
        } else {
            add()
        }
    }

    private fun add() {
        // Sends the mac, the current org id as a string and the chosen name.
        Request.request(
            HttpUtil.device().addToList(mac, User.orgId().toString(), deviceName), "绑定听学机到列表",
            object : Result<AddDeviceResult>() {
                override fun get(addDeviceResult: AddDeviceResult) {
                    // A false ret keeps the user on this screen, with the server's message.
                    if (addDeviceResult.ret) {
                        ToastUtil.show(R.string.scan_binding_success)
                        EventBus.getDefault().post(BindSuccess())
                        // device_id and device_model are passed on as extras and may be null when
                        // the response carries no data.
                        startActivity<BindDevSuccessActivity>("device_id" to addDeviceResult.data?.device_id, "device_model" to addDeviceResult.data?.deviceModel)
                        finish()
                    } else {
                        StandToastUtil.showMsg(addDeviceResult.err_msg)
                    }
                }

                override fun over(b: Boolean) {

                }
            });
    }

    /**
     * The first call sets up a two-column grid with a QrInfoAdapter over datas; later calls only
     * notify the existing adapter and return.
     */
    private fun initRecyclerView(datas: List<ScanQrResult.DataBean.DeviceInfoBean>) {
        val adapter = recyclerView.adapter
        if (adapter != null) {
            recyclerView.adapter?.run {
                notifyDataSetChanged()
                return
            }
        }
        RvUtil.initRvGrid(recyclerView, applicationContext, 2)
        recyclerView.setHasFixedSize(false)
        recyclerView.adapter = QrInfoAdapter(R.layout.adapter_qr_info, datas)
    }

    private fun getInfo(device_sn: String) {
        Request.request(
            HttpUtil.device().scanDeviceQrCode(device_sn, "AN"),
            "扫描", object : Result<ScanQrResult?>() {
                override fun get(scanQrResult: ScanQrResult?) {
                    scanQrResult?.run {
                        data?.run {
                            // Only online_state 1 counts as online and gets the green text; any
                            // other value shows the offline icon and leaves the text colour
                            // unchanged.
                            if (online_state == 1) {
                                ImageLoadUtils.loadImage(
                                    mContext,
                                    R.mipmap.icon_online,
                                    iv_status
                                )
                                tv_status?.text = mContext.getString(R.string.scan_device_online)
                                tv_status?.setTextColor(Color.parseColor("#33cc71"))
                            } else {
                                ImageLoadUtils.loadImage(
                                    mContext,
                                    R.mipmap.icon_offline,
                                    iv_status
                                )
                                tv_status?.text = mContext.getString(R.string.scan_device_offline)
                            }
                            // An empty title falls back to a generic device name string.
                            tv_device_name?.text = if (title.isEmpty()) {
                                mContext.getString(R.string.scan_tinjian_device)
                            } else {
                                title
                            }
                            tv_device_info?.text = device_descr
                            // The non-null assertion throws if the response has no device_info
                            // list.
                            initRecyclerView(device_info!!)

                            // Qualified with the activity because the data bean also has a mac
                            // field; a null value becomes "", which keeps binding blocked.
                            this@AudioInfoActivity.mac = mac ?: ""
                            // Fills the "*" placeholder in the label with the stored mac.
                            tv_device_mac.text =
                                mContext.getString(R.string.scan_device_mac).replace("*", this@AudioInfoActivity.mac)
                        }
                    }
                }

                override fun over(b: Boolean) {

                }
            })
    }
}
