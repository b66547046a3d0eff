/*
 * Drives a floating camera preview, with a direction pad, for devices loaded through the Tuya home
 * SDK. The constructor lays out both views and logs in with stored credentials. Login then
 * resolves or creates a home id, and getDeviceList sorts devices of category "sp" into online and
 * offline lists. showView or the list dialog picks a device, showCamera fetches its P2P
 * configuration, and onCreate releases any previous camera, builds a Handler and calls initData to
 * connect. Camera callbacks post message codes to that Handler, which updates the overlay widgets;
 * closeShow and hiddenShow release the camera.
 */
package cn.calvito.tuya.camera.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.tools.PrefsUtil;
import cn.calvito.tools.ToastUtil;
import cn.calvito.tuya.camera.DrawableIds;
import cn.calvito.tuya.camera.LayoutIds;
import cn.calvito.tuya.camera.StyleIds;
import cn.calvito.tuya.camera.ViewIds;
import cn.calvito.tuya.camera.activity.TuyaCameraActivity;
import cn.calvito.tuya.camera.adapter.DeviceAdapter;
import cn.calvito.tuya.camera.bean.CameraConfig;
import cn.calvito.tuya.camera.login.LoginDialog;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.camera.middleware.ITuyaSmartCamera;
import com.tuya.smart.camera.middleware.TuyaSmartCameraFactory;
import com.tuya.smart.camera.middleware.view.TuyaMonitorView;
import com.tuya.smart.camera.tuyadeleagte.ICameraP2P;
import com.tuya.smart.camera.tuyadeleagte.OnDelegateCameraListener;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.IRequestCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.yhao.floatwindow.e;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 简单的半竖屏摄像头悬浮窗
 * 1. 登录
 * 2. 获取设备列表 and 显示或隐藏 或销毁
 * 3. 选择摄像头 : showCamera
 */
public class MyTuyaCameraUtil implements View.OnClickListener {

    /**
     * Single shared instance created lazily by getInstance; it keeps the Activity passed on the
     * first call.
     */
    private static MyTuyaCameraUtil instance;
    Activity activity;

    //自定义摄像头
    ITuyaSmartCamera camera;

    /**
     * Stream the listener is serving. It is set to LIVE when channel 0 starts, and both the mute
     * button and message 6 check it, so the loading view is hidden only for live video.
     */
    ICameraP2P.PLAYMODE playmode = ICameraP2P.PLAYMODE.LIVE;

    String TAG = "--MyTuyaCameraUtil--";

    /**
     * True while preview runs. The play button picks stopPreview or startPreview from it, and
     * onChannel0StartSuccess sets it after starting preview.
     */
    boolean isLiving = false;

    /**
     * Overlay shown while connecting. onCreate, closeShow, hiddenShow and message 8 make it
     * visible; messages 6 and 7 hide it.
     */
    View loading_layout;

    ImageView muteImg;
    TextView hdView;
    ImageView speekImg;
    ImageView playImg;

    /**
     * Set only by the talk success callbacks, never by the click itself, so the speak button's
     * next action follows the last confirmed state.
     */
    boolean isSpeaking;

    /**
     * Compared against the 700 ms threshold in onClick. A rejected click still refreshes it, so a
     * run of rapid taps keeps being rejected.
     */
    private long againTime;//上次点击列表按钮的时间

    private boolean isMute;
    /**
     * Updated from onMuteOperateSuccess. It starts at 1, so the first mute tap requests 0, which
     * turns sound on.
     */
    int isPreviewMute = 1;//是否静音, 0是打开声音，1是静音
    /**
     * Stays 0 until onDefinitionStatusCallback reports a value, so a tap on the HD label before
     * that requests 4.
     */
    int mDefinition;//画质，4 为高清

    /**
     * Side length in pixels that getDirection uses to split the touch pad along its two diagonals.
     */
    private int dp115;//115 dp 换成 px 值

    //2 个 浮窗口
    private View only_camera_view;//纯摄像头窗口
    private View only_direction_view;//方向键窗口

    private String actActStr;

    /**
     * Display width in pixels from initView; both overlay chains receive it.
     */
    private int width;//View 的宽度
    /**
     * 230 dp in pixels. It goes to the camera overlay chain and is added to the 58 dp value given
     * to the direction overlay chain.
     */
    private int height;

    /**
     * Connection values of the current device. onCreate stores them; initData, the retry listener
     * and the full screen intent read them.
     */
    private String deviceId;
    private String localKey;
    private String p2pId;
    private String p2pWd;

    TextView progress_txt;//进度框，出现加载异常时点击重试
    /**
     * Time of the last retry tap, for the 2000 ms spacing check in the progress text listener.
     */
    long loadAgainTime;
    /**
     * Set by message 8 and cleared by a retry, so a tap reconnects only after a connect failure,
     * and only once per failure.
     */
    boolean connectFailFlag;

    /**
     * Replaced on each onCreate call; the listener always posts to whichever handler is current.
     */
    Handler recordeHandler;
    /**
     * Device list dialog from showList, kept so that closeShow and hiddenShow can dismiss it.
     */
    Dialog dialog;

    /**
     * Filled by getDeviceList or setListData, and read by showView, showList and addOnlineDevice.
     * In the picker, online devices come before offline ones.
     */
    List<DeviceBean> onlineListData = new ArrayList<>();
    List<DeviceBean> offlineListData = new ArrayList<>();

