/*
 * Runs only as a started service, since onBind returns null. Every start calls
 * WidgetUtils.checkWidget tagged with this service's name, whatever the intent holds. The static
 * getter exposes the SDK application's current gateway without needing an instance.
 */
package cn.calvito.lskj.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.lskj.utils.WidgetUtils;

/**
 * The home-screen widget's service, reached by name only (ChangeStateService, WidgetUtils,
 * HomeActivity). It gives the widget's scene buttons the app's current gateway; a start with a
 * scene change ("updata_scene", or "updateScnen" with "updateScnenStatus") refreshes the placed
 * widgets.
 */
public class WidgetService extends Service {

    public static GatewayInfo getCurrenGateway() {
        // Reads the live field on each call, so the result follows gateway switches.
        return SdkApplication.getInstance().currentGateway;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WidgetUtils.checkWidget("WidgetService");
        // Returns the Service default, START_STICKY on current API levels, so the system may
        // restart the service with a null intent after killing it.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
