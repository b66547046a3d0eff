/*
 * Cancel-button handler of the firmware prompt built on code 995. It dismisses the dialog and adds
 * the current gateway's id to FirmwareManager's ignored ids.
 */
package cn.calvito.lskj.activity.home;

import android.support.annotation.NonNull;

import cn.calvito.le_android_sdk.update.FirmwareManager;
import cn.calvito.lskj.MyApplication;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class UpdateLaterCallback implements MaterialDialog.SingleButtonCallback {
        final HomeActivityObserver outer;

        UpdateLaterCallback(HomeActivityObserver outer) {
            this.outer = outer;
        }

        @Override
        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            dialog.dismiss();
            // currentGateway is read when the button is clicked, not when the dialog was built, so
            // the id stored is that of whichever gateway is current then.
            FirmwareManager.getInstance().getIgnoredIds().add(MyApplication.instance.currentGateway.getId());
        }
    }
