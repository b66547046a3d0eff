/*
 * Callback interface that reports a new name and a flag telling whether it is new.
 */
package com.zalsatec.sdk.lskj.dialog;

public interface RenameCallback {
    void onRenamed(String newName, boolean isNew);
}
