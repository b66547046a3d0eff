/*
 * Fetches the gateway list for the current token from the cloud API and rebuilds the local key
 * store from it. Each entry becomes a GatewayInfo whose key and IV are saved to GatewayKeyStore,
 * the same store GatewayDiscovery searches for bound broadcasts. Infrared gateways go to
 * InfrareCenter. Others update the current gateway if it matches and are synced through
 * GatewayUtils. The Handler gets a refresh message after a search, or code 12000 when the token is
 * rejected.
 */
package cn.calvito.le_android_sdk.gateway;

import android.os.Handler;

import cn.calvito.le_android_sdk.Infrare.InfrareCenter;
import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.le_android_sdk.update.FirmwareManager;
import cn.calvito.sdk.MyAES.AESInfo;
import cn.calvito.sdk.MyAES.GatewayKey;
import cn.calvito.sdk.MyAES.GatewayKeyStore;

import com.google.gson.Gson;
import com.quanofen.domain.ResponseGatewayList;
import com.quanofen.service.api.GatewayApi;

import java.util.List;

import org.bouncycastle.util.encoders.Hex;

class GatewayListFetcher implements Runnable {
    /**
     * Receives what=0, arg1=2 after a load during a search, and 12000 on an invalid token.
     */
    Handler handler;

    public GatewayListFetcher(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // A null, empty or "unKown" token returns without any request.
        String uid = SdkApplication.getInstance().getToken();
        if (uid == null || uid.equals("") || uid.equals("unKown")) {
            return;
        }
        GatewayApi.listGateways(SdkApplication.getInstance().getToken(), new StringCallback() {
            @Override
            public void onSuccess(String result) {
                Logger2.error("获取到数据 getGateWayList 3：" + result);
                try {
                    Gson gson = new Gson();
                    ResponseGatewayList gatewayList = gson.fromJson(result, ResponseGatewayList.class);
                    // All stored keys are deleted before the loop. After a full load, the store
                    // holds keys only for listed gateways that pass the version filter.
                    if (gatewayList.isSuccess()) {
                        List<ResponseGatewayList.ResultBean> gateways = gatewayList.getResult();
                        GatewayKeyStore.getInstance(SdkApplication.getInstance()).deleteAll();
                        for (int i = 0; i < gateways.size(); i++) {
                            GatewayInfo gatewayInfo = new GatewayInfo();
                            ResponseGatewayList.ResultBean gatewayBean = gateways.get(i);
                            gatewayInfo.setId(gatewayBean.getId());
                            gatewayInfo.setVer(gatewayBean.getVersion());
                            gatewayInfo.setTitle(gatewayBean.getName());
                            boolean isPassed = false;
                            for (String disable : SdkApplication.disabledVersions) {
                                if (gatewayBean.getVersion().toUpperCase().contains(disable)) {
                                    Logger2.error("过滤掉:" + gatewayBean.getVersion());
                                    isPassed = true;
                                    break;
                                }
                            }
                            if (isPassed) {
                                continue;
                            }
                            // rightType 1 maps to flag "0" and any other value to "1". Online maps
                            // to status "1" and offline to "2".
                            gatewayInfo.setRight_flag(gatewayBean.getRightType() == 1 ? "0" : "1");
                            gatewayInfo.setIp(gatewayBean.getIp());
                            gatewayInfo.setBind(true);
                            gatewayInfo.setTCP(true);
                            gatewayInfo.setStatus(gatewayBean.getIsOnline() ? "1" : "2");
                            // The key is the raw bytes of the local key string and the IV is the
                            // hex-decoded default IV. The pair is saved under the gateway id. Mode
                            // 2 marks entries from this list, while broadcasts set 1 or 3.
                            gatewayInfo.setNewKey(gatewayBean.getLocalKey().getBytes());
                            gatewayInfo.setMac(gatewayBean.getMac().replaceAll(":", "").toUpperCase());
                            gatewayInfo.isBind = true;
                            gatewayInfo.setHasPower(true);
                            gatewayInfo.setNewIv(Hex.decode(AESInfo.getInstance().defaultIv));
                            GatewayKey key = new GatewayKey(gatewayInfo.getId(), gatewayInfo.getNewKey(), gatewayInfo.getNewIv());
                            GatewayKeyStore.getInstance(SdkApplication.getInstance()).saveKey(key);
                            gatewayInfo.setMode(2);
                            FirmwareManager.getInstance().requestUpdate(gatewayInfo);
                            if (gatewayInfo.getVer().contains("R01")) {
                                InfrareCenter.getInstance().addInfrared(gatewayInfo, true);
                            } else {
                                // A matching current gateway is updated in place rather than
                                // replaced.
                                if (SdkApplication.getInstance().currentGateway != null && SdkApplication.getInstance().currentGateway.getId().equals(gatewayInfo.getId())) {
                                    SdkApplication.getInstance().currentGateway.setNewKey(gatewayInfo.getNewKey());
                                    SdkApplication.getInstance().currentGateway.setNewIv(gatewayInfo.getNewIv());
                                    SdkApplication.getInstance().currentGateway.setRight_flag(gatewayInfo.getRight_flag());
                                    SdkApplication.getInstance().currentGateway.setHasPower(true);
                                    SdkApplication.getInstance().currentGateway.isBind = true;
                                    SdkApplication.getInstance().currentGateway.setTCP(true);
                                }
                                GatewayUtils.syncGateway(gatewayInfo);
                            }
                        }
                        // The imported GatewayApi is the cloud client, so this package's class
                        // needs its full name. The handler is notified only during a search, the
                        // reverse of GatewayDiscovery.
                        if (cn.calvito.le_android_sdk.gateway.GatewayApi.getInstance().searching) {
                            if (handler != null) {
                                GatewayUtils.sendMessage(handler, 0, 2);
                            }
                        }
                    } else {
                        // Other error codes are ignored. Parse and runtime errors are only
                        // printed, and network errors in onError are only logged.
                        if (gatewayList.getErrorCode().contains("USER_TOKEN_INVALID")) {
                            handler.sendEmptyMessage(12000);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(AppException e) {
                Logger2.error("获取到数据 getGateWayList 4：" + e.getMessage());
            }
        });
    }
}
