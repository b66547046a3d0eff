package cn.calvito.lskj.utils;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Process-wide singleton that holds only the application context.
 */
public class ActivityRefHolder {
    public static ActivityRefHolder instance;
    private WeakReference<Activity> activityRef;
    private Context context;

    private ActivityRefHolder(Context context) {
        this.context = context;
    }

    public static ActivityRefHolder getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is kept.
            instance = new ActivityRefHolder(context.getApplicationContext());
        }
        return instance;
    }

    public void prepare() {}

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