    /**
     * Device handle used to publish the direction data points. It is created in initData, so the
     * direction pad works only after a device has been loaded.
     */
    private ITuyaDevice mDevice;

    private TuyaMonitorView cameraView;

    private final static int ASPECT_RATIO_WIDTH = 9;
    private final static int ASPECT_RATIO_HEIGHT = 16;


    /**
     * Creates the device handle and a camera from the current deviceId, p2pId, p2pWd and localKey,
     * then connects. The listener is registered before connect, so connectFail or
     * onChannel0StartSuccess can reach it. Callers must set the four fields and recordeHandler
     * first, as onCreate does.
     */
    final void initData() {
        mDevice = TuyaHomeSdk.newDeviceInstance(deviceId);
        camera = TuyaSmartCameraFactory.generateTuyaSmartCamera(1);
        camera.createDevice(p2pId, p2pWd, localKey, false);
        camera.registorOnDelegateCameraListener(onDelegateCameraListener);
        // Rendering goes to the view that onCreate prepared with createVideoView just before.
        camera.generateCameraView(cameraView.createdView());
        camera.connect(p2pId, p2pWd, localKey);
    }


    /**
     * Receives camera events from the SDK. Callbacks that change widgets post a message code to
     * recordeHandler rather than touching views; the rest only log, store a value or do nothing.
     */
    private OnDelegateCameraListener onDelegateCameraListener = new OnDelegateCameraListener() {
        @Override
        public void connectFail(String errorCode, String errorMsg) {
            Log.d(TAG, "p2p通道构建失败 ： errorCode" + errorCode + "errorMsg " + errorMsg);
            // The error code string travels in msg.obj; message 8 parses it back into an int for
            // the retry text.
            Message message = recordeHandler.obtainMessage();
            message.what = 8;
            message.obj = errorCode;
            recordeHandler.sendMessage(message);
        }

        @Override
        public void onChannel0StartSuccess() {
            // The live channel is up. Switch to live mode, start preview, ask for the current
            // clarity (answered by onDefinitionStatusCallback), then open the playback channel,
            // whose success is only logged.
            Log.d(TAG, "live 通道建立");
            playmode = ICameraP2P.PLAYMODE.LIVE;
            camera.startPreview();
            isLiving = true;
            camera.getVideoClarity();
            camera.connectPlayback();
        }

        @Override
        public void onChannel1StartSuccess() {
            Log.d(TAG, "playback 通道建立");
        }

        @Override
        public void onChannelOtherStatus(int errorCode) {
            Log.d(TAG, "onChannelOtherStatus...errorCode " + errorCode);
        }

        @Override
        public void onCreateDeviceFail(int code) {
            Log.d(TAG, "onCreateDeviceFail = " + code);
        }

        @Override
        public void onCreateDeviceSuccess() {
            Log.d(TAG, "onCreateDeviceSuccess");

        }

        @Override
        public void onDefinitionStatusCallback(boolean isSupportHD, int definition) {
            // The value is stored before posting, so message 10 reads the new clarity when it
            // runs.
            mDefinition = definition;
            recordeHandler.sendEmptyMessage(10);
        }

        @Override
        public void onMuteOperateFail(ICameraP2P.PLAYMODE playmode) {
        }

        @Override
        public void onMuteOperateSuccess(ICameraP2P.PLAYMODE playmode, int mute) {
            Log.d(TAG, "playmode ." + playmode + ".. isMute " + mute);
            // The value is stored before posting, so message 12 picks the icon from the new mute
            // state.
            isPreviewMute = mute;
            recordeHandler.sendEmptyMessage(12);
        }

        @Override
        public void onPlaybackEnd() {
            Log.d(TAG, "onPlaybackEnd ...");

        }

        @Override
        public void onPlaybackEndFail() {

        }

        @Override
        public void onPlaybackEnterFail(String errorCode, String errorMsg) {
            Log.d(TAG, "playback 通道建立失败");
        }

        @Override
        public void onPlaybackPauseFail(String errorCode, String errorMsg) {
            Log.d(TAG, "onPlaybackPauseFail...");

        }

        @Override
        public void onPlaybackPauseSuccess() {
            Log.d(TAG, "onPlaybackPauseSuccess...");

        }

        @Override
        public void onPlaybackResumeFail(String errorCode, String errorMsg) {
            Log.d(TAG, "onPlaybackResumeFail...");

        }

        @Override
        public void onPlaybackResumeSuccess() {
            Log.d(TAG, "onPlaybackResumeSuccess...");

        }

        @Override
        public void onPlaybackStartFail(String errorCode, String errorMsg) {
            Log.d(TAG, "onPlaybackStartFail...");

        }

        @Override
        public void onPlaybackStartSuccess() {
            Log.d(TAG, "onPlaybackStartSuccess...");

            // Message 7 hides the loading view after a 1200 ms delay.
            recordeHandler.sendEmptyMessageDelayed(7, 1200);
        }

        @Override
        public void onPreviewFail(int errorCode) {
            Log.d(TAG, "onPreviewFail");
        }

        @Override
        public void onPreviewSuccess() {
            Log.d(TAG, "onPreviewSuccess");
        }

        @Override
        public void onQueryPlaybackDataFailureByDay(int errorCode, String errorMsg) {

        }

        @Override
        public void onQueryPlaybackDataFailureByMonth(int errorCode, String errorMsg) {

        }

        @Override
        public void onQueryPlaybackDataSuccessByDay(String day, Object data) {

        }

        @Override
        public void onQueryPlaybackDataSuccessByMonth(int year, int month, Object data) {

        }

        @Override
        public void onReceiveFrameYUVData(int sessionId, ByteBuffer yuvBuffer, ByteBuffer uBuffer, ByteBuffer vBuffer, int screenWidth, int screenHeight, long ts, Object tag) {

        }

        @Override
        public void onSessionStatusChanged(Object o, int sessionId, int sessionStatus) {

        }

        @Override
        public void onSnapshotFailCallback() {

        }

        @Override
        public void onSnapshotSuccessCallback() {

        }

        @Override
        public void onSpeakFailueCallback(int errorCode) {
            // Message 11 resets the speak icon and shows a failure toast; isSpeaking is left
            // unchanged.
            recordeHandler.sendEmptyMessage(11);
        }

        @Override
        public void onSpeakSuccessCallback() {
            Log.d(TAG, "开启对讲成功");
            // Message 9 redraws the speak icon from isSpeaking, so the flag must be set before
            // posting; the stop callback does the same.
            isSpeaking = true;
            recordeHandler.sendEmptyMessage(9);

        }

        @Override
        public void onStopPreviewFail() {
            Log.d(TAG, "onStopPreviewFail");
        }

        @Override
        public void onStopPreviewSuccess() {
            Log.d(TAG, "onStopPreviewSuccess");
        }

        @Override
        public void onStopSpeakFailueCallback(int errorCode) {
        }

        @Override
        public void onStopSpeakSuccessCallback() {
            isSpeaking = false;
            recordeHandler.sendEmptyMessage(9);

        }

        @Override
        public void onreceiveFrameDataCallback() {

        }

        @Override
        public void receiveFrameDataForMediaCodec(int channel, byte[] buffer, int length, int type, byte[] spsPps, boolean isIframe, int frameNo) {
            // Runs for every frame. While the loading view shows, each frame queues a delayed
            // message 6, and handling 6 removes the other pending ones, so the view is hidden once
            // per burst.
            if (loading_layout.getVisibility() == View.VISIBLE) {
                recordeHandler.sendEmptyMessageDelayed(6, 1500);//加载框延迟隐藏
            }
        }
    };

