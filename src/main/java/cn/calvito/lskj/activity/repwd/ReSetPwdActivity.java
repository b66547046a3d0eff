/*
 * Runs a two-step password reset: the user enters an account and the verification code sent to it,
 * then a new password twice, and on success the account and new password go back to the calling
 * screen as the activity result. The get-code tap picks a backend from SdkApplication.useIoteApi,
 * imgCodeRequired and whether the account looks like a mobile number or an email; the final tap
 * picks the matching reset call in the same way. A background countdown thread and the main-thread
 * handler share the countdown, codeSending and finished fields. The thread posts message 100 once
 * a second to redraw the count, and message 101 restores the get-code button.
 */
package cn.calvito.lskj.activity.repwd;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;

import cn.calvito.le_android_sdk.NET.UserApi;
import cn.calvito.le_android_sdk.NET.http.callback.JsonCallback;
import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.login.LoginHistory;
import cn.calvito.lskj.presenter.AppCompatActivityPresenter;
import cn.calvito.lskj.utils.EmailChecker;
import cn.calvito.lskj.utils.ErrorCodeMapper;
import cn.calvito.tools.Base64BitmapUtil;

import com.deng.zndj.R;
import com.google.gson.Gson;
import com.quanofen.domain.ResponseMessage;
import com.quanofen.service.user.UserService;
import com.calvito.lskj_base.helper.ToastUtil;

import deng.DengApi;
import deng.bean.DwCapBean;
import deng.bean.DwResponBean;
import deng.bean.DwSmsBean;

/**
 * The generic argument makes delegate a ResetPwdLayoutView, and the activity itself receives the
 * clicks registered in initData.
 */
public class ReSetPwdActivity extends AppCompatActivityPresenter<ResetPwdLayoutView> implements View.OnClickListener {
    private UserApi apiClient;

    String phone;
    private String code;
    String password;
    private String confirmPassword;

    // 是否需要图形验证码
    private boolean imgCodeRequired;

    /**
     * The step constants drive both the Next button and the toolbar back arrow: STEP_PHONE is the
     * account/code form, STEP_CODE the password form, and STEP_RESET is set only after a
     * successful reset.
     */
    private final int STEP_PHONE = 0;//验证手机
    private final int STEP_CODE = 1;//验证验证码
    private final int STEP_RESET = 2;//重置密码成功
    // 当前处于哪一部
    int step = STEP_PHONE;

    /**
     * Set by finish() and by every successful reset; the countdown thread stops looping on it and
     * the handler then ignores message 101 and skips the count redraw.
     */
    boolean finished = false;
    /**
     * True from the moment a code send starts until a failure, a successful reset or the end of
     * the countdown clears it; it blocks repeated get-code taps and keeps the countdown thread's
     * loop running.
     */
    boolean codeSending = false;

    // 倒计时
    int countdown = 120;

    @Override
    protected Class<ResetPwdLayoutView> getDelegateClass() {
        return ResetPwdLayoutView.class;
    }

