package com.xa.heard.utils.webClient;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.zennetra.utillib.log.EasyLog;
import com.xa.heard.activity.DetailWebActivity;
import com.xa.heard.utils.ClassOrJsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewClient extends BridgeWebViewClient {

    /**
     * Context used for every startActivity call in this class.
     */
    private Context ctx;
    private BridgeWebView webView;

    public WebViewClient(Context context, BridgeWebView webView) {
        super(webView);
        ctx = context;
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap bitmap) {
        super.onPageStarted(view, url, bitmap);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errCode", errorCode);
            jsonObject.put("desc", description);
            jsonObject.put("failUrl", failingUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EasyLog.t("控制台").error("网页加载失败", jsonObject);
        // With a null base URL and a literal string, the view then shows only this text in place
        // of the failed page.
        view.loadDataWithBaseURL(null, "网页加载失败", "text/html", "utf-8", null);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (url.startsWith("newtab:")) {
            Intent intent = DetailWebActivity.initIntent(ctx, url);
            ctx.startActivity(intent);
            return true;
        } else {
            EasyLog.t("控制台").debug(url, ClassOrJsonUtils.Companion.toJson(request));
            if (startPay(url)) {
                return true;
            }
        }

        // Passes the URL string on to the parent's String-based override rather than to its
        // request-based one.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("newtab:")) {//处理打开新页面的特殊链接
            Intent intent = DetailWebActivity.initIntent(ctx, url);
            ctx.startActivity(intent);
            return true;
        } else {
            EasyLog.t("控制台").debug(url);
            if (startPay(url)) {
                return true;
            }
        }

        return super.shouldOverrideUrlLoading(view, url);
    }


    private boolean startPay(String url) {
        // 使用自定义scheme启动微信支付时会需要用到
        try {
            if (url.startsWith("weixin://")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                ctx.startActivity(intent);// 如果手机没有安装微信,这里将会抛错
                return true;
            } else if (parseScheme(url)) {
                Intent intent = Intent.parseUri(url,
                    Intent.URI_INTENT_SCHEME);
                intent.addCategory("android.intent.category.BROWSABLE");
                // Clearing the component and selector parsed from the URI means the intent is
                // resolved by its action, data and categories rather than sent to a class named in
                // the URL.
                intent.setComponent(null);
                intent.setSelector(null);
                ctx.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     *
     *  判断是否是支付宝h5url
     *
     */

    public  boolean parseScheme(String url) {
        if (url.contains("platformapi/startApp") || url.contains("platformapi/startapp")) {
            return true;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && url.contains("platformapi")
            && (url.contains("startApp") || url.contains("startapp"))) {
            return true;
        } else {
            return false;
        }
    }
}
