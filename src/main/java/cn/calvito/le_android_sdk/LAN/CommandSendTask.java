/*
 * A Runnable that sends one encrypted command through AesCipher2.send and hands the matching plain
 * command to the CommandDispatcher if the reply allows it.
 */
package cn.calvito.le_android_sdk.LAN;

import cn.calvito.le_android_sdk.protocol.CommandDispatcher;
import cn.calvito.sdk.MyAES.AesCipher2;

class CommandSendTask implements Runnable {
    final String val$command;
    final LanCommandSender outer;
    final String val$encrptyCommand;

    /**
     * The two strings must describe the same command, because the encrypted one is sent and the
     * plain one is dispatched after the reply.
     */
    CommandSendTask(LanCommandSender lanCommandSender, String encryptedCommand, String command) {
        this.outer = lanCommandSender;
        this.val$encrptyCommand = encryptedCommand;
        this.val$command = command;
    }

    @Override
    public void run() {
        // The plain command goes to the dispatcher only when the reply contains "true" anywhere;
        // other replies drop it.
        if (AesCipher2.send(this.val$encrptyCommand).contains("true")) {
            CommandDispatcher.getInstance().handleCommand(this.val$command);
        }
    }
}