    /**
     * The activity argument is used only on the first call; later calls return the existing
     * instance with its original activity.
     */
    public static MyTuyaCameraUtil getInstance(Activity activity) {
        if (instance == null) {
            instance = new MyTuyaCameraUtil(activity);
        }
        return instance;
    }

    /**
     * Both views are built before login because login's callbacks can reach getDeviceList, which
     * writes to progress_txt.
     */
    public MyTuyaCameraUtil(Activity activity) {
        this.activity = activity;
        initView(activity);
        login();
        Logger2.error("util 初始化结束");
    }

    /**
     * Called from every onCreate. The null checks on the keys tuya_camera and tuya_direction stop
     * repeated calls from building again. The camera chain receives only_camera_view with width
     * and height; the direction chain receives only_direction_view with width and 240 dp.
     */
    private void initFloatView() {
        // 如果已创建就不在创建
        if (null == e.a("tuya_camera")) {
            e.a(activity.getApplicationContext())
                    .a(only_camera_view)
                    .a(width)
                    .b(height)
                    .c(0)
                    .d(TuyaUtil.dip2px(activity.getBaseContext(), 58))
                    .a("tuya_camera").a(true).e(1)
                    .a();
        }
        if (null == e.a("tuya_direction")) {
            e.a(activity.getApplicationContext()).a(only_direction_view)
                    .a(width)
                    .b(TuyaUtil.dip2px(activity.getBaseContext(), 240))
                    .c(0)
                    .d(height + TuyaUtil.dip2px(activity.getBaseContext(), 58))
                    .a(true).a("tuya_direction").a();
        }
    }


