package com.tuya.smart.camera.middleware;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.tuya.smart.camera.tuyadeleagte.ICameraP2P;
import com.tuya.smart.camera.tuyadeleagte.OnDelegateCameraListener;
import com.tuya.smart.camera.tuyadeleagte.bean.TimePieceBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in for a network camera reached over the vendors' P2P libraries (a device, not to be had):
 * it accepts a session with the P2P id and password it was given, reports a live stream once the
 * preview starts, records the stream to a file, saves a frame as a PNG, takes talk, mute and clarity, and lists the pieces it has
 * recorded on its card by day. Tests add pieces with {@link #record(String, long, long)}.
 */
public class P2PCameraDevice implements ICameraP2P<Object> {
    /** Recorded pieces by P2P id: start and end, seconds since the epoch. */
    public static final Map<String, List<int[]>> card = new HashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnDelegateCameraListener listener;
    private String p2pId;
    private boolean connected, previewing, talking;
    private FileOutputStream recording;
    private int mute = MUTE;
    private int clarity = HD;

    public static void record(String p2pId, long startMillis, long endMillis) {
        card.computeIfAbsent(p2pId, k -> new ArrayList<>()).add(new int[]{(int) (startMillis / 1000), (int) (endMillis / 1000)});
    }

    private void tell(Runnable r) {
        main.post(() -> {
            if (listener != null) r.run();
        });
    }

    public void init(Object view) {
    }

    public void generateCameraView(Object view) {
    }

    public void createDevice(String id, String did, String p2pKey, boolean isShare) {
        p2pId = id;
        tell(() -> listener.onCreateDeviceSuccess());
    }

    /** params: p2p id, password, local key. A session needs all three. */
    public void connect(String... params) {
        // Success here depends only on there being three arguments and on the first two not being
        // null; no network link is made. The vendors' P2P libraries, by contrast, reach the camera
        // before reporting a session.
        if (params.length >= 3 && params[0] != null && params[1] != null) {
            p2pId = params[0];
            connected = true;
            tell(() -> {
                listener.onSessionStatusChanged(this, 0, 0);
                listener.onChannel0StartSuccess(); // the live channel is open
            });
        } else {
            tell(() -> listener.connectFail("-3", "bad p2p parameters"));
        }
    }

    public void connectPlayback() {
        tell(() -> {
            listener.onSessionStatusChanged(this, 1, connected ? 0 : -1);
            if (connected) listener.onChannel1StartSuccess(); // the playback channel is open
            else listener.onChannelOtherStatus(-1);
        });
    }

    public void registorTuyaCameraListener(OnDelegateCameraListener l) {
        listener = l;
    }

    public void unReigstorTuyaCameraLisener() {
        listener = null;
    }

    public void startPreview() {
        if (!connected) {
            tell(() -> listener.onPreviewFail(-1));
            return;
        }
        previewing = true;
        tell(() -> {
            listener.onPreviewSuccess();
            listener.onDefinitionStatusCallback(true, clarity);
            listener.onreceiveFrameDataCallback();
        });
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public void setMute(PLAYMODE mode, int isMute, Context context) {
        mute = isMute;
        tell(() -> listener.onMuteOperateSuccess(mode, isMute));
    }

    public int stopPreview() {
        previewing = false;
        tell(() -> listener.onStopPreviewSuccess());
        return 0;
    }

    /** Records the stream to the folder and file the app names (joined as given, as the app's P2P clients do). */
    public int startRecordLocalMp4(String path, String fileName, Context context) {
        if (!previewing) return -1;
        try {
            // The file gets two text lines naming the P2P id, written at start and stop, not the
            // MP4 video the vendors' libraries record.
            File file = new File(path + fileName);
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            recording = new FileOutputStream(file);
            recording.write(("stream of " + p2pId + "\n").getBytes("UTF-8"));
            return 0;
        } catch (Exception e) {
            recording = null;
            return -1;
        }
    }

    public int stopRecordLocalMp4() {
        if (recording == null) return -1;
        try {
            recording.write(("end of " + p2pId + "\n").getBytes("UTF-8"));
            recording.close();
            return 0;
        } catch (Exception e) {
            return -1;
        } finally {
            recording = null;
        }
    }

    public int startRecordLocalMp4WithoutAudio(String path, String fileName, Context context) {
        return startRecordLocalMp4(path, fileName, context);
    }

    public void disconnect() {
        connected = previewing = false;
    }

    public void destroyCamera() {
        disconnect();
        listener = null;
    }

    public void destroyCameraView() {
    }

    public String getAPIVersion() {
        return "stand-in";
    }

    public void startPlayBack(int startTime, int endTime, int playTime) {
        boolean found = false;
        for (int[] piece : card.getOrDefault(p2pId, new ArrayList<>()))
            if (playTime >= piece[0] && playTime <= piece[1]) found = true;
        if (found) tell(() -> listener.onPlaybackStartSuccess());
        else tell(() -> listener.onPlaybackStartFail(p2pId, "no record at this time"));
    }

    public void startAudioTalk() {
        talking = connected;
        tell(() -> {
            if (talking) listener.onSpeakSuccessCallback();
            else listener.onSpeakFailueCallback(-1);
        });
    }

    public int stopAudioTalk() {
        talking = false;
        tell(() -> listener.onStopSpeakSuccessCallback());
        return 0;
    }

    public void pausePlayBack() {
        tell(() -> listener.onPlaybackPauseSuccess());
    }

    public void resumePlayBack() {
        tell(() -> listener.onPlaybackResumeSuccess());
    }

    public void stopPlayBack() {
        tell(() -> listener.onPlaybackEnd());
    }

    public void getVideoClarity() {
        tell(() -> listener.onDefinitionStatusCallback(true, clarity));
    }

    public void setVideoClarity(int mode) {
        clarity = mode;
        tell(() -> listener.onDefinitionStatusCallback(true, clarity));
    }

    private static Calendar day(int[] piece) {
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        c.setTimeInMillis(piece[0] * 1000L);
        return c;
    }

    /** The days of a month (as "dd") on which the card holds a piece; year first, as the app and the P2P clients pass them. */
    public void queryRecordDaysByMonth(int year, int month) {
        List<String> days = new ArrayList<>();
        for (int[] piece : card.getOrDefault(p2pId, new ArrayList<>())) {
            Calendar c = day(piece);
            String d = String.format("%02d", c.get(Calendar.DAY_OF_MONTH));
            if (c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) + 1 == month && !days.contains(d)) days.add(d);
        }
        tell(() -> listener.onQueryPlaybackDataSuccessByMonth(year, month, days));
    }

    public void queryRecordTimeSliceByDay(int year, int month, int dayOfMonth) {
        List<TimePieceBean> pieces = new ArrayList<>();
        for (int[] piece : card.getOrDefault(p2pId, new ArrayList<>())) {
            Calendar c = day(piece);
            if (c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) + 1 == month && c.get(Calendar.DAY_OF_MONTH) == dayOfMonth) {
                TimePieceBean bean = new TimePieceBean();
                bean.setStartTime(piece[0]);
                bean.setEndTime(piece[1]);
                bean.setPlayTime(piece[1] - piece[0]);
                pieces.add(bean);
            }
        }
        String key = year + String.format("%02d%02d", month, dayOfMonth);
        tell(() -> listener.onQueryPlaybackDataSuccessByDay(key, pieces));
    }

    /** Saves the current frame (a plain picture: this camera has no lens) as a PNG at the path. */
    public void snapshot(Context context, String path, PLAYMODE mode) {
        boolean ok = previewing;
        if (ok) {
            Bitmap frame = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.DKGRAY);
            File file = new File(path);
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                ok = frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                ok = false;
            }
        }
        final boolean saved = ok;
        tell(() -> {
            if (saved) listener.onSnapshotSuccessCallback();
            else listener.onSnapshotFailCallback();
        });
    }

    public int getMute() {
        return mute;
    }
}
