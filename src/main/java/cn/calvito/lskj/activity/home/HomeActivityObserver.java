/*
 * Turns SDK gateway and device notifications into HomeActivity updates: handleUpdate takes a
 * payload and an integer code and acts only for the codes listed. It reads and rewrites shared
 * application state, chiefly currentGateway, the gateway list, lampDevices and the reconnect
 * flags, along with activity flags such as isReconnecting, isSearching and isScreenOn. Work for
 * the activity goes to its handler as empty messages, and delayed work is posted there as the
 * small Runnable classes of this package. The cases depend on each other through these flags: code
 * 995 clears isReconnecting, so a later code 2 broadcast may start a heartbeat again.
 */
package cn.calvito.lskj.activity.home;

import android.content.Intent;

import cn.calvito.le_android_sdk.LAN.GatewayCommandSender;
import cn.calvito.le_android_sdk.LAN.LanServiceManager;
import cn.calvito.le_android_sdk.LAN.observer.ObserverAdapter;
import cn.calvito.le_android_sdk.cache.GatewayCacheCenter;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.le_android_sdk.update.FirmwareManager;
import cn.calvito.le_android_sdk.update.bean.GwUpdateBean;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.security.SecurityDialogActivity;
import cn.calvito.lskj.activity.upgrade.firmware2.GatewayUpgradeManager;
import cn.calvito.lskj.utils.BindUtils;
import cn.calvito.lskj.utils.CalvitoUtils;
import cn.calvito.lskj.utils.SecurityAlarmHelper;
import cn.calvito.lskj.utils.WidgetUtils;
import cn.calvito.tools.PrefsUtil;

import com.afollestad.materialdialogs.MaterialDialog;
import com.deng.zndj.R;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.event.EventRecord;
import com.calvito.lskj_base.helper.NetworkUtil;
import com.calvito.lskj_base.helper.ToastUtil;

/**
 * Watcher for gateway and device events of HomeActivity.
 */
class HomeActivityObserver extends ObserverAdapter {

    /**
     * The activity every case reads and changes; posted tasks and dialog callbacks reach it back
     * through this observer.
     */
    final HomeActivity activity;

    HomeActivityObserver(HomeActivity activity) {
        this.activity = activity;
    }

