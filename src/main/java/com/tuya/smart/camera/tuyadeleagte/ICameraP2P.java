/*
 * Declares the control surface of a peer-to-peer camera backend, generic over the view type T it
 * renders into. Callers create and connect a device, register an OnDelegateCameraListener, drive
 * preview, playback, talk, recording, snapshots and record queries, and tear down with disconnect
 * and destroy. The listener declares outcome callbacks for these operations.
 */
package com.tuya.smart.camera.tuyadeleagte;

import android.content.Context;

public interface ICameraP2P<T> {

    /**
     * Shared int codes: mute states are 0 and 1, and clarity levels are 2 and 4.
     */
    public static final  int UNMUTE = 0;
    public static final  int MUTE = 1;
    public static final  int STANDEND = 2;
    public static final  int HD = 4;

    /**
     * Each mode keeps a fixed int from getValue, so reordering the constants does not change the
     * numbers passed on.
     */
    public enum PLAYMODE {
        LIVE(0),
        PLAYBACK(1),
        CLOUD(2),
        VIDEO(3);

        int value;

        PLAYMODE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


    public void init(T view);

    public void generateCameraView(T view);

    /**
     * Each argument is passed through as given; isShare marks a shared device.
     */
    public void createDevice(String id, String did, String p2pKey,boolean isShare);

    public void connect(String... params);

    public void connectPlayback();

    public void registorTuyaCameraListener(OnDelegateCameraListener listener);

    public void unReigstorTuyaCameraLisener();

    public void startPreview();

    public void setMute(PLAYMODE mode,int isMute,Context context);

    public int stopPreview();

    public int startRecordLocalMp4(String uid,String filePath, Context context);

    public int stopRecordLocalMp4();

    public int startRecordLocalMp4WithoutAudio(String uid,String filePath, Context context);

    public void disconnect();

    public void destroyCamera();

    public void destroyCameraView();

    public String getAPIVersion();

    public void startPlayBack(int startTime, int endTime, int playTime);

    public void startAudioTalk();

    public int stopAudioTalk();

    public void pausePlayBack();

    public void resumePlayBack();

    public void stopPlayBack();


    public void getVideoClarity();

    public void setVideoClarity(int mode);

    /**
     * Note the order: month comes before year here, while queryRecordTimeSliceByDay takes year
     * first.
     */
    public void queryRecordDaysByMonth(int month,int year);
    public void queryRecordTimeSliceByDay(int year, int month,int day);
    /**
     * The PLAYMODE argument names which stream the snapshot is taken from.
     */
    public void snapshot(Context context,String contactId, PLAYMODE btype);

    public int getMute();

}
