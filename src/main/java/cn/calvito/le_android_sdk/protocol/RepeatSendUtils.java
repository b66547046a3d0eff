/*
 * Resends the stored payload to the current gateway's IP, wrapped by DeviceCrypto.buildPacket,
 * once at least 210 ms have passed since lastSendTime. A successful resend clears the payload, so
 * it goes out at most once per store.
 */
package cn.calvito.le_android_sdk.protocol;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.sdk.MyAES.DeviceCrypto;

public class RepeatSendUtils {

    public static long lastSendTime;
    public static String pendingPayload = "";

    public static void retryPendingSend() {
        long elapsed = System.currentTimeMillis() - lastSendTime;
        // Within 210 ms the call only logs and returns, and the payload stays stored for a later
        // call.
        if (elapsed < 210) {
            Logger2.error("RepeatSendUtils：时间无效：" + elapsed);
            return;
        }
        // An empty payload means nothing is waiting, so the call only logs.
        if (!pendingPayload.equals("")) {
            GatewayManager.getInstance().sendRaw(DeviceCrypto.buildPacket(SdkApplication.instance.currentGateway, pendingPayload), SdkApplication.instance.currentGateway.getIp());
            pendingPayload = "";
        } else {
            Logger2.error("RepeatSendUtils：内容无效：" + pendingPayload);
        }
    }
}
