/*
 * Dismisses the add-gateway dialog, then checks the network type through NetworkUtil. For type 1
 * it starts AddGatewayStepOneActivity; any other type gets a toast instead.
 */
package cn.calvito.lskj.activity.home;

import android.content.Intent;
import android.view.View;

import cn.calvito.lskj.activity.add.gateway.AddGatewayStepOneActivity;

import com.deng.zndj.R;
import com.calvito.lskj_base.helper.NetworkUtil;
import com.calvito.lskj_base.helper.ToastUtil;

/**
 * Click listener that leads to adding a gateway.
 */
class AddGatewayClickListener implements View.OnClickListener {
    final HomeActivity activity;

    AddGatewayClickListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void onClick(View view) {
        // The dialog closes before the check, so it is gone whichever way this ends.
        this.activity.addGatewayDialog.dismiss();
        // Any network type other than 1 stops here with the no-Wi-Fi hint. The add-gateway flow
        // does not start.
        if (NetworkUtil.getNetworkType(this.activity) != 1) {
            ToastUtil.showToast(R.string.pop_hint_no_wifi);
            return;
        }
        Intent intent = new Intent(this.activity, AddGatewayStepOneActivity.class);
        // Started from the HomeActivity, which stays in the back stack under the set-up screens.
        this.activity.startActivity(intent);
    }
}
