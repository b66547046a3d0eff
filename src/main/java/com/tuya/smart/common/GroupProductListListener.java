/*
 * Receives the products that fetchGroups found missing from ProductCacheManager. On success it
 * stores them and finishes with handleGroupList on the group list captured at construction, so the
 * groups are cached only after their products. On failure the caller gets the response's error
 * code and message, and the groups are not cached.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.interior.device.bean.GroupRespBean;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.ProductBean;

import java.util.ArrayList;
import java.util.List;

class GroupProductListListener implements Business.ResultListener<ArrayList<ProductBean>> {
    final DeviceDataManager outer;
    final ITuyaDataCallback callback;
    /**
     * Raw List holding the GroupRespBean list passed to fetchGroups; it is forwarded unchanged.
     */
    final List list;

    GroupProductListListener(DeviceDataManager deviceDataManager, ITuyaDataCallback<List<GroupBean>> iTuyaDataCallback,
                             List<GroupRespBean> list) {
        outer = deviceDataManager;
        callback = iTuyaDataCallback;
        this.list = list;
    }

    @Override
    public void onFailure(BusinessResponse businessResponse, ArrayList<ProductBean> productBeen, String s) {
        handleFailure(businessResponse, productBeen, s);
    }

    public void handleFailure(BusinessResponse businessResponse, ArrayList<ProductBean> productBeen, String s) {
        if (callback != null) {
            callback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
        }
    }

    @Override
    public void onSuccess(BusinessResponse businessResponse, ArrayList<ProductBean> productBeen, String s) {
        handleSuccess(businessResponse, productBeen, s);
    }

    public void handleSuccess(BusinessResponse businessResponse, ArrayList<ProductBean> productBeen, String s) {
        // The products go in first, so a later fetchGroups for groups of these products finds them
        // cached and skips the product request.
        ProductCacheManager.getInstance().addProducts(productBeen);
        outer.handleGroupList(list, callback);
    }
}
