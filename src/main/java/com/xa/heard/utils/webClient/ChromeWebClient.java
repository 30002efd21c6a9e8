package com.xa.heard.utils.webClient;

import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zennetra.utillib.log.EasyLog;

public class ChromeWebClient extends WebChromeClient {
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        callback.invoke(origin, true, false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        EasyLog.t("jsBridge").debug("控制台日志", consoleMessage.message());
        return true;
    }


    /**
     * 屏蔽html中原生弹窗
     * @param view     The WebView that initiated the callback.
     * @param url      The url of the page.
     * @param message  The message to be displayed in the alert dialog.
     * @param result   A JsResult to confirm that the user hit enter.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        result.confirm();
        return true;
    }
}
