/*
 * Opens the help page from a dialog button. It dismisses the dialog it was built with, if that
 * dialog is still showing, then the activity's disconnect dialog, and only then starts
 * HelpActivity with a fixed page address. Because both dismissals come before startActivity,
 * neither dialog is still showing when the user returns from help.
 */
package cn.calvito.lskj.activity.home;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import cn.calvito.lskj.activity.leftmenu.help.HelpActivity;

/**
 * Help button. It closes the help dialog and the disconnect dialog before opening the help page.
 */
class HelpClickListener implements View.OnClickListener {
    final Dialog dialog;
    final HomeActivity activity;

    HelpClickListener(HomeActivity homeActivity, Dialog dialog) {
        this.activity = homeActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        // The disconnect dialog is closed too, so it does not stay over the help screen.
        if (this.activity.disconnectDialog != null && this.activity.disconnectDialog.isShowing()) {
            this.activity.disconnectDialog.dismiss();
        }
        Intent intent = new Intent(this.activity, HelpActivity.class);
        // HelpActivity reads the page address from the "URL" extra.
        intent.putExtra("URL", "http://203.0.113.10/help/problem.php");
        this.activity.startActivity(intent);
    }
}
