/*
 * A delayed check: if the owner still has no A2DP connection when it runs, the owner handles the
 * timeout.
 */
package com.actions.ibluz.bluetooth;

import android.util.Log;

class A2dpTimeoutTask implements Runnable{
	
	final DeviceA2dpBase owner;
	
	A2dpTimeoutTask(DeviceA2dpBase owner){
		this.owner = owner;
	}
	
	@Override
	public void run() {
		if (!owner.isA2dpConnected()){
			Log.i("BluzDeviceA2dpBase", "a2dp callback timeout");
			owner.handleA2dpTimeout();
		}
	}

}
