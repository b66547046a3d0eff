/*
 * Removes the camera at a stored adapter position once the user confirms. It chooses between the
 * share API and device deletion, and hands the result to a callback that reloads the list.
 */
package cn.calvito.tuya.camera.activity;

import android.content.DialogInterface;

import com.tuya.smart.home.sdk.TuyaHomeSdk;

class RemoveCameraConfirmListener
        implements DialogInterface.OnClickListener {
    final CameraItemLongClickListener listener;
    /**
     * Adapter index captured when the dialog was built; the device is looked up from the adapter
     * again at click time, so the index must still point at the same item then.
     */
    final int position;

    RemoveCameraConfirmListener(CameraItemLongClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // shared devices are removed from the received shares, own devices are deleted
        if (TuyaHomeSdk.getDataInstance().getDeviceBean(this.listener.activity.deviceAdapter.getDevice(this.position).devId).isShare) {
            // isShare is read from the SDK's device data, not from the adapter's bean.
            TuyaHomeSdk.getDeviceShareInstance().removeReceivedDevShare(this.listener.activity.deviceAdapter.getDevice(this.position).devId, new RemoveSharedCameraCallback(this));
            return;
        }
        TuyaHomeSdk.newDeviceInstance(this.listener.activity.deviceAdapter.getDevice(this.position).devId).removeDevice(new RemoveOwnCameraCallback(this));
    }
}
