/*
 * Settings screen that opens the other settings pages and turns a floating voice-control ball on
 * and off, working through the record-audio and overlay permissions the ball needs. The choice is
 * kept in the floatball_state preference, where 0 is written after the service is started and 1
 * after it is stopped, and the voice-manage entry is shown only for 0. Permission prompts take the
 * user off this screen, so a pending request is carried across the round trip in
 * waitingForOverlayPermission, permissionPermanentlyDenied and floatballChecked. It is then picked
 * up again from onActivityResult, onRestart or onResume. Views belong to the SettingFragment
 * delegate: initViews inflates its layout and initData wires its listeners.
 */
package cn.calvito.lskj.activity.leftmenu.setting;

import com.afollestad.materialdialogs.MaterialDialog;
import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CompoundButton;

import cn.calvito.le_android_sdk.cache.GatewayCacheCenter;
import cn.calvito.le_android_sdk.protocol.FileUtils;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.detils.feedback.FeedBackActivity;
import cn.calvito.lskj.activity.leftmenu.ShareAppActivity;
import cn.calvito.lskj.activity.leftmenu.about.AboutActivity;
import cn.calvito.lskj.activity.leftmenu.help.HelpActivity;
import cn.calvito.lskj.config.PageKeys;
import cn.calvito.lskj.presenter.AppCompatActivityPresenter;
import cn.calvito.lskj.utils.SingleToast;
import cn.calvito.lskj.utils.ToastUtils;
import cn.calvito.tools.PrefsUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.Theme;
import com.deng.zndj.R;
import com.iflytek.sunflower.FlowerCollector;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.event.EventValue;
import com.calvito.lskj_base.event.KeyValue;
import com.calvito.lskj_base.helper.ToastUtil;
import com.calvito.lskj_base.floatpermission.FloatPermissionListener;
import com.calvito.lskj_base.floatpermission.FloatPermissionManager;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SettingActivity extends AppCompatActivityPresenter<SettingFragment> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnSignOutListener {

    private FloatPermissionManager overlayPermissionHelper;
    /**
     * This class is looked up by name in onClick, so the voice settings screen opens without a
     * compile-time reference to it. A lookup failure only shows a toast with the exception
     * message.
     */
    private String voiceSettingActivityName = "cn.calvito.voice.VoiceSettingActivity";

    /**
     * The float-ball service class, set by a name lookup in initViews and used by every intent
     * that starts or stops the service.
     */
    Class floatBallServiceClass;
    private Observer settingsObserver;
    /**
     * True while an enable request waits on a permission granted outside this screen. onRestart,
     * syncFloatBallState and the failure callback clear it.
     */
    boolean waitingForOverlayPermission = false;

    /**
     * The last state the user asked for with the float-ball checkbox, replayed when a permission
     * flow comes back.
     */
    boolean floatballChecked;
    /**
     * Set when the record-audio permission is denied for good, so that onRestart replays the
     * enable request once when the user returns.
     */
    boolean permissionPermanentlyDenied;

    @Override
    protected Class<SettingFragment> getDelegateClass() {
        return SettingFragment.class;
    }


    /**
     * Enabling is a chain: record-audio permission first, then overlay permission, then the
     * service. Each missing permission starts a request and returns early with
     * waitingForOverlayPermission still set, so a later callback can come back here with
     * floatballChecked. The checkbox and floatball_state change only once the outcome is known,
     * and updateFloatBallViewVisibility runs only on the paths that reach the end.
     */
    final void showVoiceControlView(boolean checked, String from) {
        Logger2.error("=-=========== showVoiceControlView by " + from);
        if (checked) {
            waitingForOverlayPermission = true;
            // A grant comes back into this method with the stored choice, so the overlay check
            // below still runs after the audio prompt.
            if (!AndPermission.hasPermissions(SettingActivity.this, Manifest.permission.RECORD_AUDIO)) {
                AndPermission.with(SettingActivity.this)
                        .runtime()
                        .permission(
                                Manifest.permission.RECORD_AUDIO
                        ).onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        showVoiceControlView(floatballChecked, "PermissionListener");
                    }
                }).onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // Only a permanent denial gets a dialog. A plain denial leaves the switch
                        // as it was, so the user can try again.
                        if (AndPermission.hasAlwaysDeniedPermission(SettingActivity.this, Manifest.permission.RECORD_AUDIO)) {
                            new MaterialDialog.Builder(SettingActivity.this).theme(Theme.LIGHT)
                                    .title(R.string.lskj_not_record_right)
                                    .content(R.string.lskj_not_record_right_desc)
                                    .positiveText(R.string.i_konw)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // Confirming the dialog fully rolls the feature back:
                                            // the box is unchecked, the state is set to 1 and the
                                            // service is stopped.
                                            delegate.floatballCb.setChecked(false);
                                            PrefsUtil.getInstance().putValue("floatball_state", 1);
                                            stopService(new Intent(SettingActivity.this, floatBallServiceClass));
                                        }
                                    })
                                    .show();
                            permissionPermanentlyDenied = true;
                        }

                    }
                })
                        .start();
                return;
            }
            boolean hasPermission = overlayPermissionHelper.hasPermission(SettingActivity.this);
            if (!hasPermission) {
                // The result arrives later through onActivityResult, onRestart or the
                // float_permission_ok event, not through this call.
                overlayPermissionHelper.requestPermissionFor(SettingActivity.this);
                return;
            }
            // With both permissions present, the pending flag is cleared, the service is started,
            // and then state 0 is recorded and the box is checked.
            waitingForOverlayPermission=false;
            startService(new Intent(SettingActivity.this, floatBallServiceClass));
            PrefsUtil.getInstance().putValue("floatball_state", 0);
            delegate.floatballCb.setChecked(true);

        } else {
            // Turning the ball off needs no permission, so it always finishes at once.
            waitingForOverlayPermission = false;
            stopService(new Intent(SettingActivity.this, floatBallServiceClass));
            PrefsUtil.getInstance().putValue("floatball_state", 1);
            delegate.floatballCb.setChecked(false);
        }
        updateFloatBallViewVisibility();
    }

    /**
     * Tells the first onResume, which restores the stored state, apart from later ones, which only
     * finish a pending permission request.
     */
    private boolean firstResume = true;

    /**
     * On the first resume, the stored floatball_state is mapped onto the views. A value of 1 hides
     * the voice-manage entry. A value of 0 keeps the ball only if the overlay permission still
     * exists; otherwise it writes false to a second voice preference, unchecks the box and hides
     * the entry. Any other value leaves the views as laid out. On later resumes it acts only while
     * a request is pending: it clears the flag and refreshes using the current permission.
     */
    private void syncFloatBallState() {
        if (firstResume) {
            firstResume = false;
            int mSharedFloatBallHide = PrefsUtil.getInstance().getInt("floatball_state");
            switch (mSharedFloatBallHide) {
                case 1:
                    delegate.voiceManageTxt.setVisibility(View.GONE);
                    break;
                case 0:
                    if (overlayPermissionHelper.hasPermission(SettingActivity.this)) {
                        refreshFloatBallView(true);
                    } else {
                        PrefsUtil.getInstance().putValue("VOICE_BAIDU_WAKEUP", false);
                        delegate.floatballCb.setChecked(false);
                        delegate.voiceManageTxt.setVisibility(View.GONE);
                    }
                    break;
                default:
            }
        } else {
            if (waitingForOverlayPermission) {
                waitingForOverlayPermission = false;
                refreshFloatBallView(overlayPermissionHelper.hasPermission(SettingActivity.this));
            }
        }
    }

    /**
     * 刷新悬浮球UI
     */
    public void refreshFloatBallView(boolean isShow) {
        // For example, state 0 with isShow true shows the entry and leaves the box alone. State 0
        // with isShow false, or state 1, unchecks the box and hides the entry. Any other stored
        // value changes nothing.
        if (PrefsUtil.getInstance().getInt("floatball_state") == 1 || (PrefsUtil.getInstance().getInt("floatball_state") == 0 && !isShow)) {
            delegate.floatballCb.setChecked(false);
            delegate.voiceManageTxt.setVisibility(View.GONE);
        } else {
            if (PrefsUtil.getInstance().getInt("floatball_state") == 0) {
                delegate.voiceManageTxt.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initViews() {
        delegate.inflateContent(R.layout.activity_setting);
        delegate.setTitle(getString(R.string.activity_setting_tilte));

        try {
            // The class is resolved by name at runtime. If the lookup fails, only the stack trace
            // is printed.
            floatBallServiceClass = Class.forName("cn.calvito.voice.FloatBallService");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // The float_permission_ok event only marks a request as pending. The permission itself is
        // checked on the next onRestart or onResume.
        settingsObserver = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (arg instanceof EventValue) {
                    if (((EventValue) arg).key.equals("float_permission_ok")) {
                        waitingForOverlayPermission = true;
                    }
                }
            }
        };
        EventNotifier.getInstance().addObserver(settingsObserver);

        overlayPermissionHelper = new FloatPermissionManager();
        // When the manager cannot open the permission page, the user sees an explanation and the
        // pending request is dropped, so onRestart will not try to start the service.
        overlayPermissionHelper.setCallback(new FloatPermissionListener() {
            @Override
            public void onFailed() {
                new MaterialDialog.Builder(SettingActivity.this).theme(Theme.LIGHT)
                        .title(R.string.app_sorry)
                        .content(R.string.app_cant_go_setting)
                        .positiveText(R.string.i_konw)
                        .show();
                waitingForOverlayPermission = false;
            }

        });
        // The device-type entry is hidden when the package name contains the tested marker.
        if (this.getPackageName().contains("almn")) {
            delegate.devicesTxt.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        delegate.devicesTxt.setOnClickListener(this);
        delegate.notifyWidgetTxt.setOnClickListener(this);
        delegate.securityRecordTxt.setOnClickListener(this);
        // The voice-manage entry starts hidden when the voice SDK is not ready. syncFloatBallState
        // and updateFloatBallViewVisibility can still change it later.
        if (!MyApplication.voiceSdkReady) {
            delegate.voiceManageTxt.setVisibility(View.GONE);
        }
        delegate.voiceManageTxt.setOnClickListener(this);
        delegate.helpTxt.setOnClickListener(this);
        // Packages whose name contains the tested marker hide the share entry instead of wiring
        // it.
        if (!this.getPackageName().contains("calvito.qm")) {
            delegate.shareTxt.setOnClickListener(this);
        } else {
            delegate.shareTxt.setVisibility(View.GONE);
        }

        delegate.aboutTxt.setOnClickListener(this);
        // Feedback and the notify widget appear only in packages whose name contains
        // "calvito.lskj".
        delegate.feedbackTxt.setVisibility(this.getPackageName().contains("calvito.lskj") ? View.VISIBLE : View.GONE);
        delegate.notifyWidgetTxt.setVisibility(this.getPackageName().contains("calvito.lskj") ? View.VISIBLE : View.GONE);
        delegate.feedbackTxt.setOnClickListener(this);
        delegate.signOutTxt.setOnClickListener(this);
        delegate.clearCacheTxt.setOnClickListener(this);

        delegate.voiceBtnCb.setOnCheckedChangeListener(this);
        // The float-ball box uses a click listener, not a checked-change listener, so the
        // setChecked calls made in code do not loop back into onClick.
        delegate.floatballCb.setOnClickListener(this);
        // Registers this activity as the OnSignOutListener, so the delegate can call onSignOut.
        delegate.setCallback(this);
    }

    @Override
    public void onSignOut() {
        // Called back from the delegate. It closes the clear-cache dialog first if it is still
        // showing, then clears the file caches and the gateway cache and confirms with a toast.
        if (delegate.clearCacheDialog.isShowing()) {
            delegate.clearCacheDialog.dismiss();
        }
        //清理本地保存的数据
        FileUtils.clearAllCaches();
        GatewayCacheCenter.getInstance().clearCache();
        SingleToast.getInstance().showResToast(SettingActivity.this, R.string.clear_finish_txt);
    }

    /**
     * Shows the voice-manage entry only when floatball_state is 0. Unlike refreshFloatBallView, it
     * never touches the checkbox.
     */
    public void updateFloatBallViewVisibility() {
        if (PrefsUtil.getInstance().getInt("floatball_state") == 0) {
            delegate.voiceManageTxt.setVisibility(View.VISIBLE);
        } else {
            delegate.voiceManageTxt.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        // The observer is removed both here and in onDestroy, so the event bus stops reaching this
        // screen however it closes.
        EventNotifier.getInstance().deleteObserver(settingsObserver);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        EventNotifier.getInstance().deleteObserver(settingsObserver);
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**
         * 6.0以上权限校验
         */
        if (requestCode == 100 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(SettingActivity.this)) {
                ToastUtils.showText(getString(R.string.lskj_setting_fail_no_right));
            } else {
                showVoiceControlView(floatballChecked, "onActivityResult");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the voice-button box is routed here. Its preference stores the inverse, so a
        // checked box writes false.
        switch (buttonView.getId()) {
            case R.id.setting_btn_voice_cb:
                PrefsUtil.getInstance().putValue("voice_btn_hint", !isChecked);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        Class<?> cls;
        switch (v.getId()) {
            case R.id.setting_notify_widget_txt:
                intent = new Intent(SettingActivity.this, NotifyWidgetSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_devices_txt:
                intent = new Intent(SettingActivity.this, TypeSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_about_txt:
                FlowerCollector.onEvent(SettingActivity.this, PageKeys.aboutKey);
                intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;

            case R.id.setting_voice_manage_txt:
                try {
                    cls = Class.forName(voiceSettingActivityName);
                    intent = new Intent(this, cls);
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    ToastUtil.showText(e.getMessage());
                }

                break;
            case R.id.setting_floatball_cb:
                // A CheckBox has already toggled itself when onClick runs, so isChecked holds the
                // state the user wants. For example, tapping an unchecked box gives isChecked true
                // and floatballChecked true; the box is reset to unchecked, and
                // showVoiceControlView(true) checks it again only after both permissions are
                // granted.
                floatballChecked = delegate.floatballCb.isChecked();
                delegate.floatballCb.setChecked(!floatballChecked);
                showVoiceControlView(floatballChecked, "onClick");
                break;
            case R.id.setting_share_txt:
                intent = new Intent(this, ShareAppActivity.class);
                intent.putExtra("input_url", "http://downloads.example/download/dw_downshow.html");
                startActivity(intent);
                break;

            case R.id.setting_clear_cache_txt:
                delegate.clearCacheDialog.show();
                break;
            case R.id.setting_security_record_txt:
                break;
            case R.id.setting_help_txt:
                FlowerCollector.onEvent(SettingActivity.this, PageKeys.helpKey);
                intent = new Intent(this, HelpActivity.class);
                startActivity(intent);
                break;

            case R.id.setting_sign_out_txt:
                // Sign-out posts login_out on the event bus, returns result 101 to the caller and
                // closes the screen; finish also removes the observer.
                FlowerCollector.onEvent(SettingActivity.this, PageKeys.logoutKey);
                EventNotifier.getInstance().notifyChanged(new KeyValue("login_out",null));
                setResult(101);
                finish();
                break;
            case R.id.setting_feedback_txt:
                intent = new Intent(this, FeedBackActivity.class);
                startActivity(intent);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A permanent audio denial is retried once on return, using the last requested state.
        if (permissionPermanentlyDenied) {
            permissionPermanentlyDenied = false;
            showVoiceControlView(floatballChecked, "onRestart");
        }
        else if (waitingForOverlayPermission) {
            // A pending overlay request completes here if permission was granted in the meantime.
            // The flag is cleared either way, so the onResume that follows does not repeat the
            // check.
            boolean hasPermission = overlayPermissionHelper.hasPermission(this);
            if (hasPermission) {
                PrefsUtil.getInstance().putValue("floatball_state", 0);
                delegate.floatballCb.setChecked(true);
                startService(new Intent(this, floatBallServiceClass));
                updateFloatBallViewVisibility();
            }
            waitingForOverlayPermission = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // FlowerCollector is told about resume and pause as a pair. The float-ball state sync runs
        // after the resume call.
        FlowerCollector.onResume(this);
        syncFloatBallState();
    }


}
