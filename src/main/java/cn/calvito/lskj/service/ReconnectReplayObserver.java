/*
 * Second half of the widget reconnect, sharing ChangeStateService's static isReConnection flag and
 * the stored widget gateway id with WidgetGatewaySearchListener. On action 995 it may restart the
 * service with its saved notifyIntent, then always unregisters the service's notifyDataWatcher.
 */
package cn.calvito.lskj.service;

import cn.calvito.le_android_sdk.LAN.LanServiceManager;
import cn.calvito.le_android_sdk.LAN.observer.ObserverAdapter;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.tools.PrefsUtil;

/**
 * Waits for the reconnect started in turnOnTarget, then replays the saved tap.
 */
class ReconnectReplayObserver extends ObserverAdapter {
    /**
     * Supplies the saved intent, the watcher to remove and the Context that restarts the service.
     */
    final ChangeStateService service;

    ReconnectReplayObserver(ChangeStateService service) {
        this.service = service;
    }

    @Override
    public void handleUpdate(Object model, int action) {
        // Every other action is ignored, so removal waits until a 995 update arrives.
        switch (action) {
            case 995:
                // The saved intent is resent only if the current gateway id equals the stored
                // "notify_curren_widget" id. The flag is cleared first, so the tap is replayed at
                // most once.
                String widgetGatewayId = PrefsUtil.getInstance().getString("notify_curren_widget");
                if (SdkApplication.getInstance().currentGateway != null
                        && SdkApplication.getInstance().currentGateway.getId().equals(widgetGatewayId)) {
                    if (ChangeStateService.isReConnection) {
                        ChangeStateService.isReConnection = false;
                        // With no saved intent, nothing is started even though the flag was
                        // cleared, so the replay chance is spent.
                        if (service.notifyIntent != null)
                            service.startService(service.notifyIntent);
                    }
                }

                // Removal happens on any 995 update, whether or not the gateway matched.
                LanServiceManager.getInstance(SdkApplication.getInstance())
                        .removeListener(this.service.notifyDataWatcher);
                break;
        }
    }
}
