package com.tuya.smart.sdk.bean;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the camera vendor's home SDK (not served): see com.tuya.smart.home.sdk.TuyaHomeSdk. */
public class DeviceBean {
    public String devId;
    public String name;
    public Map<String, Object> dps = new HashMap<>();
    public boolean isShare;
    public boolean online = true;
    public String localKey;
    public String timezoneId = "Asia/Shanghai";
    public int wifiSignal = -52;
    /**
     * Every device here has the fixed category "sp", and is online unless changed, where the SDK
     * fills these per device from the cloud.
     */
    public final ProductBean productBean = new ProductBean("sp");

    public static class ProductBean {
        private final String category;

        ProductBean(String category) {
            this.category = category;
        }

        public String getCategory() {
            return category;
        }
    }

    public String getDevId() {
        return devId;
    }

    public String getName() {
        return name;
    }

    public Boolean getIsOnline() {
        return online;
    }

    public String getLocalKey() {
        return localKey;
    }

    public Map<String, Object> getDps() {
        return dps;
    }

    public String getTimezoneId() {
        return timezoneId;
    }

    public ProductBean getProductBean() {
        return productBean;
    }
}
