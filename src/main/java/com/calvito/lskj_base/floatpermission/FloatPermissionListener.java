/*
 * Receives the failure report when a settings screen cannot be opened.
 */
package com.calvito.lskj_base.floatpermission;

public interface FloatPermissionListener {

    void onFailed();

}
