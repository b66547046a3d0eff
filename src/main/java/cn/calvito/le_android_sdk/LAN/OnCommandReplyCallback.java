/*
 * Handles the reply to the on request. It logs the raw reply, parses it with Gson and, only on a
 * successful ResponseMessage, passes a fixed command string to the CommandDispatcher. Its
 * structure matches OffCommandReplyCallback; only the dispatched string differs.
 */
package cn.calvito.le_android_sdk.LAN;

import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.protocol.CommandDispatcher;
import cn.calvito.le_android_sdk.protocol.Logger2;

import com.google.gson.Gson;
import com.quanofen.domain.ResponseMessage;

class OnCommandReplyCallback extends StringCallback {
    final LanCommandSender outer;

    OnCommandReplyCallback(LanCommandSender lanCommandSender) {
        this.outer = lanCommandSender;
    }

    @Override
    public void onError(AppException e) {
        // The failure path only logs the exception message. No command reaches the dispatcher.
        Logger2.error("controlDevice 2:" + e.getMessage());
    }

    /**
     * Only a reply parsed as successful hands "/C007/0-0-1" to the dispatcher; errors and failed
     * replies are just logged.
     */
    @Override
    public void onSuccess(String response) {
        Logger2.error("controlDevice 1:" + response);
        // A reply that is not valid JSON throws here, before the success check, so nothing is
        // dispatched.
        ResponseMessage responseMessage = new Gson().fromJson(response, ResponseMessage.class);
        if (responseMessage.isSuccess()) {
            Logger2.error("controlDevice 1-1:" + responseMessage.toString());
            CommandDispatcher.getInstance().handleCommand("/C007/0-0-1");
        }
    }
}
