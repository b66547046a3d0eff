/*
 * Reports the result of a code request on a BindEmailDialog's notice line: success shows a grey
 * confirmation, while an error or an unsuccessful reply shows the reason in red, stops the
 * countdown and re-enables the code button so the user can retry.
 */
package cn.calvito.lskj.dialog;

import android.graphics.Color;
import android.view.View;

import cn.calvito.le_android_sdk.NET.http.callback.JsonCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.protocol.Logger2;

import com.deng.zndj.R;
import com.quanofen.domain.ResponseMessage;

class SendCodeCallback extends JsonCallback<ResponseMessage> {

    final BindEmailDialog dialog;

    SendCodeCallback(BindEmailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onError(AppException e) {
        dialog.authCodeNotice.setText(dialog.getContext().getString(R.string.get_code_fail) + "(" + e.getMessage() + ")");
        dialog.authCodeNotice.setTextColor(Color.RED);
        dialog.authCodeNotice.setVisibility(View.VISIBLE);
        // Cancelling before the reset keeps a later tick from overwriting the restored label.
        dialog.countDownTimer.cancel();
        dialog.resetAuthCodeButton();
    }

    @Override
    public void onSuccess(ResponseMessage data) {
        Logger2.error("sendBindEmailCode:" + data);
        if (data.isSuccess()) {
            dialog.authCodeNotice.setText(R.string.app_get_code_success);
            dialog.authCodeNotice.setTextColor(dialog.getContext().getResources().getColor(R.color.base_txt999));
            dialog.authCodeNotice.setVisibility(View.VISIBLE);
        } else {
            // The server's error text goes in brackets after the failure message, as with
            // transport errors above.
            dialog.authCodeNotice.setText(dialog.getContext().getString(R.string.get_code_fail) + "(" + data.getErrorMsg() + ")");
            dialog.authCodeNotice.setTextColor(Color.RED);
            dialog.authCodeNotice.setVisibility(View.VISIBLE);
            dialog.countDownTimer.cancel();
            dialog.resetAuthCodeButton();
        }
    }
}
