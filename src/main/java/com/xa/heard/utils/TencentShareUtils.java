/*
 * Shares a link with a title and text. A lazily made singleton holds one IWXAPI, created and
 * registered with the app ID when the singleton is built. The two WeChat scene methods build the
 * same web-page request and differ only in the scene. shareToQQ instead sends a plain-text
 * ACTION_SEND intent limited to QQ_PACKAGE.
 */
package com.xa.heard.utils;

import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xa.heard.AApplication;

/**
 * Shares a web page: to a WeChat chat or the WeChat moments through the WeChat SDK, and to QQ
 * through the system's share intent (the QQ SDK is not on the class path).
 */
public class TencentShareUtils {

    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /**
     * Built on the first getInstance call; the synchronized method makes concurrent first calls
     * share one API object and one registration.
     */
    private static TencentShareUtils instance;

    private final IWXAPI wxApi;

    private TencentShareUtils() {
        wxApi = WXAPIFactory.createWXAPI(AApplication.context, WX_APP_ID, false);
        wxApi.registerApp(WX_APP_ID);
    }

    public static synchronized TencentShareUtils getInstance() {
        if (instance == null) instance = new TencentShareUtils();
        return instance;
    }

    public void WXSceneSession(String url, String title, String text, String poster) {
        shareToWx(url, title, text, SendMessageToWX.Req.WXSceneSession);
    }

    public void WXSceneTimeline(String url, String title, String text, String poster) {
        shareToWx(url, title, text, SendMessageToWX.Req.WXSceneTimeline);
    }

    public void shareToQQ(String url, String title, String text, String poster) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .setPackage(QQ_PACKAGE)
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, title + "\n" + text + "\n" + url)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When no activity takes the intent, nothing is started and the caller is not told.
        if (intent.resolveActivity(AApplication.context.getPackageManager()) != null) {
            AApplication.context.startActivity(intent);
        }
    }

    private void shareToWx(String url, String title, String text, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The tag gets the clock's milliseconds after "webpage", so requests made in different
        // milliseconds get different tags.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        // sendReq returns a boolean, which is not checked here.
        wxApi.sendReq(req);
    }
}
