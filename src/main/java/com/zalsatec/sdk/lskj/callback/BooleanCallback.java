/*
 * Callback interface that reports a single boolean result through onResult.
 */
package com.zalsatec.sdk.lskj.callback;

public interface BooleanCallback {
    void onResult(boolean success);
}
