/*
 * Binds a device MAC to the user's current organisation and lets the user switch organisations
 * through a dialog. A bind whose response has ret true shows a success toast and posts BindSuccess
 * and PushToListen on the default EventBus, so other subscribers react rather than this view.
 * Switching organisations in the dialog refreshes the view's binding title with the new
 * organisation name. Both methods use mView and mContext, so create the presenter through
 * newInstance.
 */
package com.xa.heard.ui.listenbox.presenter.distribution

import com.xa.heard.R
import com.xa.heard.eventbus.BindSuccess
import com.xa.heard.eventbus.PushToListen
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listenbox.view.distribution.NewBindMacView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.AddDeviceResult
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.dialog.ChangeOrgDialog

import org.greenrobot.eventbus.EventBus

class NewBindMacPresenter : APresenter<NewBindMacView>() {

    companion object {
        fun newInstance(v: NewBindMacView): NewBindMacPresenter {
            val presenter = NewBindMacPresenter()
            presenter.mView = v
            return presenter
        }
    }

    //绑定设备到当前机构
    fun bindingMacToDevice(mDeviceMac: String, mDeviceName: String) {
        Request.request(
                HttpUtil.device().addToList(mDeviceMac, User.orgId().toString(), mDeviceName),
                "绑定听学机到列表",
                object : Result<AddDeviceResult>() {
                    override fun get(response: AddDeviceResult?) {
                        // Only a response with ret true shows the toast and posts the events. A
                        // refusal (ret false) shows the server's message.
                        response?.takeIf { it.ret }?.let {
                            ToastUtil.show(mContext.getString(R.string.personal_info_binding_we_chat_success_toast))
                            EventBus.getDefault().post(BindSuccess())
                            EventBus.getDefault().post(PushToListen())
                        }
                        if (response != null && !response.ret) StandToastUtil.showMsg(response.err_msg)

                    }

                    // Failures are not reported to the view, so the screen gets no callback when
                    // the bind fails; Request shows a failed request's message.
                    override fun over(success: Boolean) {

                    }

                }
        )
    }

    //切换机构弹框
    fun showChangeOrgDialog() {
        with(ChangeOrgDialog(mContext, false)) {
            onChange {
                // The organisation name is read when the callback runs, after the switch, not when
                // the dialog opens.
                mView.updateBindingOrgName(
                        "${mContext.getString(R.string.binding_device_to_org_title)}${User.currentOrg().orgName}")
            }
            show()
        }
    }


}
