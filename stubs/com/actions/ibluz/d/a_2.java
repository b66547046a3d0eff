/* Stand-in for the vendor iBluz SDK (not served): hands out the Bluetooth connector, or null where the phone has no Bluetooth. */
package com.actions.ibluz.d;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

public class a_2 {
    public static b_2 getDevice(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null ? null : new b_2(context, adapter);
    }
}
