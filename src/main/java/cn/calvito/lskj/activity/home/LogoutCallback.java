/*
 * A MaterialDialog button callback that calls the activity's logoutToLogin when the button it is
 * attached to is pressed. The dialog passed in is not dismissed here, and the activity performs
 * the whole logout step.
 */
package cn.calvito.lskj.activity.home;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Dialog button callback. Pressing it logs the user out and returns to login.
 */
class LogoutCallback implements MaterialDialog.SingleButtonCallback {
    final HomeActivity activity;

    LogoutCallback(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction dialogAction) {
        // The pressed action is not checked, so any button this is attached to logs out.
        this.activity.logoutToLogin();
    }
}
