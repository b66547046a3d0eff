/*
 * Header for the device page, with two tabs (all and area), a lamp panel used offline, and a
 * camera icon that opens a media-play Fragment. The Fragment class is loaded by name through
 * reflection and driven through cached Method handles, so every call is guarded and its failures
 * are only logged. initFragment must run first, since it supplies the FragmentManager and loads
 * the Fragment. playState is 2 until a camera click shows the Fragment, and 3 after that.
 * refreshIfPlaying and startPlay2 act only in state 3. EventNotifier events stop playback, show
 * errors and refresh the list after login.
 */
package cn.calvito.lskj.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brarilin.view.CoverImageView;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.device_control.ui.DeviceEditListActivity;
import cn.calvito.lskj.listener.DeviceToggleClickListener;
import cn.calvito.lskj.utils.PhoneCallback;
import cn.calvito.lskj.utils.PhoneUtils;
import cn.calvito.lskj.utils.TuyaCameraProxy;
import cn.calvito.tools.PrefsUtil;

import com.deng.zndj.R;
import com.quanofen.config.ApiConfig;
import com.calvito.lskj_base.event.EventMessage;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.event.KeyValue;
import com.calvito.lskj_base.helper.DensityUtil;
import com.calvito.lskj_base.helper.ToastUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Observable;
import java.util.Observer;

public class DeviceHeadView extends LinearLayout implements View.OnClickListener, Observer {
    /**
     * Method handles cached by loadFragment from the reflectively loaded class. Each one stays
     * null if its own lookup, or an earlier one, fails.
     */
    private Method playByDeviceIdMethod;
    Fragment mediaFragment;
    private Method stopMethod;
    private Method clearMethod;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private ImageView chargeIcon;
    private LinearLayout allLayout;
    private LinearLayout areaLayout;
    public TextView allText;
    public TextView areaText;
    private CoverImageView allIcon;
    private CoverImageView areaIcon;
    private ImageView allLine;
    private ImageView areaLine;
    private LinearLayout deviceListLayout;
    private ImageView lampIcon;
    private RelativeLayout iconLayout;
    private TextView editText;
    private TextView brightnessText;
    /**
     * 0 means the all tab and any other value means the area tab, as set by selectTab.
     */
    public int tabIndex = 0;
    private MenuActionListener listener;
    private boolean hideIcon;
    private int lineLength;
    private View rootView;
    private Method updateListMethod;
    /**
     * 2 means not playing (set on init and on video_stop); 3 means the Fragment was shown after a
     * camera click.
     */
    public int playState = 2;
    /**
     * Time of the last camera-icon click, used for the 700 ms debounce.
     */
    long lastClickTime;
    private String fragmentClassName = "com.lorreno.demo.mediaplay.fragment.MediaPlayOnlineFragmentCopy";
    private Method playMethod;
    Method channelInfoSizeMethod;
    /**
     * Milliseconds that canRetry stays false after a camera click finds no channels, which limits
     * refreshList to one call per window.
     */
    int autoCloseDelay = 5*1000;
    boolean canRetry = true;
    /**
     * Second observer that handles login events separately from update().
     */
    private Observer observer;

    public DeviceHeadView(Context context) {
        this(context, null);
    }

    public DeviceHeadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews registers this view with EventNotifier, and the login observer is added after
        // it. Both are re-added on attach and removed on detach.
        initViews();

