/*
 * Keeps one shared stack of open activities so they can be closed together: push adds a non-null
 * activity, remove drops one when it is destroyed, and finishAll finishes every entry from newest
 * to oldest and empties the stack.
 */
package com.zalsatec.sdk.lskj.act;

import android.app.Activity;

import java.util.Stack;

public class ActivityStackManager {
    private static ActivityStackManager instance;
    private Stack<Activity> activities = new Stack<Activity>();


    public static ActivityStackManager getInstance() {
        if (instance == null) {
            instance = new ActivityStackManager();
        }
        return instance;
    }

    public void push(Activity activity) {
        if (activity != null) {
            activities.add(activity);
        }
    }

    /**
     * Called when an activity is destroyed, so the stack keeps no closed activity.
     */
    public void remove(Activity activity) {
        activities.remove(activity);
    }

    public void finishAll() {
        int len = activities.size();
        // Walking from the last index down keeps the lower indices valid while entries are
        // removed; with three entries, indices 2, 1 and 0 are finished in turn.
        for (int i = len - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            activity.finish();
            activities.remove(activity);
        }
    }
}
