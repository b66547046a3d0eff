/*
 * Receives discovery results; GatewayApi's timeout passes SdkApplication's local, remote and
 * legacy gateway lists in that order.
 */
package cn.calvito.le_android_sdk.listener;

import cn.calvito.le_android_sdk.entity.GatewayInfo;

import java.util.ArrayList;

public interface GatewayListener {
    void onGatewaysUpdated(ArrayList<GatewayInfo> boundGateways,
                           ArrayList<GatewayInfo> unBoundTcpGateways,
                           ArrayList<GatewayInfo> unBoundUdpGateways);
}
