/*
 * Callbacks for selecting a gateway, removing one, and requesting a refresh.
 */
package cn.calvito.lskj.adapter;

import cn.calvito.le_android_sdk.entity.GatewayInfo;

public interface GatewayCallback {
    void onGatewaySelected(GatewayInfo info);

    void onGatewayRemoved(GatewayInfo info);

    void onRefresh();
}
