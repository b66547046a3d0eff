/*
 * Update-now handler of the firmware prompt built on code 995. It dismisses the dialog and opens
 * UpdateTcpGatewayActivity from the observer's activity with the extra isTCP set to true.
 */
package cn.calvito.lskj.activity.home;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calvito.lskj_base.ui.UpdateTcpGatewayActivity;

class UpdateNowCallback implements MaterialDialog.SingleButtonCallback {
        final HomeActivityObserver outer;

        UpdateNowCallback(HomeActivityObserver outer) {
            this.outer = outer;
        }

        @Override
        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            dialog.dismiss();
            Intent upgradeAct = new Intent(outer.activity, UpdateTcpGatewayActivity.class);
            upgradeAct.putExtra("isTCP", true);
            outer.activity.startActivity(upgradeAct);
        }
    }
