/*
 * Lets the add menu report camera-permission requests and a missing token.
 */
package cn.calvito.lskj.utils;

public interface AddMenuCallback {
    /**
     * 已发起摄像头权限申请
     */
    void onRequestCameraPermission(int requestCode);

    /**
     * 当前没有 token
     */
    void onNoToken();
}