        observer = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (arg instanceof EventMessage) {
                    EventMessage event = (EventMessage) arg;
                    // After a login the camera list is reloaded. refreshList ignores the call
                    // until the Fragment is loaded and an account exists.
                    if (event.key.equals("login_in")) {
                        refreshList();
                    }
                }
            }
        };
        EventNotifier.getInstance().addObserver(observer);
    }

    private void initViews() {
        // A non-numeric line-length resource makes parseInt throw, and then the view fails to
        // construct.
        String hideIconStr = getContext().getString(R.string.device_head_is_hide_icon);
        String lineLenStr= getContext().getString(R.string.device_head_line_len);
        hideIcon = Boolean.parseBoolean(hideIconStr);
        lineLength = Integer.parseInt(lineLenStr);
        EventNotifier.getInstance().addObserver(this);
        rootView = View.inflate(getContext(), R.layout.header_devcies_list_view, this);
        chargeIcon = rootView.findViewById(R.id.iv_head_charge_to_camera);
        allLayout = rootView.findViewById(R.id.header_devcies_all_llayout);
        areaLayout = rootView.findViewById(R.id.header_devcies_area_llayout);
        allText = rootView.findViewById(R.id.header_devcies_all_txt);
        areaText = rootView.findViewById(R.id.header_devcies_area_txt);
        allIcon = rootView.findViewById(R.id.header_devcies_all_iv);
        areaIcon = rootView.findViewById(R.id.header_devcies_area_iv);
        allLine = rootView.findViewById(R.id.header_devcies_all_line_iv);
        areaLine = rootView.findViewById(R.id.header_devcies_area_line_iv);
        // The lamp panel stub is inflated only when offline or when the camera SDK is not ready.
        // Otherwise deviceListLayout, iconLayout, lampIcon, editText and brightnessText stay null.
        if (MyApplication.offlineMode || !MyApplication.cameraSdkReady) {
            ViewStub viewStub = rootView.findViewById(R.id.header_devcies_all_vb);
            viewStub.inflate();

            deviceListLayout = rootView.findViewById(R.id.llayout_device_list);
            // When the panel is inflated because the camera SDK is not ready while online, it
            // exists but stays hidden.
            deviceListLayout.setVisibility(MyApplication.offlineMode ? VISIBLE : GONE);
            iconLayout = findViewById(R.id.icon_flayout);
            lampIcon = findViewById(R.id.iv_lamp_icon);
            editText = findViewById(R.id.tv_lamp_edit);
            brightnessText = findViewById(R.id.tv_lamp_brightness);
            deviceListLayout.setOnClickListener(this);
            editText.setOnClickListener(this);
        }
        allLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        // The underline width is lineLength twelfths of the screen width. For example, a 1080 px
        // screen with lineLength 3 gives 270 px, 2 dp high and centred. Both tabs share these
        // params.
        float tabWidth = DensityUtil.getScreenWidth(getContext()) / 12.0F * lineLength;
        LayoutParams params = new LayoutParams(
                (int) tabWidth, DensityUtil.dpToPx(getContext(), 2));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        allLine.setLayoutParams(params);
        areaLine.setLayoutParams(params);
        if (hideIcon){
            allIcon.setVisibility(GONE);
            areaIcon.setVisibility(GONE);
        }
        Logger2.error("[设备页背景长高]" + DensityUtil.getScreenWidth(getContext()) + "x" + DensityUtil.dpToPx(getContext(), 220));
    }

    /**
     * Invokes the Fragment's updateList only after reflection succeeded and an account is logged
     * in. It is called after login, after loading, and from the camera click when no channels
     * exist. Invocation errors are only printed.
     */
    final void refreshList() {
        if (updateListMethod == null || mediaFragment == null ||
                MyApplication.instance.getCurrentAccount() == null ||
                MyApplication.instance.getCurrentAccount().equals("")) {
            return;
        }
        try {
            updateListMethod.invoke(mediaFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the Fragment only while it is both added and visible; an added but hidden Fragment
     * is left in place.
     */
    private void removeFragment() {
        if (mediaFragment != null && mediaFragment.isAdded()) {
            if (mediaFragment.isVisible()) {
                transaction = fragmentManager.beginTransaction();
                transaction.remove(mediaFragment);
                transaction.commit();
            }
        }
    }

    public void updateCameraState() {
        boolean isTuyaCsmr = PrefsUtil.getInstance().getBoolean("home_tuya_camera");
        // state encodes which SDKs are ready: 0 none, 1 camera SDK only, 2 Tuya only, 3 both.
        int state = 0;
        if (MyApplication.cameraSdkReady && MyApplication.tuyaReady) {
            state = 3;
        } else if (MyApplication.cameraSdkReady) {
            state = 1;
        } else if (MyApplication.tuyaReady) {
            state = 2;
        }
        // The icon shows when the Tuya path applies (state 2, or state 3 with the Tuya preference
        // set). It also shows when the camera-SDK path applies and the account is non-empty. For
        // example, state 3 with the preference off and an empty account hides it.
        if (state == 2 || (state == 3 && isTuyaCsmr) || ((state == 1 || (state == 3 && !isTuyaCsmr)) &&
                SdkApplication.getInstance().getCurrentAccount() != null && !SdkApplication.getInstance().getCurrentAccount().equals(""))) {
            chargeIcon.setVisibility(VISIBLE);
            chargeIcon.setOnClickListener(cameraClickListener);
        } else {
            chargeIcon.setVisibility(GONE);
        }

        // The channel check below needs a logged-in account.
        if (SdkApplication.getInstance().getCurrentAccount() == null || SdkApplication.getInstance().getCurrentAccount().equals("")) {
            return;
        }

        try {
            if (channelInfoSizeMethod != null && mediaFragment != null) {
                int size = (Integer) channelInfoSizeMethod.invoke(mediaFragment);
                // With no channels, the list is refreshed, but only while playState is 3.
                if (size <= 0) {
                    refreshIfPlaying();
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Index 0 highlights the all tab and shows its underline; any other index highlights the area
     * tab. Icon tints are skipped when icons are hidden.
     */
    public void selectTab(int index) {
        tabIndex = index;
        if (index == 0) {
            allText.setTextColor(getResources().getColor(R.color.theme_device_all_are_text));
            allLine.setVisibility(VISIBLE);
            if (!hideIcon) {
                allIcon.setOverlayColor(getResources().getColor(R.color.theme_device_all_are_text));
                areaIcon.setOverlayColor(getResources().getColor(R.color.base_txt666));
            }
            areaText.setTextColor(getResources().getColor(R.color.tab_b));
            areaLine.setVisibility(INVISIBLE);
        } else {
            allText.setTextColor(getResources().getColor(R.color.tab_b));
            allLine.setVisibility(INVISIBLE);
            if (!hideIcon) {
                areaIcon.setOverlayColor(getResources().getColor(R.color.theme_device_all_are_text));
                allIcon.setOverlayColor(getResources().getColor(R.color.base_txt666));
            }
            areaText.setTextColor(getResources().getColor(R.color.theme_device_all_are_text));
            areaLine.setVisibility(VISIBLE);
        }
    }

    /**
     * Adds the Fragment to frame_device_content on first use, then shows it. Exceptions are logged
     * rather than thrown, such as a null FragmentManager before initFragment or a commit after
     * state is saved.
     */
    public void showFragment(Fragment fragment) {
        try {
            transaction = fragmentManager.beginTransaction();
            if (!fragment.isAdded()) {
                transaction.add(R.id.frame_device_content, fragment);
            }
            transaction.show(fragment);
            transaction.commit();
        } catch (Exception e) {
            Logger2.error("[切换异常]" + e.getMessage());
        }
    }

    /**
     * The manager must be set before loadFragment and before any show or remove call; playState is
     * reset to 2.
     */
    public void initFragment(FragmentManager manager) {
        Logger2.error("[DeviceHeadView] initFragment");
        fragmentManager = manager;
        loadFragment();
        chargeIcon.setOnClickListener(cameraClickListener);
        playState = 2;
    }

    /**
     * Acts only in offline mode, where the lamp panel views exist.
     */
    public void updateLampInfo(DeviceInfo dev) {
        if (!MyApplication.offlineMode || dev == null) {
            return;
        }
        iconLayout.setOnClickListener(new DeviceToggleClickListener(dev));
        // Status "02" selects btn_light, and any other status selects btn_lightrgb_a.
        lampIcon.setImageResource(dev.getStatus().equals("02") ? R.drawable.btn_light : R.drawable.btn_lightrgb_a);
        // Brightness is divided by 10 to get the percent. 255 gives 25.5, shown as 25%. 5 gives
        // 0.5, and any result up to 0.5 is shown as 0.5%.
        float per = (float) dev.getBrightness() / 10.0F;
        brightnessText.setText(getResources().getString(R.string.brightness_txt) +
                (per <= 0.5 ? "0.5" : String.valueOf((int) per)) + "%");
    }

    public void setListener(MenuActionListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the Fragment only if loadFragment has created it.
     */
    public void showFragmentIfReady(String back) {
        if (mediaFragment != null) {
            try {
                showFragment(mediaFragment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs only with a logged-in account. It starts the bind-phone lookup, loads the Fragment
     * class and caches its methods, then schedules refreshList 1200 ms later. refreshList's guards
     * make that call a no-op if loading failed.
     */
    public void loadFragment() {
        if (SdkApplication.getInstance().getCurrentAccount() != null && !SdkApplication.getInstance().getCurrentAccount().equals("")) {
            try {
                PhoneUtils.getBindPhone(PrefsUtil.getInstance().getString("login_user_name"),
                        SdkApplication.getInstance().getCurrentAccount(),
                        new PhoneCallback() {
                            @Override
                            public void onPhoneNumber(String phoneNumber) {
                                // The phone number becomes ApiConfig.deviceToken and is passed to
                                // the player's init through reflection; errors there are ignored.
                                Logger2.error("[~~~~~~~~~~~~~~~~getLeChengPhoneNum~~~~~~~~~~~~~~~~~]" + phoneNumber);
                                ApiConfig.deviceToken = phoneNumber;
                                try {
                                    Class<?> clz = Class.forName("com.lorreno.demo.LCmediaPlayApp");
                                    Object obj = clz.newInstance();
                                    Method currentMethod = clz.getMethod("init", String.class);
                                    currentMethod.invoke(obj, ApiConfig.deviceToken);
                                }catch (Exception e){

                                }
                            }

                            @Override
                            public void onPhoneError(String res) {
                                Logger2.error("[getLeChengPhoneNum]" + res);
                            }
                        });
                // Any failure here silently stops the remaining lookups, so the handles not yet
                // reached stay unset.
                Class<?> cx = Class.forName(fragmentClassName);
                mediaFragment = (Fragment) cx.newInstance();
                stopMethod = cx.getMethod("stop", String.class);
                updateListMethod = cx.getMethod("updateList");
                playByDeviceIdMethod = cx.getMethod("playByDeviceId", String.class);
                clearMethod = cx.getMethod("clear");
                channelInfoSizeMethod = cx.getMethod("getChannelInfoSize");
                playMethod = cx.getMethod("play");
            } catch (Exception e) {
            }
            // new Handler() binds to the calling thread's looper, so this method must be called on
            // a looper thread such as the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshList();
                }
            },1200);
        }
    }

    public void refreshIfPlaying() {
        if (playState == 3) {
            refreshList();
        }
    }

    /**
     * Resumes playback through play only after a camera click has set playState to 3.
     */
    public void startPlay2() {
        if (mediaFragment == null || playMethod == null) {
            return;
        }
        if (playState == 3) {
            try {
                Logger2.error("startPlay()");
                playMethod.invoke(mediaFragment);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    private View.OnClickListener cameraClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // A click within 700 ms of the previous one is ignored but still updates
            // lastClickTime. So clicks at t, t+500 and t+1100 run only the first, because each gap
            // is under 700.
            long nowTime = System.currentTimeMillis();
            Logger2.error("更改时间 " + (nowTime - lastClickTime));
            if (nowTime - lastClickTime < 700) {
                //点击时间太接近
                Logger2.error("点击时间太接近");
                lastClickTime = nowTime;
                return;
            }
            lastClickTime = nowTime;

            // The camera-SDK path is taken when the Tuya preference is off and the SDK is ready.
            // Otherwise the Tuya camera opens, which requires the view's context to be an
            // Activity.
            if (!PrefsUtil.getInstance().getBoolean("home_tuya_camera") && MyApplication.cameraSdkReady) {
                try {
                    int size = (Integer) channelInfoSizeMethod.invoke(mediaFragment);
                    // With no channels, a toast appears and refreshList runs at most once per
                    // autoCloseDelay window; the delayed post re-arms canRetry.
                    if (size <= 0) {
                        ToastUtil.showText("您账号下没有摄像头设备");
                        if(canRetry){
                            canRetry = false;
                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    canRetry = true;
                                }
                            },autoCloseDelay);
                            refreshList();
                        }
                        return;
                    }
                    // Only a non-empty channel list shows the Fragment and switches playState to
                    // 3.
                    showFragment(mediaFragment);
                    playState = 3;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                TuyaCameraProxy.showCamera((android.app.Activity) getContext());
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers the observers removed by onDetachedFromWindow, so a reattached view keeps
        // receiving events.
        EventNotifier.getInstance().addObserver(this);
        if (observer != null) {
            EventNotifier.getInstance().addObserver(observer);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering stops the notifier from holding and calling a detached view.
        EventNotifier.getInstance().deleteObserver(this);
        if (observer != null) {
            EventNotifier.getInstance().deleteObserver(observer);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is passed to the listener before normal dispatch. ACTION_UP calls onDelete,
        // and every other action, including down and move, calls onRefresh.
        if (listener != null) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                listener.onDelete();
            } else {
                listener.onRefresh();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void clearFragment() {
        if (mediaFragment != null) {
            // clear runs first; if it throws, the Fragment is not removed.
            try {
                clearMethod.invoke(mediaFragment);
                removeFragment();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void stopWithError() {
        if (mediaFragment == null || stopMethod == null) {
            return;
        }
        try {
            // Stops playback, passing the error_txt string resource to the Fragment's stop method.
            stopMethod.invoke(mediaFragment, getContext().getString(R.string.error_txt));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llayout_device_list:
                if (listener == null) {
                    return;
                }
                listener.onEdit();
                break;
            case R.id.tv_lamp_edit:
                getContext().startActivity(new Intent(getContext(), DeviceEditListActivity.class));
                break;
            // The all tab notifies onStart and, when offline, shows the lamp panel and grows the
            // header to 272 dp. The tab is selected even without a listener.
            case R.id.header_devcies_all_llayout:
                if (listener != null) {
                    listener.onStart();
                    if (deviceListLayout != null) {
                        deviceListLayout.setVisibility(MyApplication.offlineMode ? VISIBLE: GONE);
                    }
                    if (MyApplication.offlineMode) {
                        setLayoutParams(new LayoutParams(
                                LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(getContext(), 272)));
                    }
                }
                selectTab(0);
                break;
            // The area tab notifies onStop, hides the lamp panel and, when offline, shrinks the
            // header to 220 dp.
            case R.id.header_devcies_area_llayout:
                if (listener != null) {
                    listener.onStop();
                    if (deviceListLayout != null) {
                        deviceListLayout.setVisibility(GONE);
                    }
                    if (MyApplication.offlineMode) {
                        setLayoutParams(new LayoutParams(
                                LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(getContext(), 220)));
                    }
                }
                selectTab(1);
                break;
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof KeyValue) {
            final KeyValue event = (KeyValue) arg;
            // On video stop, tell the Fragment to stop with the error text, remove it, and set
            // playState to 2.
            if (event.key.equals("video_stop")) {
                stopWithError();
                removeFragment();
                playState = 2;
            } else if (event.key.equals("showError")) {
                String error = (String) event.value;
                if (error == null) {
                    return;
                }
                // The count-limit message is shown at most once. debugLogging gates it and is
                // cleared before the handler check, so even a dropped message uses up that one
                // showing.
                if (error.contains("次数已达上限")) {
                    if (!MyApplication.debugLogging) {
                        return;
                    }
                    MyApplication.debugLogging = false;
                    if (getHandler() == null) {
                        return;
                    }
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showText((String) event.value);
                        }
                    });
                } else {
                    if (getHandler() == null) {
                        return;
                    }
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showText((String) event.value);
                        }
                    });
                }
            } else if (event.key.equals("bind_success")) {
            }
        }
    }
}
