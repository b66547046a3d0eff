/*
 * Receives devices found by a mesh client, or an error code and message.
 */
package com.tuya.smart.common;

public interface MeshClientListener {


    void onDeviceFound(MeshDevice device);


    void onError(String code, String error);

}
