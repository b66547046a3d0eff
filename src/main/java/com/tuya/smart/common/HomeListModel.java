/*
 * Fetches the user's home list and creates new homes through one HomeBusiness instance, turning
 * its listener results into SDK callbacks. Each request passes an anonymous
 * Business.ResultListener whose onSuccess and onFailure forward to local handleSuccess and
 * handleFailure methods. On success the beans are converted or completed; on failure the
 * response's error code and message are passed on. Creating a home also tells HomeIdStore the new
 * id. onDestroy releases the shared HomeBusiness.
 */
package com.tuya.smart.common;

import android.content.Context;

import com.tuya.sdk.home.bean.HomeResponseBean;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;

import java.util.ArrayList;
import java.util.List;

public class HomeListModel extends BaseModel implements HomeListContract {
    /**
     * One HomeBusiness serves every request this model makes and is released only through
     * onDestroy.
     */
    HomeBusiness homeBusiness = new HomeBusiness();

    public HomeListModel(Context context, SafeHandler handler) {
        super(context, handler);
    }

    @Override
    public void getHomeList(final ITuyaGetHomeListCallback callback) {
        homeBusiness.getHomeList(new Business.ResultListener<ArrayList<HomeResponseBean>>() {
            @Override
            public void onSuccess(BusinessResponse response, ArrayList<HomeResponseBean> result, String tag) {
                handleSuccess(response, result, tag);
            }

            @Override
            public void onFailure(BusinessResponse response, ArrayList<HomeResponseBean> result, String tag) {
                handleFailure(response, result, tag);
            }

            public void handleSuccess(BusinessResponse response, ArrayList<HomeResponseBean> result, String tag) {
                if (callback != null) {
                    // Server beans are converted with BeanConverter only when a callback is
                    // present; with a null callback the fetched list is simply dropped.
                    List<HomeBean> homeBeans =  BeanConverter.toHomeBeans(result);
                    callback.onSuccess(homeBeans);
                }
            }

            public void handleFailure(BusinessResponse response, ArrayList<HomeResponseBean> result,String tag) {
                if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void createHome(final String homeName, final double longitude, final double latitude,
                           final String geoName, final List<String> roomNames, final ITuyaHomeResultCallback callback) {

        // The bean handed back on success is built here from the arguments, not from the server
        // reply; only its home id comes from the server.
        final HomeBean homeBean = new HomeBean();
        homeBean.setName(homeName);
        homeBean.setGeoName(geoName);
        homeBean.setLat(latitude);
        homeBean.setLon(longitude);

        List<RoomBean> roomBeans = new ArrayList<>();
        // roomNames must not be null; an empty list gives a home with no rooms. Each name becomes
        // a RoomBean with only its name set.
        for (String roomName : roomNames) {
            RoomBean roomBean = new RoomBean();
            roomBean.setName(roomName);
            roomBeans.add(roomBean);
        }

        homeBean.setRooms(roomBeans);
        homeBusiness.createHome(homeBean, roomNames, new Business.ResultListener<HomeResponseBean>() {
            @Override
            public void onSuccess(BusinessResponse response, HomeResponseBean result, String tag) {
                handleSuccess(response, result, tag);
            }

            @Override
            public void onFailure(BusinessResponse response, HomeResponseBean result, String tag) {
                handleFailure(response, result, tag);
            }

            public void handleSuccess(BusinessResponse response, HomeResponseBean result, String tag) {
                // HomeIdStore hears of the new gid even when callback is null, so it is updated
                // whether or not anyone listens.
                HomeIdStore.onHomeCreated(result.getGid());
                if (callback != null) {
                    // For example, a reply with gid 42 gives the caller the locally built bean
                    // with homeId 42 and the requested name, location and rooms.
                    homeBean.setHomeId(result.getGid());
                    callback.onSuccess(homeBean);
                }
            }

            public void handleFailure(BusinessResponse response, HomeResponseBean result,String tag) {
                if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        homeBusiness.onDestroy();
    }
}
