/*
 * Shows a modal dialog for logging in, registering or resetting the password of a phone-number
 * account through the Tuya home SDK, always with country code 86, and records the result in
 * PrefsUtil under "tuya_name", "tuya_id" and "homeid". Every button goes through onClick, which
 * picks one of three modes from the code layout's visibility and the resetMode flag, checks the
 * input, then calls the SDK. A successful login or registration continues into
 * saveUserAndQueryHome, which finds or creates a home named "camera-" plus the phone number and
 * stores its id before closing. The code button runs a 60-second countdown, and dismiss stops it
 * and drains the delayed-login handler.
 */
package cn.calvito.tuya.camera.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.theme.view.LeEditText;
import cn.calvito.tools.PrefsUtil;
import cn.calvito.tools.ScreenUtil;
import cn.calvito.tools.ToastUtil;
import cn.calvito.tuya.camera.ColorRes2;
import cn.calvito.tuya.camera.LayoutIds;
import cn.calvito.tuya.camera.StyleIds;
import cn.calvito.tuya.camera.ViewIds;
import cn.calvito.tuya.camera.callback.Callback2;

import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.api.IRegisterCallback;
import com.tuya.smart.android.user.api.IResetPasswordCallback;
import com.tuya.smart.android.user.api.IValidateCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginDialog extends Dialog implements View.OnClickListener {
    private TextView titleText;
    private Button cancelButton;
    private Button actionButton;
    private Callback2 cancelListener;
    private TextView switchModeText;
    private View resetLink;
    private LinearLayout codeLayout;
    private EditText codeInput;

    Button getCodeButton;
    LeEditText phoneEdit;
    LeEditText passwordEdit;
    /**
     * Starts as the constructor's default number and is replaced by the typed number each time a
     * code is requested, so the sent-status text names the number the request went to.
     */
    String phone;
    /**
     * True only after the reset link is tapped; while the code layout is visible it makes confirm
     * reset the password instead of registering. The mode switch and dismiss both clear it.
     */
    private boolean resetMode;
    Handler handler;

    public LoginDialog(@NonNull Context context, String defNumber) {
        super(context, StyleIds.dialogStyle);
        phone = defNumber;
        // Any message, whatever its what value, logs in with the phone and password fields as they
        // read at delivery time, not when the message was sent; onClick posts one a second after a
        // forced logout succeeds.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String phone = phoneEdit.getText();
                String password = passwordEdit.getText();
                login(phone, password);
            }
        };
        initViews();
    }

    private void initViews() {
        setContentView(LayoutIds.loginDialog);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Seven eighths of the screen width, truncated: a 1080-pixel screen gives 945.
        layoutParams.width = (int)(7f / 8 * (ScreenUtil.getScreenWidth(getContext())));
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);

        titleText = (TextView)findViewById(ViewIds.titleText);
        phoneEdit = (LeEditText)findViewById(ViewIds.phoneEdit);
        passwordEdit = (LeEditText)findViewById(ViewIds.passwordEdit);
        codeLayout = (LinearLayout)findViewById(ViewIds.codeLayout);
        switchModeText = (TextView)findViewById(ViewIds.switchModeText);
        resetLink = findViewById(ViewIds.resetPasswordText);
        codeInput = (EditText)findViewById(ViewIds.codeEdit);
        getCodeButton = (Button)findViewById(ViewIds.getCodeButton);
        codeStatusText = (TextView)findViewById(ViewIds.codeStatusText);
        cancelButton = (Button)findViewById(ViewIds.cancelButton);
        actionButton = (Button)findViewById(ViewIds.confirmButton);

        // Stays hidden until a code request reports success or failure.
        codeStatusText.setVisibility(View.GONE);
        getCodeButton.setOnClickListener(this);
        switchModeText.setOnClickListener(this);
        resetLink.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        // Prefills the phone field with the constructor's default number, which may differ from
        // what the user later types.
        phoneEdit.setText(phone);

        View outLogin = findViewById(ViewIds.logoutButton);
        outLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The dialog closes and the stored home id is zeroed before the server answers, so
                // the next login repeats the home lookup even if this logout fails; a failed
                // logout shows nothing.
                PrefsUtil.getInstance().putValue("homeid", 0L);
                TuyaHomeSdk.getUserInstance().logout(new ILogoutCallback() {
                    @Override
                    public void onSuccess() {
                        ToastUtil.showCenteredToast("退出登录成功");
                        PrefsUtil.getInstance().putValue("tuya_name", (Object) "");
                        PrefsUtil.getInstance().putValue("tuya_id", (Object) "");
                    }
                    @Override
                    public void onError(String code, String error) {
                    }
                });
            }
        });
        // The logout button appears only when the SDK already holds a session at construction
        // time; it is not updated after later logins in the same dialog.
        outLogin.setVisibility(TuyaHomeSdk.getUserInstance().isLogin() ? View.VISIBLE : View.GONE);
    }

    /**
     * Shared by the direct login path, the delayed handler and the post-reset path; only success
     * moves on to storing credentials and resolving the home, while failure just shows the SDK
     * error and leaves the dialog open.
     */
    final void login(final String phone, final String password) {
        TuyaHomeSdk.getUserInstance().loginWithPhonePassword("86", phone, password, new ILoginCallback() {
            @Override
            public void onSuccess(User user) {
                ToastUtil.showCenteredToast("登录成功");
                saveUserAndQueryHome(phone, password);
            }
            @Override
            public void onError(String code, String error) {
                ToastUtil.showCenteredToast("登录失败:" + error);
            }
        });
    }

    /**
     * Writes the phone and password to preferences first, because the home lookup below reads the
     * name back from "tuya_name" rather than from the argument. Every branch ends in dismiss, but
     * several call it before their createHome result arrives.
     */
    final void saveUserAndQueryHome(String phone, String password) {
        PrefsUtil.getInstance().putValue("tuya_name", (Object) phone);
        PrefsUtil.getInstance().putValue("tuya_id", (Object) password);

        // A nonzero stored home id means a home was already resolved, so the dialog simply closes.
        if (PrefsUtil.getInstance().getLong("homeid") == 0) {
            TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
                @Override
                public void onSuccess(List<HomeBean> homeBeans) {
                    if (homeBeans.size() > 0) {
                        boolean flag = false;
                        for (HomeBean bean : homeBeans) {
                            // Matches by exact name built from the just-stored phone, e.g.
                            // 13800000000 gives "camera-13800000000"; the first match wins and
                            // ends the scan.
                            if (bean.getName().equals("camera-" + PrefsUtil.getInstance().getString("tuya_name"))) {
                                flag = true;
                                PrefsUtil.getInstance().putValue("homeid", bean.getHomeId());
                                Logger2.error("homeid query ok");
                                break;
                            }
                        }
                        // No home with that name exists, so one is created with a single room
                        // called "home", zero coordinates and an empty geo name.
                        if (!flag) {
                            List<String> rooms = new ArrayList<>();
                            rooms.add("home");
                            TuyaHomeSdk.getHomeManagerInstance().createHome("camera-" + PrefsUtil.getInstance().getString("tuya_name"), 0, 0, "", rooms, new ITuyaHomeResultCallback() {
                                @Override
                                public void onSuccess(HomeBean bean) {
                                    PrefsUtil.getInstance().putValue("homeid", bean.getHomeId());
                                    Logger2.error("homeid create ok");
                                }

                                @Override
                                public void onError(String errorCode, String errorMsg) {
                                    Logger2.error("homeid create == " + errorCode + "----" + errorMsg);
                                    ToastUtil.showCenteredToast("异常：" + errorMsg);
                                }
                            });
                        }
                    } else {
                        // The account has no homes at all, so the same named home is created.
                        Logger2.error("homeid == 0");
                        List<String> rooms = new ArrayList<>();
                        rooms.add("home");
                        TuyaHomeSdk.getHomeManagerInstance().createHome("camera-" + PrefsUtil.getInstance().getString("tuya_name"), 0, 0, "", rooms, new ITuyaHomeResultCallback() {
                            @Override
                            public void onSuccess(HomeBean bean) {
                                PrefsUtil.getInstance().putValue("homeid", bean.getHomeId());
                                Logger2.error("homeid create ok");
                                dismiss();
                            }
                            @Override
                            public void onError(String errorCode, String errorMsg) {
                                Logger2.error("homeid create == " + errorCode + "----" + errorMsg);
                                ToastUtil.showCenteredToast("异常：" + errorMsg);
                                dismiss();
                            }
                        });
                    }
                    // Runs for both the non-empty and empty list right after any createHome call
                    // has started, so the dialog closes before that create finishes; the later
                    // dismiss calls from its callbacks repeat the close.
                    dismiss();
                }

                @Override
                public void onError(String errorCode, String error) {
                    // A failed list query still falls through to creating the named home; a create
                    // failure on this path is only logged, with no toast.
                    Logger2.error("homeid query== " + errorCode + "----" + error);
                    List<String> rooms = new ArrayList<>();
                    rooms.add("home");
                    TuyaHomeSdk.getHomeManagerInstance().createHome("camera-" + PrefsUtil.getInstance().getString("tuya_name"), 0, 0, "", rooms, new ITuyaHomeResultCallback() {
                        @Override
                        public void onSuccess(HomeBean bean) {
                            PrefsUtil.getInstance().putValue("homeid", bean.getHomeId());
                            Logger2.error("homeid create ok");
                            dismiss();
                        }
                        @Override
                        public void onError(String errorCode, String errorMsg) {
                            Logger2.error("homeid create == " + errorCode + "----" + errorMsg);
                            dismiss();
                        }
                    });
                }
            });
        } else {
            dismiss();
        }
    }

    /**
     * The code layout's visibility doubles as the mode flag: GONE means login mode, visible means
     * register or reset.
     */
    private boolean isCodeLayoutHidden() {
        return codeLayout.getVisibility() == View.GONE;
    }

    TextView codeStatusText;
    CountDownTimer countDownTimer;

    /**
     * Restores the code button after the countdown ends or a code request fails, re-enabling it
     * with the theme text color.
     */
    final void resetCodeButton() {
        getCodeButton.setText("重新获取".substring(0, "重新获取".length() - 1));
        getCodeButton.setEnabled(true);
        getCodeButton.setTextColor(getContext().getResources().getColor(ColorRes2.colorText));
    }


    @Override
    public void dismiss() {
        // Clearing resetMode here means a reopened dialog does not start in reset mode.
        resetMode = false;
        // Stops the countdown so its ticks no longer touch the button after the dialog closes.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (handler != null) {
            // Passing null removes every pending message, so a login still queued from the
            // forced-logout path never runs after close; nulling the field lets repeated dismiss
            // calls skip this block.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.dismiss();
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.cancelButton) { // cancel
            if (cancelListener != null) {
                cancelListener.call();
            }
            dismiss();
        } else if (id == ViewIds.getCodeButton) { // get code
            final String phone = phoneEdit.getText();
            // Accepts exactly 11 characters starting with 1, where the lookahead only requires at
            // least one digit somewhere after it: "13800000000" passes, "12345" fails on length.
            Pattern pattern = Pattern.compile("^1(?=.*[0-9])(.{10})$");
            Matcher matcher = pattern.matcher(phone);
            if (!matcher.matches()) {
                ToastUtil.showCenteredToast("输入11位手机号");
                return;
            }
            // The button is disabled before the request is sent, so a second tap cannot start
            // another timer while the first countdown runs.
            getCodeButton.setEnabled(false);
            getCodeButton.setTextColor(Color.GRAY);
            // Sixty seconds with one-second ticks; the label shows whole seconds left, e.g. 59999
            // ms shows 59.
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    getCodeButton.setText("重新获取(" + millisUntilFinished / 1000 + ")");
                }

                @Override
                public void onFinish() {
                    resetCodeButton();
                }
            };
            countDownTimer.start();

            this.phone = phone;
            TuyaHomeSdk.getUserInstance().getValidateCode("86", this.phone, new IValidateCallback() {
                @Override
                public void onSuccess() {
                    codeStatusText.setText("验证码已发送(" + LoginDialog.this.phone + ")");
                    codeStatusText.setTextColor(getContext().getResources().getColor(ColorRes2.colorDivider));
                    codeStatusText.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(String code, String error) {
                    codeStatusText.setText("验证码获取失败(" + error + ")");
                    codeStatusText.setTextColor(Color.RED);
                    codeStatusText.setVisibility(View.VISIBLE);
                    // A failed request stops the countdown at once and re-enables the button, so
                    // the user can retry without waiting.
                    countDownTimer.cancel();
                    resetCodeButton();
                }
            });

        } else if (id == ViewIds.switchModeText) { // switch mode
            // Switching between login and register always leaves reset mode, so from the reset
            // screen this branch sees a visible code layout and returns to login.
            resetMode = false;
            if (isCodeLayoutHidden()) {
                codeLayout.setVisibility(View.VISIBLE);

                switchModeText.setText("已有账号,登录");
                actionButton.setText("注册");
                titleText.setText("注册摄像头账号");
            } else {
                codeLayout.setVisibility(View.GONE);
                // Status text is hidden along with the code row so a stale send result does not
                // show in login mode.
                codeStatusText.setVisibility(View.GONE);

                switchModeText.setText("注册");
                actionButton.setText("登录");
                titleText.setText("登录摄像头账号");
            }
        } else if (id == ViewIds.resetPasswordText) { // reset link
            // Only the title and action label change here; switchModeText keeps its previous text.
            codeLayout.setVisibility(View.VISIBLE);
            actionButton.setText("重置");
            titleText.setText("重置摄像头密码");

            resetMode = true;
        } else if (id == ViewIds.confirmButton) { // action button
            // Rejects a blank or whitespace-only password before any mode check; the later
            // six-character minimum counts the untrimmed text.
            if (passwordEdit.getText().toString().trim().length() == 0) {
                ToastUtil.showCenteredToast("输入密码");
                return;
            }
            if (isCodeLayoutHidden()) {
                final String phone = phoneEdit.getText();
                final String password = passwordEdit.getText();
                Pattern pattern = Pattern.compile("^1(?=.*[0-9])(.{10})$");
                Matcher matcher = pattern.matcher(phone);
                if (!matcher.matches()) {
                    ToastUtil.showCenteredToast("输入11位手机号");
                    return;
                }
                if (password.length() < 6) {
                    ToastUtil.showCenteredToast("密码长度不能少于6位");
                    return;
                }
                // 直接登录
                if (TuyaHomeSdk.getUserInstance().isLogin()) {
                    // An existing session is logged out and its stored name, password and home id
                    // cleared, then the login runs through the handler one second later instead of
                    // immediately.
                    Logger2.error("已登录，需要退出");
                    TuyaHomeSdk.getUserInstance().logout(new ILogoutCallback() {
                        @Override
                        public void onSuccess() {
                            PrefsUtil.getInstance().putValue("tuya_name", (Object) "");
                            PrefsUtil.getInstance().putValue("tuya_id", (Object) "");
                            PrefsUtil.getInstance().putValue("homeid", 0L);
                            handler.sendEmptyMessageDelayed(0,1000);
                            ToastUtil.showCenteredToast("正在登录请稍等...");
                        }
                        @Override
                        public void onError(String code, String error) {
                            ToastUtil.showCenteredToast("异常：" + error);
                        }
                    });
                } else {
                    login(phone, password);
                }
            } else {
                // Reset and register need the same inputs (a non-empty code and a password of at
                // least six characters), but the phone format is not checked in either path.
                if (resetMode) {
                    final String code = codeInput.getText().toString();
                    if (code.equals("")) {
                        codeInput.setError("请输入验证码");
                        codeInput.requestFocus();
                        return;
                    }
                    final String phone = phoneEdit.getText();
                    final String password = passwordEdit.getText();
                    if (password.length() < 6) {
                        ToastUtil.showCenteredToast("密码长度不能少于6位");
                        return;
                    }
                    // Note the argument order: phone, code, then password, unlike the registration
                    // call below.
                    TuyaHomeSdk.getUserInstance().resetPhonePassword("86", phone, code, password, new IResetPasswordCallback() {
                        @Override
                        public void onSuccess() {
                            ToastUtil.showCenteredToast("重置成功");
                            // Zeroing the home id makes the following login run the home lookup
                            // again instead of closing straight away.
                            PrefsUtil.getInstance().putValue("homeid", 0L);

                            login(phone, password);
                        }
                        @Override
                        public void onError(String code, String error) {
                            ToastUtil.showCenteredToast("重置异常：" + error);
                        }
                    });
                } else {
                    final String code = codeInput.getText().toString();
                    if (code.equals("")) {
                        codeInput.setError("请输入验证码");
                        codeInput.requestFocus();
                        return;
                    }
                    final String phone = phoneEdit.getText();
                    final String password = passwordEdit.getText();
                    if (password.length() < 6) {
                        ToastUtil.showCenteredToast("密码长度不能少于6位");
                        return;
                    }
                    // Argument order here is phone, password, then code.
                    TuyaHomeSdk.getUserInstance().registerAccountWithPhone("86", phone, password, code, new IRegisterCallback() {
                        @Override
                        public void onSuccess(User user) {
                            ToastUtil.showCenteredToast("注册成功");
                            // A new account goes straight to storing credentials and creating or
                            // finding its home, without a separate login call.
                            saveUserAndQueryHome(phone, password);
                        }
                        @Override
                        public void onError(String code, String error) {
                            ToastUtil.showCenteredToast("注册失败:" + error);
                        }
                    });
                }
            }
        }
    }
}
