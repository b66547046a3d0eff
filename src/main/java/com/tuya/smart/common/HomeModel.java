/*
 * Manages a single home, fixed by the homeId given at construction: its details, rooms, devices
 * and groups. Home and room changes go to the server through HomeBusiness and RoomBusiness, and on
 * success several of them also update TuyaHomeRelationCacheManager, RoomStore or HomeIdStore
 * before the caller's callback runs. Reads such as getHome, getRoomsByDevices and getRoomsByGroups
 * answer from that cache alone, while full home data comes through HomeDataLoader. Group
 * operations go to an optional ITuyaGroupModel with homeId filled in. onDestroy releases every
 * helper and this home's HomeEventHub entry.
 */
package com.tuya.smart.common;

import com.tuya.sdk.home.bean.RoomResponseBean;
import com.tuya.sdk.home.cache.TuyaHomeRelationCacheManager;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.api.ITuyaGroupModel;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetRoomListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.home.sdk.callback.ITuyaRoomResultCallback;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.CloudZigbeeGroupCreateBean;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.GroupDeviceBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class HomeModel extends BaseModel implements HomeKitContract {
    private static final String TAG = "HomeKitModel";
    /**
     * Every request and cache lookup made here is scoped to this id, which cannot change after
     * construction.
     */
    final long homeId;
    private HomeBusiness homeBusiness;
    private RoomBusiness roomBusiness;
    private AuxiliaryBusiness auxiliaryBusiness;
    private HomeDataLoader homeDataLoader;
    private ITuyaGroupModel groupModel;

    /**
     * The Context for both BaseModel and HomeDataLoader comes from TuyaSdk.getApplication(), not
     * from the caller.
     */
    public HomeModel(long homeId) {
        super(TuyaSdk.getApplication());
        this.homeId = homeId;
        homeBusiness = new HomeBusiness();
        roomBusiness = new RoomBusiness();
        auxiliaryBusiness = new AuxiliaryBusiness();
        homeDataLoader = new HomeDataLoader(TuyaSdk.getApplication());

        // groupModel stays null when no GroupModelProvider is registered, which is why onDestroy
        // and the group methods check it before use.
        GroupModelProvider groupModelProvider = ServiceLocator.getService(GroupModelProvider.class);
        if (groupModelProvider != null) {
            groupModel = groupModelProvider.getGroupModel();
        }
    }

    /**
     * Refreshes the home through HomeDataLoader and maps its DataCallback to an IResultCallback,
     * ignoring the Boolean value; addRoomsToHome uses it after a successful add.
     */
    private void loadHome(final IResultCallback callback) {
        homeDataLoader.refreshHome(homeId, new DataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean value) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Sorts ascending by display order, in place; for example rooms with orders 3, 1, 2 end up as
     * 1, 2, 3.
     */
    private void sortRooms(List<RoomBean> rooms) {
      Collections.sort(rooms, new Comparator<RoomBean>() {
          @Override
          public int compare(RoomBean lhs, RoomBean rhs) {
              return lhs.getDisplayOrder() - rhs.getDisplayOrder();
          }
        });
    }

    /**
     * Reads only from the relation cache and makes no request; it returns null when this home is
     * not cached, in which case getHomeDetail is the way to load it.
     */
    public HomeBean getHome() {
        HomeBean home = TuyaHomeRelationCacheManager.getInstance().getHomeBean(homeId);
        if (home == null) return null;

        // Rooms are put into display order on every call, before the bean is handed out.
        sortRooms(home.getRooms());
        return home;
    }

    @Override
    public List<RoomBean> getRoomsByDevices(List<DeviceBean> deviceBeans) {
        // Each device's room is looked up in the cache for this home; devices with no room there
        // are skipped.
        List<RoomBean> roomBeans = new ArrayList<>();
        for (DeviceBean deviceBean: deviceBeans) {
            RoomBean roomBean = TuyaHomeRelationCacheManager.getInstance().getRoomBeanBydevice(homeId, deviceBean.getDevId());
            if(roomBean != null) {
                roomBeans.add(roomBean);
            }
        }

        // Rooms shared by several devices collapse through a HashSet, judged by RoomBean equals
        // and hashCode, so the result follows the set's order, not device order. For example,
        // devices A and B in room 1 and C in room 2 give two rooms.
        HashSet<RoomBean> hashSet = new HashSet<>(roomBeans);
        roomBeans.clear();
        roomBeans.addAll(hashSet);

        return roomBeans;
    }

    @Override
    public void removeRoom(final long roomId, final IResultCallback callback) {
        roomBusiness.removeRoom(roomId, new Business.ResultListener<Boolean>() {
            @Override
            public void onSuccess(BusinessResponse response, Boolean result, String tag) {
                handleSuccess(response, result, tag);
            }

            @Override
            public void onFailure(BusinessResponse response, Boolean result, String tag) {
                handleFailure(response, result, tag);
            }

            public void handleSuccess(BusinessResponse response, Boolean result, String tag) {
                // The cached room is removed only after the server confirms, so a failed removal
                // leaves the cache as it was.
                TuyaHomeRelationCacheManager.getInstance().removeRoom(roomId);

                if (callback != null) {
                    callback.onSuccess();
                }
            }

            public void handleFailure(BusinessResponse response, Boolean result,String tag) {
                if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorMsg());
                }
            }
        });
    }

    /**
     * Delegates to the group model with this home's id added; with no group model the callback
     * gets an error.
     */
    @Override
    public void getGroupDeviceList(long groupId, String dpIdString,
                                   ITuyaResultCallback<List<GroupDeviceBean>> iTuyaResultCallback) {

        // Without a group model the request fails at once with error code "group" instead of
        // throwing.
        if (groupModel == null) {
            if (iTuyaResultCallback != null) iTuyaResultCallback.onError("group", "group model is null");
            return;
        }
        groupModel.getGroupDeviceList(homeId, groupId, dpIdString, iTuyaResultCallback);
    }

    /**
     * Same guard as getGroupDeviceList; the zigbee device id list is passed through unchanged with
     * homeId added.
     */
    @Override
    public void getZigbeeGroupDeviceList(long groupId, String dpIdString, String zigbeeDeviceIdList,
                                         ITuyaResultCallback<List<GroupDeviceBean>> iTuyaResultCallback) {

        if (groupModel == null) {
            if (iTuyaResultCallback != null) iTuyaResultCallback.onError("group", "group model is null");
            return;
        }
        groupModel.getZigbeeGroupDeviceList(homeId, groupId, dpIdString, zigbeeDeviceIdList, iTuyaResultCallback);
    }

    @Override
    public void getRoomList(final ITuyaGetRoomListCallback callback) {
        roomBusiness.getRoomList(homeId, new Business.ResultListener<ArrayList<RoomResponseBean>>() {
            @Override
            public void onSuccess(BusinessResponse response, ArrayList<RoomResponseBean> result, String tag) {
                handleSuccess(response, result, tag);
            }

            @Override
            public void onFailure(BusinessResponse response, ArrayList<RoomResponseBean> result, String tag) {
                handleFailure(response, result, tag);
            }

            public void handleSuccess(BusinessResponse response, ArrayList<RoomResponseBean> result, String tag) {
                if (callback != null) {
                    // The fetched list is only converted and returned; unlike addRoom and
                    // removeRoom, it is not written to any cache.
                    List<RoomBean> rooms = BeanConverter.toRoomBeans(result);
                    callback.onSuccess(rooms);
                }
            }

            public void handleFailure(BusinessResponse response, ArrayList<RoomResponseBean> result,String tag) {
                if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void getHomeDetail(final ITuyaHomeResultCallback callback) {
        // The event hub is reset before the load starts, so the reset happens even when the load
        // then fails.
        HomeEventHub.getInstance().reset();
        homeDataLoader.getHomeDetail(homeId, new DataCallback<HomeBean>() {
            @Override
            public void onSuccess(HomeBean value) {
                if (callback != null) {
                    callback.onSuccess(value);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void dismissHome(final IResultCallback callback) {
        homeBusiness.dismissHome(homeId, new Business.ResultListener<Boolean>() {
            @Override
            public void onSuccess(BusinessResponse response, Boolean result, String tag) {
                handleSuccess(response, result, tag);
            }

            @Override
            public void onFailure(BusinessResponse response, Boolean result, String tag) {
                handleFailure(response, result, tag);
            }

            public void handleSuccess(BusinessResponse response, Boolean result, String tag) {
                // HomeIdStore is told of the dismissal before the callback check, so it is updated
                // even with a null callback.
                HomeIdStore.onHomeDismissed(homeId);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            public void handleFailure(BusinessResponse response, Boolean result,String tag) {
                if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void updateHomeInfo(final String homeName, final double longitude,
                               final double latitude, final String geoName, final IResultCallback callback) {
        homeBusiness.updateHome(homeId, homeName, longitude, latitude, geoName, new Business.ResultListener<Boolean>() {
            @Override
            public void onSuccess(BusinessResponse response, Boolean result, String tag) {
                // Falls back to a new HomeBean when this home is not cached, so the setters below
                // never act on null.
                HomeBean home = TuyaHomeRelationCacheManager.getInstance().getHomeBean(homeId);
                if (home == null) {
                    home = new HomeBean();
                }

                home.setName(homeName);
                // A zero coordinate counts as not supplied and keeps the old value; for example
                // longitude 0 and latitude 31.2 change only the latitude.
                if (longitude != 0) home.setLon(longitude);
                if (latitude != 0) home.setLat(latitude);
                home.setGeoName(geoName);
                if (callback != null) {
                    callback.onSuccess();
                }
                // HomeIdStore gets the new name after the caller's callback has run, and
                // regardless of whether a callback was given.
                HomeIdStore.onHomeNameUpdated(homeId, homeName);
            }

            @Override
            public void onFailure(BusinessResponse response, Boolean result, String tag) {
                if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void addRoom(final String roomName, final ITuyaRoomResultCallback callback) {
        // The bean is built before the request so the success handler can fill in the
        // server-assigned id and display order on this same instance.
        final RoomBean roomBean = new RoomBean();
        roomBean.setName(roomName);

        roomBusiness.addRoom(roomBean, homeId, new Business.ResultListener<RoomResponseBean>() {
            @Override
            public void onSuccess(BusinessResponse response, RoomResponseBean result, String tag) {
                handleSuccess(response, result, tag);
            }

            @Override
            public void onFailure(BusinessResponse response, RoomResponseBean result, String tag) {
                handleFailure(response, result, tag);
            }

            public void handleSuccess(BusinessResponse response, RoomResponseBean result, String tag) {
                roomBean.setRoomId(result.getId());
                roomBean.setDisplayOrder(result.getDisplayOrder());
                // The cache gets the completed room before the caller is told, and even when
                // callback is null.
                TuyaHomeRelationCacheManager.getInstance().addRoomToHome(homeId, roomBean);
                if (callback != null) {
                    callback.onSuccess(roomBean);
                }
            }

            public void handleFailure(BusinessResponse response, RoomResponseBean result,String tag) {
                if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorMsg());
                }
            }
        });
    }

    /**
     * Creates an empty zigbee group through the group model, with homeId inserted as its second
     * argument; with no group model the callback gets an error.
     */
    public void createZigbeeGroup(String groupName, String deviceId, int groupOrbit,
                                  String bluemeshId, ITuyaResultCallback<CloudZigbeeGroupCreateBean> callback) {

        if (groupModel == null) {
            if (callback != null) callback.onError("group", "group model is null");
            return;
        }
       groupModel.createZigbeeEmptyGroup(groupName, homeId, deviceId, groupOrbit, bluemeshId, callback);
    }

    /**
     * Creates a group of the given devices through the group model for this home; with no group
     * model the callback gets an error.
     */
    public void createGroup(String groupName, String meshId, List<String> deviceIds, ITuyaResultCallback<Long> callback) {
        if (groupModel == null) {
            if (callback != null) callback.onError("group", "group model is null");
            return;
        }
        groupModel.createNewGroup(homeId, groupName, meshId, deviceIds, callback);
    }

    @Override
    public void removeDevicesFromHome(List<Long> devIds, final IResultCallback callback) {
        // Only reports the server result; no cache or store is updated here.
        homeBusiness.removeDevicesFromHome(devIds, new Business.ResultListener<Boolean>() {
            @Override
            public void onSuccess(BusinessResponse response, Boolean result, String tag) {
                handleSuccess(response, result, tag);
            }

            @Override
            public void onFailure(BusinessResponse response, Boolean result, String tag) {
                handleFailure(response, result, tag);
            }

            public void handleSuccess(BusinessResponse response, Boolean result, String tag) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            public void handleFailure(BusinessResponse response, Boolean result,String tag) {
                if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorMsg());
                }
            }
        });
    }

    @Override
    public List<RoomBean> getRoomsByGroups(List<GroupBean> groupBeans) {
        List<RoomBean> roomBeans = new ArrayList<>();
        for (GroupBean groupBean: groupBeans) {
            RoomBean roomBean = TuyaHomeRelationCacheManager.getInstance().getRoomBeanByGroup(homeId, groupBean.getId());
            if(roomBean != null) {
                roomBeans.add(roomBean);
            }
        }

        HashSet<RoomBean> hashSet = new HashSet<>(roomBeans);
        roomBeans.clear();
        roomBeans.addAll(hashSet);
        return roomBeans;
    }

    /**
     * Goes through HomeDataLoader instead of reading the cache directly; unlike getHome, nothing
     * here sorts the rooms.
     */
    public void getCachedHome(final ITuyaHomeResultCallback callback) {
        homeDataLoader.getCachedHome(homeId, new DataCallback<HomeBean>() {
            @Override
            public void onSuccess(HomeBean value) {
                if (callback != null) {
                    callback.onSuccess(value);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void updateRooms(List<Long> roomIds, final IResultCallback callback) {
        roomBusiness.updateRooms(roomIds, new Business.ResultListener<ArrayList<RoomResponseBean>>() {
            @Override
            public void onSuccess(BusinessResponse response, ArrayList<RoomResponseBean> result, String tag) {
                handleSuccess(response, result, tag);
            }

            @Override
            public void onFailure(BusinessResponse response, ArrayList<RoomResponseBean> result, String tag) {
                handleFailure(response, result, tag);
            }

            public void handleSuccess(BusinessResponse response, ArrayList<RoomResponseBean> result, String tag) {
                // The server's reply, not the ids that were sent, is what RoomStore saves.
                RoomStore.getInstance().saveRooms(result);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            public void handleFailure(BusinessResponse response, ArrayList<RoomResponseBean> result,String tag) {
                if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void addRoomsToHome(final List<String> roomNames, final IResultCallback callback) {
        homeBusiness.addRooms(homeId, roomNames, new Business.ResultListener<Boolean>() {
            @Override
            public void onSuccess(BusinessResponse response, Boolean result, String tag) {
                handleSuccess(response, result, tag);
            }

            @Override
            public void onFailure(BusinessResponse response, Boolean result, String tag) {
                handleFailure(response, result, tag);
            }

            public void handleSuccess(BusinessResponse response, Boolean result, String tag) {
                // Success triggers a full home refresh, so the caller's callback fires only after
                // that refresh, and a refresh error reaches it as an error.
                loadHome(callback);
            }

            public void handleFailure(BusinessResponse response, Boolean result,String tag) {
                if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // This home's HomeEventHub entry is released first, then each helper; groupModel is
        // checked because it may never have been set.
        HomeEventHub.getInstance().release(homeId);
        homeBusiness.onDestroy();
        roomBusiness.onDestroy();
        auxiliaryBusiness.onDestroy();
        homeDataLoader.onDestroy();
        if (groupModel != null) {
            groupModel.onDestroy();
        }
    }
}
