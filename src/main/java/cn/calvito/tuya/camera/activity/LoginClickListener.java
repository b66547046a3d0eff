/*
 * Click handler that passes every tap on its view to the activity's showLoginDialog, using the
 * activity given at construction.
 */
package cn.calvito.tuya.camera.activity;

import android.view.View;

class LoginClickListener
        implements View.OnClickListener {
    final TuyaCameraListActivity activity;

    LoginClickListener(TuyaCameraListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The login button always opens the dialog, whether or not a home id is stored.
        this.activity.showLoginDialog();
    }
}
