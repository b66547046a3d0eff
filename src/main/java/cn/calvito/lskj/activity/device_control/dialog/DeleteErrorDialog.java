/*
 * Shows a dialog that the user cannot cancel, built from the delete-error layout, with two ways
 * out. btn_yes only closes the dialog and leaves the host activity running. btn_exit closes the
 * dialog and then finishes the activity.
 */
package cn.calvito.lskj.activity.device_control.dialog;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.deng.zndj.R;

public class DeleteErrorDialog extends DeviceDialogBase implements View.OnClickListener {
    private Activity activity;

    public DeleteErrorDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    private void init(View v) {
        v.findViewById(R.id.btn_yes).setOnClickListener(this);
        v.findViewById(R.id.btn_exit).setOnClickListener(this);
    }

    @Override
    public void show() {
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_deveice_delete_error, null);
        b.setView(v);
        init(v);
        dialog = b.create();
        // Not cancelable, so the user has to choose one of the two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view are ignored.
        switch (view.getId()) {
            case R.id.btn_yes:
                dismiss();
                break;
            case R.id.btn_exit:
                dismiss();
                activity.finish();
                break;
            default:
                break;
        }
    }
}
