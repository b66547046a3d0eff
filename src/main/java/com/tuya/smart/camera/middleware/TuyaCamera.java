/*
 * Implements the camera session by forwarding each call to an ICameraP2P that CameraStrategy picks
 * from the constructor's type code. Because it implements the raw ITuyaSmartCamera,
 * generateCameraView takes a plain Object. getMute and getAPIVersion are the only methods that
 * answer without the delegate. onDestroy does more than forward, releasing the view and then the
 * camera.
 */
package com.tuya.smart.camera.middleware;

import android.content.Context;

import com.tuya.smart.camera.tuyadeleagte.ICameraP2P;
import com.tuya.smart.camera.tuyadeleagte.OnDelegateCameraListener;

public class TuyaCamera implements ITuyaSmartCamera {

    /**
     * Set once in the constructor and protected so subclasses can reach it; any non-null guarantee
     * rests on what CameraStrategy returns.
     */
    protected ICameraP2P mP2PCamera;

    /**
     * The type code goes unchanged to CameraStrategy.getCamera, which chooses the implementation.
     */
    public TuyaCamera(int config_camera_type) {
        this.mP2PCamera = CameraStrategy.getCamera(config_camera_type);
    }

    @Override
    public void createDevice(String p2pId, String p2pPwd, String devID, boolean isCall) {
        // p2pPwd fills the interface's p2pKey slot and is forwarded unchanged.
        mP2PCamera.createDevice(p2pId, p2pPwd, devID, isCall);
    }


    @Override
    public void generateCameraView(Object t) {
        mP2PCamera.generateCameraView(t);
    }

    @Override
    public void registorOnDelegateCameraListener(OnDelegateCameraListener onDelegateCameraListener) {
        mP2PCamera.registorTuyaCameraListener(onDelegateCameraListener);
    }

    @Override
    public void unRegistorOnDelegateCameraListener() {
        mP2PCamera.unReigstorTuyaCameraLisener();
    }

    @Override
    public void connect(String... session) {
        mP2PCamera.connect(session);
    }

    @Override
    public void startPreview() {
        mP2PCamera.startPreview();
    }

    @Override
    public int stopPreview() {
        return mP2PCamera.stopPreview();
    }

    @Override
    public void startAudioTalk() {
        mP2PCamera.startAudioTalk();
    }

    @Override
    public int stopAudioTalk() {
        return mP2PCamera.stopAudioTalk();
    }

    @Override
    public int startRecordLocalMp4(String id, String fileName, Context ctx) {
        return mP2PCamera.startRecordLocalMp4(id, fileName, ctx);
    }

    @Override
    public int startRecordLocalMp4WithoutAudio(String id, String fileName, Context ctx) {
        return mP2PCamera.startRecordLocalMp4WithoutAudio(id, fileName, ctx);
    }

    @Override
    public int stopRecordLocalMp4() {
        return mP2PCamera.stopRecordLocalMp4();
    }

    @Override
    public void snapshot(String filePath, Context ctx, ICameraP2P.PLAYMODE playmode) {
        // ICameraP2P.snapshot takes the context first and the path second, so the arguments are
        // reordered here.
        mP2PCamera.snapshot(ctx, filePath, playmode);
    }

    @Override
    public void setMute(ICameraP2P.PLAYMODE playmode, int isMute, Context ctx) {
        mP2PCamera.setMute(playmode, isMute, ctx);
    }

    @Override
    public int getMute(ICameraP2P.PLAYMODE playmode) {
        // Returns 0 for every play mode without asking the delegate.
        return 0;
    }

    @Override
    public void setVideoClarity(int clarity) {
        mP2PCamera.setVideoClarity(clarity);
    }

    @Override
    public void getVideoClarity() {
        mP2PCamera.getVideoClarity();
    }

    @Override
    public void queryRecordDaysByMonth(int month, int year) {
        mP2PCamera.queryRecordDaysByMonth(month, year);
    }

    @Override
    public void queryRecordTimeSliceByDay(int day, int month, int year) {
        mP2PCamera.queryRecordTimeSliceByDay(day, month, year);
    }

    @Override
    public void startPlayBack(int startTime, int endTime, int m) {
        // The interface names these day, month and year; they are passed on in the same positions.
        mP2PCamera.startPlayBack(startTime, endTime, m);
    }

    @Override
    public void pausePlayBack() {
        mP2PCamera.pausePlayBack();
    }

    @Override
    public void resumePlayBack() {
        mP2PCamera.resumePlayBack();
    }

    @Override
    public void disconnect() {
        mP2PCamera.disconnect();
    }

    @Override
    public void stopPlayBack() {
        mP2PCamera.stopPlayBack();
    }

    @Override
    public void connectPlayback() {
        mP2PCamera.connectPlayback();
    }

    @Override
    public void destroyCameraView() {
        mP2PCamera.destroyCameraView();
    }

    @Override
    public void onDestroy() {
        // Releases the view before destroying the camera, while destroyCameraView alone only
        // releases the view.
        mP2PCamera.destroyCameraView();
        mP2PCamera.destroyCamera();
    }

    @Override
    public String getAPIVersion() {
        // A fixed string, not read from the delegate.
        return "3.0.0";
    }
}
