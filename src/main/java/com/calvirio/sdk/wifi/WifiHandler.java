/*
 * Decodes binary frames from the device and runs the learning timeout as messages on this handler.
 * LEARN_START marks learning as started and begins a LEARNNING poll every 10 ms, which reports
 * failure once learningTime has passed. While learning is on, didReceiveData sorts each frame,
 * builds the learned code string, reports it to the controller's LearnCodeListener and clears
 * isStarted on success or failure. Trunk frames and save acknowledgements are handled whether or
 * not learning is on.
 */
package com.calvirio.sdk.wifi;

import android.os.Handler;
import android.os.Message;

import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.calvirio.sdk.model.DeviceDataStatus;
import com.calvirio.sdk.utils.Logger;
import com.calvirio.sdk.utils.Utility;

class WifiHandler extends Handler {
    final DeviceController controller;
    /**
     * Timeout in milliseconds, compared with startLearningTime on each LEARNNING poll.
     */
    private int learningTime = 10000;
    private long startLearningTime = 0;
    /**
     * True from LEARN_START until a frame or the timeout ends learning; learn results are reported
     * only while it is set.
     */
    boolean isStarted = false;

    WifiHandler(DeviceController controller) {
        this.controller = controller;
    }

    public void didReceiveData(byte[] btAry) {
        DeviceDataStatus status = DeviceDataStatus.DATA_SEND_OK;
        String callDataStr = "";
        if (isStarted) {
            if (btAry.length > 10 && btAry[0] == 0x59 && btAry[1] == 0x4b && btAry[2] == 0x14) {
                // The code keeps two leading bytes, 0x01 and btAry[3], followed by btAry[5] up to
                // the second-to-last byte. For example, a 12-byte frame gives dataLen 8 and copies
                // btAry[5..10] into data[2..7], dropping btAry[4] and the last byte.
                int dataLen = btAry.length - 4;
                int valueLen = dataLen - 2;
                byte[] data = new byte[dataLen];
                System.arraycopy(btAry, 5, data, 2, valueLen);
                data[0] = (byte) 0x01;

                data[1] = btAry[3];
                String origin = Utility.bytesToHexString(data);
                Logger.logErrorIfDebug(DeviceController.TAG, "origin: " + origin);

                // The hex string is encrypted and given the "02" head that saveCodeInDevice checks
                // for.
                callDataStr = "02" + controller.crypt.aesEncrypt(origin);
                Logger.logErrorIfDebug(DeviceController.TAG, "aes: " + callDataStr);
                status = DeviceDataStatus.DATA_LEARNING_SUCCESS;

                // Cancelling the poll here keeps the timeout from firing after a success.
                removeMessages(Status.LEARNNING);
                isStarted = false;
            } else if (btAry.length > 2 && btAry[0] == 0x59 && btAry[1] == 0x4b && (btAry[2] == 0x18 || btAry[2] == 0x19)) {
                // A 0x18 or 0x19 frame counts as learned only if it is longer than 10 bytes and
                // has 0x26 0x02 at indexes 3 and 4; any other such frame ends learning as failed.
                if (btAry.length > 10 && btAry[3] == 0x26 && btAry[4] == 0x02) {
                    int dataLen = btAry.length - 4;
                    int valueLen = dataLen - 2;
                    byte[] data = new byte[dataLen];

                    System.arraycopy(btAry, 5, data, 2, valueLen);
                    // Sliced like the infrared case but headed by the command byte and 0x26, and
                    // passed on as plain hex without encryption.
                    data[0] = btAry[2];
                    data[1] = 0x26;

                    if (btAry[2] == 0x18) {
                        status = DeviceDataStatus.DATA_LEARNING_SUCCESS_315;
                    } else {
                        status = DeviceDataStatus.DATA_LEARNING_SUCCESS_433;
                    }
                    callDataStr = CryptUtils.bytesToHexString(data);
                    Logger.d(DeviceController.TAG, "dataStr:" + callDataStr);
                    isStarted = false;
                    removeMessages(Status.LEARNNING);
                } else {
                    status = DeviceDataStatus.DATA_LEARNING_FAILED;

                    removeMessages(Status.LEARNNING);
                    isStarted = false;
                }

            } else if (btAry.length > 3 && btAry[0] == 0x59 && btAry[1] == 0x4b && btAry[2] == 0x15) {
                // a 0x15 frame keeps learning running and leaves the status unchanged
            } else {
                status = DeviceDataStatus.DATA_LEARNING_FAILED;
                removeMessages(Status.LEARNNING);
                isStarted = false;
            }
            // When no code was built, for example on a failure or a 0x15 frame, the raw bytes read
            // as text are passed on.
            if (Utility.isEmpty(callDataStr)) {
                callDataStr = new String(btAry);
            }
            if (callDataStr != null && callDataStr.contains("")) {
                controller.ASK_SUCCESSED = true;
            }
            Logger.logErrorIfDebug(DeviceController.TAG, "didReceiveData callDataStr:" + callDataStr);
            if (controller.learnCodeListener != null) {
                controller.learnCodeListener.didReceiveData(status, callDataStr);
            } else {
                Logger.d(DeviceController.TAG, "");
            }
        }
        Logger.logErrorIfDebug("DDDDDD", "origin: " + Utility.bytesToHexString(btAry));
        // Command 31 frames go to the trunk listener without their first three bytes; if learning
        // is on, the branch above has already ended it as failed.
        if (btAry.length > 2 && btAry[0] == 0x59 && btAry[1] == 0x4b && btAry[2] == 31) {
            byte[] data = new byte[btAry.length - 3];
            System.arraycopy(btAry, 3, data, 0, btAry.length - 3);
            if (controller.onTrunkReceiveListener != null) {
                controller.onTrunkReceiveListener.onTrunkReceive(data);
            }
        }
        // A four-byte frame with command 39, the 0x27 that saveCodeInDevice sends, is reported as
        // DATA_SAVE_SUCCESS; bytes 0 and 1 are not checked.
        if (btAry.length == 4 && btAry[2] == 39) {
            if (controller.learnCodeListener != null) {
                controller.learnCodeListener.didReceiveData(DeviceDataStatus.DATA_SAVE_SUCCESS, "");
            }
        }
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // The first LEARN_START records the start time and begins polling after 10 ms, and
            // later ones only log until isStarted is cleared.
            case Status.LEARN_START:
                Logger.e(DeviceController.TAG, "正在发送设备的红外数据");
                if (!isStarted) {
                    startLearningTime = System.currentTimeMillis();
                    isStarted = true;
                    sendEmptyMessageDelayed(Status.LEARNNING, 10);
                }
                break;

            case Status.LEARNNING:
                // Without a device the poll stops and reports nothing. Otherwise, once more than
                // learningTime has passed, it reports DATA_LEARNING_FAILED with an empty string
                // and clears isStarted.
                if (!Utility.isEmpty(controller.mDevice)) {
                    long currentTime = System.currentTimeMillis();
                    if ((currentTime - startLearningTime) > learningTime) {
                        isStarted = false;
                        if (controller.learnCodeListener != null) {
                            controller.learnCodeListener.didReceiveData(DeviceDataStatus.DATA_LEARNING_FAILED, new String(new byte[]{}));

                        } else {
                            Logger.d(DeviceController.TAG, "");
                        }
                        removeMessages(Status.LEARNNING);
                        break;
                    }
                } else {
                    break;
                }

                // Polling repeats every 10 ms until didReceiveData or the timeout clears
                // isStarted.
                if (isStarted) {
                    sendEmptyMessageDelayed(Status.LEARNNING, 10);
                }
                break;
            case Status.LEARN_STOP:
                Logger.e(DeviceController.TAG, "");
                removeMessages(Status.LEARNNING);
                break;
            case Status.LISNTER_TIMER:

                // The device is reported offline only if ASK_SUCCESSED is false at the moment this
                // message is handled.
                if (!controller.ASK_SUCCESSED) {
                    controller.setConnStatus(0);
                    controller.iDeviceControllerListener.didUpdateNetStatus(controller.mDevice, GizWifiDeviceNetStatus.GizDeviceOffline);
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }

    }


}
