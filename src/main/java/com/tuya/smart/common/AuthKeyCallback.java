/*
 * Reports one device's auth-key step: a ConfigListener on success, or an error code and message.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.blemesh.bean.SearchDeviceBean;

public interface AuthKeyCallback {


    void onAuthKeySuccess(SearchDeviceBean deviceBean, ConfigListener authKeyUUIDBean);


    void onAuthKeyError(SearchDeviceBean deviceBean, String code, String error);
}
