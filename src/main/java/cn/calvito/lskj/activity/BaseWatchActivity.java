/*
 * Base activity that listens for LAN service messages while it is in the foreground. It adds a
 * shared listener in onResume and removes it in onStop. The listener shows a long toast for
 * message type 1000, then passes every message, including that one, to the subclass through
 * onDeviceMessage.
 */
package cn.calvito.lskj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import cn.calvito.le_android_sdk.LAN.LanServiceManager;
import cn.calvito.le_android_sdk.LAN.observer.ObserverAdapter;

import com.deng.zndj.R;

public abstract class BaseWatchActivity extends Activity {
    /**
     * Kept in a field so the same instance goes to both addListener and removeListener.
     */
    public ObserverAdapter lanListener = new ObserverAdapter() {
        @Override
        public void handleUpdate(Object o, int messageType) {
            // 1000: gateway offline
            if (messageType == 1000){
                Toast.makeText(BaseWatchActivity.this, R.string.gateway_offline_hint, Toast.LENGTH_LONG).show();
            }
            onDeviceMessage(o, messageType);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onResume() {
        LanServiceManager.getInstance(this).addListener(lanListener);
        super.onResume();
    }

    @Override
    protected void onStop() {
        LanServiceManager.getInstance(this).removeListener(lanListener);
        super.onStop();
    }

    public abstract void onDeviceMessage(Object o, int messageType);
}
