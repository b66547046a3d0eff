/*
 * Declares the steps of a P2P camera session, generic in the view type that generateCameraView
 * receives: creating the device, binding a view and a listener, connecting, then preview, talk,
 * local recording, snapshots, mute and clarity. It also covers querying recorded days and slices,
 * playback control, and teardown through disconnect, destroyCameraView and onDestroy. Queries such
 * as getVideoClarity, queryRecordDaysByMonth and queryRecordTimeSliceByDay return void, so no
 * result comes back from the call itself. Stop and record methods return an int code.
 */
package com.tuya.smart.camera.middleware;

import android.content.Context;

import com.tuya.smart.camera.tuyadeleagte.ICameraP2P;
import com.tuya.smart.camera.tuyadeleagte.OnDelegateCameraListener;

/**
 * 用于封装Camera的调用流程
 */

public interface ITuyaSmartCamera<T> {

    /**
     * 创建Camera对象
     */
    void createDevice(String p2pId, String p2pKey, String devId, boolean isphoneCaller);

    /**
     * 生成view
     */
    void generateCameraView(T view);

    /**
     * 注册回调
     */
    void registorOnDelegateCameraListener(OnDelegateCameraListener onDelegateCameraListener);

    /**
     * 解注册回调
     */

    void unRegistorOnDelegateCameraListener();

    /**
     * 建立连接
     */

    void connect(String... sessions);

    /**
     * 开启预览
     */
    void startPreview();

    /**
     * 停止预览
     */

    int stopPreview();

    /**
     * 开启对讲
     */
    void startAudioTalk();

    /**
     * 停止对讲
     */
    int stopAudioTalk();

    /**
     * 本地录像开始
     */
    int startRecordLocalMp4(String id, String fileName, Context ctx);

    /**
     * Takes the same id, file name and context as startRecordLocalMp4; by its name it records
     * without the audio track, and it also returns an int code.
     */
    int startRecordLocalMp4WithoutAudio(String id, String fileName, Context ctx);

    /**
     * 本地录像结束
     */
    int stopRecordLocalMp4();

    /**
     * 开启快照功能
     */
    void snapshot(String filePath, Context ctx, ICameraP2P.PLAYMODE mode);

    /**
     * 静音
     */
    void setMute(ICameraP2P.PLAYMODE mode, int isMute, Context ctx);

    /**
     * 获取mute值
     */
    int getMute(ICameraP2P.PLAYMODE mode);

    /**
     * 切换清晰度
     */
    void setVideoClarity(int clarity);

    /**
     * 获取清晰度
     */
    void getVideoClarity();

    /**
     * 根据日期查询存在记录的日期
     */
    void queryRecordDaysByMonth(int month, int year);

    /**
     * 根据日期查询视频片段
     */
    void queryRecordTimeSliceByDay(int day, int month, int year);

    /**
     * 根据时间片段回放录像
     */
    void startPlayBack(int day, int month, int year);

    /**
     * 中断视频回放
     */
    void pausePlayBack();

    /**
     * 恢复视频回放
     */
    void resumePlayBack();

    /**
     * 断开链接
     */
    void disconnect();

    /**
     * 结束回放
     */
    void stopPlayBack();

    /**
     * 进入回放监控页面，会建立子连接
     */
    void connectPlayback();

    /**
     * 销毁监控
     */
    void destroyCameraView();

    /**
     * 销毁监控
     */
    void onDestroy();


    /**
     * 获取API版本号
     */
    String getAPIVersion();
}
