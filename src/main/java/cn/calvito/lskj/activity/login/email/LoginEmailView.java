/*
 * Binds the views of the email login screen and installs its toolbar as the activity's action bar.
 * bindViews must run with the hosting LoginEmailActivity as its context, because it casts that
 * context to call setSupportActionBar. It keeps the phone and password fields in public fields for
 * the activity to read. It shows the third-party login rows only when a global application flag is
 * on. A listener can be stored through setListener.
 */
package cn.calvito.lskj.activity.login.email;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;

import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.presenter.delegate.BaseDelegate;
import cn.calvito.theme.view.LeEditText;

import com.deng.zndj.R;

/**
 * Delegate that owns the views inflated from activity_login, which getLayoutId supplies.
 */
public class LoginEmailView extends BaseDelegate {
    public Toolbar toolbar;
    public AutoCompleteTextView phoneEdit;
    public LeEditText pwdEdit;


    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void bindViews(Context context) {
        super.bindViews(context);
        // The results of these lookups are discarded; the views that are needed are looked up
        // again further down.
        findView(R.id.toolbar);
        findView(R.id.toolbar_sign_up_txt);
        findView(R.id.login_forget_pwd_txt);
        findView(R.id.login_phone_edit);
        findView(R.id.login_pwd_edit);
        findView(R.id.login_enter_btn);
        findView(R.id.login_visitor_enter_btn);

        findView(R.id.login_other_llayout1);
        findView(R.id.login_other_llayout2);
        findView(R.id.login_other_llayout3);

        findView(R.id.login_wechat_img);
        findView(R.id.login_qq_img);

        // The context must be a LoginEmailActivity; any other context makes this cast throw
        // ClassCastException.
        LoginEmailActivity activity = (LoginEmailActivity) context;
        toolbar = (Toolbar) findView(R.id.toolbar);
        // Clears the toolbar title before it becomes the action bar, so no title text is shown on
        // it.
        toolbar.setTitle("");
        activity.setSupportActionBar(toolbar);

        /*登录相关*/
        phoneEdit = (AutoCompleteTextView) findView(R.id.login_phone_edit);
        pwdEdit = (LeEditText) findView(R.id.login_pwd_edit);

        /*开启时显示第三方登录入口*/
        if (MyApplication.bluetoothMeshEnabled) {
            findView(R.id.login_other_llayout1).setVisibility(View.VISIBLE);
            findView(R.id.login_other_llayout2).setVisibility(View.VISIBLE);
            findView(R.id.login_other_llayout3).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Set through setListener; each call replaces the previous value.
     */
    private LoginEmailListener listener;

    public void setListener(LoginEmailListener listener) {
        this.listener = listener;
    }
}
