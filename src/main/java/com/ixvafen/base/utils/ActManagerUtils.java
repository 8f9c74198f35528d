/*
 * Process-wide singleton. It keeps a weak reference to the current activity and a strong list of
 * registered activities, which clearAllActivity finishes in one pass. Each addActivity needs a
 * matching removeActivity, or the list holds the finished activity.
 */
package com.ixvafen.base.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** 记录打开中的页面：当前前台页面，以及可一次全部关闭的页面列表。 */
public class ActManagerUtils {
    private static final ActManagerUtils INSTANCE = new ActManagerUtils();
    private final List<Activity> activities = new ArrayList<>();
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    private ActManagerUtils() {
    }

    public static ActManagerUtils getInstance() {
        return INSTANCE;
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void clearAllActivity() {
        // Loops over a copy, so removeActivity calls made during the loop cannot disturb the
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
