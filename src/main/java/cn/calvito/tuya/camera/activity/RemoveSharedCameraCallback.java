/*
 * Completion callback for the received-share removal started by RemoveCameraConfirmListener; it
 * goes from confirm listener to long-click listener to activity to trigger the reload.
 */
package cn.calvito.tuya.camera.activity;

import cn.calvito.tools.ToastUtil;

import com.tuya.smart.sdk.api.IResultCallback;

/**
 * Result of removing a received share. Success reloads the list from the server; failure only
 * shows a toast.
 */
class RemoveSharedCameraCallback
        implements IResultCallback {
    final RemoveCameraConfirmListener confirmListener;

    RemoveSharedCameraCallback(RemoveCameraConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onError(String code, String error) {
        ToastUtil.showCenteredToast("移除失败");
    }

    @Override
    public void onSuccess() {
        ToastUtil.showCenteredToast("移除成功");
        // The reload is the only way the removed camera leaves the list; nothing is taken out of
        // the adapter directly.
        this.confirmListener.listener.activity.loadDevices();
    }
}
