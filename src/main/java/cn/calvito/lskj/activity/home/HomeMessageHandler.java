/*
 * Turns integer message codes into home-screen steps on the Looper of the thread that created it:
 * gateway search and selection, search and disconnect dialogs, user name and icon display,
 * starting a pending intent, and small gateway commands. It keeps no state of its own and works
 * through HomeActivity's fields and methods and the app-wide gateway state in MyApplication and
 * SdkApplication, so each result depends on what other code last wrote there. Codes chain through
 * shared flags: 300 and 301 post each other, 1001 can clear the needsGatewayRefresh flag that 100
 * reads, and 1002, 1003 and 1004 close the search dialog that 100 opens.
 */
package cn.calvito.lskj.activity.home;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.calvito.le_android_sdk.LAN.GatewayCommandSender;
import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.LAN.LanServiceManager;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.upgrade.firmware2.GatewayUpgradeManager;
import cn.calvito.lskj.base.UserInfoCenter;
import cn.calvito.lskj.utils.PopupHelper;
import cn.calvito.tools.PrefsUtil;

import com.deng.zndj.R;

/**
 * Main-thread message handler for the home screen. Each message code runs one gateway, login or
 * navigation step.
 */
class HomeMessageHandler extends Handler {
    /**
     * Every case reads or writes this activity's state and posts follow-up codes through the
     * activity's handler.
     */
    final HomeActivity activity;

