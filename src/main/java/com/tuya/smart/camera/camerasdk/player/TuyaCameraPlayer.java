/*
 * Wraps the native camera SDK behind the ICameraP2P interface. Each instance loads the native
 * library once per process, initializes the SDK once with a "username:password" string, creates a
 * device, connects a session, and then passes preview, playback, recording, mute, talk and clarity
 * requests to TuyaCameraSDK, tagging each with System.identityHashCode(this). Results come back as
 * return codes or through OperationCallBack objects, and both are relayed to one static
 * OnDelegateCameraListener shared by all instances. Decoded YUV frames go to that listener, PCM
 * audio is played locally, and speaker echo PCM is sent to the device while a talk is active.
 * createDevice must run before connect (it sets mDid), and connect before the session-based calls
 * (it sets sessionId).
 */
package com.tuya.smart.camera.camerasdk.player;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.camera.camerasdk.TuyaCameraSDK;
import com.tuya.smart.camera.camerasdk.bean.RecordInfoBean;
import com.tuya.smart.camera.camerasdk.bean.TuyaAudioFrameInfo;
import com.tuya.smart.camera.camerasdk.bean.TuyaVideoFrameInfo;
import com.tuya.smart.camera.camerasdk.callback.OperationCallBack;
import com.tuya.smart.camera.camerasdk.monitor.IRegistorIOTCListener;
import com.tuya.smart.camera.camerasdk.utils.Constants;
import com.tuya.smart.camera.camerasdk.utils.MD5Utils;
import com.tuya.smart.camera.tuyadeleagte.ICameraP2P;
import com.tuya.smart.camera.tuyadeleagte.OnDelegateCameraListener;

import java.nio.ByteBuffer;

public class TuyaCameraPlayer implements IRegistorIOTCListener, ICameraP2P {

    static final String TAG = TuyaCameraPlayer.class.getName();

    /**
     * Default loader that calls System.loadLibrary; the no-arg constructor passes it, and
     * loadLibrariesOnce falls back to it when given null.
     */
    public static final ITuyaLibLoader sLocalLibLoader = new ITuyaLibLoader() {
        @Override
        public void loadLibrary(String libName) {
            System.loadLibrary(libName);
        }
    };

    //判断so和native是否加载
    private static volatile boolean mIsLibLoaded;
    /**
     * Both flags are read and written only inside synchronized blocks on the class. destroyCamera
     * clears mIsNativeInitialized, so the next createDevice runs the native init sequence again.
     */
    private static volatile boolean mIsNativeInitialized;

    /**
     * Static, so registering a listener on any instance replaces it for every instance. Every
     * callback null-checks it because unReigstorTuyaCameraLisener sets it to null.
     */
    static OnDelegateCameraListener mIRegistorListener;
    /**
     * Returned by the SDK in connect and used by every session-based call; it stays 0 until
     * connect runs and is never cleared by disconnect.
     */
    private int sessionId;
    /**
     * True until the first PCM frame applies the playback sample rate and channel count;
     * destroyCamera sets it back to true so the next session applies them again.
     */
    private boolean isSetAudioParams = true;
    /**
     * Gates receiveSpeakerEchoData: captured audio is forwarded to the device only while this is
     * true.
     */
    boolean isTalking;
    /**
     * Device id stored by createDevice and used by device-level calls such as snapshot, recording,
     * mute and destroyCamera.
     */
    private String mDid;

    public TuyaCameraPlayer() {
        this(sLocalLibLoader);
    }

    /**
     * Loading happens at most once per process, so a loader passed after the library is already
     * loaded is ignored.
     */
    public TuyaCameraPlayer(ITuyaLibLoader libLoader) {
        loadLibrariesOnce(libLoader);
    }

