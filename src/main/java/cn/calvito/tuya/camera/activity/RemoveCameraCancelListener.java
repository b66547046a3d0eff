/*
 * Button handler for the remove-camera prompt that CameraItemLongClickListener shows; it pairs
 * with RemoveCameraConfirmListener, which does the actual removal.
 */
package cn.calvito.tuya.camera.activity;

import android.content.DialogInterface;

class RemoveCameraCancelListener
        implements DialogInterface.OnClickListener {
    final CameraItemLongClickListener listener;

    RemoveCameraCancelListener(CameraItemLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancel only closes the dialog and leaves the device list untouched.
        dialog.dismiss();
    }
}
