/*
 * Continues the fetchGroup chain after fetchGroups has cached the group. It reaches the caller's
 * callback and the manager through the owning GroupResultListener, and hands the first returned
 * group to refreshGroup to load its members.
 */
package com.tuya.smart.common;

import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.List;

class GroupCallback implements ITuyaDataCallback<List<GroupBean>> {
    final GroupResultListener outer;

    GroupCallback(GroupResultListener groupResultListener) {
        outer = groupResultListener;
    }

    @Override
    public void onSuccess(List<GroupBean> deviceList) {
        handleGroupList(deviceList);
    }

    public void handleGroupList(List<GroupBean> groupList) {
        // An empty list or a null first entry is reported as the error pair "group", "group is
        // null" instead of being refreshed.
        if (outer.callback != null && groupList.size() > 0 && groupList.get(0) != null) {
            outer.outer.refreshGroup(groupList.get(0), outer.callback);
            return;
        }
        if (outer.callback != null) {
            outer.callback.onError("group", "group is null");
        }
    }

    @Override
    public void onError(String s, String s1) {
        if (outer.callback != null) {
            outer.callback.onError(s, s1);
        }
    }
}
