/*
 * Callback reporting a view together with a boolean status flag.
 */
package com.jalbebex.widget;

import android.view.View;

public interface OnStatusChangeListener {

	void onStatusChange(View v, boolean status);

}
