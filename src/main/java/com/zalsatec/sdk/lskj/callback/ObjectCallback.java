/*
 * Callback interface that passes one untyped received value through onValueReceived.
 */
package com.zalsatec.sdk.lskj.callback;

public interface ObjectCallback {
    void onValueReceived(Object value);
}
