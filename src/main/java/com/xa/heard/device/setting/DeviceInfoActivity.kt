/*
 * Shows and edits a device's name and organization. initData creates the presenter and calls
 * getOrUpdateInfo, which requests device info using the "device_id" and "Mac" intent extras.
 * responseDeviceInfo fills the fields, stores deviceType, deviceID, orgId and startOrgName, and
 * then requests the org detail. The org row opens OrgSelectDialog to change orgId, and the send
 * button checks its input before calling modifyDeviceInfo. responseModifyDeviceInfo then picks
 * where to go from the "NowClass" extra and from whether the shown org name still matches
 * startOrgName.
 */
package com.xa.heard.device.setting

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.RotateAnimation

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.WeakActivityManager
import com.xa.heard.activity.MainActivity
import com.xa.heard.eventbus.BindSuccess
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.presenter.newpresenter.DeviceInfoPresenter
import com.xa.heard.ui.listenbox.constant.EquipmentConstant
import com.xa.heard.utils.InputFilterUtils
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.response.DeviceDetailResponse
import com.xa.heard.utils.rxjava.response.DeviceInfoResponse
import com.xa.heard.view.newview.DeviceInfoView
import com.xa.heard.widget.dialog.OrgSelectDialog

import kotlinx.android.synthetic.main.activity_device_detail_info.*

import org.greenrobot.eventbus.EventBus

/**
 *
 * 设备详情页面
 *
 */