    /**
     * Measures sizes, inflates both layouts and wires every control once. No camera exists yet, so
     * each handler that uses camera or mDevice works only after onCreate has run.
     */
    private void initView(Activity activity) {
        dp115 = TuyaUtil.dip2px(activity, 115);
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();

        this.height = TuyaUtil.dip2px(this.activity.getBaseContext(), 230);


        only_camera_view = View.inflate(activity, LayoutIds.t_cam1_l_only_camera_view, null);
        cameraView = (TuyaMonitorView) only_camera_view.findViewById(ViewIds.monitorView);
        // onCreate repeats these three calls on the same view before each new connection.
        cameraView.createVideoView(1,false);
        cameraView.setOnTouchListener(null);


        only_direction_view = View.inflate(activity, LayoutIds.t_cam1_l_only_direction_view, null);

        loading_layout = only_camera_view.findViewById(ViewIds.loading_layout);

        only_camera_view.findViewById(ViewIds.back_btn).setOnClickListener(this);
        only_camera_view.findViewById(ViewIds.full_screen).setOnClickListener(this);
        only_camera_view.findViewById(ViewIds.device_list).setOnClickListener(this);
        only_camera_view.findViewById(ViewIds.chang).setOnClickListener(this);

        progress_txt = ((TextView) only_camera_view.findViewById(ViewIds.progress_txt));
        // Retry on tap. Taps within 2000 ms of the previous tap are ignored but still reset the
        // timer. Otherwise, if the last connection failed, the old camera is released and initData
        // reconnects with the stored values.
        progress_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text changes even when the tap is then ignored or no failure is pending.
                progress_txt.setText("正在加载...");
                long now = System.currentTimeMillis();

                long elapsed = now - loadAgainTime;
                Logger2.error("更改时间 " + elapsed);
                // Example: a tap 1500 ms after the last gives elapsed 1500 < 2000, so it returns
                // and stores now; the next tap must again come 2000 ms later.
                if (elapsed < 2000) {//点击间隔不能太接近
                    Logger2.error("点击时间太接近");
                    loadAgainTime = now;
                    return;
                }
                loadAgainTime = now;
                if (connectFailFlag) {
                    connectFailFlag = false;
                    // The listener is unregistered before disconnect, then the factory camera is
                    // destroyed, before initData creates a new one.
                    if (camera != null) {
                        camera.unRegistorOnDelegateCameraListener();
                        try {
                            camera.disconnect();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            Logger2.error("camera.disconnect(); 空指针");
                        }
                        TuyaSmartCameraFactory.onDestroyTuyaSmartCamera();
                    }

                    initData();
                } else {
                    Logger2.error("已处理，等待下一次");
                }
            }
        });


        //方向键
        only_direction_view.findViewById(ViewIds.up).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Press sends code 0 (up) and release sends the stop command; other actions such
                // as ACTION_MOVE do nothing.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //按下操作
                        setDirection("0");
                        break;
                    case MotionEvent.ACTION_UP:
                        //松开操作
                        stopDirection();
                        break;
                }
                // Returning true for ACTION_DOWN is what makes Android deliver the later ACTION_UP
                // to this listener, so stop is sent.
                return true;
            }
        });


        only_direction_view.findViewById(ViewIds.left).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Same press and release pattern with code 6, the code getDirection returns for
                // the left wedge.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //按下操作
                        setDirection("6");
                        break;
                    case MotionEvent.ACTION_UP:
                        //松开操作
                        stopDirection();
                        break;
                }
                return true;
            }
        });

        only_direction_view.findViewById(ViewIds.right).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Same pattern with code 2, the code getDirection returns for the right wedge.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //按下操作
                        setDirection("2");
                        break;
                    case MotionEvent.ACTION_UP:
                        //松开操作
                        stopDirection();
                        break;
                }
                return true;
            }
        });

        only_direction_view.findViewById(ViewIds.down).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Same pattern with code 4, the code getDirection returns for the lower wedge.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //按下操作
                        setDirection("4");
                        break;
                    case MotionEvent.ACTION_UP:
                        //松开操作
                        stopDirection();
                        break;

                }
                return true;
            }
        });


        //整块触摸区域，按触点位置判断方向
        only_direction_view.findViewById(ViewIds.ptz_touch_area).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The direction is chosen once, at press time, from the touch position. Dragging
                // into another wedge changes nothing until the next press.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        float x = event.getX();
                        float y = event.getY();
                        setDirection(getDirection(x, y));
                        Logger2.error("位置：" + event.getX() + "-" + event.getY());
                        break;
                    case MotionEvent.ACTION_UP:
                        //松开操作
                        stopDirection();
                        break;

                }
                return true;
            }
        });

        //下方
        muteImg = (ImageView) only_camera_view.findViewById(ViewIds.iv_tysdk_camera_mute);
        hdView = (TextView) only_camera_view.findViewById(ViewIds.tv_tysdk_camera_hd);
        speekImg = (ImageView) only_camera_view.findViewById(ViewIds.iv_tysdk_camera_speak);
        playImg = (ImageView) only_camera_view.findViewById(ViewIds.iv_tysdk_camera_play);

        muteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests mute (1) only in live mode while sound is on; in every other case it
                // requests 0. The icon changes only when onMuteOperateSuccess posts message 12.
                boolean mute = ICameraP2P.PLAYMODE.LIVE == playmode && isPreviewMute != 1;
                int muteValue;
                if (mute) {
                    muteValue = 1;
                } else {
                    muteValue = 0;
                }
                camera.setMute(playmode, muteValue, activity.getApplicationContext());

            }
        });

        hdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between 4 and 2 based on the last reported clarity; the label updates
                // later through message 10.
                boolean isHd = mDefinition == 4;
                camera.setVideoClarity(isHd ? 2 : 4);

            }
        });

        speekImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkAUDIO returns false only on API 23 and above without the permission, and it
                // has already started the request by then.
                if (!checkAUDIO()) {
                    ToastUtil.showCenteredToast("先允许麦克风权限");
                    return;
                }
                // isSpeaking changes only in the talk callbacks, so two quick taps before a
                // callback both take the same branch.
                if (isSpeaking) {
                    camera.stopAudioTalk();
                } else {
                    try {
                        // An exception from startAudioTalk is only printed; the icon keeps its
                        // state because no callback posts message 9.
                        camera.startAudioTalk();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        playImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State and icon change immediately here, without waiting for a preview callback.
                if (isLiving) {
                    isLiving = false;
                    camera.stopPreview();
                    playImg.setImageResource(DrawableIds.slt_play_video);
                } else {
                    camera.startPreview();
                    isLiving = true;
                    playImg.setImageResource(DrawableIds.slt_stop_video);
                }
            }
        });


        only_camera_view.findViewById(ViewIds.close_btn).setOnClickListener(this);
        only_camera_view.findViewById(ViewIds.ptz_toggle_btn).setOnClickListener(this);
        // Does not touch the camera connection, unlike the camera view's close button, which goes
        // through closeShow.
        only_direction_view.findViewById(ViewIds.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                e.a("tuya_direction").b();
            }
        });

    }


    /**
     * Asks for RECORD_AUDIO with request code 1. This class learns the outcome only by calling
     * checkAUDIO again on the next speak tap.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.RECORD_AUDIO}, 1);

    }


    /**
     * Logs in with the name and password saved in PrefsUtil, and skips when the stored name equals
     * "unKown". On success it reuses a saved home id, or queries the account's homes and saves the
     * first one before loading devices. If the query fails it creates a home named "camera-" plus
     * the user name and saves its id, but loads no devices until a later getDeviceList call. Login
     * errors are ignored.
     */
    private void login() {
        String storedName = PrefsUtil.getInstance().getString("tuya_name");
        if (storedName.equals("unKown")) {
            Logger2.error("tuya un initView");
            return;
        }

        String userName = PrefsUtil.getInstance().getString("tuya_name");
        String password = PrefsUtil.getInstance().getString("tuya_id");
        TuyaHomeSdk.getUserInstance().loginWithPhonePassword("86", userName, password, new ILoginCallback() {
            @Override
            public void onSuccess(User user) {
                Logger2.error("loginWithPhonePassword ok");


                // A stored id of 0 means no home yet, the same test that getDeviceList makes.
                if (PrefsUtil.getInstance().getLong("homeid") == 0) {
                    TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
                        @Override
                        public void onSuccess(List<HomeBean> bean) {
                            // HomeBean list of current account
                            if (bean.size() > 0) {
                                // Only the first home of the account is used; an empty list saves
                                // nothing and loads nothing.
                                PrefsUtil.getInstance().putValue("homeid", bean.get(0).getHomeId());
                                Logger2.error("homeid query ok");
                                getDeviceList();
                            } else {
                                Logger2.error("homeid == 0");
                            }
                        }
                        @Override
                        public void onError(String errorCode, String error) {
                            Logger2.error("homeid query== " + errorCode + "----" + error);
                            List<String> roomList = new ArrayList<>();
                            roomList.add("home");
                            String userName = PrefsUtil.getInstance().getString("tuya_name");
                            TuyaHomeSdk.getHomeManagerInstance().createHome("camera-" + userName, 0, 0, "", roomList, new ITuyaHomeResultCallback() {
                                @Override
                                public void onSuccess(HomeBean bean) {
                                    PrefsUtil.getInstance().putValue("homeid", bean.getHomeId());
                                    Logger2.error("homeid create ok");
                                }

                                @Override
                                public void onError(String errorCode, String errorMsg) {
                                    Logger2.error("homeid create == " + errorCode + "----" + errorMsg);
                                }
                            });
                        }
                    });
                } else {
                    Logger2.error("homeid had ok");
                    getDeviceList();
                }

            }

            @Override
            public void onError(String code, String error) {

            }
        });

    }


    /**
     * Loads the saved home's details and rebuilds both lists from its own and shared devices,
     * keeping only category "sp". With showList true it then opens the first online camera, or
     * shows a toast when there is none. Without a home id, and on a request error, both lists are
     * cleared, so showView then treats the account as having no cameras.
     */
    final void getDeviceList(final boolean showList) {
        long homeId = PrefsUtil.getInstance().getLong("homeid");
        if (homeId == 0) {
            progress_txt.setText("账号异常，请重新登录");
            onlineListData.clear();
            offlineListData.clear();
            return;
        }

        progress_txt.setText("正在加载摄像头...");
        TuyaHomeSdk.newHomeInstance(homeId).getHomeDetail(new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean bean) {
                Logger2.error("HomeBean= " + bean.getName());
                // The lists are cleared inside the callback, so they are replaced only once a
                // fresh result has arrived.
                onlineListData.clear();
                offlineListData.clear();

                List<DeviceBean> given = bean.getDeviceList();
                for (DeviceBean device : given) {
                    //sp 摄像头
                    Logger2.error("设备类型= " + device.getProductBean().getCategory());
                    // Devices of any other category are skipped, whatever their online state.
                    if (device.getProductBean().getCategory().equals("sp")) {
                        if (device.getIsOnline()) {
                            onlineListData.add(device);
                        } else {
                            offlineListData.add(device);
                        }
                    }
                }

                // Shared devices are appended after own devices, so they come later in both lists.
                List<DeviceBean> shareList = bean.getSharedDeviceList();
                for (DeviceBean device : shareList) {
                    Logger2.error("设备类型分享= " + device.getProductBean().getCategory());
                    if (device.getProductBean().getCategory().equals("sp")) {
                        if (device.getIsOnline()) {
                            onlineListData.add(device);
                        } else {
                            offlineListData.add(device);
                        }
                    }
                }

                if (showList) {
                    if (onlineListData.size() == 0 && offlineListData.size() == 0) {
                        ToastUtil.showCenteredToast("您的账号下没有摄像头");
                    } else if (onlineListData.size() != 0) {
                        // When any own camera is online, this first entry is an own device,
                        // because own devices were added first.
                        showCamera(onlineListData.get(0));
                    } else {
                        progress_txt.setText("没有在线摄像头");
                        ToastUtil.showCenteredToast("没有在线摄像头");
                    }
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                onlineListData.clear();
                offlineListData.clear();
                ToastUtil.showCenteredToast("获取摄像头异常");
                Logger2.errorf("获取摄像头异常 %s = %s", errorCode, errorMsg);
            }
        });

    }

    /**
     * Fetches the device's camera configuration through the API name tuya.m.ipc.config.get and
     * parses the result into CameraConfig. Its P2P id and password go to onCreate together with
     * the device's local key. On failure only a toast with the error code appears, and the current
     * camera stays as it was.
     */
    final void showCamera(final DeviceBean bean) {
        Map<String, Object> bizData = new HashMap<>();
        bizData.put("devId", bean.devId);
        TuyaHomeSdk.getRequestInstance().requestWithApiName("tuya.m.ipc.config.get",
                "1.0", bizData, new IRequestCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // 配置中含 p2p 密码，不写入日志
                        Logger2.error("设备参数已获取");
                        CameraConfig cameraConfig = new Gson().fromJson(result.toString(), CameraConfig.class);
                        onCreate(bean.devId, cameraConfig.getP2pId(), cameraConfig.getPassword(), bean.getLocalKey());
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        Logger2.errorf("newHomeInstance had onFailure -> %s =  %s", errorCode, errorMsg);
                        ToastUtil.showCenteredToast("操作异常" + errorCode);
                    }
                });


    }


    /**
     * Maps a touch in the control pad to a direction code, using the two diagonals y = x and y =
     * dp115 - x, which cross at (dp115/2, dp115/2). Above both lines is up ("0"), below both is
     * down ("4"), the left wedge is "6" and the right wedge is "2". These are the same codes the
     * arrow buttons send. For example, with dp115 = 345 px, a touch at (172, 20) gives diagonalY = 173;
     * since 20 < 172 and 20 < 173, the result is up.
     */
    final String getDirection(float x, float y) {
        // Second example with dp115 = 345: a touch at (50, 150) gives diagonalY 295; 150 > 50 and
        // 150 < 295, so the left code 6 is returned.
        float diagonalY = -x + dp115;
        if (y < x && y < diagonalY) {
            //上
            Logger2.error("上");
            return "0";
        } else if (y > x && y > diagonalY) {
            //下
            Logger2.error("下");
            return "4";
        } else if (y > x && y < diagonalY) {
            Logger2.error("左");
            return "6";
        } else if (y < x && y > diagonalY) {
            Logger2.error("右");
            return "2";
        }
        // Reached only when the point lies exactly on a diagonal, since every branch uses strict
        // comparisons; such touches count as up.
        return "0";
    }


    /**
     * Publishes the single data point 119 with the given code, as JSON built by fastjson, for
     * example {"119":"6"} for left. mDevice must already exist from initData; the outcome is only
     * logged.
     */
    final void setDirection(String action) {
        Map<String, Object> dps = new HashMap<>();
        dps.put("119", action);
        String dpsJson = JSONObject.toJSONString(dps);
        mDevice.publishDps(dpsJson, new IResultCallback() {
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
     * Publishes data point 116 set to true, as {"116":true}, on every release. The pad toggle in
     * onClick checks for the same key 116 in the device's data points.
     */
    final void stopDirection() {
        Map<String, Object> dps = new HashMap<>();
        dps.put("116", true);
        String dpsJson = JSONObject.toJSONString(dps);
        mDevice.publishDps(dpsJson, new IResultCallback() {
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



    /**
     * Builds a bottom dialog listing online devices first, then offline ones, from a copied list,
     * so later changes to the field lists do not shift positions while it is open. Tapping any
     * entry, offline ones included, calls showCamera and dismisses the dialog.
     */
    private void showList() {
        final List<DeviceBean> list = new ArrayList<>();
        list.addAll(onlineListData);
        list.addAll(offlineListData);
        DeviceAdapter deviceAdapter = new DeviceAdapter(activity, LayoutIds.lc_item_dance);
        deviceAdapter.setDevices(list);
        dialog = new Dialog(activity, StyleIds.dialog);
        View view = LayoutInflater.from(activity).inflate(LayoutIds.lc_dence_dialog, null);
        ListView deviceListView = (ListView) view.findViewById(ViewIds.device_list);
        deviceListView.setAdapter(deviceAdapter);
        dialog.setContentView(view);

        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Full display width and 200 dp tall, pinned to the bottom of the screen.
        int width = display.getWidth();
        layoutParams.width = width;
        int dialogHeight = TuyaUtil.dip2px(activity.getBaseContext(), 200);
        layoutParams.height = dialogHeight;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();

        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeviceBean deviceBean = list.get(position);
                showCamera(deviceBean);
                dialog.dismiss();
            }
        });
    }


    /**
     * Switches the overlay to a new device. It saves the device id as the last used one, makes
     * sure the overlays exist and releases any previous camera. It then resets the video view and
     * loading text, stores the connection values, replaces the Handler and connects through
     * initData. showCamera calls it once the P2P configuration is known.
     */
    public void onCreate(String deviceId, String p2pId, String p2pWd, String localKey) {
        // showView reads this key to reopen the same device next time, if that device is still
        // online.
        PrefsUtil.getInstance().putValue("tuya_last_id", deviceId);
        Logger2.error("正在加载 floatView");
        //悬浮窗口初始化
        initFloatView();

        // 释放之前的摄像头
        if (camera != null) {
            camera.unRegistorOnDelegateCameraListener();
            try {
                camera.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error("camera.disconnect(); 空指针");
            }
            TuyaSmartCameraFactory.onDestroyTuyaSmartCamera();
        }

        cameraView = (TuyaMonitorView) only_camera_view.findViewById(ViewIds.monitorView);
        cameraView.createVideoView(1,false);
        cameraView.setOnTouchListener(null);
        // The new device starts in the loading state; message 6, 7 or 8 replaces it later.
        loading_layout.setVisibility(View.VISIBLE);
        progress_txt.setText("正在加载...");
        e.a("tuya_direction").a();
        e.a("tuya_direction").b();
        e.a("tuya_camera").a();

        this.deviceId = deviceId;
        this.p2pId = p2pId;
        this.p2pWd = p2pWd;
        this.localKey = localKey;

        // The handler is built before initData() because the camera listener posts to it as soon
        // as callbacks start arriving. The no-argument Handler binds to the calling thread's
        // looper, so onCreate must run on a thread with a looper, such as the UI thread. Message
        // codes: 6 means video frames are arriving, 7 playback started, 8 connect failed, 9 talk
        // state changed, 10 definition known, 11 talk failed, 12 mute state changed.
        recordeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 6:

                        // Drops other queued 6 messages, so this runs once for a burst of frames.
                        removeMessages(6);
                        Logger2.error("接收到视频数据");
                        // In playback mode the loading view is left for message 7 to hide.
                        if (playmode == ICameraP2P.PLAYMODE.LIVE) {
                            loading_layout.setVisibility(View.GONE);
                        }
                        break;
                    case 7://回放播放开始
                        Logger2.error("回放播放成功");
                        loading_layout.setVisibility(View.GONE);
                        break;
                    case 8:
                        int errorCode = Integer.valueOf(msg.obj.toString());
                        Logger2.error("错误码 = " + errorCode);
                        loading_layout.setVisibility(View.VISIBLE);
                        progress_txt.setText("加载异常：" + errorCode + "，点击重试");
                        // Arms the retry in the progress_txt click listener.
                        connectFailFlag = true;
                        break;
                    case 9:
                        speekImg.setImageResource(isSpeaking ? DrawableIds.slt_tysdk_camera_speaking : DrawableIds.slt_tysdk_camera_speak);
                        ToastUtil.showCenteredToast("操作成功");
                        break;
                    case 10:
                        hdView.setText(mDefinition == 4 ? "高清" : "标清");
                        break;
                    case 11:
                        speekImg.setImageResource(DrawableIds.slt_tysdk_camera_speak);
                        ToastUtil.showCenteredToast("对讲操作失败");
                        break;
                    case 12:
                        muteImg.setImageResource(isPreviewMute == 1 ? DrawableIds.slt_tysdk_camera_mute : DrawableIds.slt_tysdk_camera_voice);
                        break;
                }

            }
        };
        initData();
    }


    /**
     * Replaces both lists from an outside list, splitting only by online state; unlike
     * getDeviceList it does not filter by category. A null list leaves the current lists
     * unchanged.
     */
    public void setListData(List<DeviceBean> list) {
        if (list == null) {
            return;
        }
        onlineListData.clear();
        offlineListData.clear();
        for (DeviceBean device : list) {
            if (device.getIsOnline()) {
                onlineListData.add(device);
            } else {
                offlineListData.add(device);
            }
        }
    }

    public void addOnlineDevice(DeviceBean deviceBean) {
        // indexOf compares by DeviceBean equals, so an equal entry already in the online list is
        // not added again; the offline list is not checked.
        if (onlineListData != null && onlineListData.indexOf(deviceBean) == -1) {
            onlineListData.add(deviceBean);
        }
    }

    /**
     * Shared click handler for the camera view's buttons. Close and back release everything
     * through closeShow. chang and device_list open the device dialog at most once per 700 ms.
     * full_screen closes the overlay and starts TuyaCameraActivity with the same connection
     * values. ptz_toggle_btn acts only if the device reports data point 116.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.close_btn || id == ViewIds.back_btn) {//关闭按钮，关闭2个
            closeShow();
        } else if (id == ViewIds.chang || id == ViewIds.device_list) {
            long now = System.currentTimeMillis();
            long elapsed = now - againTime;
            Logger2.error("更改时间 " + elapsed);
            // Example: taps at 0 ms and 500 ms; the second is rejected and sets againTime to 500,
            // so a third tap at 1000 ms (elapsed 500) is rejected too.
            if (elapsed < 700) {//点击间隔不能太接近
                Logger2.error("点击时间太接近");
                againTime = now;
                return;
            }
            againTime = now;
            Logger2.error("显示列表");
            showList();
        } else if (id == ViewIds.full_screen) {
            // closeShow releases the camera but leaves the p2p fields set, so the activity still
            // receives the current values.
            closeShow();
            Intent three_act = new Intent(activity.getBaseContext(), TuyaCameraActivity.class);
            three_act.putExtra("p2pId", p2pId);
            three_act.putExtra("p2pWd", p2pWd);
            three_act.putExtra("localKey", localKey);
            three_act.putExtra("device_id", deviceId);
            activity.startActivity(three_act);
        } else if (id == ViewIds.ptz_toggle_btn) {

            // Reads the data points from the SDK's cached DeviceBean for the current deviceId.
            DeviceBean info = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId);
            Object object = info.getDps().get("116");
            if (object == null) {
                ToastUtil.showCenteredToast("摄像头不支持云台");
                return;
            }
            if (e.a("tuya_direction").c()) {
                e.a("tuya_direction").b();
            } else {
                e.a("tuya_direction").a();
            }
        }
    }


    /**
     * Returns true when RECORD_AUDIO is granted. Below API 23 it returns true even without the
     * grant; on 23 and above a missing grant triggers requestPermission and returns false.
     */
    public boolean checkAUDIO() {
        int permission = activity.getPackageManager().checkPermission(Manifest.permission.RECORD_AUDIO,
                activity.getPackageName());
        boolean result = permission == PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= 23 && !result) {
            requestPermission();
            return false;
        }
        return true;
    }

    /**
     * 悬浮窗口回收，摄像头销毁
     */
    public void closeShow() {
        // Stops preview before unregistering and disconnecting, then sets camera to null so a
        // second call skips the release. The loading view is made visible so that the next open
        // starts in the loading state.
        if (null != e.a("tuya_camera")) {
            e.b("tuya_camera");
        }
        if (null != e.a("tuya_direction")) {
            e.b("tuya_direction");
        }

        loading_layout.setVisibility(View.VISIBLE);
        if (camera != null) {
            camera.stopPreview();
            camera.unRegistorOnDelegateCameraListener();
            try {
                camera.disconnect();
            } catch (NullPointerException e) {
                e.printStackTrace();
                Logger2.error("camera.disconnect(); 空指针");
            }
            TuyaSmartCameraFactory.onDestroyTuyaSmartCamera();
            camera = null;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * 隐藏摄像头
     */
    public void hiddenShow() {

        // Same release as closeShow; the only difference is that the dialog is dismissed before
        // the camera is released rather than after. Both leave camera null.
        if (null != e.a("tuya_camera")) {
            e.b("tuya_camera");
        }
        if (null != e.a("tuya_direction")) {
            e.b("tuya_direction");
        }

        loading_layout.setVisibility(View.VISIBLE);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (camera != null) {
            camera.stopPreview();
            camera.unRegistorOnDelegateCameraListener();
            try {
                camera.disconnect();
            } catch (NullPointerException e) {
                e.printStackTrace();
                Logger2.error("camera.disconnect(); 空指针");
            }
            TuyaSmartCameraFactory.onDestroyTuyaSmartCamera();
            camera = null;
        }
    }


    /**
     * 恢复显示
     */
    public void resumeShow() {
        // Acts only on the tuya_camera key and does not reconnect; camera stays null if closeShow
        // or hiddenShow ran before.
        if (null != e.a("tuya_camera")) {
            e.a("tuya_camera").a();
        }
    }


    public void pauseShow() {
        // Acts on both overlay keys but leaves the camera connected, unlike hiddenShow.
        if (null != e.a("tuya_camera")) {
            e.a("tuya_camera").b();
        }
        if (null != e.a("tuya_direction")) {
            e.a("tuya_direction").b();
        }
    }

    /**
     * 默认在线列表获取
     */
    public void getDeviceList() {
        // Refreshes the lists without opening any camera.
        getDeviceList(false);
    }

    /**
     * 悬浮窗口显示
     */
    public void showView() {
        // Without a login it shows LoginDialog; once that closes with a login, devices are loaded
        // and the first online one opens. When logged in: with no devices it shows a toast and
        // starts a refresh, so the user must call again. With online devices it prefers the one
        // saved as tuya_last_id, else the first. With only offline devices it shows a toast and
        // refreshes.
        if (!TuyaHomeSdk.getUserInstance().isLogin()) {
            LoginDialog mLoginDialog = new LoginDialog(activity, "");
            mLoginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (TuyaHomeSdk.getUserInstance().isLogin()) {
                        getDeviceList(true);
                    }
                }
            });
            mLoginDialog.show();
        } else {
            //已经登录
            if (onlineListData.size() == 0 && offlineListData.size() == 0) {
                ToastUtil.showCenteredToast("您的账号下没有摄像头");
                getDeviceList();

            } else if (onlineListData.size() != 0) {
                String last = PrefsUtil.getInstance().getString("tuya_last_id");
                // "unKown" stands for no saved device; the last device is reused only while it is
                // still in the online list.
                if (!last.equals("unKown")) {
                    for (DeviceBean bean :
                            onlineListData) {
                        if (bean.devId.equals(last)) {
                            showCamera(bean);
                            //have last
                            return;
                        }
                    }
                }

                showCamera(onlineListData.get(0));
            } else {
                progress_txt.setText("没有在线摄像头");
                ToastUtil.showCenteredToast("没有在线摄像头,正在更新稍后再试");
                getDeviceList();
            }
        }
    }


    /**
     * Sets hour, minute and second to zero in the default time zone, keeping the calendar date of
     * timeMillis.
     */
    public static long getTodayStart(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(timeMillis);
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

}
