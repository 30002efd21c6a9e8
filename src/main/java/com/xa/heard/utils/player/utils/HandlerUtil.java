package com.xa.heard.utils.player.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** One handler on the main thread, shared by whoever posts work there. */
public class HandlerUtil extends Handler {
    private static volatile HandlerUtil instance;

    private HandlerUtil() {
        super(Looper.getMainLooper());
    }

    public static HandlerUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (HandlerUtil.class) {
                if (instance == null) instance = new HandlerUtil();
            }
        }
        return instance;
    }
}
