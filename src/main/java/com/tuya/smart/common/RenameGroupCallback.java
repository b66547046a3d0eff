/*
 * Relays the outcome of renaming a group to the caller's callback, and on success first writes the
 * new name into the group bean held by the group cache.
 */
package com.tuya.smart.common;

import com.tuya.smart.interior.device.bean.GroupRespBean;
import com.tuya.smart.sdk.api.IResultCallback;

class RenameGroupCallback implements IResultCallback {
    final GroupWrapper outer;
    final IResultCallback callback;
    final String name;

    RenameGroupCallback(GroupWrapper outer, IResultCallback callback, String name) {
        this.outer = outer;
        this.callback = callback;
        this.name = name;
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        if (this.callback != null) {
            this.callback.onError(errorCode, errorMsg);
        }
    }

    @Override
    public void onSuccess() {
        // The bean is fetched by group id, renamed and written back before the caller is told.
        GroupRespBean groupRespBean = GroupCache.getInstance().getGroupBean(this.outer.groupId);
        groupRespBean.setName(this.name);
        GroupCache.getInstance().updateGroupBean(groupRespBean);
        if (this.callback != null) {
            this.callback.onSuccess();
        }
    }
}
