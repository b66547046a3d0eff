/*
 * Runs off the UI thread and, in mode 1, requests the device types for the activity's device MAC,
 * handing the reply to DeviceTypeListener. Other modes do nothing.
 */
package com.zalsatec.sdk.lskj.act;

class DeviceTypeThread extends Thread{
	@SuppressWarnings("unused")
	String label = "";
	private int mode;
	
	final YKAddTypeActivity activity;
	
	public DeviceTypeThread(YKAddTypeActivity act,int m){
		activity = act;
		mode = m;
	}
	
	@Override
	public void run() {
		switch(mode){
		case 1: //更新设备类型
			activity.irInterface.getDeviceType(
			        activity.device.getMacAddress(),
			        new DeviceTypeListener(this)
            );

			break;
		}
	}
	
}
