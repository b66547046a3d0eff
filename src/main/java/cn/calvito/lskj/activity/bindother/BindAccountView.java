/*
 * Holds the views of the bind-account screen. bindViews looks each view up by id in
 * activity_bind_account and keeps it in a public field that BindAccountActivity reads and writes
 * directly. The toolbar's navigation button closes the hosting activity.
 */
package cn.calvito.lskj.activity.bindother;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.deng.zndj.R;

import cn.calvito.lskj.presenter.delegate.BaseDelegate;
import de.hdodenhof.circleimageview.CircleImageView;

public class BindAccountView extends BaseDelegate {
    public CircleImageView avatar;
    public TextView nickNameTxt;

    public Button signUpButton;

    public TextView haveTxt;
    public TextView noHaveTxt;
    /**
     * The two alternating panels; BindAccountActivity shows one and hides the other when a tab
     * label is clicked.
     */
    public LinearLayout noHaveLayout;
    public LinearLayout haveLayout;
    public EditText phoneEdit;
    public EditText pwdEdit;

    /**
     * Click handling for accountButton and signUpButton is wired by id in
     * BindAccountActivity.initData, not through these fields.
     */
    public Button accountButton;


    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_account;
    }

    private Toolbar toolbar;
    @Override
    public void bindViews(Context context) {
        super.bindViews(context);
        findView(R.id.bind_account_user_img);
        findView(R.id.bind_account_user_nike_name_txt);
        findView(R.id.bind_sign_up_btn);
        findView(R.id.bind_have_txt);
        findView(R.id.bind_no_have_txt);
        findView(R.id.bind_account_toolbar);

        findView(R.id.bind_no_have_llayout);
        findView(R.id.bind_have_llayout);

        findView(R.id.bind_phone_edit);
        findView(R.id.bind_pwd_edit);
        findView(R.id.bind_account_btn);


        // The casts assume the widget types declared in the layout; a different type would throw
        // ClassCastException when the screen opens.
        toolbar = (Toolbar) findView(R.id.bind_account_toolbar);
        avatar = (CircleImageView) findView(R.id.bind_account_user_img);
        nickNameTxt = (TextView) findView(R.id.bind_account_user_nike_name_txt);
        signUpButton = (Button) findView(R.id.bind_sign_up_btn);

        haveTxt = (TextView) findView(R.id.bind_have_txt);
        noHaveTxt = (TextView) findView(R.id.bind_no_have_txt);
        noHaveLayout = (LinearLayout) findView(R.id.bind_no_have_llayout);
        haveLayout = (LinearLayout) findView(R.id.bind_have_llayout);
        phoneEdit = (EditText) findView(R.id.bind_phone_edit);
        pwdEdit = (EditText) findView(R.id.bind_pwd_edit);
        accountButton = (Button) findView(R.id.bind_account_btn);


        // The delegate's context is cast to Activity, so it must be bound with an Activity; the
        // back arrow then closes the screen without setting a result.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) BindAccountView.this.context).finish();
            }
        });
    }
}
