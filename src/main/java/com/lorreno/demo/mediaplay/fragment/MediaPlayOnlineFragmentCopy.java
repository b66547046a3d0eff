/*
 * Shows a live camera stream and its controls: a channel is taken from the app-wide
 * LCmediaPlayApp.channelInfoList, real-time playback is started through mPlayWin in the chosen
 * stream mode, and buttons switch quality, PTZ, sound, device detail and channel. Two observers,
 * registered from the constructor and onCreateView and removed in onDestroyView, drive it:
 * lcObserver reloads the list after login and picks a channel after a list update, and
 * baseObserver wipes shared login state on logout. Window gestures reach MyBaseWindowListener;
 * with PTZ on they become device PTZ commands, and with PTZ off pinch and drag zoom and pan the
 * picture locally. The fields isPlaying, isOpenSound, IsPTZOpen, channelInfo and
 * positionChannelInfo are shared by every handler; stop resets sound and PTZ before ending the
 * stream, and isPlaying becomes true in onPlayBegan.
 */
package com.lorreno.demo.mediaplay.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvito.le_android_sdk.protocol.Logger2;

import com.lorreno.demo.LCmediaPlayApp;
import com.lorreno.demo.R;
import com.lorreno.demo.business.DeviceBusiness;
import com.lorreno.demo.business.entity.ChannelInfo;
import com.lorreno.demo.business.entity.ChannelPTZInfo;
import com.lorreno.demo.business.util.MediaPlayHelper;
import com.lorreno.demo.common.ProgressDialog;
import com.lorreno.demo.old.DeviceDetailActivity;
import com.lorreno.demo.old.LCnotifyMessage;
import com.lorreno.demo.old.LCobservable;
import com.lorreno.opensdk.listener.LCOpenSDK_EventListener;
import com.lorreno.opensdk.listener.LCOpenSDK_TalkerListener;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.event.KeyValue;
import com.calvito.lskj_base.helper.DensityUtil;
import com.calvito.lskj_base.helper.NetworkUtil;
import com.calvito.lskj_base.helper.ToastUtil;

import java.io.FileOutputStream;
import java.util.Observable;
import java.util.Observer;

public class MediaPlayOnlineFragmentCopy extends MediaPlayFragment implements View.OnClickListener {
    private static final String TAG = "MediaPlayOnlineFragment";

    /**
     * Stream modes passed as the last argument of playRtspReal through bateMode; the live_mode
     * button swaps between them and restarts playback.
     */
    protected static final int MediaMain = 0;
    protected static final int MediaAssist = 1;
    private LinearLayout mLiveMenu;
    private ImageView mLiveMode;
    private ImageView mLivePtz;
    private ImageView mLiveSound;
    private ImageView mLiveScale;
    private ImageView live_select;
    private LinearLayout ll_onlineOrOff;
    /**
     * Current stream mode, starting at MediaAssist; MediaAssist is shown with the fluent icon and
     * MediaMain with the HD icon.
     */
    private int bateMode = MediaAssist;
    /**
     * Set true by onPlayBegan and inside play when a running stream is restarted, and cleared by
     * both stop overloads; sound, PTZ commands and recording all require it.
     */
    private boolean isPlaying;
    /**
     * Device code waiting to be played once the channel list contains it; set by playByDeviceId
     * and consumed by the "updete" notification.
     */
    private String isHasDeivceId;
    /**
     * Talk state held in mOpenTalk; the sound button only toggles audio while this is talk_close.
     */
    private enum AudioTalkStatus {
        talk_close,
        talk_opening,
        talk_open
    }

    /**
     * Gesture-level commands that sendCloudOrder turns into a ChannelPTZInfo; the four diagonal
     * values leave the PTZ direction null.
     */
    public enum Cloud {
        up, down, left, right, leftUp, rightUp, leftDown, RightDown, zoomin, zoomout, stop
    }

    private AudioTalkStatus mOpenTalk = AudioTalkStatus.talk_close;
    private boolean isRecord = false;
    private boolean isOpenSound = false;

