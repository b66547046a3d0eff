/* Stand-in for the camera open SDK's talk listener (com.lorreno.opensdk, not served). */
package com.lorreno.opensdk.listener;

public class LCOpenSDK_TalkerListener {
    public void onTalkPlayReady() { }
    public void onTalkResult(String msg, int errorID) { }
}
