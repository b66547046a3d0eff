/* Stand-in for the popup-dialog library (not served): called when the dialog is dismissed. */
package com.popup.dialog;

public interface OnDismissListener {
    void onDismiss(PopupDialog dialog);
}
