/*
 * Receives the products that fetchDevices found missing from ProductCacheManager. On success it
 * stores them and finishes the captured device list through handleDeviceList, so the devices are
 * cached only after their products. On failure the caller receives the response's error code and
 * message, and none of the devices are cached.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.ProductBean;

import java.util.ArrayList;
import java.util.List;

class ProductListListener implements Business.ResultListener<ArrayList<ProductBean>> {
    final DeviceDataManager outer;
    final ITuyaDataCallback callback;
    /**
     * Raw List holding the DeviceRespBean list passed to fetchDevices; it is forwarded unchanged
     * to handleDeviceList.
     */
    final List list;

    ProductListListener(DeviceDataManager deviceDataManager, ITuyaDataCallback<List<DeviceBean>> iTuyaDataCallback,
                        List<DeviceRespBean> list) {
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
        // The products are stored first, so a later fetchDevices for devices of these products
        // finds them cached and skips the product request.
        ProductCacheManager.getInstance().addProducts(productBeen);
        outer.handleDeviceList(list, callback);
    }
}
