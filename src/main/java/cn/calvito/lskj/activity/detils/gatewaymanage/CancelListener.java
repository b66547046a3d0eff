/*
 * Closes the dialog held by GatewayManageView, leaving the typed name unused and not applied.
 */
package cn.calvito.lskj.activity.detils.gatewaymanage;

import android.view.View;

class CancelListener implements View.OnClickListener {
    final GatewayManageView manageView;

    CancelListener(GatewayManageView v) {
        manageView = v;
    }

    @Override
    public void onClick(View v) {
        manageView.dialog.dismiss();
    }
}
