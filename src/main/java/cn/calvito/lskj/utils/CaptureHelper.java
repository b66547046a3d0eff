package cn.calvito.lskj.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The camera preview of the device page: HomeActivity stops it when it leaves that page or pauses.
 */
public class CaptureHelper {
    private static WeakReference<Activity> activityRef;

    public static void init(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /** The home screen given to init, or null once it is gone. */
    static Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    public static void stopCapture() {
        if (activityRef != null && activityRef.get() != null) {
            TuyaCameraProxy.pauseCamera();
        }
    }
}
