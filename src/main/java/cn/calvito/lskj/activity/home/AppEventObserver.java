/*
 * Receives notifications from an Observable and picks its action by the runtime type of the
 * payload. KeyValue events refresh the device list or switch to a newly added gateway, EventState
 * raises a security notification, EventMarker shows or defers the login dialog, EventMessage
 * updates the user head, and EventTag opens an infrared screen. update runs on whatever thread
 * notified the observers, so most view work is moved onto the main thread through the activity's
 * handler or runOnUiThread. A payload of any other type, including null, matches no branch and is
 * ignored.
 */
package cn.calvito.lskj.activity.home;

import android.app.PendingIntent;
import android.content.Intent;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.home.items.InfraredItem;
import cn.calvito.lskj.activity.leftmenu.safe.SafeRecordActivity;
import cn.calvito.lskj.base.SecurityRecordBean;

import com.deng.zndj.R;
import com.calvito.lskj_base.event.EventMarker;
import com.calvito.lskj_base.event.EventMessage;
import com.calvito.lskj_base.event.EventState;
import com.calvito.lskj_base.event.EventTag;
import com.calvito.lskj_base.event.KeyValue;
import com.calvito.lskj_base.helper.NotificationHelper;

import java.util.Observable;
import java.util.Observer;

/**
 * Observer for app-wide events. It routes each event type to UI work on the home screen.
 */
class AppEventObserver implements Observer {
    /**
     * The observer reads and writes this activity's fields directly: handler, deviceFragment,
     * isPaused and needsLoginDialog.
     */
    final HomeActivity activity;

    AppEventObserver(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof KeyValue) {
            KeyValue event = (KeyValue) data;
            // equals is called on the event's key, so a KeyValue with a null key throws here, and
            // keys other than the two handled are ignored.
            if (event.key.equals("REFRESH_DEVICE_ADAPTER")) {
                if (this.activity.handler != null) {
                    // The adapter refresh is posted to the handler so it runs on the main thread.
                    // If the handler is null, the event is dropped.
                    this.activity.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Logger2.info("BaseNotifyMessage:REFRESH_DEVICE_ADAPTER");
                            if (activity.deviceFragment != null) {
                                // The fragment is checked inside the posted task, so what counts
                                // is whether it exists when the task runs, not when the event
                                // arrived.
                                activity.deviceFragment.refreshCurrentMode();
                                return;
                            }
                            
                        }
                    });
                    return;
                }
                
            } else if (event.key.equals("Add_Gateway_Success")) {
                Logger2.info("[HomeActivity]添加网关成功了1");
                // The value of this event must be the new gateway's IP as a String.
                final String ip = (String) event.value;
                if (this.activity.handler != null) {
                    // The switch runs 1500 ms later, not at once. If the handler is null, the
                    // event is dropped.
                    this.activity.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // An empty IP switches nothing.
                            if (ip.length() > 0) {
                                // The gateway list is locked while it is scanned, so it is not
                                // changed mid-loop.
                                synchronized (SdkApplication.getInstance().getAllGateways()) {
                                    // size() is read again on each pass, so the loop bound follows
                                    // the list as it stands under the lock.
                                    for (int i = 0; i < SdkApplication.getInstance().getAllGateways().size(); i++) {
                                        GatewayInfo info = SdkApplication.getInstance()
                                                .getAllGateways().get(i);
                                        // Entries with a null IP are skipped instead of throwing.
                                        if (info.getIp() != null && info.getIp().equals(ip)) {
                                            Logger2.info("[HomeActivity]添加网关成功了3");
                                            // There is no break, so changeGateway runs for every
                                            // entry with this IP. The last match is switched to
                                            // last.
                                            MyApplication.changeGateway(SdkApplication.getInstance(), info);
                                        }
                                    }
                                }
                            }
                        }
                    }, 1500);
                    return;
                }
                return;
            } else {
                return;
            }
        } else if (data instanceof EventState) {
            // An EventState value must be a SecurityRecordBean, or this cast throws.
            SecurityRecordBean bean = (SecurityRecordBean) ((EventState) data).value;
            NotificationHelper helper = new NotificationHelper(this.activity.getApplicationContext(), 6);
            Intent intent = new Intent(this.activity, SafeRecordActivity.class);
            // FLAG_ACTIVITY_SINGLE_TOP reuses SafeRecordActivity if it is already on top instead
            // of stacking a second copy. FLAG_UPDATE_CURRENT makes a later notification with the
            // same request code update the existing pending intent rather than add another.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Tapping the notification opens SafeRecordActivity. The pending intent uses request
            // code 1000.
            helper.show(PendingIntent.getActivity(this.activity, 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT), R.mipmap.ic_launcher, this.activity
                            .getString(R.string.lskj_warn_txt), this.activity.getString(R
                            .string.system_detects_exception), bean.getMessageType(), true, true,
                    true);
            return;
        } else if (data instanceof EventMarker) {
            // While paused, the login dialog is deferred by setting needsLoginDialog instead of
            // being shown.
            if (this.activity.isPaused) {
                // Markers that arrive while paused all set this same flag, so they collapse into
                // one deferred request.
                this.activity.needsLoginDialog = true;
                return;
            } else {
                // Unlike the other branches, this call runs directly on the thread that delivered
                // the event, not through the handler.
                this.activity.showLoadingDialog();
                return;
            }
        } else if (data instanceof EventMessage) {
            // Only the "login_in" key is handled, and only when the device fragment and its user
            // panel both exist.
            if ("login_in".equals(((EventMessage) data).key) && this.activity.deviceFragment != null) {
                this.activity.deviceFragment.updateHead();
                return;
            }
            return;
        } else if (data instanceof EventTag) {
            // The tag is held in a final local so the posted runnable can read it after update has
            // returned.
            final EventTag eventTag = (EventTag) data;
            // Navigation runs on the UI thread. Keys other than the two below are ignored.
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ("GOTO_APPLE".equals(eventTag.key)) {
                        InfraredItem.launchYkanActivity(activity);
                    } else if ("GOTO_LEMESH".equals(eventTag.key)) {
                        InfraredItem.launchInfraredMainActivity(activity);
                    }
                }
            });
            return;
        } else {
            return;
        }
    }
}
