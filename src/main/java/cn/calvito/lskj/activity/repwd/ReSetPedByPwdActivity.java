/*
 * Lets a signed-in user change their password by typing the old one, a new one and a confirmation,
 * and then logs in again with the new password so the stored session matches it. The click
 * listener checks the three fields against each other and against the stored password, shows a
 * loading dialog, and calls changePassword two seconds later. On success, changePassword calls
 * resetPassword, which does the login. Both methods choose one of two backends by
 * SdkApplication.useIoteApi. Results go to the UI through handler with codes 100/101 for the
 * change and 200/201 for the login, and only 200 closes the screen.
 */
package cn.calvito.lskj.activity.repwd;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.calvito.le_android_sdk.LAN.LanServiceManager;
import cn.calvito.le_android_sdk.NET.UserApi;
import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.protocol.JsonParser;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.base.Error;
import cn.calvito.lskj.base.UserInfoCenter;
import cn.calvito.lskj.presenter.AppCompatActivityPresenter;
import cn.calvito.lskj.utils.DialogUtils;
import cn.calvito.lskj.utils.EmailChecker;
import cn.calvito.lskj.utils.ErrorCodeMapper;
import cn.calvito.sdk.MyAES.DeviceCrypto;
import cn.calvito.tools.PrefsUtil;

import com.deng.zndj.R;
import com.google.gson.Gson;
import com.quanofen.domain.ResponseMessage;
import com.quanofen.net.Md5Util;
import com.quanofen.service.bean.UserBean;
import com.quanofen.service.user.UserService;
import com.calvito.lskj_base.event.EventMessage;
import com.calvito.lskj_base.event.EventNotifier;

public class ReSetPedByPwdActivity extends AppCompatActivityPresenter<ResetPwdFormView> {

    /**
     * Assigned in initViews and written to in the login success path, so initViews must run before
     * any network callback arrives.
     */
    PrefsUtil prefs;

    /**
     * Set only when the selected gateway has mode 2 and the LAN main service was started. The Iote
     * login success path reads it once, then clears it. The other login path never reads or clears
     * it.
     */
    boolean needReconnect;

    @Override
    protected Class<ResetPwdFormView> getDelegateClass() {
        return ResetPwdFormView.class;
    }

    @Override
    protected void initViews() {
        // The content layout must be inflated here so that the delegate's edit fields and button
        // exist when initData wires the click listener.
        delegate.inflateContent(R.layout.activity_reset_pwd_by_pwd);
        delegate.setTitle(getString(R.string.activity_reset_pwd_btn_txt));
        prefs = PrefsUtil.getInstance();
    }

