/*
 * Manages linking QQ and WeChat accounts to the logged-in user, unlinking them, and opening the
 * password-change screen. Clicking an unbound row starts a QQ or WeChat login. The login callback
 * stores the returned profile in UserInfoCenter and the openId field, then posts a message whose
 * handler calls bindAccount to send the bind request. Network and login results become numbered
 * messages for handler, which shows the toasts and dialogs and updates the bind labels. Unbinding
 * starts from AccountView's confirm dialogs, which call back into onQqUnbind and onWechatUnbind
 * through UnbindListener.
 */
package cn.calvito.lskj.activity.leftmenu.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.repwd.ReSetPedByPwdActivity;
import cn.calvito.lskj.base.UserInfoCenter;
import cn.calvito.lskj.config.ServerUrls;
import cn.calvito.lskj.presenter.AppCompatActivityPresenter;
import cn.calvito.lskj.qq.QQBaseInfo;
import cn.calvito.lskj.qq.QQCallback;
import cn.calvito.lskj.qq.QQLogin;
import cn.calvito.lskj.qq.QQUserInfo;
import cn.calvito.lskj.utils.ErrorCodeMapper;
import cn.calvito.lskj.utils.UserApi;
import cn.calvito.lskj.weixin.AuthCallback;
import cn.calvito.lskj.weixin.WeiXinAuthHelper;
import cn.calvito.lskj.weixin.WeiXinUserInfo;
import cn.calvito.tools.PrefsUtil;

import com.deng.zndj.R;
import com.tencent.tauth.c;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 账号管理：绑定或解绑QQ、微信账号，修改密码
 */