    /**
     * Runs SDK init, audio logging setup and audio init in that order. The flag is set only after
     * all three return, so if one of them throws, the next createDevice tries the whole sequence
     * again.
     */
    private static void initNativeOnce(String initString) {
        synchronized (TuyaCameraPlayer.class) {
            if (!mIsNativeInitialized) {
                TuyaCameraSDK.initSDK(initString);
                TuyaCameraSDK.audioLOG(1, 1, "");
                TuyaCameraSDK.audioInit();
                mIsNativeInitialized = true;
            }
        }
    }

    /**
     * Double use of a volatile flag and the class lock makes concurrent constructors load
     * "TYCameraSDK" exactly once.
     */
    public static void loadLibrariesOnce(ITuyaLibLoader libLoader) {
        synchronized (TuyaCameraPlayer.class) {
            if (!mIsLibLoaded) {
                ITuyaLibLoader realLibLoader = libLoader == null ? sLocalLibLoader : libLoader;
                realLibLoader.loadLibrary("TYCameraSDK");
                mIsLibLoaded = true;
            }
        }
    }

    @Override
    public void createDevice(String deviceName, String username, String password, boolean auth) {
        // A null device name throws before any native call; null username or password throws in
        // the else branch below, also before any native work.
        if (deviceName == null) {
            throw new RuntimeException(" did is not null, please review your code  !!! ");
        }
        if (username != null && password != null) {
            // For example, username "u" and password "p" give "u:p". Only the first init uses it,
            // so different credentials are ignored until destroyCamera clears the init flag.
            String initString = username + ":" + password;
            initNativeOnce(initString);
            mDid = deviceName;
            // A return of 0 means the device was created. Only then is this instance registered
            // with the SDK for session status; any other code is passed unchanged to
            // onCreateDeviceFail.
            int ret = TuyaCameraSDK.createDevice(mDid, this, System.identityHashCode(this));
            if (ret == 0) {
                TuyaCameraSDK.setmIRegistorListener(this);
                if (mIRegistorListener != null) {
                    mIRegistorListener.onCreateDeviceSuccess();
                }
            } else {
                if (mIRegistorListener != null) {
                    mIRegistorListener.onCreateDeviceFail(ret);
                }
            }
        } else {
            throw new RuntimeException(" initString is not null, please review your code  !!! ");
        }
    }

    @Override
    public void destroyCamera() {
        // Teardown order is audio uninit, device destroy, SDK uninit, then the flag reset that
        // lets a later createDevice reinitialize.
        isSetAudioParams = true;
        TuyaCameraSDK.audioUninit();
        TuyaCameraSDK.destroyCamera(mDid, System.identityHashCode(this));
        TuyaCameraSDK.uninitSDK();
        synchronized (TuyaCameraPlayer.class) {
            mIsNativeInitialized = false;
        }
    }

