/*
 * Runs the sign-up screen: the user enters a phone number or email, asks for a verification code,
 * types the code and a password, and submits, or signs in through WeChat or QQ and continues in
 * BindAccountActivity. Each click goes through onClick, which checks the inputs and then calls one
 * of several registration and code services, chosen by SdkApplication.useIoteApi,
 * imageCodeRequired and whether the account looks numeric or contains "@". Asking for a code sets
 * codeSending and starts a background countdown thread, which updates the code button by posting
 * messages to handler. Request callbacks end the countdown by clearing codeSending. codeSending,
 * countdownSeconds and finished are shared by the UI thread, the countdown thread and the network
 * callbacks. A successful registration posts a delayed message that returns the account and
 * password as result 201 and closes the screen.
 */
package cn.calvito.lskj.activity.signup;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.calvito.le_android_sdk.NET.http.callback.JsonCallback;
import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.bindother.BindAccountActivity;
import cn.calvito.lskj.activity.guide.GuideActivity;
import cn.calvito.lskj.activity.login.LoginActivity;
import cn.calvito.lskj.base.Error;
import cn.calvito.lskj.base.UserInfoCenter;
import cn.calvito.lskj.config.PageKeys;
import cn.calvito.lskj.presenter.AppCompatActivityPresenter;
import cn.calvito.lskj.qq.QQBaseInfo;
import cn.calvito.lskj.qq.QQCallback;
import cn.calvito.lskj.qq.QQLogin;
import cn.calvito.lskj.qq.QQUserInfo;
import cn.calvito.lskj.utils.DialogUtils;
import cn.calvito.lskj.utils.EmailChecker;
import cn.calvito.lskj.utils.ErrorCodeMapper;
import cn.calvito.lskj.utils.UserApi;
import cn.calvito.lskj.weixin.AuthCallback;
import cn.calvito.lskj.weixin.WeiXinAuthHelper;
import cn.calvito.lskj.weixin.WeiXinUserInfo;
import cn.calvito.tools.Base64BitmapUtil;
import cn.calvito.tools.PrefsUtil;
import cn.calvito.tools.ToastUtil;

import com.deng.zndj.R;
import com.google.gson.Gson;
import com.iflytek.sunflower.FlowerCollector;
import com.quanofen.domain.ResponseMessage;
import com.quanofen.service.user.UserService;

import deng.DengApi;
import deng.bean.DwCapBean;
import deng.bean.DwResponBean;
import deng.bean.DwSmsBean;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The activity is its own click listener for every id registered in initData, and reaches its
 * views through the delegate field, whose type getDelegateClass gives as SignUpView.
 */
public class SignUpActivity extends AppCompatActivityPresenter<SignUpView> implements View.OnClickListener {
    /**
     * Used only when SdkApplication.useIoteApi is false, both to send the code and to register.
     */
    private cn.calvito.le_android_sdk.NET.UserApi apiClient;
    private PrefsUtil sessionHelper;
    /**
     * Read again from phoneEdit by each button, then used by the async callbacks and by handler
     * message 200, so it holds the value from the latest click.
     */
    String phoneOrEmail;
    private String imageCode;
    private String smsCode;
    /**
     * Set on submit and returned to the caller with message 200 as login_password.
     */
    String password;
    /**
     * Built in initViews; onActivityResult shows it for any request code other than 100, and the
     * first QQ login callback dismisses it.
     */
    Dialog loadingDialog;
    /**
     * Set to WECHAT or QQ when a third-party button is clicked, and passed back as TYPE when
     * BindAccountActivity returns result 301.
     */
    private String loginType;
    //正在发送验证码
    boolean codeSending = false;
    //是否是手机输入模式
    private boolean phoneMode = true;
    //需要输入验证码
    private boolean imageCodeRequired = false;
    /**
     * Seconds shown on the code button; the countdown thread lowers it once a second and message
     * 101 sets it back to 120.
     */
    int countdownSeconds = 120;

