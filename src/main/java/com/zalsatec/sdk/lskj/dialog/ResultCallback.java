/*
 * Receives a confirmed rename: the old entry's value, the new name and a duplicate flag.
 */
package com.zalsatec.sdk.lskj.dialog;

public interface ResultCallback {
    void onResult(Object result, String newName, boolean isOriginal);
}
