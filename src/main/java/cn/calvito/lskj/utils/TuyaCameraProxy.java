package cn.calvito.lskj.utils;

import android.app.Activity;

import java.lang.reflect.Field;

import cn.calvito.lskj.service.ReflectService;

/**
 * Reaches the Tuya camera module's floating preview (cn.calvito.tuya.camera.utils.MyTuyaCameraUtil,
 * found by ReflectService or by the same name). Does nothing while the module is absent or its preview has not
 * been opened yet.
 */
public class TuyaCameraProxy {

    private static void call(String method) {
        try {
            Class<?> clz = utilClass();
            Field field = clz.getDeclaredField("instance");
            field.setAccessible(true);
            Object util = field.get(null);
            if (util != null) {
                clz.getMethod(method).invoke(util);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The class ReflectService found, else looked up by the same name. */
    private static Class<?> utilClass() throws ClassNotFoundException {
        return ReflectService.tuyaCameraUtilClass != null ? ReflectService.tuyaCameraUtilClass
                : Class.forName("cn.calvito.tuya.camera.utils.MyTuyaCameraUtil");
    }

    public static void pauseCamera() {
        call("pauseShow");
    }

    public static void resumeCamera() {
        call("resumeShow");
    }

    /** Makes the floating preview on the given screen when none exists yet, then shows it. */
    public static void showCamera(Activity activity) {
        try {
            utilClass().getMethod("getInstance", Activity.class).invoke(null, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        call("showView");
    }
}
