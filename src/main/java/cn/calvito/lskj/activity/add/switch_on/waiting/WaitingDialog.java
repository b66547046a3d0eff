/*
 * Shows a dialog with the switch waiting layout that the user can't cancel. Each call to show
 * builds a new AlertDialog and stores it in the inherited dialog field.
 */
package cn.calvito.lskj.activity.add.switch_on.waiting;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import cn.calvito.lskj.activity.add.dialog.BaseDialogController;

import com.deng.zndj.R;

public class WaitingDialog  extends BaseDialogController {
    public WaitingDialog(Activity activity) {
        super(activity);
    }
    @Override
    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_switch_waitting, null);
        builder.setView(view);
        dialog = builder.create();
        // Back presses and outside taps don't close it; it stays open until it is dismissed
        // through the dialog field.
        dialog.setCancelable(false);
        dialog.show();
    }
}
