package com.xa.heard;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.Configuration;

import com.clj.fastble.BleManager;
import com.hss01248.dialog.StyledDialog;

import com.xa.heard.model.bean.SeriseBean;
import com.xa.heard.model.network.DataBean;
import com.xa.heard.utils.rxjava.util.SP;

/**
 * The application: holds the process-wide context and the few values screens share, keeps the
 * stack of open activities in ActivityManager and opens the stored settings.
 */
public class AApplication extends Application implements Configuration.Provider {

    public static Context context;
    public static AApplication applicationInstants;

    /** The topic (channel) opened last, and its id; 0 and an empty bean when none is open. */
    public static long mCurrentClickChannelId = 0L;
    public static SeriseBean mSeriseBean = new SeriseBean();
    /** The listening-practice subject chosen last. */
    public static String selectListenModel = "";
    public static boolean isShowDownloadDialog = false;
    /** The audit id taken from a scanned or opened link. */
    public static String audit_id = "";

    @Override
    public void onCreate() {
        super.onCreate();
        applicationInstants = this;
        context = getApplicationContext();
        SP.init(this);
        DataBean.init();
        StyledDialog.init(this);
        BleManager.getInstance().init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityManager.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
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
                ActivityManager.getInstance().removeActivity(activity);
            }
        });
    }

    /** WorkManager starts on first use with this (no manifest merger brings in its initializer). */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    public static Context getContext() {
        return context;
    }

    public static AApplication getInstance() {
        return applicationInstants;
    }

    public static AApplication getApplicationInstants() {
        return applicationInstants;
    }

    public static String getTxtString(int resId) {
        return context.getString(resId);
    }

    public static int getTxtColor(int resId) {
        return ContextCompat.getColor(context, resId);
    }

    /** The activity opened last that is still alive, or null. */
    public static Activity getCurrentActivity() {
        return ActivityManager.getInstance().getActivity();
    }
}
