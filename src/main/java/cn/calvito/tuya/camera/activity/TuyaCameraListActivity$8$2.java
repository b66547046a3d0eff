package cn.calvito.tuya.camera.activity;

import android.content.DialogInterface;

class TuyaCameraListActivity$8$2
        implements DialogInterface.OnClickListener {
    final TuyaCameraListActivity$8 listener;

    TuyaCameraListActivity$8$2(TuyaCameraListActivity$8 listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancel only closes the dialog and leaves the device list untouched.
        dialog.dismiss();
    }
}
