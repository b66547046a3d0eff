/*
 * Looks up activity and helper classes of other modules by name when the service is started with
 * the init extra set to true, and publishes them in static fields for other code to read. Each
 * group of lookups has its own try, so an absent module leaves its fields null and its flag false
 * without stopping the other lookups.
 */
package cn.calvito.lskj.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.calvito.le_android_sdk.protocol.Logger2;

public class ReflectService extends Service {
    public static Class manageDeviceListClass;
    public static Class tuyaCameraListClass;
    /**
     * True only after manageDeviceListClass was found.
     */
    public static boolean manageDeviceListLoaded;
    /**
     * True only when both tuyaCameraListClass and tuyaCameraHelperClass were found. If the first
     * is found and the second is not, tuyaCameraListClass is set while this flag stays false.
     */
    public static boolean tuyaCameraLoaded;
    public static Class<?> tuyaCameraUtilClass;
    public static Class  tuyaCameraHelperClass;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            boolean isInit = intent.getBooleanExtra("init", false);
            if (isInit) {
                Logger2.error("开始反射----");
                try {
                    manageDeviceListClass = Class.forName("com.lorreno.demo.old.ManageDeviceListActivity");
                    manageDeviceListLoaded = true;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                try {
                    tuyaCameraListClass = Class.forName("cn.calvito.tuya.camera.activity.TuyaCameraListActivity");
                    tuyaCameraHelperClass=Class.forName("cn.calvito.tuya.camera.b.a");
                    tuyaCameraLoaded = true;
                } catch (Exception e) {

                    e.printStackTrace();
                }

                try {

                    // Has no flag of its own, so callers must check this field for null.
                    tuyaCameraUtilClass=Class.forName("cn.calvito.tuya.camera.utils.MyTuyaCameraUtil");

                } catch (Exception e) {

                    e.printStackTrace();
                }


            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
