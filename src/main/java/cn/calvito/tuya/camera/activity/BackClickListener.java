/*
 * Back-arrow handler of the camera list; it holds the activity only to finish it.
 */
package cn.calvito.tuya.camera.activity;

import android.view.View;

class BackClickListener
        implements View.OnClickListener {
    final TuyaCameraListActivity activity;

    BackClickListener(TuyaCameraListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The back arrow only closes this screen and reloads nothing.
        this.activity.finish();
    }
}
