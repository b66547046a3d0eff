package com.tuya.smart.common;

import com.tuya.smart.android.blemesh.bean.SearchDeviceBean;

/**
 * 激活方法
 */
public interface BlueMeshActivator {

    /**
     * 启动配网
     *
     * @param deviceBean device
     */
    void startConnect(SearchDeviceBean deviceBean);


    /**
     * 配置ok
     *
     * @param deviceBean
     * @param configListener
     */
    void confirmDevice(SearchDeviceBean deviceBean, ConfigListener configListener);


    /**
     * 自定义配网完成
     *
     * @param deviceBean
     * @param configListener
     */
    void onCustomFinale(SearchDeviceBean deviceBean, ConfigListener configListener, String extraInfo);


    /**
     * 停止配网
     */
    void stopConnect();


    /**
     * 授权ok，可继续
     *
     * @param deviceBean
     * @param authKeyUUIDBean
     */
    void onAuthorized(SearchDeviceBean deviceBean, ConfigListener authKeyUUIDBean);

    /**
     * 配对
     */
    void startPair();

    /**
     * 停止配对
     */
    void stopPair();


    /**
     * Acts on the device currently being activated, so it takes no argument.
     */
    void requestDeviceInfo();


    void uploadDevice();

    /**
     * Moves on to the next queued device. The local implementation does nothing once finished and
     * reports onFinished when the queue is empty.
     */
    void startNextDevice();

}
