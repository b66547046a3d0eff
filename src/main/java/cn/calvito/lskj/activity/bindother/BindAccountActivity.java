/*
 * Links a QQ or WeChat login to an app account. initViews reads the third-party profile from the
 * launching Intent, shows its avatar and nickname, and stores the openId, nickname and a "0"/"1"
 * sex code. The user then either signs up through SignAndBindActivity or enters a phone and
 * password here. In the second case bindAccount sends a URL through UserApi with a BindCallback,
 * which posts 200 or 201 to BindResultHandler. Both paths end by returning result code 301 with
 * login_user_name and login_password to the caller, and bindAccount only reads the fields that
 * initViews filled.
 */
package cn.calvito.lskj.activity.bindother;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import cn.calvito.lskj.activity.signup.SignAndBindActivity;
import cn.calvito.lskj.presenter.AppCompatActivityPresenter;
import cn.calvito.lskj.qq.QQUserInfo;
import cn.calvito.lskj.utils.UserApi;
import cn.calvito.lskj.weixin.WeiXinUserInfo;
import cn.calvito.lskj.config.ServerUrls;

import com.deng.zndj.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BindAccountActivity extends AppCompatActivityPresenter<BindAccountView> implements View.OnClickListener {

    /**
     * Name of the query parameter that carries openId; initViews switches it to "wechat_openid"
     * for any login that is not QQ.
     */
    private String openIdKey = "qq_openid";
    private String openId;
    /**
     * Package-private so BindResultHandler can put the submitted phone and password into the
     * result Intent after a successful bind.
     */
    String phone;
    String password;
    private String nickName;
    private String sex;
    private ImageLoader imageLoader;
    private String loginType; // 登录类型


    @Override
    protected Class<BindAccountView> getDelegateClass() {
        return BindAccountView.class;
    }

    /**
     * 加载QQ用户的头像和昵称
     */
    private void loadQqUser(QQUserInfo qqUserInfo) {
        imageLoader.displayImage(qqUserInfo.getFigureurl(), delegate.avatar);
        delegate.nickNameTxt.setText(qqUserInfo.getNickname());
    }

    /**
     * 加载微信用户的头像和昵称
     */
    private void loadWeiXinUser(WeiXinUserInfo weiXinUserInfo) {
        imageLoader.displayImage(weiXinUserInfo.getHeadimgurl(), delegate.avatar);
        delegate.nickNameTxt.setText(weiXinUserInfo.getNickname());
    }

    @Override
    protected void initViews() {
        imageLoader = ImageLoader.getInstance();

        Intent intent = getIntent();
        // Any value other than "QQ" is treated as WeChat, both here and when the sign-up TYPE is
        // chosen.
        loginType = intent.getStringExtra("LoginType");
        if (loginType.equals("QQ")) {

            QQUserInfo qqUserInfo = (QQUserInfo) intent.getSerializableExtra("QQUser");
            // Without a profile extra the method returns early, leaving openId, nickName and sex
            // null and the header empty.
            if (qqUserInfo == null) {
                return;
            }
            loadQqUser(qqUserInfo);
            openId = qqUserInfo.getOpenID();
            openIdKey = "qq_openid";
            nickName = qqUserInfo.getNickname();
            // Only the exact string "男" maps to "0"; every other gender value, including an empty
            // one, becomes "1".
            if (qqUserInfo.getGender().equals("男")) {
                sex = "0";
            } else {
                sex = "1";
            }
        } else {
            WeiXinUserInfo weiXinUserInfo = (WeiXinUserInfo) intent.getSerializableExtra("WeChatUser");
            if (weiXinUserInfo == null) {
                return;
            }
            loadWeiXinUser(weiXinUserInfo);
            openId = weiXinUserInfo.getOpenID();
            openIdKey = "wechat_openid";
            nickName = weiXinUserInfo.getNickname();
            // WeChat reports sex as an int; 1 maps to "0" and anything else, such as 0 or 2, maps
            // to "1", matching the QQ encoding.
            if (weiXinUserInfo.getSex() == 1) {
                sex = "0";
            } else {
                sex = "1";
            }
        }
    }

    @Override
    protected void initData() {
        delegate.setOnClickListeners(this,
                R.id.bind_no_have_txt,
                R.id.bind_have_txt,
                R.id.bind_sign_up_btn,
                R.id.bind_account_btn);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the sign-up screen started with request code 100 and finishing with 101 is handled;
        // its credentials are passed on with result 301, the same shape BindResultHandler sends
        // after binding an existing account.
        if (requestCode == 100 && resultCode == 101) {
            Intent intent = new Intent();
            intent.putExtra("login_user_name",data.getStringExtra("login_user_name"));
            intent.putExtra("login_password",data.getStringExtra("login_password"));
            setResult(301,intent);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bind_sign_up_btn:

                Intent intent = new Intent(BindAccountActivity.this, SignAndBindActivity.class);
                // TYPE tells SignAndBindActivity which platform to bind: 1 for QQ, 2 otherwise.
                int type = 1;
                if (!loginType.equals("QQ")) {
                    type = 2;
                }
                intent.putExtra("TYPE", type);
                startActivityForResult(intent,100);
                break;
            case R.id.bind_account_btn:  // 绑定已有
                phone = delegate.phoneEdit.getText().toString();
                password = delegate.pwdEdit.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    delegate.phoneEdit.setError(getString(R.string.sign_up_phone_is_empty));
                    return;
                }
                // The phone must be exactly 11 characters; the characters themselves are not
                // checked here.
                if (phone.length() != 11) {
                    delegate.phoneEdit.setError(getString(R.string.sign_up_phone_error));
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    delegate.pwdEdit.setError(getString(R.string.sign_up_pwd_is_empty));
                    return;
                }
                bindAccount(phone, password);
                break;

            // The two tab labels toggle which layout is shown, colour the active label with
            // colorPrimary and grey the other.
            case R.id.bind_no_have_txt: // 没有账号
                delegate.noHaveLayout.setVisibility(View.VISIBLE);
                delegate.haveLayout.setVisibility(View.GONE);
                delegate.noHaveTxt.setTextColor(getResources().getColor(R.color.colorPrimary));
                delegate.haveTxt.setTextColor(getResources().getColor(R.color.base_txt666));

                break;

            case R.id.bind_have_txt:    // 已有账号
                delegate.noHaveLayout.setVisibility(View.GONE);
                delegate.haveLayout.setVisibility(View.VISIBLE);
                delegate.haveTxt.setTextColor(getResources().getColor(R.color.colorPrimary));
                delegate.noHaveTxt.setTextColor(getResources().getColor(R.color.base_txt666));

                break;
        }
    }

    /**
     * Created in a field initializer, so it binds to the looper of the thread that constructs the
     * activity, the main thread; BindCallback posts 200 or 201 here so the UI work runs on that
     * thread.
     */
    Handler handler = new BindResultHandler(this);

    /**
     * 绑定现有的账号
     */
    private void bindAccount(String userName, String password) {
        // The unencoded values are kept as fallbacks so the URL is still built if encoding throws.
        String uNickName = nickName;
        String uUserName = userName;
        String uPassword = password;
        try {
            uNickName = URLEncoder.encode(nickName, "utf-8");
            uUserName = URLEncoder.encode(userName, "utf-8");
            uPassword = URLEncoder.encode(password, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // openId and sex are inserted as stored, without encoding; e.g. phone 13800000000 on a QQ
        // login with a male profile gives
        // ...bind?userId=13800000000&password=...&qq_openid=...&sex=0&name=<encoded nickname>.
        String url = ServerUrls.serverBaseUrl + "IOTServer/user/bind?userId=" + uUserName + "&password=" + uPassword
                + "&" + openIdKey + "=" + openId + "&sex=" + sex + "&name=" + uNickName;

        try {
            UserApi.requestWithCallback(url, new BindCallback(this));
        } catch (Exception e1) {
            e1.printStackTrace();
            // A failure to issue the request at all produces the same 201 failure toast as a
            // rejected response.
            handler.sendEmptyMessage(201);
        }


    }
}
