/* Stand-in for the vendor iBluz SDK (Actions speaker chip; the jar is not served): the connector's connection listener. */
package com.actions.ibluz.d;

import android.bluetooth.BluetoothDevice;

public interface c {
    void onConnected(BluetoothDevice device);

    void onDisconnected(BluetoothDevice device);
}
