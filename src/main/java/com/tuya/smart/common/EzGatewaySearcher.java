/*
 * Finds unactivated EC-mode gateways during EZ configuration and reports the matching devices to
 * the presenter's listener. startConfig opens a session: it resets the id list and registers this
 * object with the gateway search manager and the hardware online-status service. onGatewaysFound
 * records qualifying gateway ids, and onGatewayFound then reports only those ids. stopConfig ends
 * the session without unregistering, and onDestroy also removes both registrations.
 */
package com.tuya.smart.common;

import android.content.Context;
import android.text.TextUtils;

import com.tuya.sdk.config.enums.GwModeEnum;
import com.tuya.smart.android.common.utils.LogUtils;
import com.tuya.smart.android.hardware.bean.HgwBean;
import com.tuya.smart.interior.enums.ActiveEnum;

import java.util.ArrayList;
import java.util.List;

public class EzGatewaySearcher extends EzConfigPresenter implements GatewaySearchCallback, LifecycleListener {
    /**
     * Every callback checks this flag first, so gwIds, which stays null until the first
     * startConfig, is never read outside a session.
     */
    private volatile boolean searching;
    private List<String> gwIds;
    private String ssid;
    private GatewayManager gatewayManager;
    private HardwareManager hardwareManager;

    public EzGatewaySearcher(Context context, String ssid) {
        super(context);
        hardwareManager = ServiceLocator.get(HardwareManager.class);
        gatewayManager = ServiceLocator.get(GatewayManager.class);
        this.ssid = ssid;
        initDependencies();
    }

    private void initDependencies() {
        HardwareConfigManager.initialize();
    }

    @Override
    public void startConfig() {
        // A second start while already searching returns early and keeps the current id list.
        if (searching) {
            return;
        }
        searching = true;
        gwIds = new ArrayList<>();
        if (gatewayManager != null) {
            gatewayManager.getSearchManager().addCallback(this);
        }
        if (hardwareManager != null) {
            hardwareManager.getHardwareService().registerTuyaHardwareOnlineStatusListener(this);
        }
    }

    @Override
    public void onGatewayFound(HgwBean hgwBean, boolean state) {
        if (!searching) {
            return;
        }
        // Only ids recorded by onGatewaysFound in this session count, so a gateway reported here
        // first is ignored.
        if (gwIds.contains(hgwBean.gwId)) {
            LogUtils.logServer("wifi_config_ez", ConfigLogUtil.buildEvent("udp_search", ssid));
            //搜索到指定的网关
            if (listener != null && TextUtils.isEmpty(hgwBean.getVersion())){
                listener.onDeviceFound(hgwBean.getGwId());
            }
        }
    }

    @Override
    public void onGatewaysFound(List<HgwBean> list) {
        if (!searching) {
            return;
        }
        for (HgwBean hgwBean : list) {
            // A gateway is tracked only if it is both unactivated and in EC mode.
            if (hgwBean.getActive() == ActiveEnum.UNACTIVE.getType() && hgwBean.getMode() == GwModeEnum.EC.getType()) {
                if (gatewayManager != null) {
                    gatewayManager.getSearchManager().addGateway(hgwBean);
                }
                gwIds.add(hgwBean.getGwId());
            }
        }
    }

    @Override
    public void stopConfig() {
        if (!searching) {
            return;
        }
        // The listeners stay registered, and clearing the flag turns later callbacks into no-ops
        // until onDestroy removes them.
        searching = false;
        gwIds.clear();
    }

    @Override
    public void onDestroy() {
        stopConfig();
        if (hardwareManager != null) {
            hardwareManager.getHardwareService().unRegisterTuyaHardwareOnlineStatusListener(this);
        }
        if (gatewayManager != null){
            gatewayManager.getSearchManager().removeCallback(this);
        }
        super.onDestroy();
    }
}
