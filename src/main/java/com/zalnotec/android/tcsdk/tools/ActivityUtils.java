/*
 * Shared list of live SDK activities, kept in the order they were opened. It answers whether a
 * screen class is open, and finishes every activity of one class or every activity in the list.
 */
package com.zalnotec.android.tcsdk.tools;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 打开的界面栈
 */
public class ActivityUtils {
    private static final ActivityUtils instance = new ActivityUtils();
    private final List<Activity> activities = new ArrayList<Activity>();

    public static ActivityUtils getInstance() {
        return instance;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Matches the exact class, so a subclass does not count, and activities that are already
     * finishing are ignored.
     */
    public boolean isExist(Class<?> cls) {
        for (Activity activity : activities) {
            if (activity.getClass() == cls && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /** 关闭该类的所有界面 */
    public void finish(Class<?> cls) {
        // Iterates over a copy so the list can change while activities are finishing.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    /** 关闭所有 SDK 界面 */
    public void exit() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        // Clears the list at once instead of waiting for each onDestroy to remove its own entry.
        activities.clear();
    }
}
