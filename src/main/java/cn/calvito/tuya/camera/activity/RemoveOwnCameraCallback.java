/*
 * Completion callback for RemoveCameraConfirmListener's delete path; it reaches the activity
 * through the confirm listener and then its long-click listener.
 */
package cn.calvito.tuya.camera.activity;

import cn.calvito.tools.ToastUtil;

import com.tuya.smart.sdk.api.IResultCallback;

/**
 * Result of deleting an own device. Success reloads the list; failure only shows a toast.
 */
class RemoveOwnCameraCallback
        implements IResultCallback {
    final RemoveCameraConfirmListener confirmListener;

    RemoveOwnCameraCallback(RemoveCameraConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onError(String code, String error) {
        ToastUtil.showCenteredToast("移除失败");
    }

    @Override
    public void onSuccess() {
        ToastUtil.showCenteredToast("移除成功");
        // loadDevices runs only after success, so a failed delete leaves the displayed list as it
        // was.
        this.confirmListener.listener.activity.loadDevices();
    }
}
