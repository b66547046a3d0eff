/*
 * A Runnable holding one encrypted command for AesCipher2.send. Unlike CommandSendTask it never
 * dispatches anything, whatever the reply says.
 */
package cn.calvito.le_android_sdk.LAN;

import cn.calvito.sdk.MyAES.AesCipher2;

/**
 * Sends the already encrypted command; the reply is ignored.
 */
class OffCommandSendTask implements Runnable {
    final LanCommandSender outer;
    final String encryptedCommand;

    OffCommandSendTask(LanCommandSender lanCommandSender, String encryptedCommand) {
        this.outer = lanCommandSender;
        this.encryptedCommand = encryptedCommand;
    }

    @Override
    public void run() {
        AesCipher2.send(this.encryptedCommand);
    }
}
