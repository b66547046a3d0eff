/*
 * Gets the outcome of a search: a found device, a cancel, or a stop.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.blemesh.bean.SearchDeviceBean;

public interface SearchCallback {
    void onDeviceFound(SearchDeviceBean bean);
    void onSearchCancelled();
    void onSearchStopped();
}
