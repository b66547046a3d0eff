/*
 * Opens the alert list from the camera list behind a 2000 ms guard against repeated taps, refusing
 * early taps with a centred toast. The timer is the activity's lastClickTime, which the camera
 * item listener reads and writes too.
 */
package cn.calvito.tuya.camera.activity;

import android.content.Intent;
import android.view.View;

import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.tools.ToastUtil;

class AlertListClickListener
        implements View.OnClickListener {
    final TuyaCameraListActivity activity;

    AlertListClickListener(TuyaCameraListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // 防止连续点击
        long now = System.currentTimeMillis();
        // Logs the gap since the last tap before deciding.
        Logger2.error("更改时间 " + (now - this.activity.lastClickTime));
        // Taps within 2000 ms are refused and still reset the timer. With taps at 0, 1500 and 3000
        // ms, only the first passes.
        if (now - this.activity.lastClickTime < 2000L) {
            Logger2.error("点击时间太接近");
            ToastUtil.showCenteredToast("点击太频繁了");
            this.activity.lastClickTime = now;
            return;
        }
        this.activity.lastClickTime = now;
        this.activity.startActivity(new Intent(this.activity.getBaseContext(), TuyaAlertListActivity.class));
    }
}
