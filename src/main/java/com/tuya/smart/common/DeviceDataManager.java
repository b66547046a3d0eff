/*
 * Builds device and group beans from server responses, and makes sure every product they refer to
 * is in ProductCacheManager before the beans are cached and returned. The network requests go
 * through DeviceRequest and GroupRequest. Their listeners call back into fetchDevices,
 * fetchGroups, refreshDevice or refreshGroup, so one lookup may chain several requests before the
 * caller hears back. Every chain ends in handleDeviceList or handleGroupList, which fill
 * DeviceCache or GroupCache and read the beans back out. The plain getters only read the caches
 * and make no requests.
 */
package com.tuya.smart.common;

import android.text.TextUtils;

import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.hardware.bean.HgwBean;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.interior.device.bean.GroupRespBean;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.ProductBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 先拿设备再去拿产品信息，最后去拿dp
 */
public class DeviceDataManager implements DeviceDataService {
    private static final String TAG = "DeviceDataManager";
    private DeviceRequest deviceRequest;
    private GroupRequest groupRequest;

    public DeviceDataManager() {
        deviceRequest = new DeviceRequest();
        groupRequest = new GroupRequest();
    }

    /**
     * 根据devRespBean生成devBean，并获取产品和dp信息
     */
    public void refreshDevice(DeviceRespBean devRespBean, ITuyaDataCallback<DeviceBean> callback) {
        // The single response is wrapped in a one-element list so it can share the fetchDevices
        // path. DeviceListCallback then unwraps element 0, which relies on this list never being
        // empty.
        List<DeviceRespBean> list = new ArrayList<>();
        list.add(devRespBean);
        fetchDevices(list, new DeviceListCallback(this, callback));
    }

    /**
     * 根据group和type，生成groupbean，包含子设备列表
     */
    public void refreshGroup(final GroupBean group, final ITuyaDataCallback<GroupBean> callback) {
        // Type 0 and type 2 each start a member query whose listener fills the group before
        // calling back. Any other type is returned unchanged at once, with no request. The leading
        // -1L is passed as it is to both queries.
        if (group.getType() == 0) {
            groupRequest.queryGroupDevices(-1L, group.getId(), group.getProductId(), new GroupDevListener(this, callback, group));
        } else if (group.getType() == 2) {
            groupRequest.queryMeshGroupDevices(-1L, group.getId(), group.getProductId(), group.getMeshId(), new MeshGroupListener(this, callback, group));
        } else {
            callback.onSuccess(group);
        }
    }

    @Override
    public void fetchGroup(final Long groupId, final ITuyaDataCallback<GroupBean> callback) {
        // GroupResultListener sends the result through fetchGroups, and GroupCallback then hands
        // the cached group to refreshGroup. The caller is therefore called back only after the
        // members have loaded too.
        groupRequest.queryGroup(groupId, new GroupResultListener(this, callback));
    }

    /**
     * 根据设配id获取设备信息，mesh获取子设备，wifi获取普通设备，部分获取产品和获取产品dps。
     * 最后结果保存在DeviceBean，而产品结果保存在ProductBean。内部callback会将ProductBean保存到内存中
     */
    @Override
    public void fetchDevice(final String devId, final ITuyaDataCallback<DeviceBean> callback) {
        DeviceBean bean = DeviceCache.getInstance().getDevice(devId);
        // Only a device that is already cached with both a node id and a mesh id is fetched as a
        // mesh sub-device. An uncached device, or one missing either id, goes through the plain
        // device query.
        if (bean != null && !TextUtils.isEmpty(bean.getNodeId()) && !TextUtils.isEmpty(bean.getMeshId())) {
            fetchMeshDevice(bean.getMeshId(), devId, callback);
        } else {
            deviceRequest.queryDevice(devId, new DeviceResultListener(this, callback));
        }
    }


    /**
     * 根据MESHID 和devId拉去mesh子设备
     */
    @Override
    public void fetchMeshDevice(final String meshId, final String devId,
                                final ITuyaDataCallback<DeviceBean> callback) {
        deviceRequest.querySubDevice(meshId, devId, new MeshDeviceListener(this, callback, meshId));

    }

    /**
     * 拉取这个设备列表的产品，和产品下面的dp结构
     */
    @Override
    public void fetchDevices(List<DeviceRespBean> list,
                             final ITuyaDataCallback<List<DeviceBean>> callback) {
        // A product id is collected once for each device whose product is not cached yet. Two
        // devices of one uncached product therefore put the same id in the list twice.
        List<String> productIds = new ArrayList<>();
        for (DeviceRespBean bean : list) {
            if (ProductCacheManager.getInstance().getProduct(bean.getProductId()) == null) {
                productIds.add(bean.getProductId());
            }
        }
        // When every product is already cached, the devices are cached and returned at once.
        // Otherwise ProductListListener stores the fetched products first and then calls
        // handleDeviceList with this same list. An empty input list reaches the callback as an
        // empty result.
        if (productIds.isEmpty()) {
            handleDeviceList(list, callback);
        } else {
            deviceRequest.queryProducts(productIds, new ProductListListener(this, callback, list));
        }
    }

