/*
 * Keeps one app-wide list of activities so they can be finished by class or all at once, and asks
 * the system which activity is on top. The finishing methods loop over a copy of the list, so a
 * removeActivity made while activities finish cannot disturb the loop.
 */
package com.selvatro.sample.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities, fed by BaseActivity.
 */
public class ActivitiesManager {
    private static final ActivitiesManager INSTANCE = new ActivitiesManager();
    /**
     * Not synchronized and allows duplicates; every registered activity stays referenced until it
     * is removed or the list is cleared.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static ActivitiesManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every open instance of the class.
     */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            // Compares exact classes, so instances of a subclass are not finished.
            if (activity.getClass() == cls) activity.finish();
        }
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // The list is emptied at once, even for activities that are still finishing.
        activities.clear();
    }

    /**
     * Whether an activity of this class is on top of the app's task.
     */
    public boolean isActivityTop(Class<?> cls, Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is asked for; since Android 5.0 getRunningTasks returns only the
        // caller's own tasks.
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
        ComponentName top = tasks == null || tasks.isEmpty() ? null : tasks.get(0).topActivity;
        return top != null && cls.getName().equals(top.getClassName());
    }
}
