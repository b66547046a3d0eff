/*
 * A singleton that forwards each BlueMeshClient call, plus the device name and id lookups, to one
 * BlueMeshClient2 created with the instance. It adds no state or checks of its own, so all
 * behaviour and any threading rules come from the delegate.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.blemesh.bean.MeshClientStatusEnum;
import com.tuya.smart.sdk.bean.BlueMeshBean;

public final class MeshClientFacade implements BlueMeshClient {

    private final BlueMeshClient2 delegate;

    /**
     * It is created eagerly, so the delegate already exists before any caller reaches getInstance.
     */
    private static final MeshClientFacade INSTANCE = new MeshClientFacade();

    private MeshClientFacade() {
        delegate = new BlueMeshClient2();
    }

    /**
     * This is package-private, so only code in com.tuya.smart.common can get the facade.
     */
    static MeshClientFacade getInstance() {
        return INSTANCE;
    }

    @Override
    public void searchDevice(BlueMeshBean bean, long l, MeshClientListener meshClientListener) {
        delegate.searchDevice(bean, l, meshClientListener);
    }

    @Override
    public void connectDevice(BlueMeshBean bean, MeshClientListener meshClientListener) {
        delegate.connectDevice(bean, meshClientListener);
    }

    @Override
    public void disconnect() {
        delegate.disconnect();
    }

    @Override
    public void startScan() {
        delegate.startScan();
    }

    @Override
    public void stopScan() {
        delegate.stopScan();
    }

    @Override
    public MeshClientStatusEnum getClientStatus() {
        return delegate.getClientStatus();
    }

    public String getDeviceName() {
        return delegate.getDeviceName();
    }

    public String getDeviceId() {
        return delegate.getDeviceId();
    }
}
