/*
 * Gson TypeToken that captures ArrayList<NetDevice>, so the generic element type survives erasure
 * when device lists are parsed.
 */
package cn.calvito.le_android_sdk.LAN.thread;

import com.google.gson.reflect.TypeToken;
import com.quanofen.service.bean.NetDevice;

import java.util.ArrayList;

class DeviceListTypeToken extends TypeToken<ArrayList<NetDevice>> {
    final DeviceListParseThread owner;

    DeviceListTypeToken(DeviceListParseThread _owner) {
        owner = _owner;
    }
}
