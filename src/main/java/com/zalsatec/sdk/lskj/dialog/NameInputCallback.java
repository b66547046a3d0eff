/*
 * Callback interface that receives a submitted name and a flag telling whether it is new.
 */
package com.zalsatec.sdk.lskj.dialog;

public interface NameInputCallback {
    void onNameSubmitted(String name, boolean isNew);
}
