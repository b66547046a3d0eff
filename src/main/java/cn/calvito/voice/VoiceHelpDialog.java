/*
 * Floating help dialog shown from the voice service: its message hooks are overridden with empty
 * bodies, so conversation text sent to it is discarded. Its two buttons either close it or ask the
 * service to start listening.
 */
package cn.calvito.voice;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

class VoiceHelpDialog extends VoiceDialog {
    final FloatBallService service;

    public VoiceHelpDialog(FloatBallService service, Context context) {
        super(service, context, ViewIdRes.viewId);
        this.service = service;
    }

    @Override
    public void clearMessages() {
    }

    @Override
    public void showUserMessage(String message) {
    }

    @Override
    public void showReplyMessage(String message) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which follows; requesting a window feature after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = View.inflate(service.getBaseContext(), LayoutRes3.voiceHelpDialog, null);
        setContentView(contentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Shown from a service rather than an activity, so it needs a system window type; API 26
        // and later require the application-overlay type in place of the older alert type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        contentView.findViewById(IdRes2.helpCloseButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(IdRes2.helpListenButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                service.startListening();
            }
        });
    }
}
