/*
 * Packs the first four pwd bytes big-endian into sendData[0] and adds type and mac. It hands the
 * array to the native GetEncryData, then writes sendData[0] back over the first four bytes of pwd.
 */
package com.example.administrator.btencryption;

public class BTEncryption {
	
	public int[] sendData = new int[4];
	
	public BTEncryption(int type,int mac, byte[] pwd){
		 sendData[0] = (pwd[0]&0xFF)<<24|(pwd[1]&0xFF)<<16|(pwd[2]&0xFF)<<8|(pwd[3]&0xFF)<<0;
		 sendData[1] = type;
		 sendData[2] = mac;
		 GetEncryData(sendData);
		 pwd[0] = (byte) ((sendData[0]>>24)&0xFF);
		 pwd[1] = (byte) ((sendData[0]>>16)&0xFF);
		 pwd[2] = (byte) ((sendData[0]>>8)&0xFF);
		 pwd[3] = (byte) ((sendData[0]>>0)&0xFF);
	}
    private native void GetEncryData(int type[]);

    static {
        System.loadLibrary("BTEncryptions");
    }
}
