/*
 * Reacts to Bluetooth adapter state broadcasts. Every state is logged, and only the on state
 * starts work: it initializes BleBroadcastCenter and then starts its scan.
 */
package cn.jaldano.simpleblesdk;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;

import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.jaldano.simpleblesdk.ble.BleBroadcastCenter;

/**
 * 监听蓝牙打开状态
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class BluetoothListenerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            // The fallback 0 matches none of the four adapter state constants, so a missing extra
            // lands in default.
            switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                case BluetoothAdapter.STATE_OFF:
                    Logger2.error("onReceive---------蓝牙已经关闭");
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    Logger2.error("onReceive---------蓝牙正在关闭中");
                    break;
                case BluetoothAdapter.STATE_ON:
                    Logger2.error("onReceive---------蓝牙已经打开");
                    // initBluetooth must run first, because it creates the scanner only while
                    // Bluetooth is on and startScan does nothing without one.
                    BleBroadcastCenter.getInstance().initBluetooth();
                    BleBroadcastCenter.getInstance().startScan();
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    Logger2.error("onReceive---------蓝牙正在打开中");
                    break;
                default:
                    break;
            }
        }
    }
}
