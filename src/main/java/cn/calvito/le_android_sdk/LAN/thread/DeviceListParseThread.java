/*
 * Parses a device-list JSON response on its own thread instead of the HTTP callback. The envelope
 * is read as a ResponseMessage. On success, its result is re-parsed as NetDevice objects, and each
 * one is flattened into a dash-separated string that DeviceInfoParser turns into a DeviceInfo. The
 * whole list is then prepared and dispatched. A USER_TOKEN_INVALID error instead sends message
 * 12000 to the heartbeat thread's UI handler.
 */
package cn.calvito.le_android_sdk.LAN.thread;

import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.DeviceInfoParser;
import cn.calvito.le_android_sdk.protocol.Logger2;

import com.google.gson.Gson;
import com.quanofen.domain.ResponseMessage;
import com.quanofen.service.bean.NetDevice;

import java.lang.reflect.Type;
import java.util.ArrayList;

class DeviceListParseThread extends Thread {
    final DevicesStringCallback owner;
    final String json;

    DeviceListParseThread(DevicesStringCallback owner, String json) {
        this.owner = owner;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            Gson gson = new Gson();
            ResponseMessage responseMessage = gson.fromJson(json, ResponseMessage.class);
            if (responseMessage.isSuccess()) {
                Logger2.error("获取到数据 getDevicesList:" + responseMessage.getResult().toString());
                Type type = new DeviceListTypeToken(this).getType();
                // The result is turned back into a string with toString, and every space character
                // is removed before Gson reads it as a NetDevice list.
                ArrayList<NetDevice> devices = gson.fromJson(responseMessage.getResult().toString().replaceAll(" ", ""), type);
                ArrayList<DeviceInfo> deviceInfos = new ArrayList<>();
                for (NetDevice d : devices) {
                    Logger2.error(d.toString());
                    // Field order is no, mac, type, online flag, data, timer characters 0-3, timer
                    // 4-7, name, then timer 8-11. The timer must hold at least 12 characters, or
                    // substring throws and the outer catch drops the whole batch.
                    deviceInfos.add(DeviceInfoParser.parseDeviceInfo(d.getNo().toUpperCase()
                            + "-" + d.getMac().toUpperCase()
                            + "-" + d.getType().toUpperCase()
                            + "-" + d.getIsOnline()
                            + "-" + d.getData().toUpperCase()
                            + "-" + d.getTimer().substring(0, 4).toUpperCase()
                            + "-" + d.getTimer().substring(4, 8).toUpperCase()
                            + "-" + d.getName()
                            + "-" + d.getTimer().substring(8, 12).toUpperCase()));
                }
                DeviceInfoParser.dispatchDeviceInfos(DeviceInfoParser.prepareDeviceInfos(deviceInfos));
            } else if (responseMessage.getErrorCode().contains("USER_TOKEN_INVALID")) {
                owner.owner.uiHandler.sendEmptyMessage(12000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
