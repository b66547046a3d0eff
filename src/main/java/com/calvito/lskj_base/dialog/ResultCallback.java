/*
 * Callback interface with one method that receives a single string result.
 */
package com.calvito.lskj_base.dialog;

public interface ResultCallback {
    void onResult(String scene);
}
