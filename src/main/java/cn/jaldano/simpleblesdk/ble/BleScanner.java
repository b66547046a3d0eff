/*
 * Runs BLE device searches on a given BluetoothClient and hands each found device, along with the
 * listener field, to BeaconScanParser.parse. A search starts as soon as the scanner is built, and
 * startSearch can be called again to start another. Start, cancel and stop events are only logged.
 */
package cn.jaldano.simpleblesdk.ble;

import com.inuker.bluetooth.library2.BluetoothClient;
import com.inuker.bluetooth.library2.search.SearchRequest;
import com.inuker.bluetooth.library2.search.SearchResult;
import com.inuker.bluetooth.library2.search.response.SearchResponse;

import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.jaldano.simpleblesdk.ble.scan.BeaconScanParser;

/**
 * 蓝牙扫描
 */
public class BleScanner {
    private final BluetoothClient client;
    /**
     * Starts null and is passed as it is to every parse call.
     */
    PacketListener listener;


    public BleScanner(BluetoothClient mClient) {
        client = mClient;
        startSearch();
    }

    public void startSearch() {
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(60000, 60).build();
        client.search(request, new SearchResponse() {
            @Override
            public void onSearchStarted() {
                Logger2.error("mClient:onSearchStarted");
            }

            @Override
            public void onDeviceFounded(SearchResult searchResult) {
                BeaconScanParser.parse(searchResult, listener);
            }

            @Override
            public void onSearchCanceled() {
                Logger2.error("mClient:onSearchCanceled");
            }

            @Override
            public void onSearchStopped() {
                Logger2.error("mClient:onSearchStopped");
            }
        });
    }

}
