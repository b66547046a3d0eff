/*
 * Lazily created process-wide singleton that keeps the application context and an optional weak
 * activity reference. clearHolder drops the reference. finishActivity finishes the referenced
 * activity only while it is still alive.
 */
package cn.calvito.lskj.utils;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Process-wide singleton that holds only the application context.
 */
public class ActivityHolder {
    public static ActivityHolder instance;
    /**
     * Weak, so holding it never stops the activity from being collected.
     */
    private WeakReference<Activity> activityRef;
    private Context context;

    private ActivityHolder(Context context) {
        this.context = context;
    }

    /**
     * Later calls ignore their argument: a second call with another context returns the same
     * instance, still holding the first caller's application context.
     */
    public static ActivityHolder getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is kept.
            instance = new ActivityHolder(context.getApplicationContext());
        }
        return instance;
    }

    public void prepare() {}

    public void clearHolder() {
        // Drops only the reference; the activity itself keeps running.
        activityRef = null;
    }

    /**
     * Does nothing when no reference is set or the activity has already been collected.
     */
    public void finishActivity() {
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
