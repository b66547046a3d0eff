/*
 * Defines a mesh client that connects with or without a timeout and reports to a listener,
 * disconnects, reports its status and starts or stops scanning.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.blemesh.bean.MeshClientStatusEnum;
import com.tuya.smart.sdk.bean.BlueMeshBean;

public interface BlueMeshClient {
    void connect(BlueMeshBean meshBean, long timeout, MeshClientListener listener);
    void connect(BlueMeshBean meshBean, MeshClientListener listener);
    void disconnect();
    MeshClientStatusEnum getClientStatus();
    void startScan();
    void stopScan();
}
