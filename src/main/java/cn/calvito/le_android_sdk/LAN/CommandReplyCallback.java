/*
 * Handles the HTTP reply to a device control request. It logs the raw reply, parses it with Gson
 * into ResponseMessage and, if isSuccess is true, replays the stored plain command through the
 * CommandDispatcher singleton.
 */
package cn.calvito.le_android_sdk.LAN;

import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.protocol.CommandDispatcher;
import cn.calvito.le_android_sdk.protocol.Logger2;

import com.google.gson.Gson;
import com.quanofen.domain.ResponseMessage;

/**
 * Keeps the plain command so that only a successful reply passes it to the dispatcher; errors and
 * failed replies are just logged.
 */
class CommandReplyCallback extends StringCallback {
    /**
     * This unencrypted command text is what the dispatcher receives. Nothing from the reply is
     * forwarded.
     */
    final String command;
    final LanCommandSender outer;

    CommandReplyCallback(LanCommandSender lanCommandSender, String command) {
        this.outer = lanCommandSender;
        this.command = command;
    }

    @Override
    public void onError(AppException e) {
        // Shares the "controlDevice" log tag with the other command callbacks; suffix 2 marks a
        // failed request and 1 a received reply.
        Logger2.error("controlDevice 2:" + e.getMessage());
    }

    @Override
    public void onSuccess(String response) {
        Logger2.error("controlDevice 1:" + response);
        // A new Gson is made per reply. A reply that is not valid JSON makes fromJson throw here,
        // before anything is dispatched.
        ResponseMessage responseMessage = new Gson().fromJson(response, ResponseMessage.class);
        if (responseMessage.isSuccess()) {
            Logger2.error("controlDevice 1-1:" + responseMessage.toString());
            CommandDispatcher.getInstance().handleCommand(this.command);
        }
    }
}