    /**
     * When true, gestures are sent to the device as PTZ commands and the stream callback is on;
     * when false, pinch and drag zoom and pan the local picture instead.
     */
    private boolean IsPTZOpen = false;
    private ChannelInfo channelInfo;
    /**
     * Index of channelInfo within LCmediaPlayApp.channelInfoList, or -1 before any channel has
     * been chosen; play and showSelectDialog bring it back into line with the list.
     */
    private int positionChannelInfo = -1;

    /**
     * Registers the observers at construction, so list and login notifications are received even
     * before the view exists.
     */
    public MediaPlayOnlineFragmentCopy() {
        initFragment();
    }

    /**
     * Called from the constructor, from onCreate when the token is empty, and from onCreateView.
     * java.util.Observable ignores an observer that is already registered, so repeating the call
     * adds no duplicates. onDestroyView removes both observers.
     */
    private void initFragment() {
        Logger2.info("[MediaPlayOnlineFragmentCopy] initFragment");
        LCobservable.getInstance().addObserver(lcObserver);
        EventNotifier.getInstance().addObserver(baseObserver);
    }

    /**
     * Notifications may arrive on any thread, so handling is moved onto the UI thread, and it is
     * skipped entirely while the fragment has no activity.
     */
    private Observer lcObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            Logger2.info("[ediaPlayOnlineFragmentCopy 观察者收到通知：]" + LCmediaPlayApp.channelInfoList.size());
            if (arg instanceof LCnotifyMessage) {
                final LCnotifyMessage message = (LCnotifyMessage) arg;
                Logger2.info("[ediaPlayOnlineFragmentCopy 观察者收到通知：]" + message.type);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switch (message.type) {
                                case "UserLoginSuccess":
                                    updateList();
                                    break;
                                // The pending device is played first, so it sets channelInfo
                                // before the fallback; only when nothing was chosen does the first
                                // channel (index 0) become the default, without starting playback.
                                case "updete":
                                    if (LCmediaPlayApp.channelInfoList.size() > 0) {
                                        if (isHasDeivceId != null && !isHasDeivceId.equals("")) {
                                            playByDeviceId(isHasDeivceId);
                                            isHasDeivceId = null;
                                        }
                                        if (null == channelInfo) {
                                            channelInfo = LCmediaPlayApp.channelInfoList.get(0);
                                            positionChannelInfo = 0;
                                        }
                                    } else {
                                        // An empty list after an update shows the no-camera tip
                                        // instead of choosing a channel.
                                        showErrorTip(getString(R.string.lc_no_camera));
                                    }
                                    break;
                                case "":
                                    break;
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * On a "login_out" event, resets the shared channel list, phone, binding flag and token; with
     * an empty token, onCreate registers the observers again and updateList takes the login path.
     */
    private Observer baseObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            if (arg instanceof KeyValue) {
                if (("login_out".equals(((KeyValue) arg).key))) {
                    LCmediaPlayApp.channelInfoList.clear();
                    LCmediaPlayApp.phone = "";
                    LCmediaPlayApp.isSureNoBindLc = false;
                    DeviceBusiness.getInstance().setToken("");
                }
            }
        }
    };

    /**
     * Tags mLiveScale with the new orientation; orientations other than landscape and portrait
     * leave the previous tag in place.
     */
    @Override
    protected void resetViews(Configuration newConfig) {
        super.resetViews(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mLiveScale.setTag("LANDSCAPE");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mLiveScale.setTag("PORTRAIT");
        }
    }

    /**
     * Stops playback without a tip, because stop only shows tips for ids above 0, and then empties
     * the shared channel list.
     */
    public void clear() {
        stop(-1);
        LCmediaPlayApp.channelInfoList.clear();
    }

