/*
 * Handles the server's reply to an email bind request: an error or an unsuccessful reply toasts
 * its message, while success toasts a confirmation, closes the dialog and passes the bound address
 * to the dialog's result callback when one is set.
 */
package cn.calvito.lskj.dialog;

import cn.calvito.le_android_sdk.NET.http.callback.JsonCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.protocol.Logger2;

import com.deng.zndj.R;
import com.quanofen.domain.ResponseMessage;

import com.calvito.lskj_base.helper.ToastUtil;

class BindEmailCallback extends JsonCallback<ResponseMessage> {
    final BindEmailDialog dialog;

    BindEmailCallback(BindEmailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onError(AppException e) {
        ToastUtil.showText(e.getMessage());
    }

    @Override
    public void onSuccess(ResponseMessage data) {
        Logger2.error("BindEmail:" + data);
        if (data.isSuccess()) {
            ToastUtil.showText(dialog.getContext().getString(R.string.app_bind_email_success));
            // dismiss also cancels any running code countdown.
            dialog.dismiss();
            if(dialog.bindCallback!=null){
                // email is the address captured when the code was requested, not re-read from the
                // input now.
                dialog.bindCallback.onResult(dialog.email);
            }
        } else {
            ToastUtil.showText(data.getErrorMsg());
        }
    }
}
