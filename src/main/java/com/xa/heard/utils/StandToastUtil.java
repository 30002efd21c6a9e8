package com.xa.heard.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

/**
 * Short toasts from any thread: showMsg at the default place, showNewMsg in the middle of the
 * screen. A new toast replaces the one still shown; an empty message shows nothing.
 */
public class StandToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    @SuppressLint("StaticFieldLeak")
    private static Toast current;

    private static void show(CharSequence msg, boolean center) {
        if (TextUtils.isEmpty(msg)) return;
        Runnable task = () -> {
            if (current != null) current.cancel();
            current = Toast.makeText(Utils.getApp(), msg, Toast.LENGTH_SHORT);
            if (center) current.setGravity(Gravity.CENTER, 0, 0);
            current.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) task.run();
        else MAIN.post(task);
    }

    public static void showMsg(String msg) {
        show(msg, false);
    }

    public static void showMsg(int msgRes) {
        show(Utils.getApp().getString(msgRes), false);
    }

    public static void showNewMsg(String msg) {
        show(msg, true);
    }

    public static void showNewMsg(int msgRes) {
        show(Utils.getApp().getString(msgRes), true);
    }
}