    @Override
    protected void initViews() {
        // The screen opens without the picture-code row.
        delegate.imgCodeLayout.setVisibility(View.GONE);
        apiClient = new UserApi();
        // Offers earlier login accounts from LoginHistory as suggestions while typing.
        delegate.phoneEdit.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1,
                LoginHistory.getHistory()));
        // When sdkVersionCode is 2 the field takes free text with an email hint; with sharing and
        // cloud login both enabled it takes free text with an account hint; otherwise it shows a
        // numeric keypad for a phone number.
        if (MyApplication.sdkVersionCode == 2) {
            delegate.phoneEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            delegate.phoneEdit.setHint(R.string.hint_input_email);
        } else if (MyApplication.shareEnabled && MyApplication.cloudLoginEnabled) {
            delegate.phoneEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            delegate.phoneEdit.setHint(R.string.hint_input_account);
        } else {
            delegate.phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            delegate.phoneEdit.setHint(R.string.login_input_phone);
        }

    }

    @Override
    protected void initData() {
        // The three ids are the get-code text, the Next/Finish button and the picture-code text,
        // all routed to onClick below.
        delegate.setOnClickListeners(this, R.id.reset_pwd_get_code_txt,
                R.id.reset_pwd_btn, R.id.reset_get_img_code_txt);
        // Back from the first step closes the screen, back from the password step returns to the
        // first form, and after a successful reset the arrow does nothing.
        delegate.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (step) {
                    // 第一步
                    case STEP_PHONE:
                        finish();
                        break;
                    // 第二步
                    case STEP_CODE:
                        resetStep();
                        break;
                    case STEP_RESET:
                        break;
                }
            }
        });
    }

    /**
     * Restores the first-step rows (account, code and picture-code shown, password rows hidden)
     * and the Next label, and leaves the entered text in place, so the user can correct the
     * account or code and try again.
     */
    final void resetStep() {
        step = STEP_PHONE;
        delegate.phoneEdit.setVisibility(View.VISIBLE);
        delegate.step2Layout.setVisibility(View.VISIBLE);
        delegate.imgCodeLayout.setVisibility(View.VISIBLE);
        delegate.pwdOneLayout.setVisibility(View.GONE);
        delegate.pwdTwoLayout.setVisibility(View.GONE);
        delegate.nextButton.setText(getString(R.string.activity_reset_pwd_next));
    }

    /**
     * After super.finish() it sets finished, so the countdown thread leaves its loop and later 101
     * messages are ignored. It also drops any queued handler messages.
     */
    @Override
    public void finish() {
        super.finish();
        finished = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_get_img_code_txt:
                phone = delegate.phoneEdit.getText().toString().trim();

                if (TextUtils.isEmpty(phone)) {
                    delegate.phoneEdit.setError(getString(R.string.sign_up_phone_is_empty));
                    delegate.phoneEdit.requestFocus();
                    return;
                }
                // Fetches a picture code for the typed account. On success it re-registers the
                // get-code click and shows the Base64 picture from getPiccode; on failure it only
                // logs.
                DengApi.requestCaptcha(phone, "", new JsonCallback<DwCapBean>() {
                    @Override
                    public void onError(AppException e) {
                        Logger2.error("getCap2:" + e.getMessage());
                    }

                    @Override
                    public void onSuccess(DwCapBean dwCapBean) {
                        Logger2.error("getCap1:" + dwCapBean.toString());
                        delegate.getCodeText.setOnClickListener(ReSetPwdActivity.this);
                        delegate.imgCodeView.
                                setImageBitmap(Base64BitmapUtil.toBitmap(dwCapBean.getData().getPiccode()));
                    }
                });
                break;
            case R.id.reset_pwd_get_code_txt:
                // imgCode stays empty unless a picture code is required; then an empty entry stops
                // the send and only marks the field.
                String imgCode = "";
                if (imgCodeRequired) {
                    imgCode = delegate.imgCodeEdit.getText().toString();
                    if (TextUtils.isEmpty(imgCode)) {
                        delegate.imgCodeEdit.setError("");
                        delegate.imgCodeEdit.requestFocus();
                        return;
                    }
                }
                // A send or countdown is already running, so the tap is ignored.
                if (codeSending) {
                    return;
                }
                phone = delegate.phoneEdit.getText().toString().trim();

                // checkPhone reports its own errors on the field, so a false result just stops
                // here.
                if (!checkPhone()) {
                    return;
                }
                if (SdkApplication.useIoteApi) {
                    // One callback serves both the mobile and the email send in this branch. Every
                    // failure clears codeSending, which also ends the countdown thread's loop, and
                    // posts 101 so the button is usable again at once.
                    StringCallback callback = new StringCallback() {
                        @Override
                        public void onError(AppException error) {
                            codeSending = false;
                            showToast(getString(R.string.reset_get_code_fail) + error.getMessage());
                            handler.sendEmptyMessage(101);
                        }

                        @Override
                        public void onSuccess(String content) {
                            try {
                                // The response is parsed with Gson into ResponseMessage; a parse
                                // error is treated like a failed send.
                                ResponseMessage responseMessage = new Gson().fromJson(content, ResponseMessage.class);
                                if (responseMessage.isSuccess()) {
                                    showToast(getString(R.string.reset_get_code_success));
                                } else {
                                    showToast(responseMessage.getErrorMsg());
                                    codeSending = false;
                                    handler.sendEmptyMessage(101);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                codeSending = false;
                                showToast(getString(R.string.reset_get_code_fail) + e.getMessage());
                                handler.sendEmptyMessage(101);
                            }
                        }
                    };
                    // The mobile test runs first, then the email test. Input that matches neither
                    // gets a format error, and no countdown starts.
                    if (EmailChecker.isMobile(phone)) {
                        if (imgCodeRequired) {
                            // codeSending is set and the countdown started before the request, so
                            // the button shows the count and ignores taps while the server
                            // answers.
                            codeSending = true;
                            startCountdown();
                            DengApi.sendSmsCode(phone, "", imgCode, new JsonCallback<DwSmsBean>() {
                                @Override
                                public void onError(AppException e) {
                                    Logger2.error("[getSmsCode]2 " + e.getMessage());
                                    showToast(getString(R.string.sign_up_get_code_fail));
                                    codeSending = false;
                                    handler.sendEmptyMessage(101);
                                }

                                @Override
                                public void onSuccess(DwSmsBean dwSmsBean) {
                                    Logger2.error("[getSmsCode]1 " + dwSmsBean.toString());
                                    // Only code 0 counts as sent; any other code shows the server
                                    // message and frees the button.
                                    switch (dwSmsBean.getCode()) {
                                        case 0:
                                            showToast(getString(R.string.sign_up_get_code_success));
                                            break;
                                        default:
                                            showToast(getString(R.string.sign_up_get_code_fail) + " " + dwSmsBean.getMessage());
                                            codeSending = false;
                                            handler.sendEmptyMessage(101);
                                            break;
                                    }
                                }
                            });
                        } else {
                            codeSending = true;
                            startCountdown();
                            UserService.sendMobileResetCode(phone, callback);
                        }
                    } else if (EmailChecker.isEmail(phone)) {
                        codeSending = true;
                        startCountdown();
                        UserService.sendEmailResetCode(phone, callback);
                    } else {
                        delegate.phoneEdit.setError(getString(R.string.account_format_error));
                        delegate.phoneEdit.requestFocus();
                    }
                } else {
                    // Without useIoteApi the account was already checked to be 11 characters, and
                    // the send goes through UserApi.validateMobileCode.
                    codeSending = true;
                    startCountdown();
                    apiClient.validateMobileCode(phone, 0, 1, new StringCallback() {
                        @Override
                        public void onError(AppException error) {
                            codeSending = false;
                            showToast(getString(R.string.reset_get_code_fail) + error.toString());
                            handler.sendEmptyMessage(101);
                        }

                        @Override
                        public void onSuccess(String content) {
                            // ErrorCodeMapper turns the raw response into an Error whose isOk
                            // decides between the success toast and freeing the button.
                            cn.calvito.lskj.base.Error error = ErrorCodeMapper.parseResponse(content);
                            if (error.isOk()) {
                                showToast(getString(R.string.reset_get_code_success));
                            } else {
                                showToast(error.getMsg());
                                codeSending = false;
                                handler.sendEmptyMessage(101);
                            }
                        }
                    });
                }
                break;
            case R.id.reset_pwd_btn:
                // The first step only checks that a code was typed; the code is sent to the server
                // with the new password in the final request.
                if (step == STEP_PHONE) {
                    phone = delegate.phoneEdit.getText().toString().trim();
                    code = delegate.codeEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        delegate.codeEdit.setError(getString(R.string.sign_up_code_is_empty));
                        delegate.codeEdit.requestFocus();
                        return;
                    }
                    // Switching to STEP_CODE hides the account, code and picture-code rows, shows
                    // the two password rows and relabels the button Finish.
                    step = STEP_CODE;
                    delegate.phoneEdit.setVisibility(View.GONE);
                    delegate.step2Layout.setVisibility(View.GONE);
                    delegate.imgCodeLayout.setVisibility(View.GONE);
                    delegate.pwdOneLayout.setVisibility(View.VISIBLE);
                    delegate.pwdTwoLayout.setVisibility(View.VISIBLE);
                    delegate.nextButton.setText(getString(R.string.reset_pwd_finish));
                    delegate.newPwdEdit.requestFocus();
                } else {
                    password = delegate.newPwdEdit.getText();
                    confirmPassword = delegate.confirmPwdEdit.getText();
                    if (!checkPassword()) {
                        return;
                    }
                    if (imgCodeRequired) {
                        // DengApi takes its arguments as account, password, code.
                        DengApi.resetPassword(phone, password, code, new JsonCallback<DwResponBean>() {
                            @Override
                            public void onError(AppException e) {
                                Logger2.error("" + e.getMessage());
                                showToast(getString(R.string.reset_change_pwd_fail) + e.getMessage());
                            }

                            @Override
                            public void onSuccess(DwResponBean dwResponBean) {
                                Logger2.error("" + dwResponBean);
                                switch (dwResponBean.getCode()) {
                                    // On code 0, clearing codeSending ends a running countdown.
                                    // The result extras carry the account and new password back to
                                    // the caller under login_user_name and login_password. Message
                                    // 200 is posted after finish(), so finish's removal of queued
                                    // messages does not drop it, and case 200 does not check
                                    // finished, so the success toast still shows.
                                    case 0:
                                        if (codeSending) {
                                            codeSending = false;
                                        }
                                        // 返回用户名和密码
                                        Intent data = new Intent();
                                        data.putExtra("login_user_name", phone);
                                        data.putExtra("login_password", password);
                                        setResult(101, data);
                                        finished = true;
                                        finish();
                                        handler.sendEmptyMessage(200);
                                        break;
                                    default:
                                        showToast(dwResponBean.getMessage());
                                        break;
                                }
                            }
                        });
                    } else {
                        // Uses the same mobile or email split as the code send, with one callback
                        // for both.
                        if (SdkApplication.useIoteApi) {
                            StringCallback callback = new StringCallback() {
                                @Override
                                public void onError(AppException error) {
                                    showToast(getString(R.string.reset_change_pwd_fail) + error.getMessage());
                                }

                                @Override
                                public void onSuccess(String content) {
                                    try {
                                        ResponseMessage responseMessage = new Gson().fromJson(content, ResponseMessage.class);
                                        if (responseMessage.isSuccess()) {
                                            if (codeSending) {
                                                codeSending = false;
                                            }
                                            // 返回用户名和密码
                                            Intent data = new Intent();
                                            data.putExtra("login_user_name", phone);
                                            data.putExtra("login_password", password);
                                            setResult(101, data);
                                            finished = true;
                                            finish();
                                            handler.sendEmptyMessage(200);
                                        } else {
                                            showToast(responseMessage.getErrorMsg());
                                        }
                                    } catch (Exception e) {
                                        // A parse error here is only printed; the user sees no
                                        // toast and stays on the password form.
                                        e.printStackTrace();
                                    }
                                }
                            };
                            if (EmailChecker.isMobile(phone)) {
                                UserService.resetMobilePasswordByCode(phone, password, code, callback);
                            } else if (EmailChecker.isEmail(phone)) {
                                UserService.resetEmailPasswordByCode(phone, password, code, callback);
                            } else {
                                // Input that is neither a mobile number nor an email gets a toast
                                // and no request is sent.
                                ToastUtil.showToast(R.string.account_format_error);
                            }
                        } else {
                            // UserApi takes its arguments as account, code, password, not in the
                            // DengApi order.
                            apiClient.resetPasswordByPhone(phone, code, password, new StringCallback() {

                                @Override
                                public void onError(AppException error) {
                                    showToast(getString(R.string.reset_change_pwd_fail) + error.toString());
                                }

                                @Override
                                public void onSuccess(String content) {
                                    cn.calvito.lskj.base.Error error = ErrorCodeMapper.parseResponse(content);
                                    if (error.isOk()) {
                                        if (codeSending) {
                                            codeSending = false;
                                        }
                                        // 返回用户名和密码
                                        Intent data = new Intent();
                                        data.putExtra("login_user_name", phone);
                                        data.putExtra("login_password", password);
                                        setResult(101, data);
                                        finished = true;
                                        finish();
                                        handler.sendEmptyMessage(200);
                                    } else {
                                        showToast(error.getMsg());
                                    }
                                }
                            });
                        }
                    }
                }
                break;
        }
    }

    // 倒计时
    private void startCountdown() {
        // The grey background marks the button as counting down until message 101 turns it blue
        // again.
        delegate.getCodeText.setBackgroundResource(R.drawable.shape_bg_grey_right);
        // The inner loop posts 100, sleeps one second and decrements while codeSending holds.
        // Starting from 120 the button shows 120 down to 0; after the 121st tick countdown is -1,
        // codeSending turns false and the loops end. A failure callback or a successful reset
        // clearing codeSending ends them sooner.
        new Thread() {
            public void run() {
                while (!finished && codeSending) {
                    while (codeSending) {
                        handler.sendEmptyMessage(100);
                        SystemClock.sleep(1000);
                        countdown--;
                        if (countdown < 0) {
                            codeSending = false;
                        }
                    }
                }
                // Tells the handler to reset countdown to 120 and restore the button; the handler
                // drops it if the activity has finished.
                handler.sendEmptyMessage(101);
            }
        }.start();
    }

    /**
     * Without useIoteApi the account must be exactly 11 characters (digits are not checked here).
     * With useIoteApi any non-empty text passes, and EmailChecker decides mobile or email later.
     */
    private boolean checkPhone() {
        if (TextUtils.isEmpty(phone)) {
            delegate.phoneEdit.setError(getString(R.string.sign_up_phone_is_empty));
            delegate.phoneEdit.setFocusable(true);
            return false;
        } else if (!SdkApplication.useIoteApi && phone.length() != 11) {
            delegate.phoneEdit.setError(getString(R.string.sign_up_phone_error));
            delegate.phoneEdit.setFocusable(true);
            return false;
        }
        return true;
    }

    /**
     * The checks run in order and stop at the first failure: new password empty, shorter than 6,
     * longer than 20, confirmation empty, then a mismatch. So lengths 6 to 20 pass: 5 characters
     * fails as too short, and 20 passes on to the confirmation checks.
     */
    private boolean checkPassword() {
        if (TextUtils.isEmpty(password)) {
            delegate.newPwdEdit.showError(getString(R.string.reset_pwd1_is_empty));
            return false;
        } else if (password.length() < 6) {
            delegate.newPwdEdit.showError(getString(R.string.reset_pwd1_is_too_short));
            return false;
        } else if (password.length() > 20) {
            delegate.newPwdEdit.showError(getString(R.string.reset_pwd1_is_too_long));
            return false;
        } else if (TextUtils.isEmpty(confirmPassword)) {
            delegate.confirmPwdEdit.showError(getString(R.string.reset_pwd2_is_empty));
            return false;
        } else if (password.equals(confirmPassword) == false) {
            delegate.confirmPwdEdit.showError(getString(R.string.reset_pwd_no_same));
            return false;
        }
        return true;
    }

    /**
     * Built with the no-argument Handler constructor while the activity is being created, so it
     * runs on the main thread. The countdown thread sends to it and never touches views itself.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // The finished and null checks keep a late tick from writing to a closing
                    // screen.
                    if (finished == false && delegate.getCodeText != null) {
                        delegate.getCodeText.setText(countdown + "");
                    }
                    break;
                case 101:
                    if (finished) break;
                    // Resetting countdown here lets the next send start again from 120.
                    countdown = 120;
                    delegate.getCodeText.setText(getString(R.string.activity_sign_get_code));
                    delegate.getCodeText.setBackgroundResource(R.drawable.shape_bg_blue_right);
                    break;
                case 200:
                    // Moving to STEP_RESET makes the toolbar back arrow do nothing.
                    step = STEP_RESET;
                    showToast(getString(R.string.reset_change_pwd_success));
                    break;
            }
        }
    };
}
