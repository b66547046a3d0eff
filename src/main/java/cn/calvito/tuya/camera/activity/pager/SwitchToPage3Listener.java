/*
 * Moves the add-camera view pager to index 3; the cast throws ClassCastException if the page is
 * hosted by any other activity.
 */
package cn.calvito.tuya.camera.activity.pager;

import android.view.View;

import cn.calvito.tuya.camera.activity.TuyaAddCameraActivity;

class SwitchToPage3Listener implements View.OnClickListener {
    final StepThreePager outer;
    SwitchToPage3Listener(StepThreePager outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        ((TuyaAddCameraActivity)outer.mActivity).viewPager.setCurrentItem(3);
    }
}