    /**
     * Runs view updates on the thread that built it: 100 shows the countdown, 101 restores the
     * code button, 200 returns the credentials and finishes, 300/301 toast the WeChat result; the
     * view cases are skipped once finished is set.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted once a second by the countdown thread; it shows the current
                // countdownSeconds as the button text.
                case 100:
                    if (!finished) {
                        delegate.getCodeText.setText(countdownSeconds + "");
                    }
                    break;
                // Posted when a countdown ends or a code request fails; it resets the counter to
                // 120 so the next countdown starts full, and restores the label and blue
                // background.
                case 101:
                    if (!finished) {
                        countdownSeconds = 120;
                        delegate.getCodeText.setText(getString(R.string.activity_sign_get_code));
                        delegate.getCodeText.setBackgroundResource(R.drawable.shape_bg_blue_right);
                    }
                    break;
                // Posted 500 ms after a successful registration; the caller gets result code 201
                // with the account and password so it can fill in its login form.
                case 200: //注册成功
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("login_user_name", phoneOrEmail);
                    resultIntent.putExtra("login_password", password);
                    setResult(201, resultIntent);
                    finish();
                    break;
                // 300 comes from the WeChat success callback and 301 from its failure callback;
                // each only shows a toast.
                case 300:
                    showToast(getString(R.string.hint_other_login_succee));
                    break;

                case 301:
                    showToast(getString(R.string.hint_other_login_fail));
                    break;

            }
        }

    };
    /**
     * Set by finish(); it ends the countdown thread's loop and stops the handler from touching
     * views that are going away.
     */
    boolean finished = false;

