/*
 * Callback that receives a whole list of parsed DeviceInfo2 entries at once.
 */
package com.actions.ibluz.packet;

import java.util.List;

public interface DeviceInfoListListener {
    void onDeviceInfoList(List<DeviceInfo2> devices);
}
