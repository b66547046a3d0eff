// Stand-in for the vendor IR-remote SDK (a renamed copy of which is in src/main/java/com/calvirio; no registry serves it): the cloud callbacks DeviceManager forwards.
package com.calvirio.sdk.wifi;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.List;

public abstract class GizWifiCallBack {
    public void didChangeUserPasswordCd(GizWifiErrorCode result) {}
    public void discoveredrCb(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {}
    public void onTokenInvalid() {}
    public void registerUserCb(GizWifiErrorCode result, String uid, String token) {}
    public void didRequestSendPhoneSMSCodeCb(GizWifiErrorCode result) {}
    public void setDeviceOnboardingCb(GizWifiErrorCode result, String mac, String did, String productKey) {}
    public void setDeviceOnboardingCbX(GizWifiErrorCode result, GizWifiDevice device) {}
    public void didBindDeviceCd(GizWifiErrorCode result, String did) {}
    public void didUnbindDeviceCd(GizWifiErrorCode result, String did) {}
    public void userLoginCb(GizWifiErrorCode result, String uid, String token) {}
    public void didTransAnonymousUser(GizWifiErrorCode result) {}
    public void didSetSubscribeCd(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {}
}