    /**
     * The payload type depends on the code, as the casts and instanceof checks below expect: a
     * Boolean for 1, a GatewayInfo for 2, 994 and 995, a String for 887 and 888, a DeviceInfo for
     * 110 and 8000, and any object for 222, read through toString. Codes without a case do
     * nothing.
     */
    @Override
    public void handleUpdate(Object data, int code) {
        // Code 998 is the only code not logged.
        if (code != 998) {
            Logger2.error("watcher : " + code);
        }
        switch (code) {
            case 1:
                if (MyApplication.instance.currentGateway == null) {
                    break;
                }
                // A current gateway exists, so any open search dialog is closed first.
                if (activity.searchGatewayDialog != null && activity.searchGatewayDialog.isShowing()) {
                    activity.searchGatewayDialog.dismiss();
                }
                // Only a Boolean false payload sends message 102; a payload of another type fails
                // the cast and is caught, so the case carries on.
                if (MyApplication.gatewayConnected && MyApplication.instance.currentGateway != null) {
                    if (MyApplication.instance.currentGateway.getMode() != 2 && data != null) {
                        try {
                            if (!((Boolean) data)) {
                                activity.handler.sendEmptyMessage(102);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The device list is refreshed only once the fragment exists.
                if (activity.deviceFragment != null) {
                    activity.deviceFragment.onGatewayDataLoaded();
                }
                if (MyApplication.sdkInitialized) {
                    // 设备数量不足 128 时补足，用于测试大量设备的情况
                    if (MyApplication.instance.lampDevices.size() < 128) {
                        // Example: with 100 lamps, left is 28 and 28 entries are appended. Each is
                        // a clone of the first lamp if cloning works, otherwise an empty
                        // DeviceInfo, and each gets online value 1. With 128 or more lamps nothing
                        // is added.
                        int size = MyApplication.instance.lampDevices.size();
                        int left = 128 - size;
                        for (int i = 0; i < left; i++) {
                            DeviceInfo info;
                            if (size > 0) {
                                try {
                                    info = (DeviceInfo) MyApplication.instance.lampDevices.get(0).clone();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    info = new DeviceInfo();
                                }
                            } else {
                                info = new DeviceInfo();
                            }
                            info.setSn(Integer.toHexString(128 + left));
                            info.setName("null :" + i);
                            info.setOnLine(1);
                            MyApplication.instance.lampDevices.add(info);
                        }
                    }
                }
                // Message 103 goes out on every path that reaches here. One second later
                // RefreshDevicesTask walks all devices on the handler's thread.
                activity.handler.sendEmptyMessage(103);
                activity.handler.postDelayed(new RefreshDevicesTask(this), 1000L);
                return;
            case 2:
                // The cache is restored for the current Wi-Fi SSID before the binding check, so
                // this runs even while binding.
                GatewayCacheCenter.getInstance().restoreCache(MyApplication.getInstance2().getWifiSsid());
                if (BindUtils.binding) {
                    Logger2.error("正在绑定，忽略该网关的广播");
                    break;
                }

                // A visible add-gateway dialog is closed whenever a gateway broadcast arrives
                // outside binding.
                if (activity.addGatewayDialog != null) {
                    if (activity.addGatewayDialog.isShowing()) {
                        activity.addGatewayDialog.dismiss();
                    }
                }

                // In this labeled block, break gatewayCheck leaves only the block, so the toolbar
                // title below still refreshes. A plain break outside a loop leaves the whole
                // switch and skips that refresh, and a plain break inside a for loop only ends
                // that loop.
                gatewayCheck:
                if (!activity.isSearching) {
                    // 当前网关未连接，但存在可用网关，则启动心跳（连接指定的可用网关）
                    if (MyApplication.instance.currentGateway == null && !activity.isReconnecting) {
                        if (data != null && data instanceof GatewayInfo) {
                            GatewayInfo scanedDevice = (GatewayInfo) data;
                            // TCP 设备，启动心跳
                            if ((scanedDevice.isTCP() && MyApplication.instance.getAllGateways().contains(scanedDevice)) || scanedDevice.getMode() == 2) {
                                Logger2.error("startHeartbeat 1:" + scanedDevice.getTitle());
                                LanServiceManager.getInstance(activity).sendHeartbeat(scanedDevice);
                                activity.isReconnecting = true;
                                break;
                            }
                            // UDP 设备，检查更新
                            if (!scanedDevice.isTCP() && scanedDevice.getMode() != 2 && MyApplication.instance.getAllGateways().contains(scanedDevice)) {
                                GatewayUpgradeManager.getInstance().checkUpdate(scanedDevice, activity);
                                break;
                            }
                        }
                        // Fallback when the payload did not decide: only the first listed gateway
                        // that is TCP or mode 2 gets a heartbeat, and if none qualifies nothing is
                        // sent.
                        for (GatewayInfo info : MyApplication.instance.getAllGateways()) {
                            // TCP 设备，启动心跳
                            if (info.isTCP() || info.getMode() == 2) {
                                Logger2.error("startHeartbeat 2:" + info.getTitle());
                                LanServiceManager.getInstance(activity).sendHeartbeat(info);
                                activity.isReconnecting = true;
                                break;
                            }
                        }
                        break gatewayCheck;
                    }

                    // 当前存在已连接的网关
                    GatewayInfo scanedDevice2;
                    // This check also covers no current gateway while a reconnect is pending; the
                    // broadcast then does nothing more here.
                    if (MyApplication.instance.currentGateway != null) {
                        // indexOf matches by equals, so the listed entry may be a different object
                        // from currentGateway.
                        int index = MyApplication.instance.getAllGateways().indexOf(MyApplication.instance.currentGateway);
                        if (index != -1) {
                            if (MyApplication.instance.currentGateway.getMode() == 2) {
                                scanedDevice2 = MyApplication.instance.getAllGateways().get(index);
                                // If the listed entry's mode no longer equals the current mode 2,
                                // a TCP entry gets a heartbeat and a non-TCP entry an update
                                // check. Otherwise only the listed title is copied onto the
                                // current gateway.
                                if (MyApplication.instance.currentGateway.getMode() != scanedDevice2.getMode()) {
                                    // TCP 设备，启动心跳
                                    if (scanedDevice2.isTCP()) {
                                        Logger2.error("startHeartbeat 3:" + scanedDevice2.getTitle());
                                        LanServiceManager.getInstance(activity).sendHeartbeat(scanedDevice2);
                                        break gatewayCheck;
                                    } else {// UDP 设备，检查固件更新
                                        GatewayUpgradeManager.getInstance().checkUpdate(scanedDevice2, activity);
                                        break;
                                    }
                                }

                                MyApplication.instance.currentGateway.setTitle(scanedDevice2.getTitle());// 更新搜索到的网关名
                                if (activity.currentPage == 0) {
                                    activity.setToolbarTitle(MyApplication.instance.currentGateway.getTitle());
                                }
                            } else {
                                // When the current gateway is not in mode 2, a listed entry now in
                                // mode 2 gets a heartbeat. An equal title changes nothing, and a
                                // different title makes the listed object the current gateway.
                                scanedDevice2 = MyApplication.instance.getAllGateways().get(index);
                                if (scanedDevice2.getMode() == 2) {
                                    Logger2.error("startHeartbeat 4:" + scanedDevice2.getTitle());
                                    LanServiceManager.getInstance(activity).sendHeartbeat(scanedDevice2);
                                    break gatewayCheck;
                                } else if (MyApplication.instance.currentGateway.getTitle().equals(scanedDevice2.getTitle())) {// 名字相同，不更新标题
                                    break gatewayCheck;
                                } else {
                                    MyApplication.instance.currentGateway = scanedDevice2;// UDP设备名字改变，则更新网关名
                                    if (activity.currentPage == 0) {
                                        activity.setToolbarTitle(MyApplication.instance.currentGateway.getTitle());
                                    }
                                }
                            }
                        } else {
                            // The current gateway is not in the list. The first gateway that
                            // qualifies gets either a heartbeat, which sets isReconnecting, or an
                            // update check, and the loop stops.
                            for (GatewayInfo info : SdkApplication.instance.getAllGateways()) {
                                // TCP 设备，启动心跳
                                if ((info.isTCP() && MyApplication.instance.getAllGateways().contains(info)) || info.getMode() == 2) {
                                    Logger2.error("startHeartbeat 6:" + info.getTitle());
                                    LanServiceManager.getInstance(activity).sendHeartbeat(info);
                                    activity.isReconnecting = true;
                                    break;
                                }
                                // UDP 设备，检查更新
                                if (!info.isTCP() && info.getMode() != 2 && MyApplication.instance.getAllGateways().contains(info)) {
                                    GatewayUpgradeManager.getInstance().checkUpdate(info, activity);
                                    break;
                                }
                            }
                        }
                    }
                }

                // Reached unless a plain break above already left the switch; the title is set
                // only while currentPage is 0.
                if (MyApplication.getInstance().currentGateway != null && activity.currentPage == 0) {
                    activity.setToolbarTitle(MyApplication.getInstance2().currentGateway.getTitle());
                }
                break;
            case 3:
                // Devices and scenes are reloaded only when both fragments exist; if either is
                // missing, neither is reloaded.
                if (activity.deviceFragment != null && activity.sceneFragment != null) {
                    activity.deviceFragment.reloadDevices();
                    activity.sceneFragment.refreshScenes();
                }
                break;
            case 116:
                // Message 103 is sent only when at least one group or device exists.
                if (MyApplication.instance.groupList.size() > 0 || SdkApplication.getInstance().allDevices.size() > 0) {
                    activity.handler.sendEmptyMessage(103);
                }
                break;
            case 117:
                // Message 103 is sent only when at least one scene exists.
                if (MyApplication.instance.scenes.size() > 0) {
                    activity.handler.sendEmptyMessage(103);
                }
                break;
            case 883:
            case 884:
            case 885:
            case 886:
            case 889:
            case 890:
                // These six codes only send message 103.
                activity.handler.sendEmptyMessage(103);
                break;
            case 887:
                // The String payload names the scene. Code 887 marks it true in the scene adapter
                // and the widget, and 888 marks it false.
                activity.sceneFragment.adapter.setSceneState((String) data, true);
                WidgetUtils.updateWidgetScene((String) data, true);
                break;
            case 888:
                activity.sceneFragment.adapter.setSceneState((String) data, false);
                WidgetUtils.updateWidgetScene((String) data, false);
                break;
            case 993:
                break;
            case 4003:
                break;

            case 992:
                ToastUtil.showText(activity.getString(R.string.hint_gateway_time_out));
                if (activity.currentPage == 0) {
                    activity.setToolbarTitle(activity.getString(R.string.gateway_disconnect));
                }
                // Clearing currentGateway sends later code 1 events to their early break and lets
                // the next code 2 broadcast try to reconnect.
                MyApplication.getInstance().currentGateway = null;// 设置当前连接为空
                if (activity.handler != null) {
                    activity.handler.sendEmptyMessage(103);
                }
                break;
            case 799:
                ToastUtil.showText(activity.getString(R.string.gateway_offline));
                break;
            case 333:
                // isScreenOn is cleared on first use, so after it is set only one 333 sends
                // message 100. Later ones only show the receive timeout toast.
                if (activity.isScreenOn) {
                    activity.isScreenOn = false;
                    ToastUtil.showText(activity.getString(R.string.home_gateway_try_reconnect));
                    Logger2.error("100-9");
                    activity.handler.sendEmptyMessage(100);
                } else {
                    ToastUtil.showText(activity.getString(R.string.hint_rece_data_time_out));
                }
                break;
            case 331:
            case 332:
                break;
            case 996:
                // After disconnecting, a rescan is posted one second later unless binding is in
                // progress or reconnects are suspended.
                activity.disconnectGateway();
                if (activity.handler != null) {
                    if (!BindUtils.binding && !SdkApplication.getInstance().reconnectSuspended) {
                        Logger2.error("网关断开，重新搜索网关");
                        activity.handler.postDelayed(new RescanGatewayTask(this), 1000L);
                    }
                }
                break;
            case 995:
                // On a successful connection, reconnects are resumed and the cloud flag is forced
                // on.
                SdkApplication.getInstance().reconnectSuspended = false;
                if (activity.handler != null) {
                    activity.handler.sendEmptyMessage(103);
                }
                activity.isScreenOn = false;
                if (!MyApplication.cloudEnabled) {
                    MyApplication.cloudEnabled = true;
                }

                // 开启备份检查
                activity.handler.postDelayed(new BackupCheckTask(this), 3000L);

                MyApplication.wifiReconnecting = true;

                if (activity.addGatewayDialog != null && activity.addGatewayDialog.isShowing()) {
                    activity.addGatewayDialog.dismiss();
                }
                // Clearing isReconnecting lets a later code 2 broadcast start a heartbeat again if
                // the connection drops.
                activity.isReconnecting = false;
                if (activity.disconnectDialog != null && activity.disconnectDialog.isShowing()) {
                    activity.disconnectDialog.dismiss();
                }

                // currentGateway is taken from the payload only when the device fragment exists.
                // The list entry equal to the payload is preferred, so the current gateway is the
                // list's own object; otherwise the payload itself is used.
                if (activity.deviceFragment != null) {
                    activity.deviceFragment.showPage(activity.deviceFragment.getPageState().current);
                    GatewayInfo info = (GatewayInfo) data;
                    if (info != null) {
                        int index = SdkApplication.instance.getAllGateways().indexOf(info);
                        if (index != -1) {
                            MyApplication.instance.currentGateway = SdkApplication.instance.getAllGateways().get(index);
                        } else {
                            MyApplication.instance.currentGateway = info;
                        }
                    }

                    // Message 101 is sent only for a gateway not in mode 2.
                    if (MyApplication.instance.currentGateway != null && MyApplication.instance.currentGateway.getMode() != 2) {
                        activity.handler.sendEmptyMessage(101);
                    }
                    if (MyApplication.instance.currentGateway != null && activity.currentPage == 0) {
                        activity.setToolbarTitle(MyApplication.instance.currentGateway.getTitle());
                    }
                }

                // 判断当前网关，如果有更新，提示更新
                if (MyApplication.instance.currentGateway != null && MyApplication.instance.currentGateway.getMode() != 2) {
                    if (FirmwareManager.getInstance().needsUpdate(MyApplication.instance.currentGateway, true)) {
                        GwUpdateBean.ResultBean resultBean = FirmwareManager.getInstance().getUpdateInfo(MyApplication.instance.currentGateway);
                        // Any earlier tip dialog is closed first, so only the newest firmware
                        // prompt stays on screen.
                        if (activity.tipDialog != null) {
                            if (activity.tipDialog.isShowing()) {
                                activity.tipDialog.dismiss();
                            }
                        }
                        // The prompt shows the gateway title and the update text from
                        // FirmwareManager. Its update-now button goes to UpdateNowCallback and its
                        // cancel button to UpdateLaterCallback.
                        activity.tipDialog = new MaterialDialog.Builder(activity)
                                .a(MyApplication.instance.currentGateway.getTitle() + activity.getString(R.string.has_new_firmware))
                                .b(activity.getString(R.string.update_new_conent) + resultBean.getInfo())
                                .c(R.string.update_now)
                                .a(new UpdateNowCallback(this))
                                .g(R.string.base_cancel)
                                .b(new UpdateLaterCallback(this))
                                .f(0xffff0000)
                                .b(false)
                                .c(false)
                                .c();
                    }
                }
                // The widget refresh is posted two seconds later, and only when the
                // notify_widget_state preference is true.
                if (PrefsUtil.getInstance().getBoolean("notify_widget_state")) {
                    activity.handler.postDelayed(new WidgetRefreshTask(this), 2000L);
                }
                break;

            case 110:
                // Payloads that are not a DeviceInfo are ignored. Otherwise the phone vibrates for
                // 2000 ms and the security dialog opens with the device under the extra
                // securityInfo.
                if (data != null && data instanceof DeviceInfo) {
                    activity.vibrate2(2 * 1000L);
                    DeviceInfo info = (DeviceInfo) data;
                    Intent intent = new Intent(activity, SecurityDialogActivity.class);
                    intent.putExtra("securityInfo", info);
                    activity.startActivity(intent);
                }
                break;

            case 222:
                String gatewayTitle;
                // The payload is matched against gateway IPs: a match is replaced by that
                // gateway's title, null becomes an empty string, and anything else is shown as is.
                if (data == null) {
                    gatewayTitle = "";
                } else {
                    gatewayTitle = data.toString();
                }
                for (int i = 0; i < SdkApplication.instance.getAllGateways().size(); i++) {
                    if (gatewayTitle.equals(SdkApplication.instance.getAllGateways().get(i).getIp())) {
                        gatewayTitle = SdkApplication.instance.getAllGateways().get(i).getTitle();
                        break;
                    }
                }
                ToastUtil.showText(activity.getString(R.string.app_name)
                        + activity.getString(R.string.home_gatewat_connecting) + gatewayTitle);
                break;
            case 444:
                // The toast and the gatewayinfo_disconnect event fire only when NetworkUtil
                // reports network type 0.
                if (NetworkUtil.getNetworkType(activity.getBaseContext()) == 0) {
                    ToastUtil.showText(activity.getString(R.string.home_mobile_no_net));

                    EventNotifier.getInstance().notifyChanged(new EventRecord("gatewayinfo_disconnect", null));
                }
                break;
            case 1000:
                ToastUtil.showText(activity.getString(R.string.dialog_hint_disconnect));
                // Code 1000 always turns searching on, while 999 and 994 toggle it.
                activity.setSearching(true);
                break;

            case 12:
                WidgetUtils.checkWidget("HomeActivity:12");
                break;

            case 999:
                activity.setSearching(!activity.isSearching);
                break;
            case 994:
                // 网关离线：从列表中移除并提示
                activity.setSearching(!activity.isSearching);
                if (data != null) {
                    GatewayInfo info = (GatewayInfo) data;
                    try {
                        // The gateway is removed, with a toast, only if found by equals. The host
                        // is then pinged, and message 100 is sent if it answers. Exceptions are
                        // caught, so the case still completes.
                        int index = SdkApplication.instance.getAllGateways().indexOf(info);
                        if (index != -1) {
                            SdkApplication.instance.getAllGateways().remove(index);
                            ToastUtil.showText(info.getTitle() + SdkApplication.instance.getString(R.string.HomeActivity_994_gateway_offline));
                        }
                        if (CalvitoUtils.pingHost(SdkApplication.instance, info.getIp())) {
                            Logger2.error("100-10");
                            activity.handler.sendEmptyMessage(100);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Logger2.error("994---- 传值为null");
                }
                break;
            case 200:
                activity.handler.sendEmptyMessage(103);
                break;
            case 896:
                // Clearing isScreenOn means a later 333 only shows the timeout toast until the
                // flag is set again.
                activity.isScreenOn = false;
                activity.handler.sendEmptyMessage(103);
                break;
            case 8000:
                // Only DeviceInfo payloads are pushed as security records.
                if (data instanceof DeviceInfo) {
                    DeviceInfo deviceInfo = (DeviceInfo) data;
                    SecurityAlarmHelper.pushSecurityRecord(deviceInfo);
                }

                break;
            case 12000:
                // A mode 2 gateway is disconnected before the stored user name, device table and
                // login token are cleared. The EventMarker follows 1.5 seconds later through
                // EventMarkerTask.
                if (SdkApplication.getInstance().currentGateway != null) {
                    if (SdkApplication.getInstance().currentGateway.getMode() == 2) {
                        activity.disconnectGateway();
                    }
                }
                MyApplication.getInstance().setUserName("");
                MyApplication.getInstance().deviceTable = "";
                PrefsUtil.getInstance().removeKey("login_token");

                GatewayCommandSender.getInstance().sendDeviceCommand(null, true);

                activity.handler.postDelayed(new EventMarkerTask(this), 1500L);
                break;
        }
    }
}
