/*
 * Click handler that holds a reference to its YKControlBaseActivity and closes it on any click,
 * keeping no other state.
 */
package com.zalsatec.sdk.lskj.act;

import android.view.View;

class ControlBackClickListener implements View.OnClickListener {
    final YKControlBaseActivity activity;

    ControlBackClickListener(YKControlBaseActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // The back button closes the page without any confirmation dialog.
        activity.finish();
    }
}
