/*
 * Posted one second after code 1 and run on the activity handler's thread. For every device with
 * status 05 or 06 whose 32-character control string lacks 01 at indices 18 and 19, it sends a raw
 * LAN command carrying 01 in that slot. It waits 100 ms after each send.
 */
package cn.calvito.lskj.activity.home;

import android.os.SystemClock;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.CommandUtils;

class RefreshDevicesTask implements Runnable {
        final HomeActivityObserver outer;

        RefreshDevicesTask(HomeActivityObserver outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            for (int i = 0; i < SdkApplication.getInstance().allDevices.size(); i++) {
                DeviceInfo info = SdkApplication.getInstance().allDevices.get(i);
                if (info.getStatus().equals("05") || info.getStatus().equals("06")) {
                    if (info.getControlStr32() != null && info.getControlStr32().length() == 32) {
                        // substring(18, 20) takes the characters at indices 18 and 19; a null
                        // control string or one of another length was skipped just above.
                        String brightnesss = info.getControlStr32().substring(18, 20);
                        if (!brightnesss.equals("01")) {

                            // If repeatX(n) yields n characters, a two-character status plus 16
                            // fillers puts 01 at index 18, the slot read above, and 12 more make
                            // 32.
                            LanCommandSender.getInstance().buildRawCommand(info,
                                    info.getStatus()
                                            + CommandUtils.repeatX(16)
                                            + "01" + CommandUtils.repeatX(12));
                            // The sleep blocks the running thread for 100 ms per command sent, so
                            // n matching devices take at least n times 100 ms.
                            SystemClock.sleep(100L);
                        }
                    }
                }
            }
        }
    }
