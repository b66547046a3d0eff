/*
 * Builds the login screen's view layer: it supplies the layout, looks up views through the
 * inherited findView, and installs the toolbar as the activity's action bar. Which optional rows
 * show and which hint the account field carries depend on static MyApplication fields read once
 * during binding. The two agreement links open HelpActivity, and they are wired only when
 * MyApplication.lastGatewayId is non-empty.
 */
package cn.calvito.lskj.activity.login;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;

import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.leftmenu.help.HelpActivity;
import cn.calvito.lskj.presenter.delegate.BaseDelegate;
import cn.calvito.theme.view.LeEditText;

import com.deng.zndj.R;

public class LoginActivityPresenter extends BaseDelegate {
    private LoginCallback callback;
    public Toolbar toolbar;
    public AutoCompleteTextView phoneEdit;
    public LeEditText pwdEdit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void bindViews(final Context context) {
        super.bindViews(context);

        // 注册需要点击响应的控件
        findView(R.id.toolbar);
        findView(R.id.toolbar_sign_up_txt);

        findView(R.id.login_forget_pwd_txt);
        findView(R.id.login_phone_edit);
        findView(R.id.login_pwd_edit);
        findView(R.id.login_enter_btn);

        findView(R.id.login_visitor_enter_btn);
        findView(R.id.app_ll_usergulation);
        findView(R.id.login_tv_login_user_regulations);
        findView(R.id.login_tv_login_privacy_policy);
        findView(R.id.login_other_llayout1);
        findView(R.id.login_other_llayout2);
        findView(R.id.login_other_llayout3);
        findView(R.id.login_wechat_img);
        findView(R.id.login_qq_img);
        // The context must be a LoginActivity; any other context fails here with a
        // ClassCastException.
        final LoginActivity activity = (LoginActivity) context;
        toolbar = findView(R.id.toolbar);
        // Clears the toolbar's text title before the toolbar becomes the support action bar.
        toolbar.setTitle("");
        activity.setSupportActionBar(toolbar);

        phoneEdit = findView(R.id.login_phone_edit);
        pwdEdit = findView(R.id.login_pwd_edit);

        // The three optional layouts are only ever switched to visible here; otherwise they keep
        // the visibility declared in the layout.
        if (MyApplication.bluetoothMeshEnabled) {
            findView(R.id.login_other_llayout1).setVisibility(View.VISIBLE);
            findView(R.id.login_other_llayout2).setVisibility(View.VISIBLE);
            findView(R.id.login_other_llayout3).setVisibility(View.VISIBLE);
        }

        // A value of 2 swaps the account field's hint to the email prompt; other values keep the
        // layout's hint.
        if (MyApplication.sdkVersionCode == 2){
            phoneEdit.setHint(R.string.hint_input_email);
        }

        // TextUtils.isEmpty is true for null or "", so in that case the regulations row is hidden
        // and neither link gets a listener.
        if (TextUtils.isEmpty(MyApplication.lastGatewayId)) {
            findView(R.id.app_ll_usergulation).setVisibility(View.GONE);
        } else {
            findView(R.id.app_ll_usergulation).setVisibility(View.VISIBLE);
            findView(R.id.login_tv_login_user_regulations).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // MyApplication.lastGatewayId is read when the link is tapped, not when it is
                    // bound, so later changes to the field are picked up.
                    Intent intent = new Intent(activity, HelpActivity.class);
                    intent.putExtra("URL", MyApplication.lastGatewayId);
                    intent.putExtra("title", "");
                    activity.startActivity(intent);
                }
            });

            findView(R.id.login_tv_login_privacy_policy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, HelpActivity.class);
                    // The privacy link passes MyApplication.pendingAction, also read at tap time,
                    // under the same "URL" key with an empty title.
                    intent.putExtra("URL", MyApplication.pendingAction);
                    intent.putExtra("title", "");
                    activity.startActivity(intent);
                }
            });
        }


    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }
}
