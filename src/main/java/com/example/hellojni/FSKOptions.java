/*
 * Encodes text as UTF-8, or returns null if that encoding is unsupported. The play time comes from
 * the byte length of SSID plus password, which is passed as a short together with the constant 2
 * to GetWave.getPlayTime.
 */
package com.example.hellojni;

import java.io.UnsupportedEncodingException;

public class FSKOptions {

	public static byte[] getFinalByteArray(String strPassWord){
		byte [] d = null;//临时字符数组，存放正式的内容
		try {
			d = strPassWord.getBytes("utf8");//用utf8格式编码
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		return d;
	}
	
	/**
	 * 获取播放时长
	 * @param strSSID
	 * @param strPassWord
	 * @return 播放时长
	 */
	public static int getPlayTime(String strSSID,String strPassWord){
		
		int waveTime = 0x00;
		byte [] d= getFinalByteArray(strSSID + strPassWord);
        short tt = 2;
        waveTime = GetWave.getPlayTime((short)d.length,tt);//播放时长
		
		return waveTime;
	}

}