    @Override
    protected void initData() {
        delegate.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: old empty, new empty, confirm empty, confirm differs, old
                // wrong. The first failing check focuses its field, sets an error and returns, so
                // each tap shows at most one error.
                final String oldPwd = delegate.oldPwdEdit.getText().toString();
                final String newPwd = delegate.newPwdEdit.getText().toString();
                String confirmPwd = delegate.confirmPwdEdit.getText().toString();
                if (TextUtils.isEmpty(oldPwd)) {
                    delegate.oldPwdEdit.requestFocus();
                    delegate.oldPwdEdit.setError(getString(R.string.activity_reset_error_no_pwd));
                    return;
                }
                if (TextUtils.isEmpty(newPwd)) {
                    delegate.newPwdEdit.requestFocus();
                    delegate.newPwdEdit.setError(getString(R.string.activity_reset_error_no_pwd));
                    return;
                }
                if (TextUtils.isEmpty(confirmPwd)) {
                    delegate.confirmPwdEdit.requestFocus();
                    delegate.confirmPwdEdit.setError(getString(R.string.hint_input_pwd_again));
                    return;
                }

                // Only the confirmation and the new password are compared. A new password equal to
                // the old one passes.
                if (!confirmPwd.equals(newPwd)) {
                    delegate.confirmPwdEdit.requestFocus();
                    delegate.confirmPwdEdit.setError(getString(R.string.hint_pew_not_same));
                    return;
                }
                // The old password is checked locally against the value under "login_password",
                // which both login success paths rewrite. A mismatch stops here and sends no
                // request.
                if (!oldPwd.equals(PrefsUtil.getInstance().getValue("login_password", "String"))) {
                    delegate.oldPwdEdit.requestFocus();
                    delegate.oldPwdEdit.setError(getString(R.string.hint_old_pwd_error));
                    return;
                }
                // This dialog is dismissed only by handler codes 101, 200 and 201.
                delegate.loadingDialog.show();
                if (SdkApplication.getInstance().currentGateway != null) {
                    if (SdkApplication.getInstance().currentGateway.getMode() == 2) {
                        LanServiceManager.getInstance(ReSetPedByPwdActivity.this).startMainService();
                        needReconnect = true;
                    }
                }
                // The change request always starts 2000 ms after the tap, whether or not the LAN
                // service was started. finish() removes this pending runnable along with queued
                // messages.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changePassword(newPwd, oldPwd);
                    }
                }, 2000);
            }
        });
    }

    /**
     * Sends the password change and, on success, logs in again through resetPassword with the
     * login name and the new password. Note that the parameter order is new, then old.
     */
    final void changePassword(final String newPwd, final String oldPwd) {
        if (SdkApplication.useIoteApi) {
            StringCallback callback = new StringCallback() {
                @Override
                public void onError(AppException e) {
                    delegate.confirmDialog = DialogUtils.createHintDialog(ReSetPedByPwdActivity.this, "Time Out");
                    delegate.confirmDialog.show();
                    // Code 101 dismisses the loading dialog, but the hint dialog stays until the
                    // user closes it.
                    handler.sendEmptyMessage(101);
                }

                @Override
                public void onSuccess(String response) {
                    Gson gson = new Gson();
                    ResponseMessage message = gson.fromJson(response, ResponseMessage.class);
                    if (message.isSuccess()) {
                        // The handler does nothing for code 100, so the loading dialog stays up
                        // until the login ends with 200 or 201.
                        handler.sendEmptyMessage(100);
                        //更改密码成功
                        resetPassword(UserInfoCenter.getInstance().getLoginame(), newPwd);
                    } else {
                        handler.sendEmptyMessage(101);
                        delegate.confirmDialog = DialogUtils.createHintDialog(ReSetPedByPwdActivity.this, message.getErrorMsg());
                        delegate.confirmDialog.show();
                    }
                }
            };
            if (EmailChecker.isMobile(UserInfoCenter.getInstance().getName())) {
                UserService.resetMobilePassword(UserInfoCenter.getInstance().getName(), SdkApplication.getInstance().getToken(), oldPwd, newPwd, callback);
            } else {
                if (UserInfoCenter.getInstance().getName().contains("@")) {
                    UserService.resetEmailPassword(UserInfoCenter.getInstance().getName(), SdkApplication.getInstance().getToken(), oldPwd, newPwd, callback);
                } else {
                    showToast(R.string.account_format_error);
                }
            }
        } else {
            UserApi userApi = new UserApi();
            // UserApi.changePassword takes the token, then the new password, then the old one.
            userApi.changePassword(MyApplication.instance.getToken(), newPwd, oldPwd, new StringCallback() {
                @Override
                public void onError(AppException e) {
                    delegate.confirmDialog = DialogUtils.createHintDialog(ReSetPedByPwdActivity.this, "Time Out");
                    delegate.confirmDialog.show();
                    handler.sendEmptyMessage(101);
                }

                @Override
                public void onSuccess(String response) {
                    // ErrorCodeMapper turns the raw response into an Error, and only isOk decides
                    // the branch.
                    Error error = ErrorCodeMapper.parseResponse(response);
                    if (error.isOk()) {
                        handler.sendEmptyMessage(100);
                        //更改密码成功
                        resetPassword(UserInfoCenter.getInstance().getLoginame(), newPwd);
                    } else {
                        handler.sendEmptyMessage(101);
                        delegate.confirmDialog = DialogUtils.createHintDialog(ReSetPedByPwdActivity.this, error.getMsg());
                        delegate.confirmDialog.show();
                    }
                }
            });
        }
    }

    /**
     * Logs in with the given name and password and saves the returned session. It is reached only
     * after a successful password change.
     */
    final void resetPassword(final String userName, final String pwd) {
        if (SdkApplication.useIoteApi) {
            StringCallback callback = new StringCallback() {
                @Override
                public void onError(AppException e) {
                    handler.sendEmptyMessage(201);
                    delegate.confirmDialog = DialogUtils.createHintDialog(ReSetPedByPwdActivity.this, "Time Out");
                    delegate.confirmDialog.show();
                }

                @Override
                public void onSuccess(String response) {
                    Gson gson = new Gson();
                    ResponseMessage message = gson.fromJson(response, ResponseMessage.class);
                    if (message.isSuccess()) {
                        handler.sendEmptyMessage(200);
                        // The result is serialised back to JSON and parsed as UserBean, which
                        // turns whatever object getResult returns into typed fields.
                        UserBean userBean = gson.fromJson(gson.toJson(message.getResult()), UserBean.class);
                        MyApplication.instance.setToken(userBean.getToken());
                        MyApplication.instance.userId = userBean.getUid();
                        // MyApplication keeps the MD5 of the new password, while preferences keep
                        // it as typed. The old-password check in initData compares against the
                        // preferences copy.
                        MyApplication.instance.password = Md5Util.md5String(pwd);
                        prefs.putValue("key_login_user_uid", (Object) userBean.getUid());
                        prefs.putValue("login_token", (Object) userBean.getToken());
                        UserInfoCenter userInfoCenter = UserInfoCenter.getInstance();
                        userInfoCenter.setName(userName);
                        userInfoCenter.setLoginame(userName);
                        prefs.putValue("auto_login", true);
                        prefs.putValue("login_user_name", (Object) userName);
                        prefs.putValue("login_password", (Object) pwd);
                        // Listeners registered with EventNotifier get a "login_in" event with no
                        // payload after the session fields are updated.
                        MyApplication.lampCount = 1;
                        EventNotifier.getInstance().notifyChanged(new EventMessage("login_in", null));

                        // A reconnect request goes out only if uiHandler exists and a LAN service
                        // was started for this change. The flag is cleared first, so it fires
                        // once.
                        if (MyApplication.uiHandler != null) {
                            if (needReconnect) {
                                needReconnect = false;
                                MyApplication.uiHandler.sendEmptyMessage(100);
                            }
                        }
                    } else {
                        handler.sendEmptyMessage(201);
                        delegate.confirmDialog = DialogUtils.createHintDialog(ReSetPedByPwdActivity.this, message.getErrorMsg());
                        delegate.confirmDialog.show();
                    }
                }
            };
            // This uses the same mobile/email/toast choice as changePassword, but applied to the
            // login name passed in.
            if (EmailChecker.isMobile(userName)) {
                UserService.loginWithMobile(userName, pwd, callback);
            } else {
                if (userName.contains("@")) {
                    UserService.loginWithEmail(userName, pwd, callback);
                } else {
                    showToast(R.string.account_format_error);
                }
            }
        } else {
            UserApi userApi = new UserApi();
            userApi.loginByUserInfo(userName, pwd, new StringCallback() {

                @Override
                public void onError(AppException e) {
                    handler.sendEmptyMessage(201);
                    delegate.confirmDialog = DialogUtils.createHintDialog(ReSetPedByPwdActivity.this, "Time Out");
                    delegate.confirmDialog.show();
                }

                @Override
                public void onSuccess(String response) {
                    Error error = ErrorCodeMapper.parseResponse(response);
                    if (error.isOk()) {
                        handler.sendEmptyMessage(200);
                        // The new token is read from the "access_token" field of the login
                        // response.
                        final String token = JsonParser.parse(response).get("access_token");
                        // Key sync runs on its own thread so the callback is not blocked, and it
                        // uses the token captured above. This path stores only the token, name,
                        // password and auto-login flag, not the uid or UserInfoCenter fields.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                DeviceCrypto.syncGatewayKeys(MyApplication.instance, token);
                            }
                        }).start();
                        MyApplication.instance.setToken(token);
                        prefs.putValue("login_user_name", (Object) userName);
                        prefs.putValue("login_password", (Object) pwd);
                        prefs.putValue("auto_login", true);
                    } else {
                        handler.sendEmptyMessage(201);
                        delegate.confirmDialog = DialogUtils.createHintDialog(ReSetPedByPwdActivity.this, error.getMsg());
                        delegate.confirmDialog.show();
                    }
                }
            });
        }
    }

    /**
     * Built with no Looper, so it binds to the thread that creates the activity. Its messages are
     * therefore handled there, whatever thread the network callbacks run on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    //更改密码成功
                    break;
                case 101:
                    //更改密码失败
                    delegate.loadingDialog.dismiss();
                    break;
                case 200:
                    // Code 200 is the only one that closes the screen. The toast is shown before
                    // finish.
                    showToast(getString(R.string.activity_reset_success));
                    delegate.loadingDialog.dismiss();
                    finish();
                    break;
                case 201:
                    delegate.loadingDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    public void finish() {
        if (handler != null) {
            // Passing null removes every pending runnable and message, including the delayed
            // changePassword, so none of them run after the activity finishes.
            handler.removeCallbacksAndMessages(null);
        }
        super.finish();
    }
}
