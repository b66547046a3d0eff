/*
 * Filters the close-system-dialogs broadcast by its reason extra and forwards only Home and
 * recent-apps presses to FloatBallService as a start command.
 */
package cn.calvito.voice.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.calvito.voice.FloatBallService;

/**
 * Closes the voice dialogs when the Home key (or the recent-apps key) closes the system dialogs:
 * FloatBallService handles the "exit_dialog" extra.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        String reason = intent.getStringExtra("reason");
        // Any other reason is ignored; a null reason simply fails both checks, because equals is
        // called on the constants.
        if ("homekey".equals(reason) || "recentapps".equals(reason)) {
            Intent exit = new Intent(context, FloatBallService.class);
            exit.putExtra("exit_dialog", true);
            context.startService(exit);
        }
    }
}