    /**
     * 拉取group列表的产品，然后回调group列表
     */
    @Override
    public void fetchGroups(List<GroupRespBean> devList,
                            final ITuyaDataCallback<List<GroupBean>> callback) {
        List<String> productIds = new ArrayList<>();
        for (GroupRespBean bean : devList) {
            if (ProductCacheManager.getInstance().getProduct(bean.getProductId()) == null) {
                productIds.add(bean.getProductId());
            }
        }
        // Same split as fetchDevices: the groups are cached at once, or after
        // GroupProductListListener has stored the missing products.
        if (productIds.isEmpty()) {
            handleGroupList(devList, callback);
        } else {
            deviceRequest.queryProducts(productIds, new GroupProductListListener(this, callback, devList));
        }
    }


    /**
     * 根据meshId拉取mesh子设备列表
     */
    @Override
    public void fetchSubDevices(String meshId, final ITuyaDataCallback<List<DeviceBean>> callback) {
        deviceRequest.querySubDevices(meshId, new MeshDeviceListListener(this, callback, meshId));
    }

    @Override
    public void updateDeviceDps(String devId) {
        // DeviceDpsSaveListener stores the fetched dps through DpStorage; the caller gets no
        // result.
        deviceRequest.queryDps(devId, new DeviceDpsSaveListener(this, devId));
    }

    public boolean hasHgw(HgwBean bean) {
        return DeviceCache.getInstance().hasHgw(bean);
    }

    @Override
    public boolean hasDevice(String devId) {
        return DeviceCache.getInstance().hasDevice(devId);
    }

    @Override
    public DeviceBean getDevice(String devId) {
        DeviceBean bean = DeviceCache.getInstance().getDevice(devId);
        return bean;
    }

    @Override
    public List<DeviceBean> getAllDevices() {
        return DeviceCache.getInstance().getDeviceList();
    }

    @Override
    public Map<String, Object> getDps(String devId) {
        // Returns null when DeviceCache holds no response bean for this id; getDpValue relies on
        // that.
        DeviceRespBean devInfoRespBean = DeviceCache.getInstance().getDeviceRespBean(devId);
        if (devInfoRespBean == null) {
            return null;
        }

        return devInfoRespBean.getDps();
    }

    @Override
    public Object getDpValue(String devId, String dpId) {
        Map<String, Object> dps = getDps(devId);
        if (dps == null) return null;
        return dps.get(dpId);
    }

    @Override
    public Map<String, SchemaBean> getSchema(String devId) {
        // Any one of the three lookups (device response, product, schema info) coming back empty
        // makes this return null rather than a partial result.
        DeviceRespBean devInfoRespBean = DeviceCache.getInstance().getDeviceRespBean(devId);
        if (devInfoRespBean == null) {
            return null;
        }
        ProductBean productBean = ProductCacheManager.getInstance().getProduct(devInfoRespBean.getProductId());
        if (productBean == null) {
            return null;
        }
        ProductBean.SchemaInfo schemaInfo = productBean.getSchemaInfo();
        if (schemaInfo == null) {
            return null;
        }
        return schemaInfo.getSchemaMap();
    }

    @Override
    public void onDestroy() {
        deviceRequest.onDestroy();
        groupRequest.onDestroy();
    }

    final void handleDeviceList(List<DeviceRespBean> list, ITuyaDataCallback<List<DeviceBean>> callback) {
        // The devices are cached before the loop reads them back, so each returned bean comes from
        // DeviceCache, not from the response objects. The result keeps the input order, one entry
        // per input item. With a null callback the devices are still cached.
        DeviceCache.getInstance().addDevices(list);
        List<DeviceBean> resultList = new ArrayList<>();
        for (DeviceRespBean bean : list) {
            resultList.add(DeviceCache.getInstance().getDevice(bean.getDevId()));
        }
        if (callback != null) {
            callback.onSuccess(resultList);
        }
    }

    final void handleGroupList(List<GroupRespBean> list, ITuyaDataCallback<List<GroupBean>> callback) {
        // Same order as handleDeviceList: GroupCache is filled first and then read back by group
        // id, one result per input item.
        GroupCache.getInstance().addGroups(list);
        List<GroupBean> resultList = new ArrayList<>();
        for (GroupRespBean bean : list) {
            resultList.add(GroupCache.getInstance().getGroup(bean.getId()));
        }
        if (callback != null) {
            callback.onSuccess(resultList);
        }
    }
}
