/*
 * Drives a web detail screen for one resource. getResById loads the resource named by the view,
 * stores it in currentBean, then fetches its channel's series to decide whether the resource
 * counts as paid. From that it decides whether to call hidenBottom(true) before handing the
 * resource to the view. checkBottom toggles the bottom bar from the view's current URL, and
 * collectionRes collects the last loaded resource.
 */
package com.xa.heard.presenter

import android.util.Log
import com.xa.heard.AApplication
import com.xa.heard.extension.asBaseRes
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.bean.SeriseBean
import com.xa.heard.model.http.URLHelper
import com.xa.heard.model.network.ResBean
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.util.collect
import com.xa.heard.utils.shared.User
import com.xa.heard.view.WebActivityView
import kotlin.jvm.JvmStatic

class WebViewPresenter : APresenter<WebActivityView>() {

    /**
     * Needs a non-null, non-zero org id; otherwise it only shows a toast and never invokes
     * callback, so the caller's continuation does not run.
     */
    fun getSeriseDetial(channelId: Long, callback: (SeriseBean?) -> Unit) {
        val orgId = User.orgId()
        if (orgId != null && orgId != 0L) {
            Request.request(HttpUtil.resource().getResSeriseDetail(channelId, User.orgId()!!), "", object : Result<ResultBean<SeriseBean>>() {
                override fun get(response: ResultBean<SeriseBean>) {
                    // callback receives null both here on a false ret and in over on an
                    // unsuccessful request.
                    if (response.ret) {
                        val seriseBean = response.data
                        Log.d(
                            "sndvbndsvbndvdbv",
                            "get: ${ClassOrJsonUtils.toJson(response)}"
                        )
                        Log.d(
                            "测试000",
                            " seriseBean.purchased:${seriseBean.purchased},seriseBean.price:${seriseBean.price},seriseBean.free_for_vip :${seriseBean.free_for_vip },seriseBean.pay_mode:${seriseBean.pay_mode},User.vip():${User.vip()}"

                        )
                        // Free series, or ones free for VIP members, count as purchased
                        seriseBean.purchased = if (
                                seriseBean.purchased == 1 || seriseBean.price == 0.0
                                || seriseBean.free_for_vip==0&&User.vip()
                                ||seriseBean.pay_mode=="vipFree"&&User.vip()
                        ) 1 else 0

                        // The condition groups as purchased==1, or price 0.0, or (free_for_vip 0
                        // and VIP), or (pay_mode "vipFree" and VIP). For example, purchased 0,
                        // price 9.9 and free_for_vip 0 becomes 1 for a VIP user and 0 for a
                        // non-VIP user.
                        callback.invoke(seriseBean)
                    } else {
                        callback.invoke(null)
                    }

                }

                override fun over(success: Boolean) {
                    if (!success) {
                        callback.invoke(null)
                    }
                }

            })
        } else {
            ToastUtil.show("机构信息不正确")
        }


    }

    fun getResById() {
        // Returns silently when there is no view or the view has no id.
        val id = mView?.getId() ?: return
        mView?.showLoadView()
        Request.request(HttpUtil.resource().getResById(id), "", object : Result<ResultBean<ResBean.ItemsBean>>() {
            override fun get(response: ResultBean<ResBean.ItemsBean>) {
                if (response.ret) {
                    currentBean = response.data
                    // A non-zero clicked channel id is copied onto the resource as a string, and
                    // from is set to "C".
                    if (AApplication.mCurrentClickChannelId != 0L) {
                        currentBean!!.channelId = AApplication.mCurrentClickChannelId.toString() + ""
                        currentBean!!.from = "C"
                    }
                    // The series lookup uses the bean's channel_id, not the channelId string set
                    // just above.
                    getSeriseDetial(currentBean!!.channel_id) { seriseBean ->
                        if (seriseBean != null) {
                            // A purchased series forces free_flag to 0; otherwise 0 stays 0 and
                            // any other value becomes 1, e.g. 2 becomes 1.
                            response.data.free_flag = if (seriseBean.purchased == 1) 0 else if (response.data.free_flag == 0) 0 else 1
                            if (response.data.needMoney()){
                                mView?.hidenBottom(true)
                            }
                            mView?.hideLoadView()
                            mView?.getResDetialSuccess(response.data)
                        } else {
                            // Without series data, the bottom is hidden unless free_flag is 0 or
                            // the resource itself has purchased 1.
                            if (response.data.free_flag == 0 || response.data.purchased == 1) {
                            } else {
                                mView?.hidenBottom(true)
                            }
                            mView?.hideLoadView()
                            mView?.getResDetialSuccess(response.data)
                        }

                    }
                }
            }

            // Runs regardless of the outcome; the series callback may call hideLoadView again
            // later.
            override fun over(success: Boolean) {
                mView!!.hideLoadView()
            }

        })
    }

    /**
     * Assigned before the series lookup, so collectionRes works even if that lookup fails.
     */
    private var currentBean: ResBean.ItemsBean? = null

    fun checkBottom(): Boolean {
        // Counts as the detail page when the URL starts with the detail prefix plus the view's id;
        // a missing view or URL gives false.
        val isDetial = mView?.currentUrl?.startsWith(URLHelper.RES_DETIAL_PREFIX + mView!!.id) ?: false
      if (isDetial){
          mView?.hidenBottom(false)
          return true
      }else{
          mView?.hidenBottom(true)
          return false
      }
    }

    fun collectionRes() {
        // Nothing is collected until getResById has succeeded at least once.
        if (currentBean == null) {
            return
        }
        mContext.collect(currentBean!!.asBaseRes())
    }


    companion object {
        /**
         * Lets Java callers use WebViewPresenter.newInstance without going through Companion.
         */
        @JvmStatic
        fun newInstance(webActivityView: WebActivityView): WebViewPresenter {
            val webViewPresenter = WebViewPresenter()
            webViewPresenter.mView = webActivityView
            return webViewPresenter
        }
    }

}
