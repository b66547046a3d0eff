/*
 * Runs the login screen: account and password login, QQ and WeChat sign-in, visitor entry, and
 * automatic login from saved preferences. initViews builds the dialogs and, when auto_login is
 * stored, replays the last login at once. initData wires the buttons. Network callbacks post
 * message codes to the handler, which shows or dismisses dialogs only while the finished flag is
 * false and, on success, logs an analytics event chosen by MyApplication.lampCount before goHome.
 * Sign-up, password reset and account binding screens report back through onActivityResult, which
 * passes their credentials or openid back into the same login methods.
 */
package cn.calvito.lskj.activity.login.email;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.calvito.le_android_sdk.NET.UserApi;
import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.protocol.JsonParser;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.bindother.BindAccountActivity;
import cn.calvito.lskj.activity.guide.GuideActivity;
import cn.calvito.lskj.activity.home.HomeActivity;
import cn.calvito.lskj.activity.login.LoginHistory;
import cn.calvito.lskj.activity.repwd.ReSetPwdActivity;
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
import cn.calvito.lskj.utils.ErrorCodeMapper;
import cn.calvito.lskj.utils.CalvitoUtils;
import cn.calvito.lskj.utils.SingleToast;
import cn.calvito.lskj.weixin.AuthCallback;
import cn.calvito.lskj.weixin.WeiXinAuthHelper;
import cn.calvito.lskj.weixin.WeiXinUserInfo;
import cn.calvito.sdk.MyAES.DeviceCrypto;
import cn.calvito.tools.PrefsUtil;

import com.deng.zndj.R;
import com.iflytek.sunflower.FlowerCollector;
import com.calvito.lskj_base.helper.NetworkUtil;