    /**
     * Attaches the gesture listener only after onCreateView has initialised the play window in
     * mPlayWin.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listener = new MyBaseWindowListener();
        mPlayWin.setWindowListener(listener);
        mPlayWin.openTouchListener();
    }

    /**
     * Single click handler for every control registered in onCreateView, dispatched on the view
     * id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.live_ptz) {
            if (channelInfo == null) {
                ToastUtil.showText(getString(R.string.lc_unselete_camera));
                return;
            }

            // PTZ needs bit 6 of the channel's ability mask (value 64); for example, an ability of
            // 0x40 passes and 0x3F is refused with a toast.
            if ((channelInfo.getAbility() & (1 << 6)) == 0) {
                toast(getString(R.string.lc_device_unable_console_control));
                return;
            }

            // PTZ mode and the stream callback switch together, so while PTZ is on,
            // onStreamCallback receives stream data.
            if (IsPTZOpen) {
                mPlayWin.setStreamCallback(0);
                IsPTZOpen = false;
                mLivePtz.setImageResource(R.drawable.live_btn_ptz_off);
            } else {
                mPlayWin.setStreamCallback(1);
                IsPTZOpen = true;
                mLivePtz.setImageResource(R.drawable.live_btn_ptz_on);
            }
        } else if (v.getId() == R.id.live_scale) {
            if (channelInfo == null) {
                ToastUtil.showToast(R.string.lc_unselete_camera);
                return;
            }
            if (LCmediaPlayApp.channelInfoList.size() == 0) {
                ToastUtil.showToast(R.string.lc_no_camera);
                return;
            }
            // Opens the device detail screen for the current list position.
            Intent intent = new Intent(getActivity(), DeviceDetailActivity.class);
            intent.putExtra("position", positionChannelInfo);
            getActivity().startActivity(intent);
        } else if (v.getId() == R.id.live_mode) {
            if (channelInfo == null) {
                ToastUtil.showToast(R.string.lc_unselete_camera);
                return;
            }
            // Each press flips the mode and restarts playback, using the change-stream string as
            // the loading message.
            if (bateMode == MediaMain) {
                bateMode = MediaAssist;
                mLiveMode.setImageResource(R.drawable.live_btn_fluent);
                play(R.string.video_monitor_change_stream_normal);
            } else if (bateMode == MediaAssist) {
                bateMode = MediaMain;
                mLiveMode.setImageResource(R.drawable.live_btn_hd);
                play(R.string.video_monitor_change_stream_hd);
            }
        } else if (v.getId() == R.id.live_sound) {
            if (channelInfo == null) {
                ToastUtil.showToast(R.string.lc_unselete_camera);
                return;
            }
            // Audio can only be toggled while playing and with no talk session open; the icon and
            // flag change only when the SDK call reports success.
            if (mOpenTalk == AudioTalkStatus.talk_close && isPlaying) {
                if (isOpenSound) {
                    if (closeAudio()) {
                        mLiveSound.setImageResource(R.drawable.live_btn_sound_off);
                        toast(R.string.video_monitor_sound_close);
                        isOpenSound = false;

                    }
                } else {
                    if (openAudio()) {
                        mLiveSound.setImageResource(R.drawable.live_btn_sound_on);
                        toast(R.string.video_monitor_sound_open);
                        isOpenSound = true;
                    }
                }
            } else {
                toast(R.string.video_monitor_load_talk_sound_error);
            }
        } else if (v.getId() == R.id.live_play_pressed) {
            // Replay: with no channel chosen it takes the first one; when the stored position is
            // out of range it keeps the current channelInfo object; otherwise it refreshes
            // channelInfo from the list at that position.
            if (LCmediaPlayApp.channelInfoList != null && LCmediaPlayApp.channelInfoList.size() > 0) {
                if (channelInfo == null) {
                    channelInfo = LCmediaPlayApp.channelInfoList.get(0);
                    positionChannelInfo = 0;
                } else if (positionChannelInfo >= LCmediaPlayApp.channelInfoList.size() || positionChannelInfo < 0) {
                } else {
                    channelInfo = LCmediaPlayApp.channelInfoList.get(positionChannelInfo);
                }
                // Offline channels are refused here with a toast, whereas play itself returns
                // silently for them.
                if (channelInfo.getState() != ChannelInfo.ChannelState.Online) {
                    ToastUtil.showText(getString(R.string.lc_offline_canot_play));
                    return;
                }
                // -1 is not a positive id, so the default loading text is shown.
                play(-1);
            } else {
                ToastUtil.showToast(R.string.lc_no_camera);
            }
        } else if (v.getId() == R.id.live_select) {
            showSelectDialog();
        }
    }

    /**
     * Re-registers the observers when no token is stored, as after a logout; repeated registration
     * adds no duplicates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.info("[MediaPlayOnlineFragmentCopy] onCreate");
        if (DeviceBusiness.getInstance().getToken().equals("")) {
            initFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_media_live_copy, container, false);
        initFragment();

        mSurfaceParentView = (ViewGroup) contentView.findViewById(R.id.live_window);
        // The parent of live_window must be a LinearLayout for this cast; its margins are cleared
        // so the video fills the width.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mSurfaceParentView.getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
        mSurfaceParentView.setLayoutParams(lp);
        // The player draws into live_window_content as window index 0; onDestroyView releases it
        // with uninitPlayWindow.
        mPlayWin.initPlayWindow(getActivity(), (ViewGroup) contentView.findViewById(R.id.live_window_content), 0);
        mProgressDialog = (ProgressDialog) contentView.findViewById(R.id.live_play_load);

        // The replay text view also acts as the play button, handled by the live_play_pressed
        // branch of onClick.
        mReplayTip = (TextView) contentView.findViewById(R.id.live_play_pressed);
        mLiveMenu = (LinearLayout) contentView.findViewById(R.id.live_menu);
        mLiveMode = (ImageView) contentView.findViewById(R.id.live_mode);
        mLivePtz = (ImageView) contentView.findViewById(R.id.live_ptz);
        mLiveSound = (ImageView) contentView.findViewById(R.id.live_sound);
        mLiveScale = (ImageView) contentView.findViewById(R.id.live_scale);
        live_select = (ImageView) contentView.findViewById(R.id.live_select);
        ll_onlineOrOff = (LinearLayout) contentView.findViewById(R.id.list_shade);

        mReplayTip.setOnClickListener(this);
        mLiveMode.setOnClickListener(this);
        mLivePtz.setOnClickListener(this);
        mLiveSound.setOnClickListener(this);
        mLiveScale.setOnClickListener(this);
        live_select.setOnClickListener(this);
        return contentView;
    }

    /**
     * Releases the player and unregisters both observers; they are registered again only when
     * onCreateView runs again or in onCreate.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPlayWin.uninitPlayWindow();
        LCobservable.getInstance().deleteObserver(lcObserver);
        EventNotifier.getInstance().deleteObserver(baseObserver);
    }

    /**
     * Every pause stops the stream and leaves the play_txt tip showing.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger2.info("fragment onPause");
        stop(R.string.play_txt);
    }

    /**
     * Restarts playback when the fragment is visible and not already playing; play() uses the
     * default loading message.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger2.info("[MediaPlayOnlineFragmentCopy] onResume");
        if (!this.isHidden()) {
            if (!isPlaying)
                play();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger2.info("fragment onStop");
    }


    /**
     * The SDK result 1 is treated as success; any other value leaves isOpenSound and the icon
     * unchanged in onClick.
     */
    public boolean openAudio() {
        return mPlayWin.playAudio() == 1;
    }

