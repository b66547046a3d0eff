/*
 * Relays the outcome of dismissing a group to the caller's callback, and on success first drops
 * the group, by the wrapper's id, from the home relation cache.
 */
package com.tuya.smart.common;

import com.tuya.smart.sdk.api.IResultCallback;

class DismissGroupCallback implements IResultCallback {
    final GroupWrapper outer;
    final IResultCallback callback;

    DismissGroupCallback(GroupWrapper outer, IResultCallback callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        if (this.callback != null) {
            this.callback.onError(errorCode, errorMsg);
        }
    }

    @Override
    public void onSuccess() {
        HomeCacheService home = ServiceLocator.getService(HomeCacheService.class);
        // If no cache service is found, the cache step is skipped, but the caller is still told of
        // success.
        if (home != null) {
            home.getRelationCache().removeGroup(this.outer.groupId);
        }
        if (this.callback != null) {
            this.callback.onSuccess();
        }
    }
}
