/*
 * Handles the result of the SDK's home-list query for TuyaCameraListActivity: an error or an empty
 * list may send the user to login, while a non-empty list starts a detail load for each home.
 */
package cn.calvito.tuya.camera.activity;

import cn.calvito.le_android_sdk.protocol.Logger2;

import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;

import java.util.List;

class HomeListCallback
        implements ITuyaGetHomeListCallback {
    /**
     * Holds the activity whose showLoginDialog and loadHomeDetail these callbacks call; it is
     * fixed at construction.
     */
    final TuyaCameraListActivity activity;

    HomeListCallback(TuyaCameraListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String errorCode, String error) {
        // Session or account errors open the login dialog; other errors are only logged.
        if (("USER_SESSION_LOSS".equals(errorCode)) || (error.contains("is not exist")) || (error.contains("login again"))) {
            this.activity.showLoginDialog();
        }
        // Logging comes after the check, so errors that opened the login dialog are logged as
        // well.
        Logger2.error("homeid query== " + errorCode + "----" + error);
    }

    @Override
    public void onSuccess(List<HomeBean> homeBeanList) {
        if (homeBeanList.size() > 0) {
            Logger2.error("homeid query ok");
            // Every home is loaded in turn, and each result appends to the same device list.
            for (HomeBean home : homeBeanList) {
                this.activity.loadHomeDetail(home.getHomeId());
            }
        } else {
            Logger2.error("homeid == 0");
            // An empty home list is treated as not logged in.
            this.activity.showLoginDialog();
        }
    }
}
