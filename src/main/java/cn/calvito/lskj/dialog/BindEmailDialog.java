/*
 * Shows a dialog for binding an email address: requesting a code checks the address, starts a
 * 60-second AuthCodeTimer and sends the request with SendCodeCallback, then binding sends the
 * saved address, the typed code and the app token through BindEmailCallback. Those helpers reach
 * back into the package-private fields here, so the button, notice, timer, callback and email are
 * shared state.
 */
package cn.calvito.lskj.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.lskj.listener.ResultCallback;
import cn.calvito.tools.ScreenUtil;
import cn.calvito.tools.ToastUtil;

import com.deng.zndj.R;
import com.quanofen.service.user.UserService;

public class BindEmailDialog extends Dialog implements View.OnClickListener {
    private EditText emailInput;
    private EditText authCodeInput;
    Button getAuthCodeButton;
    TextView authCodeNotice;
    private Button cancelButton;
    private Button bindButton;
    /**
     * Created anew on each code request, null until the first one, and cancelled in dismiss.
     */
    CountDownTimer countDownTimer;
    /**
     * Optional; onResult receives the bound email, and onComplete runs when the user cancels.
     */
    ResultCallback bindCallback;
    /**
     * Set from the input on each code request and reused at bind time, even if the input has
     * changed since.
     */
    String email;

    public BindEmailDialog(@NonNull Context context) {
        super(context, R.style.BaseCustomDialog);

        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_user_bind_email);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Dialog width is seven eighths of the screen width, e.g. 1080 px gives 945.
        int w = (int) (ScreenUtil.getScreenWidth(getContext()) * 7f / 8);
        attributes.width = w;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(attributes);

        emailInput = (EditText) findViewById(R.id.et_bind_email);
        authCodeInput = (EditText) findViewById(R.id.authCodeEdit);
        getAuthCodeButton = (Button) findViewById(R.id.getAuthCode);
        authCodeNotice = (TextView) findViewById(R.id.authCodeNotice);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        bindButton = (Button) findViewById(R.id.bind);

        authCodeNotice.setVisibility(View.GONE);
        getAuthCodeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
    }

    /**
     * Used when the countdown ends or a code request fails: shows the resource label minus its
     * last character and re-enables the button in the primary colour.
     */
    void resetAuthCodeButton() {
        String text = getContext().getString(R.string.app_device_list_again_get);
        getAuthCodeButton.setText(text.substring(0, text.length() - 1));
        getAuthCodeButton.setEnabled(true);
        getAuthCodeButton.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
    }

    public void setBindCallback(ResultCallback context) {
        this.bindCallback = context;
    }

    @Override
    public void dismiss() {
        // Stops the countdown so its ticks no longer touch this dialog's button after closing.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.dismiss();
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // Without a result callback the cancel button does nothing.
                if (bindCallback != null) {
                    dismiss();
                    bindCallback.onComplete();
                }
                break;

            case R.id.getAuthCode:
                email = emailInput.getText().toString();
                ToastUtil.showCenteredToast(email);
                // The only address check is the presence of an @.
                if (!email.contains("@")) {
                    ToastUtil.showCenteredToast(v.getContext().getResources().getString(R.string.app_error_email_txt));
                    return;
                }

                // The button stays disabled until AuthCodeTimer finishes or SendCodeCallback
                // reports a failure.
                getAuthCodeButton.setEnabled(false);
                getAuthCodeButton.setTextColor(Color.GRAY);
                countDownTimer = new AuthCodeTimer(this, 60000, 1000);
                countDownTimer.start();
                UserService.sendEmailBindCode(email, new SendCodeCallback(this));
                break;

            case R.id.bind:
                String code = authCodeInput.getText().toString();
                // An empty code stops here with an error on the field; any non-empty text is sent.
                if (code.equals("")) {
                    authCodeInput.setError(getContext().getString(R.string.code_not_null));
                    return;
                }
                UserService.bindEmail(SdkApplication.getInstance().getToken(), email, code, new BindEmailCallback(this));
                break;
        }
    }
}
