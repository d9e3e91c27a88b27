package com.elnenix.sskcloud.ui.manager;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the app's open activities, oldest first. The base activities add themselves in onCreate
 * and leave through finishActivity in onDestroy; other code finds a live screen by its class.
 */
public class AppManager {

    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Returns the newest live activity of that class, or null when none is open.
     */
    public Activity getActivity(Class<?> cls) {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Removes the activity from the stack and finishes it unless it is already finishing (as it is
     * when called from its own onDestroy).
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every open activity.
     */
    public void appExit() {
        while (!activityStack.isEmpty()) {
            finishActivity(activityStack.peek());
        }
    }
}
