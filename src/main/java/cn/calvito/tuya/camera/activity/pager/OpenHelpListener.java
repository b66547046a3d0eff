/*
 * Opens the help activity from the loading page's help link. Unlike the camera-list button, it
 * keeps the current activity, so back returns here.
 */
package cn.calvito.tuya.camera.activity.pager;

import android.content.Intent;
import android.view.View;

import cn.calvito.tuya.camera.activity.TuyaHelpActivity;

class OpenHelpListener implements View.OnClickListener {
    final LoadingPager outer;
    OpenHelpListener(LoadingPager outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        outer.mActivity.startActivity(new Intent(outer.mActivity.getBaseContext(), TuyaHelpActivity.class));
    }
}
