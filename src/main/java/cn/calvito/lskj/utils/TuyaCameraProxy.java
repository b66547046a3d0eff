package cn.calvito.lskj.utils;

import java.lang.reflect.Field;

import cn.calvito.lskj.service.ReflectService;

/**
 * Reaches the Tuya camera module's floating preview (cn.calvito.tuya.camera.utils.MyTuyaCameraUtil,
 * found by ReflectService) by name. Does nothing while the module is absent or its preview has not
 * been opened yet.
 */
public class TuyaCameraProxy {

    private static void call(String method) {
        try {
            Class<?> clz = ReflectService.tuyaCameraUtilClass;
            if (clz == null) {
                return;
            }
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

    public static void pauseCamera() {
        call("pauseShow");
    }

    public static void resumeCamera() {
        call("resumeShow");
    }

    public static void showCamera() {
        call("showView");
    }
}
