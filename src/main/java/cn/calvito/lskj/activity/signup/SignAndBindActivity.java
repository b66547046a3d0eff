/*
 * Registers a new phone account bound to a QQ or WeChat openid, chosen by the intent's TYPE extra.
 * Tapping the get-code label requests a verification code and starts a countdown thread that posts
 * ticks to handler. The submit button validates the three inputs and sends a GET registration
 * request. The requesting and finished flags are shared by the callbacks, the countdown thread and
 * handler: requesting keeps the countdown running and blocks repeat code requests, while finished
 * stops label updates. On success the phone and password go back to the caller with result code
 * 101 and the screen closes.
 */
package cn.calvito.lskj.activity.signup;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import cn.calvito.le_android_sdk.NET.UserApi;
import cn.calvito.le_android_sdk.NET.http.RequestManager;
import cn.calvito.le_android_sdk.NET.http.callback.Callback2;
import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.NET.http.entity.Request;
import cn.calvito.lskj.base.UserInfoCenter;
import cn.calvito.lskj.config.PageKeys;
import cn.calvito.lskj.config.ServerUrls;
import cn.calvito.lskj.presenter.AppCompatActivityPresenter;
import cn.calvito.lskj.utils.ErrorCodeMapper;

import com.deng.zndj.R;
import com.iflytek.sunflower.FlowerCollector;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SignAndBindActivity extends AppCompatActivityPresenter<SignAndBindView> implements View.OnClickListener {

    private UserApi apiClient;
    boolean requesting;
    String phoneNumber;
    private String verifyCode;
    String password;
    private int accountType;
    private String openId;
    int countdown = 120;
    /**
     * Message codes: 100 shows the remaining seconds, 101 restores the get-code label, 200 reports
     * a successful registration and 201 a failed one.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    if (!finished) {
                        delegate.getCodeText.setText(countdown + "");
                    }
                    break;
                case 101:
                    // The finished check makes this reset run once per countdown, and never after
                    // the screen closes or registration succeeds.
                    if (!finished) {
                        finished = true;
                        countdown = 120;
                        delegate.getCodeText.setText(getString(R.string.activity_sign_get_code));
                        delegate.getCodeText.setBackgroundResource(R.drawable.shape_bg_blue_right);
                    }
                    break;
                case 200:
                    // Because finished is set first, any 101 that the countdown thread sends after
                    // this point is ignored.
                    finished = true;
                    FlowerCollector.onEvent(SignAndBindActivity.this, PageKeys.authorizeRegisterKey);
                    showToast(getString(R.string.sign_up_success));
                    Intent intent = new Intent();
                    intent.putExtra("login_user_name", phoneNumber);
                    intent.putExtra("login_password", password);
                    setResult(101, intent);
                    finish();
                    break;
                case 201:
                    showToast(getString(R.string.sign_up_error));
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Query parameter name for the openid. initViews replaces it according to the account type.
     */
    private String openIdKey = "qq_openid";


    /**
     * 发起Http请求
     **/
    private void sendRequest(final String url, Callback2<?> callback) {
        final Request request = new Request(url, Request.RequestMethod.GET);
        request.setCallback(callback);
        RequestManager.getInstance().addRequest(request);
    }

    private void submit() {
        // validate
        phoneNumber = delegate.phoneEdit.getText().toString().trim();
        verifyCode = delegate.codeEdit.getText().toString().trim();
        password = delegate.pwdEdit.getText().toString().trim();
        // Checks run in order and stop at the first failure: phone present and exactly 11
        // characters, code present, then password present and at least 6 characters.
        if (TextUtils.isEmpty(phoneNumber)) {
            delegate.phoneEdit.setError(getString(R.string.sign_up_phone_is_empty));
            return;
        } else if (phoneNumber.length() != 11) {
            delegate.phoneEdit.setError(getString(R.string.sign_up_phone_error));
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            delegate.codeEdit.setError(getString(R.string.sign_up_code_is_empty));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            delegate.pwdEdit.setError(getString(R.string.sign_up_pwd_is_empty));
            return;
        } else if (password.length() < 6) {
            delegate.pwdEdit.setError(getString(R.string.sign_up_pwd_is_too_short));
            return;
        }

        register(new StringCallback() {
            @Override
            public void onError(AppException error) {
                showToast(getString(R.string.sign_up_fail) + error.toString());
            }

            @Override
            public void onSuccess(String body) {
                // A body containing "error" counts as a failure. Otherwise the parsed result
                // decides, and a result that is not ok only shows its message.
                if (!body.contains("error")) {
                    cn.calvito.lskj.base.Error error = ErrorCodeMapper.parseResponse(body);
                    if (error.isOk()) {
                        // Clearing requesting ends the countdown loop. Its closing 101 is then
                        // ignored because message 200 sets finished.
                        if (requesting) requesting = false;
                    } else {
                        showToast(error.getMsg());
                        return;
                    }
                    handler.sendEmptyMessage(200);
                } else {
                    handler.sendEmptyMessage(201);
                }
            }
        });
    }

    /**
     * 请求获取验证码
     */
    private void requestVerifyCode() {
        // While a code request or countdown is running, further taps are ignored.
        if (requesting) return;
        phoneNumber = delegate.phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            delegate.phoneEdit.setError(getString(R.string.sign_up_phone_is_empty));
            return;
        } else if (phoneNumber.length() != 11) {
            delegate.phoneEdit.setError(getString(R.string.sign_up_phone_error));
            return;
        }
        requesting = true;
        // The countdown starts before the request is sent. If the request fails, requesting is
        // cleared and 101 restores the label so the user can retry.
        startCountdown();
        apiClient.validateMobileCode(phoneNumber, 0, 0, new StringCallback() {
            @Override
            public void onError(AppException e) {
                showToast(getString(R.string.sign_up_get_code_fail));
                requesting = false;
                handler.sendEmptyMessage(101);
            }

            @Override
            public void onSuccess(String body) {
                cn.calvito.lskj.base.Error error = ErrorCodeMapper.parseResponse(body);
                if (error.isOk()) {
                    showToast(getString(R.string.sign_up_get_code_success));
                } else {
                    showToast(error.getMsg());
                    requesting = false;
                    handler.sendEmptyMessage(101);
                }
            }
        });
    }

    /**
     * Each second the thread posts 100 and then decrements countdown. Starting from 120, the label
     * shows 120 down to 0. On the 121st tick countdown reaches -1, requesting is cleared and 101
     * is posted, and the outer loop ends because requesting is false. If requesting is cleared
     * elsewhere first, the inner loop stops and 101 is posted the same way.
     */
    private void startCountdown() {
        delegate.getCodeText.setBackgroundResource(R.drawable.shape_bg_grey_right);
        finished = false;
        new Thread() {
            @Override
            public void run() {
                while (!finished && requesting) {
                    while (requesting) {
                        handler.sendEmptyMessage(100);
                        SystemClock.sleep(1000);
                        countdown--;
                        if (countdown < 0) {
                            requesting = false;
                            break;
                        }
                    }
                    handler.sendEmptyMessage(101);
                }
            }
        }.start();
    }

    @Override
    protected Class<SignAndBindView> getDelegateClass() {
        return SignAndBindView.class;
    }

    /**
     * The user's name and the password are URL-encoded, while the phone, code and openid are
     * appended as typed. If encoding throws, the error is only logged and no request is sent.
     */
    public void register(StringCallback callback) {
        String name = null;
        try {
            name = URLEncoder.encode(UserInfoCenter.getInstance().getName(), "UTF-8");
            String encodedPassword = URLEncoder.encode(password, "UTF-8");
            sendRequest(ServerUrls.serverBaseUrl + "IOTServer/user/register?phonecode=" + phoneNumber + "&password="
                            + encodedPassword + "&verify=" + verifyCode + "&usertype=" + 0 + "&" + openIdKey + "=" + openId
                            + "&sex=" + UserInfoCenter.getInstance().getSex() + "&name=" + name,
                    callback);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews() {
        delegate.inflateContent(R.layout.activity_sign_and_bind);
        delegate.setTitle(getString(R.string.activity_sign_and_bind_head));
        apiClient = new UserApi();
        // A missing TYPE extra defaults to 1, the QQ case. Any other value selects WeChat.
        accountType = getIntent().getIntExtra("TYPE", 1);
        if (accountType == 1) {
            openId = UserInfoCenter.getInstance().getQq_openid();
            openIdKey = "qq_openid";
        } else {
            openId = UserInfoCenter.getInstance().getWechat_openid();
            openIdKey = "wechat_openid";
        }
    }

    @Override
    protected void initData() {
        delegate.getCodeText.setOnClickListener(this);
        delegate.submitButton.setOnClickListener(this);
    }

    boolean finished = false;

    /**
     * Setting finished ends the countdown thread's outer loop and makes handler ignore later ticks
     * and resets.
     */
    @Override
    public void finish() {
        super.finish();
        finished = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_and_bind_get_code_txt:
                requestVerifyCode();
                break;
            case R.id.sign_and_bind_btn:
                submit();
                break;
        }

    }

    /**
     * Forwards pause and resume to FlowerCollector, in pairs.
     */
    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlowerCollector.onResume(this);
    }
}
