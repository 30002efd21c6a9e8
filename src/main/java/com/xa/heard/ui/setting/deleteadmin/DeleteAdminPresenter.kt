/*
 * Sends the verification-code and delete-account requests and reports their outcome to a
 * DeleteAdminView. Each call hands a Result to Request.request. Its get callback reports success
 * when the response's ret is true, and its over callback reports failure when isOk is false.
 */
package com.xa.heard.ui.setting.deleteadmin

import android.content.Context
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.presenter.APresenter
import com.xa.heard.utils.SecurityUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result

class DeleteAdminPresenter : APresenter<DeleteAdminView>(){
    companion object{
        /**
         * mView has to be set here, because the callbacks reach the screen only through it.
         */
        fun newInstance(view: DeleteAdminView): DeleteAdminPresenter {
            val presenter = DeleteAdminPresenter()
            presenter.mView = view
            return presenter
        }
    }

    fun sendAuthCode(context: Context,phone:String){
        // The device id and the purpose string "login" are sent with the phone number.
        Request.request(HttpUtil.user().sendMessage(phone, SecurityUtils.getDeviceUNID(context),"login"),
            "发送验证码",object : Result<ResultBean<String>>() {
                override fun get(data: ResultBean<String>) {
                    if (data.ret){
                        this@DeleteAdminPresenter.mView?.getCodeResult(true)
                    }
                }
                // get reports only ret true and over reports only when isOk is false, so a ret
                // false reply does not trigger failure from get.
                override fun over(isOk: Boolean) {
                    if (!isOk) {
                        this@DeleteAdminPresenter.mView?.getCodeResult(false)
                    }
                }
            })
    }
    fun sendDeleteAdmin(context: Context, phone:String, code:String){
        Request.request(HttpUtil.user().deleteAdmin(phone, SecurityUtils.getDeviceUNID(context),code),
            "删除账号",object : Result<DeleteAdminResponse>() {
                override fun get(data: DeleteAdminResponse) {
                    if (data.ret){
                        this@DeleteAdminPresenter.mView?.deleteAdminResult(true)
                    }
                }
                override fun over(isOk: Boolean) {
                    if (!isOk) {
                        this@DeleteAdminPresenter.mView?.deleteAdminResult(false)
                    }
                }
            })
    }
}
