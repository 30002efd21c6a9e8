package com.xa.heard.utils;

import android.util.Log;

/** The app's error log: a message and the exception that caused it. */
public class AppLog {
    private static final String TAG = "AppLog";

    public static void e(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }
}