    public boolean closeAudio() {
        return mPlayWin.stopAudio() == 1;
    }

    /**
     * Turns talk results into user feedback: errorID 99 or messages "-1000", "0", "1" and "3" show
     * an open-error toast, and "4" shows ready and marks the talk as open. Toasts are posted to
     * mHander and checked with isAdded so they never run after the fragment is detached.
     */
    class AudioTalkerListener extends LCOpenSDK_TalkerListener {
        @Override
        public void onTalkPlayReady() {

        }

        @Override
        public void onTalkResult(String msg, int errorID) {
            if (errorID == 99 || msg.equals("-1000") || msg.equals("0") || msg.equals("1") || msg.equals("3")) {

                if (mHander != null) {
                    mHander.post(new Runnable() {
                        public void run() {
                            if (isAdded())
                                toast(R.string.video_monitor_talk_open_error);
                        }
                    });
                }
            } else if (msg.equals("4")) {
                if (mHander != null) {
                    mHander.post(new Runnable() {
                        public void run() {
                            if (isAdded())
                                toast(R.string.video_monitor_media_talk_ready);
                        }
                    });
                }
                // Once set to talk_open, the sound button in onClick refuses to toggle audio.
                mOpenTalk = AudioTalkStatus.talk_open;
            }
        }
    }

