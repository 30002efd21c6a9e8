/*
 * Opens a URL in a WebView under a given title. Callers use toInstance, which puts path and title
 * into the intent. initView reads them before building the title bar. initData configures the
 * WebView and attaches a client that cancels on SSL errors and blanks one script; it then clears
 * cache and history and loads the path.
 */
package com.xa.heard.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.xa.heard.AActivity
import com.xa.heard.R

class PrivacyUrlWebActivity : AActivity() {

    /**
     * Both stay empty when the intent lacks the extra.
     */
    private var title: String = ""
    private var path: String = ""


    override fun initView() {
        super.initView()

        setContentView(R.layout.activity_privacy_web)
        // Must run before initDefaultTitleBar, or the bar would get the empty default title.
        initIntentData()
        initDefaultTitleBar(title)
    }

    private fun initIntentData() {
        title = intent?.getStringExtra("title") ?: ""
        path = intent?.getStringExtra("path") ?: ""
    }

    override fun initData(savedInstanceState: Bundle?) {
        val wb = findViewById<WebView>(R.id.web_view)
        val wSettings = wb.settings
        // File access is off and JavaScript is on; LOAD_NO_CACHE makes every load go to the
        // network.
        wSettings.allowFileAccess = false
        wSettings.javaScriptEnabled = true
        wSettings.cacheMode = WebSettings.LOAD_NO_CACHE

        //禁止页面加载混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Keeps an https page from loading http subresources; the setting does not exist before
            // Lollipop.
            wSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        val webViewClient: WebViewClient = object : WebViewClient() {
            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // Cancelling stops loading a resource whose certificate check failed instead of
                // proceeding.
                handler?.cancel()
            }


            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                //拦截指定脚本，返回空响应
                var mWebResourceResponse:WebResourceResponse? = null;
                // request.url needs API 21, so older devices always get the default handling.
                mWebResourceResponse =  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val url: String? = request?.url.toString()
                    // Only a URL containing this exact script address is intercepted; other URLs,
                    // and a null request, whose url text becomes "null", go to the default.
                    if (url?.contains("https://static.example/static/js/4.213219e7c9119c263895.js") == true) {
                        var mWebResourceResponse =
                            WebResourceResponse(null,null,null)
                        return mWebResourceResponse
                    } else {
                        super.shouldInterceptRequest(view, request)
                    }
                } else {
                    super.shouldInterceptRequest(view, request)
                }
                return mWebResourceResponse;
            }
        }
        wb.webViewClient = webViewClient
        // Each visit starts without cached files or back history from earlier loads.
        wb.clearCache(true)
        wb.clearHistory()
        findViewById<WebView>(R.id.web_view).loadUrl(path)
    }

    companion object{
        /**
         * Path and title travel as intent extras under the keys that initIntentData reads.
         */
        fun toInstance(context: Context,path:String,title:String){
            val intent = Intent(context, PrivacyUrlWebActivity::class.java)
            intent.putExtra("path",path)
            intent.putExtra("title",title)
            context.startActivity(intent)
        }
    }
}
