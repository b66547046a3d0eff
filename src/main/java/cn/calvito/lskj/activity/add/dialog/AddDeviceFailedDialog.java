/*
 * Non-cancelable dialog shown when adding a device fails; by default, closing it also finishes the
 * host activity. Each button sets finishOnDismiss before acting, and the dismiss listener reads it
 * to decide whether to finish. OK restarts the add flow, the help link opens a help screen and
 * leaves the dialog open, and cancel dismisses and finishes.
 */
package cn.calvito.lskj.activity.add.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import cn.calvito.le_android_sdk.entity.SceneInfo;
import cn.calvito.lskj.activity.add.device.AddDeviceActivity;
import cn.calvito.lskj.activity.leftmenu.help.HelpActivity;

import com.deng.zndj.R;

public class AddDeviceFailedDialog extends BaseDialogController implements View.OnClickListener {
    private SceneInfo sceneInfo;
    /**
     * Read only by the dismiss listener, so it must be set before dismiss() runs.
     */
    boolean finishOnDismiss = true;
    Activity activity;

    public AddDeviceFailedDialog(Activity context) {
        super(context);
        activity = context;
    }


    private void bindButtons(View view) {
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        view.findViewById(R.id.tv_add_device_faild_need_help).setOnClickListener(this);
        view.findViewById(R.id.tv_add_device_faild_cancle).setOnClickListener(this);
    }

    @Override
    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_add_device_failed, null);
        builder.setView(view);
        bindButtons(view);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        // Attached after show(), yet it still runs for every later dismissal, including the
        // dismiss() calls in onClick.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (finishOnDismiss) {
                    activity.finish();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // Cleared first so the listener leaves the activity alone. The activity is
                // finished explicitly once AddDeviceActivity starts, with the SceneInfo extra
                // added only when one is set.
                finishOnDismiss = false;
                dismiss();
                Intent intent = new Intent(activity, AddDeviceActivity.class);
                if (sceneInfo != null) {
                    intent.putExtra("SceneInfo", sceneInfo);
                }
                activity.startActivity(intent);
                activity.finish();
                break;
            case R.id.tv_add_device_faild_need_help:
                // The dialog is not dismissed here, so it stays behind the help screen. Until
                // cancel sets the flag back, a later dismissal will not finish the activity.
                finishOnDismiss = false;
                Intent helpIntent = new Intent(context, HelpActivity.class);
                helpIntent.putExtra("URL", "");
                context.startActivity(helpIntent);
                break;
            case R.id.tv_add_device_faild_cancle:
                finishOnDismiss = true;
                dismiss();
                break;
        }
    }
}
