/*
 * Keeps a per-Wi-Fi-SSID cache of mode-1 gateways in memory and persists it as JSON in
 * preferences, so gateways seen earlier can be shown again when they are not currently reported.
 * addToCache turns live GatewayInfo objects into GatewayInfoCacheBean copies, merges them into the
 * in-memory map through updateCacheBean, and writes the SSID's list only when something changed.
 * loadCache fills the map back from preferences, and getCachedGateways turns the beans into
 * GatewayInfo objects flagged as cached. restoreCache chains these steps, and the most recent
 * addToCache key (currentKey) is the list that removeCache and clearCache act on.
 */
package cn.calvito.le_android_sdk.cache;

import android.text.TextUtils;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.entity.GatewayInfoCacheBean;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.tools.PrefsUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GatewayCacheCenter {
    private static GatewayCacheCenter instance;
    /**
     * Set only by addToCache; until that has run, removeCache and clearCache do nothing.
     */
    private String currentKey;

    private GatewayCacheCenter() {
    }

    public static GatewayCacheCenter getInstance() {
        if (instance == null) {
            instance = new GatewayCacheCenter();
        }
        return instance;
    }

    /**
     * Maps an SSID to its cached gateway beans. Every list stored here passes through
     * updateCacheBean, which never keeps a bean whose hasPower is false.
     */
    private HashMap<String, List<GatewayInfoCacheBean>> cacheMap = new HashMap<>();

    /**
     * Copies the persisted fields and stamps the bean with the SSID it was cached under, so
     * loadCache can later file it under that SSID.
     */
    private GatewayInfoCacheBean toCacheBean(String updWifi, GatewayInfo gatewayInfo) {
        GatewayInfoCacheBean gi = new GatewayInfoCacheBean();
        gi.setUpdWifiSsdi(updWifi);
        gi.setId(gatewayInfo.getId());
        gi.setIp(gatewayInfo.getIp());
        gi.setHasPower(gatewayInfo.isHasPower());
        gi.setTitle(gatewayInfo.getTitle());
        gi.setMac(gatewayInfo.getMac());
        gi.setStatus(gatewayInfo.getStatus());
        gi.setMode(gatewayInfo.getMode());
        gi.setRight_flag(gatewayInfo.getRight_flag());
        gi.setRefreshTime(gatewayInfo.getRefreshTime());
        gi.setVer(gatewayInfo.getVer());
        gi.setCurrenCloudState(gatewayInfo.getCurrenCloudState());
        return gi;
    }

    /**
     * Rebuilds GatewayInfo objects from beans, marking each as cached and TCP and calling
     * setV2Key, so callers can tell these entries from live ones.
     */
    private List<GatewayInfo> toGatewayInfoList(List<GatewayInfoCacheBean> gwListCache) {
        List<GatewayInfo> gatewayInfoList = new ArrayList<>();
        for (GatewayInfoCacheBean gic : gwListCache) {
            GatewayInfo gatewayInfo = new GatewayInfo();
            gatewayInfo.setId(gic.getId());
            gatewayInfo.setIp(gic.getIp());
            gatewayInfo.setCache(true);
            gatewayInfo.setHasPower(gic.isHasPower());
            gatewayInfo.setTitle(gic.getTitle());
            gatewayInfo.setMac(gic.getMac());
            gatewayInfo.setStatus(gic.getStatus());
            gatewayInfo.setMode(gic.getMode());
            gatewayInfo.setRight_flag(gic.getRight_flag());
            gatewayInfo.setRefreshTime(gic.getRefreshTime());
            gatewayInfo.setVer(gic.getVer());
            gatewayInfo.setCurrenCloudState(gic.getCurrenCloudState());
            gatewayInfo.setTCP(true);
            gatewayInfo.setV2Key();
            gatewayInfoList.add(gatewayInfo);
        }
        return gatewayInfoList;
    }

    /**
     * Merges one bean into the list for key and reports whether the stored list needs saving.
     * Matching uses GatewayInfoCacheBean's equality through indexOf and remove. Example: a known
     * gateway whose title and IP are unchanged gives false, one whose IP changed gives true, and
     * an unknown powered gateway is appended and gives true.
     */
    private boolean updateCacheBean(String key, GatewayInfoCacheBean bean) {
        List<GatewayInfoCacheBean> cloudGatewayList = cacheMap.get(key);
        if (cloudGatewayList == null) {
            cloudGatewayList = new ArrayList<>();
        }
        int index = cloudGatewayList.indexOf(bean);
        boolean needUpdateCache = false;
        // Unpowered gateways are dropped from the cache. An unpowered gateway that was never
        // cached changes nothing and returns false.
        if (!bean.isHasPower()) {
            if (index != -1) {
                needUpdateCache = true;
                Logger2.error("devlog 从缓存中删除：" + bean.getTitle());
                cloudGatewayList.remove(bean);
            }
        } else {
            if (index != -1) {
                String oldTitle = cloudGatewayList.get(index).getTitle();
                needUpdateCache = !oldTitle.equals(bean.getTitle());
                String oldIp = cloudGatewayList.get(index).getIp();
                needUpdateCache |= !oldIp.equals(bean.getIp());
                // The old entry is replaced even when nothing changed, so fields that are not
                // compared, such as status, stay current in memory without forcing a save.
                cloudGatewayList.set(index, bean);
            } else {
                needUpdateCache = true;
                cloudGatewayList.add(bean);
            }
        }
        // Stores the list back, which is what registers a newly created list for an unseen key.
        cacheMap.put(key, cloudGatewayList);
        return needUpdateCache;
    }

    /**
     * Writes the whole list for key as one JSON string under "GwCache:" plus the key. It does
     * nothing if the key has no list.
     */
    private void saveCache(String key) {
        List<GatewayInfoCacheBean> gatewayInfoList = cacheMap.get(key);
        if (gatewayInfoList != null) {
            String gatewayJson = new Gson().toJson(gatewayInfoList);
            PrefsUtil.getInstance().putValue("GwCache:" + key, gatewayJson);
            Logger2.error("devlog 保存缓存：" + key + "\n" + gatewayJson);
        }
    }

    /**
     * Removes the first bean under currentKey whose id equals the gateway's id and saves right
     * away. If no id matches, nothing is written.
     */
    public void removeCache(GatewayInfo gatewayInfo) {
        Logger2.error("devlog removeCache");
        if (currentKey != null) {
            List<GatewayInfoCacheBean> gatewayInfoList = cacheMap.get(currentKey);
            if (gatewayInfoList != null) {
                GatewayInfoCacheBean temp = null;
                for (GatewayInfoCacheBean gic : gatewayInfoList) {
                    if (gic.getId().equals(gatewayInfo.getId())) {
                        temp = gic;
                        break;
                    }
                }

                if (temp != null) {
                    gatewayInfoList.remove(temp);
                    cacheMap.put(currentKey, gatewayInfoList);
                    saveCache(currentKey);
                }
            }
        }
    }

    /**
     * 把当前网关写入缓存，再把缓存中不在当前列表里且有电的网关加回来
     */
    public void restoreCache(String upWifiSsid) {
        // An empty or null SSID leaves both the cache and the gateway lists untouched.
        if (TextUtils.isEmpty(upWifiSsid)) {
            return;
        }
        List<GatewayInfo> activeGatewayList = new ArrayList<>();
        activeGatewayList.addAll(SdkApplication.instance.getLocalGateways());
        activeGatewayList.addAll(SdkApplication.instance.getRemoteGateways());
        // Merges the live gateways into the cache first, so the cached copies of live gateways are
        // current before the comparison below.
        addToCache(upWifiSsid, activeGatewayList);
        List<GatewayInfo> cacheGatewayList = getCachedGateways(upWifiSsid);
        // Only cached gateways missing from both the local and remote live lists are pushed back
        // into the application, flagged as cached, through updateGateway.
        for (GatewayInfo gatewayInfo : cacheGatewayList) {
            if (!SdkApplication.instance.getLocalGateways().contains(gatewayInfo) && !SdkApplication.instance.getRemoteGateways().contains(gatewayInfo)) {
                Logger2.error("devlog 从缓存中添加：" + gatewayInfo.getTitle());
                if (gatewayInfo.isHasPower()) {
                    gatewayInfo.setCache(true);
                    SdkApplication.getInstance().updateGateway(gatewayInfo);
                }
            }
        }
    }

    /**
     * Records key as currentKey and merges only gateways with mode 1. It saves at most once per
     * call, and only if some merge reported a change. Example: three mode-1 gateways with only one
     * IP changed give a single save.
     */
    public void addToCache(String key, List<GatewayInfo> gwList) {
        Logger2.error("devlog 添加到缓存中：addToCacheByGwList");
        currentKey = key;
        boolean needSaveCache = false;
        for (GatewayInfo gatewayInfo : gwList) {
            if (gatewayInfo.getMode() == 1) {
                boolean needUpdateCache = updateCacheBean(key, toCacheBean(key, gatewayInfo));
                if (!needSaveCache && needUpdateCache) {
                    needSaveCache = true;
                }
            }
        }
        if (needSaveCache) {
            saveCache(key);
        }
    }

    /**
     * Returns a new list of fresh GatewayInfo objects for the SSID, limited to mode 1. An unknown
     * SSID gives an empty list.
     */
    public List<GatewayInfo> getCachedGateways(String key) {
        List<GatewayInfoCacheBean> cloudGatewayList = cacheMap.get(key);

        List<GatewayInfoCacheBean> cacheBeans = new ArrayList<>();
        if (cloudGatewayList != null) {
            for (GatewayInfoCacheBean gi : cloudGatewayList) {
                if (gi.getMode() == 1) {
                    cacheBeans.add(gi);
                }
            }
        }
        return new ArrayList<>(toGatewayInfoList(cacheBeans));
    }

    /**
     * Clears both the persisted JSON and the in-memory list, but only for currentKey.
     */
    public void clearCache() {
        if (currentKey != null) {
            PrefsUtil.getInstance().removeKey("GwCache:" + currentKey);
            cacheMap.remove(currentKey);
        }
    }

    /**
     * Reads the JSON stored for key and skips it when the stored value is the "unKown" marker.
     * Each bean is merged under its own stored SSID rather than under key, and currentKey is not
     * changed. Unpowered beans are discarded on the way in.
     */
    public void loadCache(String key) {
        String gatewayJson = PrefsUtil.getInstance().getString("GwCache:" + key);
        if (!"unKown".equals(gatewayJson)) {
            Type type = new TypeToken<ArrayList<GatewayInfoCacheBean>>() {
            }.getType();
            ArrayList<GatewayInfoCacheBean> arrayList = new Gson().fromJson(gatewayJson, type);
            for (GatewayInfoCacheBean gi : arrayList) {
                updateCacheBean(gi.getUpdWifiSsdi(), gi);
            }
            Logger2.error("devlog 加载缓存：" + key + "\n" + gatewayJson);
        }
    }

}
