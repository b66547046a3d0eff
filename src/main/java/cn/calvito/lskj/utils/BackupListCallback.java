/*
 * Handles the reply to the fetch of the stored gateway backup list. It parses that list, builds
 * one string naming the devices in SdkApplication's lists, and saves it under a key made from the
 * gateway id, handing the parsed list on to DeviceNamesSavedCallback. An empty reply, an
 * unsuccessful reply or onError ends the backup silently.
 */
package cn.calvito.lskj.utils;

import android.text.TextUtils;

import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.lskj.base.GatewayInfoBackUpBean;
import cn.calvito.lskj.base.GatewayInfoBackUpRespon;

import com.google.gson.Gson;
import com.quanofen.net.ApiClient;
import com.calvito.lskj_base.helper.DeviceCommandUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

final class BackupListCallback extends StringCallback {
    final GatewayInfo gatewayInfo;

    BackupListCallback(GatewayInfo gatewayInfo) {
        this.gatewayInfo = gatewayInfo;
    }

    @Override
    public void onSuccess(String response) {
        Logger2.error("[BackUpUtils]查询备份成功1：" + response);
        if (response.length() > 0) {
            Gson gson = new Gson();
            GatewayInfoBackUpRespon responseMessage = gson.fromJson(response, GatewayInfoBackUpRespon.class);
            if (responseMessage.isSuccess()) {
                Logger2.error("[BackUpUtils]查询备份成功2：" + responseMessage.getResult());
                // A null key is taken as no stored backup, and then no names are saved at all.
                if (responseMessage.getResult().getKey() != null) {
                    String dataStr = responseMessage.getResult().getValue();
                    Logger2.error("[BackUpUtils]查询备份成功3：" + dataStr);
                    // The TypeToken subclass carries the generic list type that Gson needs in
                    // order to build GatewayInfoBackUpBean elements.
                    Type type = new BackupListType(this).getType();
                    final ArrayList<GatewayInfoBackUpBean> backupList = gson.fromJson(dataStr, type);

                    ArrayList<DeviceInfo> deviceInfos = BackUpHelper.getAllDevices();

                    StringBuilder stringBuilder = new StringBuilder();
                    // Each named device adds mac#name|, and a device named ? is left out of this
                    // part. A B2 device also adds mac@0i#title| for each channel i from 0 to 3
                    // whose title is not empty, so channel 2 titled Hall on mac AA gives
                    // AA@02#Hall|.
                    for (DeviceInfo deviceInfo : deviceInfos) {
                        if (!deviceInfo.getName().equals("?")) {
                            stringBuilder.append(deviceInfo.getMac());
                            stringBuilder.append("#");
                            stringBuilder.append(deviceInfo.getName());
                            stringBuilder.append("|");
                        }
                        if (deviceInfo.getType().equals("B2")) {
                            HashMap<Integer, String> channelMap = DeviceCommandUtil.getDeviceNameMap(deviceInfo);
                            for (int i = 0; i < 4; i++) {
                                String title = channelMap.get(i);
                                if (title != null && !TextUtils.isEmpty(title)) {
                                    stringBuilder.append(deviceInfo.getMac());
                                    stringBuilder.append("@0");
                                    stringBuilder.append(i);
                                    stringBuilder.append("#");
                                    stringBuilder.append(title);
                                    stringBuilder.append("|");
                                }
                            }
                        }
                    }

                    String groupString;
                    // Drops the trailing separator, so AA#Lamp|BB#Fan| becomes AA#Lamp|BB#Fan. An
                    // empty builder gives -1 and stays empty.
                    int last = stringBuilder.lastIndexOf("|");
                    if (last > 0) {
                        groupString = stringBuilder.deleteCharAt(last).toString();
                    } else {
                        groupString = stringBuilder.toString();
                    }

                    Logger2.error("[BackUpUtils]备份3：" + groupString);
                    // With no named devices nothing is saved, and the backup list is not updated.
                    if (groupString.equals("")) return;
                    ApiClient.addKvStorage(SdkApplication.getInstance().getToken(), "DevicesName:" + gatewayInfo.getId(), groupString, 2, new DeviceNamesSavedCallback(this, backupList));

                }
            }
        }
    }

    @Override
    public void onError(AppException e) {
    }
}
