// Stand-in for BluetoothKit's BluetoothClient (com.inuker.bluetooth, repackaged as "library2"; not
// served by a registry): Bluetooth on/off, its state broadcasts and LE search, on Android's own
// Bluetooth API. Called members only.
package com.inuker.bluetooth.library2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library2.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library2.search.SearchRequest;
import com.inuker.bluetooth.library2.search.SearchResult;
import com.inuker.bluetooth.library2.search.response.SearchResponse;

public class BluetoothClient {
    private final Context context;
    private final BluetoothAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BluetoothClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        BluetoothManager manager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBluetoothOpened() {
        return adapter != null && adapter.isEnabled();
    }

    public boolean openBluetooth() {
        return adapter != null && adapter.enable();
    }

    public void registerBluetoothStateListener(final BluetoothStateListener listener) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                    listener.onBluetoothStateChanged(state == BluetoothAdapter.STATE_ON);
                }
            }
        }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /** Runs the request's LE search for its duration, reporting each advertisement found. */
    public void search(SearchRequest request, final SearchResponse response) {
        // The request's repeat count (getTimes) is ignored: one LE scan runs for getDuration
        // milliseconds, where BluetoothKit repeats the search that many times.
        final BluetoothLeScanner scanner = isBluetoothOpened() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            response.onSearchCanceled();
            return;
        }
        final ScanCallback callback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                byte[] record = result.getScanRecord() != null ? result.getScanRecord().getBytes() : new byte[0];
                response.onDeviceFounded(new SearchResult(result.getDevice(), result.getRssi(), record));
            }
        };
        scanner.startScan(callback);
        response.onSearchStarted();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scanner.stopScan(callback);
                response.onSearchStopped();
            }
        }, request.getDuration());
    }
}
