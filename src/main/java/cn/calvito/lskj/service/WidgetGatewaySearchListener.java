/*
 * Reacts to each gateway list update during the widget reconnect. It reads the stored widget
 * gateway id and searches allList for it. On a match it sends that gateway a heartbeat. Otherwise
 * it shows a failure toast and unregisters ChangeStateService's notifyDataWatcher.
 */
package cn.calvito.lskj.service;

import cn.calvito.le_android_sdk.LAN.LanServiceManager;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.listener.GatewayListener;
import cn.calvito.tools.PrefsUtil;

import com.calvito.lskj_base.helper.ToastUtil;

import java.util.ArrayList;

/**
 * Result of the gateway search started in turnOnTarget. It looks for the gateway stored under
 * "notify_curren_widget".
 */
class WidgetGatewaySearchListener implements GatewayListener {
    final ChangeStateService service;

    WidgetGatewaySearchListener(ChangeStateService service) {
        this.service = service;
    }

    @Override
    public void onGatewaysUpdated(ArrayList<GatewayInfo> allList, ArrayList<GatewayInfo> cloudList,
                                  ArrayList<GatewayInfo> lanList) {
        // Read on every update rather than cached, so a change to the stored id applies to the
        // next list.
        String widgetGatewayId = PrefsUtil.getInstance().getString("notify_curren_widget");
        // Stays false on an empty allList, which leads straight to the failure path.
        boolean findGateway = false;
        // When the stored id is "unKown", no gateway is searched for and the search counts as
        // failed.
        if (!widgetGatewayId.equals("unKown")) {
            // Only allList is searched; cloudList and lanList are ignored. Example: stored id "g2"
            // with allList ids g1, g2, g2 sends the heartbeat to the first g2 and stops.
            for (int i = 0; i < allList.size(); i++) {
                if (allList.get(i).getId().equals(widgetGatewayId)) {
                    findGateway = true;
                    // A heartbeat is sent only to the first gateway whose id matches.
                    LanServiceManager.getInstance(SdkApplication.getInstance()).sendHeartbeat(allList.get(i));
                    break;
                }
            }
        }
        // With no match, the user is told and the reconnect listener is dropped, so the saved tap
        // is never replayed.
        if (!findGateway) {
            ToastUtil.showTextUnchecked("尝试失败，无法找到网关");
            LanServiceManager.getInstance(SdkApplication.getInstance())
                    .removeListener(this.service.notifyDataWatcher);
        }
    }
}
