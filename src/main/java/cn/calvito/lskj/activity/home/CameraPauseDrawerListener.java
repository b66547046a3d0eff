/*
 * Pauses the camera through TuyaCameraProxy when the navigation drawer finishes opening and
 * resumes it when the drawer finishes closing. Only these two events are overridden, and sliding
 * and state changes keep the SimpleDrawerListener defaults.
 */
package cn.calvito.lskj.activity.home;

import android.support.v4.widget.DrawerLayout.SimpleDrawerListener;
import android.view.View;

import cn.calvito.lskj.utils.TuyaCameraProxy;

/**
 * Drawer listener that pauses the camera while the drawer covers the screen.
 */
class CameraPauseDrawerListener extends SimpleDrawerListener {
    /**
     * Held, but neither callback reads it.
     */
    final HomeActivity activity;

    CameraPauseDrawerListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void onDrawerOpened(View view) {
        super.onDrawerOpened(view);
        TuyaCameraProxy.pauseCamera();
    }

    @Override
    public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        // The camera resumes on close. This pairs with the pause on open.
        TuyaCameraProxy.resumeCamera();
    }
}
