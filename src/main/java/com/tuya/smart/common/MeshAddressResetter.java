/*
 * Gives a scanned device a new mesh address and sends it as a command built from the device's
 * address, vendor id, session key and MAC, then passes the outcome to a ResetCallback. The task
 * field holds the latest command so that cancel can stop it. Calling cancel before any
 * resetAddress does nothing.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.blemesh.bean.SearchDeviceBean;

public class MeshAddressResetter {
    private static final String TAG = "ResetMeshDeviceAddress";

    private CommandMessage task;
    ResetCallback callback;

    public MeshAddressResetter(ResetCallback callback) {
        this.callback = callback;
    }

    public void cancel() {
        if (task != null) {
            task.cancel();
        }
    }

    public void resetAddress(final SearchDeviceBean device, int count) {
        // This runs before the builder reads getMeshAddress, so the command uses the address just
        // set.
        device.setMeshAddress(count);
        task = new CommandBuilder()
                .setSequence(device.getMeshAddress())
                .setFlags(device.getVendorId())
                .setPayload(device.getSessionKey())
                .setKind(new CommandKind() {
                    @Override
                    public void onSuccess() {
                        LogUtil.debug(TAG, "reset mesh Address Success");
                        callback.onSuccess(device);

                    }

                    @Override
                    public void onError(String code, String error) {
                        LogUtil.debug(TAG, "reset mesh onError " + code + "  " + error);
                        // The command's own error code is dropped and replaced by the fixed code
                        // 20015. Only the message is passed on.
                        callback.onFailure(device, "20015", error);

                    }
                })
                .setLabel(device.getMacAdress())
                .build();
        task.start();


    }
}
