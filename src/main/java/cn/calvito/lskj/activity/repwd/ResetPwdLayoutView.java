/*
 * Holds the widgets of the reset-password screen for ReSetPwdActivity. bindViews looks up each
 * widget by id and casts it to its field type, and the activity then moves between the
 * account/code form and the password form by changing the visibility of the row layouts.
 */
package cn.calvito.lskj.activity.repwd;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.lskj.presenter.delegate.BaseDelegate;
import cn.calvito.theme.view.LeEditText;

import com.deng.zndj.R;

/**
 * The layout id from getLayoutId and the lookups in bindViews have to match: each cast assumes the
 * widget type declared in activity_reset_pwd.
 */
public class ResetPwdLayoutView extends BaseDelegate {

    public Toolbar toolbar;

    /**
     * An AutoCompleteTextView, so the activity can attach its adapter of earlier login accounts.
     */
    public AutoCompleteTextView phoneEdit;
    public EditText codeEdit;
    public TextView getCodeText;

    /**
     * The picture-code row is hidden by the activity's initViews and shown again by its resetStep.
     */
    public LinearLayout imgCodeLayout;
    public ImageView imgCodeView;
    public EditText imgCodeEdit;
    public TextView imgCodeText;

    public Button nextButton;
    /**
     * LeEditText is used for the passwords because the activity reads them as String through
     * getText and marks errors through showError.
     */
    public LeEditText newPwdEdit, confirmPwdEdit;
    public LinearLayout step2Layout;
    public LinearLayout pwdOneLayout;
    public LinearLayout pwdTwoLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_pwd;
    }

    @Override
    public void bindViews(Context context) {
        super.bindViews(context);
        findView(R.id.reset_pwd_toolbar);
        findView(R.id.reset_pwd_phone_edit);
        findView(R.id.reset_pwd_code_edit);
        findView(R.id.reset_pwd_get_code_txt);
        findView(R.id.reset_img_code_llayout);
        findView(R.id.reset_img_code_edit);
        findView(R.id.reset_get_img_code_iv);
        findView(R.id.reset_get_img_code_txt);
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

        // 图形验证码
        imgCodeLayout = (LinearLayout) findView(R.id.reset_img_code_llayout);
        imgCodeEdit = (EditText) findView(R.id.reset_img_code_edit);
        imgCodeView = (ImageView) findView(R.id.reset_get_img_code_iv);
        imgCodeText = (TextView) findView(R.id.reset_get_img_code_txt);

        // Button
        nextButton = (Button) findView(R.id.reset_pwd_btn);
        // 输入密码
        newPwdEdit = (LeEditText) findView(R.id.reset_pwd_new_pwd1_edit);
        confirmPwdEdit = (LeEditText) findView(R.id.reset_pwd_new_pwd2_edit);
        pwdOneLayout = (LinearLayout) findView(R.id.llayout_pwd_one);
        pwdTwoLayout = (LinearLayout) findView(R.id.llayout_pwd_two);
        // Both password rows start hidden, so the screen opens on the account and code step until
        // the activity shows them.
        pwdOneLayout.setVisibility(View.GONE);
        pwdTwoLayout.setVisibility(View.GONE);

        // step2Layout is hidden together with the account field when the activity moves to the
        // password step.
        step2Layout = (LinearLayout) findView(R.id.reset_step_llayout2);
    }
}
