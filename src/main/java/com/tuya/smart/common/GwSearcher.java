/*
 * Reports gateways that hold a token but are not yet active to one registered listener. It draws
 * them both from the gateway list present at registration and from later list updates. A map keyed
 * by gateway id makes each id reported once per registration. Unregistering detaches from the
 * gateway service and clears that map, so a new registration reports the same gateways again.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.hardware.bean.HgwBean;
import com.tuya.smart.home.sdk.api.IGwSearchListener;
import com.tuya.smart.home.sdk.api.ITuyaGwSearcher;
import com.tuya.smart.interior.enums.ActiveEnum;

import java.util.HashMap;
import java.util.List;

public class GwSearcher implements LifecycleListener, ITuyaGwSearcher {

    /**
     * Looked up once when the searcher is built; if it is null, registration still stores the
     * listener but adds no service listener and reads no initial list.
     */
    private GatewayManager searchService = ServiceLocator.get(GatewayManager.class);
    private IGwSearchListener listener;
    private HashMap<String, HgwBean> foundGws = new HashMap<>();

    @Override
    public void onGwListUpdate(List<HgwBean> hgwBeanList) {
        if (hgwBeanList == null) return;
        for (HgwBean gw : hgwBeanList) {

            if (isUnactivated(gw)) {
                reportGw(gw);
            }
        }
    }

    private void reportGw(HgwBean gw) {
        // A later update carrying an already-reported id is dropped, even if its other fields
        // changed.
        if (listener != null && foundGws.get(gw.getGwId()) == null) {
            foundGws.put(gw.getGwId(), gw);
            listener.onDevFind(gw);
        }
    }

    private boolean isUnactivated(HgwBean gw) {
        if (gw == null) {
            return false;
        }
        return gw.isToken() && gw.getActive() == ActiveEnum.UNACTIVE.getType();
    }


    @Override
    public void registerGwSearchListener(final IGwSearchListener listener) {
        // A second registration is ignored, keeping the first listener, until
        // unRegisterGwSearchListener runs.
        if (this.listener != null) {
            return;
        }
        this.listener = listener;
        if (searchService != null) {
            searchService.getGatewayService().addListener(this);
        }
        if (searchService != null) {
            List<HgwBean> gwBeanList = searchService.getGatewayService().getGwList();
            if (gwBeanList != null) {
                for (HgwBean gw : gwBeanList) {

                    if (isUnactivated(gw)) {
                        reportGw(gw);
                    }
                }
            }
        }

    }

    @Override
    public void unRegisterGwSearchListener() {
        if (listener != null) {
            if (searchService != null) {
                searchService.getGatewayService().removeListener(this);
            }
            listener = null;
            foundGws.clear();
        }
    }

}
