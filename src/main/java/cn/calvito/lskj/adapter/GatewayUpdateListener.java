/*
 * Callback that receives a gateway whose information has been updated.
 */
package cn.calvito.lskj.adapter;

import cn.calvito.le_android_sdk.entity.GatewayInfo;

public interface GatewayUpdateListener {
    void onGatewayUpdated(GatewayInfo info);
}
