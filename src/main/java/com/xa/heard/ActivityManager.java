package com.xa.heard;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities in the order they were created (AApplication adds and removes them), so a
 * flow can close the screens opened after a given one, or all of them.
 */
public class ActivityManager {

    private static final ActivityManager INSTANCE = new ActivityManager();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The activity created last, or null when none is open. */
    public Activity getActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public boolean findClassNameActivity(Class<?> cls) {
        for (Activity activity : activities) {
            if (activity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    /** Finishes every open activity of this class. */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }

    /** Finishes the activities created after this one; it stays open. */
    public void finishAfterActivity(Activity activity) {
        finishFrom(activities.indexOf(activity) + 1, activity);
    }

    /** Finishes the activities created after the first open one of this class. */
    public void finishAfterActivity(Class<?> cls) {
        for (Activity activity : activities) {
            if (activity.getClass().equals(cls)) {
                finishAfterActivity(activity);
                return;
            }
        }
    }

    /** Finishes this activity and those created after it. */
    public void finishAfterActivityAndSelf(Activity activity) {
        finishFrom(activities.indexOf(activity), activity);
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    private void finishFrom(int index, Activity anchor) {
        if (!activities.contains(anchor)) {
            return;
        }
        for (Activity activity : new ArrayList<>(activities.subList(index, activities.size()))) {
            activity.finish();
        }
    }
}
