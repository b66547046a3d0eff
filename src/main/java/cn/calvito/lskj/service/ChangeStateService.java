/*
 * Handles taps from a notification widget and a scene widget, both delivered as start intents. The
 * isNotify extra sends the intent either to turnOnTarget, which finds the tapped button for the
 * current gateway and toggles it through openTarget, or to turnOnOffScene, which pairs or unpairs
 * a scene on the gateway that WidgetService returns by reflection. When no gateway is connected, a
 * notification tap is kept in notifyIntent, notifyDataWatcher is registered and a gateway search
 * starts. onDestroy removes that listener.
 */
package cn.calvito.lskj.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.calvito.le_android_sdk.LAN.GatewayCommandSender;
import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.LAN.LanServiceManager;
import cn.calvito.le_android_sdk.LAN.observer.ObserverAdapter;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.base.NotifyWidgetItemBean;
import cn.calvito.lskj.gen.NotifyWidgetItemBeanDao;
import cn.calvito.lskj.utils.ThreadHelper;
import cn.calvito.lskj.utils.WidgetUtils;
import cn.calvito.tools.PrefsUtil;

import com.calvito.lskj_base.helper.ToastUtil;

import java.util.List;

public class ChangeStateService extends Service {
    /**
     * Set only when a notification tap arrives while no gateway is connected; it holds that tap
     * for the reconnect path.
     */
    Intent notifyIntent;
    /**
     * Static, so the latest scene intent stays reachable beyond this service instance; only
     * turnOnOffScene writes it.
     */
    private static Intent widgetIntent;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Logger2.error("ChangeStateService:onStartCommand");
        // A null intent, which the system can deliver when it restarts the service, does nothing.
        if (intent != null) {
            boolean isNotify = intent.getBooleanExtra("isNotify", false);
            Logger2.error("ChangeStateService:onStartCommand:isNotify_" + isNotify);
            if (isNotify) {
                turnOnTarget(intent);
            } else {
                turnOnOffScene(intent);
            }
        }
        // Keeps Service's default restart behaviour instead of choosing a mode here.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Flips the stored on/off flag for the bean's button and sends the command for the new state.
     * A button recorded as on is set off and gets the command starting 01; one recorded as off is
     * set on and gets the one starting 02. bean.getButtonId() must be a valid index into
     * ThreadHelper.buttonStates. The flag changes before the command is sent, and
     * refreshNotifyWidget runs last so the widget shows the new flag.
     */
    private void openTarget(NotifyWidgetItemBean bean) {
        String command;
        String type = bean.getType();
        // A stored type of 00 is sent as 0; every other type passes through unchanged.
        if (type.equals("00")) {
            type = "0";
        }
        if (ThreadHelper.buttonStates[bean.getButtonId()]) {
            ThreadHelper.buttonStates[bean.getButtonId()] = false;
            command = "01XXXXXXXXXXXXXXXXXXXXXXXXXXXXXX";

        } else {
            ThreadHelper.buttonStates[bean.getButtonId()] = true;
            command = "02XXXXXXXXXXXXXXXXXXXXXXXXXXXXXX";
        }
        // Only sn and type are set on this DeviceInfo, so buildRawCommand gets nothing else about
        // the device.
        DeviceInfo info = new DeviceInfo();
        info.setSn(bean.getSn());
        info.setType(type);
        LanCommandSender.getInstance().buildRawCommand(info, command);
        ThreadHelper.refreshNotifyWidget();
    }

