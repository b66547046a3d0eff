/*
 * Activity with no logic of its own: getDelegateClass hands AppCompatActivityPresenter the
 * EmailSignUpActivity class, which supplies the screen.
 */
package cn.calvito.lskj.activity.signup.email;

import cn.calvito.lskj.presenter.AppCompatActivityPresenter;

/** The e-mail sign-up screen (Login opens it when sdkVersionCode is 2); its views are EmailSignUpActivity. */
public class SignUpEmailActivity extends AppCompatActivityPresenter<EmailSignUpActivity> {
    @Override
    protected Class<EmailSignUpActivity> getDelegateClass() {
        return EmailSignUpActivity.class;
    }
}
