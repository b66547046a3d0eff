/*
 * Delegate that names the sign-up layout through getLayoutId and, in bindViews, looks up the
 * screen's widgets by id into public fields, so other code can read and wire them without its own
 * lookups. Every field stays null until bindViews has run. bindViews calls the BaseDelegate
 * version before its own lookups, so any base binding is in place first.
 */
package cn.calvito.lskj.activity.signup;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvito.lskj.presenter.delegate.BaseDelegate;

import com.deng.zndj.R;

/**
 * Views of the sign-up screen (SignUpActivity): account (phone or e-mail), picture code, SMS or
 * e-mail code and password, with the phone/e-mail mode switch.
 */
public class SignUpView extends BaseDelegate {
    public Toolbar toolbar;
    public EditText phoneEdit, pwdEdit, codeEdit, imgCodeEdit;
    public ImageView imgCodeImage;
    public View imgCodeLayout, selectModeLayout;
    public TextView getCodeText, phoneModeText, emailModeText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign_up;
    }

    @Override
    public void bindViews(Context context) {
        super.bindViews(context);
        toolbar = findView(R.id.sign_up_toolbar);
        phoneEdit = findView(R.id.sign_up_phone_edit);
        pwdEdit = findView(R.id.sign_up_pwd_edit);
        codeEdit = findView(R.id.sign_up_code_edit);
        imgCodeEdit = findView(R.id.sign_up_img_code_edit);
        imgCodeImage = findView(R.id.sign_up_img_code_img);
        imgCodeLayout = findView(R.id.sign_up_img_code_llayout);
        selectModeLayout = findView(R.id.sign_up_select_mode_llayout);
        getCodeText = findView(R.id.sign_up_get_code_txt);
        phoneModeText = findView(R.id.tv_phone_mode);
        emailModeText = findView(R.id.tv_email_mode);
    }
}
