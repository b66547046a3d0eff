package cn.calvito.lskj.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.calvito.lskj.screen.ScreenMonitor;
import cn.calvito.lskj.utils.ActivityHolder;

public class CoreService extends Service {
    private ScreenMonitor screenMonitor;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_REDELIVER_INTENT makes the system restart the service and resend the last intent
        // after it is killed. Only the first start of this instance registers the ScreenMonitor;
        // onDestroy unregisters it.
        final ActivityHolder helper = ActivityHolder.getInstance(this);


        if (screenMonitor == null) {
            screenMonitor = new ScreenMonitor(this);
            screenMonitor.register(new ScreenStateForwarder(this, helper));
        }
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        if (screenMonitor != null) {
            screenMonitor.unregister();
        }
        super.onDestroy();
    }
}
