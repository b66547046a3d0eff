/*
 * Entry screen offering login or sign-up. getDelegateClass names GuideView as the view delegate
 * held in presenter, and initData routes both of its buttons to onClick. Choosing either button
 * starts the matching activity and finishes this one, so pressing back does not return to the
 * guide.
 */
package cn.calvito.lskj.activity.guide;

import android.content.Intent;
import android.view.View;

import cn.calvito.lskj.activity.login.LoginActivity;
import cn.calvito.lskj.activity.signup.SignUpActivity;
import cn.calvito.lskj.presenter.ActivityPresenter;

import com.deng.zndj.R;

public class GuideActivity extends ActivityPresenter<GuideView> implements View.OnClickListener {
    @Override
    protected Class<GuideView> getDelegateClass() {
        return GuideView.class;
    }

    @Override
    protected void initData() {
        presenter.setOnClickListeners(this, R.id.guide_login_btn, R.id.guide_sign_up_btn);
    }


    @Override
    public void initViews() {
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.guide_login_btn:
                intent = new Intent(this, LoginActivity.class);
                break;
            case R.id.guide_sign_up_btn:
                intent = new Intent(this, SignUpActivity.class);
                break;
            // Any other view returns without starting an activity or closing the screen.
            default:
                return;
        }
        startActivity(intent);
        finish();
    }
}
