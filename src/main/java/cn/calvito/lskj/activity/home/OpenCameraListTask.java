/*
 * Starts CameraListActivity from the held activity when run, so it needs that activity to still be
 * able to start others at the time it runs.
 */
package cn.calvito.lskj.activity.home;

import android.content.Intent;

/**
 * Runnable that opens the camera list screen.
 */
class OpenCameraListTask implements Runnable {
    final HomeActivity activity;

    OpenCameraListTask(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void run() {
        // The base context is used to build the intent, not the activity.
        this.activity.startActivity(new Intent(this.activity.getBaseContext(), CameraListActivity.class));
    }
}
