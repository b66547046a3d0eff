/*
 * Receives a ping's parsed summary, or an error message, on the main thread.
 */
package com.tuya.smart.common;

public interface PingListener {

    void onResult(PingResult result);

    void onError(String error);
}
