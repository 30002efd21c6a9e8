package com.xa.heard.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.ActivityUtils;

import java.io.File;

/**
 * Intents and states of the system: installing an APK, the activity on top, the web views' cache.
 */
public class SysIntentUtils {

    public static Uri getUriFromFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(context, "com.xa.heard.provider", file);
        }
        return Uri.fromFile(file);
    }

    public static Intent getInstallIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** The activity on top of the app's task. */
    public static Activity getActivity() {
        return ActivityUtils.getTopActivity();
    }

    /** Drops what the web pages stored: cookies, web storage and the web view's cache files. */
    public static void clearWebViewCache(Context context) {
        CookieManager.getInstance().removeAllCookies(null);
        WebStorage.getInstance().deleteAllData();
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        File cache = new File(context.getCacheDir(), "org.chromium.android_webview");
        deleteFile(cache);
    }

    private static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteFile(child);
        file.delete();
    }
}
