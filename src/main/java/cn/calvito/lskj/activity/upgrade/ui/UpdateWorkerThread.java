/*
 * Runs the verify-then-send step of a bundled-image upgrade off the main thread. It asks the
 * activity to verify the image for the current upgradeType and, on success, starts the matching
 * upgrader and stores it in the activity field that UpdateCheckTask and onDestroy inspect. On
 * failure it sends code 4 so the handler shows errorMessage. Code 2 is sent afterwards on either
 * outcome, including after a caught exception.
 */
package cn.calvito.lskj.activity.upgrade.ui;

import cn.calvito.lskj.activity.upgrade.firmware.EncryptedFirmwareUpdater;
import cn.calvito.lskj.activity.upgrade.firmware.UdpFileUploader;

class UpdateWorkerThread extends Thread {
    final UpdateGatewayActivity activity;

    UpdateWorkerThread(UpdateGatewayActivity activity1) {
        super();
        this.activity = activity1;
    }

    public void run() {
        try {
            // verifyFirmware catches its own exceptions and returns false, so this branch also
            // covers an unreadable or malformed image.
            if (activity.verifyFirmware(activity.upgradeType)) {
                switch (activity.upgradeType) {
                    case 2: {
                        // Type 2 comes from an M11 gateway; startUpgrade picks the updater from
                        // aesEnabled and passes version 0.
                        activity.startUpgrade(0);
                        break;
                    }
                    // Types 3 and 4 are M20 gateways: 3 sends "A" and 4 sends "B", through the
                    // encrypted updater when aesEnabled is set and the UDP uploader otherwise.
                    case 3: {
                        if (activity.aesEnabled) {
                            // Unlike startUpgradeThread, this path passes false and an empty name
                            // instead of true and newBin.
                            activity.aesM20Upgrader =
                                    new EncryptedFirmwareUpdater(activity.gatewayIp, activity.gatewayId,
                                            "M20", "A", activity.updateHandler, activity,
                                            false, "");
                            activity.aesM20Upgrader.startUpgrade();
                            break;
                        }
                        activity.m20Upgrader =
                                new UdpFileUploader(activity.gatewayIp, activity.gatewayId,
                                        "M20", "A", activity.updateHandler, activity,
                                        false, "");
                        activity.m20Upgrader.start();
                        break;
                    }
                    case 4: {
                        if (activity.aesEnabled) {
                            activity.aesM20Upgrader =
                                    new EncryptedFirmwareUpdater(activity.gatewayIp, activity.gatewayId,
                                            "M20", "B", activity.updateHandler, activity,
                                            false, "");
                            activity.aesM20Upgrader.startUpgrade();
                            break;
                        }
                        activity.m20Upgrader =
                                new UdpFileUploader(activity.gatewayIp, activity.gatewayId,
                                        "M20", "B", activity.updateHandler, activity,
                                        false, "");
                        activity.m20Upgrader.start();
                    }
                }
            } else {
                activity.updateHandler.sendEmptyMessage(4);
            }
        } catch (Exception ignored) {
            // ignored
        }
        // After a started upgrade this reaches the handler's success branch unless the check task
        // or a code 4 has already set finished.
        activity.updateHandler.sendEmptyMessage(2);
    }
}
