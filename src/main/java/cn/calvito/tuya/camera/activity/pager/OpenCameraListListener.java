/*
 * Switches from the add-camera flow to the camera list activity.
 */
package cn.calvito.tuya.camera.activity.pager;

import android.content.Intent;
import android.view.View;

import cn.calvito.tuya.camera.activity.TuyaCameraListActivity;

class OpenCameraListListener implements View.OnClickListener {
    final LoadingPager outer;
    OpenCameraListListener(LoadingPager outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        outer.mActivity.startActivity(new Intent(outer.mActivity.getBaseContext(),TuyaCameraListActivity.class));
        // Because finish is called, pressing back in the list does not return to this flow.
        outer.mActivity.finish();
    }
}
