/*
 * Runs the sign-in screen: account and password login against one of two backends, QQ and WeChat
 * open-ID login, automatic login from a saved token, guest entry, and a fallback into LAN or
 * offline mode after a failure. Network callbacks never change the screen directly; they post
 * message codes to messageHandler, which dismisses or shows the dialogs and calls goToHome.
 * Successful logins write the same prefs keys (login_token, auto_login, login_auto_type,
 * login_user_name, login_password), and initViews reads them on the next launch to log in again
 * through loginWithToken. MyApplication.lampCount records which route succeeded, and the handler
 * reads it when going home. initViews must run before any login, because it creates prefs and the
 * dialogs that the handler uses.
 */
package cn.calvito.lskj.activity.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.calvito.le_android_sdk.NET.http.RequestManager;
import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.NET.http.entity.Request;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.gateway.GatewayApi;
import cn.calvito.le_android_sdk.protocol.JsonParser;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.le_android_sdk.protocol.WxPushSender;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.bindother.BindAccountActivity;
import cn.calvito.lskj.activity.guide.GuideActivity;
import cn.calvito.lskj.activity.home.HomeActivity;
import cn.calvito.lskj.activity.repwd.ReSetPwdActivity;
import cn.calvito.lskj.activity.repwd.email.ReSetEmailPwdActivity;
import cn.calvito.lskj.activity.signup.SignUpActivity;
import cn.calvito.lskj.activity.signup.email.SignUpEmailActivity;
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
import cn.calvito.lskj.utils.CalvitoUtils;
import cn.calvito.lskj.utils.SingleToast;
import cn.calvito.lskj.utils.UserApi;
import cn.calvito.lskj.weixin.AuthCallback;
import cn.calvito.lskj.weixin.WeiXinAuthHelper;
import cn.calvito.lskj.weixin.WeiXinUserInfo;
import cn.calvito.sdk.MyAES.DeviceCrypto;
import cn.calvito.tools.PrefsUtil;
import cn.calvito.tools.ToastUtil;

import com.deng.zndj.R;
import com.google.gson.Gson;
import com.iflytek.sunflower.FlowerCollector;
import com.quanofen.config.ApiConfig;
import com.quanofen.domain.ResponseMessage;
import com.quanofen.domain.UserInfoRespon;
import com.quanofen.net.Md5Util;
import com.quanofen.service.bean.UserBean;
import com.quanofen.service.callback.UserInfoCallback;
import com.quanofen.service.user.UserService;
import com.calvito.lskj_base.event.EventMessage;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.helper.NetworkUtil;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Views such as phoneEdit, pwdEdit and toolbar come from the LoginActivityPresenter delegate named
 * by getDelegateClass, and the delegate calls this class back through LoginCallback.
 */
