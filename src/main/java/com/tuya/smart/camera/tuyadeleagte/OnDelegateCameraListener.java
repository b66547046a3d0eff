/*
 * Callbacks that an ICameraP2P implementation reports to once the listener is registered with
 * registorTuyaCameraListener. They cover session and channel status, encoded frames with codec
 * setup data and decoded YUV frames. They also report the outcome of device creation, mute,
 * clarity, snapshots, record queries, preview, playback and two-way talk.
 */
package com.tuya.smart.camera.tuyadeleagte;

import java.nio.ByteBuffer;

public interface OnDelegateCameraListener {



    void onSessionStatusChanged(Object camera, int channel, int resultCode);

    /**
     * Gives an encoded frame: buffer with its valid length, a type, separate sps_pps bytes, an
     * I-frame flag and a frame number. The method name suggests MediaCodec.
     */
    void receiveFrameDataForMediaCodec(int channel, byte[] buffer, int length, int type,byte[] sps_pps, boolean isIframe,int frameNo);

    void onChannel0StartSuccess();

    void onChannel1StartSuccess();

    void onChannelOtherStatus(int channel);

    void onMuteOperateSuccess(ICameraP2P.PLAYMODE mode, int type);

    void onMuteOperateFail(ICameraP2P.PLAYMODE mode);

    void onCreateDeviceSuccess();

    void onCreateDeviceFail(int code);

    void onDefinitionStatusCallback(boolean isSupportHD, int vedioBitrate);

    void onSnapshotSuccessCallback();
    void onSnapshotFailCallback();

    /**
     * Month results carry the queried year and month; day results carry the day string, each with
     * an untyped payload.
     */
    void onQueryPlaybackDataSuccessByMonth(int year, int month, Object object);
    void onQueryPlaybackDataFailureByMonth(int code, String msg);
    void onQueryPlaybackDataSuccessByDay(String daystr, Object object);
    void onQueryPlaybackDataFailureByDay(int code, String msg);

    void onreceiveFrameDataCallback();

    void onPreviewSuccess();

    void onPreviewFail(int code);

    void onStopPreviewSuccess();

    void onStopPreviewFail();

    void onPlaybackStartSuccess();

    /**
     * Playback failures identify the camera as a String, while onSessionStatusChanged passes it as
     * an Object.
     */
    void onPlaybackStartFail(String camera, String msg);

    void onPlaybackResumeSuccess();

    void onPlaybackResumeFail(String camera, String msg);

    void onPlaybackPauseSuccess();

    void onPlaybackPauseFail(String camera, String msg);

    void onPlaybackEnterFail(String camera, String msg);

    void onPlaybackEnd();

    void onPlaybackEndFail();

    void onSpeakSuccessCallback();

    void onStopSpeakSuccessCallback();
    void onStopSpeakFailueCallback(int errorCode);

    void onSpeakFailueCallback(int errorCode);

    void connectFail(String msg, String localErrMsg);

    /**
     * Y, U and V planes come as separate buffers, with frame size, timestamp and the source
     * camera.
     */
    void onReceiveFrameYUVData(int streamId, ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height, long ts, Object camera);
}
