/*
 * Drives the countdown on a BindEmailDialog's code button: each tick rewrites the label with the
 * seconds left, and finishing hands the button back through resetAuthCodeButton.
 */
package cn.calvito.lskj.dialog;

import android.os.CountDownTimer;

import com.deng.zndj.R;

class AuthCodeTimer extends CountDownTimer {
    final BindEmailDialog dialog;

    AuthCodeTimer(BindEmailDialog dialog, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.dialog = dialog;
    }

    @Override
    public void onFinish() {
        dialog.resetAuthCodeButton();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59500 ms left shows 59.
        dialog.getAuthCodeButton.setText(dialog.getContext().getString(R.string.app_device_list_again_get) + millisUntilFinished / 1000 + ")");
    }
}
