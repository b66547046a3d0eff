/*
 * Polls the activity's running upgrade on a Timer thread and turns a failed or ended transfer into
 * the failure popup. Of the four transfer upgraders it looks only at the first non-null one, in
 * the order m20Upgrader, udpUpgrader, aesM20Upgrader, aesUpgrader, and compares the static status
 * field of that upgrader's class with 0xf. The TCP upgrader is checked separately through
 * isFinished. On a hit it cancels the upgrader, clears the activity field and posts the view work
 * to the main thread, since views may only be touched there.
 */
package cn.calvito.lskj.activity.upgrade.ui;

import cn.calvito.lskj.activity.upgrade.firmware.EncryptedFirmwareUpdater;
import cn.calvito.lskj.activity.upgrade.firmware.GatewayFirmwareUpdater;
import cn.calvito.lskj.activity.upgrade.firmware.LocalFirmwareUpdater;
import cn.calvito.lskj.activity.upgrade.firmware.UdpFileUploader;

import com.deng.zndj.R;

import java.util.TimerTask;

class UpdateCheckTask extends TimerTask {
    /**
     * The task reads and writes this activity's package-private upgrader fields and its finished
     * flag directly.
     */
    final UpdateGatewayActivity activity;

    UpdateCheckTask(UpdateGatewayActivity activity1) {
        super();
        activity = activity1;
    }

    public void run() {
        if (activity.m20Upgrader != null) {
            // A value of 0xf or more counts as failure; lower values leave the upgrader running
            // and this tick does nothing.
            if (UdpFileUploader.statusCode >= 0xf) {
                activity.m20Upgrader.cancel();
                // Clearing the field keeps the popup from appearing again on later ticks, and lets
                // the else-if chain reach the next non-null upgrader.
                activity.m20Upgrader = null;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // With finished set, back and the return button close the screen without
                        // the confirm popup, and the handler's success branch is skipped.
                        activity.finished = true;
                        activity.showPopup(R.layout.pop_show_upgrade_fail);
                    }
                });
            }
        } else if (activity.udpUpgrader != null) {
            if (LocalFirmwareUpdater.errorCode >= 0xf) {
                activity.udpUpgrader.cancel();
                activity.udpUpgrader = null;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        activity.finished = true;
                        activity.showPopup(R.layout.pop_show_upgrade_fail);
                    }
                });
            }
        } else if (activity.aesM20Upgrader != null) {
            if (EncryptedFirmwareUpdater.errorCode >= 0xf) {
                activity.aesM20Upgrader.cancel();
                activity.aesM20Upgrader = null;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        activity.finished = true;
                        activity.showPopup(R.layout.pop_show_upgrade_fail);
                    }
                });
            }
        } else if (activity.aesUpgrader != null) {
            if (GatewayFirmwareUpdater.errorCode >= 0xf) {
                activity.aesUpgrader.cancel();
                activity.aesUpgrader = null;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        activity.finished = true;
                        activity.showPopup(R.layout.pop_show_upgrade_fail);
                    }
                });
            }
        }
        // This check sits outside the chain, so it runs on every tick even when a transfer
        // upgrader is also set; the field is cleared before the popup is posted.
        if (activity.tcpUpgrader != null && activity.tcpUpgrader.isFinished()) {
            activity.tcpUpgrader = null;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    activity.finished = true;
                    activity.showPopup(R.layout.pop_show_upgrade_fail);
                }
            });
        }
    }
}