public class LoginEmailActivity extends AppCompatActivityPresenter<LoginEmailView>
        implements View.OnClickListener, LoginEmailListener {

  /**
   * The class returned here types the delegate whose phoneEdit, pwdEdit and toolbar this activity
   * reads and fills.
   */
  @Override
  protected Class<LoginEmailView> getDelegateClass() {
    return LoginEmailView.class;
  }

  /**
   * Message codes for the handler. Callbacks post these instead of touching dialogs themselves, so
   * every dialog change runs in handleMessage. The raw codes 100 and 101 are handled there too.
   */
  private final int MSG_GO_HOME = 0;
  private final int MSG_SHOW_LOGIN_FAIL = 1;
  private final int MSG_DISMISS_PREPARING = 2;
  private final int MSG_DISMISS_LOADING = 3;
  private final int MSG_SHOW_UNBIND = 4;
  private final int MSG_SHOW_NETWORK_ERROR = 5;

  PrefsUtil prefs;
  public Dialog unbindAccountDialog;
  /**
   * Must run after initViews, because loginFailDialog is only assigned there. login() calls it
   * with the server's error text before the delayed fail dialog is shown.
   */
  public void setLoginFailTitle(String title) {
    ((TextView) loginFailDialog.findViewById(R.id.dialog_two_btn_title)).setText(title);
  }

  public Dialog loginFailDialog;
  Dialog loadingDialog;
  public Dialog preparingDialog;

  private UserApi httpClient;
  private String password;

  /**
   * loadingDialog is created first because the auto-login branches below show it straight away.
   * The HasHome extra sets fromHome, which decides whether goHome opens HomeActivity.
   */
  @Override
  protected void initViews() {
    httpClient = new UserApi();
    prefs = PrefsUtil.getInstance();
    loadingDialog = DialogUtils.createLoadingDialog(this, getString(R.string.login_dialog_title));
    fromHome = getIntent().getBooleanExtra("HasHome", false);

    // The stored auto-login type picks the route. "QQ" replays the saved openid as type 1,
    // "WECHAT" as type 2. Any other type, including the "PHONE" that login() writes, replays the
    // saved account and password.
    boolean auto_login = (boolean) prefs.getValue("auto_login", "Boolean");
    String autoType = auto_login ? (String) prefs.getValue("login_auto_type", "String") : null;
    if (auto_login && "QQ".equals(autoType)) {
      loadingDialog.show();
      loginThirdParty((String) prefs.getValue("login_qq_openid", "String"), 1);
    } else if (auto_login && "WECHAT".equals(autoType)) {
      loadingDialog.show();
      loginThirdParty((String) prefs.getValue("login_wechat_openid", "String"), 2);
    } else if (auto_login) {
      accountName = (String) prefs.getValue("login_user_name", "String");
      password = (String) prefs.getValue("login_password", "String");
      delegate.phoneEdit.setText(accountName);
      delegate.pwdEdit.setText(password);
      loadingDialog.show();
      login(accountName, password);
    }

    // Shown through MSG_SHOW_UNBIND when the server rejects a third-party openid. Its OK button
    // opens the binding screen for that account.
    unbindAccountDialog =
        DialogUtils.createTwoButtonDialog(this, getString(R.string.dialog_unbind_account_title),
            getString(R.string.dialog_unbind_account_content),
            getString(R.string.dialog_canlce_txt),
            getString(R.string.dialog_sign_and_bind));
    unbindAccountDialog.findViewById(R.id.dialog_two_btn_ok).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        bindAccount();
        unbindAccountDialog.dismiss();
      }
    });

    // The title is replaced through setLoginFailTitle when the server reports an error. OK enters
    // visitor mode.
    loginFailDialog = DialogUtils.createTwoButtonDialog(this,
        getString(R.string.dialog_login_fial_title),
        getString(R.string.hint_is_in_lan),
        getString(R.string.dialog_canlce_txt),
        getString(R.string.hint_in_lan));
    loginFailDialog.findViewById(R.id.dialog_two_btn_ok).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        enterVisitorMode();
        loginFailDialog.dismiss();
      }
    });

    preparingDialog = DialogUtils.createHintDialog(this, getString(R.string.hint_get_pre));

    // Shown instead of loginFailDialog when the network type check fails. OK enters home offline.
    networkErrorDialog = DialogUtils.createTwoButtonDialog(this,
        getString(R.string.dialog_login_fial_title),
        getString(R.string.hint_check_your_net),
        getString(R.string.dialog_canlce_txt),
        getString(R.string.hint_in_home));
    networkErrorDialog.findViewById(R.id.dialog_two_btn_ok).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        enterHomeOffline();
        networkErrorDialog.dismiss();
      }
    });

    // Fills the account field's drop-down from previously saved login names.
    delegate.phoneEdit.setAdapter(new ArrayAdapter<>(this,
        android.R.layout.simple_list_item_1, LoginHistory.getHistory()));
  }

  /**
   * Blocks repeat presses of the login button while a request is pending. Every success, failure
   * and error path clears it. Auto-login and the onActivityResult logins call login() without
   * setting it.
   */
  boolean loggingIn = false;
  /**
   * Success stores the token, saves credentials for auto-login and posts MSG_GO_HOME. Failure or
   * error posts a dialog message through showDelayedErrorDialog.
   */
  private void login(final String account, final String pwd) {
    new UserApi().loginByUserInfo(account, pwd, new StringCallback() {
      @Override
      public void onSuccess(String response) {
        // ErrorCodeMapper decides success from the response body. The access_token is read only
        // when the result is ok.
        cn.calvito.lskj.base.Error err = ErrorCodeMapper.parseResponse(response);
        if (err.isOk()) {
          String token = JsonParser.parse(response).get("access_token");
          // The gateway key sync runs on its own thread, so the callback goes on to store the
          // token without waiting for it.
          new Thread(new Runnable() {
            @Override
            public void run() {
              DeviceCrypto.syncGatewayKeys(MyApplication.instance, token);
            }
          }).start();
          //通过Token进行登录
          MyApplication.instance.setToken(token);

          // initViews reads these values on the next launch. "PHONE" is neither QQ nor WECHAT, so
          // it takes the saved-credentials branch.
          prefs.putValue("auto_login", Boolean.valueOf(true));
          prefs.putValue("login_auto_type", "PHONE");
          prefs.putValue("login_user_name", account);
          prefs.putValue("login_password", pwd);
          LoginHistory.saveHistory(accountName);
          FlowerCollector.onEvent(LoginEmailActivity.this, PageKeys.phoneLoginKey);
          cn.calvito.lskj.utils.UserApi.logTelephone(account);
          CalvitoUtils.loadUserInfo();
          // lampCount 1 makes MSG_GO_HOME log phoneLoginKey. The one-second delay leaves the
          // loading dialog up while user info loads.
          MyApplication.lampCount = 1;
          handler.sendEmptyMessageDelayed(MSG_GO_HOME, 1000);
          com.calvito.lskj_base.event.EventNotifier.getInstance()
              .notifyChanged(new com.calvito.lskj_base.event.EventMessage("login_in", null));
          loggingIn = false;
        } else {
          loggingIn = false;
          setLoginFailTitle(err.getMsg());

          showDelayedErrorDialog();
        }
      }

      @Override
      public void onError(AppException e) {
        // A message containing "timeout" in any letter case gives the timeout toast. A null
        // message, or any other text, gives the generic retry toast.
        if (e.getMessage() != null && e.getMessage().toLowerCase().contains("timeout")) {
          SingleToast.getInstance().showResToast(getApplication(), R.string.time_out_txt);
        } else {
          SingleToast.getInstance().showResToast(getApplication(), R.string.net_error_plz_again);
        }
        loggingIn = false;
        showDelayedErrorDialog();
      }
    });
  }

  public Dialog networkErrorDialog;
  /**
   * After 500 ms, a network type of 1 shows loginFailDialog, which offers visitor mode. Any other
   * value shows networkErrorDialog, which offers offline home.
   */
  void showDelayedErrorDialog() {
    handler.sendEmptyMessageDelayed(NetworkUtil.getNetworkType(this) == 1 ?
            MSG_SHOW_LOGIN_FAIL : MSG_SHOW_NETWORK_ERROR, 500);
  }

  /**
   * Set by loginThirdParty and read by bindAccount: 1 sends the QQ profile, any other value sends
   * the WeChat profile.
   */
  private int loginType;
  /**
   * Each case checks finished before touching a dialog, so messages still queued after finish()
   * leave the finishing activity's dialogs alone.
   */
  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {

      switch (msg.what) {
        case MSG_GO_HOME:
          if (!finished && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
          }
          // Picks the analytics key: 2 (visitor or offline) gives lanLoginKey, 1 (password login)
          // gives phoneLoginKey, and 3 or 4 (QQ or WeChat) give authorizeLoginKey.
          if (MyApplication.lampCount == 2) {
            FlowerCollector.onEvent(LoginEmailActivity.this, PageKeys.lanLoginKey);
          } else if (MyApplication.lampCount == 1) {
            FlowerCollector.onEvent(LoginEmailActivity.this, PageKeys.phoneLoginKey);
          } else {
            FlowerCollector.onEvent(LoginEmailActivity.this, PageKeys.authorizeLoginKey);
          }
          goHome();
          break;
        case MSG_SHOW_LOGIN_FAIL:
          if (!finished && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
          }
          if (loginFailDialog != null && !finished) {
            loginFailDialog.show();
          }
          break;
        case MSG_DISMISS_PREPARING:
          if (!finished && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
          }
          if (!finished && preparingDialog.isShowing()) {
            preparingDialog.dismiss();
          }
          break;
        case MSG_DISMISS_LOADING:
          if (!finished && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
          }
          break;
        case MSG_SHOW_UNBIND:
          if (unbindAccountDialog != null && !finished) {
            unbindAccountDialog.show();
          }
          break;
        case MSG_SHOW_NETWORK_ERROR:
          if (!finished && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
          }
          if (networkErrorDialog != null && !finished) {
            networkErrorDialog.show();
          }
          break;
        // Posted by the WeChat success callback. It has no handling.
        case 100:
          //微信信息获取成功
          break;
        // Dismisses only the preparing dialog and leaves loadingDialog as it is.
        case 101:
          if (!finished && preparingDialog.isShowing()) {
            preparingDialog.dismiss();
          }
          break;
      }
    }
  };

  /**
   * True when the caller passed HasHome. goHome then finishes without starting another
   * HomeActivity.
   */
  private boolean fromHome = false;

  /**
   * Always finishes, which also sets finished, so later handler messages skip their dialog work.
   */
  final void goHome() {
    if (!fromHome) {
      startActivity(new Intent(this, HomeActivity.class));
    }
    finish();
    overridePendingTransition(R.anim.activity_out, R.anim.activity_in);
  }

  @Override
  protected void initData() {
    // All of these buttons route to onClick below.
    delegate.setOnClickListeners(this, R.id.login_enter_btn,
        R.id.toolbar_sign_up_txt,
        R.id.login_forget_pwd_txt,
        R.id.login_wechat_img,
        R.id.login_qq_img,
        R.id.login_visitor_enter_btn);

    // Back navigation goes to the guide screen and removes this one.
    delegate.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(LoginEmailActivity.this, GuideActivity.class);
        startActivity(intent);
        finish();
      }
    });
    delegate.setListener(this);
  }

  String accountName;
  QQUserInfo qqUserInfo;
  WeiXinUserInfo weiXinUserInfo;

  /**
   * Sign-up and password reset use request codes 200 and 100, which onActivityResult uses to pick
   * how to log in with what they return.
   */
  @Override
  public void onClick(View view) {
    Intent intent;
    int request_code;
    switch (view.getId()) {
      case R.id.toolbar_sign_up_txt:
        // sdkVersionCode 2 opens the email sign-up. A value of 1, or any other value, opens
        // SignUpActivity.
        if (MyApplication.sdkVersionCode == 1) {
          intent = new Intent(this, SignUpActivity.class);
        } else if (MyApplication.sdkVersionCode == 2) {
          intent = new Intent(this, SignUpEmailActivity.class);
        } else {
          intent = new Intent(this, SignUpActivity.class);
        }
        request_code = 200;
        startActivityForResult(intent, request_code);
        break;

      case R.id.login_forget_pwd_txt:
        intent = new Intent(this, ReSetPwdActivity.class);
        request_code = 100;
        startActivityForResult(intent, request_code);
        break;
      case R.id.login_enter_btn:
        // The account is trimmed but the password is used exactly as typed.
        accountName = delegate.phoneEdit.getText().toString().trim();
        password = delegate.pwdEdit.getText();
        if (TextUtils.isEmpty(accountName)) {
          delegate.phoneEdit.setError(getString(R.string.account_cant_empty));
          delegate.phoneEdit.requestFocus();
          return;
        }
        if (password.equals("")) {
          delegate.phoneEdit.setError(getString(R.string.pwd_cant_empty));
          delegate.phoneEdit.requestFocus();
          return;
        }
        // A second press while loggingIn is true does nothing, so only one request is sent.
        if (!loggingIn) {
          loadingDialog.show();
          loggingIn = true;
          login(accountName, password);
        }
        break;

      case R.id.login_wechat_img:
        loginWithWeChat();
        FlowerCollector.onEvent(LoginEmailActivity.this, PageKeys.authorizeLoginKey);
        break;
      case R.id.login_qq_img:
        // Only the QQ path shows preparingDialog. The WeChat failure paths still post
        // MSG_DISMISS_PREPARING, which does nothing because of the isShowing check.
        preparingDialog.show();
        loginWithQQ();
        FlowerCollector.onEvent(this, PageKeys.authorizeLoginKey);
        break;
      case R.id.login_visitor_enter_btn:
        // lampCount is set after posting but before the 250 ms delivery, so MSG_GO_HOME still sees
        // 2 and logs lanLoginKey.
        handler.sendEmptyMessageDelayed(MSG_GO_HOME, 250);
        MyApplication.lampCount = 2;
        break;
    }
  }

  /**
   * Set after super.finish(). Handler cases read it to skip dialog work once the activity is
   * closing.
   */
  Boolean finished = false;

  @Override
  public void finish() {
    super.finish();
    finished = true;
  }

  /**
   * Sends the profile kept by the most recent QQ or WeChat success callback. Request code 200
   * means result 201 or 301 logs in again.
   */
  public void bindAccount() {
    Intent intent = new Intent(this, BindAccountActivity.class);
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
   * lampCount 2 is set before posting, so the immediate MSG_GO_HOME logs lanLoginKey.
   */
  public void enterVisitorMode() {
    MyApplication.lampCount = 2;
    handler.sendEmptyMessage(MSG_GO_HOME);
  }

  /**
   * Same steps as enterVisitorMode: lampCount 2, then go home at once.
   */
  public void enterHomeOffline() {
    MyApplication.lampCount = 2;
    handler.sendEmptyMessage(MSG_GO_HOME);
  }

  /**
   * Result codes 101 and 201 are expected to carry login_user_name and login_password in data,
   * which is dereferenced without a null check.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case 100:
        if (resultCode == 101) {
          delegate.phoneEdit.setText(data.getStringExtra("login_user_name"));
          delegate.pwdEdit.setText(data.getStringExtra("login_password"));
          loadingDialog.show();
          login(data.getStringExtra("login_user_name"), data.getStringExtra("login_password"));
        }
        break;
      case 200:
        if (resultCode == 201) {
          //注册成功。 将注册成功的用户名密码放在对应输入框中
          delegate.phoneEdit.setText(data.getStringExtra("login_user_name"));
          delegate.pwdEdit.setText(data.getStringExtra("login_password"));
          loadingDialog.show();
          login(data.getStringExtra("login_user_name"), data.getStringExtra("login_password"));
        }
        if (resultCode == 301) {
          if (!loadingDialog.isShowing()) {
            loadingDialog.show();
          }
          String name = data.getStringExtra("login_user_name");
          String pwd = data.getStringExtra("login_password");
          // The single & evaluates every operand; TextUtils.isEmpty also treats null as empty.
          // Without both values it falls back to the openid that the QQ or WeChat callback stored
          // in UserInfoCenter: TYPE "QQ" uses type 1, anything else uses WeChat.
          if (name != null & pwd != null & !TextUtils.isEmpty(name) & !TextUtils.isEmpty(pwd)) {
            login(name, pwd);
          } else {
            if (data.getStringExtra("TYPE").equals("QQ")) {
              loginThirdParty(UserInfoCenter.getInstance().getQq_openid(), 1);
            } else {
              loginThirdParty(UserInfoCenter.getInstance().getWechat_openid(), 2);
            }
          }
        }
        break;

      default:
        // Any other request code is passed to the Tencent SDK, which reports the QQ login result
        // to QQLogin.listener.
        com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, QQLogin.listener);
        break;
    }
  }


  /**
   * The Tencent instance is initialised before it is queried. Any result other than a QQUserInfo
   * with success status only dismisses the preparing dialog.
   */
  private void loginWithQQ() {
    QQLogin.initTencent(this);
    if (!QQLogin.getTencent(this).a()) {
      QQLogin.login(this, new QQCallback() {
        @Override
        public void onComplete(Object o) {
          QQBaseInfo info = (QQBaseInfo) o;
          // The status text must contain "success" before the object is cast to QQUserInfo and its
          // openid is used.
          if (info.status.contains("success")) {
            qqUserInfo = (QQUserInfo) o;
            UserInfoCenter mUserInfoCenter = UserInfoCenter.getInstance();
            mUserInfoCenter.setQq_openid(qqUserInfo.getOpenID());
            mUserInfoCenter.setName(qqUserInfo.getNickname());
            // The gender string is compared with a fixed literal: a match stores "0", anything
            // else stores "1".
            mUserInfoCenter.setSex(qqUserInfo.getGender().equals("男") ? "0" : "1");
            mUserInfoCenter.setIcon_url(qqUserInfo.getFigureurl());
            prefs.putValue("user_icon_url", ((QQUserInfo) o).getFigureurl());
            loginThirdParty(((QQUserInfo) o).getOpenID(), 1);
          } else {
            handler.sendEmptyMessage(MSG_DISMISS_PREPARING);
          }
        }
      });
    } else {
      handler.sendEmptyMessage(MSG_DISMISS_PREPARING);
    }
  }

  /**
   * The callback is registered before startLogin, so a reply cannot arrive without a handler. If
   * startLogin returns false, the preparing dialog is dismissed at once.
   */
  private void loginWithWeChat() {
    AuthCallback<WeiXinUserInfo> callback = new AuthCallback<WeiXinUserInfo>() {
      @Override
      public void onSuccess(WeiXinUserInfo info) {
        weiXinUserInfo = info;
        handler.sendEmptyMessage(100);
        //保存用户信息
        UserInfoCenter mUserInfoCenter = UserInfoCenter.getInstance();
        mUserInfoCenter.setName(info.getNickname());
        mUserInfoCenter.setWechat_openid(info.getOpenID());
        mUserInfoCenter.setWechat_refresh_token(info.getRefresh_token());
        // WeChat sex 1 maps to "0" and any other value to "1", the same codes the QQ path stores.
        mUserInfoCenter.setSex(info.sex == 1 ? "0" : "1");
        mUserInfoCenter.setIcon_url(info.getHeadimgurl());
        prefs.putValue("user_icon_url", info.getHeadimgurl());
        loginThirdParty(info.getOpenID(), 2);
      }

      @Override
      public void onFailure(String msg) {
        handler.sendEmptyMessage(MSG_DISMISS_PREPARING);
      }
    };
    WeiXinAuthHelper.getApi(getApplicationContext());
    WeiXinAuthHelper.setCallback(callback);
    if (!WeiXinAuthHelper.startLogin(this)) {
      handler.sendEmptyMessage(MSG_DISMISS_PREPARING);
    }
  }

  /**
   * loginType is stored before the request, so bindAccount can pick the matching profile if the
   * server rejects this openid.
   */
  private void loginThirdParty(final String openId, final int type) {
    this.loginType = type;
    try {
      cn.calvito.lskj.utils.UserApi.authorizeThirdParty(openId, type, new StringCallback() {
        @Override
        public void onSuccess(String e) {
          if (ErrorCodeMapper.parseResponse(e).isOk()) {
            //登录成功，存储一下自动登录类型和openid
            String token = JsonParser.parse(e).get("access_token");
            new Thread(new Runnable() {
              @Override
              public void run() {
                DeviceCrypto.syncGatewayKeys(MyApplication.instance, token);
              }
            }).start();
            CalvitoUtils.loadUserInfo();
            //通过Token进行登录
            MyApplication.instance.setToken(token);
            // Type 1 saves the QQ openid and sets lampCount 3. Any other type saves the WeChat
            // openid and sets 4. Both make MSG_GO_HOME log authorizeLoginKey.
            if (type == 1) {
              prefs.putValue("auto_login", Boolean.valueOf(true));
              prefs.putValue("login_auto_type", "QQ");
              prefs.putValue("login_qq_openid", openId);
              MyApplication.lampCount = 3;
            } else {
              prefs.putValue("auto_login", Boolean.valueOf(true));
              prefs.putValue("login_auto_type", "WECHAT");
              prefs.putValue("login_wechat_openid", openId);
              MyApplication.lampCount = 4;
            }
            handler.sendEmptyMessageDelayed(MSG_GO_HOME, 500);
          } else {
            // A non-ok response means the openid is not accepted. The user is offered sign-up and
            // binding, and the preparing dialog is closed.
            handler.sendEmptyMessage(MSG_SHOW_UNBIND);
            handler.sendEmptyMessage(MSG_DISMISS_PREPARING);
          }
        }

        @Override
        public void onError(AppException error) {
          // Errors post MSG_SHOW_LOGIN_FAIL directly, so no network-type check and no delay apply
          // here, unlike showDelayedErrorDialog.
          handler.sendEmptyMessage(MSG_SHOW_LOGIN_FAIL);
        }
      });
    } catch (Exception e1) {
      e1.printStackTrace();
    }
  }

  /**
   * Dismisses any dialog still showing. Exceptions are ignored so that super.onDestroy always
   * runs.
   */
  @Override
  protected void onDestroy() {
    try {
      if (loginFailDialog != null && loadingDialog.isShowing()) {
        loadingDialog.dismiss();
      }
      if (loginFailDialog != null && loginFailDialog.isShowing()) {
        loginFailDialog.dismiss();
      }
      if (preparingDialog != null && preparingDialog.isShowing()) {
        preparingDialog.dismiss();
      }
      if (unbindAccountDialog != null && unbindAccountDialog.isShowing()) {
        unbindAccountDialog.dismiss();
      }
      if (networkErrorDialog != null && networkErrorDialog.isShowing()) {
        networkErrorDialog.dismiss();
      }
    } catch (Exception exception) {

    }
    super.onDestroy();
  }


  @Override
  protected void onPause() {
    super.onPause();
    // FlowerCollector's pause and resume calls are paired with the activity lifecycle.
    FlowerCollector.onPause(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    FlowerCollector.onResume(this);
  }
}
