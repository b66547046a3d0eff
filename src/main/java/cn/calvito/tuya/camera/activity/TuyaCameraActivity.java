/*
 * Shows and controls one network camera: it opens a peer-to-peer session, renders live video or
 * recorded playback into a monitor view, and offers recording, snapshots, talk-back, mute, clarity
 * and pan/tilt commands. The SDK reports progress through the listener methods implemented here.
 * Those callbacks, a recording worker thread and several click listeners post numbered messages to
 * one main-thread Handler, which makes most of the view changes. Playback follows a chain: a month
 * query fills dayRecordMap, the first day with records is queried, its pieces land in pieceMap,
 * and handler message 5 starts playback and fills the time bar. Mode, recording, reconnect and
 * selected-piece fields are shared by all these paths, so the order in which callbacks arrive
 * decides what the screen shows.
 */
package cn.calvito.tuya.camera.activity;

import com.afollestad.materialdialogs.MaterialDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.tools.ToastUtil;
import cn.calvito.tuya.camera.DrawableIds;
import cn.calvito.tuya.camera.LayoutIds;
import cn.calvito.tuya.camera.StringRes2;
import cn.calvito.tuya.camera.ViewIds;
import cn.calvito.tuya.camera.adapter.StringListAdapter;
import cn.calvito.tuya.camera.fragment.PlayBackFragment;
import cn.calvito.tuya.camera.fragment.PlayFragment;
import cn.calvito.tuya.camera.utils.MyTuyaCameraUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.camera.middleware.ITuyaSmartCamera;
import com.tuya.smart.camera.middleware.TuyaSmartCameraFactory;
import com.tuya.smart.camera.middleware.view.TuyaMonitorView;
import com.tuya.smart.camera.tuyadeleagte.ICameraP2P;
import com.tuya.smart.camera.tuyadeleagte.OnDelegateCameraListener;
import com.tuya.smart.camera.tuyadeleagte.bean.TimePieceBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timerulers.yongxiang.com.timerulerslib.views.OnBarMoveListener;
import timerulers.yongxiang.com.timerulerslib.views.OnBarScaledListener;
import timerulers.yongxiang.com.timerulerslib.views.RecordSegment;
import timerulers.yongxiang.com.timerulerslib.views.TimebarView;

/**
 * 摄像头的设备的控制
 */
public class TuyaCameraActivity extends AppCompatActivity implements OnDelegateCameraListener {

