/*
 * Shows rich-text content for a resource in a WebView and falls back to a plain TextView when
 * there is nothing to show. ShowContentText events, received between initData and onDestroyView,
 * carry a resource id. A new id triggers a devicePlayText request, and the HTML descr it returns
 * is loaded into the WebView. The first flag makes the WebView settings apply once per view and is
 * reset when the view is destroyed.
 */
package com.xa.heard.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView

import com.xa.heard.AFragment
import com.xa.heard.R
import com.xa.heard.eventbus.ShowContentText
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.DevicePlayContentResponse

import kotlinx.android.synthetic.main.fragment_content.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ContentFragment : AFragment() {
    private var first = true
    private var currentResId = ""

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View? {
        // The view starts in text mode; getData switches it to the WebView.
        val fragment = inflater!!.inflate(R.layout.fragment_content, container, false)
        fragment.findViewById<TextView>(R.id.tv_text).visibility = View.VISIBLE
        fragment.findViewById<WebView>(R.id.webView).visibility = View.GONE
        return fragment
    }

    override fun initData(savedInstanceState: Bundle?) {

        EventBus.getDefault().register(this)

    }

    private fun webSetting() {
        //支持js脚本
        webView.settings.javaScriptEnabled = true
        //默认是utf-8
        webView.settings.defaultTextEncodingName = "utf-8"
        //设置背景色透明
        webView.setBackgroundColor(0)
        //自适应屏幕
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        first = false
    }

    private fun getData(resId: String) {
        // An id of -1 or an empty id loads nothing. The WebView is shown before the request
        // returns; a null response or an empty descr switches back to the text view. Safe calls
        // are used below because the view may be gone when the response arrives.
        if (resId == "-1" || TextUtils.isEmpty(resId)) return
        if (first)
            webSetting()
        tv_text.visibility = View.GONE
        webView.visibility =  View.VISIBLE
        Request.request(HttpUtil.res().devicePlayText(resId),"播控详情富文本",object :
            Result<DevicePlayContentResponse>() {
            override fun get(response: DevicePlayContentResponse?) {
                if (response == null) {
                    tv_text?.visibility = View.VISIBLE
                    webView?.visibility =  View.GONE
                    return
                }
                if (TextUtils.isEmpty(response.dataBean.descr)) {
                    tv_text?.visibility = View.VISIBLE
                    webView?.visibility =  View.GONE
                    return
                }
                webView?.loadData(response.dataBean?.descr ?: "","text/html; charset=UTF-8",null) // 这种写法可以正确解码
            }

            override fun over(success: Boolean) {

            }
        })

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showContentText(text: ShowContentText) {

        // Only a changed id fetches, but the id is stored even when getData ignores it. For
        // example, ids 7, 7, -1, 7 fetch for the first 7 and the last 7 only.
        if (currentResId != text.resId) {
            getData(text.resId)
        }
        currentResId = text.resId

    }



    override fun onDestroyView() {
        super.onDestroyView()
        // The WebView is emptied and destroyed with its view; unregistering pairs with initData.
        webView.removeAllViews()
        webView.destroy()
        first = true
        EventBus.getDefault().unregister(this)
    }
}
