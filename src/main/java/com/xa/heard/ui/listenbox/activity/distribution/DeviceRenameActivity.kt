/*
 * Lets the user name a device, identified by the MAC passed in the intent, and submits the name to
 * bind it. initView must run first because it creates the presenter that the click handler calls.
 * initData pre-fills a default name, and a click sends the MAC, organization id and name to the
 * presenter. The presenter reports back through bindingDeviceType, which announces success over
 * EventBus and closes the screen.
 */
package com.xa.heard.ui.listenbox.activity.distribution

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.device.util.DeviceConstant
import com.xa.heard.eventbus.BindSuccess
import com.xa.heard.ui.listenbox.presenter.distribution.DeviceRenamePresenter
import com.xa.heard.ui.listenbox.view.distribution.DeviceRenameView
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.database.UserDBUtils
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.shared.User
import org.greenrobot.eventbus.EventBus

class DeviceRenameActivity : AActivity(), DeviceRenameView, View.OnClickListener {

    /**
     * 控制类
     */
    private var mPresenter: DeviceRenamePresenter? = null

    /**
     * 设备 MAC 地址
     */
    private val mDeviceMac: String by lazy {
        // If the "Mac" extra is missing, the MAC becomes an empty string, and that value is still
        // sent when binding.
        intent.getStringExtra("Mac") ?: ""
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_ble_rename)
        initTitleBar()
        mPresenter = DeviceRenamePresenter.newInstance(this)
        mPresenter?.setmContext(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        val portraitBean = UserDBUtils(this).getById(User.uid())
        // With an empty username, the field keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(portraitBean.username)) {
            // The "listenBox" and "listenBoxRDA" device names get the second suffix. Every other
            // DEVICE_NAME gets the first.
            val orgName = portraitBean.username + if (!TextUtils.equals(
                    DeviceConstant.DEVICE_NAME,
                    "listenBox"
                ) && !TextUtils.equals(DeviceConstant.DEVICE_NAME, "listenBoxRDA")
            ) "的听学机" else "的听学盒子"
            findViewById<EditText>(R.id.ble_rename).setText(orgName)
        }
        findViewById<TextView>(R.id.ble_reconnect).setOnClickListener(this)
    }

    override fun bindingDeviceType(status: Boolean?) {
        // Only an explicit false aborts. A null status is handled the same as success.
        if (status == false) return
        val str = mContext.getString(R.string.personal_info_binding_we_chat_success_toast)
        ToastUtil.show(str)
        EventBus.getDefault().post(BindSuccess())
        finish()
    }

    override fun renameDeviceType(status: Boolean?) {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ble_reconnect -> {
                //点击重命名
                val et =findViewById<EditText>(R.id.ble_rename).text.toString()
                // Only fully empty text is rejected, so a whitespace-only name is still submitted.
                if (!TextUtils.equals(et,"")) {
                    mPresenter?.bindingDevice(mDeviceMac, User.orgId().toString(), et)
                    // This event is posted as soon as the request is issued, before the presenter
                    // reports any result.
                    LiveDataBus.get().with("operation").setValue("ConnectSuccess:1")
                } else {
                    StandToastUtil.showMsg(mContext.getString(R.string.please_enter_a_name))
                }
            }
        }
    }


}
