/*
 * Floating conversation dialog for the voice service: user and reply texts become typed results
 * that are appended to a list adapter and scrolled into view. Its buttons close every service
 * window, start listening, or reopen voice settings in re-select mode. The adapter and list exist
 * only after onCreate runs, so the null checks drop messages that arrive earlier.
 */
package cn.calvito.voice;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import cn.calvito.voice.model.VoiceResult;
import com.calvito.lskj_base.helper.StatusTextFormatter;

class VoiceListDialog extends VoiceDialog {
    final FloatBallService service;
    private Context context;
    private ListView messageList;
    private ResultAdapter messageAdapter;

    public VoiceListDialog(FloatBallService service, Context context) {
        super(service, context, ViewIdRes.viewId);
        this.service = service;
        this.context = context;
    }

    @Override
    public void clearMessages() {
        if (messageAdapter != null) {
            messageAdapter.clearResults();
        }
    }

    @Override
    public void showUserMessage(String message) {
        // Type 0 marks a user message and 1 a reply. A pending status text held in a shared static
        // field is attached to this message and then cleared, so the next user message does not
        // get it again.
        VoiceResult result = new VoiceResult(0, message);
        if (!StatusTextFormatter.statusText.equals("")) {
            result.setExtra(StatusTextFormatter.statusText);
            StatusTextFormatter.statusText = "";
        }
        if (messageAdapter != null) {
            messageAdapter.addResult(result);
            // Selecting the last row scrolls to the newest entry; with three items this selects
            // index 2.
            messageList.setSelection(messageAdapter.getCount() - 1);
        }
    }

    @Override
    public void showReplyMessage(String message) {
        VoiceResult result = new VoiceResult(1, message);
        if (messageAdapter != null) {
            messageAdapter.addResult(result);
            messageList.setSelection(messageAdapter.getCount() - 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = View.inflate(service.getBaseContext(), LayoutRes3.voiceListDialog, null);
        setContentView(contentView);
        // Transparent background, so only the inflated layout's own drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        contentView.findViewById(IdRes2.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                service.dismissAll();
            }
        });
        // For packages whose name contains this substring, one section of the layout is hidden.
        if (service.getPackageName().contains("ifaxauto")) {
            contentView.findViewById(IdRes2.ifaxHidden).setVisibility(View.GONE);
        }
        contentView.findViewById(IdRes2.reSelectButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(service, VoiceSettingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The settings activity reads this flag and, when it finishes, restarts the
                // service with a request to show the dialog again.
                intent.putExtra("ReVoice", true);
                service.startActivity(intent);
                service.dismissAll();
            }
        });
        messageList = contentView.findViewById(IdRes2.messageListView);
        messageAdapter = new ResultAdapter(context);
        messageList.setAdapter(messageAdapter);
        contentView.findViewById(IdRes2.listenButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                service.startListening();
            }
        });
    }
}
