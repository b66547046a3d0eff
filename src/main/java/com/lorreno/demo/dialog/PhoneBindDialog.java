/*
 * Shows the phone number and two buttons: cancel closes the dialog, while bind calls
 * DeviceBusiness.bindPhone and waits for its Handler message. On success the dialog closes and the
 * listener hears onBindSuccess. On failure a toast shows the cloud's description and the dialog
 * stays open for another try. setListener can run any time after construction, because the clicks
 * read the field when they happen.
 */
package com.lorreno.demo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.demo.AppResources;
import com.lorreno.demo.business.DeviceBusiness;

/** Asks to bind the account's phone to the camera platform; bind or cancel go to the listener. */
public class PhoneBindDialog extends Dialog {
    private com.lorreno.demo.listener.LoginActionListener listener;

    public PhoneBindDialog(final Activity activity, final String phone) {
        super(activity);
        setContentView(AppResources.layout.lc_dialog_user_bind);
        ((TextView) findViewById(AppResources.id.authCodeNotice)).setText(phone);
        findViewById(AppResources.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs; cancel is reported only if a listener was
                // set.
                dismiss();
                if (listener != null) listener.onCancel();
            }
        });
        findViewById(AppResources.id.bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceBusiness.getInstance().bindPhone(phone, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // obj is the BusinessResult built by DeviceBusiness.send.
                        if (msg.what != 0) {
                            Toast.makeText(activity, ((DeviceBusiness.BusinessResult) msg.obj).desc, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        dismiss();
                        if (listener != null) listener.onBindSuccess();
                    }
                });
            }
        });
    }

    public void setListener(com.lorreno.demo.listener.LoginActionListener listener) {
        this.listener = listener;
    }
}
