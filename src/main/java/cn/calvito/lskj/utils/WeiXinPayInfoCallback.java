/*
 * Handles the server's reply to a WeChat order request. A status containing success starts the
 * WeChat payment; any other status shows a retry toast.
 */
package cn.calvito.lskj.utils;

import android.os.Handler;

import cn.calvito.lskj.base.WeiXinPay;
import cn.calvito.lskj.utils.api.ResponseCallback;
import cn.calvito.lskj.utils.api.ResponseParser;

import java.io.IOException;

final class WeiXinPayInfoCallback extends ResponseCallback<WeiXinPay> {
    final Handler handler;

    WeiXinPayInfoCallback(ResponseParser<WeiXinPay> parser, Handler handler) {
        super(parser);
        this.handler = handler;
    }

    @Override
    public void onSuccess(WeiXinPay response) {
        if (response.getStatus().contains("success")) {
            // 调起微信
            PayUtils.sendWeiXinPayRequest(response);
        } else {
            ToastUtils.showText("获取失败,请再试一次");
        }
    }

    @Override
    public void onError(IOException e) {
        // Shows the exception message after the retry text when there is one, otherwise a fixed
        // coded text. It then sends what 3 to the handler, so only failures reach the handler.
        String showTip = e.getMessage() != null ? "获取失败,请再试一次" + e.getMessage() :"获取失败(0x023),请再试一次";
        ToastUtils.showText(showTip);
        handler.sendEmptyMessage(3);
    }
}
