// Stand-in for BluetoothKit's BluetoothStateListener (see BluetoothClient).
package com.inuker.bluetooth.library2.connect.listener;

public abstract class BluetoothStateListener {
    public abstract void onBluetoothStateChanged(boolean openOrClosed);
}
