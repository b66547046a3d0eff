/*
 * Binds the widgets of a change-password form, with old, new and confirm password fields and a
 * submit button, from the content view once the base detail activity hands it over, and builds a
 * loading dialog with the resetting message.
 */
package cn.calvito.lskj.activity.repwd;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.calvito.lskj.activity.detail.BaseDetailActivity;
import cn.calvito.lskj.utils.DialogUtils;

import com.deng.zndj.R;

public class ResetPwdFormView extends BaseDetailActivity {

    public EditText oldPwdEdit;
    public EditText newPwdEdit;
    public EditText confirmPwdEdit;
    public Button submitButton;

    public Dialog loadingDialog;
    public Dialog confirmDialog;

    @Override
    protected void onContentReady(View contentView) {
        oldPwdEdit = (EditText) contentView.findViewById(R.id.reset_old_pwd_edit);

        newPwdEdit = (EditText) contentView.findViewById(R.id.reset_new_pwd_edit);
        confirmPwdEdit = (EditText) contentView.findViewById(R.id.reset_new_pwd_edit2);
        submitButton = (Button) contentView.findViewById(R.id.reset_pwd_btn);

        // The dialog is only created here.
        loadingDialog = DialogUtils.createLoadingDialog(context, context.getString(R.string.resetting_pwd));
    }
}