class DeviceInfoActivity : AActivity(), DeviceInfoView, View.OnClickListener {
    /**
     * 设备在绑定机构当中的名字
     */
    var deviceName = ""
    /**
     * This holds device_model for the listed models and device_type for any other model; onclick
     * passes it to isDeviceOfCanBindKids to decide whether the org can be chosen.
     */
    var deviceType = ""
    var deviceID = ""
    /**
     * The value comes from the info response, where null becomes "0", or from the org dialog. The
     * admin click rejects "0" and "1", and submitting rejects "".
     */
    var orgId = ""
    /**
     * This is the org name as last loaded. After a save it is compared with the displayed name to
     * tell whether the org changed.
     */
    private var startOrgName = ""
    /**
     * Caller marker from the "NowClass" extra. "DeviceSettingActivity" turns the send button into
     * Save and changes the navigation after a save.
     */
    private val name by lazy {
        intent.getStringExtra("NowClass") ?: ""
    }
    private var mDeviceInfoPresenter: DeviceInfoPresenter? = null
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_device_detail_info)
        // This limits the name field through the shared input filter, with a length argument of
        // 15.
        InputFilterUtils.setEditTextInfoStringCHNENNUM(device_info_name, 15, true)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        title_bar.setBackgroundC(R.color.white)
        title_bar.setTitle(mContext.getString(R.string.check_expire_info_title))
        title_bar.setLeftClickBack(true)
        title_bar.setLeftImage(R.drawable.btn_black_return)
        mDeviceInfoPresenter = DeviceInfoPresenter.newInstance(this)
        mDeviceInfoPresenter?.setmContext(this)
        if (name == "DeviceSettingActivity") {
            device_info_send.setText(R.string.tv_save)
        }

        device_info_org_item.setOnClickListener(this)
        device_info_admin_item.setOnClickListener(this)
        device_info_send.setOnClickListener(this)
        device_info_refresh.setOnClickListener(this)
        // This runs the first load; the refresh button repeats the same call.
        getOrUpdateInfo()
    }

    private fun getOrUpdateInfo() {
        val mac = intent?.getStringExtra("Mac") ?: ""
        val devicesId = intent?.getStringExtra("device_id") ?: ""
        mDeviceInfoPresenter?.requestDeviceInfo(devicesId, mac)
    }

    fun onclick() {
        // For the device types reported by this check, tapping the org row does nothing.
        if (EquipmentConstant.isDeviceOfCanBindKids(deviceType)) {
//            此类设备不允许选择组织机构
            return
        }
        var dialog = OrgSelectDialog(this, object : OrgSelectDialog.OrgNameCallBack {
            override fun getOrgId(id: String, orgName: String) {
                device_info_orgname.text = orgName
                orgId = id

            }
        })
        // The dialog starts from the name currently shown, which may already be one picked
        // earlier.
        dialog.setStartOrgName(device_info_orgname.text.toString())
        dialog.show()
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    /**
     * The org-detail result replaces startOrgName, so the later change check compares against this
     * name.
     */
    override fun requestDetailSuccess(orgname: String?) {
        startOrgName = orgname ?: ""
        device_info_orgname.text = orgname
    }

    override fun requestErrorOrNull() {

    }

    override fun responseDeviceInfo(deviceInfo: DeviceDetailResponse.DeviceInfo) {
        device_info_line.setText(
            if (deviceInfo.online_state == 1)
                R.string.factory_test_device_online
            else R.string.factory_test_device_offline
        )
        // For the listed models the model string itself becomes deviceType, for example "XBW"
        // rather than the device_type from the response.
        deviceType = if (deviceInfo.device_model == "mtk" || deviceInfo.device_model == "NTT" || deviceInfo.device_model == "XBW" ||
            deviceInfo.device_model == "QXT" || deviceInfo.device_model == "XZY" || deviceInfo.device_model == "RZ" ||
            deviceInfo.device_model == "XSS" || deviceInfo.device_model == "YXP" || deviceInfo.device_model == "YW"
        ) {
            deviceInfo.device_model ?: ""
        } else {
            deviceInfo.device_type ?: ""
        }
        device_info_type.text = deviceInfo.device_type ?: ""
        device_info_orgname.text = deviceInfo.org_name ?: ""
        startOrgName = deviceInfo.org_name ?: ""
        device_info_name.setText(deviceInfo.device_name ?: "")
        // This places the cursor at length − 1, clamped to 0. For example, "Room" has length 4, so
        // the cursor goes to 3, and a one-letter name gives 0.
        val setSelection =
            if (deviceInfo.device_name.length - 1 <= 0) 0 else deviceInfo.device_name.length - 1
        device_info_name.setSelection(setSelection)
        deviceID = deviceInfo.device_id
        // A null org_id becomes "0", which the admin click treats as not bound to any org.
        orgId = deviceInfo.org_id ?: "0"
        // Org detail is requested only after the device info has arrived, because it needs the
        // deviceID set just above.
        mDeviceInfoPresenter?.requestOrgDetail(deviceID)
    }

    override fun responseDeviceSysInfo(deviceInfo: DeviceInfoResponse) {
        super.responseDeviceSysInfo(deviceInfo)
    }

    override fun responseModifyDeviceInfo(type: Boolean) {
        // A failed modify does nothing here; there is no message and the screen stays open.
        if (!type) {
            return
        }

        if (name == "DeviceSettingActivity") {
            // Coming from settings: if the org name is unchanged, show "saved" and finish. If it
            // changed, post BindSuccess and open MainActivity.
            if (TextUtils.equals(startOrgName, device_info_orgname.text.toString())) {
                StandToastUtil.showMsg(mContext.getString(R.string.save_success))
                finish()
            } else {
                StandToastUtil.showMsg(mContext.getString(R.string.edit_success))
                EventBus.getDefault().post(BindSuccess())
                startActivity(MainActivity.initIntent(this))
            }
        } else {
            // From any other caller: post BindSuccess, finish, and close all activities tracked by
            // WeakActivityManager.
            StandToastUtil.showMsg(mContext.getString(R.string.edit_success))
            EventBus.getDefault().post(BindSuccess())
            finish()
            WeakActivityManager.getInstance().killAllActivity()
        }
    }

    override fun responseUnBind(success: Boolean) {
        super<DeviceInfoView>.responseUnBind(success)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            /*选择组织机构*/
            R.id.device_info_org_item -> onclick()
            R.id.device_info_refresh -> {
                // The refresh icon spins once around its centre for 500 ms while the info is
                // fetched again.
                val rotateAnimation = RotateAnimation(
                    0f, 360f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f
                )
                rotateAnimation.duration = 500
                device_info_refresh.startAnimation(rotateAnimation)
                getOrUpdateInfo()
            }
            /*设备管理人员*/
            R.id.device_info_admin_item -> {
                // Going by the messages, "0" means not bound to any org and "1" means bound for
                // personal use; neither opens the admin screen.
                if (orgId == "0") {
                    StandToastUtil.showMsg(mContext.getString(R.string.device_not_yet_binding_any_org))
                    return
                }
                if (orgId == "1") {
                    StandToastUtil.showMsg(mContext.getString(R.string.device_binding_for_personal))
                    return
                }
                val intent = Intent(this, DeviceAdminActivity::class.java)
                intent.putExtra("orgId", orgId)
                startActivity(intent)
            }
            /*提交修改*/
            R.id.device_info_send -> {
                if (orgId == "") {
                    StandToastUtil.showMsg(mContext.getString(R.string.org_cannot_be_empty))
                    return
                }
                // The name is read from the field at submit time, so unsaved edits are sent as
                // typed.
                deviceName = device_info_name.text.toString()
                if (deviceName == "") {
                    StandToastUtil.showMsg(mContext.getString(R.string.device_name_be_empty))
                    return
                }
                mDeviceInfoPresenter?.modifyDeviceInfo(deviceID, deviceName, orgId)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // DeviceCache.refresh runs on every stop, whether or not anything was saved.
        DeviceCache.refresh()
    }
}
