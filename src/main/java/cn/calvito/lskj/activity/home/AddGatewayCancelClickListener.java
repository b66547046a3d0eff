/*
 * Reads addGatewayDialog from the HomeActivity at click time, so the dialog must exist by then, or
 * dismiss throws NullPointerException.
 */
package cn.calvito.lskj.activity.home;

import android.view.View;

/**
 * Cancel button. It only closes the add-gateway dialog.
 */
class AddGatewayCancelClickListener implements View.OnClickListener {
    final HomeActivity activity;

    AddGatewayCancelClickListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.addGatewayDialog.dismiss();
    }
}
