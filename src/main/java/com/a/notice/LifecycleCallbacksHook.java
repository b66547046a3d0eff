/*
 * Hooks the application's activity lifecycle so that the NoticeManager instance of each destroyed
 * activity is removed; every other callback does nothing.
 */
package com.a.notice;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Drops an activity's notice manager, and its notices, when the activity is destroyed. Registers
 * with the application once.
 */
@TargetApi(14)
class LifecycleCallbacksHook implements NoticeLifecycleHook, Application.ActivityLifecycleCallbacks {
    /**
     * Guards register so that repeated calls don't add this callback twice, which would deliver
     * each destroy event twice.
     */
    private boolean registered;

    @Override
    public void register(Application application) {
        if (!registered) {
            application.registerActivityLifecycleCallbacks(this);
            registered = true;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Runs for every activity in the app, whether or not it ever created a notice manager.
        NoticeManager.removeInstance(activity);
    }

    /**
     * The remaining callbacks are required by the interface and are left empty.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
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
}