    /**
     * Saves a snapshot named after the channel with hyphens removed (for example "Cam-01" becomes
     * "Cam01"), and returns the file path on success or null on failure.
     */
    public String capture() {
        String channelName = channelInfo != null ? channelInfo.getName() : "";
        channelName = channelName.replace("-", "");
        String captureFile = MediaPlayHelper.getFilePath(MediaPlayHelper.DHFilesType.DHImage, channelName);
        int snapRet = mPlayWin.snapShot(captureFile);
        if (snapRet == 1) {
            // Asks the media scanner to index the new image so other apps can find it.
            MediaScannerConnection.scanFile(getActivity(), new String[]{captureFile}, null, null);
            Toast.makeText(getActivity(), R.string.video_monitor_image_capture_success, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), R.string.video_monitor_image_capture_failed, Toast.LENGTH_SHORT).show();
            captureFile = null;
        }
        return captureFile;
    }

    /**
     * Sends a PTZ command only while PTZ mode is on and a stream is playing. The operation
     * defaults to Move, and stop switches it to Stop with a null direction; diagonal values also
     * leave the direction null.
     */
    private void sendCloudOrder(final Cloud cloud, boolean isLongClick) {
        if (!IsPTZOpen) {
            return;
        }

        if (!isPlaying) {
            return;
        }
        ChannelPTZInfo.Operation opera = ChannelPTZInfo.Operation.Move;
        ChannelPTZInfo.Direction dir = null;
        switch (cloud) {
            case up:
                dir = ChannelPTZInfo.Direction.Up;
                break;
            case down:
                dir = ChannelPTZInfo.Direction.Down;
                break;
            case left:
                dir = ChannelPTZInfo.Direction.Left;
                break;
            case right:
                dir = ChannelPTZInfo.Direction.Right;
                break;
            case leftUp:
                break;
            case leftDown:
                break;
            case rightUp:
                break;
            case RightDown:
                break;
            case zoomin:
                dir = ChannelPTZInfo.Direction.ZoomIn;
                break;
            case zoomout:
                dir = ChannelPTZInfo.Direction.ZoomOut;
                break;
            case stop:
                opera = ChannelPTZInfo.Operation.Stop;
                break;
        }
        ChannelPTZInfo ptzInfo = new ChannelPTZInfo(opera, dir);
        // Taps and slips send a short move; long presses pass isLongClick and use the long
        // duration, which a later Stop from onWindowLongPressEnd ends.
        ptzInfo.setDuration(ChannelPTZInfo.Duration.Short);
        if (isLongClick) {
            ptzInfo.setDuration(ChannelPTZInfo.Duration.Long);
        }
        // The result arrives on a Handler; what 0 means success and needs no feedback, and any
        // other value shows a retry toast if the fragment is still attached.
        DeviceBusiness.getInstance().controlPTZ(channelInfo.getUuid(), ptzInfo, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (isAdded() && getActivity() != null) {
                    DeviceBusiness.BusinessResult result = (DeviceBusiness.BusinessResult) msg.obj;
                    switch (msg.what) {
                        case 0:
                            break;
                        default:
                            MediaPlayOnlineFragmentCopy.this.toast(getString(R.string.lc_control_fail_later_try));
                            break;
                    }
                }
            }
        });
    }

    /**
     * Maps window gestures either to PTZ commands (PTZ on) or to local zoom and pan of the picture
     * (PTZ off), and tracks playback state from player callbacks.
     */
    class MyBaseWindowListener extends LCOpenSDK_EventListener {

        /**
         * Translates the window's eight swipe directions into Cloud values; any other direction
         * yields null.
         */
        private Cloud direction2Cloud(Direction direction) {
            Cloud op = null;
            switch (direction) {
                case Left:
                    op = Cloud.left;
                    break;
                case Right:
                    op = Cloud.right;
                    break;
                case Up:
                    op = Cloud.up;
                    break;
                case Down:
                    op = Cloud.down;
                    break;
                case Left_up:
                    op = Cloud.leftUp;
                    break;
                case Right_up:
                    op = Cloud.rightUp;
                    break;
                case Left_down:
                    op = Cloud.leftDown;
                    break;
                case Right_down:
                    op = Cloud.RightDown;
                    break;
            }
            return op;
        }

        /**
         * Ending a long press always sends Stop, which ends the long-duration move started in
         * onWindowLongPressBegin.
         */
        @Override
        public void onWindowLongPressEnd(int index) {
            sendCloudOrder(Cloud.stop, false);
        }

        @Override
        public void onWindowLongPressBegin(int index, Direction dir, float dx, float dy) {
            sendCloudOrder(direction2Cloud(dir), true);
        }

        /**
         * The scale check has no body; the command is always passed to sendCloudOrder, which
         * ignores it when PTZ is off, and true is returned.
         */
        @Override
        public boolean onSlipBegin(int index, Direction dir, float dx, float dy) {
            if (!IsPTZOpen) {
                if (mPlayWin.getScale() > 1) {

                }
            }
            sendCloudOrder(direction2Cloud(dir), false);
            return true;
        }

        @Override
        public void onSlipEnd(int index, Direction dir, float dx, float dy) {
            if (!IsPTZOpen) {
                if (mPlayWin.getScale() > 1) {

                }
            }
        }

        /**
         * Drag pans the picture only when PTZ is off and the picture is zoomed past 1x.
         */
        @Override
        public void onSlipping(int index, Direction dir, float xLast, float yLast, float xCur, float yCur) {
            if (!IsPTZOpen) {
                if (mPlayWin.getScale() > 1) {
                    mPlayWin.doTranslate(xCur, yCur);
                }
            }
        }

        /**
         * With PTZ on, the pinch is sent once, when it ends, as a zoom command to the device.
         */
        @Override
        public void onZoomEnd(int index, ZoomType type) {
            if (!IsPTZOpen) {
                return;
            }

            sendCloudOrder(type == ZoomType.ZOOM_IN ? Cloud.zoomin : Cloud.zoomout, false);
        }

        /**
         * With PTZ off, each pinch step scales the local picture directly.
         */
        @Override
        public void onZooming(int index, float scale) {
            if (!IsPTZOpen) {
                mPlayWin.doScale(scale);
            }
        }

        @Override
        public void onWindowDBClick(int index, float dx, float dy) {

        }

        /**
         * Appends each stream chunk to streamCallback.ts in the root of external storage, opening
         * and closing the file for every chunk; errors are only printed.
         */
        @Override
        public void onStreamCallback(int handle, byte[] data, int len) {
            try {
                String path = Environment.getExternalStorageDirectory().getPath() + "/streamCallback.ts";
                FileOutputStream fos = new FileOutputStream(path, true);
                fos.write(data);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Playback has really begun, so the loading indicator is dismissed here rather than in
         * play.
         */
        @Override
        public void onPlayBegan(int pid) {
            isPlaying = true;
            mProgressDialog.dismiss();

        }

        /**
         * errorCode 99 and codes "0", "1", "3" and "7" stop playback on mHander; "DV1007" also
         * marks the channel offline so that replay refuses it, and code "4" marks the channel
         * online. Other codes are ignored.
         */
        @Override
        public void onPlayerResult(int pid, final String code, int errorCode) {
            if (errorCode == 99) {
                if (mHander == null) {
                    return;
                }
                mHander.post(new Runnable() {
                    public void run() {
                        if (isAdded()) {
                            if ("DV1007".equals(code)) {
                                stop(R.string.lc_deivice_offline);
                                channelInfo.setState(ChannelInfo.ChannelState.Offline);
                                ToastUtil.showText(getString(R.string.lc_check_camera_if_link_net));
                            } else {
                                stop(R.string.video_monitor_play_error);
                            }
                        }
                    }
                });
                return;
            }
            // This check calls equals on code, so it is reached only after the errorCode 99 branch
            // has returned.
            if (code.equals("0") || code.equals("1") || code.equals("3") || code.equals("7")) {
                if (mHander == null) {
                    return;
                }
                mHander.post(new Runnable() {
                    public void run() {
                        if (isAdded()) {
                            if ("DV1007".equals(code)) {
                                stop(R.string.lc_deivice_offline);
                                channelInfo.setState(ChannelInfo.ChannelState.Offline);
                                ToastUtil.showToast(R.string.lc_check_camera_if_link_net);
                            } else {
                                stop(R.string.video_monitor_play_error);
                            }
                        }
                    }
                });
            } else {
                if (code.equals("4")) {

                    channelInfo.setState(ChannelInfo.ChannelState.Online);
                }
            }
        }
    }

    /**
     * Records into a file named after the channel with hyphens removed and keeps its path in the
     * path field; when not playing, or when the SDK does not return 1, it shows a failure toast
     * and returns false.
     */
    public boolean startRecord() {
        if (isPlaying) {
            String channelName = channelInfo != null ? channelInfo.getName() : "";
            channelName = channelName.replace("-", "");
            path = MediaPlayHelper.getFilePath(MediaPlayHelper.DHFilesType.DHVideo, channelName);
            if (mPlayWin.startRecord(path) == 1) {
                return true;
            }
        }
        toast(R.string.video_monitor_video_record_failed);
        return false;
    }

    public void play() {
        play(0);
    }

    /**
     * msgId selects the loading text; 0 or -1 fall back to common_loading. It returns silently
     * when the list is empty or the chosen channel is not online.
     */
    public void play(int msgId) {
        // Any network type other than 1 only shows a notice; playback still continues.
        if (NetworkUtil.getNetworkType(getContext()) != 1) {
            ToastUtil.showText(getString(R.string.lc_current_is_not_wifi_notice_your_gprs));
        }
        if (LCmediaPlayApp.channelInfoList == null || LCmediaPlayApp.channelInfoList.size() == 0) {
            return;
        }

        if (channelInfo == null) {

            channelInfo = LCmediaPlayApp.channelInfoList.get(0);
            positionChannelInfo = 0;
        } else {
            // channelInfo is brought back into line with the list through indexOf: the stored
            // object is replaced only when the list entry reports a different state, and the
            // position is updated whenever a match is found.
            int index = LCmediaPlayApp.channelInfoList.indexOf(channelInfo);
            if (index != -1) {
                ChannelInfo tmp = LCmediaPlayApp.channelInfoList.get(index);
                if (tmp.getState() != channelInfo.getState())
                    channelInfo = tmp;
                positionChannelInfo = index;
            }
        }
        if (channelInfo.getState() != ChannelInfo.ChannelState.Online) {
            return;
        }
        Logger2.info("play ------1" + isPlaying);
        // A running stream is stopped before a new one starts, and the flag is then set back to
        // true.
        if (isPlaying) {
            stop(-1);
            isPlaying = true;
        }
        showLoading(msgId > 0 ? msgId : R.string.common_loading);
        Logger2.info("play ------2");
        // When the channel has no encryption key, its device code is passed in that argument
        // instead.
        mPlayWin.playRtspReal(DeviceBusiness.getInstance().getToken(),
                channelInfo.getDeviceCode(),
                channelInfo.getEncryptKey() != null ? channelInfo.getEncryptKey() : channelInfo.getDeviceCode(),
                channelInfo.getIndex(),
                bateMode);
    }

    /**
     * Builds a channel picker dialog from the shared list with the current channel preselected.
     * Choosing a different row switches the channel and plays it, and choosing the current row
     * only closes the dialog. The close button also posts a "video_stop" event, which baseObserver
     * ignores because it only handles "login_out".
     */
    private void showSelectDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setTitle(getString(R.string.lc_change_switch_device));
        ListView lv = new ListView(getActivity());
        SelectCameraAdapter adapter = new SelectCameraAdapter(getContext(), positionChannelInfo);
        adapter.setData(LCmediaPlayApp.channelInfoList);
        // The position is recomputed from channelInfo because the stored index can lag behind the
        // list.
        int selectPos = LCmediaPlayApp.channelInfoList.indexOf(channelInfo);
        if (selectPos != -1) {
            positionChannelInfo = selectPos;
            adapter.setSelectPos(selectPos);
        }
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position != positionChannelInfo) {
                    positionChannelInfo = position;
                    channelInfo = LCmediaPlayApp.channelInfoList.get(position);
                    play(-1);

                }
                dialog.dismiss();
            }
        });
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        lv.setPadding(0, DensityUtil.dpToPx(getActivity().getApplicationContext(), 8f), 0, 0);
        linearLayout.addView(lv, layoutParams);
        Button button = new Button(getContext());
        button.setText(R.string.lc_close_show);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                EventNotifier.getInstance().notifyChanged(new KeyValue("video_stop", null));
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(getContext(), 40f));
        params.setMargins(DensityUtil.dpToPx(getContext(), 16f), DensityUtil.dpToPx(getContext(), 8f), DensityUtil.dpToPx(getContext(), 16f), DensityUtil.dpToPx(getContext(), 8f));
        button.setBackgroundResource(R.drawable.shape_bg_blue_lc);
        button.setTextColor(getResources().getColor(R.color.white));
        button.setTextSize(16f);
        linearLayout.addView(button, params);
        dialog.setView(linearLayout);
        dialog.show();
    }

    /**
     * With a non-empty token the channel list is reloaded; otherwise userLogin is started with a
     * null argument.
     */
    public void updateList() {
        Logger2.info("[MediaPlayOnlineFragmentCopy] updateList");
        if (DeviceBusiness.getInstance().getToken() != null && !DeviceBusiness.getInstance().getToken().equals("")) {
            Logger2.info("----------updateList---------- 1");
            LCmediaPlayApp.loadChannelList();
        } else {
            Logger2.info("----------updateList---------- 2");
            LCmediaPlayApp.userLogin(null);
        }
    }

    /**
     * Tears down in a fixed order: dismiss the loader, close audio, turn off PTZ and the stream
     * callback, stop the RTSP stream if it is playing, then clear isPlaying. A tip id of 0 or
     * below shows no tip, so -1 means stop silently.
     */
    public void stop(final Integer tip) {
        if (null != mProgressDialog) mProgressDialog.dismiss();
        if (isOpenSound) {
            closeAudio();
            isOpenSound = false;
            mLiveSound.setImageResource(R.drawable.live_btn_sound_off);
        }
        if (IsPTZOpen) {
            mPlayWin.setStreamCallback(0);
            IsPTZOpen = false;
            mLivePtz.setImageResource(R.drawable.live_btn_ptz_off);
        }
        if (mPlayWin != null && isPlaying) {
            Logger2.info("close camera.-1");
            mPlayWin.stopRtspReal();
        }
        isPlaying = false;
        if (mHander != null) {
            mHander.post(new Runnable() {
                public void run() {
                    if (isAdded() && tip.intValue() > 0)
                        showErrorTip(tip.intValue());
                }

            });
        }
    }

    /**
     * Same teardown as the Integer overload, but the given text is always shown as the tip once
     * the fragment is attached.
     */
    public void stop(final String tip) {
        if (null != mProgressDialog) mProgressDialog.dismiss();
        if (isOpenSound) {
            closeAudio();
            isOpenSound = false;
            mLiveSound.setImageResource(R.drawable.live_btn_sound_off);
        }
        if (IsPTZOpen) {
            mPlayWin.setStreamCallback(0);
            IsPTZOpen = false;
            mLivePtz.setImageResource(R.drawable.live_btn_ptz_off);
        }
        if (mPlayWin != null && isPlaying) {
            Logger2.info("close camera.-2");
            mPlayWin.stopRtspReal();
        }

        isPlaying = false;
        if (mHander != null) {
            mHander.post(new Runnable() {
                public void run() {
                    if (isAdded())
                        showErrorTip(tip);
                }

            });
        }
    }

    /**
     * Scans the list for a channel whose device code matches and plays it, clearing the pending
     * id; with no match the id stays pending until the next "updete" notification.
     * positionChannelInfo is not set here, but play resets it through indexOf.
     */
    public void playByDeviceId(String deviceChannelId) {
        isHasDeivceId = deviceChannelId;
        for (int i = 0; i < LCmediaPlayApp.channelInfoList.size(); i++) {
            if (deviceChannelId.equals(LCmediaPlayApp.channelInfoList.get(i).getDeviceCode())) {

                channelInfo = LCmediaPlayApp.channelInfoList.get(i);
                play(-1);
                isHasDeivceId = null;
                break;
            }
        }
    }

    /**
     * Returns 0 when the shared list is null.
     */
    public int getChannelInfoSize() {
        int size = LCmediaPlayApp.channelInfoList != null ? LCmediaPlayApp.channelInfoList.size() : 0;
        Logger2.info("[MediaPlayOnlineFragmentCopy] getChannelInfoSize :" + size);
        return size;
    }

    /**
     * 录像路径
     */
    String path = null;
}
