/*
 * Shows a web page in a BridgeWebView, with the title and URL taken from the "title" and "url"
 * intent extras. JavaScript handlers are registered on the same view before the page loads, so the
 * page can call into the app.
 */
package com.xa.heard.activity

import com.github.lzyzsd.jsbridge.BridgeWebView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.shared.TokenShared

class H5Activity : AActivity(){

    private var url = ""

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_h5)
        initTitleBar(intent.getStringExtra("title").orEmpty())
        url = intent.getStringExtra("url").orEmpty()
        registGetAppToken()
        registPopToWebRoot()
        registLocalPlayer()
        // Loading comes after registration so the handlers exist when page scripts first call
        // them.
        findViewById<BridgeWebView>(R.id.bwv_h5).loadUrl(url)
    }

    /**
     * 获取access Token
     */
    fun registGetAppToken(){
        // The page's request data is ignored; the reply is whatever access token TokenShared
        // currently holds.
        findViewById<BridgeWebView>(R.id.bwv_h5).registerHandler("getAppToken"){
            data, function ->
            function.onCallBack(TokenShared.getAccessToken())
        }
    }
    /**
     * 回到网页根界面
     */
    fun registPopToWebRoot(){
        // Whatever data the page sends, it receives an empty-string reply; the listed destinations
        // do nothing in the app.
        findViewById<BridgeWebView>(R.id.bwv_h5).registerHandler("useApp_PopToWebRoot"){
                data, function ->
            when(data){
                "appHome"->{

                }
                "appSpeakerList"->{

                }
                "appSetting "->{

                }
                "appMy"->{

                }
            }
            function.onCallBack("")
        }
    }

    /**
     * 本地播放
     */
    fun registLocalPlayer(){
        // This handler only shows a toast and sends no reply to the page.
        findViewById<BridgeWebView>(R.id.bwv_h5).registerHandler("useApp_localPlayer"){
                data, function ->
            ToastUtil.show("调用本地播放")
        }
    }


    private fun parserData(data:String){
        TODO("not implemented")
    }



}
