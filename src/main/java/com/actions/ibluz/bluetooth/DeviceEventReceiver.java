/*
 * Handles Bluetooth broadcasts for one owner. When the owner's target device becomes bonded, the
 * owner's A2DP connect starts. Every bond change is then passed on with its device. Pairing
 * requests of variants 2 and 3 from the target are confirmed by reflection, and UUID results are
 * only logged.
 */
package com.actions.ibluz.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import java.lang.reflect.Method;

class DeviceEventReceiver extends BroadcastReceiver {

	final DeviceA2dpBase owner;
	
	DeviceEventReceiver(DeviceA2dpBase owner) {
		this.owner = owner;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
			BluetoothDevice device = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// A missing extra gives Integer.MIN_VALUE, which matches no bond state, so only the
			// report below sees it.
			int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE,
					Integer.MIN_VALUE);

			Log.v("BluzDeviceA2dpBase", "Bluetooth bond state changed:" + state);

			if (state == BluetoothDevice.BOND_BONDED && device != null) {
				if (owner.targetDevice != null
						&& device.equals(owner.targetDevice)) {
					// pairing succeeded, connect a2dp
					owner.doConnectA2dp();
				}
			}

			// Set before onBondStateChanged so the owner can read the device. It is overwritten on
			// every bond broadcast, even with null.
			owner.bondedDevice = device;
			owner.onBondStateChanged(state);
		}else if(BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)){
			BluetoothDevice device = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			
			int type = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, Integer.MIN_VALUE);
			Log.i("BluzDeviceA2dpBase", "pair type:" + type);
			// Any other variant does nothing here.
			switch (type) {
			case 2:
			case 3:
			if (device == null || owner.targetDevice == null
					|| !device.equals(owner.targetDevice)) {
				break;
			}
			// confirm the pairing with the target device automatically through the hidden API
			try{
				Method m;
				m = device.getClass().getMethod("setPairingConfirmation", boolean.class);
				m.invoke(device, true);
			}catch(Exception ex){
				// If reflection fails, the error is only printed and this receiver does not answer
				// the request.
				ex.printStackTrace();
			}
			break;
			}
		}else if(BluetoothDevice.ACTION_UUID.equals(action)){
			Parcelable[] parcelUuids = intent
				.getParcelableArrayExtra(BluetoothDevice.EXTRA_UUID);
			if (parcelUuids != null)
				for(int i=0; i<parcelUuids.length; i++)
					Log.i("BluzDeviceA2dpBase", "uuid:"+parcelUuids[i].toString());

		}
	}

}
