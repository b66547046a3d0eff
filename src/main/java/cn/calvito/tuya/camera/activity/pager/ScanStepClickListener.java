/*
 * Next button of the device-name page: it asks the hosting TuyaAddCameraActivity to fetch home
 * details and leaves the pager index unchanged.
 */
package cn.calvito.tuya.camera.activity.pager;

import android.view.View;

import cn.calvito.tuya.camera.activity.TuyaAddCameraActivity;

class ScanStepClickListener implements View.OnClickListener {
    final DeviceNamePager outer;
    ScanStepClickListener(DeviceNamePager outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        ((TuyaAddCameraActivity) outer.mActivity).fetchHomeDetail();
    }
}