    @Override
    public void connect(String... keyPair) {
        // Needs at least three elements; a shorter array throws ArrayIndexOutOfBoundsException.
        // keyPair[0] is only null-checked, while [1] and [2] build the password.
        if (keyPair == null || keyPair[0] == null || keyPair[1] == null || keyPair[2] == null) {
            throw new RuntimeException(" did、pwd、local is not null, please review your code  !!! ");
        }
        // Hashes the two values joined by "||", so "abc" and "xyz" hash the string "abc||xyz". The
        // username sent is always "admin".
        String md5Pwd = MD5Utils.md5AsBase64(keyPair[1] + "||" + keyPair[2]);
        sessionId = TuyaCameraSDK.connect(mDid, "admin", md5Pwd, System.identityHashCode(this));

        // Requested right after connect whatever sessionId came back. Capture defaults to 8000 Hz
        // mono, and a missing key or a JSONException keeps that default for the affected value.
        TuyaCameraSDK.getAudioTalkParams(sessionId, new OperationCallBack() {
            @Override
            public void onFailure(int sessionId, int requestId, int errCode, Object arg) {
                Log.d(TAG, "getAudioTalkParams onFailure " + errCode);
            }

            @Override
            public void onSuccess(int sessionId, int requestId, String data, Object arg) {
                Log.d(TAG, "getAudioTalkParams onSuccess " + data);
                int samplerate = 8000;
                int channels = 1;
                try {
                    JSONObject params = JSONObject.parseObject(data);
                    if (params.containsKey("samplerate")) {
                        samplerate = params.getIntValue("samplerate");
                    }
                    if (params.containsKey("channels")) {
                        channels = params.getIntValue("channels");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                TuyaCameraSDK.audioSetCaptureParams(samplerate, channels);
            }
        }, System.identityHashCode(this));

        // The status is reported as soon as connect returns, possibly before the audio-parameter
        // callback. Only a positive sessionId counts as success; 0 or a negative value goes to
        // onChannelOtherStatus as the status code.
        if (mIRegistorListener != null) {
            if (sessionId > 0) {
                mIRegistorListener.onChannel0StartSuccess();
            } else {
                mIRegistorListener.onChannelOtherStatus(sessionId);
            }
        }
    }

    @Override
    public void connectPlayback() {

    }

    @Override
    public void disconnect() {
        // Uses whatever sessionId the last connect stored, including 0 if connect never ran.
        TuyaCameraSDK.disconnect(sessionId);
    }

    @Override
    public void generateCameraView(Object o) {
        //Not Used
    }

    @Override
    public void destroyCameraView() {
        //Not Used
    }

    @Override
    public String getAPIVersion() {
        return TuyaCameraSDK.getApiVersion();
    }

    @Override
    public void init(Object o) {
        //Not Used
    }

    @Override
    public void startPreview() {
        // The outcome arrives asynchronously and goes to onPreviewSuccess or to onPreviewFail with
        // the SDK error code.
        TuyaCameraSDK.startPlay(sessionId, new OperationCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data, Object arg) {
                if (mIRegistorListener != null) {
                    mIRegistorListener.onPreviewSuccess();
                }
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode, Object arg) {
                if (mIRegistorListener != null) {
                    mIRegistorListener.onPreviewFail(errCode);
                }
            }
        }, System.identityHashCode(this));
    }

