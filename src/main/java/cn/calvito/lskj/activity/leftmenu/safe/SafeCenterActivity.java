/*
 * Runs the security centre screen, which shows whether alarms are armed, lets the user flip that
 * state, and restyles the header, the button and two rotating icons to match, saving the state in
 * PrefsUtil under "switch_total". It observes EventNotifier from onCreate until finish or
 * onDestroy, and each EventState update or onResume checks SecurityAlarmHelper.alarmTriggered and,
 * if it is set, paints the new-alarm look. Opening the record screen clears that flag after a
 * short delay. The screen also keeps the alarm voice preference, shows a masked bound email, binds
 * a new one through BindEmailDialog, and changes the email push setting through UserService.
 */
package cn.calvito.lskj.activity.leftmenu.safe;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calvito.le_android_sdk.NET.http.callback.JsonCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.leftmenu.help.HelpActivity;
import cn.calvito.lskj.base.UserInfoCenter;
import cn.calvito.lskj.dialog.BindEmailDialog;
import cn.calvito.lskj.listener.ResultCallback;
import cn.calvito.lskj.utils.CalvitoUtils;
import cn.calvito.lskj.utils.SecurityAlarmHelper;
import cn.calvito.tools.PrefsUtil;
import cn.calvito.tools.ToastUtil;

import com.deng.zndj.R;
import com.quanofen.domain.ResponseMessage;
import com.quanofen.service.user.UserService;
import com.calvito.lskj_base.base.BaseAppCompatActivity;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.event.EventState;

import java.util.Observable;
import java.util.Observer;

public class SafeCenterActivity extends BaseAppCompatActivity implements View.OnClickListener, Observer {
    RelativeLayout topBackground;
    ImageView topStateImage;
    /**
     * Armed state, read from "switch_total" in initView and flipped by the on/off button;
     * updateSecurityState draws from it.
     */
    boolean enabled = false;
    private LinearLayout alarmSettingLayout;
    private LinearLayout alarmRecordLayout;
    private CheckBox alarmVoiceCheckBox;
    private Button onOffButton;
    ImageView noticeImage;
    private ImageView rotateIconOne;
    private ImageView rotateIconTwo;
    /**
     * Two sets of rotations drive the same icons: the ObjectAnimators are used below SDK 25 and
     * the RotateAnimations from SDK 25 on, as chosen in updateSecurityState.
     */
    private ObjectAnimator rotateAnimatorOne;
    private ObjectAnimator rotateAnimatorTwo;
    private RotateAnimation rotateAnimationOne;
    private RotateAnimation rotateAnimationTwo;
    private LinearLayout bindEmailLayout;
    LinearLayout emailPushLayout;
    CheckBox emailPushCheckBox;
    private TextView bindEmailText;

    @Override
    public void finish() {
        // Pairs with addObserver in onCreate. Without it, the notifier would keep calling
        // showNewMessageNotice on this activity until onDestroy.
        EventNotifier.getInstance().deleteObserver(this);
        super.finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_safe_center;
    }

