/*
 * Stand-in for the vendor iBluz SDK (not served): the classic-Bluetooth connector to the speaker lamp.
 * It keeps one connected device on top of the platform BluetoothAdapter (Robolectric's shadows in a run)
 * and reports connect and disconnect to the listener; the speaker's answers come from BluzManager.
 */
package com.actions.ibluz.d;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    private final BluetoothAdapter adapter;
    private c listener;
    private BluetoothDevice connected;
    private final Handler handler = new Handler(Looper.getMainLooper());

    b_2(Context context, BluetoothAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnConnectionListener(c listener) {
        this.listener = listener;
    }

    public List<BluetoothDevice> getBondedDevices() {
        return adapter.getBondedDevices() == null ? new ArrayList<BluetoothDevice>() : new ArrayList<>(adapter.getBondedDevices());
    }

    public void connect(BluetoothDevice device) {
        if (device == null || !adapter.isEnabled()) return;
        if (connected != null && !connected.equals(device)) disconnect(connected);
        connected = device;
        if (listener != null) listener.onConnected(device);
    }

    /** The link goes down later, as a Bluetooth link does: onDisconnected comes on the main looper. */
    public void disconnect(final BluetoothDevice device) {
        if (device == null || !device.equals(connected)) return;
        connected = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onDisconnected(device);
            }
        });
    }

    public BluetoothDevice getConnectedDevice() {
        return connected;
    }

    public void release() {
        connected = null;
        listener = null;
    }
}
