package com.xa.heard;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The screens of one flow (device network setup and the like): each adds itself when it opens and
 * is taken off when it closes; the flow's last step finishes all that are left.
 */
public class WeakActivityManager {

    private static final WeakActivityManager INSTANCE = new WeakActivityManager();

    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static WeakActivityManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(WeakReference<Activity> activity) {
        activities.add(activity);
    }

    /** Takes off the entries for the same activity (callers pass a new reference each time). */
    public void killActivity(WeakReference<Activity> activity) {
        Activity target = activity.get();
        for (WeakReference<Activity> ref : new ArrayList<>(activities)) {
            if (ref.get() == null || ref.get() == target) {
                activities.remove(ref);
            }
        }
    }

    public void killAllActivity() {
        for (WeakReference<Activity> ref : new ArrayList<>(activities)) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
