/*
 * Carries the user's yes or no answer from the permission dialog to the request logic.
 */
package com.calvito.lskj_base.floatpermission;

interface PermissionResultCallback {

    void onUserChoice(boolean isOk);

}
