/*
 * Counts activity lifecycle callbacks in static fields to decide whether any activity is visible,
 * meaning more onActivityStarted than onActivityStopped calls. That answer is cached in
 * appForeground and copied into SdkApplication.isForeground after each resume and each stop. A
 * resume that follows a background spell refreshes the current gateway's devices. Destroying an
 * activity while none remains started shuts the application down.
 */
package cn.calvito.lskj;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.protocol.Logger2;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Holds the isAppForeground result from the last resume or stop. onActivityResumed reads it
     * before updating it, so there it tells whether the app was in the background. It starts
     * false, so the first resume after launch also runs the refresh.
     */
    private static volatile boolean appForeground = false;

    private static int startedCount = 0;

    private static int stoppedCount = 0;

    private static int resumedCount = 0;

    private static int pausedCount = 0;


    /**
     * Example: one activity started and then stopped gives counts 1 and 1, so this returns false;
     * starting another gives 2 and 1, so it returns true.
     */
    public static boolean isAppForeground() {
        return startedCount > stoppedCount;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.e("life_", "onActivityCreated " + activity.getLocalClassName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.e("life_", "onActivityDestroyed " + activity.getLocalClassName());
        // exitApp runs when an activity is destroyed while none is started and it is not being
        // recreated for a configuration change; otherwise the method returns without action.
        if (activity.isChangingConfigurations()) {
            return;
        }
        if (!isAppForeground()) {
            Logger2.error("应用被销毁");
        } else if (startedCount == stoppedCount) {
            Logger2.error("应用退出");
        } else {
            return;
        }
        MyApplication.getInstance().shutdown();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        pausedCount++;
        Log.e("life_", "onActivityPaused " + activity.getLocalClassName() + "=" + pausedCount);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount++;
        Log.e("life_", "onActivityResumed " + activity.getLocalClassName() + "=" + resumedCount);
        // Coming back from the background: refresh the current gateway
        if (!appForeground) {
            if (SdkApplication.getInstance().currentGateway != null) {
                // Mode 2 gateways are skipped; any other mode is queried by its IP through the LAN
                // sender.
                if (SdkApplication.getInstance().currentGateway.getMode() != 2) {
                    LanCommandSender.getInstance().queryDevices(SdkApplication.getInstance().currentGateway.getIp());
                }
            } else if (MyApplication.uiHandler != null) {
                MyApplication.uiHandler.sendEmptyMessage(100);
            }
        }
        // This has to come after the check above, which needs the value from before this resume.
        appForeground = isAppForeground();
        SdkApplication.getInstance();
        SdkApplication.isForeground = appForeground;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        Log.e("life_", "onActivityStarted " + activity.getLocalClassName() + "=" + startedCount);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stoppedCount++;
        Log.e("life_", "onActivityStopped " + activity.getLocalClassName() + "=" + stoppedCount);
        appForeground = isAppForeground();
        SdkApplication.getInstance();
        SdkApplication.isForeground = appForeground;
    }
}