public class AccountActivity extends AppCompatActivityPresenter<AccountView> implements View.OnClickListener, UnbindListener {
    /**
     * Both values are read from preferences in initViews. The password is sent with every bind
     * request, and the value "unKown" in either field blocks binding in onClick.
     */
    private String loginUserName;
    private String loginPassword;
    /**
     * These flags steer onClick: true leads to the unbind dialog, false starts a login.
     * refreshBindStatus only ever sets them to true; the unbind success callbacks set them back to
     * false.
     */
    boolean qqBound = false;
    boolean wechatBound = false;
    /**
     * Holds the openid from the latest QQ or WeChat login; bindAccount sends it under the key for
     * the chosen platform.
     */
    String openId = "";
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // 301 is only queued, so the loading dialog hides after bindAccount has sent
                    // its request; the bind outcome arrives later as 400 or 401.
                    handler.sendEmptyMessage(301);
                    bindAccount(1);
                    break;
                case 101:
                    showToast(getString(R.string.get_right_qq_error));
                    break;
                case 200:
                    handler.sendEmptyMessage(301);
                    bindAccount(2);
                    break;
                case 201:
                    showToast(getString(R.string.get_right_wechat_error));
                    break;
                case 300:
                    delegate.loadingDialog.show();
                    break;
                case 301:
                    if (delegate.loadingDialog.isShowing()) {
                        delegate.loadingDialog.dismiss();
                    }
                    break;
                case 400:
                    showToast(getString(R.string.activity_bind_sccuess));
                    // Reads the openid the login callback saved, so the row turns to bound.
                    refreshBindStatus();
                    break;
                case 401:
                    showToast(getString(R.string.activity_bind_account_error));
                    break;
                case 500:
                    showToast(getString(R.string.unbind_qq_sccuess));
                    delegate.qqBindText.setText(getString(R.string.activity_account_no_bind));
                    delegate.qqBindText.setTextColor(getResources().getColor(R.color.base_txt666));
                    // Clearing the stored id keeps a later refreshBindStatus from marking QQ as
                    // bound again.
                    UserInfoCenter.getInstance().setQq_openid("");
                    break;
                case 501:
                    showToast(getString(R.string.unbind_qq_fail));
                    break;
                case 600:
                    showToast(getString(R.string.unbind_wechat_sccuess));
                    UserInfoCenter.getInstance().setWechat_openid("");
                    delegate.wechatBindText.setText(getString(R.string.activity_account_no_bind));
                    delegate.wechatBindText.setTextColor(getResources().getColor(R.color.base_txt666));
                    break;
                case 601:
                    showToast(getString(R.string.unbind_wechat_fail));
                    break;
            }
        }
    };

    // bindType: 1 为QQ，2 为微信
    final void bindAccount(int bindType) {
        // name is the nickname the login callback just stored. If encoding throws, the raw name
        // and password go into the URL.
        String name = UserInfoCenter.getInstance().getName();
        String password = loginPassword;
        try {
            name = URLEncoder.encode(name, "utf-8");
            password = URLEncoder.encode(password, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Any bindType other than 2 sends the openid under qq_openid. For example, bindType 2 with
        // openId "abc" appends "&wechat_openid=abc".
        String openId_key = "qq_openid";
        switch (bindType) {
            case 1:
                openId_key = "qq_openid";
                break;
            case 2:
                openId_key = "wechat_openid";
                break;
            default:
                break;
        }
        String url = ServerUrls.serverBaseUrl +
                "IOTServer/user/bind?" +
                "userId=" + loginUserName +
                "&password=" + password +
                "&" + openId_key + "=" + openId
                + "&sex=" + UserInfoCenter.getInstance().getSex() + "&name=" + name;
        try {
            UserApi.requestWithCallback(url, new StringCallback() {
                @Override
                public void onError(final AppException ex) {
                    handler.sendEmptyMessage(bindType == 1 ? 101 : 201);
                }

                @Override
                public void onSuccess(String response) {
                    // On a not-ok response, the stored openid for this platform is cleared so the
                    // row stays unbound. The server's message is shown, then 401 adds the generic
                    // failure toast.
                    cn.calvito.lskj.base.Error error = ErrorCodeMapper.parseResponse(response);
                    if (!error.isOk()) {
                        if (bindType == 1) {
                            UserInfoCenter.getInstance().setQq_openid("");
                        } else {
                            UserInfoCenter.getInstance().setWechat_openid("");
                        }
                        showToast(error.getMsg());
                        handler.sendEmptyMessage(401);
                    } else {
                        handler.sendEmptyMessage(400);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(bindType == 1 ? 101 : 201);
        }
    }

    /**
     * Marks each row as bound when UserInfoCenter holds an openid for it, but never marks a row
     * unbound; messages 500 and 600 do that. The QQ check calls equals on the stored id, so it
     * needs a non-null value, while the WeChat check also treats null as empty.
     */
    final void refreshBindStatus() {
        UserInfoCenter infoCenter = UserInfoCenter.getInstance();
        if (!infoCenter.getQq_openid().equals("")) {
            qqBound = true;
            delegate.qqBindText.setText(getString(R.string.activity_account_has_bind));
            delegate.qqBindText.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        if (!TextUtils.isEmpty(infoCenter.getWechat_openid())) {
            wechatBound = true;
            delegate.wechatBindText.setText(getString(R.string.activity_account_has_bind));
            delegate.wechatBindText.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    @Override
    protected Class<AccountView> getDelegateClass() {
        return AccountView.class;
    }

    @Override
    protected void initViews() {
        delegate.inflateContent(R.layout.activity_account_manage);
        delegate.setTitle(getString(R.string.activity_account_title));
        // Runs after inflateContent because it writes to the delegate's bind labels.
        refreshBindStatus();
        loginUserName = (String) PrefsUtil.getInstance().getValue("login_user_name", "String");
        loginPassword = (String) PrefsUtil.getInstance().getValue("login_password", "String");
    }

    @Override
    protected void initData() {
        //设置事件监听
        delegate.qqLayout.setOnClickListener(this);
        delegate.wechatLayout.setOnClickListener(this);
        delegate.changePwdLayout.setOnClickListener(this);
        delegate.setListener(this);
    }

    @Override
    public void onQqUnbind() {
        unbindQq();
    }

    @Override
    public void onWechatUnbind() {
        unbindWechat();
    }

    private void unbindWechat() {
        // Uses the session token and the WeChat openid held in UserInfoCenter. On success,
        // wechatBound is cleared here, and message 600 clears the stored id and label. An
        // exception while sending is only printed, so no message is posted.
        String url = ServerUrls.serverBaseUrl + "IOTServer/user/del_openid?token=" + MyApplication.instance.getToken() + "&format=json&timestamp=12345&wechat_openid=" + UserInfoCenter.getInstance().getWechat_openid();
        try {
            UserApi.requestWithCallback(url, new StringCallback() {
                @Override
                public void onError(AppException ex) {
                    handler.sendEmptyMessage(601);
                }

                @Override
                public void onSuccess(String response) {
                    cn.calvito.lskj.base.Error error = ErrorCodeMapper.parseResponse(response);
                    if (error.isOk()) {
                        handler.sendEmptyMessage(600);
                        wechatBound = false;
                    } else {
                        handler.sendEmptyMessage(601);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unbindQq() {
        // Same request as unbindWechat but with qq_openid; the result goes to 500 or 501.
        String url = ServerUrls.serverBaseUrl + "IOTServer/user/del_openid?token=" + MyApplication.instance.getToken() + "&format=json&timestamp=12345&qq_openid=" + UserInfoCenter.getInstance().getQq_openid();
        try {
            UserApi.requestWithCallback(url, new StringCallback() {

                @Override
                public void onError(AppException ex) {
                    handler.sendEmptyMessage(501);
                }

                @Override
                public void onSuccess(String response) {
                    cn.calvito.lskj.base.Error error = ErrorCodeMapper.parseResponse(response);
                    if (error.isOk()) {
                        handler.sendEmptyMessage(500);
                        qqBound = false;
                    } else {
                        handler.sendEmptyMessage(501);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its requestCode, is passed to c.a together with QQLogin.listener;
        // super is not called.
        c.a(requestCode, resultCode, data, QQLogin.listener);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_qq_llayout:
                // When QQ is bound and MyApplication.lampCount equals 3, a toast is shown instead
                // of the unbind dialog. When QQ is unbound, a login starts only if neither stored
                // credential is "unKown", since bindAccount sends both.
                if (qqBound) {
                    if (MyApplication.lampCount == 3) {
                        showToast(getString(R.string.hint_login_QQ_cant_unbind));
                    } else {
                        delegate.qqUnbindDialog.show();
                    }
                } else if (loginUserName.equals("unKown") || loginPassword.equals("unKown")) {
                    showToast(getString(R.string.hint_login_not_phone));
                } else {
                    // Shows the loading dialog; 301 hides it, either sent directly or queued from
                    // case 100 or 200.
                    handler.sendEmptyMessage(300);
                    loginQq();
                }
                break;
            case R.id.account_wechat_llayout:
                if (wechatBound) {
                    // Same rules as the QQ row, with lampCount 4 blocking WeChat unbinding.
                    if (MyApplication.lampCount == 4) {
                        showToast(getString(R.string.hint_login_Wechat_cant_unbind));
                    } else {
                        delegate.wechatUnbindDialog.show();
                    }
                } else if (loginUserName.equals("unKown") || loginPassword.equals("unKown")) {
                    showToast(getString(R.string.hint_login_not_phone));
                } else {
                    handler.sendEmptyMessage(300);
                    loginWechat();
                }
                break;
            case R.id.account_change_pwd_llayout:
                startActivity(new Intent(AccountActivity.this, ReSetPedByPwdActivity.class));
                break;
        }
    }


    private void loginQq() {
        //初始化登陆QQ
        QQLogin.initTencent(this);
        // The login runs only when getTencent(this).a() returns false; otherwise only the loading
        // dialog is hidden.
        if (!QQLogin.getTencent(this).a()) {
            QQLogin.login(AccountActivity.this, new QQCallback() {
                @Override
                public void onComplete(Object obj) {
                    QQBaseInfo baseInfo = (QQBaseInfo) obj;
                    // The same object is read as QQBaseInfo for the status and as QQUserInfo for
                    // the profile. Message 100 is only queued, so when this runs on the handler's
                    // thread, the openid and profile below are stored before case 100 calls
                    // bindAccount.
                    if (baseInfo.status.contains("success")) {
                        handler.sendEmptyMessage(100);
                        QQUserInfo userInfo = (QQUserInfo) obj;
                        UserInfoCenter userInfoCenter = UserInfoCenter.getInstance();
                        userInfoCenter.setQq_openid(userInfo.getOpenID());
                        openId = userInfo.getOpenID();
                        userInfoCenter.setName(userInfo.getNickname());
                        // Gender "男" maps to sex "0"; any other value maps to "1".
                        userInfoCenter.setSex(userInfo.getGender().equals("男") ? "0" : "1");
                        userInfoCenter.setIcon_url(userInfo.getFigureurl());
                    } else {
                        handler.sendEmptyMessage(101);
                    }
                }

            });
        } else {
            handler.sendEmptyMessage(301);
        }
    }

    private void loginWechat() {
        WeiXinAuthHelper.getApi(getApplicationContext());
        AuthCallback<WeiXinUserInfo> callback = new AuthCallback<WeiXinUserInfo>() {
            @Override
            public void onSuccess(WeiXinUserInfo result) {
                handler.sendEmptyMessage(200);
                UserInfoCenter userInfoCenter = UserInfoCenter.getInstance();
                userInfoCenter.setName(result.getNickname());
                userInfoCenter.setWechat_openid(result.getOpenID());
                openId = result.getOpenID();
                userInfoCenter.setWechat_refresh_token(result.getRefresh_token());
                // WeChat sex 1 maps to "0" and any other value to "1", the same encoding as the QQ
                // branch.
                userInfoCenter.setSex(result.sex == 1 ? "0" : "1");
                userInfoCenter.setIcon_url(result.getHeadimgurl());
            }

            @Override
            public void onFailure(String msg) {
                handler.sendEmptyMessage(301);
            }
        };
        WeiXinAuthHelper.setCallback(callback);
        // If the login cannot start, only the loading dialog is hidden and no toast is shown.
        if (!WeiXinAuthHelper.startLogin(this)) {
            handler.sendEmptyMessage(301);
        }
    }
}