    HomeMessageHandler(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void handleMessage(Message message) {
        // Once the activity is exiting, every message is dropped, including delayed ones such as
        // 301. This is what ends the 300/301 polling loop.
        if (this.activity.isExiting) {
            return;
        }
        // Codes not listed here reach default and do nothing.
        switch (message.what) {
            case 99:
                // Code 99 sends the device command with false. Code 100 sends it with true as part
                // of a new search.
                GatewayCommandSender.getInstance().sendDeviceCommand(this.activity, false);
                return;
            case 400:
                // When lampCount is 2, the user name always shows the not-logged-in text and the
                // icon is left unchanged.
                if (MyApplication.lampCount == 2) {
                    activity.userNameText.setText(activity.getString(R.string.no_login_txt));
                    return;
                }
                if (UserInfoCenter.getInstance().getName().equals("")) {
                    activity.userNameText.setText(UserInfoCenter.getInstance().getLoginame());
                } else if (UserInfoCenter.getInstance().getName().equals("")) {
                    activity.userNameText.setText(activity.getString(R.string.no_login_txt));
                } else {
                    activity.userNameText.setText(UserInfoCenter.getInstance().getName());
                }
                
                // The icon source is chosen in order: the default launcher icon, then the cached
                // bitmap, then the icon URL, then the URL saved in preferences.
                if ( SdkApplication.useDefaultIcon ) {
                    activity.userIconImg.setImageResource(R.mipmap.ic_launcher);
                    return;
                }
                // A non-null cached bitmap is shown even when an icon URL is also set.
                if ( UserInfoCenter.getInstance().getIconBitmap() != null ) {
                    activity.userIconImg.setImageBitmap(UserInfoCenter.getInstance().getIconBitmap());
                    return;
                }
                String url = UserInfoCenter.getInstance().getIcon_url();
                if ( TextUtils.isEmpty(url) ) {
                    // The saved URL is read only when the user info has no icon URL, and
                    // TextUtils.isEmpty treats a null URL and an empty one alike as missing.
                    url = (String) PrefsUtil.getInstance().getValue("user_icon_url", "String");
                    // "unKown" is the preference default, meaning no icon URL was ever saved. The
                    // image loader is then not called.
                    if ( url.equals("unKown") ) {
                        return;
                    }
                }
                activity.imageLoader.displayImage(url, activity.userIconImg);
                return;
            case 300:
                // Code 300 schedules a 301 check 5000 ms later. Together they poll every 5 s while
                // the disconnect dialog is up.
                this.activity.handler.sendEmptyMessageDelayed(301, 5000);
                return;
            case 301:
                // Polling stops as soon as the disconnect dialog is gone or hidden.
                if (this.activity.disconnectDialog == null || !this.activity.disconnectDialog.isShowing()) {
                    return;
                }
                // With no current gateway yet, the cycle repeats through 300. Once one is set, the
                // dialog is dismissed and polling ends.
                if (MyApplication.instance.currentGateway == null) {
                    this.activity.handler.sendEmptyMessage(300);
                    return;
                } else if (this.activity.disconnectDialog.isShowing()) {
                    this.activity.disconnectDialog.dismiss();
                    return;
                } else {
                    return;
                }
            // Every path where the current gateway is still in the list returns here. Only a null
            // or removed current gateway falls through to the search below.
            case 1001:
                // connect to the current gateway, the last used one, or the first reachable one
                if (MyApplication.instance.getAllGateways().size() != 0) {
                    int currentGatewayIndex;
                    if (MyApplication.instance.currentGateway != null) {
                        // indexOf matches by equals, so the list entry can be a different object
                        // from the current gateway, which is why the code below reads the entry
                        // back from the list.
                        currentGatewayIndex = MyApplication.instance.getAllGateways().indexOf(MyApplication
                                .gatewayManager.currentGateway);
                        if (currentGatewayIndex == -1) {
                            // A current gateway that has left the list is cleared, so the
                            // last-used and first-reachable searches below can pick a new one.
                            MyApplication.instance.currentGateway = null;
                        } else {
                            if (MyApplication.instance.currentGateway.getMode() == 2) {
                                GatewayInfo master = (GatewayInfo) MyApplication.instance.getAllGateways().get
                                        (currentGatewayIndex);
                                if (master != null) {
                                    // For a mode-2 gateway, a heartbeat is sent only when the list
                                    // entry's mode differs from the current gateway's mode.
                                    if (MyApplication.instance.currentGateway.getMode() != master.getMode()) {
                                        LanServiceManager.getInstance(activity).sendHeartbeat(master);
                                        return;
                                    } else {
                                        return;
                                    }
                                } else {
                                    return;
                                }
                            } else {
                                GatewayInfo gateway;
                                gateway = (GatewayInfo) MyApplication.instance.getAllGateways().get
                                        (currentGatewayIndex);
                                // When the current gateway is not mode 2 but its list entry is,
                                // the heartbeat goes to that entry and currentGateway is left
                                // unchanged.
                                if (gateway != null && gateway.getMode() == 2) {
                                    LanServiceManager.getInstance(activity).sendHeartbeat(gateway);
                                    return;
                                } else {
                                    // The list entry replaces the current gateway object. Later
                                    // reads then see the instance that the list keeps updated.
                                    MyApplication.instance.currentGateway = (GatewayInfo) MyApplication
                                            .gatewayManager.getAllGateways().get(currentGatewayIndex);
                                    // The update check and the gateway query run after the swap,
                                    // so both receive the list's instance.
                                    GatewayUpgradeManager.getInstance().checkUpdate(MyApplication.instance
                                            .currentGateway, activity);
                                    LanCommandSender.getInstance().queryGateway();
                                    // The toolbar title shows the gateway name only on page 0.
                                    // Other pages keep their own title.
                                    if (this.activity.currentPage == 0) {
                                        activity.setToolbarTitle(MyApplication.instance.currentGateway.getTitle());
                                        return;
                                    } else {
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    
                    // A stored ID of "unKown" skips the remembered-gateway search and goes
                    // straight to the first-reachable search.
                    String lastSelectedGatewayId = PrefsUtil.getInstance().getString("OldGatewayID");
                    // The last-selected ID is tried first. It is accepted only if that gateway is
                    // TCP or mode 2, the two kinds reached by heartbeat.
                    if (!lastSelectedGatewayId.equals("unKown") && MyApplication.instance.currentGateway == null) {
                        // The loop reuses currentGatewayIndex as its counter, since its earlier
                        // value is no longer needed once there is no current gateway. An entry
                        // whose getId returns null throws here, because equals is called on that
                        // ID.
                        for (currentGatewayIndex = 0; currentGatewayIndex < MyApplication.instance
                                .getAllGateways().size(); currentGatewayIndex++) {
                            GatewayInfo local = (GatewayInfo) MyApplication.instance.getAllGateways().get(currentGatewayIndex);
                            if (local != null && local.getId().equals(lastSelectedGatewayId) && (local.isTCP() || local.getMode() == 2)) {
                                // currentGateway is not set at this point. Only the heartbeat is
                                // sent before the handler returns.
                                LanServiceManager.getInstance(activity).sendHeartbeat(local);
                                // Clearing needsGatewayRefresh stops code 100 from reopening the
                                // search dialog while this heartbeat is pending.
                                this.activity.needsGatewayRefresh = false;
                                return;
                            }
                        }
                    }
                    // With no remembered match, the first TCP or mode-2 gateway in list order is
                    // used.
                    if (MyApplication.instance.currentGateway == null) {
                        // Example: for the list [wifi A, TCP B, mode-2 C] with no remembered
                        // match, a single heartbeat is sent, to B.
                        for (currentGatewayIndex = 0; currentGatewayIndex < MyApplication.instance.getAllGateways().size(); currentGatewayIndex++) {
                            GatewayInfo gatewayInfo = (GatewayInfo) MyApplication.instance.getAllGateways().get(currentGatewayIndex);
                            if (gatewayInfo != null && (gatewayInfo.isTCP() || gatewayInfo.getMode() == 2)) {
                                LanServiceManager.getInstance(activity).sendHeartbeat(gatewayInfo);
                                this.activity.needsGatewayRefresh = false;
                                return;
                            }
                        }
                    }
                }
                // This point is reached when the list is empty or no gateway was chosen. The first
                // gateway that is neither TCP nor mode 2 still gets an upgrade check.
                for (int i = 0; i < MyApplication.instance.getAllGateways().size(); i++) {
                    // Example: for the list [wifi A, wifi B], no heartbeat is sent, only A gets
                    // checkUpdate before the break, and the disconnect is then handled.
                    GatewayInfo wifiGateway = (GatewayInfo) MyApplication.instance.getAllGateways().get
                            (i);
                    if (wifiGateway != null && !wifiGateway.isTCP() && wifiGateway.getMode() != 2) {
                        GatewayUpgradeManager.getInstance().checkUpdate(wifiGateway, this.activity);
                        break;
                    }
                }
                // This is the false variant, as in code 100, while 1003 passes true.
                this.activity.handleGatewayDisconnect(false);
                return;
            case 201:
                if (this.activity.pendingIntent != null) {
                    // Code 201 opens the pending intent for a result with request code 100. Code
                    // 200 opens it plainly. Both do nothing when no intent is pending.
                    this.activity.startActivityForResult(this.activity.pendingIntent, 100);
                    return;
                }
                return;
            case 200:
                if (this.activity.pendingIntent != null) {
                    this.activity.startActivity(this.activity.pendingIntent);
                    return;
                }
                return;
            case 103:
                // hasPendingAction keeps the refresh from running again while one is in progress.
                // No refresh runs while the activity is stopped.
                if (!this.activity.hasPendingAction && !this.activity.isStopped) {
                    // The flag is cleared as soon as refreshGatewayState returns, so it blocks
                    // only a nested 103 that is handled while the refresh itself is running.
                    this.activity.hasPendingAction = true;
                    this.activity.refreshGatewayState();
                    this.activity.hasPendingAction = false;
                    return;
                }
                return;
            case 1002:
                // Code 1002 closes the search dialog but leaves needsGatewayRefresh as it is. Code
                // 1004 also clears that flag.
                if (!(this.activity.searchGatewayDialog == null || !this.activity.searchGatewayDialog.isShowing())) {
                    this.activity.searchGatewayDialog.dismiss();
                }
                if (this.activity.deviceFragment == null) {
                    return;
                }
                // The fragment is notified whether or not a dialog was open.
                this.activity.deviceFragment.onGatewayStateChanged();
                return;
            case 100:
                PopupHelper.dismissGatewayPopup();
                // searchGatewayDialog must be non-null here. It is dereferenced below without a
                // check.
                this.activity.isSearching = true;
                Logger2.info("die stop 1");
                LanServiceManager.getInstance(this.activity.getApplicationContext()).startMainService();
                if (MyApplication.getInstance().currentGateway != null) {
                    // handleGatewayDisconnect runs only when a gateway is current, so a search
                    // that starts with none skips it.
                    this.activity.handleGatewayDisconnect(false);
                }
                GatewayCommandSender.getInstance().sendDeviceCommand(this.activity, true);
                // The search dialog opens only if nothing has cleared needsGatewayRefresh, for
                // example a successful heartbeat in 1001.
                if (!this.activity.searchGatewayDialog.isShowing() && this.activity.needsGatewayRefresh && 
                        !this.activity.isExiting) {
                    this.activity.searchGatewayDialog.show();
                    return;
                }
                return;
            case 1004:
                if (!(this.activity.searchGatewayDialog == null || !this.activity.searchGatewayDialog.isShowing())) {
                    this.activity.searchGatewayDialog.dismiss();
                    // Here the flag is cleared only when a showing dialog was actually dismissed.
                    // With no dialog up, needsGatewayRefresh keeps its value.
                    this.activity.needsGatewayRefresh = false;
                }
                if (this.activity.deviceFragment == null) {
                    return;
                }
                this.activity.deviceFragment.onGatewayStateChanged();
                return;
            case 1003:
                if (this.activity.searchGatewayDialog != null && this.activity.searchGatewayDialog.isShowing()) {
                    this.activity.searchGatewayDialog.dismiss();
                }
                // Packages whose name contains "credee.kld" get the custom brand applied before
                // the gateway state is reset.
                if (this.activity.getPackageName().contains("credee.kld")) {
                    this.activity.applyCustomBrand();
                }
                // With a gateway connected, the main service restarts and the disconnect is
                // handled with true. Otherwise the app-level connection is reset.
                if (SdkApplication.gatewayManager.currentGateway != null) {
                    Logger2.info("die stop 2");
                    LanServiceManager.getInstance(this.activity).startMainService();
                    this.activity.handleGatewayDisconnect(true);
                } else {
                    MyApplication.resetGatewayConnection();
                }
                // These refreshes run on both branches after the gateway state has been reset, and
                // the fragment is told last.
                this.activity.refreshGatewayState();
                MyApplication.instance.updateGatewayList();
                if (this.activity.deviceFragment == null) {
                    return;
                }
                this.activity.deviceFragment.onGatewayStateChanged();
                return;
            case 101:
                if (this.activity.lanManager == null) {
                    return;
                }
                if (MyApplication.instance.currentGateway == null) {
                    return;
                }
                if (MyApplication.instance.currentGateway.getIp() == null) {
                    return;
                }
                return;
            case 102:
                // Code 102 sends an empty command, and only when a current gateway exists.
                if (MyApplication.instance.currentGateway != null) {
                    Logger2.info("156-3");
                    GatewayCommandSender.getInstance().sendEmpty(MyApplication.instance.currentGateway);
                }
                return;
            case 104:
                return;
            default:
                break;
        }
    }
    
}
