/*
 * Adapts a MyCamera session to the ICameraP2P interface: caller commands become MyCamera commands,
 * and MyCamera callbacks arrive at one anonymous listener that converts them and forwards them to
 * the registered OnDelegateCameraListener. Connecting hashes the area code and password into mPwd,
 * and a successful connect starts the live channel with user "admin" and that hash. Entering
 * playback sends commands on the live channel; the device answers with a playback channel index,
 * which is stored, started and then matched in onChannelStartSuccess. The live and playback
 * channel indexes, mPwd, the attached video view and a deferred talk flag are the state shared
 * between the public methods and the callbacks.
 */
package com.tuya.smart.camera.tutk;

import android.content.Context;
import android.util.Log;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.IMonitor;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.Packet;
import com.tuya.smart.camera.tutk.utils.CameraUtils;
import com.tuya.smart.camera.tutk.utils.MD5Utils;
import com.tuya.smart.camera.tuyadeleagte.ICameraP2P;
import com.tuya.smart.camera.tuyadeleagte.OnDelegateCameraListener;
import com.tuya.smart.camera.tuyadeleagte.bean.TimePieceBean;
import com.tuya.tutk.MyCamera;
import com.tuya.tutk.OnTutkCameraListener;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Methods that check mCamera for null turn into no-ops after destroyCamera, because the
 * constructor is the only place that creates the camera.
 */
public class TutkCamera implements ICameraP2P {

