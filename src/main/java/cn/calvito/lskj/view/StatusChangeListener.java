/*
 * Callback reporting which view changed and whether its status is now on.
 */
package cn.calvito.lskj.view;

import android.view.View;

public interface StatusChangeListener {
    void onStatusChanged(View view, boolean isStatusOpen);
}
