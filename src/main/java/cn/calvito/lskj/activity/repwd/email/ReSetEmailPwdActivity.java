/*
 * Runs a two-step password reset by email. The first step collects an email and a verification
 * code, and the second collects and confirms a new password, then sends all three to the server.
 * The step field decides which inputs are visible and what the submit button does; the submit
 * button and the toolbar's back arrow change it. Requesting a code starts a background thread that
 * posts once-per-second messages to the handler, which makes every view update; the shared
 * counting and finished flags control that thread. Each request goes to UserService or to UserApi
 * depending on SdkApplication.useIoteApi.
 */
package cn.calvito.lskj.activity.repwd.email;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;

import cn.calvito.le_android_sdk.NET.UserApi;
import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.lskj.activity.login.LoginHistory;
import cn.calvito.lskj.presenter.AppCompatActivityPresenter;
import cn.calvito.lskj.utils.EmailChecker;
import cn.calvito.lskj.utils.ErrorCodeMapper;

import com.deng.zndj.R;
import com.google.gson.Gson;
import com.quanofen.domain.ResponseMessage;
import com.quanofen.service.user.UserService;

public class ReSetEmailPwdActivity extends AppCompatActivityPresenter<ReSetEmailPwdLayout>
        implements View.OnClickListener {
    /**
     * Read again from the input both when a code is requested and when step one is submitted, so
     * the reset request uses the address present at that submit.
     */
    String email;
    String password;
    /**
     * Holds one of the three step constants below; the initializer block sets it to stepInput
     * before any view exists.
     */
    int step ;
    private final int stepInput = 0;
    private final int stepVerify = 1;
    private final int stepDone = 2;
    /**
     * Shared by the countdown and the activity's end: the handler ignores ticks while it is true,
     * and finish() and a successful reset set it so nothing further redraws the code label.
     */
    boolean finished = false;
    /**
     * True from a code request until the countdown runs out or the request fails; it blocks a
     * second request during that time and keeps the countdown thread looping.
     */
    boolean counting = false;
    /**
     * Decremented by the countdown thread and read by the handler on the main thread to draw the
     * label.
     */
    int countdownSeconds = 120;
    private UserApi netClient;
    private String code;
    private String confirmPassword;
    {
        step = stepInput;
    }
    {
        // Created in an initializer so it exists before any click. It handles three messages: 100
        // draws the remaining seconds, 101 restores the "get code" button, and 200 marks the reset
        // as done.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 100:
                        //验证码倒计时
                        if (!finished) {
                            if (null != delegate.getCodeText) {
                                delegate.getCodeText.setText(countdownSeconds + " s");
                            }
                        }
                        break;
                    case 101:
                        //验证码结束
                        if (!finished) {
                            // Reset here as well as in startCountdown, so the next request always
                            // counts down from 120.
                            countdownSeconds = 120;
                            // Setting finished makes any later 100 ticks leave the label alone.
                            finished = true;
                            delegate.getCodeText.setText(getString(R.string.activity_sign_get_code));
                            delegate.getCodeText.setBackgroundResource(R.drawable.shape_bg_blue_right);
                        }
                        break;
                    case 200:
                        // At stepDone the back arrow does nothing.
                        step = stepDone;
                        showToast(getString(R.string.reset_change_pwd_success));
                        break;
                    default:
                        break;
                }
            }
        };
    }
    Handler handler;
    /**
     * Reverses the view change made when leaving the first step. The email and code fields keep
     * their text, so the user can edit them and submit again.
     */
    void resetToEmailStep() {
        step = stepInput;
        delegate.phoneEdit.setVisibility(View.VISIBLE);
        delegate.step2Layout.setVisibility(View.VISIBLE);

        delegate.pwdOneLayout.setVisibility(View.GONE);
        delegate.pwdTwoLayout.setVisibility(View.GONE);

        delegate.submitButton.setText(getString(R.string.activity_reset_pwd_next));
    }

    @Override
    protected Class<ReSetEmailPwdLayout> getDelegateClass() {
        return ReSetEmailPwdLayout.class;
    }

    @Override
    protected void initViews() {
        // Used only when SdkApplication.useIoteApi is false.
        netClient = new UserApi();
        // Offers earlier login names as completions while the email is typed.
        delegate.phoneEdit.setAdapter(
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, LoginHistory
                .getHistory()));
    }

    @Override
    protected void initData() {
        // Routes both the code label and the submit button to onClick below.
        delegate.setOnClickListeners(this, R.id.reset_pwd_get_code_txt, R.id.reset_pwd_btn);
        delegate.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow closes the screen on the first step and returns to it from the
                // password step.
                switch (step) {
                    case stepInput://退出
                        finish();
                        break;
                    case stepVerify:
                        resetToEmailStep();
                        break;
                    case stepDone:
                        break;
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        finished = true;
        if (handler != null) {
            // Drops queued tick and end messages so none of them touches the views after the
            // screen closes.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reset_pwd_get_code_txt:
                // Ignores taps while a countdown runs, so only one code request is sent per
                // countdown.
                if (counting) {
                    return;
                }
                email = delegate.phoneEdit.getText().toString().trim();
                if (!validateEmail()) {
                    return;
                }
                // Must be set before startCountdown, because the worker's loop exits at once if
                // counting is false.
                counting = true;
                startCountdown();

                if (SdkApplication.useIoteApi) {
                    UserService.sendEmailResetCode(email, new StringCallback() {
                        @Override
                        public void onError(AppException e) {
                            // Clearing counting ends the worker's loop, and message 101 restores
                            // the button right away so the user can retry.
                            counting = false;
                            showToast(getString(R.string.reset_get_code_fail) + e.toString());
                            handler.sendEmptyMessage(101);
                        }

                        @Override
                        public void onSuccess(String response) {
                            // A request can reach the server and still be refused; then the
                            // message is shown and the countdown is cancelled just as on a network
                            // error.
                            ResponseMessage m = new Gson().fromJson(response, ResponseMessage.class);
                            if (m.isSuccess()) {
                                showToast(getString(R.string.reset_get_code_success));
                            } else {
                                showToast(m.getErrorMsg());
                                counting = false;
                                handler.sendEmptyMessage(101);
                            }
                        }
                    });
                } else {
                    netClient.sendEmailVerifyCode(email, 0, 1, new StringCallback() {
                        @Override
                        public void onError(AppException e) {
                            counting = false;
                            showToast(getString(R.string.reset_get_code_fail) + e.toString());
                            handler.sendEmptyMessage(101);
                        }

                        @Override
                        public void onSuccess(String response) {
                            // The raw reply is mapped to an Error whose isOk decides success.
                            cn.calvito.lskj.base.Error error = ErrorCodeMapper.parseResponse(response);
                            if (!error.isOk()) {
                                showToast(error.getMsg());
                                counting = false;
                                handler.sendEmptyMessage(101);
                            } else {
                                showToast(getString(R.string.reset_get_code_success));
                            }
                        }
                    });
                }
                break;
            case R.id.reset_pwd_btn:
                //校验邮箱和验证码
                if (step == stepInput) {
                    email = delegate.phoneEdit.getText().toString().trim();
                    code = delegate.codeEdit.getText().toString().trim();
                    if (!validateEmail()) {
                        delegate.phoneEdit.requestFocus();
                        return;
                    }
                    if (TextUtils.isEmpty(code)) {
                        delegate.codeEdit.setError(getString(R.string.sign_up_code_is_empty));
                        delegate.codeEdit.requestFocus();
                        return;
                    }
                    step = stepVerify;

                    delegate.phoneEdit.setVisibility(View.GONE);
                    delegate.step2Layout.setVisibility(View.GONE);

                    delegate.pwdOneLayout.setVisibility(View.VISIBLE);
                    delegate.pwdTwoLayout.setVisibility(View.VISIBLE);

                    delegate.submitButton.setText(getString(R.string.reset_pwd_finish));

                    // Moves the cursor into the first new-password field.
                    delegate.newPwd1Edit.requestFocus();

                } else {//校验重置密码
                    password = delegate.newPwd1Edit.getText();
                    confirmPassword = delegate.newPwd2Edit.getText();
                    // validatePassword shows its own error on the failing field, so a failure here
                    // just stops.
                    if (!validatePassword()) {
                        return;
                    }

                    if (SdkApplication.useIoteApi) {
                        UserService.resetEmailPasswordByCode(email, password, code, new StringCallback() {
                            @Override
                            public void onError(AppException e) {
                                showToast(e.getMessage());
                            }

                            @Override
                            public void onSuccess(String response) {
                                ResponseMessage m = new Gson().fromJson(response, ResponseMessage.class);
                                if (m.isSuccess()) {
                                    // Clearing counting makes the countdown thread exit its loop.
                                    if (counting) {
                                        counting = false;
                                    }
                                    Intent intent = new Intent();
                                    intent.putExtra("login_user_name", email);
                                    intent.putExtra("login_password", password);
                                    // Returns the email and new password under the login_user_name
                                    // and login_password extras, with result code 101.
                                    setResult(101, intent);
                                    finished = true;
                                    finish();
                                    handler.sendEmptyMessage(200);
                                } else {
                                    showToast(m.getErrorMsg());
                                }
                            }
                        });
                    } else {
                        netClient.resetPasswordByEmail(email, code, password, new StringCallback() {
                            @Override
                            public void onError(AppException e) {
                                showToast(getString(R.string.reset_change_pwd_fail) + e.toString());
                            }

                            @Override
                            public void onSuccess(String response) {
                                cn.calvito.lskj.base.Error error = ErrorCodeMapper.parseResponse(response);
                                if (!error.isOk()) {
                                    showToast(error.getMsg());
                                } else {
                                    if (counting) {
                                        counting = false;
                                    }
                                    Intent intent = new Intent();
                                    intent.putExtra("login_user_name", email);
                                    intent.putExtra("login_password", password);
                                    setResult(101, intent);
                                    finished = true;
                                    finish();
                                    handler.sendEmptyMessage(200);
                                }
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * An empty email gets the "input email" hint as an error; otherwise EmailChecker decides the
     * format. Callers trim the text before this runs.
     */
    private boolean validateEmail() {
        if (TextUtils.isEmpty(email)) {
            delegate.phoneEdit.setError(getString(R.string.hint_input_email));
            delegate.phoneEdit.setFocusable(true);
            return false;
        } else if (!EmailChecker.isValid(email)) {
            delegate.phoneEdit.setError(getString(R.string.hint_email_error));
            delegate.phoneEdit.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Checks in order and shows only the first failure: an empty first field, a length outside 6
     * to 20, an empty second field, then a mismatch. For example, "abc" fails as too short and the
     * second field is never checked; "abcdef" against "abcdeg" fails on the second field as not
     * the same.
     */
    private boolean validatePassword() {
        if (TextUtils.isEmpty(password)) {
            delegate.newPwd1Edit.showError(getString(R.string.reset_pwd1_is_empty));
        } else if (password.length() < 6) {
            delegate.newPwd1Edit.showError(getString(R.string.reset_pwd1_is_too_short));
        } else if (password.length() > 20) {
            delegate.newPwd1Edit.showError(getString(R.string.reset_pwd1_is_too_long));
        } else if (TextUtils.isEmpty(confirmPassword)) {
            delegate.newPwd2Edit.showError(getString(R.string.reset_pwd2_is_empty));
        } else if (!password.equals(confirmPassword)) {
            delegate.newPwd2Edit.showError(getString(R.string.reset_pwd_no_same));
        } else {
            return true;
        }
        return false;
    }

    //验证码
    private void startCountdown() {
        delegate.getCodeText.setBackgroundResource(R.drawable.shape_bg_grey_right);
        finished = false;
        countdownSeconds = 120;
        new Thread() {
            @Override
            public void run() {
                while (!finished && counting) {
                    while (counting) {
                        handler.sendEmptyMessage(100);
                        SystemClock.sleep(1000);
                        countdownSeconds--;
                        if (countdownSeconds < 0) {
                            counting = false;
                            break;
                        }
                    }
                }
                // Sent whether the loop ended by timeout or because counting was cleared
                // elsewhere; the handler ignores it once finished is set.
                handler.sendEmptyMessage(101);
            }
        }.start();
    }
}
