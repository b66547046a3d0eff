/*
 * A callback with no arguments and no result, run by its caller.
 */
package cn.calvito.tuya.camera.callback;

public interface Callback2 {

    void call();
}
