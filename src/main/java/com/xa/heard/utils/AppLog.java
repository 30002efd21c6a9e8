/*
 * Writes errors under one fixed tag; a null message is logged as empty text.
 */
package com.xa.heard.utils;

import android.util.Log;

/**
 * The app's error log.
 */
public class AppLog {
    private static final String TAG = "heard";

    public static void e(String msg, Throwable e) {
        Log.e(TAG, msg == null ? "" : msg, e);
    }
}