    /**
     * Reads the scene number from the SenceNum extra and the turnOnOff flag; a missing scene
     * number ends the method before anything is sent.
     */
    private void turnOnOffScene(Intent intent) {

        if (intent == null) return;
        Logger2.error("-------------------情景start--------------------");
        String sceneNumStr = intent.getStringExtra("SenceNum");
        Boolean turnOnOff = intent.getBooleanExtra("turnOnOff", false);
        if (sceneNumStr == null) return;
        Logger2.error("-------情景:" + sceneNumStr + "_" + turnOnOff);

        widgetIntent = intent;
        try {
            // WidgetService is looked up by name and its static getCurrenGateway is invoked with a
            // null receiver. A missing class or method, a failed invocation or a result that is
            // not a GatewayInfo all land in the outer catch, which only prints the stack trace.
            Class<?> widClass = Class.forName("cn.calvito.lskj.service.WidgetService");
            GatewayInfo gatewayInfo = (GatewayInfo) widClass.getMethod("getCurrenGateway").invoke(null);
            if (gatewayInfo != null) {
                // When turnOnOff is true the scene is unpaired, otherwise it is paired. The widget
                // is then given the opposite of the incoming flag, so true leaves the scene shown
                // as off and false as on.
                if (turnOnOff) {
                    Logger2.error("要关：" + sceneNumStr);
                    GatewayCommandSender.getInstance().sendUnpairing(gatewayInfo, sceneNumStr);

                } else {
                    Logger2.error("要开：" + sceneNumStr);
                    GatewayCommandSender.getInstance().sendPairing(gatewayInfo, sceneNumStr);

                }
                WidgetUtils.updateWidgetScene(sceneNumStr, !turnOnOff);
            } else {
                // With no gateway, the user sees an error toast. Unless the notify_widget_enable
                // preference is set, BroadcastService is also started with action_refresh, and any
                // failure to start it is dropped.
                ToastUtil.showTextUnchecked("网关数据错误，请刷新后再试一次");
                if(!PrefsUtil.getInstance().getBoolean("notify_widget_enable")){

                    try {
                        Class<?> cls = Class.forName("cn.calvito.lskj.service.BroadcastService");
                        Intent refreshIntent = new Intent(SdkApplication.getInstance(), cls);
                        refreshIntent.putExtra("action", "action_refresh");
                        SdkApplication.getInstance().startService(refreshIntent);
                    } catch (Exception e) {
                        // ignored
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Shared with ReconnectReplayObserver. It is set while a reconnect is pending so that the saved
     * tap is replayed once.
     */
    static boolean isReConnection;

    /**
     * The TargetId extra is a button id and must parse as a decimal int, because Integer.parseInt
     * is not guarded here. Taps with isHas false are only logged. With a gateway, stored widget
     * items are filtered by its id, and the first item whose button id equals the target goes to
     * openTarget; if none matches, nothing happens. For example, TargetId 3 toggles the item with
     * button id 3.
     */
    private void turnOnTarget(Intent intent) {
        if (intent == null) return;
        String targetId = intent.getStringExtra("TargetId");
        if (targetId == null) return;
        Logger2.error("你点击了：" + targetId);
        if (!intent.getBooleanExtra("isHas", false)) {
            Logger2.error("没有该条目数据，被我忽略了：" + targetId);
            return;
        }
        if (SdkApplication.getInstance().currentGateway != null) {
            List<NotifyWidgetItemBean> notifyWidgetItemBeans = MyApplication.getInstance2().getDaoSession().getNotifyWidgetItemBeanDao().queryBuilder().where(NotifyWidgetItemBeanDao.Properties.GatewayId.eq(SdkApplication.getInstance().currentGateway.getId())).list();
            for (int i = 0; i < notifyWidgetItemBeans.size(); i++) {
                if (notifyWidgetItemBeans.get(i).getButtonId() == Integer.parseInt(targetId)) {
                    openTarget(notifyWidgetItemBeans.get(i));
                    return;
                }
            }
        } else {
            // Without a gateway, the tap is saved, the watcher is registered with
            // LanServiceManager and isReConnection is set before the search is sent, so all three
            // are in place when search results arrive.
            ToastUtil.showTextUnchecked("网关已断开,正在尝试重连...");
            notifyIntent = intent;
            LanServiceManager.getInstance(SdkApplication.getInstance()).addListener(notifyDataWatcher);
            isReConnection = true;
            GatewayCommandSender.getInstance().sendDeviceCommand(new WidgetGatewaySearchListener(this), false);
        }
    }

    /**
     * Created together with the service instance, so onDestroy removes the same object that
     * turnOnTarget registered.
     */
    ObserverAdapter notifyDataWatcher = new ReconnectReplayObserver(this);

    @Override
    public void onDestroy() {
        // Unregisters the watcher so LanServiceManager keeps no reference to this stopped service.
        LanServiceManager.getInstance(SdkApplication.getInstance()).removeListener(notifyDataWatcher);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
