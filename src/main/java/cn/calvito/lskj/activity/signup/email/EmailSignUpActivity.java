/*
 * Drives the sign-up form in its email variant: it resolves the form's views, switches the first
 * input to take email text, and may reveal three extra layouts. It registers itself as the
 * password field's TextWatcher, so every edit to that field re-rates the password by length and
 * content. The rating lights zero to three bars and sets a matching label and colour.
 */
package cn.calvito.lskj.activity.signup.email;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.presenter.delegate.BaseDelegate;

import com.deng.zndj.R;

public class EmailSignUpActivity extends BaseDelegate implements TextWatcher {
    public Toolbar toolbar;
    public EditText phoneEdit, codeEdit,pwdEdit;
    public TextView getCodeText;
    private TextView pwdStatsText;
    private View pwdLevel1View, pwdLevel2View, pwdLevel3View;

    /**
     * 修改密码强度等级
     */
    private void updatePwdLevel(int level) {
        // All three bars are greyed first so a lower level clears bars lit earlier; going from
        // level 3 to level 1 leaves only the first bar red.
        pwdLevel1View.setBackgroundColor(context.getResources().getColor(R.color.bfbfbf));
        pwdLevel2View.setBackgroundColor(context.getResources().getColor(R.color.bfbfbf));
        pwdLevel3View.setBackgroundColor(context.getResources().getColor(R.color.bfbfbf));
        switch (level) {
            case 1:
                pwdLevel1View.setBackgroundColor(context.getResources().getColor(R.color.red));
                break;
            case 2:
                pwdLevel1View.setBackgroundColor(context.getResources().getColor(R.color.red));
                pwdLevel2View.setBackgroundColor(context.getResources().getColor(R.color.red));
                break;
            case 3:
                pwdLevel1View.setBackgroundColor(context.getResources().getColor(R.color.red));
                pwdLevel2View.setBackgroundColor(context.getResources().getColor(R.color.red));
                pwdLevel3View.setBackgroundColor(context.getResources().getColor(R.color.red));
                break;
            // Level 0 leaves every bar grey, and any value outside 0 to 3 does the same because no
            // case matches it.
            case 0:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign_up;
    }

    @Override
    public void bindViews(Context context) {
        super.bindViews(context);
        findView(R.id.sign_up_toolbar_login_txt);
        findView(R.id.sign_up_get_code_txt);
        findView(R.id.sign_up_btn);
        findView(R.id.sign_up_toolbar);
        findView(R.id.sign_up_phone_edit);
        findView(R.id.sign_up_code_edit);
        findView(R.id.sign_up_pwd_level1_v);
        findView(R.id.sign_up_pwd_level2_v);
        findView(R.id.sign_up_pwd_level3_v);
        findView(R.id.sign_up_pwd_edit);
        findView(R.id.sign_up_pwd_stats_txt);
        findView(R.id.sign_up_wechat_img);
        findView(R.id.login_qq_img);
        toolbar = (Toolbar)findView(R.id.sign_up_toolbar);
        phoneEdit = (EditText) findView(R.id.sign_up_phone_edit);
        codeEdit = (EditText) findView(R.id.sign_up_code_edit);
        pwdEdit = (EditText) findView(R.id.sign_up_pwd_edit);
        pwdStatsText = (TextView) findView(R.id.sign_up_pwd_stats_txt);
        pwdLevel1View = findView(R.id.sign_up_pwd_level1_v);
        pwdLevel2View = findView(R.id.sign_up_pwd_level2_v);
        pwdLevel3View = findView(R.id.sign_up_pwd_level3_v);
        getCodeText = (TextView) findView(R.id.sign_up_get_code_txt);
        // Only the password field is watched, so the phone/email and code fields never change the
        // strength bars.
        pwdEdit.addTextChangedListener(this);
        findView(R.id.sign_up_other_llayout1);
        findView(R.id.sign_up_other_llayout2);
        findView(R.id.sign_up_other_llayout3);

        // The three extra layouts are made visible only when this flag is set; otherwise they keep
        // the visibility the layout file gives them.
        if (MyApplication.bluetoothMeshEnabled) {
            findView(R.id.sign_up_other_llayout1).setVisibility(View.VISIBLE);
            findView(R.id.sign_up_other_llayout2).setVisibility(View.VISIBLE);
            findView(R.id.sign_up_other_llayout3).setVisibility(View.VISIBLE);
        }
        // The field held in phoneEdit is reused for email input, so its hint and input type are
        // replaced here after binding.
        phoneEdit.setHint(R.string.hint_input_email);
        phoneEdit.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    /**
     * True only when the whole string parses as a signed long, so "-42" counts as numeric. A digit
     * string too long for a long, such as twenty nines, fails parsing and counts as non-numeric.
     */
    public boolean isNumeric(String number) {
        try {
            Long.parseLong(number);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Length 0 clears the rating; 1 to 6 gives level 1; 14 or more that is not a long gives
        // level 3; everything else gives level 2. For example, "abcdefgh" (8) is level 2,
        // "12345678901234" (14 digits, parses) is level 2, and "abcdefghijklmn" (14 letters) is
        // level 3.
        if (s.length() == 0) {
            updatePwdLevel(0);
            pwdStatsText.setText("");
        } else {
            if (s.length() <= 6) {
                updatePwdLevel(1);
                pwdStatsText.setText(context.getString(R.string.activity_sign_up_pwd_easy));
                pwdStatsText.setTextColor(context.getResources().getColor(R.color.red));
            } else if (s.length() >= 14 && !isNumeric(s.toString())) {
                updatePwdLevel(3);
                pwdStatsText.setText(context.getString(R.string.activity_sign_up_pwd_strong));
                pwdStatsText.setTextColor(context.getResources().getColor(R.color.green));
            } else {
                updatePwdLevel(2);
                pwdStatsText.setText(context.getString(R.string.activity_sign_up_pwd_normal));
                pwdStatsText.setTextColor(context.getResources().getColor(R.color.yellow));
            }

        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
