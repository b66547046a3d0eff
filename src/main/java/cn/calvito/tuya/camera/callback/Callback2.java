package cn.calvito.tuya.camera.callback;

public interface SimpleCallback {

    void call();
}
