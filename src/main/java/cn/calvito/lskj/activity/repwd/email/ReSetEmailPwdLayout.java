/*
 * Looks up the reset-password screen's views and keeps them in public fields that
 * ReSetEmailPwdActivity reads and shows or hides directly. It also sets the screen's starting
 * state to the email-and-code step.
 */
package cn.calvito.lskj.activity.repwd.email;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.lskj.presenter.delegate.BaseDelegate;
import cn.calvito.theme.view.LeEditText;

import com.deng.zndj.R;

/**
 * The activity needs every field set by bindViews before its initViews and initData reach them.
 */
public class ReSetEmailPwdLayout extends BaseDelegate {
    public Toolbar toolbar;
    public AutoCompleteTextView phoneEdit;
    public EditText codeEdit;
    public TextView getCodeText;
    public Button submitButton;
    public LeEditText newPwd1Edit;
    public LeEditText newPwd2Edit;
    public LinearLayout pwdOneLayout;
    public LinearLayout pwdTwoLayout;
    public LinearLayout step2Layout;
    @Override
    public int getLayoutId() {
        // The base delegate inflates this layout, and findView looks up views in it.
        return R.layout.activity_reset_pwd;
    }

    @Override
    public void bindViews(Context context) {
        super.bindViews(context);
        findView(R.id.reset_pwd_toolbar);
        findView(R.id.reset_pwd_phone_edit);
        findView(R.id.reset_pwd_code_edit);
        findView(R.id.reset_pwd_get_code_txt);
        findView(R.id.reset_pwd_btn);
        findView(R.id.reset_pwd_new_pwd1_edit);
        findView(R.id.reset_pwd_new_pwd2_edit);
        findView(R.id.llayout_pwd_one);
        findView(R.id.llayout_pwd_two);

        findView(R.id.reset_step_llayout2);

        toolbar = (Toolbar) findView(R.id.reset_pwd_toolbar);
        phoneEdit = (AutoCompleteTextView) findView(R.id.reset_pwd_phone_edit);
        codeEdit = (EditText) findView(R.id.reset_pwd_code_edit);
        getCodeText = (TextView) findView(R.id.reset_pwd_get_code_txt);
        submitButton = (Button) findView(R.id.reset_pwd_btn);
        newPwd1Edit = (LeEditText) findView(R.id.reset_pwd_new_pwd1_edit);
        newPwd2Edit = (LeEditText) findView(R.id.reset_pwd_new_pwd2_edit);

        pwdOneLayout = (LinearLayout) findView(R.id.llayout_pwd_one);
        pwdTwoLayout = (LinearLayout) findView(R.id.llayout_pwd_two);
        // Hidden so the screen opens on the email-and-code step, matching the activity's starting
        // step; resetToEmailStep hides them again.
        pwdOneLayout.setVisibility(View.GONE);
        pwdTwoLayout.setVisibility(View.GONE);

        step2Layout = (LinearLayout) findView(R.id.reset_step_llayout2);

        // Despite its name, phoneEdit takes the email, so the hint and plain text input type are
        // set here.
        phoneEdit.setHint(R.string.hint_input_email);
        phoneEdit.setInputType(InputType.TYPE_CLASS_TEXT);
    }
}
