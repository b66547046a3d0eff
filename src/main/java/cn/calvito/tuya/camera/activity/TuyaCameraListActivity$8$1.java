package cn.calvito.tuya.camera.activity;

import android.content.DialogInterface;

import com.tuya.smart.home.sdk.TuyaHomeSdk;

class TuyaCameraListActivity$8$1
        implements DialogInterface.OnClickListener {
    final TuyaCameraListActivity$8 listener;
    final int position;

    TuyaCameraListActivity$8$1(TuyaCameraListActivity$8 listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // shared devices are removed from the received shares, own devices are deleted
        if (TuyaHomeSdk.getDataInstance().getDeviceBean(this.listener.activity.deviceAdapter.getDevice(this.position).devId).isShare) {
            // isShare is read from the SDK's device data, not from the adapter's bean.
            TuyaHomeSdk.getDeviceShareInstance().removeReceivedDevShare(this.listener.activity.deviceAdapter.getDevice(this.position).devId, new TuyaCameraListActivity$8$1$1(this));
            return;
        }
        TuyaHomeSdk.newDeviceInstance(this.listener.activity.deviceAdapter.getDevice(this.position).devId).removeDevice(new TuyaCameraListActivity$8$1$2(this));
    }
}
