/*
 * Helpers shared by the discovery code. runTask starts GatewayListFetcher or HttpSyncTask on the
 * given pool, depending on SdkApplication.useIoteApi. sendMessage posts what and arg1 to a
 * handler. syncGateway merges one gateway reported by the server into SdkApplication's local and
 * remote lists and marks it bound.
 */
package cn.calvito.le_android_sdk.gateway;

import android.os.Handler;
import android.os.Message;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.sdk.MyAES.GatewayKey;
import cn.calvito.sdk.MyAES.GatewayKeyStore;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public class GatewayUtils {

    public static void runTask(ExecutorService executorService, Handler handler) {
        executorService.execute(SdkApplication.useIoteApi ? new GatewayListFetcher(handler) : new HttpSyncTask(handler));
    }

    /**
     * Does not check the handler for null; HttpSyncTask checks before calling.
     */
    static void sendMessage(Handler handler, int what, int arg1) {
        Message msg = handler.obtainMessage();
        msg.what = what;  // 将Message的what字段设置为what，用于接收器的标记
        msg.arg1 = arg1; // 将Message的arg1字段，该方法多用于接收类型为int
        handler.sendMessage(msg);   // 将组装好的消息发送出去

    }

    /**
     * Lookups use indexOf, so matching follows GatewayInfo.equals. A gateway present in the remote
     * list is copied into the local list as bound in mode 3, replacing any equal local entry, and
     * removed from the remote list.
     */
    static void syncGateway(GatewayInfo gatewayInfo) {
        ArrayList<GatewayInfo> unbound = SdkApplication.instance.getRemoteGateways();
        int unboundIndex = unbound.indexOf(gatewayInfo);
        if (unboundIndex != -1) {
            GatewayInfo gatewayInfo1 = unbound.get(unboundIndex);
            gatewayInfo1.isBind = true;
            gatewayInfo1.setTCP(gatewayInfo.isTCP());
            gatewayInfo1.setStatus(gatewayInfo.getStatus());
            gatewayInfo1.setRight_flag(gatewayInfo.getRight_flag());
            // With IoteApi the key and IV come with the server record. Otherwise they are looked
            // up in the key store by the id from index 8 onward, and left unchanged when no key is
            // stored.
            if (SdkApplication.useIoteApi) {
                gatewayInfo1.setNewKey(gatewayInfo.getNewKey());
                gatewayInfo1.setNewIv(gatewayInfo.getNewIv());
            } else {
                GatewayKey gatewayKey = GatewayKeyStore.getInstance(SdkApplication.getInstance()).getKey(gatewayInfo.getId().substring(8));
                if (gatewayKey != null) {
                    gatewayInfo1.setNewKey(gatewayKey.getKey());
                    gatewayInfo1.setNewIv(gatewayKey.getIv());
                }
            }
            gatewayInfo1.setMode(3);
            int boundId = SdkApplication.instance.getLocalGateways().indexOf(gatewayInfo1);
            if (boundId != -1) {
                SdkApplication.instance.getLocalGateways().set(boundId, gatewayInfo1); //已经存在则覆盖
            } else {
                SdkApplication.instance.getLocalGateways().add(gatewayInfo1); //不存在则添加
            }
            unbound.remove(unboundIndex);
        } else {
            // Not in the remote list: an equal local entry is updated in place, keeping mode 2 if
            // it had it and otherwise taking mode 3; an unknown gateway is added with mode 2.
            if (SdkApplication.instance.getRemoteGateways().size() == 0) {
                gatewayInfo.setMode(2);
            }
            int boundId = SdkApplication.instance.getLocalGateways().indexOf(gatewayInfo);
            if (boundId != -1) {
                GatewayInfo old = SdkApplication.instance.getLocalGateways().get(boundId);
                if (old.getMode() != 2) {
                    old.setMode(3);
                }
                old.setRight_flag(gatewayInfo.getRight_flag());
                old.setStatus(gatewayInfo.getStatus());
                old.isBind = true;
            } else {
                gatewayInfo.setMode(2);
                SdkApplication.instance.getLocalGateways().add(gatewayInfo);
            }
        }
    }
}