    @Override
    protected void initView() {
        initByBaseToolbar(getString(R.string.safe_center));
        topBackground = (RelativeLayout) mRootView.findViewById(R.id.rl_security_top_bg);
        topStateImage = (ImageView) mRootView.findViewById(R.id.rl_security_top_state);
        rotateIconOne = (ImageView) mRootView.findViewById(R.id.iv_cr_1);
        rotateIconTwo = (ImageView) mRootView.findViewById(R.id.iv_cr_2);
        bindEmailLayout = (LinearLayout) mRootView.findViewById(R.id.llayout_bind_email);
        bindEmailText = (TextView) mRootView.findViewById(R.id.tv_bind_email);
        emailPushLayout = (LinearLayout) mRootView.findViewById(R.id.ll_email_push);
        emailPushCheckBox = (CheckBox) mRootView.findViewById(R.id.cb_email_push_status);

        // With notifications off, both email rows are hidden, and if the account still has push
        // on, the server is told to turn it off; both callbacks are empty, so the local isNeedPush
        // flag is not changed here.
        if (MyApplication.notificationsEnabled) {
            bindEmailLayout.setVisibility(View.VISIBLE);
            emailPushLayout.setVisibility(View.VISIBLE);
        } else {
            bindEmailLayout.setVisibility(View.GONE);
            emailPushLayout.setVisibility(View.GONE);
            if (UserInfoCenter.getInstance().isNeedPush()) {
                UserService.updatePushSetting(SdkApplication.getInstance().getToken(), false, new JsonCallback<ResponseMessage>() {
                    @Override
                    public void onError(AppException e) {

                    }

                    @Override
                    public void onSuccess(ResponseMessage responseMessage) {

                    }
                });
            }
        }
        alarmSettingLayout = (LinearLayout) mRootView.findViewById(R.id.ll_alarm_setting);
        alarmRecordLayout = (LinearLayout) mRootView.findViewById(R.id.ll_alarm_record);
        alarmVoiceCheckBox = (CheckBox) mRootView.findViewById(R.id.cb_alarm_item_voice_status);
        noticeImage = (ImageView) mRootView.findViewById(R.id.iv_safe_notice);
        onOffButton = (Button) mRootView.findViewById(R.id.btn_security_ononff);

        // The voice box is restored before its listener is attached further down, so this
        // setChecked writes nothing back to preferences.
        boolean securityVoice = PrefsUtil.getInstance().getBoolean("security_voice");
        alarmVoiceCheckBox.setChecked(securityVoice);

        // 旋转动画初始化
        rotateAnimatorOne = ObjectAnimator.ofFloat(rotateIconOne, "rotation", new float[]{0f, 360f});
        // One clockwise turn every 6000 ms; with RESTART and a repeat count of Integer.MAX_VALUE,
        // the spin goes on until it is paused or ended.
        rotateAnimatorOne.setDuration(6000);
        rotateAnimatorOne.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimatorOne.setRepeatCount(Integer.MAX_VALUE);
        rotateAnimatorOne.setInterpolator(new LinearInterpolator());

        // Runs from 360 to 0 in 3000 ms, so this icon turns the opposite way at twice the speed of
        // the first.
        rotateAnimatorTwo = ObjectAnimator.ofFloat(rotateIconTwo, "rotation", new float[]{360f, 0f});
        rotateAnimatorTwo.setDuration(3000);
        rotateAnimatorTwo.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimatorTwo.setRepeatCount(Integer.MAX_VALUE);
        rotateAnimatorTwo.setInterpolator(new LinearInterpolator());

        // Pivots at half the view's own width and height, so the icon spins about its centre with
        // the same timing as the ObjectAnimator pair.
        rotateAnimationOne = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimationOne.setDuration(6000);
        rotateAnimationOne.setRepeatMode(RotateAnimation.RESTART);
        rotateAnimationOne.setRepeatCount(Integer.MAX_VALUE);
        rotateAnimationOne.setInterpolator(new LinearInterpolator());

        rotateAnimationTwo = new RotateAnimation(360, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimationTwo.setDuration(3000);
        rotateAnimationTwo.setRepeatMode(RotateAnimation.RESTART);
        rotateAnimationTwo.setRepeatCount(Integer.MAX_VALUE);
        rotateAnimationTwo.setInterpolator(new LinearInterpolator());

        alarmSettingLayout.setOnClickListener(this);
        alarmRecordLayout.setOnClickListener(this);

        // This runs after the notification check, so an account without an email hides the push
        // row even when notifications are on; with an email, the masked address and the stored
        // push flag are shown.
        if (TextUtils.isEmpty(UserInfoCenter.getInstance().getEmail())) {
            emailPushLayout.setVisibility(View.GONE);
        } else {
            showMaskedEmail(UserInfoCenter.getInstance().getEmail());
            emailPushCheckBox.setChecked(UserInfoCenter.getInstance().isNeedPush());
        }

        bindEmailLayout.setOnClickListener(this);

        // Passing true also writes the same value back to "switch_total" and starts or stops the
        // rotation to match the restored state.
        enabled = PrefsUtil.getInstance().getBoolean("switch_total");
        updateSecurityState(true);
        onOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap inverts the armed state, then one call redraws, persists and switches
                // the animation.
                enabled = !enabled;
                updateSecurityState(true);
            }
        });
        alarmVoiceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtil.getInstance().putValue("security_voice", isChecked);
            }
        });

        // A click listener is used here rather than a checked-change one, so the setChecked calls
        // below send no requests. When onClick runs, the box already shows the tapped state, and
        // it is put back until the server answers. Example: the box is unchecked, a tap gives
        // isChecked true, the box returns to unchecked, and true is sent; only a successful
        // response checks the box and stores true in UserInfoCenter. Errors and failed responses
        // keep the old state and show a toast.
        emailPushCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isChecked = emailPushCheckBox.isChecked();
                emailPushCheckBox.setChecked(!isChecked);
                UserService.updatePushSetting(SdkApplication.getInstance().getToken(), isChecked, new JsonCallback<ResponseMessage>() {
                    @Override
                    public void onError(AppException e) {
                        ToastUtil.showCenteredToast("error:" + e.getMessage());
                    }

                    @Override
                    public void onSuccess(ResponseMessage responseMessage) {
                        if (responseMessage.isSuccess()) {
                            ToastUtil.showCenteredToast(getString(R.string.app_push_email_change));
                            emailPushCheckBox.setChecked(isChecked);
                            UserInfoCenter.getInstance().setNeedPush(isChecked);
                        } else {
                            ToastUtil.showCenteredToast("error:" + responseMessage.getErrorMsg());
                        }
                    }
                });
            }
        });
    }

    private void showNewMessageNotice() {
        // This only turns the notice on; hiding it and clearing the flag happen in the alarm
        // record click handler. The work is posted to the UI thread because update runs on
        // whichever thread notifies the observers.
        if (SecurityAlarmHelper.alarmTriggered) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    noticeImage.setVisibility(View.VISIBLE);
                    topBackground.setBackgroundColor(getResources().getColor(R.color.safe_center_new_message_color));
                    topStateImage.setImageResource(R.drawable.ic_safe_status_notice);
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Binding needs a logged-in user id, and it is refused while the shown text holds an
            // '@'; showMaskedEmail keeps the '@' and domain, so a masked address still counts as
            // bound.
            case R.id.llayout_bind_email:
                if (TextUtils.isEmpty(SdkApplication.getInstance().userId)) {
                    ToastUtil.showCenteredToast(getString(R.string.app_hint_no_login_not_bind));
                    return;
                }
                if (bindEmailText.getText().toString().contains("@")) {
                    ToastUtil.showCenteredToast(getString(R.string.app_hint_not_unbind));
                    return;
                }
                BindEmailDialog bindEmailDialog = new BindEmailDialog(this);
                bindEmailDialog.setBindCallback(new ResultCallback() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onResult(String result) {
                        // After a successful bind, the new address is shown masked and saved in
                        // UserInfoCenter, and the push row becomes visible.
                        showMaskedEmail(result);
                        UserInfoCenter.getInstance().setEmail(result);
                        emailPushLayout.setVisibility(View.VISIBLE);
                    }
                });
                bindEmailDialog.show();
                break;
            case R.id.ll_alarm_setting:
                startActivity(new Intent(this, SafeAlarmSettingActivity.class));
                break;
            case R.id.ll_alarm_record:
                startActivity(new Intent(this, SafeRecordActivity.class));
                // The Handler is created on the UI thread, so after 500 ms this code runs there:
                // it hides the notice, clears the shared alarm flag and repaints the normal
                // header. Passing false only redraws, leaving "switch_total" and the animations as
                // they are.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        noticeImage.setVisibility(View.GONE);
                        SecurityAlarmHelper.alarmTriggered = false;
                        updateSecurityState(false);
                    }
                }, 500);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration pairs with deleteObserver in finish and onDestroy; in
        // java.util.Observable, removing an observer that is not registered has no effect.
        EventNotifier.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        EventNotifier.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_safe_center, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_safe_help) {
            String url = "http://www.vendor.example/native/app/help/SafeCenter.php?language=" + CalvitoUtils.getCountryCode();
            Logger2.error("url:" + url);
            Intent intent = new Intent(this, HelpActivity.class);
            intent.putExtra("URL", url);
            this.startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks the alarm flag each time the screen comes back to the front, such as on return
        // from the record screen.
        showNewMessageNotice();
    }

    @Override
    public void update(Observable observable, Object arg) {
        if (arg instanceof EventState) {
            showNewMessageNotice();
        }
    }

    private void showMaskedEmail(String email) {
        int i = email.indexOf("@");
        if (i == -1) {
            return;
        }
        String emailPrefix = email.substring(0, i);
        String emailSuffix = email.substring(i, email.length());
        if (emailPrefix.length() > 6) {
            int centerIndex = emailPrefix.length() / 2;
            email = emailPrefix.substring(0, centerIndex - 1) + "***" + emailPrefix.substring(centerIndex + 2, emailPrefix.length()) + emailSuffix;
        }
        bindEmailText.setText(email);
    }

    /**
     * The header colour, state image, button background and label always follow enabled; only when
     * needAnimator is true is the state saved and the rotation started or stopped, so callers can
     * repaint without touching either.
     */
    private void updateSecurityState(boolean needAnimator) {
        if (enabled) {
            onOffButton.setBackgroundResource(R.drawable.shape_main_button_bg);
            topStateImage.setImageResource(R.drawable.ic_security_top_on);
            topBackground.setBackgroundColor(getResources().getColor(R.color.theme_safe_center_top_open_color));
            onOffButton.setText(R.string.cloes_push_msg);

            if (needAnimator) {
                PrefsUtil.getInstance().putValue("switch_total", true);//保存撤防状态
                // From SDK 25 the view RotateAnimations are used; below that the ObjectAnimators
                // are resumed when paused (pause, resume and isPaused exist from API 19) and
                // otherwise started from the beginning.
                if (android.os.Build.VERSION.SDK_INT >= 25) {
                    rotateIconOne.startAnimation(rotateAnimationOne);
                    rotateIconTwo.setAnimation(rotateAnimationTwo);
                } else {
                    if (android.os.Build.VERSION.SDK_INT >= 19 && rotateAnimatorOne.isPaused()) {
                        rotateAnimatorOne.resume();
                    } else {
                        rotateAnimatorOne.start();
                    }

                    if (android.os.Build.VERSION.SDK_INT >= 19 && rotateAnimatorTwo.isPaused()) {
                        rotateAnimatorTwo.resume();
                    } else {
                        rotateAnimatorTwo.start();
                    }
                }
            }
        } else {
            onOffButton.setBackgroundResource(R.drawable.shape_bg_orange);
            topStateImage.setImageResource(R.drawable.ic_security_top_off);
            topBackground.setBackgroundColor(getResources().getColor(R.color.theme_safe_center_top_cloes_color));
            onOffButton.setText(R.string.start_push_msg);

            if (needAnimator) {
                PrefsUtil.getInstance().putValue("switch_total", false);//保存撤防状态
                if (android.os.Build.VERSION.SDK_INT >= 25) {
                    rotateIconOne.clearAnimation();
                    rotateIconTwo.clearAnimation();
                } else {
                    // Pausing keeps the icons at their current angle for a later resume; before
                    // API 19, which lacks pause, the animators are ended instead.
                    if (android.os.Build.VERSION.SDK_INT >= 19) {
                        rotateAnimatorOne.pause();
                        rotateAnimatorTwo.pause();
                    } else {
                        rotateAnimatorOne.end();
                        rotateAnimatorTwo.end();
                    }
                }

            }
        }
    }
}