    @Override
    public int stopPreview() {
        // Both callbacks ignore the result, and the method returns 0 whatever happens.
        TuyaCameraSDK.stopPlay(sessionId, new OperationCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data, Object arg) {
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode, Object arg) {
            }
        }, System.identityHashCode(this));
        return 0;
    }

    @Override
    public void snapshot(Context context, String toPath, ICameraP2P.PLAYMODE playBackLive) {
        // A return of 0 means success. context and playBackLive are not used; the snapshot is
        // taken for the device stored in mDid.
        int result = TuyaCameraSDK.snapshot(mDid, toPath, System.identityHashCode(this));
        if (result == 0) {
            if (mIRegistorListener != null) {
                mIRegistorListener.onSnapshotSuccessCallback();
            }
        } else {
            if (mIRegistorListener != null) {
                mIRegistorListener.onSnapshotFailCallback();
            }
        }
    }

    @Override
    public int startRecordLocalMp4(String filePath, String filename, Context context) {
        // Returns the SDK code unchanged and passes an empty string as the fourth argument;
        // context is not used.
        return TuyaCameraSDK.startRecordLocalMp4(mDid, filePath, filename, "", System.identityHashCode(this));
    }

    @Override
    public int startRecordLocalMp4WithoutAudio(String filePath, String filename, Context context) {
        return TuyaCameraSDK.startRecordLocalMp4(mDid, filePath, filename, "", System.identityHashCode(this));
    }

    @Override
    public int stopRecordLocalMp4() {
        return TuyaCameraSDK.stopRecordLocalMp4(mDid, System.identityHashCode(this));
    }

    @Override
    public void setMute(ICameraP2P.PLAYMODE playMode, int mode, Context context) {
        // The mode is applied locally only after the device confirms it. Mode 0 opens local
        // playback and routes audio to the speaker, and any other value closes playback.
        TuyaCameraSDK.setMute(mDid, mode, new OperationCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data, Object arg) {
                if (mode == 0) {
                    audioOpen();
                    Constants.changeToSpeaker(context);
                } else {
                    audioClose();
                }
                if (mIRegistorListener != null) {
                    mIRegistorListener.onMuteOperateSuccess(playMode, mode);
                }
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode, Object arg) {
                if (mIRegistorListener != null) {
                    mIRegistorListener.onMuteOperateFail(playMode);
                }
            }
        }, System.identityHashCode(this));
    }

    @Override
    public int getMute() {
        return TuyaCameraSDK.getMute(mDid, System.identityHashCode(this));
    }

    @Override
    public void startAudioTalk() {
        // isTalking and audio capture are switched on only in the success callback, so no echo
        // data is sent until the device accepts the talk.
        TuyaCameraSDK.startAudioTalk(sessionId, new OperationCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data, Object arg) {
                isTalking = true;
                audioOpenCapture();
                if (mIRegistorListener != null) {
                    mIRegistorListener.onSpeakSuccessCallback();
                }
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode, Object arg) {
                isTalking = false;
                if (mIRegistorListener != null) {
                    mIRegistorListener.onSpeakFailueCallback(errCode);
                }
            }
        }, System.identityHashCode(this));
    }

    @Override
    public int stopAudioTalk() {
        // A synchronous call whose code is also returned. On a nonzero result isTalking stays
        // true, so captured audio keeps being forwarded and capture stays open.
        int result = TuyaCameraSDK.stopAudioTalk(sessionId);
        if (result == 0) {
            isTalking = false;
            audioCloseCapature();
            if (mIRegistorListener != null) {
                mIRegistorListener.onStopSpeakSuccessCallback();
            }
        } else {
            isTalking = true;
            if (mIRegistorListener != null) {
                mIRegistorListener.onStopSpeakFailueCallback(result);
            }
        }
        return result;
    }

    @Override
    public void registorTuyaCameraListener(OnDelegateCameraListener registorListener) {
        // Writes the static field, so this affects every instance.
        mIRegistorListener = registorListener;
    }

    @Override
    public void unReigstorTuyaCameraLisener() {
        mIRegistorListener = null;
    }

    /**
     * Passes session status events through unchanged.
     */
    @Override
    public void onSessionStatusChanged(Object o, int i, int i1) {
        if (mIRegistorListener != null) {
            mIRegistorListener.onSessionStatusChanged(o, i, i1);
        }
    }

    @Override
    public void queryRecordTimeSliceByDay(final int year, final int month, int day) {
        // Builds a yyyyMMdd string by zero-padding month and day under 10; month 3 and day 9 give
        // the suffix "0309" after the year digits.
        String m = String.valueOf(month);
        if (month < 10) {
            m = "0" + m;
        }
        String d = String.valueOf(day);
        if (day < 10) {
            d = "0" + d;
        }
        final String dayOfStr = String.valueOf(year) + m + d;

        TuyaCameraSDK.getRecordFragmentsByDay(sessionId, dayOfStr, new OperationCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data, Object arg) {
                if (mIRegistorListener != null) {
                    // The JSON is parsed into RecordInfoBean only when a listener exists, and its
                    // items are delivered along with the day string used for the query.
                    RecordInfoBean recordInfoBean = JSONObject.parseObject(data, RecordInfoBean.class);
                    mIRegistorListener.onQueryPlaybackDataSuccessByDay(dayOfStr, recordInfoBean.getItems());
                }
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode, Object arg) {
                if (mIRegistorListener != null) {
                    mIRegistorListener.onQueryPlaybackDataFailureByDay(errCode, "");
                }
            }
        }, System.identityHashCode(this));
    }

    @Override
    public void queryRecordDaysByMonth(final int year, final int month) {
        String m = String.valueOf(month);
        if (month < 10) {
            m = "0" + m;
        }
        // Same padding as the day query, giving yyyyMM. The raw response string goes to the
        // listener with the caller's year and month.
        String monthStr = String.valueOf(year) + m;
        TuyaCameraSDK.getRecordDaysByMonth(sessionId, monthStr, new OperationCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data, Object arg) {
                if (mIRegistorListener != null) {
                    mIRegistorListener.onQueryPlaybackDataSuccessByMonth(year, month, data);
                }
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode, Object arg) {
                if (mIRegistorListener != null) {
                    mIRegistorListener.onQueryPlaybackDataFailureByMonth(errCode, "");
                }
            }
        }, System.identityHashCode(this));
    }

    @Override
    public void startPlayBack(int from, int to, int duration) {
        // Passes from, to and duration unchanged and uses two callbacks. The first reports whether
        // playback started; the second reports the end of playback, with its failure going to
        // onPlaybackEnterFail. Both pass error codes as strings.
        TuyaCameraSDK.startPlayBack(sessionId, from, to, duration, new OperationCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data, Object arg) {
                if (mIRegistorListener != null) {
                    mIRegistorListener.onPlaybackStartSuccess();
                }
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode, Object arg) {
                if (mIRegistorListener != null) {
                    mIRegistorListener.onPlaybackStartFail(String.valueOf(errCode), "");
                }
            }
        }, new OperationCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data, Object arg) {
                if (mIRegistorListener != null) {
                    mIRegistorListener.onPlaybackEnd();
                }
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode, Object arg) {
                if (mIRegistorListener != null) {
                    mIRegistorListener.onPlaybackEnterFail(String.valueOf(errCode), "");
                }
            }
        }, System.identityHashCode(this));
    }

    @Override
    public void resumePlayBack() {
        // Synchronous: 0 means resumed, and any other code is passed as a string to
        // onPlaybackResumeFail.
        int result = TuyaCameraSDK.resumePlayBack(sessionId, System.identityHashCode(this));
        if (result == 0) {
            if (mIRegistorListener != null) {
                mIRegistorListener.onPlaybackResumeSuccess();
            }
        } else {
            if (mIRegistorListener != null) {
                mIRegistorListener.onPlaybackResumeFail(String.valueOf(result), "");
            }
        }
    }

    @Override
    public void pausePlayBack() {
        // Same result handling as resumePlayBack, using the pause callbacks.
        int result = TuyaCameraSDK.pausePlayBack(sessionId, System.identityHashCode(this));
        if (result == 0) {
            if (mIRegistorListener != null) {
                mIRegistorListener.onPlaybackPauseSuccess();
            }
        } else {
            if (mIRegistorListener != null) {
                mIRegistorListener.onPlaybackPauseFail(String.valueOf(result), "");
            }
        }
    }

    @Override
    public void stopPlayBack() {
        // A successful stop is reported through onPlaybackEnd, the same callback used when
        // playback ends by itself.
        TuyaCameraSDK.stopPlayBack(sessionId, new OperationCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data, Object arg) {
                if (mIRegistorListener != null) {
                    mIRegistorListener.onPlaybackEnd();
                }
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode, Object arg) {
                if (mIRegistorListener != null) {
                    mIRegistorListener.onPlaybackEndFail();
                }
            }
        }, System.identityHashCode(this));
    }

    @Override
    public void setVideoClarity(int definition) {
        // The listener gets the response's "mode" value, or -1 when the key is missing, the JSON
        // cannot be parsed, or the request fails.
        TuyaCameraSDK.setVideoClarity(sessionId, definition, new OperationCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data, Object arg) {
                Log.d(TAG, "setVideoClarity success");
                data.replace("\"", "\\\"");
                int mode = -1;
                try {
                    JSONObject params = JSONObject.parseObject(data);
                    if (params.containsKey("mode")) {
                        mode = params.getIntValue("mode");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (mIRegistorListener != null) {
                    mIRegistorListener.onDefinitionStatusCallback(true, mode);
                }
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode, Object arg) {
                if (mIRegistorListener != null) {
                    mIRegistorListener.onDefinitionStatusCallback(true, -1);
                }
            }
        }, System.identityHashCode(this));
    }

    @Override
    public void getVideoClarity() {
        // Same flow as setVideoClarity, but reads the current level from the "cur_mode" key.
        TuyaCameraSDK.getVideoClarity(sessionId, new OperationCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data, Object arg) {
                Log.d(TAG, "getVideoClarity success");
                data.replace("\"", "\\\"");
                int curMode = -1;
                try {
                    JSONObject params = JSONObject.parseObject(data);
                    if (params.containsKey("cur_mode")) {
                        curMode = params.getIntValue("cur_mode");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (mIRegistorListener != null) {
                    mIRegistorListener.onDefinitionStatusCallback(true, curMode);
                }
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode, Object arg) {
                if (mIRegistorListener != null) {
                    mIRegistorListener.onDefinitionStatusCallback(true, -1);
                }
            }
        }, System.identityHashCode(this));
    }

    @Override
    public void receiveFrameYUVData(int frameType, ByteBuffer y, ByteBuffer u, ByteBuffer v, TuyaVideoFrameInfo tuyaVideoFrameInfo, Object o) {
        // Unpacks width, height and timestamp from the frame info and passes the Y, U and V
        // buffers on as given.
        if (mIRegistorListener != null) {
            mIRegistorListener.onReceiveFrameYUVData(frameType, y, u, v, tuyaVideoFrameInfo.nWidth, tuyaVideoFrameInfo.nHeight, tuyaVideoFrameInfo.nTimeStamp, o);
        }
    }

    @Override
    public void receivePCMData(final int frameType, ByteBuffer pcm, TuyaAudioFrameInfo info, Object o) {
        if (pcm == null) {
            return;
        }
        // The length comes from capacity, so the buffer must sit at position 0 with all of it
        // readable, or get throws BufferUnderflowException.
        int pcmlength = pcm.capacity();
        byte[] originby = new byte[pcmlength];
        pcm.get(originby, 0, pcmlength);
        // Playback parameters come from the first frame after construction or destroyCamera; later
        // frames are played on the assumption that their format is the same.
        if (isSetAudioParams) {
            TuyaCameraSDK.audioSetPlaybackParams(info.nSampleRate, info.nChannelNum);
            isSetAudioParams = false;
        }
        TuyaCameraSDK.playAudioFrame(originby, pcmlength);
    }

    @Override
    public void receiveSpeakerEchoData(ByteBuffer pcm) {
        // Ignored unless a talk has been confirmed; a null buffer is skipped, and the copied bytes
        // go to the current sessionId.
        if (isTalking) {
            if (pcm == null) {
                return;
            }
            int pcmlength = pcm.capacity();
            Log.d(TAG, "receiveSpeakerEchoData" + " pcmlength " + pcmlength);
            byte[] pcmdata = new byte[pcmlength];
            pcm.get(pcmdata, 0, pcmlength);
            TuyaCameraSDK.sendAudioTalkData(sessionId, pcmdata, pcmlength);
        }
    }

    /**
     * Used by startAudioTalk once the device accepts the talk; stopAudioTalk closes capture
     * through audioCloseCapature.
     */
    final void audioOpenCapture() {
        TuyaCameraSDK.audioOpenCapture();
    }

    private void audioCloseCapature() {
        TuyaCameraSDK.audioCloseCapture();
    }

    /**
     * Called by setMute with mode 0; audioClose is called for any other mode.
     */
    public void audioOpen() {
        TuyaCameraSDK.audioOpenPlayback();
    }

    public void audioClose() {
        TuyaCameraSDK.audioClosePlayback();
    }
}
