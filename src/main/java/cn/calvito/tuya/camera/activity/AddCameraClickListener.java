/*
 * Click handler of the camera list's add button; it keeps the list activity and launches the
 * add-camera screen from that activity's base context.
 */
package cn.calvito.tuya.camera.activity;

import android.content.Intent;
import android.view.View;

class AddCameraClickListener
        implements View.OnClickListener {
    final TuyaCameraListActivity activity;

    AddCameraClickListener(TuyaCameraListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Opens the add-camera screen; the list reloads in onResume when the user comes back.
        this.activity.startActivity(new Intent(this.activity.getBaseContext(), TuyaAddCameraActivity.class));
    }
}