    private boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("-?[0-9]+.?[0-9]+");
        if (!pattern.matcher(str).matches()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Called from initViews and both mode clicks; each switch clears the text and any error, so a
     * value typed for one mode never carries over to the other.
     */
    private void updateInputMode() {
        if (phoneMode) {
            delegate.phoneEdit.setText("");
            delegate.phoneEdit.setError(null, null);
            delegate.phoneEdit.setHint(R.string.login_input_phone);
            // Phone mode gets a numeric keyboard; email mode uses the email text variation below.
            delegate.phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_CLASS_PHONE);
            delegate.phoneModeText.setTextColor(getResources().getColor(R.color.colorPrimary));
            delegate.emailModeText.setTextColor(getResources().getColor(R.color.base_txt666));


            // The selected mode label is drawn larger (14) and in the primary color, the other
            // smaller (12) and grey.
            delegate.phoneModeText.setTextSize(14);
            delegate.emailModeText.setTextSize(12);
        } else {
            delegate.phoneEdit.setText("");
            delegate.phoneEdit.setError(null, null);
            delegate.phoneEdit.setHint(R.string.login_input_email);
            delegate.phoneEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            delegate.emailModeText.setTextColor(getResources().getColor(R.color.colorPrimary));
            delegate.emailModeText.setTextSize(14);
            delegate.phoneModeText.setTextColor(getResources().getColor(R.color.base_txt666));
            delegate.phoneModeText.setTextSize(12);
        }
        // Hides the soft keyboard after the switch; skipped when the service is missing.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(delegate.phoneEdit.getWindowToken(), 0);
        }
    }

    /**
     * Greys out the code button and counts down on a new thread. Callers must set codeSending to
     * true first, or the thread leaves its loop at once.
     */
    private void startCountdown() {
        delegate.getCodeText.setBackgroundResource(R.drawable.shape_bg_grey_right);
        new Thread() {
            @Override
            public void run() {
                // The outer loop stops when the screen finishes or when codeSending is false at
                // the top, which is how it ends after one countdown.
                while (!finished) {
                    if (!codeSending) {
                        break;
                    }
                    // Sends one tick, sleeps one second, then counts down; a callback that clears
                    // codeSending ends the loop after the current sleep.
                    while (codeSending) {
                        handler.sendEmptyMessage(100);
                        SystemClock.sleep(1000);
                        countdownSeconds--;
                        // Starting from 120, ticks show 120 down to 0; after the tick for 0 the
                        // counter reaches -1, codeSending is cleared and the loop stops, about 121
                        // seconds in all.
                        if (countdownSeconds < 0) {
                            codeSending = false;
                            break;
                        }
                    }
                    // Restores the button whenever the inner loop ends, by timeout or by a
                    // callback clearing codeSending; the outer check then ends the thread.
                    handler.sendEmptyMessage(101);
                }
            }
        }.start();
    }

    /**
     * QQ登陆
     */
    private void loginWithQq() {
        // Both paths open BindAccountActivity with request code 100; only the first stores the QQ
        // profile in UserInfoCenter and dismisses the loading dialog.
        if (!QQLogin.getTencent(this).a()) {
            QQLogin.login(this, new QQCallback() {
                @Override
                public void onComplete(Object values) {
                    // The result object must be a QQUserInfo, since it is cast first to its base
                    // type to read the status and then to QQUserInfo.
                    QQBaseInfo baseInfo = (QQBaseInfo) values;
                    loadingDialog.dismiss();
                    if (baseInfo.status.contains("success")) {
                        QQUserInfo qqResult = (QQUserInfo) values;
                        UserInfoCenter userInfoCenter = UserInfoCenter.getInstance();
                        userInfoCenter.setQq_openid(qqResult.getOpenID());
                        userInfoCenter.setName(qqResult.getNickname());
                        // An empty gender string gives "0", any other value gives "1".
                        userInfoCenter.setSex(qqResult.getGender().equals("") ? "0" : "1");
                        userInfoCenter.setIcon_url(qqResult.getFigureurl());
                        Intent intent = new Intent(SignUpActivity.this, BindAccountActivity.class);
                        intent.putExtra("LoginType", "QQ");
                        intent.putExtra("QQUser", qqResult);
                        startActivityForResult(intent, 100);
                    }
                }
            });
        } else {
            QQLogin.getUserInfo(this, new QQCallback() {
                @Override
                public void onComplete(Object values) {
                    QQBaseInfo baseInfo = (QQBaseInfo) values;
                    if (baseInfo.status.contains("success")) {
                        Intent intent = new Intent(SignUpActivity.this, BindAccountActivity.class);
                        intent.putExtra("LoginType", "QQ");
                        intent.putExtra("QQUser", (QQUserInfo) values);
                        startActivityForResult(intent, 100);
                    }
                }
            });
        }
    }

    private void loginWithWechat() {
        // On success the WeChat profile is stored in UserInfoCenter and passed to
        // BindAccountActivity with request code 100; on failure only a toast is posted.
        AuthCallback<WeiXinUserInfo> callback = new AuthCallback<WeiXinUserInfo>() {
            @Override
            public void onSuccess(WeiXinUserInfo baseInfo) {

                handler.sendEmptyMessage(300);
                UserInfoCenter userInfoCenter = UserInfoCenter.getInstance();
                userInfoCenter.setName(baseInfo.getNickname());
                userInfoCenter.setWechat_openid(baseInfo.getOpenID());
                userInfoCenter.setWechat_refresh_token(baseInfo.getRefresh_token());
                // A WeChat sex value of 1 is stored as "0", any other value as "1".
                userInfoCenter.setSex(baseInfo.sex == 1 ? "0" : "1");
                userInfoCenter.setIcon_url(baseInfo.getHeadimgurl());
                Intent intent = new Intent(SignUpActivity.this, BindAccountActivity.class);
                intent.putExtra("LoginType", "WECHAT");
                intent.putExtra("WeChatUser", baseInfo);
                startActivityForResult(intent, 100);

                MyApplication.lampCount = 4;
            }

            @Override
            public void onFailure(String error) {
                handler.sendEmptyMessage(301);
            }
        };
        // The callback is registered before startLogin, so the login result has a receiver when it
        // arrives.
        WeiXinAuthHelper.getApi(getApplicationContext());
        WeiXinAuthHelper.setCallback(callback);
        WeiXinAuthHelper.startLogin(this);
    }

    @Override
    protected Class<SignUpView> getDelegateClass() {
        return SignUpView.class;
    }

    @Override
    protected void initViews() {
        // Uses the delegate's toolbar as the action bar and hides its title text.
        setSupportActionBar(delegate.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //是否需要图片验证码
        delegate.imgCodeLayout.setVisibility(View.GONE);
        // Built here so onActivityResult and the QQ callback can show and dismiss it later.
        loadingDialog = DialogUtils.createLoadingDialog(this, getString(R.string.hint_getting_right));
        apiClient = new cn.calvito.le_android_sdk.NET.UserApi();
        sessionHelper = PrefsUtil.getInstance();
        // The phone/email selector is shown only when sharing is enabled and useIoteApi is set;
        // otherwise it stays hidden and the screen keeps phone mode.
        if (MyApplication.shareEnabled && SdkApplication.useIoteApi) {
            String lang = Locale.getDefault().toString().toLowerCase();
            if (!lang.contains("")) {
                phoneMode = false;
            } else {
                delegate.selectModeLayout.setVisibility(View.VISIBLE);
            }
        } else {
            delegate.selectModeLayout.setVisibility(View.GONE);
        }
        //刷新模式
        updateInputMode();

    }

    @Override
    protected void initData() {
        // Routes all eight clickable views to onClick.
        delegate.setOnClickListeners(SignUpActivity.this, R.id.sign_up_toolbar_login_txt,
                R.id.sign_up_get_img_code_txt, R.id.sign_up_get_code_txt,
                R.id.sign_up_btn, R.id.sign_up_wechat_img, R.id.sign_up_qq_img
        ,R.id.tv_phone_mode,R.id.tv_email_mode);
        // With wifiSwitchEnabled, the navigation icon goes to GuideActivity and closes this
        // screen; otherwise the up arrow is hidden.
        if (MyApplication.wifiSwitchEnabled) {
            delegate.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(SignUpActivity.this, GuideActivity.class));
                    finish();
                }
            });
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
        }
    }

    @Override
    public void finish() {
        // Setting finished after super.finish stops the countdown thread and blocks handler
        // updates to the views.
        super.finish();
        finished = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 is BindAccountActivity; its result 301 is passed up with the same login
        // name and password plus the chosen login type, and this screen closes.
        if (requestCode == 100) {
            if (resultCode == 301) {
                //获取登录名称
                Intent intent = new Intent();
                intent.putExtra("TYPE", loginType);
                intent.putExtra("login_user_name", data.getStringExtra("login_user_name"));
                intent.putExtra("login_password", data.getStringExtra("login_password"));
                setResult(301, intent);
                finish();
            }
        } else {
            // Any other request code shows the loading dialog; the QQ login callback dismisses it.
            loadingDialog.show();
        }
        // Runs for every result, including after the 301 branch has called finish, with
        // QQLogin.listener as the last argument.
        com.tencent.tauth.c.a(requestCode, resultCode, data, QQLogin.listener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_phone_mode:
                // Switching mode only changes the flag and redraws the input; the next submit or
                // code request checks against the new mode.
                phoneMode = true;
                updateInputMode();
                break;
            case R.id.tv_email_mode:
                phoneMode = false;

                updateInputMode();
                break;
            case R.id.sign_up_wechat_img:
                loginType = "WECHAT";
                // When the stored WeChat openid is empty, the full WeChat login runs; otherwise
                // the stored WeChatUser instance goes straight to BindAccountActivity.
                if (UserInfoCenter.getInstance().getWechat_openid().equals("")) {
                    loginWithWechat();
                } else {
                    Intent intent = new Intent(SignUpActivity.this, BindAccountActivity.class);
                    intent.putExtra("LoginType", "WECHAT");
                    intent.putExtra("WeChatUser", WeiXinUserInfo.getInstance());
                    startActivityForResult(intent, 100);
                }
                break;
            case R.id.sign_up_qq_img://QQ登陆
                loginType = "QQ";
                loginWithQq();
                break;
            case R.id.sign_up_toolbar_login_txt:// 登陆
                // Opens the login screen and closes this one, so going back does not return here.
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;

            case R.id.sign_up_btn://注册
                // All four inputs are trimmed, so leading or trailing spaces never count toward
                // the length checks below.
                phoneOrEmail = delegate.phoneEdit.getText().toString().trim();
                imageCode = delegate.imgCodeEdit.getText().toString().trim();
                smsCode = delegate.codeEdit.getText().toString().trim();
                password = delegate.pwdEdit.getText().toString().trim();

                if (TextUtils.isEmpty(phoneOrEmail)) {
                    delegate.phoneEdit.setError(getString(R.string.sign_up_phone_is_empty));
                    delegate.phoneEdit.requestFocus();
                    return;
                }
                if (phoneMode) {
                    // Only the length is checked here: an 11-character entry passes even if it is
                    // not all digits, and the routing below decides whether it is numeric.
                    if (phoneOrEmail.length() != 11) {
                        delegate.phoneEdit.setError(getString(R.string.sign_up_phone_error));
                        delegate.phoneEdit.requestFocus();
                        return;
                    }
                } else {
                    Logger2.error("check email format:" + phoneOrEmail);
                    if (!EmailChecker.isValidEmail(phoneOrEmail)) {
                        delegate.phoneEdit.setError(getString(R.string.hint_email_error));
                        delegate.phoneEdit.requestFocus();
                        return;
                    }
                }
                // imageCodeRequired starts false and no method here sets it, so this check and the
                // captcha paths run only if it becomes true.
                if (imageCodeRequired && TextUtils.isEmpty(imageCode)) {
                    delegate.imgCodeEdit.setError("");
                    delegate.imgCodeEdit.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(smsCode)) {
                    delegate.codeEdit.setError(getString(R.string.sign_up_code_is_empty));
                    delegate.codeEdit.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    delegate.pwdEdit.setError(getString(R.string.sign_up_pwd_is_empty));
                    delegate.pwdEdit.requestFocus();
                    return;
                }
                // Passwords shorter than 6 characters after trimming are rejected; "12345" fails,
                // "123456" passes.
                if (password.length() < 6) {
                    delegate.pwdEdit.setError(getString(R.string.sign_up_pwd_is_too_short));
                    delegate.pwdEdit.requestFocus();
                    return;
                }
                // With useIoteApi, the captcha flow registers numeric accounts through DengApi,
                // and the other flow picks mobile or email registration by the account's form; any
                // account that matches neither falls through to the format error.
                if (SdkApplication.useIoteApi) {
                    if (imageCodeRequired) {
                        // Only numeric accounts may register in the captcha flow; others skip this
                        // block and reach the format error.
                        if (isNumeric(phoneOrEmail)) {
                            ToastUtil.showCenteredToast(""+phoneOrEmail+"_"+imageCode+"_"+smsCode+"_"+password);
                            // 注册
                            DengApi.register(phoneOrEmail, password,
                                    smsCode, new JsonCallback<DwResponBean>() {
                                        @Override
                                        public void onError(AppException e) {
                                            Logger2.error("[signUpPhone]2 " + e.getMessage());
                                            showToast(getString(R.string.sign_up_fail) + e.getMessage());
                                        }

                                        @Override
                                        public void onSuccess(DwResponBean response) {
                                            Logger2.error("[signUpPhone]1 " + response.toString());
                                            // A code of 0 means success; any other code shows the
                                            // server's message and keeps the user on the screen.
                                            if (response.getCode() == 0) {
                                                showToast(getString(R.string.sign_up_success));
                                                // Clearing codeSending ends the countdown thread,
                                                // which then restores the code button.
                                                if (codeSending) {
                                                    codeSending = false;
                                                }
                                                UserApi.reportDeviceUser(phoneOrEmail);
                                                // The result message is delayed by 500 ms after the
                                                // success toast is shown.
                                                handler.sendEmptyMessageDelayed(200, 500);
                                                FlowerCollector.onEvent(SignUpActivity.this, PageKeys.phoneRegisterKey);
                                            } else {
                                                showToast(getString(R.string.sign_up_fail) + response.getMessage());
                                            }
                                        }
                                    });
                            // The return stops the format error below from being set after a
                            // successful dispatch.
                            return;
                        }
                    } else {
                        // One callback serves both mobile and email registration; the response is
                        // parsed as a ResponseMessage and its success flag decides the outcome.
                        StringCallback stringCallback = new StringCallback() {
                            @Override
                            public void onError(AppException e) {
                                showToast(getString(R.string.sign_up_fail) + e.getMessage());
                            }

                            @Override
                            public void onSuccess(String response) {
                                try {
                                    // A body that cannot be parsed, or that yields null, throws
                                    // and is reported by the catch as a failed sign-up.
                                    ResponseMessage responseMessage = new Gson().fromJson(response, ResponseMessage.class);
                                    if (responseMessage.isSuccess()) {
                                        showToast(getString(R.string.sign_up_success));
                                        if (codeSending) {
                                            codeSending = false;
                                        }

                                        handler.sendEmptyMessageDelayed(200, 500);
                                        UserApi.reportDeviceUser(phoneOrEmail);
                                        FlowerCollector.onEvent(SignUpActivity.this, PageKeys.phoneRegisterKey);
                                    } else {
                                        showToast(getString(R.string.sign_up_fail) + responseMessage.getErrorMsg());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showToast(getString(R.string.sign_up_fail) + e.getMessage());
                                }
                            }
                        };
                        // Numeric accounts, such as an 11-digit phone number, register as mobile;
                        // others containing "@" register as email.
                        if (isNumeric(phoneOrEmail)) {
                            UserService.registerWithMobile(phoneOrEmail, password, smsCode, stringCallback);
                            return;
                        }
                        if (phoneOrEmail.contains("@")) {
                            UserService.registerWithEmail(phoneOrEmail, password, smsCode, stringCallback);
                            return;
                        }
                    }
                    // Reached only when no request was sent, so the entry is marked as wrongly
                    // formatted.
                    delegate.phoneEdit.setError(getString(R.string.account_format_error));
                    delegate.phoneEdit.requestFocus();
                } else {
                    // Without useIoteApi every account registers by phone; ErrorCodeMapper turns
                    // the response into an Error, and only its ok state counts as success.
                    apiClient.registerByPhone(phoneOrEmail, smsCode, password, 0, new StringCallback() {
                        @Override
                        public void onError(AppException e) {
                            showToast(getString(R.string.sign_up_fail) + e.toString());
                        }

                        @Override
                        public void onSuccess(String response) {
                            Error error = ErrorCodeMapper.parseResponse(response);
                            if (!error.isOk()) {
                                showToast(error.getMsg());
                                return;
                            }
                            showToast(getString(R.string.sign_up_success));
                            if (codeSending) {
                                codeSending = false;
                            }

                            handler.sendEmptyMessageDelayed(200, 500);
                            UserApi.reportDeviceUser(phoneOrEmail);
                            FlowerCollector.onEvent(SignUpActivity.this, PageKeys.phoneRegisterKey);
                        }

                    });
                }

                break;
            case R.id.sign_up_get_code_txt: //获取验证码
                // Stays empty unless a captcha is required, in which case it must be typed before
                // a code is sent.
                String mImgCode = "";
                if (imageCodeRequired) {
                    mImgCode = delegate.imgCodeEdit.getText().toString();
                    if (TextUtils.isEmpty(mImgCode)) {
                        delegate.imgCodeEdit.setError("");
                        delegate.imgCodeEdit.requestFocus();
                        return;
                    }
                }

                // While a countdown is running, more clicks are ignored so only one code request
                // is pending at a time.
                if (codeSending) {// 正在发送验证码
                    return;
                }

                // Checked with the same rules as submit: 11 characters in phone mode, a valid
                // email otherwise.
                phoneOrEmail = delegate.phoneEdit.getText().toString().trim();

                if (TextUtils.isEmpty(phoneOrEmail)) {
                    delegate.phoneEdit.setError(phoneMode ? getString(R.string.sign_up_phone_is_empty) : getString(R.string.sign_up_email_is_empty));
                    delegate.phoneEdit.requestFocus();
                    return;
                }
                if (phoneMode) {
                    if (phoneOrEmail.length() != 11) {
                        delegate.phoneEdit.setError(getString(R.string.sign_up_phone_error));
                        delegate.phoneEdit.requestFocus();
                        return;
                    }
                } else {
                    Logger2.error("check email format:" + phoneOrEmail);
                    if (!EmailChecker.isValidEmail(phoneOrEmail)) {
                        delegate.phoneEdit.setError(getString(R.string.hint_email_error));
                        delegate.phoneEdit.requestFocus();
                        return;
                    }
                }
                // Each branch sets codeSending before startCountdown so the thread enters its
                // loop; each failure clears it and posts 101 to restore the button at once.
                if (imageCodeRequired) {
                    codeSending = true;
                    startCountdown();
                    // Sends the account and the typed captcha; a response code of 0 means the code
                    // was sent.
                    DengApi.sendSmsCode(phoneOrEmail, "", mImgCode, new JsonCallback<DwSmsBean>() {
                        @Override
                        public void onError(AppException e) {
                            Logger2.error("[getSmsCode]2 " + e.getMessage());
                            showToast(getString(R.string.sign_up_get_code_fail));
                            codeSending = false;
                            handler.sendEmptyMessage(101);
                        }

                        @Override
                        public void onSuccess(DwSmsBean response) {

                            Logger2.error("[getSmsCode]1 " + response.toString());
                            if (response.getCode() == 0) {
                                showToast(getString(R.string.sign_up_get_code_success));
                            } else {
                                showToast(getString(R.string.sign_up_get_code_fail) + " " + response.getMessage());
                                codeSending = false;
                                handler.sendEmptyMessage(101);
                            }
                        }
                    });
                } else {
                    if (SdkApplication.useIoteApi) {

                        // Shared by the mobile and email code requests; a failed or unparsable
                        // response stops the countdown and shows an error.
                        StringCallback stringCallback = new StringCallback() {
                            @Override
                            public void onError(AppException e) {
                                showToast(getString(R.string.sign_up_get_code_fail));
                                codeSending = false;
                                handler.sendEmptyMessage(101);
                            }

                            @Override
                            public void onSuccess(String response) {
                                Logger2.error("" + response);
                                try {
                                    ResponseMessage responseMessage = new Gson().fromJson(response, ResponseMessage.class);
                                    if (responseMessage.isSuccess()) {
                                        showToast(getString(R.string.sign_up_get_code_success));
                                    } else {
                                        showToast(responseMessage.getErrorMsg());
                                        codeSending = false;
                                        handler.sendEmptyMessage(101);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showToast(getString(R.string.sign_up_get_code_fail));
                                    codeSending = false;
                                    handler.sendEmptyMessage(101);
                                }
                            }
                        };
                        // Phone mode requests an SMS code, email mode an email code, through the
                        // same callback.
                        if (phoneMode) {
                            codeSending = true;
                            startCountdown();
                            UserService.sendMobileCode(phoneOrEmail, stringCallback);
                        } else {
                            codeSending = true;
                            startCountdown();
                            Logger2.error("get email code");
                            //email
                            UserService.sendRegisterEmailCode(phoneOrEmail, stringCallback);
                        }
                    } else {
                        // Without useIoteApi the code is always requested by phone through
                        // apiClient, whatever mode is selected.
                        codeSending = true;
                        startCountdown();
                        apiClient.validateMobileCode(phoneOrEmail, 0, 0, new StringCallback() {
                            @Override
                            public void onError(AppException e) {
                                showToast(getString(R.string.sign_up_get_code_fail));
                                codeSending = false;
                                handler.sendEmptyMessage(101);
                            }

                            @Override
                            public void onSuccess(String response) {
                                // The same ErrorCodeMapper check used for registration; a failure
                                // shows the mapped message and stops the countdown.
                                Error error = ErrorCodeMapper.parseResponse(response);
                                if (!error.isOk()) {
                                    showToast(error.getMsg());
                                    codeSending = false;
                                    handler.sendEmptyMessage(101);
                                    return;
                                }
                                showToast(getString(R.string.sign_up_get_code_success));
                            }

                        });
                    }
                }
                break;
            case R.id.sign_up_get_img_code_txt: // 获取图片验证码
                // Only emptiness is checked before asking for a captcha; the phone and email
                // format checks are not applied here.
                phoneOrEmail = delegate.phoneEdit.getText().toString().trim();

                if (TextUtils.isEmpty(phoneOrEmail)) {
                    delegate.phoneEdit.setError(phoneMode ? getString(R.string.sign_up_phone_is_empty) : getString(R.string.sign_up_email_is_empty));
                    delegate.phoneEdit.requestFocus();
                    return;
                }
                // Errors are only logged, so the image simply stays unchanged on failure.
                DengApi.requestCaptcha(phoneOrEmail, "", new JsonCallback<DwCapBean>() {
                    @Override
                    public void onError(AppException e) {
                        Logger2.error("getCap2:" + e.getMessage());
                    }

                    @Override
                    public void onSuccess(DwCapBean response) {
                        Logger2.error("getCap1:" + response.toString());
                        // Registers this activity again as the code button's click listener, the
                        // same listener initData set.
                        delegate.getCodeText.setOnClickListener(SignUpActivity.this);
                        // The captcha image arrives as a Base64 string in the response data and is
                        // decoded into a bitmap for the image view.
                        delegate.imgCodeImage.setImageBitmap(Base64BitmapUtil.base64ToBitmap(response.getData().getPiccode()));
                    }
                });

                break;
            default:
                break;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Each pause and resume is reported to FlowerCollector, so its onPause and onResume calls
        // stay paired with the activity lifecycle.
        FlowerCollector.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlowerCollector.onResume(this);
    }
}
