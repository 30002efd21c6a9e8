// Stand-in for the hss01248 dialog library (not served): builds progress, bottom-item and input
// dialogs on the activity in front. StyledDialog.init(application) must run first (it follows
// which activity is in front).
package com.hss01248.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.hss01248.dialog.config.ConfigBean;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.hss01248.dialog.interfaces.MyItemDialogListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class StyledDialog {
    private static Context appContext;
    private static WeakReference<Activity> topActivity = new WeakReference<>(null);

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    topActivity = new WeakReference<>(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    topActivity = new WeakReference<>(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (topActivity.get() == activity) topActivity = new WeakReference<>(null);
                }
            });
        }
    }

    /** The activity in front, else the application context. */
    static Context context() {
        Activity activity = topActivity.get();
        if (activity != null && !activity.isFinishing()) return activity;
        if (appContext == null) throw new IllegalStateException("StyledDialog.init(context) was not called");
        return appContext;
    }

    public static ConfigBean buildProgress(CharSequence msg, boolean cancelable) {
        ConfigBean bean = new ConfigBean(context(), ConfigBean.TYPE_PROGRESS);
        bean.msg = msg;
        bean.cancelable = cancelable;
        return bean;
    }

    public static ConfigBean buildBottomItemDialog(List<? extends CharSequence> words, CharSequence bottomTxt, MyItemDialogListener listener) {
        ConfigBean bean = new ConfigBean(context(), ConfigBean.TYPE_BOTTOM_ITEMS);
        bean.words = words;
        bean.bottomTxt = bottomTxt;
        bean.itemListener = listener;
        return bean;
    }

    public static ConfigBean buildMdInput(CharSequence title, CharSequence hint1, CharSequence hint2,
                                          CharSequence firstTxt, CharSequence secondTxt, MyDialogListener listener) {
        ConfigBean bean = new ConfigBean(context(), ConfigBean.TYPE_INPUT);
        bean.title = title;
        bean.hint1 = hint1;
        bean.hint2 = hint2;
        bean.text1 = firstTxt;
        bean.text2 = secondTxt;
        bean.listener = listener;
        return bean;
    }

    public static void dismiss(Dialog... dialogs) {
        for (Dialog dialog : dialogs) {
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException ignored) {
                    // Its window is gone already.
                }
            }
        }
    }
}