    /**
     * 当天0点0分0秒的时间戳
     */
    public static long getDayStartMillis(long time) {
        // Works in the default time zone: the date of time is kept and hour, minute and second are
        // set to zero, so an input at 14:35:20 gives 00:00:00 of that same day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Stays false in this class; the same value goes to createDevice in initCamera and to
     * createVideoView in onCreate.
     */
    private boolean useTls;
    /**
     * Passed both to the camera factory in initCamera and to monitorView.createVideoView, so view
     * and camera are built with the same value.
     */
    private int cameraType = 1;

    /**
     * Read from the intent extras "p2pId", "p2pWd" and "localKey" in onCreate; initCamera passes
     * them to both createDevice and connect, so they must be set before it runs.
     */
    private String p2pId;
    private String p2pPassword;
    private String localKey;
    /**
     * Read from the "device_id" extra; used for the device instance that publishes pan/tilt data
     * points, for the DeviceBean lookups, and passed on to the alerts and settings screens.
     */
    String deviceId;
    ITuyaDevice device;
    private TuyaMonitorView monitorView;
    ITuyaSmartCamera camera;

    // 录制
    boolean recording;
    /**
     * Seconds shown by the recording timer; handler message 1 resets it to 0 and each message 3
     * tick adds one.
     */
    long recordSeconds;
    View recordIndicator;
    TextView timeText;
    PopupWindow recordPopup;
    /**
     * Written by the recording worker thread; stays null below API 19, and in that case null is
     * passed to startRecordLocalMp4 and printed in the start toast.
     */
    String recordDir;
    /**
     * Path of the latest snapshot request, read later by onSnapshotSuccessCallback for its toast;
     * null below API 19.
     */
    String snapshotPath;

    // 播放
    boolean playbackRunning = false;
    /**
     * True while live preview is meant to run; onResume restarts preview only when it is set, and
     * the live play/pause item flips it.
     */
    boolean living = false;
    /**
     * Set by handler message 8 after a connect failure; a status-text click consumes it to tear
     * down and rebuild the camera, and clicks without it only log.
     */
    boolean needReconnect;
    /**
     * Set when a reconnect happens in playback mode, so onChannel0StartSuccess opens only the
     * playback channel and onChannel1StartSuccess resumes the selected piece instead of starting
     * live preview. Cleared there, or when the live tab is selected.
     */
    boolean playbackPending;
    /**
     * Time of the last status-text click, compared against the next one to drop retries less than
     * 2000 ms apart.
     */
    long lastClickTime;

    /**
     * 标清/高清
     */
    TextView qualityButton;
    /**
     * Last clarity reported by onDefinitionStatusCallback; 4 is labelled 高清 and any other value
     * 标清, and the quality button asks for the opposite.
     */
    int definition;
    /**
     * 静音按钮
     */
    private ImageView muteButton;
    /**
     * 预览/回放是否静音
     */
    int liveMute = 1;
    /**
     * Each mode keeps its own value so the mute button toggles the stream being shown; both change
     * only when onMuteOperateSuccess reports them.
     */
    int playbackMute = 1;
    /**
     * Changed only by the speak success callbacks, not by the talk click, so a start that fails
     * leaves it false.
     */
    boolean talking = false;
    private boolean speakerOn = true;
    /**
     * 当前播放的模式
     */
    ICameraP2P.PLAYMODE playMode = ICameraP2P.PLAYMODE.LIVE;
    private TextView deviceNameText;
    /**
     * 加载中
     */
    View loadingPanel;
    /**
     * 播放区域
     */
    View playerContainer;
    private ViewPager viewPager;
    String[] tabTitles = new String[]{"预览", "回放"};
    List<Fragment> fragments;
    private CameraPagerAdapter pagerAdapter;
    PlayFragment liveFragment;
    PlayBackFragment playbackFragment;

    /**
     * 回放的变量
     */
    TimebarView timeBar;

    /**
     * Piece played in playback mode, with times in seconds. Message 5 replaces it with the day's
     * first piece and time-bar drags rewrite its start, end and play times; onChannel1StartSuccess
     * and onResume use it only when its end time is above 0.
     */
    TimePieceBean selectedPiece;
    View playbackMask;
    TextView statusText;
    TextView zoomText;
    /**
     * Month key of six digits, a four-digit year followed by a zero-padded month, which the dialog
     * parses with substring(0, 4) and substring(4). It is null until the first query, which
     * onPageSelected uses to start that query, and each month reply overwrites it.
     */
    String currentMonth;
    /**
     * Month of the first current-month query; the dialog's next arrow refuses keys numerically
     * above it, which works because year-then-month digits compare in calendar order.
     */
    String latestMonth;
    /**
     * Hint views of the most recently built day dialog; handler message 9 updates them when set,
     * even after that dialog is dismissed.
     */
    View emptyView;

    Dialog dayPickerDialog;
    TextView dialogHintText;
    Handler handler;

    /**
     * Maps a month key to its day strings with recordings. A missing key means the month has not
     * been answered; an empty list means it was answered with no days. Both maps are created in
     * onCreate.
     */
    protected Map<String, List<String>> dayRecordMap;
    /**
     * Maps the day string the SDK reports to that day's pieces; message 5 reads the entry named by
     * its obj.
     */
    protected Map<String, List<TimePieceBean>> pieceMap;
    private AdapterView.OnItemClickListener liveItemListener;
    private AdapterView.OnItemClickListener playbackItemListener;
    StringListAdapter dayAdapter;


    View ptzPanel;
    /**
     * 115 dp in pixels; getDirection uses it as the intercept of the second diagonal y =
     * centerOffset - x, so the four triangles are equal only on a square pad of that size.
     */
    float centerOffset;
    /**
     * Labels indexed by the time bar's scale mode; the zoom click only chooses modes 1 to 3.
     */
    String[] zoomUnits = new String[]{
            "", "min", "hour", "day"
    };
    private TabLayout tabLayout;

    /**
     * 当前是什么方向
     *
     * @param curX
     * @param curY
     * @return
     */
    final String getDirection(float curX, float curY) {// 原点是左上
        // The pad is cut by its two diagonals, y = x and y = centerOffset - x, with the origin at
        // top left. With centerOffset 300, a touch at (50, 150) gives deltaY 250; 150 > 50 and 150
        // < 250, so it lands in the left triangle and "6" is returned. The codes run "0", "2",
        // "4", "6" clockwise from up, and a point exactly on a diagonal matches no branch and
        // keeps "0".
        float deltaY = (-curX) + centerOffset;

        String result = "0";

        // 以两条对角线把区域分成上下左右四块
        if (curY < curX && curY < deltaY) {
            Logger2.error("上");
            result = "0";
        } else if (curY > curX && curY > deltaY) {
            Logger2.error("下");
            result = "4";
        } else if (curY > curX && curY < deltaY) {
            Logger2.error("左");
            result = "6";
        } else if (curY < curX && curY > deltaY) {
            Logger2.error("右");
            result = "2";
        }

        return result;
    }

    /**
     * 搜索本月
     */
    final void queryCurrentMonthRecords() {
        // Calendar.MONTH counts from zero, hence the +1. Both month fields are set to the present
        // month before the query; the reply comes through onQueryPlaybackDataSuccessByMonth, which
        // stores the days and requests the first day's pieces.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        Logger2.error(String.format("获取到的年月 %s %s", year, month));
        currentMonth = String.valueOf(year) + String.format("%02d", month);
        latestMonth = currentMonth;
        camera.queryRecordDaysByMonth(year, month);
    }

    /**
     * 回放
     *
     * @param piece
     */
    private void startPlaybackPiece(TimePieceBean piece) {
        // Piece times are seconds; they are scaled to milliseconds only for the log lines, and
        // startPlayBack gets the raw seconds. Success arrives through onPlaybackStartSuccess,
        // which shows the time bar through message 7.
        long start = piece.getStartTime() * 1000L;
        long end = piece.getEndTime() * 1000L;
        long play = piece.getPlayTime() * 1000L;
        Logger2.error("回放 start " + TuyaUtil.formatDate(start, "yyyy-MM-dd HH:mm:ss"));
        Logger2.error("回放 end " + TuyaUtil.formatDate(end, "yyyy-MM-dd HH:mm:ss"));
        Logger2.error("回放 play " + TuyaUtil.formatDate(play, "yyyy-MM-dd HH:mm:ss"));
        camera.startPlayBack(piece.getStartTime(), piece.getEndTime(), piece.getPlayTime());
    }

    private void sendPtzCommand(String direction) {
        // Publishes the code from getDirection under data point "119"; the outcome only goes to
        // the log, so a failed publish shows nothing on screen.
        Map<String, Object> map = new HashMap<>();
        map.put("119", direction);
        String payload = JSONObject.toJSONString(map);

        device.publishDps(payload, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                Logger2.error("转向 " + error);
            }

            @Override
            public void onSuccess() {
                Logger2.error("转向  ok");
            }
        });

    }

    /**
     * 日期选择器
     */
    final void showDayPickerDialog() {

        // A new dialog is built on each call, and the emptyView, dialogHintText and dayAdapter
        // fields are pointed at its views so later month replies through message 9 update this
        // latest dialog.
        dayPickerDialog = new Dialog(this, StringRes2.stringHint);
        View rootView = LayoutInflater.from(this).inflate(LayoutIds.dialog_day_picker, null);

        emptyView = rootView.findViewById(ViewIds.hint_layout);
        dialogHintText = (TextView) rootView.findViewById(ViewIds.hint_text);

        final TextView dateText = (TextView) rootView.findViewById(ViewIds.month_text);
        dateText.setText(currentMonth);


        GridView dayGrid = (GridView) rootView.findViewById(ViewIds.day_grid);
        dayAdapter = new StringListAdapter(getApplicationContext());
        List<String> monthDays = dayRecordMap.get(currentMonth);
        if (monthDays == null) {
            monthDays = new ArrayList<>();
        }
        dayAdapter.setItems(monthDays);
        dayGrid.setAdapter(dayAdapter);
        // A month whose query has not answered, or failed, is shown as having no records.
        if (monthDays.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            dialogHintText.setText("无记录，点击重新查询");
        } else {
            emptyView.setVisibility(View.GONE);
        }

        dayPickerDialog.setContentView(rootView);

        // These arrows are looked up in the dialog's own view tree, so they are separate from the
        // activity's pan/tilt left and right buttons that share the same ids.
        rootView.findViewById(ViewIds.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one month: from a key ending in 01, month becomes 0 and wraps to 12
                // of the previous year. A month not yet in the map closes the dialog and starts a
                // query; the reply overwrites currentMonth, and reopening the dialog shows it.
                int year = Integer.valueOf(currentMonth.substring(0, 4));
                int month = Integer.valueOf(currentMonth.substring(4)) - 1;
                if (month <= 0) {
                    year--;
                    month = 12;
                }

                String queryMonth = String.valueOf(year) + String.format("%02d", month);

                if (dayRecordMap.get(queryMonth) == null) {
                    camera.queryRecordDaysByMonth(year, month);
                    dayPickerDialog.dismiss();
                    ToastUtil.showCenteredToast("正在查询..." + queryMonth);
                    return;
                }

                currentMonth = queryMonth;
                dateText.setText(currentMonth);
                dayAdapter.setItems(dayRecordMap.get(queryMonth));

                if (dayRecordMap.get(queryMonth).size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    dialogHintText.setText("无记录，点击重新查询");
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
        rootView.findViewById(ViewIds.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps forward one month; month 12 + 1 wraps to 1 of the next year, then the same
                // cached-or-query rule as the back arrow applies.
                int year = Integer.valueOf(currentMonth.substring(0, 4));
                int month = Integer.valueOf(currentMonth.substring(4)) + 1;
                if (month > 12) {
                    month = 1;
                    year++;
                }

                String queryMonth = String.valueOf(year) + String.format("%02d", month);

                // Months after latestMonth are refused before any query is made.
                if (Integer.valueOf(queryMonth) > Integer.valueOf(latestMonth)) {
                    ToastUtil.showCenteredToast(queryMonth + "无记录");
                    return;
                }

                if (dayRecordMap.get(queryMonth) == null) {
                    camera.queryRecordDaysByMonth(year, month);
                    dayPickerDialog.dismiss();
                    ToastUtil.showCenteredToast("正在查询..." + queryMonth);
                    return;
                }

                currentMonth = queryMonth;
                dateText.setText(currentMonth);
                dayAdapter.setItems(dayRecordMap.get(queryMonth));
                if (dayRecordMap.get(queryMonth).size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    dialogHintText.setText("无记录，点击重新查询");
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });

        dialogHintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-queries the month on display; the hint reads 加载中 until message 9 replaces it.
                int year = Integer.valueOf(currentMonth.substring(0, 4));
                int month = Integer.valueOf(currentMonth.substring(4));
                camera.queryRecordDaysByMonth(year, month);
                dialogHintText.setText("加载中");
            }
        });


        // set the dialog size
        getWindowManager().getDefaultDisplay();
        // The dialog window is fixed at 300 by 200 dp and centered.
        WindowManager.LayoutParams params = dayPickerDialog.getWindow().getAttributes();
        params.width = TuyaUtil.dip2px(getBaseContext(), 300);
        params.height = TuyaUtil.dip2px(getBaseContext(), 200);
        dayPickerDialog.getWindow().setAttributes(params);
        dayPickerDialog.getWindow().setGravity(Gravity.CENTER);

        dayPickerDialog.show();

        // A day tap asks for that day's time slices and closes the dialog; playback starts later
        // in handler message 5 once onQueryPlaybackDataSuccessByDay delivers them. The adapter's
        // day strings are parsed as integers.
        dayGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                int year = Integer.valueOf(currentMonth.substring(0, 4));
                int month = Integer.valueOf(currentMonth.substring(4));
                camera.queryRecordTimeSliceByDay(year, month, Integer.valueOf(dayAdapter.getItem(position).toString()));
                statusText.setText("正在加载...");
                dayPickerDialog.dismiss();

            }
        });
    }

    /**
     * 开启/关闭录制
     */
    final void toggleRecording() {

        // Stopping runs on the calling thread: message 4 stops the timer and hides the indicator,
        // the flag is cleared before stopRecordLocalMp4 so a throw still leaves recording off, and
        // only a return code of 0 counts as success.
        if (recording) {
            recordIndicator.setVisibility(View.VISIBLE);
            handler.sendEmptyMessage(4);
            recording = false;
            boolean result = false;
            try {
                int isok = camera.stopRecordLocalMp4();
                Logger2.error("stopRecordLocalMp4 结果 = " + isok);
                result = (isok == 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(this, result ? "录制结束" : "录制结束失败", Toast.LENGTH_SHORT).show();


            // Index 3 of the live grid and index 1 of the playback grid are the record items, the
            // same positions the item listeners route to toggleRecording.
            liveFragment.adapter.iconIds.set(3, DrawableIds.ic_record);
            liveFragment.adapter.notifyDataSetChanged();

            playbackFragment.adapter.iconIds.set(1, DrawableIds.ic_record);
            playbackFragment.adapter.notifyDataSetChanged();
            return;
        }

        // The popup takes no touches and stays up while the start runs on a worker thread; handler
        // message 1 or 2 dismisses it.
        View popupView = LayoutInflater.from(this).inflate(LayoutIds.popup_recording, null);
        recordPopup = new PopupWindow(popupView);
        recordPopup.setWidth(TuyaUtil.dip2px(getBaseContext(), 140));
        recordPopup.setHeight(TuyaUtil.dip2px(getBaseContext(), 60));
        recordPopup.setOutsideTouchable(false);
        recordPopup.setTouchable(false);

        recordPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);

        // startRecordLocalMp4 runs off the main thread; recording is cleared first so an exception
        // leaves it false, and the outcome reaches the views only through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String FPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Camera";
                    File destDir = new File(FPATH);
                    if (!destDir.exists()) {
                        Logger2.error("文件夹不存在");
                        try {
                            destDir.mkdirs();
                        } catch (Exception e) {
                            Logger2.error("创建文件异常：" + e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        Logger2.error("文件夹已存在");
                    }

                    recordDir = null;
                    if (Build.VERSION.SDK_INT >= 19) {
                        recordDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Camera/";
                    }
                    String fileName = System.currentTimeMillis() + ".mp4";


                    recording = false;
                    int result = camera.startRecordLocalMp4(recordDir, fileName, TuyaCameraActivity.this);
                    Logger2.error("开始录制结果 " + result);

                    // A return code of 0 means started and leads to message 1; any other value
                    // leads to message 2.
                    recording = result == 0;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (recording) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    /**
     * 拍照
     */
    final void takeSnapshot() {
        // Runs on the calling thread; the outcome returns through onSnapshotSuccessCallback or
        // onSnapshotFailCallback. A failing mkdirs is only logged, and the current playMode is
        // passed along with the path.
        String FPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Camera";
        File destDir = new File(FPATH);
        if (!destDir.exists()) {
            Logger2.error("文件夹不存在");
            try {
                destDir.mkdirs();
            } catch (Exception e) {
                Logger2.error("创建文件异常：" + e.getMessage());
                e.printStackTrace();
            }
        } else {
            Logger2.error("文件夹已存在");
        }

        snapshotPath = null;
        if (Build.VERSION.SDK_INT >= 19) {
            // 文件名
            String fileName = System.currentTimeMillis() + ".png";
            snapshotPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Camera/" + fileName;
        }

        try {
            camera.snapshot(snapshotPath, getBaseContext(), playMode);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    final void stopPtz() {
        // Publishes true under data point "116", the same payload each arrow button sends on
        // finger up; onCreate also treats the presence of "116" in the device's data points as
        // pan/tilt support.
        Map<String, Object> map = new HashMap<>();
        map.put("116", true);
        String payload = JSONObject.toJSONString(map);

        device.publishDps(payload, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                Logger2.error("停止 " + error);
            }

            @Override
            public void onSuccess() {
                Logger2.error("停止 ok");
            }
        });

    }

    //创建连接
    final void initCamera() {

        // The device is created, this activity registered as listener and the video view bound
        // before connect starts, so the channel callbacks below reach this activity. A camera made
        // earlier is unregistered, disconnected and destroyed first by the retry click, as
        // onDestroy does.
        camera = TuyaSmartCameraFactory.generateTuyaSmartCamera(cameraType);
        camera.createDevice(p2pId, p2pPassword, localKey, useTls);
        camera.registorOnDelegateCameraListener(this);
        camera.generateCameraView(monitorView.createdView());
        //开启p2p连接
        camera.connect(p2pId, p2pPassword, localKey);
    }

    @Override
    public void connectFail(String errorCode, String errorMsg) {
        Log.d("TuyaCameraActivity", "p2p通道构建失败 ： errorCode" + errorCode + "errorMsg " + errorMsg);
        // Moves the error to the main thread through message 8, which shows a retry prompt and
        // sets needReconnect.
        final Message m = handler.obtainMessage();
        m.what = 8;
        m.obj = errorCode;
        handler.sendMessage(m);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 999 is the settings screen opened from the settings button; result 2 from it
        // closes this screen and then calls getDeviceList on the shared camera util.
        if (resultCode == 2 && requestCode == 999) {
            finish();
            MyTuyaCameraUtil.getInstance(this).getDeviceList();
        }
    }

    @Override
    public void onChannel0StartSuccess() {
        Log.d("TuyaCameraActivity", "live 通道建立");
        // During a playback reconnect the live channel is only a step towards the playback
        // channel, so preview is not started. Otherwise preview starts, clarity is requested
        // (answered by onDefinitionStatusCallback) and the playback channel is opened in advance.
        if (playbackPending) {
            camera.connectPlayback();
            Log.d("TuyaCameraActivity", "live 通道建立 only  connectPlayback");
        } else {
            playMode = ICameraP2P.PLAYMODE.LIVE;

            camera.startPreview();
            living = true;
            camera.getVideoClarity();

            camera.connectPlayback();
        }


    }

    @Override
    public void onChannel1StartSuccess() {
        Log.d("TuyaCameraActivity", "playback 通道建立");
        // Acts only when a playback reconnect is pending: preview is stopped, the flag cleared,
        // and the stored piece plays if its end time is above 0; otherwise records are fetched
        // again starting from the present month.
        if (playbackPending) {
            camera.stopPreview();
            playbackPending = false;

            if (selectedPiece != null && selectedPiece.getEndTime() > 0) {

                Logger2.error("回放 startPlayBack");
                startPlaybackPiece(selectedPiece);
            } else {
                Logger2.error("没有播放记录，重新获取");
                queryCurrentMonthRecords();
            }
        }
    }

    @Override
    public void onChannelOtherStatus(int errorCode) {
        Log.d("TuyaCameraActivity", "onChannelOtherStatus errorCode " + errorCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_tuya_camera);

        findViewById(ViewIds.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        statusText = (TextView) findViewById(ViewIds.status_text);
        /**
         * 加载异常后点击重连
         */
        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text changes to 正在加载... before the time check, so even a dropped click shows
                // it. Each dropped click still moves lastClickTime, so taps must pause 2000 ms to
                // count.
                statusText.setText("正在加载...");

                long current = System.currentTimeMillis();
                Logger2.error("更改时间 " + (current - lastClickTime));
                if ((current - lastClickTime) < 2000) {
                    Logger2.error("点击时间太接近");
                    lastClickTime = current;
                    return;
                }

                lastClickTime = current;

                // Teardown follows onDestroy: unregister, disconnect, destroy the factory's
                // camera, then initCamera builds a new one. In playback mode playbackPending makes
                // the channel callbacks return to playback instead of live.
                if (needReconnect) {
                    needReconnect = false;
                    if (camera != null) {
                        // 用完摄像机后，一定要注销
                        camera.unRegistorOnDelegateCameraListener();
                        try {
                            camera.disconnect();
                        } catch (Exception el) {
                            el.printStackTrace();
                            Logger2.error("camera.disconnect(); 空指针");
                        }
                        TuyaSmartCameraFactory.onDestroyTuyaSmartCamera();
                    }

                    initCamera();
                    if (playMode == ICameraP2P.PLAYMODE.PLAYBACK) {
                        playbackPending = true;
                    }
                    return;
                }
                Logger2.error("已处理，报错后再继续");
            }
        });

        zoomText = (TextView) findViewById(ViewIds.zoom_text);
        findViewById(ViewIds.zoom_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles the scale downwards 3, 2, 1, then back to 3: from mode 1, newScale 0
                // wraps to 3 and the label becomes zoomUnits[3].
                int currentScale = timeBar.getScaleMode();
                int newScale = (currentScale - 1);
                if (newScale <= 0) {
                    newScale = 3;
                }
                zoomText.setText(zoomUnits[newScale]);
                timeBar.setScaleMode(newScale);
            }
        });

        recordIndicator = findViewById(ViewIds.record_indicator);
        timeText = (TextView) findViewById(ViewIds.record_time);

        playbackMask = findViewById(ViewIds.playback_mask);
        timeBar = (TimebarView) findViewById(ViewIds.time_bar);
        timeBar.setOnBarMoveListener(new OnBarMoveListener() {
            @Override
            public void onBarMove(long startTime, long endTime, long currentTime) {
                // Times arrive in milliseconds and are stored in seconds in selectedPiece;
                // currentTime -1 means no recording at that spot, which only raises a toast and is
                // still stored.
                if (currentTime == -1) {
                    Toast.makeText(getBaseContext(), "当前时刻没有录像", Toast.LENGTH_SHORT).show();
                }
                Log.d("TuyaCameraActivity", "时间() onBarMove " + TuyaUtil.formatDate(currentTime, "yyyy-MM-dd HH:mm:ss"));
                selectedPiece.setStartTime((int) (startTime / 1000));
                selectedPiece.setEndTime((int) (endTime / 1000));
                selectedPiece.setPlayTime((int) (currentTime / 1000));
            }

            @Override
            public void onBarMoveFinish(long startTime, long endTime, long currentTime) {

                // Playback restarts from the dropped time; the bar stays still until message 7,
                // sent after onPlaybackStartSuccess, starts it again.
                Log.d("TuyaCameraActivity", "时间() OnBarMoveFinish" + TuyaUtil.formatDate(currentTime, "yyyy-MM-dd HH:mm:ss"));
                selectedPiece.setStartTime((int) (startTime / 1000));
                selectedPiece.setEndTime((int) (endTime / 1000));
                selectedPiece.setPlayTime((int) (currentTime / 1000));
                // 关闭预览
                camera.stopPreview();
                startPlaybackPiece(selectedPiece);
                timeBar.stopMove();
            }


        });
        timeBar.setOnBarScaledListener(new OnBarScaledListener() {


            @Override
            public void onOnBarScaledMode(int scaleType) {
                Log.d("TuyaCameraActivity", "时间 onOnBarScaledMode()" + scaleType);
            }

            @Override
            public void onBarScaled(long startTime, long endTime, long currentTime) {
                Log.d("TuyaCameraActivity", "时间() onBarScaled" + TuyaUtil.formatDate(currentTime, "yyyy-MM-dd HH:mm:ss"));
            }

            @Override
            public void onBarScaleFinish(long time1, long time2, long time3) {
                Log.d("TuyaCameraActivity", " 时间 onBarScaleFinish()");
            }


        });
        timeBar.setMoveEnabled(true);

        // The activity's hint_layout covers the player while loading or after an error; the day
        // dialog's emptyView has the same id but sits in another view tree.
        loadingPanel = findViewById(ViewIds.hint_layout);
        selectedPiece = new TimePieceBean();


        muteButton = (ImageView) findViewById(ViewIds.mute);
        qualityButton = (TextView) findViewById(ViewIds.quality);

        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is the opposite of the stored one for the current mode; the stored
                // value and icon change only in onMuteOperateSuccess, so a failed call changes
                // neither.
                int mute = 1;
                if (ICameraP2P.PLAYMODE.LIVE == playMode) {
                    mute = liveMute == 1 ? 0 : 1;
                } else {
                    mute = playbackMute == 1 ? 0 : 1;
                }
                camera.setMute(playMode, mute, getApplicationContext());
            }
        });

        qualityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for 4 unless 4 is current, then for 2; the label changes only when
                // onDefinitionStatusCallback reports the new value.
                boolean isHigh = definition != 4;
                camera.setVideoClarity(isHigh ? 4 : 2);
            }
        });

        findViewById(ViewIds.fullscreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the top bar, requests sensor landscape, and sizes the player to the
                // display size minus 20 dp of height.
                findViewById(ViewIds.top_bar).setVisibility(View.GONE);
                findViewById(ViewIds.exit_fullscreen).setVisibility(View.VISIBLE);
                findViewById(ViewIds.fullscreen).setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                int width = wm.getDefaultDisplay().getWidth();
                int height = wm.getDefaultDisplay().getHeight();

                height = height - TuyaUtil.dip2px(getBaseContext(), 20);

                playerContainer.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            }
        });

        findViewById(ViewIds.exit_fullscreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back to portrait with a 16:9 player: a width of 1080 px gives 1080 * 9 / 16 =
                // 607 px, integer division dropping the half.
                findViewById(ViewIds.top_bar).setVisibility(View.VISIBLE);
                findViewById(ViewIds.exit_fullscreen).setVisibility(View.GONE);
                findViewById(ViewIds.fullscreen).setVisibility(View.VISIBLE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                int width = wm.getDefaultDisplay().getWidth();
                int height = width * 9 / 16;

                playerContainer.setLayoutParams(new LinearLayout.LayoutParams(width, height));

            }
        });
        deviceNameText = (TextView) findViewById(ViewIds.device_name);

        // Built in onCreate with the default constructor, so messages run on the main thread.
        // Codes: 1 recording started, 2 recording failed, 3 timer tick, 4 recording stopped, 5 day
        // pieces ready, 6 video frames arriving, 7 playback started, 8 connect failed, 9 month
        // days ready. Only 2 and 4 break out and reach the icon reset after the switch; the others
        // return.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:// 录制开启
                        recordPopup.dismiss();
                        recordIndicator.setVisibility(View.VISIBLE);
                        // Starts the timer loop by sending message 3 at once; returning skips the
                        // icon reset after the switch, so both record icons keep the recording
                        // picture.
                        recordSeconds = 0;
                        Toast.makeText(TuyaCameraActivity.this, "录像开始,视频将保存在\n" + recordDir, Toast.LENGTH_SHORT).show();

                        liveFragment.adapter.iconIds.set(3, DrawableIds.ic_recording);
                        liveFragment.adapter.notifyDataSetChanged();

                        playbackFragment.adapter.iconIds.set(1, DrawableIds.ic_recording);
                        playbackFragment.adapter.notifyDataSetChanged();
                        this.sendEmptyMessage(3);
                        return;
                    case 2://录制失败
                        recordPopup.dismiss();
                        Toast.makeText(TuyaCameraActivity.this, "录像失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:// 录像计时

                        // Each tick hides the playback mask; message 4 shows it again when the
                        // mode is playback.
                        if (playbackMask.getVisibility() == View.VISIBLE) {
                            playbackMask.setVisibility(View.GONE);
                        }

                        // For recordSeconds 3725: h = 1, m = (3725 - 3600) / 60 = 2, s = 5, shown
                        // as 01:02:05. The message re-posts itself every 1000 ms until message 4
                        // removes it.
                        recordSeconds++;
                        int h = (int) (recordSeconds / 60 / 60);
                        int m = (int) ((recordSeconds - h * 60 * 60) / 60);
                        int s = (int) (recordSeconds % 60);
                        String text = String.format("%02d:%02d:%02d", h, m, s);
                        timeText.setText(text);
                        this.sendEmptyMessageDelayed(3, 1000);

                        return;
                    case 4:// 结束录制

                        if (playMode == ICameraP2P.PLAYMODE.PLAYBACK) {
                            if (playbackMask.getVisibility() == View.GONE) {
                                playbackMask.setVisibility(View.VISIBLE);
                            }
                        }

                        this.removeMessages(3);// 结束录制计时
                        recordIndicator.setVisibility(View.INVISIBLE);
                        break;
                    case 5:
                        // Takes the day's first piece as default, plays it from its start time and
                        // makes it selectedPiece; pieceBeans.get(0) requires the day to have at
                        // least one piece. Each piece then becomes a time-bar segment in
                        // milliseconds.
                        timeBar.setVisibility(View.VISIBLE);
                        playMode = ICameraP2P.PLAYMODE.PLAYBACK;
                        // 回放
                        String pieceDay = (String) msg.obj;
                        List<TimePieceBean> pieceBeans = pieceMap.get(pieceDay);
                        TimePieceBean defaultPiece = pieceBeans.get(0);

                        defaultPiece.setPlayTime(defaultPiece.getStartTime());

                        Logger2.error("444--回放播放时间 start " + TuyaUtil.formatDate(defaultPiece.getStartTime(), "yyyy-MM-dd HH:mm:ss"));

                        startPlaybackPiece(defaultPiece);
                        selectedPiece = defaultPiece;
                        timeBar.stopMove();

                        List<RecordSegment> barList = new ArrayList<>();

                        for (int i = 0; i < pieceBeans.size(); i++) {
                            TimePieceBean current = pieceBeans.get(i);
                            long start = current.getStartTime() * 1000L;
                            long end = current.getEndTime() * 1000L;
                            long play = current.getPlayTime() * 1000L;

                            Logger2.error("回放播放时间 start " + TuyaUtil.formatDate(start, "yyyy-MM-dd HH:mm:ss"));
                            Logger2.error("回放播放时间 end " + TuyaUtil.formatDate(end, "yyyy-MM-dd HH:mm:ss"));

                            if (i == 0) {
                                Logger2.error("回放播放范围 start " + TuyaUtil.formatDate(getDayStartMillis(current.getStartTime() * 1000L), "yyyy-MM-dd HH:mm:ss"));
                                Logger2.error("回放播放范围 end " + TuyaUtil.formatDate(getDayStartMillis(current.getStartTime() * 1000L) + 60 * 60 * 1000 - 1000, "yyyy-MM-dd HH:mm:ss"));

                                // Only the first piece sets the range: local midnight of its day
                                // up to 24 h minus 1 s later, with the cursor at that piece's
                                // start.
                                timeBar.setTimeRange(getDayStartMillis(current.getStartTime() * 1000L), getDayStartMillis(current.getStartTime() * 1000L) + 24 * 60 * 60 * 1000 - 1000, start);
                            }

                            barList.add(new RecordSegment(start, end));
                        }

                        // The zoom label follows whatever scale the bar already has.
                        int scale = timeBar.getScaleMode();
                        zoomText.setText(zoomUnits[scale]);
                        timeBar.setRecordSegments(barList);


                        return;
                    case 6:
                        // Each frame seen while loading schedules a delayed 6; the first one to
                        // run removes the other pending ones, so the panel is hidden once.
                        this.removeMessages(6);
                        Logger2.error("接收到视频数据");
                        loadingPanel.setVisibility(View.GONE);
                        return;
                    case 7:
                        Logger2.error("回放播放成功");
                        // Sent 1200 ms after onPlaybackStartSuccess; hides the loading panel and
                        // lets the bar follow playback.
                        loadingPanel.setVisibility(View.GONE);
                        timeBar.setVisibility(View.VISIBLE);
                        timeBar.startMove();
                        return;
                    case 8:
                        // The error code string is parsed as an int for the retry prompt;
                        // needReconnect lets the next status click rebuild the camera.
                        int errorCode = Integer.valueOf(msg.obj.toString());
                        Logger2.error("错误码 = " + errorCode);
                        loadingPanel.setVisibility(View.VISIBLE);
                        statusText.setText("加载异常:" + errorCode + ",点击重试");
                        needReconnect = true;

                        return;
                    // Reads currentMonth, which onQueryPlaybackDataSuccessByMonth set and stored
                    // just before sending this. With days, an open dialog gets them; without, the
                    // dialog, a toast and the player's status text all report an empty month, and
                    // the time bar is hidden and stopped.
                    case 9:
                        // 录像记录
                        if (dayRecordMap.get(currentMonth).size() > 0) {

                            if (emptyView != null) {
                                emptyView.setVisibility(View.GONE);
                            }

                            if (dayAdapter != null) {
                                dayAdapter.setItems(dayRecordMap.get(currentMonth));
                            }

                        } else {

                            if (emptyView != null) {
                                emptyView.setVisibility(View.VISIBLE);
                                dialogHintText.setText("没有录像记录");
                            }
                            ToastUtil.showCenteredToast(currentMonth + "没有录像记录");
                            loadingPanel.setVisibility(View.VISIBLE);
                            statusText.setText(currentMonth + "没有录像记录");
                            timeBar.setVisibility(View.GONE);
                            timeBar.stopMove();
                        }
                        return;

                    default:
                        return;
                }
                // Reached only by codes 2 and 4: both record icons go back to the idle picture.
                liveFragment.adapter.iconIds.set(3, DrawableIds.ic_record);
                liveFragment.adapter.notifyDataSetChanged();

                playbackFragment.adapter.iconIds.set(1, DrawableIds.ic_record);
                playbackFragment.adapter.notifyDataSetChanged();
            }

        };

        // Converted once here, so getDirection uses a pixel value matching touch coordinates.
        centerOffset = TuyaUtil.dip2px(getBaseContext(), 115);


        // Credentials and device id come only from the launching intent; initCamera at the end of
        // onCreate needs them.
        p2pId = getIntent().getStringExtra("p2pId");
        p2pPassword = getIntent().getStringExtra("p2pWd");
        localKey = getIntent().getStringExtra("localKey");
        deviceId = getIntent().getStringExtra("device_id");
        device = TuyaHomeSdk.newDeviceInstance(deviceId);
        // Read once and captured by the live item listener for the pan/tilt check; onResume
        // refreshes the name from a new lookup.
        final DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId);
        deviceNameText.setText(deviceBean.name);


        viewPager = (ViewPager) findViewById(ViewIds.view_pager);
        tabLayout = (TabLayout) findViewById(ViewIds.tab_layout);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 滑动切换

            }

            @Override
            public void onPageSelected(int position) {
                // Any tab change stops a recording first and sends message 4, so a recording does
                // not continue across a tab switch.
                loadingPanel.setVisibility(View.VISIBLE);
                statusText.setText("正在加载...");

                recording = false;
                try {
                    camera.stopRecordLocalMp4();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(4);


                // Position 1 is the playback tab. The first visit has no month yet and starts the
                // month-query chain; later visits replay selectedPiece directly.
                if (position == 1) {

                    // 切换到回放
                    playbackMask.setVisibility(View.VISIBLE);
                    qualityButton.setVisibility(View.GONE);

                    playMode = ICameraP2P.PLAYMODE.PLAYBACK;
                    // 停止预览
                    camera.stopPreview();

                    // 尚未查询过录像月份
                    if (currentMonth == null) {
                        queryCurrentMonthRecords();
                    } else {

                        startPlaybackPiece(selectedPiece);
                        timeBar.stopMove();
                    }
                } else {

                    // 回到预览
                    playbackPending = false;
                    // Leaving playback clears playbackPending so a later channel callback does not
                    // switch back to playback.
                    playbackMask.setVisibility(View.GONE);
                    playMode = ICameraP2P.PLAYMODE.LIVE;

                    // 关闭回放
                    camera.stopPlayBack();
                    timeBar.stopMove();


                    // 开启预览
                    camera.startPreview();
                    living = true;
                    qualityButton.setVisibility(View.VISIBLE);
                }
                // Both play/pause icons show pause, matching living and playbackRunning set true,
                // since one of the two streams was just started.
                living = true;
                playbackRunning = true;
                liveFragment.adapter.iconIds.set(5, DrawableIds.ic_pause);
                playbackFragment.adapter.iconIds.set(3, DrawableIds.ic_pause);
                liveFragment.adapter.notifyDataSetChanged();
                playbackFragment.adapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 滑动状态发生变化

            }
        });

        // 预览和回放两个页面
        fragments = new ArrayList<>();
        // List order gives the page positions, 0 live and 1 playback, which onPageSelected relies
        // on.
        liveFragment = new PlayFragment();

        fragments.add(liveFragment);

        playbackFragment = new PlayBackFragment();
        fragments.add(playbackFragment);

        pagerAdapter = new CameraPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);


        liveItemListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // While recording only position 3, the record item, gets through, so recording can
                // be stopped. Positions: 0 alerts screen, 1 talk, 2 pan/tilt panel, 3 record, 4
                // snapshot, 5 play/pause preview.
                if (recording && position != 3) {
                    ToastUtil.showCenteredToast("正在录制，停止录制再操作");
                    return;
                }


                if (position == 0) {
                    Intent intent = new Intent(getBaseContext(), TuyaAlertActivity.class);
                    intent.putExtra("device_id", deviceId);
                    startActivity(intent);

                } else if (position == 1) {
                    // 对讲
                    if (!MyTuyaCameraUtil.getInstance(TuyaCameraActivity.this).checkAUDIO()) {
                        ToastUtil.showCenteredToast("先允许麦克风权限");
                        return;
                    }
                    // The branch follows talking, which only the speak success callbacks change;
                    // audio permission is checked first on each tap.
                    if (talking) {
                        camera.stopAudioTalk();
                    } else {
                        // 开启对讲
                        try {
                            camera.startAudioTalk();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                } else if (position == 2) {
                    // 判断是否支持
                    if (deviceBean.getDps().get("116") == null) {
                        // A device without data point "116" is treated as having no pan/tilt.
                        ToastUtil.showCenteredToast("摄像头不支持云台");
                        return;
                    }
                    ptzPanel.setVisibility(View.VISIBLE);

                } else if (position == 3) {
                    // 录制
                    toggleRecording();
                } else if (position == 4) {
                    // 拍照
                    takeSnapshot();
                } else if (position == 5) {
                    // 播放/暂停
                    if (living) {
                        // Pausing stops preview and clears living, so onResume does not restart
                        // it; the icon at index 5 shows which action the next tap takes.
                        living = false;
                        camera.stopPreview();
                        liveFragment.adapter.iconIds.set(5, DrawableIds.ic_play);
                        liveFragment.adapter.notifyDataSetChanged();
                    } else {
                        camera.startPreview();
                        living = true;
                        liveFragment.adapter.iconIds.set(5, DrawableIds.ic_pause);
                        liveFragment.adapter.notifyDataSetChanged();
                    }
                }

                Logger2.error("isLiving  = " + living);

            }
        };

        playbackItemListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // While recording only position 1, the record item, gets through. Positions: 0 day
                // picker, 1 record, 2 snapshot, 3 pause or resume playback.
                if (recording && position != 1) {
                    ToastUtil.showCenteredToast("正在录制，停止录制再操作");
                    return;
                }

                // 回放
                if (position == 0) {
                    showDayPickerDialog();
                } else if (position == 1) {
                    // 录制
                    toggleRecording();
                } else if (position == 2) {
                    // 拍照
                    takeSnapshot();

                } else if (position == 3) {

                    // 开始播放/暂停
                    if (playbackRunning) {
                        // Pausing also stops the time bar; resuming restarts it at once, without
                        // waiting for message 7.
                        playbackRunning = false;
                        timeBar.stopMove();
                        camera.pausePlayBack();
                        playbackFragment.adapter.iconIds.set(3, DrawableIds.ic_play);
                    } else {
                        camera.resumePlayBack();

                        playbackRunning = true;
                        timeBar.startMove();
                        playbackFragment.adapter.iconIds.set(3, DrawableIds.ic_pause);
                    }
                    playbackFragment.adapter.notifyDataSetChanged();
                }

            }
        };

        findViewById(ViewIds.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened for result with request 999, which onActivityResult checks.
                Intent intent = new Intent(getBaseContext(), TuyaCameraDetailedActivity.class);
                intent.putExtra("device_id", deviceId);
                startActivityForResult(intent, 999);
            }
        });

        liveFragment.setItemClickListener(liveItemListener);
        playbackFragment.setItemClickListener(playbackItemListener);


        ptzPanel = findViewById(ViewIds.ptz_panel);

        // 判断是否支持
        if (deviceBean.getDps().get("116") == null) {
            // The same "116" check as the pan/tilt item hides the panel up front for devices
            // without it.
            ptzPanel.setVisibility(View.GONE);
        }

        findViewById(ViewIds.ptz_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ptzPanel.setVisibility(View.GONE);
            }
        });

        // Press publishes "0" under "119" and release publishes true under "116", so the camera
        // turns while the button is held. Other actions return true without publishing; consuming
        // ACTION_DOWN is what lets this view receive the matching ACTION_UP.
        findViewById(ViewIds.ptz_up).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                String payload;
                IResultCallback callback;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        Map<String, Object> map = new HashMap<>();
                        map.put("119", "0");
                        payload = JSONObject.toJSONString(map);
                        callback = new IResultCallback() {
                            @Override
                            public void onError(String code, String error) {
                                Logger2.error("转向 上" + error);
                            }

                            @Override
                            public void onSuccess() {
                                Logger2.error("转向 上 ok");
                            }
                        };
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        Map<String, Object> map = new HashMap<>();
                        map.put("116", true);
                        payload = JSONObject.toJSONString(map);
                        callback = new IResultCallback() {
                            @Override
                            public void onError(String code, String error) {
                                Logger2.error("停止 上 " + error);
                            }

                            @Override
                            public void onSuccess() {
                                Logger2.error("停止 上 ok");
                            }
                        };
                        break;
                    }
                    default:
                        return true;
                }

                device.publishDps(payload, callback);

                return true;
            }
        });

        // Same press-and-release pattern with "6", the code getDirection gives for the left
        // triangle; this view is the activity's own, not the dialog's arrow.
        findViewById(ViewIds.left).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                String payload;
                IResultCallback callback;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        Map<String, Object> map = new HashMap<>();
                        map.put("119", "6");
                        payload = JSONObject.toJSONString(map);
                        callback = new IResultCallback() {
                            @Override
                            public void onError(String code, String error) {
                                Logger2.error("转向 左 " + error);
                            }

                            @Override
                            public void onSuccess() {
                                Logger2.error("转向 左 ok");
                            }
                        };
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        Map<String, Object> map = new HashMap<>();
                        map.put("116", true);
                        payload = JSONObject.toJSONString(map);
                        callback = new IResultCallback() {
                            @Override
                            public void onError(String code, String error) {
                                Logger2.error("停止 左 " + error);
                            }

                            @Override
                            public void onSuccess() {
                                Logger2.error("停止 左 ok");
                            }
                        };
                        break;
                    }
                    default:
                        return true;
                }

                device.publishDps(payload, callback);

                return true;
            }
        });
        // Same pattern with "2", the right code from getDirection.
        findViewById(ViewIds.right).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                String payload;
                IResultCallback callback;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        Map<String, Object> map = new HashMap<>();
                        map.put("119", "2");
                        payload = JSONObject.toJSONString(map);
                        callback = new IResultCallback() {
                            @Override
                            public void onError(String code, String error) {
                                Logger2.error("转向 右" + error);
                            }

                            @Override
                            public void onSuccess() {
                                Logger2.error("转向 右 ok");
                            }
                        };
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        Map<String, Object> map = new HashMap<>();
                        map.put("116", true);
                        payload = JSONObject.toJSONString(map);
                        callback = new IResultCallback() {
                            @Override
                            public void onError(String code, String error) {
                                Logger2.error("停止 右 " + error);
                            }

                            @Override
                            public void onSuccess() {
                                Logger2.error("停止 右 ok");
                            }
                        };
                        break;
                    }
                    default:
                        return true;
                }

                device.publishDps(payload, callback);
                return true;
            }
        });

        // Press sends the direction of the triangle under the finger; moving does not change it.
        // ACTION_UP calls stopPtz and then falls through into the ACTION_MOVE case, whose break
        // ends the switch.
        findViewById(ViewIds.ptz_pad).setOnTouchListener(new View.OnTouchListener() {
            @Override

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 手指接触屏幕
                    {
                        float curX = event.getX();
                        float curY = event.getY();
                        sendPtzCommand(getDirection(curX, curY));
                        Logger2.error("位置：" + event.getX() + "-" + event.getY());

                    }
                    break;
                    case MotionEvent.ACTION_UP:
                        // 手指离开屏幕

                        stopPtz();
                    case MotionEvent.ACTION_MOVE:

                        break;
                }
                return true;
            }
        });

        // Same pattern with "4", the down code from getDirection.
        findViewById(ViewIds.ptz_down).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                String payload;
                IResultCallback callback;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // 手指接触屏幕
                        Map<String, Object> map = new HashMap<>();
                        map.put("119", "4");
                        payload = JSONObject.toJSONString(map);
                        callback = new IResultCallback() {
                            @Override
                            public void onError(String code, String error) {
                                Logger2.error("转向 下" + error);
                            }

                            @Override
                            public void onSuccess() {
                                Logger2.error("转向 下 ok");
                            }
                        };
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        Map<String, Object> map = new HashMap<>();
                        map.put("116", true);
                        payload = JSONObject.toJSONString(map);
                        callback = new IResultCallback() {
                            @Override
                            public void onError(String code, String error) {
                                Logger2.error("停止 下 " + error);
                            }

                            @Override
                            public void onSuccess() {
                                Logger2.error("停止 下 ok");
                            }
                        };
                        break;
                    }
                    default:
                        return true;
                }

                device.publishDps(payload, callback);

                return true;
            }
        });


        // 涂鸦的相机view
        monitorView = (TuyaMonitorView) findViewById(ViewIds.monitor_view);
        // Created with the same cameraType and useTls as the camera, before initCamera binds the
        // camera to monitorView.createdView().
        monitorView.createVideoView(cameraType, useTls);

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // The player starts at 16:9 of the display width, the same rule the exit-fullscreen button
        // uses.
        int height = width * 9 / 16;

        playerContainer = findViewById(ViewIds.player_container);
        playerContainer.setLayoutParams(new LinearLayout.LayoutParams(width, height));


        // The record maps are created right after this call; the queries that fill them are only
        // sent later, from tab selection or the playback channel callback.
        initCamera();

        dayRecordMap = new HashMap<>();
        pieceMap = new HashMap<>();


        // An offline device still gets initCamera; the dialog only warns and closes on its button.
        if (!deviceBean.getIsOnline()) {
            new MaterialDialog.Builder(this)
                    .title("提示")
                    .content("设备已离线,无法控制该设备\n请检查设备网络或通电状态")
                    .positiveText("我知道了")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }

    }


    @Override
    public void onCreateDeviceFail(int ret) {
        Log.d("TuyaCameraActivity", "onCreateDeviceFail ret" + ret);
    }

    @Override
    public void onCreateDeviceSuccess() {
        Log.d("TuyaCameraActivity", "onCreateDeviceSuccess");
    }

    /**
     * 标清高清
     *
     * @param isSupportNpcVideoclarity
     * @param definition
     */
    @Override
    public void onDefinitionStatusCallback(boolean isSupportNpcVideoclarity, final int definition) {
        // Stored before posting to the UI thread; the label reads the field, not the parameter.
        this.definition = definition;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                qualityButton.setText(TuyaCameraActivity.this.definition == 4 ? "高清" : "标清");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 用完摄像机后，一定要注销
        if (camera != null) {
            // Unregister comes before disconnect and factory teardown, the same order the retry
            // click uses; a throw from disconnect is logged and teardown still goes on.
            camera.unRegistorOnDelegateCameraListener();
            try {
                camera.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error("camera.disconnect(); 空指针");
            }
            TuyaSmartCameraFactory.onDestroyTuyaSmartCamera();

        }

    }

    /**
     * 静音操作回调
     *
     * @param playMode
     * @param isMute   ：0：可听到声音，1：静音。
     */
    @Override
    public void onMuteOperateSuccess(ICameraP2P.PLAYMODE playMode, int isMute) {
        Log.d("TuyaCameraActivity", "playmode ." + playMode + ".. isMute " + isMute);

        // Keeps the value per mode; the icon shows the reported state whichever mode it belongs
        // to.
        if (ICameraP2P.PLAYMODE.LIVE == playMode) {
            liveMute = isMute;
        } else {
            playbackMute = isMute;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                muteButton.setImageResource(isMute == 1 ? DrawableIds.ic_mute : DrawableIds.ic_sound);
            }
        });

    }

    @Override
    public void onMuteOperateFail(ICameraP2P.PLAYMODE playMode) {
        Log.d("TuyaCameraActivity", "onMuteOperateFail" + playMode);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Live preview is stopped, or playback paused with the bar frozen, by the current mode;
        // onResume undoes it by the same test.
        if (playMode == ICameraP2P.PLAYMODE.LIVE) {

            if (camera != null) {
                // 停止预览
                camera.stopPreview();
                Logger2.error("onPause 暂停");
            }
        } else {
            if (camera != null) {
                // 暂停回放
                camera.pausePlayBack();
                timeBar.stopMove();
            }
        }

    }

    /**
     * 回放结束
     */
    @Override
    public void onPlaybackEnd() {
        Log.d("TuyaCameraActivity", "onPlaybackEnd ...");
    }

    /**
     * 回放结束失败
     */
    @Override
    public void onPlaybackEndFail() {
        Log.d("TuyaCameraActivity", "onPlaybackEndFail");
    }

    /**
     * playback 通道建立失败
     *
     * @param errorCode
     * @param errorMsg
     */
    @Override
    public void onPlaybackEnterFail(String errorCode, String errorMsg) {
        Log.d("TuyaCameraActivity", "playback 通道建立失败");
    }

    @Override
    public void onPlaybackPauseFail(String errorCode, String errorMsg) {
        Log.d("TuyaCameraActivity", "onPlaybackPauseFail...");
    }

    @Override
    public void onPlaybackPauseSuccess() {
        Log.d("TuyaCameraActivity", "onPlaybackPauseSuccess...");
    }

    @Override
    public void onPlaybackResumeFail(String errorCode, String errorMsg) {
        Log.d("TuyaCameraActivity", "onPlaybackResumeFail...");
    }

    @Override
    public void onPlaybackResumeSuccess() {
        Log.d("TuyaCameraActivity", "onPlaybackResumeSuccess...");
    }

    @Override
    public void onPlaybackStartFail(String errorCode, String errorMsg) {
        Log.d("TuyaCameraActivity", "onPlaybackStartFail...");
    }

    @Override
    public void onPlaybackStartSuccess() {
        Log.d("TuyaCameraActivity", "onPlaybackStartSuccess...");

        // The 1200 ms delay comes before message 7 hides the loading panel and starts the time bar
        // moving.
        handler.sendEmptyMessageDelayed(7, 1200);
    }

    @Override
    public void onPreviewFail(int errorCode) {
        Log.d("TuyaCameraActivity", "onPreviewFail errorCode" + errorCode);
    }

    @Override
    public void onPreviewSuccess() {
        Log.d("TuyaCameraActivity", "onPreviewSuccess");
    }

    @Override
    public void onQueryPlaybackDataFailureByDay(int errorCode, String errorMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TuyaCameraActivity.this, "获取时间片段数据失败。。。", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onQueryPlaybackDataFailureByMonth(int errorCode, String errorMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TuyaCameraActivity.this, "获取日期数据失败。。。", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 根据天查询录像信息成功
     *
     * @param day
     * @param timePieceList
     */
    @Override
    public void onQueryPlaybackDataSuccessByDay(String day, Object timePieceList) {
        // The untyped list is cast to TimePieceBean; the day key stored here goes out as message
        // 5's obj, so the handler reads this same entry.
        List<TimePieceBean> pieceBeans = (List<TimePieceBean>) timePieceList;
        Log.d("TuyaCameraActivity", "onQueryPlaybackDataSuccessByDay ");

        Logger2.errorf("播放日期 %s, 时间段 %s", day, JSON.toJSONString(pieceBeans));
        pieceMap.put(day, pieceBeans);

        final Message m = handler.obtainMessage();
        m.what = 5;
        m.obj = day;
        handler.sendMessage(m);

    }

    /**
     * 根据月份查询录像日期成功
     *
     * @param timeInMillis
     * @param queryDays
     */
    @Override
    public void onQueryPlaybackDataSuccessByMonth(int timeInMillis, int month, Object queryDays) {
        // timeInMillis is used as the year, as queryCurrentMonthRecords passes it: with the
        // zero-padded month it makes the key stored in dayRecordMap, and currentMonth is
        // overwritten to that key before message 9. If any day is listed, the first one's slices
        // are requested, which leads through onQueryPlaybackDataSuccessByDay to message 5 and
        // playback.
        List<String> queryDayList = (List<String>) queryDays;
        Log.d("TuyaCameraActivity", "onQueryPlaybackDataSuccessByMonth ");
        currentMonth = String.valueOf(timeInMillis) + String.format("%02d", month);
        Logger2.errorf("查询到该 %s年 %s月 %s", timeInMillis, month, JSON.toJSONString(queryDays));

        dayRecordMap.put(currentMonth, queryDayList);
        handler.sendEmptyMessage(9);
        // 获取第一天的回放数据
        if (queryDayList.size() > 0) {
            camera.queryRecordTimeSliceByDay(timeInMillis, month, Integer.valueOf(queryDayList.get(0)));
        } else {
            Logger2.error("该月没有录像记录");
        }
    }

    /**
     * 接收到yuv数据
     *
     * @param sessionId
     * @param yuvBuffer
     * @param uBuffer
     * @param vBuffer
     * @param screenWidth
     * @param screenHeight
     * @param ts
     * @param tag
     */
    @Override
    public void onReceiveFrameYUVData(int sessionId, ByteBuffer yuvBuffer, ByteBuffer uBuffer, ByteBuffer vBuffer, int screenWidth, int screenHeight, long ts, Object tag) {
        // 显示返回的图像数据
        monitorView.receiveFrameYUVData(sessionId, yuvBuffer, uBuffer, vBuffer, screenWidth, screenHeight, tag);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // 预览
        if (playMode == ICameraP2P.PLAYMODE.LIVE) {
            // Live preview restarts only if it was running; playback resumes only for a piece with
            // an end time above 0. The loading panel shows until message 6 or 7 hides it.
            if (camera != null) {
                if (living) {
                    camera.startPreview();
                    Logger2.error("onResume 播放");
                    loadingPanel.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (selectedPiece != null && selectedPiece.getEndTime() > 0) {
                Logger2.error("回放2 startPlayBack");
                if (camera != null) {
                    camera.resumePlayBack();
                    loadingPanel.setVisibility(View.VISIBLE);
                }
            }
        }

        // 更新可能存在的设备名称修改
        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId);
        if (deviceBean != null && deviceNameText != null) {
            deviceNameText.setText(deviceBean.name);
        }
    }

    @Override
    public void onSessionStatusChanged(Object o, int sessionId, int sessionStatus) {
        Log.d("TuyaCameraActivity", "sessionId " + sessionId + "sessionStatus " + sessionStatus);
    }

    /**
     * 快照失败
     */
    @Override
    public void onSnapshotFailCallback() {
        Log.d("TuyaCameraActivity", "onSnapshotFailCallback");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TuyaCameraActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 快照成功
     */
    @Override
    public void onSnapshotSuccessCallback() {
        Log.d("TuyaCameraActivity", "onSnapshotSuccessCallback");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TuyaCameraActivity.this, "图片已保存在\n" + snapshotPath, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onSpeakFailueCallback(final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Puts the talk icon at index 1 back to idle; talking keeps its value.
                liveFragment.adapter.iconIds.set(1, DrawableIds.ic_talk);
                liveFragment.adapter.notifyDataSetChanged();
                ToastUtil.showCenteredToast("对讲操作失败" + errorCode);

            }
        });
    }

    @Override
    public void onSpeakSuccessCallback() {
        Log.d("TuyaCameraActivity", "开启对讲成功");
        // The flag is set on the callback's thread and the icon on the UI thread; the next talk
        // tap then stops the talk.
        talking = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                liveFragment.adapter.iconIds.set(1, DrawableIds.ic_talking);
                ToastUtil.showCenteredToast("操作成功");
                liveFragment.adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onStopPreviewFail() {
        Log.d("TuyaCameraActivity", "onStopPreviewFail");
    }

    @Override
    public void onStopPreviewSuccess() {
        Log.d("TuyaCameraActivity", "onStopPreviewSuccess");
    }

    @Override
    public void onStopSpeakFailueCallback(int errorCode) {
        Log.d("TuyaCameraActivity", "onStopSpeakFailueCallback");
    }

    @Override
    public void onStopSpeakSuccessCallback() {
        talking = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                liveFragment.adapter.iconIds.set(1, DrawableIds.ic_talk);
                ToastUtil.showCenteredToast("操作成功");
                liveFragment.adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onreceiveFrameDataCallback() {
        Log.d("TuyaCameraActivity", "获取到影像iFrame");
        // Only sets living; the loading panel is hidden through receiveFrameDataForMediaCodec
        // instead.
        living = true;
    }

    @Override
    public void receiveFrameDataForMediaCodec(int sessionId, byte[] buf, int length, int videoWidth, byte[] h264Data, boolean canBeDecode, int frameType) {

        // Called for each frame; while the panel is visible each call schedules message 6 after
        // 1500 ms, and case 6 drops the rest when the first one runs.
        if (loadingPanel.getVisibility() == View.VISIBLE) {
            handler.sendEmptyMessageDelayed(6, 1500);
        }
    }


}
