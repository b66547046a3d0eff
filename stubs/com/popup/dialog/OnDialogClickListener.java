/* Stand-in for the popup-dialog library (not served; com.c.a is its obfuscated copy): click listener of the content's views. */
package com.popup.dialog;

import android.view.View;

public interface OnDialogClickListener {
    void onClick(PopupDialog dialog, View view);
}
