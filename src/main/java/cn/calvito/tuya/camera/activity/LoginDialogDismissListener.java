/*
 * Decides what the camera list shows once the login dialog closes, using the stored home id from
 * PrefsUtil to tell whether a home is known.
 */
package cn.calvito.tuya.camera.activity;

import android.content.DialogInterface;
import android.view.View;

import cn.calvito.tools.PrefsUtil;
import cn.calvito.tools.ToastUtil;

class LoginDialogDismissListener
        implements DialogInterface.OnDismissListener {
    final TuyaCameraListActivity activity;

    LoginDialogDismissListener(TuyaCameraListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The id is read when the dialog is dismissed, so a value saved while the dialog was open
        // is seen here.
        long homeId = PrefsUtil.getInstance().getLong("homeid").longValue();
        // A nonzero stored home id triggers a reload. Zero hides the list, shows the loading view
        // and empties the adapter.
        if (homeId != 0L) {
            this.activity.loadDevices();
            return;
        }
        ToastUtil.showCenteredToast("请先登录摄像头账号");
        this.activity.loginHintView.setText("请先登录摄像头账号,点击登录");
        this.activity.deviceListView.setVisibility(View.GONE);
        this.activity.loadingView.setVisibility(View.VISIBLE);
        // The shared devices list is cleared in place and then passed back to the adapter, so the
        // adapter holds an empty list.
        this.activity.devices.clear();
        this.activity.deviceAdapter.setDevices(this.activity.devices);
    }
}
