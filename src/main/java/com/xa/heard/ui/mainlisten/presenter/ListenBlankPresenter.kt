/*
 * Shows prompts that lead the user to bind a box. With no cached devices it offers a dialog that
 * opens the device screen; otherwise it asks the server for unbound box MACs and offers to bind
 * the first one. The two dialog fields stop each prompt from reappearing until
 * hideShowBindingDialog dismisses and clears them.
 */
package com.xa.heard.ui.mainlisten.presenter

import android.app.Dialog

import com.xa.heard.device.DeviceCommonActivity
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listenbox.activity.distribution.FamilyBindingBoxActivity
import com.xa.heard.ui.mainlisten.dialog.LogMessageDialog
import com.xa.heard.ui.mainlisten.view.ListenBlankView
import com.xa.heard.utils.dialogs.dialogShowMessageToDo
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.CheckUnBindingBoxResponse
import com.xa.heard.utils.shared.DialogShared
import com.xa.heard.utils.shared.User

class ListenBlankPresenter : APresenter<ListenBlankView>() {

    /**
     * Non-null while a bind prompt exists, so later checks skip the server request.
     */
    private var mShowBindingDialog: Dialog? = null
    private var mNoEmptyDeviceDialog: Dialog? = null

    companion object {

        fun newInstance() = ListenBlankPresenter()

        /**
         * Sets mView directly, so the presenter is usable without a separate attach step.
         */
        fun newInstance(view: ListenBlankView): ListenBlankPresenter {
            val presenter = ListenBlankPresenter()
            presenter.mView = view
            return presenter
        }

    }

    fun showMqttMessageListDialog() {
        LogMessageDialog(mContext).show()
    }

    fun requestCheckHasUnBindingBox() {
        // Stops unless the user is family or orgId() is -1.
        if (!User.isFamily() && User.orgId() != -1L) {
            return
        }
        if (DeviceCache.getAllDevicesDis().isEmpty()) {
            // Shown once, and only if the shared flag allows it.
            if (mNoEmptyDeviceDialog == null && DialogShared.needBindBoxDialog) {
                mNoEmptyDeviceDialog = mContext?.dialogShowMessageToDo(2) {
                    mContext?.startActivity(DeviceCommonActivity.initIntent(mContext))
                }
            }
            return
        }
        if (mShowBindingDialog == null) {
            Request.request(
                HttpUtil.user().searchFreeBoxMac(),
                "",
                object : Result<CheckUnBindingBoxResponse>() {
                    override fun get(response: CheckUnBindingBoxResponse?) {
                        // A null response, null data or empty macs list all count as having no
                        // unbound box.
                        val hasUnBindingBox = !(response?.data?.macs.isNullOrEmpty())
                        if (hasUnBindingBox) {
                            mShowBindingDialog = mContext.dialogShowMessageToDo(1) {
                                // The earlier null check on data makes the `!!` here hold; only
                                // macs[0] is used.
                                FamilyBindingBoxActivity.newInstance(mContext, response!!.data.macs[0])
                            }
                        }
                    }

                    override fun over(success: Boolean) {}
                })
        }
    }

    /**
     * Clearing the fields lets requestCheckHasUnBindingBox show the prompts again.
     */
    fun hideShowBindingDialog() {
        mShowBindingDialog?.dismiss()
        mShowBindingDialog = null
        mNoEmptyDeviceDialog?.dismiss()
        mNoEmptyDeviceDialog = null
    }


}
