/*
 * Relays the outcome of removing one device from a group to the caller's callback, and on success
 * first deletes that device from the group's entry in the home relation cache.
 */
package com.tuya.smart.common;

import com.tuya.smart.sdk.api.IResultCallback;

class RemoveDeviceCallback implements IResultCallback {
    final GroupWrapper outer;
    final IResultCallback callback;
    final String deviceId;

    RemoveDeviceCallback(GroupWrapper outer, IResultCallback callback, String deviceId) {
        this.outer = outer;
        this.callback = callback;
        this.deviceId = deviceId;
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        if (this.callback != null) {
            this.callback.onError(errorCode, errorMsg);
        }
    }

    @Override
    public void onSuccess() {
        // When the cache service is absent, only the caller is told of success.
        HomeCacheService home = ServiceLocator.getService(HomeCacheService.class);
        if (home != null) {
            home.getRelationCache().removeDevFromGroup(this.outer.groupId, this.deviceId);
        }
        if (this.callback != null) {
            this.callback.onSuccess();
        }
    }
}