    public static final String TAG = "TutkCamera";
    /**
     * Created once in the constructor with the callback listener already attached; only
     * destroyCamera clears it.
     */
    MyCamera mCamera;
    /**
     * Set by registorTuyaCameraListener and cleared by unReigstorTuyaCameraLisener and
     * destroyCamera; only some callbacks check it for null before forwarding.
     */
    OnDelegateCameraListener onDelegateCameraListener;
    /**
     * Supplied by generateCameraView; attached to the live channel in startPreview or the playback
     * channel in showPlaybackView, and detached by the stop methods and disconnect.
     */
    private IMonitor mVideoView;
    /**
     * Set by init or createDevice and passed as the third startShow argument for both live and
     * playback display.
     */
    private boolean isRunSoft = false;
    /**
     * Derived in connect and reused whenever a channel is started, so it must be set before
     * connectSuccess or onPlaybackEnterSuccess fires.
     */
    String mPwd;
    /**
     * Besides naming the live stream, this index is the channel argument for every playback,
     * clarity, record-query and speaking command.
     */
    int mLiveChannelIndex = 0;
    /**
     * A value of -1 means playback has never been entered; startAudioTalk uses it to decide
     * whether playback must be entered first. stopPlayBack does not reset it.
     */
    int mPlaybackChannelIndex = -1;
    /**
     * Set when talk is requested before a playback channel exists; consumed once when that channel
     * starts and cleared when the speak callback reports failure.
     */
    boolean isAudioStartTalk;
    /**
     * Single callback sink for MyCamera; most methods log and forward to the delegate, a few start
     * channels or decode binary replies first.
     */
    private OnTutkCameraListener mOnTutkCameraListener = new OnTutkCameraListener() {

        @Override
        public void connectFail(String s, String s1) {
            Log.d(TAG, "connectFail " + s + " errorMsg " + s1);
            if (onDelegateCameraListener != null) {
                onDelegateCameraListener.connectFail(s, s1);
            }
        }

        @Override
        public void connectSuccess() {
            Log.d(TAG, "connectSuccess.....start channel 0...");
            if (mCamera != null) {
                // Starting the live channel here is what turns a finished connection into a usable
                // stream; onChannelStartSuccess later reports it as channel 0.
                mCamera.start(mLiveChannelIndex, "admin", mPwd);
            }
        }

        @Override
        public void onChannelOtherStatus(int i) {
            Log.d(TAG, "onChannelOtherStatus  errorCode " + i);
            onDelegateCameraListener.onChannelOtherStatus(i);
        }

        @Override
        public void onChannelStartSuccess(int channelIndex) {
            Log.d(TAG, "onChannelStartSuccess  channelId " + channelIndex);
            // The live index is checked first, so a start event is reported as channel 0 whenever
            // it matches the live index, and as channel 1 only when it matches the stored playback
            // index; other indexes are ignored.
            if (mLiveChannelIndex == channelIndex) {
                onDelegateCameraListener.onChannel0StartSuccess();
            } else if (mPlaybackChannelIndex == channelIndex) {
                if (isAudioStartTalk) {
                    // The flag is cleared before the call because mPlaybackChannelIndex is now
                    // set, so startAudioTalk goes straight to startSpeaking instead of entering
                    // playback again.
                    isAudioStartTalk = false;
                    startAudioTalk();
                }
                onDelegateCameraListener.onChannel1StartSuccess();
            }
        }

        @Override
        public void onDefinitionChangeCallback() {
            Log.d(TAG, "onDefinitionChangeCallback ... ");
        }

        @Override
        public void onDefinitionStatusCallback(boolean isQuery, OnTutkCameraListener.ORDER_DEFINITION orderDefinition) {
            Log.d(TAG, "onDefinitionStatusCallback... isQuery " + isQuery + "definition" + orderDefinition);
            int video;
            // HD maps to 4 and every other definition to 2; setVideoClarity maps 4 back to HD, so
            // the value the delegate receives can be sent straight back.
            if (orderDefinition == OnTutkCameraListener.ORDER_DEFINITION.HD) {
                video = 4;
            } else {
                video = 2;
            }
            onDelegateCameraListener.onDefinitionStatusCallback(isQuery, video);
        }

        @Override
        public void onPlaybackEnd() {
            Log.d(TAG, "onPlaybackEnd ... ");
            onDelegateCameraListener.onPlaybackEnd();
        }

        @Override
        public void onPlaybackEnterFail(String s, String s1) {
            Log.d(TAG, "onPlaybackEnterFail...");
            onDelegateCameraListener.onPlaybackEnterFail(s, s1);
        }

        @Override
        public void onPlaybackEnterSuccess(int channelIndex) {
            Log.d(TAG, "onPlaybackEnterSuccess...");
            if (mCamera != null) {
                // Stored before starting so that the later onChannelStartSuccess can recognise
                // this index as the playback channel.
                mPlaybackChannelIndex = channelIndex;
                mCamera.start(mPlaybackChannelIndex, "admin", mPwd);
            }
        }

        @Override
        public void onPlaybackMuteOperateFail(boolean isMuteOperate, String s, String s1) {
            Log.d(TAG, "onPlaybackMuteOperateFail ... isMuteOperate " + isMuteOperate + " errorCode " + s);
        }

        @Override
        public void onPlaybackMuteOperateSuccess(boolean isMuteOperate) {
            Log.d(TAG, "onPlaybackMuteOperateSuccess ... isMuteOperate " + isMuteOperate);

        }

        @Override
        public void onPlaybackPauseFail(String s, String s1) {
            Log.d(TAG, "onPlaybackPauseFail...");
            onDelegateCameraListener.onPlaybackPauseFail(s, s1);
        }

        @Override
        public void onPlaybackPauseSuccess() {
            Log.d(TAG, "onPlaybackPauseSuccess...");
            onDelegateCameraListener.onPlaybackPauseSuccess();
        }

        @Override
        public void onPlaybackResumeFail(String s, String s1) {
            Log.d(TAG, "onPlaybackResumeFail... errorCode " + s);
            onDelegateCameraListener.onPlaybackResumeFail(s, s1);
        }

        @Override
        public void onPlaybackResumeSuccess() {
            Log.d(TAG, "onPlaybackResumeSuccess...");
            onDelegateCameraListener.onPlaybackResumeSuccess();

        }

        @Override
        public void onPlaybackStartFail(String s, String s1) {
            Log.d(TAG, "onPlaybackStartFail...");
            onDelegateCameraListener.onPlaybackStartFail(s, s1);
        }

        @Override
        public void onPlaybackStartSuccess() {
            Log.d(TAG, "onPlaybackStartSuccess...");
            // Success is not forwarded here directly; showPlaybackView starts display and reports
            // success only when a view is attached.
            showPlaybackView();
        }

        @Override
        public void onQueryPlaybackDataByDay(byte[] data) {
            Log.d(TAG, "onQueryPlaybackDataByDay ... ");
            ByteArrayInputStream byteArrayInputStream = null;
            try {
                byteArrayInputStream = new ByteArrayInputStream(data);
                byte[] tempSize = new byte[4];
                byteArrayInputStream.read(tempSize);
                // The header is only tested against zero; it does not bound the loop, which reads
                // until the stream is exhausted.
                int realDataSize = Packet.byteArrayToInt_Little(tempSize);

                ArrayList<TimePieceBean> dataList = new ArrayList<>();
                if (realDataSize == 0) {
                    onDelegateCameraListener.onQueryPlaybackDataFailureByDay(10002, "没有时间片段");
                    return;
                }
                int i = 0;
                TimePieceBean temp = null;
                // values alternate: even entries are start times, odd entries are end times
                while (byteArrayInputStream.read(tempSize) != -1) {
                    // A piece is added only when its end value arrives, so a trailing start value
                    // without an end is dropped.
                    if (i % 2 != 0) {
                        Log.d("TYUAStream", "endTime " + Packet.byteArrayToInt_Little(tempSize));
                        temp.setEndTime(Packet.byteArrayToInt_Little(tempSize));
                        dataList.add(temp);
                    } else {
                        temp = new TimePieceBean();
                        temp.setStartTime(Packet.byteArrayToInt_Little(tempSize));
                        Log.d("TYUAStream", "startTime " + Packet.byteArrayToInt_Little(tempSize));
                    }
                    i++;
                }
                // The list can still be empty here when only one value followed the header.
                if (dataList == null || dataList.isEmpty()) {
                    onDelegateCameraListener.onQueryPlaybackDataFailureByDay(10002, "没有时间片段");
                    return;
                }

                // Piece times are seconds, so they are multiplied by 1000 for Date; a start of
                // 1000 becomes 1,000,000 ms. The first piece's formatted date labels the whole
                // result.
                long mills = ((long) dataList.get(0).getStartTime()) * 1000L;
                Date date = new Date(mills);
                String time = String.valueOf(CameraUtils.format(date, CameraUtils.FORMAT_ONE));
                onDelegateCameraListener.onQueryPlaybackDataSuccessByDay(time, dataList);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // The stream is created inside try, so this close runs for both the normal
                    // path and the early returns.
                    byteArrayInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        @Override
        public void onQueryPlaybackDataByMonth(byte[] data) {
            Log.d(TAG, "onQueryPlaybackDataByMonth ... ");

            // At least the four bytes holding year and month are required before any decoding.
            if (data == null || data.length < 4) {
                onDelegateCameraListener.onQueryPlaybackDataFailureByMonth(10001, "没有回放数据");
                return;
            }

            byte[] tempByte = new byte[4];
            // Bytes 0-1 hold the year and bytes 2-3 the month, both as little-endian shorts; bytes
            // 4-7 hold the day bitmask.
            short year = Packet.byteArrayToShort_Little(data, 0);
            short month = Packet.byteArrayToShort_Little(data, 2);
            String yearMonth;
            if (month < 10) {
                yearMonth = String.valueOf(year) + "0" + String.valueOf(month);
            } else {
                yearMonth = String.valueOf(year) + String.valueOf(month);
            }

            // Copies at most four bytes; a shorter tail leaves the remaining mask bytes zero, e.g.
            // six bytes of data copy two mask bytes and the upper 16 bits stay clear.
            System.arraycopy(data, 4, tempByte, 0, Math.min(data.length - 4, tempByte.length));
            int day = Packet.byteArrayToInt_Little(tempByte);

            // each set bit in the mask marks a day that has recordings
            ArrayList<String> days = new ArrayList<>();
            // i runs from 32 down to 1 and bit i stands for day i, so days come out in descending
            // order. Example: mask 0x8002 has bits 15 and 1 set, giving "15" then "01".
            int i = 33;
            while (--i > 0) {
                boolean isLoop = ((day & (1 << i)) != 0);
                if (isLoop) {
                    Log.d("TYUAStream", "i:  " + i);
                    // Days below 10 get a leading zero so every entry is two characters.
                    if (i >= 1 && i < 10) {
                        String day0 = "0" + String.valueOf(i);
                        days.add(day0);
                    } else {
                        days.add(String.valueOf(i));
                    }
                } else {
                    Log.d("TYUAStream", "i:  " + i);
                }
            }
            onDelegateCameraListener.onQueryPlaybackDataSuccessByMonth(year, month, days);
        }

        @Override
        public void onStartChannelCallback(int ret) {
            Log.d(TAG, "onStartChannelCallback ... ret " + ret);
            // Only 2 counts as a successful speak start; any other value clears the deferred talk
            // flag and is forwarded as the failure code.
            if (ret == 2) {
                onDelegateCameraListener.onSpeakSuccessCallback();
            } else {
                isAudioStartTalk = false;
                onDelegateCameraListener.onSpeakFailueCallback(ret);
            }
        }

        @Override
        public void onreceiveFrameDataCallback() {
            Log.d(TAG, "onreceiveFrameDataCallback ... ");
            if (onDelegateCameraListener != null) {
                onDelegateCameraListener.onreceiveFrameDataCallback();
            }
        }

        @Override
        public void receiveFrameDataForMediaCodec(Camera camera, int i, byte[] bytes, int i1, int i2, byte[] bytes1, boolean b, int i3) {
            if (onDelegateCameraListener != null) {
                // Frame data passes through unchanged except that the Camera argument is dropped.
                onDelegateCameraListener.receiveFrameDataForMediaCodec(i, bytes, i1, i2, bytes1, b, i3);
            }
        }
    };


    public TutkCamera() {
        // Library-wide setup runs before the camera is created, and the listener is attached here
        // so that callbacks triggered by a later connect reach mOnTutkCameraListener.
        IOTCAPIs.IOTC_Setup_Session_Alive_Timeout(20);
        MyCamera.init(null, "TY");
        IOTCAPIs.IOTC_WakeUp_Setup_Auto_WakeUp(1);
        mCamera = new MyCamera();
        mCamera.setOnTutkCameraListener(mOnTutkCameraListener);
    }

    @Override
    public String getAPIVersion() {
        return null;
    }

    @Override
    public void init(Object o) {
        // The argument must be a Boolean; another type throws ClassCastException and null throws
        // NullPointerException on unboxing.
        isRunSoft = (boolean) o;
    }

    @Override
    public void connect(String... s) {
        // Expects at least three arguments in the order uid, area code, password; fewer throw
        // ArrayIndexOutOfBoundsException, and any null among them skips connecting without a
        // callback.
        String uid = s[0];
        String areaCode = s[1];
        String password = s[2];
        if (uid != null && areaCode != null && password != null) {
            if (mCamera != null) {
                // The hash of areaCode + "||" + password (area "A" and password "p" give the input
                // "A||p") is both the connect key and the channel start password.
                mPwd = MD5Utils.md5AsBase64(areaCode + "||" + password);
                mCamera.connect(uid, mPwd);
            }
        }

    }

    @Override
    public void connectPlayback() {
        // All four commands go to the live channel; the playback channel itself arrives through
        // onPlaybackEnterSuccess and is started there.
        mCamera.commandPlaybackChannelEnter(mLiveChannelIndex);
        mCamera.commandGetAudioOutFormatWithChannel(mLiveChannelIndex);
        mCamera.commandGetQVGAWithChannel(mLiveChannelIndex);
        mCamera.commandDefinitionQuery(mLiveChannelIndex);
    }

    @Override
    public void createDevice(String uuid, String agetId, String password, boolean isRunSoft) {
        this.isRunSoft = isRunSoft;
        // Reports success at once without contacting any device; only the soft-run flag is kept.
        if (onDelegateCameraListener != null) {
            onDelegateCameraListener.onCreateDeviceSuccess();
        }
    }

    @Override
    public void destroyCamera() {
        // Only drops references; disconnect has to be called before this because it uses mCamera
        // without a null check.
        mVideoView = null;
        mPwd = null;
        onDelegateCameraListener = null;
        mCamera = null;
    }

    @Override
    public void destroyCameraView() {
        mVideoView = null;
    }

    @Override
    public void disconnect() {
        if (mVideoView != null) {
            // The view is detached before the session is closed.
            mVideoView.deattachCamera();
        }
        mCamera.disconnect();
    }


    @Override
    public void generateCameraView(Object view) {
        // The object must implement IMonitor, otherwise the cast throws ClassCastException.
        mVideoView = (IMonitor) view;
    }

    @Override
    public void getVideoClarity() {
        if (mCamera != null) {
            mCamera.commandDefinitionQuery(mLiveChannelIndex);
        }
    }

    @Override
    public void pausePlayBack() {
        if (mCamera != null) {
            // Playback control commands use the live channel index, not the stored playback index.
            mCamera.commandPlaybackPause(mLiveChannelIndex);
        }
    }

    @Override
    public void queryRecordDaysByMonth(int year, int month) {
        Log.d(TAG, "requestPlaybackDayDateByMonth year " + year + " month " + month);
        if (mCamera != null) {
            mCamera.commandQueryPlaybackDataByMonth(mLiveChannelIndex, year, month);
        }
    }

    @Override
    public void queryRecordTimeSliceByDay(int year, int month, int day) {
        Log.d(TAG, "requestPlaybackTimeSliceDataByDay year " + year + " month " + month + " day " + day);
        if (mCamera != null) {
            mCamera.commandQueryPlaybackDataByDay2(mLiveChannelIndex, year, month, day);
        }
    }

    @Override
    public void registorTuyaCameraListener(OnDelegateCameraListener onDelegateCameraListener) {
        this.onDelegateCameraListener = onDelegateCameraListener;
    }

    @Override
    public void resumePlayBack() {
        if (mCamera != null) {
            mCamera.commandPlaybackResume(mLiveChannelIndex);
        }

    }

    @Override
    public void setMute(PLAYMODE liveMode, int mute, Context context) {
        if (mCamera == null) {
            return;
        }
        // A mute value of 1 mutes and any other value unmutes. In playback mode, unmuting also
        // sends a playback mute command, whose device reply only reaches the log callbacks.
        if (liveMode == PLAYMODE.LIVE) {
            if (mute != 1) {
                mCamera.startListening(mLiveChannelIndex, true);
            } else {
                mCamera.stopListening(mLiveChannelIndex);
            }
        } else if (liveMode == PLAYMODE.PLAYBACK) {
            if (mute != 1) {
                mCamera.startListening(mPlaybackChannelIndex, true);
                mCamera.commandPlaybackMute(mLiveChannelIndex, mute == 1);
            } else {
                mCamera.stopListening(mPlaybackChannelIndex);
            }
        }
        if (onDelegateCameraListener != null) {
            // Success is reported after the local calls, without waiting for any device reply.
            onDelegateCameraListener.onMuteOperateSuccess(liveMode, mute);
        }
    }

    @Override
    public int getMute() {
        return 0;
    }

    @Override
    public void setVideoClarity(int clarity) {
        if (mCamera != null) {
            // 4 selects HD and every other value NORMAL, matching the mapping in
            // onDefinitionStatusCallback.
            mCamera.commandDefinitionSetReq(mLiveChannelIndex, clarity == 4 ? OnTutkCameraListener.ORDER_DEFINITION.HD : OnTutkCameraListener.ORDER_DEFINITION.NORMAL);
        }
    }


    @Override
    public void snapshot(Context ctx, String fileName, PLAYMODE playmode) {
        // Each call installs a fresh CameraListener, so only the latest snapshot request's
        // listener receives the completion.
        mCamera.SetCameraListener(new CameraListener() {
            @Override
            public void OnSnapshotComplete() {
                if (onDelegateCameraListener != null) {
                    onDelegateCameraListener.onSnapshotSuccessCallback();
                }
            }
        });
        int channelIndex;
        // Any mode other than LIVE uses the playback index, which is still -1 if playback was
        // never entered.
        if (playmode == PLAYMODE.LIVE) {
            channelIndex = mLiveChannelIndex;
        } else {
            channelIndex = mPlaybackChannelIndex;
        }
        mCamera.setSnapshot(ctx, channelIndex, fileName);

    }

    @Override
    public void startAudioTalk() {
        // Without a playback channel, playback is entered first and the flag makes
        // onChannelStartSuccess repeat this call once that channel is up.
        if (mPlaybackChannelIndex == -1) {
            connectPlayback();
            isAudioStartTalk = true;
            return;
        }
        if (mCamera != null) {
            // startSpeaking runs on a pool thread, off the caller's thread; it targets the live
            // channel.
            UPThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    mCamera.startSpeaking(mLiveChannelIndex);
                }
            });
        }
    }

    @Override
    public void startPlayBack(int startTime, int endTime, int playTime) {
        if (mCamera != null) {
            TimePieceBean bean = new TimePieceBean();
            bean.setStartTime(startTime);
            bean.setPlayTime(playTime);
            bean.setEndTime(endTime);
            // The bean is packed into the 12-byte layout built by transformTimeBean2ByteArray.
            mCamera.commandPlaybackStart2(mLiveChannelIndex, transformTimeBean2ByteArray(bean));
        }
    }

    @Override
    public void startPreview() {
        if (mCamera != null) {
            // Display starts before the view is attached, and attaching is skipped when no view
            // was generated.
            mCamera.startShow(mLiveChannelIndex, false, isRunSoft, false);
            if (mVideoView != null) {
                mVideoView.attachCamera(mCamera, mLiveChannelIndex);
            }
        }

    }

    @Override
    public int startRecordLocalMp4(String path, String fileName, Context ctx) {
        if (mCamera == null) {
            return -1;
        }
        // Path and name are concatenated directly, so the path must end with a separator: "dir/" +
        // "a.mp4" gives "dir/a.mp4".
        String filePath = path + fileName;
        // Returns 0 on success and -1 on failure; the thumbnail path is set only when recording
        // started.
        if (mCamera.startRecording(filePath, true)) {
            mCamera.setThumbnailPath(filePath, ctx);
            return 0;
        } else {
            return -1;
        }

    }

    @Override
    public int startRecordLocalMp4WithoutAudio(String path, String fileName, Context ctx) {
        if (mCamera == null) {
            return -1;
        }
        String filePath = path + fileName;
        if (mCamera.startRecordingWithoutAudio(filePath, false)) {
            mCamera.setThumbnailPath(filePath, ctx);
            return 0;
        }
        return -1;
    }

    @Override
    public int stopAudioTalk() {
        if (mCamera != null) {
            // Success is reported as soon as the stop command is issued.
            mCamera.stopSpeaking(mLiveChannelIndex);
            if (onDelegateCameraListener != null) {
                onDelegateCameraListener.onStopSpeakSuccessCallback();
            }
            return 0;
        } else {
            if (onDelegateCameraListener != null) {
                onDelegateCameraListener.onStopSpeakFailueCallback(-1);
            }
            return -1;
        }
    }

    @Override
    public void stopPlayBack() {
        if (mCamera != null) {
            // Stops the playback channel and reports end to the delegate, but keeps
            // mPlaybackChannelIndex, so a later startAudioTalk does not enter playback again.
            mCamera.stopShow(mPlaybackChannelIndex);
            if (mVideoView != null) {
                mVideoView.deattachCamera();
            }
            if (onDelegateCameraListener != null) {
                onDelegateCameraListener.onPlaybackEnd();
            }
        } else {
            if (onDelegateCameraListener != null) {
                onDelegateCameraListener.onPlaybackEndFail();
            }
        }
    }

    @Override
    public int stopPreview() {
        if (mCamera != null) {
            // Returns 0 once the live display is stopped and the view detached, -1 when there is
            // no camera.
            mCamera.stopShow(mLiveChannelIndex);
            if (mVideoView != null) {
                mVideoView.deattachCamera();
            }
            return 0;
        }
        return -1;
    }

    @Override
    public int stopRecordLocalMp4() {
        if (mCamera != null) {
            // -1 covers both a missing camera and a failed stop.
            if (mCamera.stopRecording()) {
                return 0;
            }
        }
        return -1;
    }

    @Override
    public void unReigstorTuyaCameraLisener() {
        onDelegateCameraListener = null;
    }

    /**
     * Packs three little-endian ints: bytes 0-3 play time, 4-7 start, 8-11 end. A start of
     * 0x01020304 is stored as 04 03 02 01 at offset 4.
     */
    private byte[] transformTimeBean2ByteArray(TimePieceBean bean) {
        byte[] result = new byte[3 * 4];
        byte[] playTime = Packet.intToByteArray_Little(bean.getPlayTime());
        System.arraycopy(playTime, 0, result, 0, playTime.length);
        byte[] startTime = Packet.intToByteArray_Little(bean.getStartTime());
        System.arraycopy(startTime, 0, result, 4, startTime.length);
        byte[] endTime = Packet.intToByteArray_Little(bean.getEndTime());
        System.arraycopy(endTime, 0, result, 8, endTime.length);
        return result;
    }

    final void showPlaybackView() {
        // Any exception from starting display or attaching ends the method without a success or
        // failure callback.
        try {
            mCamera.startShow(mPlaybackChannelIndex, false, isRunSoft, false);
            if (mVideoView != null) {
                // Playback success reaches the delegate only when a view is attached; without one,
                // display starts but nothing is reported.
                mVideoView.attachCamera(mCamera, mPlaybackChannelIndex);
                onDelegateCameraListener.onPlaybackStartSuccess();
            }
        } catch (Exception e) {

        }
    }

}
