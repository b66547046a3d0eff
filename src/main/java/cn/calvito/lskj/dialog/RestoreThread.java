/*
 * Background worker that applies backed-up names to each device in order and reports progress to
 * the dialog's handler. Each device's name is looked up by MAC; B2 devices also have up to four
 * channel names stored locally; a changed name is set on the device and sent over the LAN, then
 * the thread pauses. It writes the dialog's finishedCount, successCount and failCount directly and
 * sends message 2 when done.
 */
package cn.calvito.lskj.dialog;

import android.text.TextUtils;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.tools.PrefsUtil;
import com.calvito.lskj_base.helper.DeviceListUtils;

import java.util.ArrayList;
import java.util.HashMap;

class RestoreThread extends Thread {
    final GatewayBackupDialog dialog;
    final ArrayList devices;
    final HashMap nameMap;

    RestoreThread(GatewayBackupDialog backUpDialog, ArrayList arrayList, HashMap hashMap) {
        this.dialog = backUpDialog;
        this.devices = arrayList;
        this.nameMap = hashMap;
    }

    @Override
    public void run() {
        try {
            for (int i = 0; i < this.devices.size(); i++) {
                DeviceInfo deviceInfo = (DeviceInfo) this.devices.get(i);
                // finishedCount is the loop index, so while handling device 3 of 5 it reads 2.
                dialog.finishedCount = i;
                String name = (String) this.nameMap.get(deviceInfo.getMac());
                if (deviceInfo.getType().equals("B2")) {
                    // B2 devices store one name per channel under "mac@0<channel>"
                    for (int channel = 0; channel < 4; channel++) {
                        // Channel 2 of MAC AA gives key AA@02; the value is saved under the device
                        // key with the channel number appended, and each saved channel adds one to
                        // successCount.
                        String channelKey = deviceInfo.getMac() + "@0" + channel;
                        String channelName = (String) this.nameMap.get(channelKey);
                        Logger2.error("tongbu---" + channelKey + "===" + name);
                        if (channelName != null && !TextUtils.isEmpty(channelName)) {
                            dialog.successCount++;
                            PrefsUtil.getInstance().putValue(DeviceListUtils.getDeviceKey(deviceInfo) + channel, (Object) channelName);
                        }
                    }
                }
                if (name != null && !name.equals("")) {
                    // A name equal to the current one counts as a fail and, through continue,
                    // sends no progress message for this device.
                    if (name.equals(deviceInfo.getName())) {
                        sleep(100L);
                        dialog.failCount++;
                        continue;
                    } else {
                        deviceInfo.setName(name);
                        LanCommandSender.getInstance().sendNameCommand(deviceInfo);
                        dialog.successCount++;
                        sleep(200L);
                    }
                }
                dialog.handler.sendEmptyMessage(1);
            }
            dialog.handler.sendEmptyMessage(2);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
