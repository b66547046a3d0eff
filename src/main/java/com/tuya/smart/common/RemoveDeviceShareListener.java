/*
 * Completes removal of a device share. Success notifies the callback and then evicts the device
 * from the local device cache. Failure only reports the error code and message, leaving the cache
 * untouched. The device id is captured at construction because the Boolean reply does not identify
 * the device.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.api.IResultCallback;

/**
 * 移除设备分享监听器
 */
class RemoveDeviceShareListener implements Business.ResultListener<Boolean> {

    final ShareManager owner;
    final IResultCallback callback;
    /**
     * The device whose cache entry is dropped once the server confirms the removal.
     */
    final String devId;

    RemoveDeviceShareListener(ShareManager owner, IResultCallback callback, String devId) {
        this.owner = owner;
        this.callback = callback;
        this.devId = devId;
    }

    public void handleFailure(BusinessResponse response, Boolean model, String xhr) {
        if (callback != null) {
            callback.onError(response.getErrorCode(), response.getErrorMsg());
        }
    }

    public void handleSuccess(BusinessResponse response, Boolean model, String xhr) {
        if (callback != null) {
            callback.onSuccess();
        }
        // Runs even with a null callback, so local state still follows the server. If no
        // HardwareManager is registered, the eviction is skipped.
        HardwareManager manager = ServiceLocator.getService(HardwareManager.class);
        if (manager != null) {
            manager.getDeviceCacheManager().removeDevCache(devId);
        }
    }

    @Override
    public void onFailure(BusinessResponse response, Boolean model, String xhr) {
        handleFailure(response, model, xhr);
    }

    @Override
    public void onSuccess(BusinessResponse response, Boolean model, String xhr) {
        handleSuccess(response, model, xhr);
    }
}
