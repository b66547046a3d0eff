/* Stand-in for the popup-dialog library (not served): holds the content view. */
package com.popup.dialog;

import android.view.View;

public class ContentViewHolder {
    final View view;

    public ContentViewHolder(View view) {
        this.view = view;
    }
}
