/*
 * Handles taps on the login hint text, which acts as a login link only while no home id is stored.
 */
package cn.calvito.tuya.camera.activity;

import android.view.View;

import cn.calvito.tools.PrefsUtil;

class LoginHintClickListener
        implements View.OnClickListener {
    final TuyaCameraListActivity activity;

    LoginHintClickListener(TuyaCameraListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The id is looked up on every tap rather than cached, so the check follows the latest
        // stored value.
        long homeId = PrefsUtil.getInstance().getLong("homeid").longValue();
        // Only a zero stored home id opens the login dialog; otherwise tapping the hint does
        // nothing.
        if (homeId == 0L) {
            this.activity.showLoginDialog();
        }
    }
}