public class LoginActivity
        extends AppCompatActivityPresenter<LoginActivityPresenter>
        implements View.OnClickListener, LoginCallback {
    /**
     * Assigned in initViews and used by every login path to save and read session data, so it is
     * null until initViews runs.
     */
    PrefsUtil prefs;

    /**
     * Several handler cases use this dialog without a null check, so no message may reach the
     * handler before initViews has created it.
     */
    Dialog loadingDialog;
    /**
     * Set by loginWithOpenId to 1 for QQ or 2 for WeChat; goBindAccount reads it to choose which
     * third-party profile to pass on.
     */
    private int loginType;
    String userAccount;
    private String userPassword;

    WeiXinUserInfo weiXinUserInfo;
    QQUserInfo qqUserInfo;
    /**
     * All four dialogs are created in initViews; finish() dismisses whichever of them is showing.
     */
    public Dialog unbindDialog, lanFailDialog, waitDialog, netFailDialog;
    /**
     * Message codes for messageHandler; callbacks post these instead of touching views, so every
     * dialog change and navigation runs on the handler's thread.
     */
    private final int MSG_GO_HOME = 0;
    private final int MSG_SHOW_LAN_DIALOG = 1;
    private final int MSG_DISMISS_WAIT = 2;
    private final int MSG_DISMISS_LOADING = 3;
    private final int MSG_SHOW_UNBIND_DIALOG = 4;
    private final int MSG_SHOW_NET_DIALOG = 5;
    /**
     * Blocks repeated taps on the login button while a request is running; it is set just before a
     * request starts and cleared on each error path and after a legacy-SDK response.
     */
    boolean isLoggingIn = false;
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GO_HOME:
                    // finishing is checked because finish() has already dismissed the dialogs and
                    // cleared the queue, and a message that is already being handled must not
                    // touch the closing window.
                    if (!finishing && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // 跳转到home
                    // 记录用户登录方式
                    if (MyApplication.lampCount == 2) {
                        FlowerCollector.onEvent(LoginActivity.this, PageKeys.lanLoginKey);
                    } else if (MyApplication.lampCount == 1) {
                        FlowerCollector.onEvent(LoginActivity.this, PageKeys.phoneLoginKey);
                    } else {
                        FlowerCollector.onEvent(LoginActivity.this, PageKeys.authorizeLoginKey);
                    }
                    //统计结束
                    goToHome();
                    break;
                case MSG_SHOW_LAN_DIALOG:
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // Nothing is shown once the activity is finishing, so a late failure message
                    // cannot open a dialog over a closing screen.
                    if (lanFailDialog != null && !finishing && !isFinishing()) {
                        lanFailDialog.show();
                    }
                    break;
                case MSG_SHOW_NET_DIALOG:
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (netFailDialog != null && !finishing) {
                        netFailDialog.show();
                    }
                    break;
                case MSG_DISMISS_WAIT:
                    if (!finishing && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (!finishing && waitDialog.isShowing())
                        waitDialog.dismiss();
                    break;
                case MSG_DISMISS_LOADING:
                    if (!finishing && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                case MSG_SHOW_UNBIND_DIALOG:
                    if (unbindDialog != null && !finishing && !isFinishing()) {
                        unbindDialog.show();
                    }
                    break;
                case 100:
                    break;
                // Unlike MSG_DISMISS_WAIT, code 101 dismisses only the wait dialog and leaves the
                // loading dialog as it is.
                case 101:
                    if (!finishing && waitDialog.isShowing())
                        waitDialog.dismiss();
                    break;
            }
        }
    };
    /**
     * Read from the "HasHome" intent extra. When it is true, goToHome only finishes this activity
     * and starts no home screen.
     */
    private boolean hasHomeExtra = false;

    /**
     * A null exception or a null message falls into the generic error toast. The timeout toast
     * appears only when the lower-cased message contains "timeout". The method then clears
     * isLoggingIn and queues the failure dialog.
     */
    private void showNetworkError(AppException e) {
        // 显示错误消息
        if (e == null || e.getMessage() == null || !e.getMessage().toLowerCase().contains("timeout")) {
            SingleToast.getInstance().showResToast(getApplication(), R.string.net_error_plz_again);
        } else {
            SingleToast.getInstance().showResToast(getApplication(), R.string.time_out_txt);
        }
        isLoggingIn = false;
        // 显示登录失败弹框
        sendNetworkResult();
    }

    /**
     * The server's message is written into both failure dialogs before sendNetworkResult queues
     * one of them, so the text is already in place when the dialog shows 500 ms later.
     */
    private void showServerError(cn.calvito.lskj.base.Error error) {
        // 显示错误消息
        isLoggingIn = false;
        showDialogError(error.getMsg());
        sendNetworkResult();
    }

    /**
     * Sets the first_home flag and then starts the home screen. When the package name contains a
     * fixed substring, the home class is loaded by name through reflection, so other builds need
     * not contain it. If that class is missing, the stack trace is printed and the activity still
     * finishes.
     */
    final void goToHome() {
        prefs.putValue("first_home", true);
        if (!hasHomeExtra) {
            if (getPackageName().contains("almn")) {
                try {
                    Class<?> forName = Class.forName("cn.calvito.lskj.activity.almn.home.AlmnHomeActivity");
                    this.startActivity(new Intent(LoginActivity.this,
                            forName));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                this.startActivity(new Intent(LoginActivity.this,
                        HomeActivity.class));
            }
        }
        this.finish();
    }

    /**
     * When NetworkUtil reports type 1, the LAN dialog is queued, and its OK button calls
     * enterLanMode. Any other type queues the network dialog, and its OK button calls
     * enterOfflineMode. The 500 ms delay is cancelled if finish() clears the queue first.
     */
    final void sendNetworkResult() {
        if (NetworkUtil.getNetworkType(this) == 1) {
            messageHandler.sendEmptyMessageDelayed(MSG_SHOW_LAN_DIALOG, 500);
        } else {
            messageHandler.sendEmptyMessageDelayed(MSG_SHOW_NET_DIALOG, 500);
        }
    }

    /**
     * The QQ login is started only when the check on the Tencent instance returns false; otherwise
     * the wait dialog that onClick opened is closed at once.
     */
    private void loginWithQq() {
        QQLogin.initTencent(LoginActivity.this);
        if (!QQLogin.getTencent(LoginActivity.this).a()) {
            QQLogin.login(LoginActivity.this, new QQCallback() {
                @Override
                public void onComplete(Object object) {
                    // The same result object is cast first to QQBaseInfo to read its status and
                    // then to QQUserInfo, so on success the callback must deliver a QQUserInfo.
                    QQBaseInfo bean = (QQBaseInfo) object;
                    if (!bean.status.contains("success")) {
                        messageHandler.sendEmptyMessage(MSG_DISMISS_WAIT);
                    } else {
                        QQUserInfo user = (QQUserInfo) object;
                        qqUserInfo = user;
                        UserInfoCenter.getInstance().setQq_openid(user.getOpenID());
                        UserInfoCenter.getInstance().setName(user.getNickname());
                        // A gender equal to that literal maps to "0" and anything else maps to
                        // "1". The WeChat path uses the same codes, mapping sex 1 to "0".
                        UserInfoCenter.getInstance().setSex(user.getGender().equals("男") ? "0" : "1");
                        UserInfoCenter.getInstance().setIcon_url(user.getFigureurl());
                        prefs.putValue("user_icon_url", user.getFigureurl());
                        // 用QQ的openID请求登录
                        loginWithOpenId(user.getOpenID(), 1);
                    }
                }
            });
        } else {
            messageHandler.sendEmptyMessage(MSG_DISMISS_WAIT);
        }
    }

    /**
     * The callback is registered before startLogin so that the auth result can reach it. If
     * startLogin returns false, the wait dialog is closed, and isShowing guards that call when no
     * dialog is open.
     */
    private void loginWithWeChat() {
        WeiXinAuthHelper.getApi(getApplicationContext());
        WeiXinAuthHelper.setCallback(new AuthCallback<WeiXinUserInfo>() {
            @Override
            public void onSuccess(WeiXinUserInfo userInfo) {
                weiXinUserInfo = userInfo;
                // Message code 100 matches a handler case that has no body, so this post changes
                // nothing on screen.
                messageHandler.sendEmptyMessage(100);
                UserInfoCenter.getInstance().setName(userInfo.getNickname());
                UserInfoCenter.getInstance().setWechat_openid(userInfo.getOpenID());
                UserInfoCenter.getInstance().setWechat_refresh_token(userInfo.getRefresh_token());
                UserInfoCenter.getInstance().setSex(userInfo.sex == 1 ? "0" : "1");
                UserInfoCenter.getInstance().setIcon_url(userInfo.getHeadimgurl());
                prefs.putValue("user_icon_url", userInfo.getHeadimgurl());
                // 用微信的openID请求登录
                loginWithOpenId(userInfo.getOpenID(), 2);
            }

            @Override
            public void onFailure(String msg) {
                messageHandler.sendEmptyMessage(MSG_DISMISS_WAIT);
            }
        });
        if (!WeiXinAuthHelper.startLogin(LoginActivity.this)) {
            messageHandler.sendEmptyMessage(MSG_DISMISS_WAIT);
        }
    }

    @Override
    protected Class<LoginActivityPresenter> getDelegateClass() {
        return LoginActivityPresenter.class;
    }

    /**
     * Set first thing in finish() so that handler cases already running skip work on dialogs that
     * are being torn down.
     */
    boolean finishing = false;

    /**
     * Each dialog is dismissed inside one try block whose exceptions are ignored, so a failed
     * dismiss cannot stop the activity from closing. removeCallbacksAndMessages(null) then drops
     * every pending message, including any delayed MSG_GO_HOME, before super.finish() runs.
     */
    @Override
    public void finish() {
        finishing = true;
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (lanFailDialog != null && lanFailDialog.isShowing()) {
                lanFailDialog.dismiss();
            }
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            if (unbindDialog != null && unbindDialog.isShowing()) {
                unbindDialog.dismiss();
            }
            if (netFailDialog != null && netFailDialog.isShowing()) {
                netFailDialog.dismiss();
            }
        } catch (Exception ignored) {

        }
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        super.finish();
    }

    /**
     * Skipped while the activity is finishing or before initViews, and it never stacks a second
     * show on a dialog that is already visible.
     */
    private void showLoading() {
        if (!isFinishing() && loadingDialog != null && !loadingDialog.isShowing())
            loadingDialog.show();
    }

    /**
     * Replaces the title text of both failure dialogs and colours it red. The change lasts for
     * later shows of the same dialog instances.
     */
    public void showDialogError(String errorMsg) {
        // 在登录失败弹框中显示错误信息
        if (lanFailDialog != null) {
            ((TextView) lanFailDialog.findViewById(R.id.dialog_two_btn_title)).setText(errorMsg);
            ((TextView) lanFailDialog.findViewById(R.id.dialog_two_btn_title)).setTextColor(Color.RED);
        }
        if (netFailDialog != null) {
            ((TextView) netFailDialog.findViewById(R.id.dialog_two_btn_title)).setText(errorMsg);
            ((TextView) netFailDialog.findViewById(R.id.dialog_two_btn_title)).setTextColor(Color.RED);
        }
    }

    /**
     * Auto-login here covers only the account route. A saved QQ or WeChat type is skipped, and the
     * saved name and password go into the fields before loginWithToken checks the stored token.
     * That call runs before the failure dialogs are built, but the handler null-checks those
     * dialogs before showing them.
     */
    @Override
    protected void initViews() {
        prefs = PrefsUtil.getInstance();
        loadingDialog = DialogUtils.createLoadingDialog(this, getString(R.string.login_dialog_title));
        hasHomeExtra = getIntent().getBooleanExtra("HasHome", false);
        //登陆
        String autoType = (String) prefs.getValue("login_auto_type", "String");
        if ((boolean) prefs.getValue("auto_login", "Boolean") && !"QQ".equals(autoType) && !"WECHAT".equals(autoType)) {
            userAccount = (String) prefs.getValue("login_user_name", "String");
            userPassword = (String) prefs.getValue("login_password", "String");
            delegate.phoneEdit.setText(userAccount);
            delegate.pwdEdit.setText(userPassword);
            loginWithToken(userAccount, userPassword);
        }
        // Shown when an open-ID login is rejected. Its OK button opens the bind screen, whose
        // result returns through request code 200.
        unbindDialog = DialogUtils.createTwoButtonDialog(this,
                getString(R.string.dialog_unbind_account_title),
                getString(R.string.dialog_unbind_account_content),
                getString(R.string.dialog_canlce_txt),
                getString(R.string.dialog_sign_and_bind));
        unbindDialog.findViewById(R.id.dialog_two_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBindAccount();
                unbindDialog.dismiss();
            }
        });

        lanFailDialog = DialogUtils.createTwoButtonDialog(this,
                getString(R.string.dialog_login_fial_title),
                getString(R.string.hint_is_in_lan),
                getString(R.string.dialog_canlce_txt),
                getString(R.string.hint_in_lan));
        lanFailDialog.findViewById(R.id.dialog_two_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterLanMode();
                lanFailDialog.dismiss();
            }
        });
        waitDialog = DialogUtils.createHintDialog(this, getString(R.string.hint_get_pre));

        netFailDialog = DialogUtils.createTwoButtonDialog(this,
                getString(R.string.dialog_login_fial_title),
                getString(R.string.hint_check_your_net),
                getString(R.string.dialog_canlce_txt),
                getString(R.string.hint_in_home));
        netFailDialog.findViewById(R.id.dialog_two_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterOfflineMode();
                netFailDialog.dismiss();
            }
        });
        // The dropdown lists accounts from LoginHistory, and both account-login success paths
        // append to it.
        delegate.phoneEdit.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, LoginHistory.getHistory()));
        // sdkVersionCode 2 expects an email as free text. When sharing and cloud login are both
        // enabled, any account text is accepted. Otherwise the field takes numeric phone input.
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

    /**
     * Registers this activity for the six buttons. The toolbar's back arrow leads to GuideActivity
     * only when wifiSwitchEnabled is set; otherwise the up arrow is hidden.
     */
    @Override
    protected void initData() {
        delegate.setOnClickListeners(this, R.id.login_enter_btn, R.id.toolbar_sign_up_txt, R.id.login_forget_pwd_txt,
                R.id.login_wechat_img, R.id.login_qq_img,R.id.login_visitor_enter_btn);
        if (MyApplication.wifiSwitchEnabled) {
            delegate.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(LoginActivity.this, GuideActivity.class));
                    finish();
                }
            });
        } else {
            if (getSupportActionBar() != null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        delegate.setCallback(this);
    }

    /**
     * Request 100 comes back from password reset, where result 101 carries new credentials to log
     * in with. Request 200 comes back from sign-up (result 201) or from the bind screen (result
     * 301). Every other request code is passed on together with QQLogin.listener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
            if (requestCode == 100) {
//                跳转重置密码界面，这是返回时候的数据
                if (resultCode == 101) {
                    delegate.phoneEdit.setText(data.getStringExtra("login_user_name"));
                    delegate.pwdEdit.setText(data.getStringExtra("login_password"));
                    showLoading();
                    loginWithAccount(data.getStringExtra("login_user_name"),data.getStringExtra("login_password"));
                } else {
                    return;
                }
            } else if (requestCode == 200) {
//                跳转注册界面之后返回的结果
                if (resultCode == 201) {
                    delegate.phoneEdit.setText(data.getStringExtra("login_user_name"));
                    delegate.pwdEdit.setText(data.getStringExtra("login_password"));
                    showLoading();
                    loginWithAccount(data.getStringExtra("login_user_name"),data.getStringExtra("login_password"));
                }
                // A 201 result has already started its login above and leaves here, because only a
                // 301 bind result goes past this check.
                if (resultCode != 301) {
                    return;
                }
                if (!loadingDialog.isShowing()) {
                    showLoading();
                }
                String account = data.getStringExtra("login_user_name");
                String password = data.getStringExtra("login_password");
                // When the bind screen returns no credentials, the open-ID login is retried with
                // the stored QQ or WeChat open ID, chosen by the TYPE extra. For example, TYPE
                // "QQ" sends the stored QQ ID with type 1.
                if (password == null | account == null) {
                    loginWithOpenId(data.getStringExtra("TYPE").equals("QQ") ?
                            UserInfoCenter.getInstance().getQq_openid() :
                            UserInfoCenter.getInstance().getWechat_openid(), data.getStringExtra("TYPE").equals("QQ") ? 1 : 2);
                    return;
                }
                if (TextUtils.isEmpty(account) | TextUtils.isEmpty(password)) {
                    loginWithOpenId(data.getStringExtra("TYPE").equals("QQ") ?
                            UserInfoCenter.getInstance().getQq_openid() :
                            UserInfoCenter.getInstance().getWechat_openid(), data.getStringExtra("TYPE").equals("QQ") ? 1 : 2);
                    return;
                }
            } else {
                com.tencent.tauth.c.a(requestCode, resultCode, data, QQLogin.listener);
                return;
            }
            // Reached only for a 301 bind result that carried a non-empty account and password.
            loginWithAccount(data.getStringExtra("login_user_name"), data.getStringExtra("login_password"));

    }

    /**
     * Passes the QQ profile when loginType is 1 and the WeChat profile otherwise; the bind result
     * returns to onActivityResult with request code 200.
     */
    public void goBindAccount() {
        // 跳转到绑定账号页
        Intent intent = new Intent(LoginActivity.this,
                BindAccountActivity.class);
        if (loginType == 1) {
            intent.putExtra("LoginType", "QQ");
            intent.putExtra("QQUser", qqUserInfo);
        } else {
            intent.putExtra("LoginType", "WECHAT");
            intent.putExtra("WeChatUser", weiXinUserInfo);
        }
        startActivityForResult(intent, 200);
    }

    /**
     * On an OK response, the key sync is started, the token and open ID are stored, auto-login is
     * saved with the provider type, lampCount is set to 3 for QQ or 4 for WeChat, and home follows
     * after 500 ms. Any other response shows the bind dialog. A transport error shows the LAN
     * dialog immediately and does not change isLoggingIn.
     */
    private void loginWithOpenId(final String openId, final int type) {
        loginType = type;
        try {
            UserApi.authorizeThirdParty(openId, type, new StringCallback() {
                @Override
                public void onError(AppException e) {
                    // 显示错误消息
                    messageHandler.sendEmptyMessage(MSG_SHOW_LAN_DIALOG);
                }

                @Override
                public void onSuccess(String data) {
                    cn.calvito.lskj.base.Error error = ErrorCodeMapper.parseResponse(data);
                    if (error.isOk()) {
                        HashMap<String, String> map = JsonParser.parse(data);
                        final String accessToken = map.get("access_token");
                        // The gateway key sync runs on its own thread and nothing waits for it, so
                        // navigation home goes ahead whether or not it has finished.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                DeviceCrypto.syncGatewayKeys(MyApplication.instance, accessToken);
                            }
                        }).start();
                        // 登录成功
                        CalvitoUtils.loadUserInfo();
                        // 保存token
                        MyApplication.instance.setToken(accessToken);
                        MyApplication.instance.setCurrentAccount(openId);

                        if (type == 1) {
                            // 用QQ登录
                            prefs.putValue("auto_login", true);
                            prefs.putValue("login_auto_type", "QQ");
                            prefs.putValue("login_qq_openid", openId);
                            MyApplication.lampCount = 3;
                        } else {
                            // 用微信登录
                            prefs.putValue("auto_login", true);
                            prefs.putValue("login_auto_type", "WECHAT");
                            prefs.putValue("login_wechat_openid", openId);
                            MyApplication.lampCount = 4;
                        }
                        messageHandler.sendEmptyMessageDelayed(MSG_GO_HOME, 500);
                    } else {
                        // The wait dialog is also closed so that the bind prompt is not covered by
                        // the progress hint.
                        messageHandler.sendEmptyMessage(MSG_SHOW_UNBIND_DIALOG);
                        messageHandler.sendEmptyMessage(MSG_DISMISS_WAIT);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * enterLanMode and enterOfflineMode do the same thing: they set route 2 and go home at once,
     * without changing the stored token.
     */
    public void enterLanMode() {
        // 跳转到主页
        MyApplication.lampCount = 2;
        messageHandler.sendEmptyMessage(MSG_GO_HOME);
    }

    public void enterOfflineMode() {
        MyApplication.lampCount = 2;
        messageHandler.sendEmptyMessage(MSG_GO_HOME);
    }

    //手机号登录
    private void loginWithToken(final String account, final String password) {
        final String token = prefs.getString("login_token");
        if (token.equals("unKown")) {
            loginWithAccount(account, password);
            return;
        }

        // For one specific package, the account must pass checkAdmin first. checkAdmin calls back
        // into this method, which then gets past this gate because the cached result is true.
        if (getPackageName().equals("com.cxzn.smart.manger")) {
            //先验证是否是管理员
            if (adminCheckMap.get(account) == null || !adminCheckMap.get(account)) {
                checkAdmin(account, password, false);
                return;
            } else {
                Logger2.error("dev 可以 checkToken");
            }
        }
        showLoading();
        UserService.loadUserInfo(token, new UserInfoCallback() {
            @Override
            public void onUserInfo(UserInfoRespon userInfoRespon) {
                Logger2.error("[LoginActivity] 检查token成功");
                // 获取到userInfo信息，说明登录成功
                MyApplication.instance.setToken(token);
                MyApplication.instance.setCurrentAccount(account);
                MyApplication.instance.userId = prefs.getString("key_login_user_uid");
                // The in-memory password is the MD5 of the saved password, the same form that both
                // account-login paths store.
                MyApplication.instance.password = Md5Util.md5String(prefs.getString("login_password"));

                // 登录成功
                MyApplication.lampCount = 1;
                UserInfoCenter.getInstance().setName(account);
                UserInfoCenter.getInstance().setLoginame(account);
                UserInfoCenter.getInstance().setEmail(userInfoRespon.getResult().getEmail());
                UserInfoCenter.getInstance().setMobile(userInfoRespon.getResult().getMobile());
                UserInfoCenter.getInstance().setNeedPush(userInfoRespon.getResult().isNeedPush());
                GatewayApi.getInstance().refresh();
                if (messageHandler != null) {
                    // 跳转到home
                    messageHandler.sendEmptyMessageDelayed(MSG_GO_HOME, 1000);
                    EventNotifier.getInstance().notifyChanged(new EventMessage("login_in", null));
                }
            }

            @Override
            public void onFailure(String message) {
                Logger2.error("[LoginActivity] 检查token失败 启动重新登录" + message);
                loginWithAccount(account, password);
            }
        });
    }

    /**
     * Used only by the legacy SDK path. It saves the token and credentials under the keys that
     * initViews reads, so the next launch can log in through loginWithToken.
     */
    private void onLoginSuccess(String data, String account, String password) {
        HashMap<String, String> map = JsonParser.parse(data);
        final String accessToken = map.get("access_token");

        new Thread(new Runnable() {
            @Override
            public void run() {
                DeviceCrypto.syncGatewayKeys(MyApplication.instance, accessToken);
            }
        }).start();

        // 保存token
        MyApplication.instance.setToken(accessToken);
        prefs.putValue("login_token", accessToken);
        prefs.putValue("auto_login", true);
        prefs.putValue("login_auto_type", "PHONE");
        prefs.putValue("login_user_name", account);
        prefs.putValue("login_password", password);
        MyApplication.instance.setCurrentAccount(account);
        LoginHistory.saveHistory(account);
        MyApplication.instance.password = Md5Util.md5String(password);
        FlowerCollector.onEvent(this, PageKeys.phoneLoginKey);
        UserApi.logTelephone(account);
        CalvitoUtils.loadUserInfo();
        MyApplication.lampCount = 1;
        messageHandler.sendEmptyMessageDelayed(MSG_GO_HOME, 1000);
        EventNotifier.getInstance().notifyChanged(new EventMessage("login_in", null));
    }

    /**
     * Only positive results are cached, per account. An account that failed the check is checked
     * again on every attempt.
     */
    HashMap<String, Boolean> adminCheckMap = new HashMap<>();

    /**
     * Sends the MD5 of the account as the uuid parameter. Any response body containing "true"
     * counts as a pass, and the caller is then re-entered: needLogin true calls loginWithAccount,
     * false calls loginWithToken. On failure only a toast is shown, so the loading dialog and
     * isLoggingIn keep their current state.
     */
    private void checkAdmin(String account, String password, boolean needLogin) {
        String url = "http://app.lighting.example/native/app/show/checkAuth.php?uuid=" + Md5Util.md5String(account);
        Request request = new Request(url, Request.RequestMethod.GET);
        request.setCallback(new StringCallback() {
            @Override
            public void onError(AppException error) {
                ToastUtil.showCenteredToast("验证失败,请再试一遍..错误信息:" + error.getMessage());
            }

            @Override
            public void onSuccess(String data) {
                Logger2.error("获取成功:" + data);
                try {
                    if (data.contains("true")) {
                        adminCheckMap.put(account, true);
                        if (needLogin) {
                            loginWithAccount(account, password);
                        } else {
                            loginWithToken(account, password);
                        }
                    } else {
                        ToastUtil.showCenteredToast("该账号不是管理员");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showCenteredToast("检测账号异常，请再试一次");
                }

            }
        });
        RequestManager.getInstance().addRequest(request);
    }

    //账号密码登录
    final void loginWithAccount(final String account, final String password) {
        if (getPackageName().equals("com.cxzn.smart.manger")) {
            //先验证是否是管理员

            if (adminCheckMap.get(account) == null || !adminCheckMap.get(account)) {
                Logger2.error("dev 需要坚持权限");
                checkAdmin(account, password, true);
                return;
            } else {
                Logger2.error("dev 可以正常登陆");
            }
        }
        StringCallback loginCallback = new StringCallback() {
            @Override
            public void onError(AppException e) {
                // 显示错误消息
                showNetworkError(e);
            }

            @Override
            public void onSuccess(String data) {
                final cn.calvito.lskj.base.Error error = ErrorCodeMapper.parseResponse(data);
                if (error.isOk()) {
                    // 登录成功
                    onLoginSuccess(data, account, password);
                } else {
                    showServerError(error);
                }
                isLoggingIn = false;
            }
        };
        // On a timeout, an alert is pushed at most once per 60000 ms, using the shared
        // lastWxSendTime. For example, after an alert at t=0, a timeout at 30 s sends nothing and
        // one at 61 s sends again.
        StringCallback callback = new StringCallback() {
            @Override
            public void onError(AppException e) {
                // 显示错误消息
                Logger2.error("登录成功：" + e.getMessage());
                if (e.getMessage() != null && e.getMessage().replaceAll(" ", "").contains("timeout")) {
                    if (System.currentTimeMillis() - SdkApplication.lastWxSendTime > 60000) {
                        SdkApplication.lastWxSendTime = System.currentTimeMillis();
                        WxPushSender.sendWxMessage("[" + getPackageName() + "]", "[服务器异常]登陆超时");
                    }
                }
                showNetworkError(e);
            }

            @Override
            public void onSuccess(String data) {
                Logger2.error("登录成功");
                // An empty body is treated like a transport failure: it shows the generic toast
                // and the failure dialog.
                if (data.equals("")) {
                    showNetworkError(null);
                    return;
                }
                try {
                    final Gson gson = new Gson();
                    ResponseMessage userResult = gson.fromJson(data, ResponseMessage.class);
                    if (userResult.isSuccess()) {
                        //成功
                        UserApi.logTelephone(account);
                        // The result is turned back into JSON and parsed as UserBean to get typed
                        // fields such as the token and uid.
                        UserBean userBean = gson.fromJson(gson.toJson(userResult.getResult()), UserBean.class);
                        MyApplication.instance.setToken(userBean.getToken());
                        MyApplication.instance.userId = userBean.getUid();
                        prefs.putValue("key_login_user_uid", userBean.getUid());
                        prefs.putValue("login_token", userBean.getToken());
                        UserInfoCenter.getInstance().setName(account);
                        UserInfoCenter.getInstance().setLoginame(account);
                        UserInfoCenter.getInstance().setEmail(userBean.getEmail());
                        UserInfoCenter.getInstance().setMobile(userBean.getMobile());
                        UserInfoCenter.getInstance().setNeedPush(userBean.isNeedPush());
                        prefs.putValue("auto_login", true);
                        prefs.putValue("login_auto_type", "PHONE");
                        prefs.putValue("login_user_name", account);
                        prefs.putValue("login_password", password);
                        MyApplication.instance.setCurrentAccount(account);
                        LoginHistory.saveHistory(account);
                        // fetchLechenPhone reads login_user_name from prefs, so it must run after
                        // that key has been written above.
                        fetchLechenPhone();
                        MyApplication.getInstance().password = Md5Util.md5String(password);
                        MyApplication.lampCount = 1;
                        messageHandler.sendEmptyMessageDelayed(MSG_GO_HOME, 1000);
                        EventNotifier.getInstance().notifyChanged(new EventMessage("login_in", null));
                    } else {
                        // 服务器返回失败，显示错误信息
                        sendNetworkResult();
                        showDialogError(userResult.getErrorMsg());
                        isLoggingIn = false;
                        sendNetworkResult();
                    }

                } catch (Exception e) {
                    // 显示错误消息
                    showNetworkError(null);
                }
            }
        };


        // The route is chosen by the shape of the account. "13800000000" matches isPhoneNumber and
        // has 11 characters, so it uses the mobile login; text with "@" uses the email login.
        // Anything else only marks the field with an error: no request is sent and isLoggingIn
        // stays false.
        if (SdkApplication.useIoteApi) {
            if (isPhoneNumber(account) && account.length() == 11) {
                isLoggingIn = true;
                showLoading();
                UserService.loginWithMobile(account, password, callback);
            } else if (account.contains("@")) {
                isLoggingIn = true;
                showLoading();
                UserService.loginWithEmail(account, password, callback);
            } else {
                delegate.phoneEdit.setError(getString(R.string.account_format_error));
                delegate.phoneEdit.requestFocus();
            }
            return;
        }
        // sdkVersionCode 2 uses the email login of the legacy SDK, and every other value uses its
        // user-info login.
        if (MyApplication.sdkVersionCode == 2) {
            // 用账号登录
            isLoggingIn = true;
            showLoading();
            cn.calvito.le_android_sdk.NET.UserApi loginApi = new cn.calvito.le_android_sdk.NET.UserApi();
            loginApi.loginByEmail(account, password, 0, loginCallback);
        } else {
            // 用手机登录
            isLoggingIn = true;
            showLoading();
            cn.calvito.le_android_sdk.NET.UserApi loginApi = new cn.calvito.le_android_sdk.NET.UserApi();
            loginApi.loginByUserInfo(account, password, loginCallback);
        }
    }

    /**
     * The whole string must match, so at least two digits are needed, with an optional leading
     * minus.
     */
    private boolean isPhoneNumber(String content) {
        Pattern pattern = Pattern.compile("-?[0-9]+.?[0-9]+");
        return pattern.matcher(content).matches();
    }

    /**
     * Checks run in this order: account not empty, a valid email when sdkVersionCode is 2,
     * password not empty, then no login already in progress. Sign-up uses request code 200 and
     * password reset uses 100, which onActivityResult uses to route the returned credentials.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        int REQUEST_CODE;
        switch (v.getId()) {
            case R.id.login_enter_btn:
                // 用户名
                userAccount = delegate.phoneEdit.getText().toString().trim();
                // 密码
                userPassword = delegate.pwdEdit.getText();
                //如果电话栏为空
                if (TextUtils.isEmpty(userAccount)) {
                    delegate.phoneEdit.setError(getString(R.string.account_cant_empty));
                    delegate.phoneEdit.requestFocus();
                    return;
                }
//         如果是邮箱登陆，但是账户错误
                if (MyApplication.sdkVersionCode == 2 && !EmailChecker.isValidEmail(userAccount)) {
                    delegate.phoneEdit.setError(getString(R.string.hint_email_error));
                    delegate.phoneEdit.requestFocus();
                    return;
                }
                //如果电话和账户都不为空，检查密码是否为空
                if (userPassword.equals("")) {
                    delegate.pwdEdit.showError(getString(R.string.pwd_cant_empty));
                    return;
                }
                if (isLoggingIn) {
                    return;
                }
                loginWithAccount(userAccount, userPassword);
                break;
            case R.id.toolbar_sign_up_txt:
                if (MyApplication.sdkVersionCode == 2) {
                    intent = new Intent(LoginActivity.this,
                            SignUpEmailActivity.class);
                } else {
                    intent = new Intent(LoginActivity.this,
                            SignUpActivity.class);
                }
                REQUEST_CODE = 200;
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.login_forget_pwd_txt:
                if (MyApplication.sdkVersionCode == 2) {
                    intent = new Intent(LoginActivity.this, ReSetEmailPwdActivity.class);
                } else {
                    intent = new Intent(LoginActivity.this, ReSetPwdActivity.class);
                }
                REQUEST_CODE = 100;
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.login_wechat_img:
                loginWithWeChat();
                FlowerCollector.onEvent(this, PageKeys.authorizeLoginKey);
                break;
            case R.id.login_qq_img:
                // The wait dialog opened here is closed by the QQ callbacks through
                // MSG_DISMISS_WAIT.
                if (!isFinishing())
                    waitDialog.show();
                loginWithQq();
                FlowerCollector.onEvent(this, PageKeys.authorizeLoginKey);
                break;
            case R.id.login_visitor_enter_btn:
                // The button is disabled so that repeated taps cannot queue more than one
                // MSG_GO_HOME. The token is cleared both in memory and in prefs, so a stale token
                // is not reused by the guest session or by the next automatic login.
                delegate.getView(R.id.login_visitor_enter_btn).setClickable(false);
                MyApplication.lampCount = 2;
                SdkApplication.getInstance().setToken("");
                prefs.removeKey("login_token");
                messageHandler.sendEmptyMessage(MSG_GO_HOME);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // FlowerCollector's pause and resume calls are paired across the activity lifecycle.
        FlowerCollector.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlowerCollector.onResume(this);
    }

    /**
     * Runs only when ApiConfig.userPhone is empty, useIoteApi is set and the saved account
     * contains "@". userPhone is overwritten only by a non-empty value, and errors are only
     * logged. Nothing waits for the result, so navigation home does not depend on it.
     */
    public void fetchLechenPhone() {
        if ((ApiConfig.userPhone.equals("") && SdkApplication.useIoteApi) && PrefsUtil.getInstance().getString("login_user_name").contains("@")) {
            UserService.getUserInfo(SdkApplication.getInstance().getToken(), new StringCallback() {
                @Override
                public void onError(AppException e) {
                    e.printStackTrace();
                }

                @Override
                public void onSuccess(String data) {
                    Logger2.error("[LoginActivity] 获取个人信息：" + data);
                    try {
                        UserInfoRespon userInfoRespon = new Gson().fromJson(data, UserInfoRespon.class);
                        if (userInfoRespon.getResult().getLechenPhone() != null && !userInfoRespon.getResult().getLechenPhone().equals("")) {
                            ApiConfig.userPhone = userInfoRespon.getResult().getLechenPhone();
                        }
                        UserInfoCenter.getInstance().setEmail(userInfoRespon.getResult().getEmail());
                        UserInfoCenter.getInstance().setMobile(userInfoRespon.getResult().getMobile());
                        UserInfoCenter.getInstance().setNeedPush(userInfoRespon.getResult().isNeedPush());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
