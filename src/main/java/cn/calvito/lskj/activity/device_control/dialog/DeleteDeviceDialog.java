/*
 * Shows a confirmation dialog that the user cannot cancel, built from the dialog_deveice_delete
 * layout. Confirming builds a DeviceInfo holding only the stored serial number and type "FF" and
 * passes it to the LAN sender's sendToggleCommand. It then closes the dialog and finishes the host
 * activity. Cancelling only closes the dialog.
 */
package cn.calvito.lskj.activity.device_control.dialog;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;

import com.deng.zndj.R;

public class DeleteDeviceDialog extends DeviceDialogBase implements View.OnClickListener {
    private String sn;
    private Activity activity;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.btn_cancel) {
            if (id != R.id.btn_ok) {
                return;
            }
            // Only sn and type are set on this DeviceInfo; no other fields are filled here.
            DeviceInfo target = new DeviceInfo();
            target.setSn(sn);
            target.setType("FF");
            LanCommandSender.getInstance().sendToggleCommand(target);
            // dismiss runs before finish so the dialog is closed while its activity still exists.
            dismiss();
            activity.finish();
            return;
        }

        dismiss();
    }

    public DeleteDeviceDialog(Activity activity, String sn) {
        super(activity);
        this.activity = activity;
        this.sn = sn;
    }

    private void init(View v) {
        v.findViewById(R.id.btn_cancel).setOnClickListener(this);
        v.findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void show() {
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_deveice_delete, null);
        b.setView(v);
        init(v);
        dialog = b.create();
        // Back presses and outside taps cannot close it, so one of the two buttons must be used.
        dialog.setCancelable(false);
        dialog.show();
    }

}
