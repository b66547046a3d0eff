/*
 * Holds the sign-up-and-bind screen's widgets as public fields, so SignAndBindActivity can read
 * the phone, code and password inputs and drive the get-code label and submit button.
 * onContentReady binds them once the content view exists, so the fields are null before then.
 */
package cn.calvito.lskj.activity.signup;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.calvito.lskj.activity.detail.BaseDetailActivity;

import com.deng.zndj.R;

public class SignAndBindView extends BaseDetailActivity {
    public EditText phoneEdit;
    public EditText codeEdit;
    public EditText pwdEdit;
    public TextView getCodeText;
    public Button submitButton;

    @Override
    protected void onContentReady(View view) {
        phoneEdit = (EditText) view.findViewById(R.id.sign_and_bind_phone_edit);
        codeEdit = (EditText) view.findViewById(R.id.sign_and_bind_code_edit);
        pwdEdit = (EditText) view.findViewById(R.id.sign_and_bind_pwd_edit);
        getCodeText = (TextView) view.findViewById(R.id.sign_and_bind_get_code_txt);
        submitButton = (Button) view.findViewById(R.id.sign_and_bind_btn);
    }
}
