/*
 * Relays the outcome of replacing a group's device list to the caller's callback. On success it
 * commits a cache provider change and then stores the new list for the group in the home relation
 * cache.
 */
package com.tuya.smart.common;

import com.tuya.smart.sdk.api.IResultCallback;

import java.util.List;

class UpdateDeviceListCallback implements IResultCallback {
    final GroupWrapper outer;
    final IResultCallback callback;
    final List deviceIds;

    UpdateDeviceListCallback(GroupWrapper outer, IResultCallback callback, List deviceIds) {
        this.outer = outer;
        this.callback = callback;
        this.deviceIds = deviceIds;
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        if (this.callback != null) {
            this.callback.onError(errorCode, errorMsg);
        }
    }

    @Override
    public void onSuccess() {
        // The commit runs even when the relation cache service is not found.
        TuyaHomeAlreadyChangeCacheProvider.commit();
        HomeCacheService home = ServiceLocator.getService(HomeCacheService.class);
        if (home != null) {
            home.getRelationCache().updateDeviceList(this.outer.groupId, this.deviceIds);
        }
        if (this.callback != null) {
            this.callback.onSuccess();
        }
    }
}
