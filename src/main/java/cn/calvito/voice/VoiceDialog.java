/*
 * Base dialog for the floating-ball voice UI: keeps the owning service and declares message hooks
 * whose bodies do nothing here, so each subclass decides which to implement.
 */
package cn.calvito.voice;

import android.app.Dialog;
import android.content.Context;

class VoiceDialog extends Dialog {
    final FloatBallService floatBallService;

    public VoiceDialog(FloatBallService floatBallService, Context context, int viewId) {
        super(context, viewId);
        this.floatBallService = floatBallService;
    }
    public void clearMessages() {
    }
    public void showUserMessage(String message) {
    }
    public void showReplyMessage(String message) {
    }
}
