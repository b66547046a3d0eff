/*
 * Moves the add-camera view pager to index 4 when the QR code page's next button is tapped, using
 * the same activity cast.
 */
package cn.calvito.tuya.camera.activity.pager;

import android.view.View;

import cn.calvito.tuya.camera.activity.TuyaAddCameraActivity;

class SwitchToPage4Listener implements View.OnClickListener {
    final QrCodePager outer;
    SwitchToPage4Listener(QrCodePager outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        ((TuyaAddCameraActivity)outer.mActivity).viewPager.setCurrentItem(4);
    }
}
